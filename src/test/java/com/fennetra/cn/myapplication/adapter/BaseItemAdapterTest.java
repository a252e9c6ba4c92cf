/*
 * Checks that quote rows show price, change and change percent rounded to the decimals of the
 * contract's tick, in three places: the grouped quote list (BaseItemAdapter), the price list rows
 * with their order buttons (PriceItemAdapter), and the order dialog opened from
 * StockItemFragment's list. Each helper builds one StockBean, binds a single row and reads its
 * TextViews back. The dialog test works through MainManager.mStockList, a static list shared with
 * every other test, so it removes its contract in a finally block.
 */
package com.fennetra.cn.myapplication.adapter;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fennetra.cn.myapplication.R;
import com.fennetra.cn.myapplication.fragment.StockItemFragment;
import com.fennetra.cn.myapplication.httpcallback.PriceItemClickListener;
import com.fennetra.cn.myapplication.model.MainManager;
import com.fennetra.cn.myapplication.model.StockBean;
import com.fennetra.cn.myapplication.widget.OperateOrderDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The quote list's rounding: price, change and change percent to as many decimals as the
 * contract's tick has (0.02: 2, 0.1: 1, 10: none).
 */
@RunWith(RobolectricTestRunner.class)
public class BaseItemAdapterTest {

    @Test
    public void valuesAreRoundedToTheDecimalsOfTheTick() {
        // Tick 0.02 has two decimals. The price 380.56 stays as it is, the change 0.42 gains a
        // plus sign, and the percent string "0.110485" rounds to 0.11 and gains "%".
        assertEquals(Arrays.asList("沪金", "380.56", "+0.42", "+0.11%"), row("沪金", 0.02, 380.56, 0.42, "0.110485"));
        // With tick 0.1, "-1.5378" rounds to -1.5. Negative values keep their own minus sign and
        // get no plus.
        assertEquals(Arrays.asList("美黄金", "1300.7", "-0.2", "-1.5%"), row("美黄金", 0.1, 1300.7, -0.2, "-1.5378"));
        // Tick 10 rounds to whole numbers, yet the expected text still ends in ".0". For example,
        // 1.9932 rounds to 2 and shows as "+2.0%".
        assertEquals(Arrays.asList("沪铜", "50270.0", "+100.0", "+2.0%"), row("沪铜", 10, 50270, 100, "1.9932"));
    }

    @Test
    public void priceListRowsAndOrderButtonsUseTheDecimalsOfTheTick() {
        // A negative change and percent keep their sign, and "-0.110485" becomes -0.11.
        assertEquals(Arrays.asList("380.56", "-0.42", "-0.11%"), priceRow(380.56, -0.42, "-0.110485"));
        // A change of 0.3 shows as "+0.3" and not "+0.30", so rounding adds no trailing zeros.
        assertEquals(Arrays.asList("380.56", "+0.3", "+0.11%"), priceRow(380.56, 0.3, "0.110485"));
    }

