/*
 * Builds a read-only notice list once, in onCreate. The saved NotificationBean list is loaded
 * through SharedPreferenceUtil, and each notice becomes a map keyed by FROM. A SimpleAdapter then
 * copies each key's value into the matching TO view of adapter_notice_report. The list is not
 * reloaded while the screen stays open.
 */
package com.fennetra.cn.myapplication.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.fennetra.cn.myapplication.R;
import com.fennetra.cn.myapplication.model.Constant;
import com.fennetra.cn.myapplication.model.NotificationBean;
import com.fennetra.cn.myapplication.utils.SharedPreferenceUtil;
import com.fennetra.cn.myapplication.widget.CommonActionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * System notices. MainActivity saves every notice it receives as one Gson list under
 * Constant.NOTIFY_DATA; this screen reads that list back and shows one row per notice, in the
 * saved order.
 */
public class NoticeReportActivity extends BaseActivity {

    /**
     * FROM and TO are paired by position (title to tv_notice_title, time to tv_notice_time, and so
     * on), so both arrays must keep the same length and order.
     */
    private static final String[] FROM = {"title", "time", "author", "content"};
    private static final int[] TO = {R.id.tv_notice_title, R.id.tv_notice_time, R.id.tv_notice_author, R.id.tv_notice_content};

    private CommonActionBar mCommonBar;
    private ListView mNoticeListView;
    private TextView mTvEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_report);
        mCommonBar = (CommonActionBar) findViewById(R.id.common_bar_notice_report);
        mNoticeListView = (ListView) findViewById(R.id.lv_notice_report);
        mTvEmpty = (TextView) findViewById(R.id.tv_notice_report_empty);

        mCommonBar.getImage_common_actionbar_Left().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The empty view is shown in place of the list whenever the adapter has no rows.
        mNoticeListView.setEmptyView(mTvEmpty);
        initNoticeData();
    }

    /**
     * 读取本地保存的通知
     */
    private void initNoticeData() {
        List<NotificationBean> noticeList = SharedPreferenceUtil.getDataList(Constant.NOTIFY_DATA, NotificationBean.class);
        List<Map<String, String>> data = new ArrayList<>();
        for (int i = 0; i < noticeList.size(); i++) {
            NotificationBean notificationBean = noticeList.get(i);
            // Each notice gets its own map; SimpleAdapter reads every row's values back by the
            // FROM keys.
            Map<String, String> map = new HashMap<>();
            map.put(FROM[0], notificationBean.getTitle());
            map.put(FROM[1], notificationBean.getTime());
            map.put(FROM[2], notificationBean.getAuthor());
            map.put(FROM[3], notificationBean.getContent());
            data.add(map);
        }
        // SimpleAdapter binds plain text, so a null field from a notice shows as empty text.
        mNoticeListView.setAdapter(new SimpleAdapter(this, data, R.layout.adapter_notice_report, FROM, TO));
    }
}
