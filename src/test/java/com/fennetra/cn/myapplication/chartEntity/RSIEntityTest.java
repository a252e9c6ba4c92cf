/*
 * Checks that RSIEntity with period 4 adds up every loss in the window.
 */
package com.fennetra.cn.myapplication.chartEntity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;

import qcqs.QuoteMsg;

/**
 * RSI(4): the gains over the window's close-to-close moves against gains plus losses.
 */
public class RSIEntityTest {

    @Test
    public void lossesOfTheWindowAddUp() {
        // 100 × 2/(2 + 3) = 40 at index 3. Counting only the last loss would give 100 × 2/(2 + 2)
        // = 50.
        ArrayList<QuoteMsg.Kline> bars = new ArrayList<QuoteMsg.Kline>();
        for (double close : new double[]{10, 12, 11, 9}) {
            bars.add(QuoteMsg.Kline.newBuilder().setClosePrice(close).build());
        }
        // Moves +2, -1, -2: gains 2, losses 3.
        assertEquals(40f, new RSIEntity(bars, 4).getRSIs().get(3), 1e-4);
    }
}
