/*
 * Checks that hold and deal record rows format prices with the tick of a contract looked up by
 * name in the static MainManager.mStockList. It also checks that a row whose name has no contract
 * there reuses nothing from the row before it. Each test fills the list through contract(), and
 * tearDown clears it after every test, so the tests can run in any order. Rows are made through
 * getView or onBindViewHolder and read by view id with text().
 */
package com.fennetra.cn.myapplication.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fennetra.cn.myapplication.R;
import com.fennetra.cn.myapplication.model.MainManager;
import com.fennetra.cn.myapplication.model.PositionBean;
import com.fennetra.cn.myapplication.model.StockBean;
import com.fennetra.cn.myapplication.model.TransactionBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

/**
 * Prices in the record lists are rounded to the contract's tick (10 to the power of its decimal
 * places): 沪铜 has tick 10, 美黄金 tick 0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordPriceRoundingTest {

    @After
    public void tearDown() {
        // The static list outlives a single test. Without this, contracts from one test would leak
        // into the next.
        MainManager.mStockList.clear();
    }

    @Test
    public void holdAndDealPricesKeepTheTicksDecimals() {
        MainManager.mStockList.add(contract("沪铜", 10));
        MainManager.mStockList.add(contract("美黄金", 0.1));
        Context context = RuntimeEnvironment.getApplication();
        FrameLayout parent = new FrameLayout(context);

        // The sixth constructor argument is the average price checked below.
        PositionRecordAdapter holds = new PositionRecordAdapter(Arrays.asList(
                new PositionBean(1, "沪铜", 0, 1, 1, 50010, 0, 1, 0, 0, 0, 0),
                new PositionBean(2, "美黄金", 1, 1, 1, 1300.3, 0, 3, 0, 0, 0, 0)), context);
        // Tick 10 gives a whole number printed as "50010.0", while tick 0.1 keeps one decimal.
        assertEquals("50010.0", text(holds.getView(0, null, parent), R.id.position_average_price));
        assertEquals("1300.3", text(holds.getView(1, null, parent), R.id.position_average_price));

        // The fifth argument is the deal price shown in trans_record_deal.
        TransactionRecordAdapter deals = new TransactionRecordAdapter(Arrays.asList(
                new TransactionBean(1, "沪铜", 0, 0, 50010, 1, 0, 1, 50010, 0, 1, 1),
                new TransactionBean(2, "美黄金", 1, 1, 1300.3, 1, 0, 2, 1299.9, -40, 1, 3)), context);
        assertEquals("50010.0", text(deals.getView(0, null, parent), R.id.trans_record_deal));
        assertEquals("1300.3", text(deals.getView(1, null, parent), R.id.trans_record_deal));
    }

    /** A row with no quote (an average price of many decimals) takes no tick, price, multiplier or fee from the row before. */
    @Test
    public void aRowWithNoQuoteTakesNothingFromTheRowBefore() {
        StockBean copper = contract("沪铜", 10);
        copper.setStock_curr_price(50000);
        copper.setBuyOnePrice(50000);
        // With the quote at 50000 and multiplier 5, the hold at 50010 shows (50000 − 50010) × 5 =
        // −50.
        copper.setStock_multiplier(5);
        copper.setBuy_in_fee(3);
        MainManager.mStockList.add(copper);
        Context context = RuntimeEnvironment.getApplication();
        FrameLayout parent = new FrameLayout(context);
        // The average 70.123333… has no tick to round it, so the unquoted rows print the raw
        // double.
        double average = 210.37 / 3;

        PositionRecordAdapter holds = new PositionRecordAdapter(Arrays.asList(
                new PositionBean(1, "沪铜", 0, 1, 1, 50010, 0, 1, 0, 0, 0, 0),
                new PositionBean(2, "美原油", 0, 3, 3, average, 0, 3, 0, 0, 0, 0)), context);
        assertEquals("-50.0", text(holds.getView(0, null, parent), R.id.position_profit_loss));
        // 美原油 has no contract in the list. Its row must neither reuse the copper tick nor compute
        // a profit from copper's price or multiplier, so the profit shows +0.0.
        View unquoted = holds.getView(1, null, parent);
        assertEquals("70.12333333333333", text(unquoted, R.id.position_average_price));
        assertEquals("+0.0", text(unquoted, R.id.position_profit_loss));

        // One holder is bound to row 0 and then rebound to row 1, so anything the first bind
        // leaves behind would show up in the second.
        PositionListAdapter tradeTabHolds = new PositionListAdapter(context);
        tradeTabHolds.setLists(Arrays.asList(
                new PositionBean(1, "沪铜", 0, 1, 1, 50010, 0, 1, 0, 0, 0, 0),
                new PositionBean(2, "美原油", 0, 3, 3, average, 12.5, 3, 0, 0, 0, 0)));
        PositionListAdapter.PositionViewHolder holder = tradeTabHolds.onCreateViewHolder(parent, 0);
        tradeTabHolds.onBindViewHolder(holder, 0);
        assertEquals("-50.0", text(holder.itemView, R.id.tv_position_list_profit_loss));
        tradeTabHolds.onBindViewHolder(holder, 1);
        assertEquals("70.12333333333333", text(holder.itemView, R.id.tv_position_list_average_price));
        // With no quote, the profit shown is the bean's seventh argument: 12.5 here, against 0 and
        // "+0.0" in the records list above.
        assertEquals("+12.5", text(holder.itemView, R.id.tv_position_list_profit_loss));

        TransactionRecordAdapter deals = new TransactionRecordAdapter(Arrays.asList(
                new TransactionBean(1, "沪铜", 0, 0, 50010, 1, 0, 1, 50010, 0, 1, 1),
                new TransactionBean(2, "美原油", 0, 0, 70.12, 1, 0, 2, 70.12, 0, 1, 3)), context);
        View row = deals.getView(0, null, parent);
        assertEquals("3.0", text(row, R.id.trans_record_fee));
        // Row 0 is passed back as convertView. Copper's fee "3.0" must be replaced by "--", and
        // 70.12 is printed unrounded.
        row = deals.getView(1, row, parent);
        assertEquals("70.12", text(row, R.id.trans_record_deal));
        assertEquals("--", text(row, R.id.trans_record_fee));
    }

    private static StockBean contract(String name, double tick) {
        StockBean stock = new StockBean();
        stock.setStockName(name);
        stock.setMin_flux(tick);
        // Puts the name-to-tick pair in the bean's map as well as in min_flux.
        stock.setMap(Collections.singletonMap(name, tick));
        return stock;
    }

    /**
     * Throws if the id is missing from the row or is not a TextView.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
