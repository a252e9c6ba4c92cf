/*
 * Builds six bars with only closes set. It checks KMAEntity's 5-bar averages, and getLastMA both
 * for a window that fits and for one longer than the bars.
 */
package com.fennetra.cn.myapplication.chartEntity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;

import qcqs.QuoteMsg;

/**
 * The moving averages of the k-line chart: the mean of the closes of the last n bars.
 */
public class KMAEntityTest {

    @Test
    public void movingAverageIsTheMeanOfTheLastNCloses() {
        ArrayList<QuoteMsg.Kline> bars = new ArrayList<QuoteMsg.Kline>();
        for (double close : new double[]{9, 12, 7, 8, 9, 10}) {
            bars.add(QuoteMsg.Kline.newBuilder().setClosePrice(close).build());
        }
        ArrayList<Float> mas = new KMAEntity(bars, 5).getMAs();
        // There is one entry per bar, including the first four, whose windows are not yet full.
        assertEquals(6, mas.size());
        // (9 + 12 + 7 + 8 + 9)/5 = 45/5 = 9.
        assertEquals(9.0f, mas.get(4), 1e-5);
        // The window moves by one bar: (12 + 7 + 8 + 9 + 10)/5 = 46/5 = 9.2, which getLastMA must
        // return too.
        assertEquals(9.2f, mas.get(5), 1e-5);
        assertEquals(9.2f, KMAEntity.getLastMA(bars, 5), 1e-5);
        // A window of 10 over 6 bars gives NaN rather than a mean over fewer bars.
        assertTrue(Float.isNaN(KMAEntity.getLastMA(bars, 10)));
    }
}