    /** The price list's order dialog shows the tapped contract's price to the decimals of its tick. */
    @Test
    public void priceListOrderDialogShowsThePriceToTheDecimalsOfTheTick() throws Exception {
        StockBean stock = new StockBean();
        stock.setStockName("沪金");
        stock.setMin_flux(0.02);
        stock.setStock_curr_price(380.56);
        // The fragment's list is expected to show this contract as row 0, so it must be in the
        // static list before the fragment is created.
        MainManager.mStockList.add(stock);
        try {
            // setup() takes the activity through create, start and resume, so a fragment can be
            // committed to it.
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            StockItemFragment page = StockItemFragment.newInstance("合约列表");
            // commitNow adds the fragment synchronously, so page.getView() is not null on the next
            // lines.
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
            page.setUserVisibleHint(true);
            ListView list = (ListView) page.getView().findViewById(R.id.fragment_stock_item_list_view);
            // The row is built straight from the adapter with no convertView. This same instance
            // gets the item click and, later, the delegate button click.
            View row = list.getAdapter().getView(0, null, list);
            list.performItemClick(row, 0, 0);
            // Polls for up to 5 s until the stock's type becomes 1. Each round sleeps 20 ms and
            // then idles the main looper so posted tasks run. If the deadline passes, the loop
            // simply ends and the assertions below decide the outcome.
            long end = System.currentTimeMillis() + 5000;
            while (stock.getType() != 1 && System.currentTimeMillis() < end) { // the single tap, 200 ms later
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            row.findViewById(R.id.price_item_delegate).performClick();
            // getLatestDialog returns the dialog shown most recently. The cast fails if the click
            // opened anything other than an OperateOrderDialog.
            OperateOrderDialog dialog = (OperateOrderDialog) ShadowDialog.getLatestDialog();
            assertEquals("380.56", dialog.mCurrentPrice.getText().toString());
            assertEquals("380.56", dialog.mMarketPrice.getText().toString());
        } finally {
            // Clearing in finally keeps this contract out of later tests even when an assertion
            // fails.
            MainManager.mStockList.clear();
        }
    }

    /** A PriceItemAdapter row of a contract with tick 0.02; its market-order button must report the factor 100. */
    private static List<String> priceRow(double price, double change, String percent) {
        StockBean stock = new StockBean();
        stock.setMin_flux(0.02);
        stock.setStock_curr_price(price);
        stock.setStock_up_down(change);
        stock.setStock_up_down_per(percent);
        // A one-element array lets the anonymous listener pass a value back, because captured
        // locals must be effectively final.
        final int[] factor = new int[1];
        // The adapter holds one stock, so getView(0) with a null convertView inflates a fresh row.
        View row = new PriceItemAdapter(Collections.singletonList(stock), RuntimeEnvironment.getApplication(), new PriceItemClickListener() {
            @Override
            public void marketPriceOrder(int digits) {
                // Tick 0.02 is expected to report 100 here, which is 10 raised to the tick's two
                // decimals.
                factor[0] = digits;
            }

            @Override
            public void delegatePriceOrder(int digits) {
            }
        }).getView(0, null, new FrameLayout(RuntimeEnvironment.getApplication()));
        // The click runs synchronously, so factor[0] is set before the assertion reads it. If the
        // listener is never called, it stays 0.
        row.findViewById(R.id.price_item_market).performClick();
        assertEquals(100, factor[0]);
        // Returns the price, change and percent texts in that fixed order for the callers'
        // expected lists.
        return Arrays.asList(((TextView) row.findViewById(R.id.stock_curr_price)).getText().toString(),
                ((TextView) row.findViewById(R.id.stock_up_down)).getText().toString(),
                ((TextView) row.findViewById(R.id.stock_up_down_per)).getText().toString());
    }

    private static List<String> row(String name, double tick, double price, double change, String percent) {
        StockBean stock = new StockBean();
        stock.setStockCode("1");
        stock.setStockName(name);
        stock.setMin_flux(tick);
        stock.setStock_curr_price(price);
        stock.setStock_up_down(change);
        stock.setStock_up_down_per(percent);
        List<SecondaryListAdapter.DataTree<String, StockBean>> data = new ArrayList<SecondaryListAdapter.DataTree<String, StockBean>>();
        // One group holds the single stock. The test binds position 1 as the stock's row, after
        // the group at position 0.
        data.add(new SecondaryListAdapter.DataTree<String, StockBean>("SHFE", Collections.singletonList(stock)));
        BaseItemAdapter adapter = new BaseItemAdapter(RuntimeEnvironment.getApplication());
        adapter.setData(data);
        // The view type is taken for position 1, so the holder gets the stock row's layout and not
        // the group's.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), adapter.getItemViewType(1));
        adapter.onBindViewHolder(holder, 1);
        List<String> texts = new ArrayList<String>();
        collect(holder.itemView, texts);
        return texts;
    }

    /**
     * Walks the view tree depth-first in child order and keeps every TextView, subclasses
     * included, whatever its visibility. The expected lists therefore match the row layout's text
     * views exactly: name, price, change, percent.
     */
    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
