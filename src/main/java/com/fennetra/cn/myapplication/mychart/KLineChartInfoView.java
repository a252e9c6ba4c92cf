/*
 * Fills a panel of text views with one k-line bar's numbers. The constructor inflates the layout
 * into this view and caches its text views; setData then formats the bar into them and colours
 * three of them by the bar's direction.
 */
package com.fennetra.cn.myapplication.mychart;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennetra.cn.myapplication.R;
import com.fennetra.cn.myapplication.utils.TimeUtils;

import java.text.DecimalFormat;

import qcqs.QuoteMsg;

/**
 * Panel over the k-line charts showing the selected bar: time, open, high, low, close, change
 * and change percent (close against open) and volume. Rising values are red, falling green.
 */
public class KLineChartInfoView extends LinearLayout {
    private TextView mTime;
    private TextView mOpen;
    private TextView mHigh;
    private TextView mLow;
    private TextView mClose;
    private TextView mChange;
    private TextView mChangePercent;
    private TextView mVolume;
    private MyCombineChart mUpChart;
    private MyCombineChart mDownChart;

    public KLineChartInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.mychart_info_bg));
        // Inflating with this as root attaches the layout's children here, which is why the
        // findViewById calls below find them.
        inflate(context, R.layout.mychart_kline_info, this);
        mTime = (TextView) findViewById(R.id.mychart_info_time);
        mOpen = (TextView) findViewById(R.id.mychart_info_open);
        mHigh = (TextView) findViewById(R.id.mychart_info_high);
        mLow = (TextView) findViewById(R.id.mychart_info_low);
        mClose = (TextView) findViewById(R.id.mychart_info_close);
        mChange = (TextView) findViewById(R.id.mychart_info_change);
        mChangePercent = (TextView) findViewById(R.id.mychart_info_change_percent);
        mVolume = (TextView) findViewById(R.id.mychart_info_volume);
    }

    /**
     * The two charts this panel belongs to.
     */
    public void setChart(MyCombineChart upChart, MyCombineChart downChart) {
        this.mUpChart = upChart;
        this.mDownChart = downChart;
    }

    public void setData(QuoteMsg.Kline kline) {
        // Always two decimals with at least one integer digit, e.g. 0.5 becomes "0.50"; rounding
        // is DecimalFormat's default HALF_EVEN.
        DecimalFormat price = new DecimalFormat("#0.00");
        double change = kline.getClosePrice() - kline.getOpenPrice();
        // Change relative to the open, e.g. open 10.00 and close 10.50 give change 0.50 and
        // percent 5.00; an open of 0 makes this infinity or NaN, which DecimalFormat prints as a
        // symbol, not a number.
        double percent = change / kline.getOpenPrice() * 100;
        int color;
        // Only close, change and percent get this colour; open, high, low, time and volume keep
        // the layout's colour.
        if (change > 0) {
            color = getResources().getColor(R.color.mychart_rise);
        } else if (change < 0) {
            color = getResources().getColor(R.color.mychart_fall);
        } else {
            color = getResources().getColor(R.color.mychart_info_text);
        }
        // The bar's second count is handed to TimeUtils as decimal text with a minute-precision
        // pattern.
        mTime.setText(TimeUtils.TimeStamp2Date(Integer.toString(kline.getSecond()), "yyyy-MM-dd HH:mm"));
        mOpen.setText(getResources().getString(R.string.mychart_info_open, price.format(kline.getOpenPrice())));
        mHigh.setText(getResources().getString(R.string.mychart_info_high, price.format(kline.getHighPrice())));
        mLow.setText(getResources().getString(R.string.mychart_info_low, price.format(kline.getLowPrice())));
        mClose.setText(getResources().getString(R.string.mychart_info_close, price.format(kline.getClosePrice())));
        mChange.setText(getResources().getString(R.string.mychart_info_change, price.format(change)));
        mChangePercent.setText(getResources().getString(R.string.mychart_info_change_percent, price.format(percent)));
        // Volume uses "#0": no decimals and no grouping separators.
        mVolume.setText(getResources().getString(R.string.mychart_info_volume, new DecimalFormat("#0").format(kline.getTotalNum())));
        mClose.setTextColor(color);
        mChange.setTextColor(color);
        mChangePercent.setTextColor(color);
    }
}
