/*
 * Feeds eleven high/low/close bars into KDJEntity with period 9. It checks K, D and J at the first
 * bar and at the two bars where an old extreme leaves the window. It also checks that a read-only
 * input list gives the same K series.
 */
package com.fennetra.cn.myapplication.chartEntity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;

import qcqs.QuoteMsg;

/**
 * KDJ(9): RSV over the high and low of the last 9 bars, K and D from 50 each moving a third of the
 * way, J = 3K - 2D. The first bar's low and the second bar's high leave the window at the tenth
 * and eleventh bar.
 */
public class KDJEntityTest {

    @Test
    public void kdjFollowsTheHighAndLowOfTheLastNineBars() {
        // Each triple is high, low, close. Bar 0's low of 5 and bar 1's high of 14 stay the
        // window's extremes until they drop out.
        double[][] bars = {{10, 5, 9}, {14, 9, 12}, {11, 7, 7}, {9, 6, 8}, {10, 8, 9}, {11, 9, 10},
                {12, 10, 11}, {13, 11, 12}, {12, 10, 11}, {11, 9, 10}, {10, 8.5, 9}};
        ArrayList<QuoteMsg.Kline> klines = new ArrayList<QuoteMsg.Kline>();
        for (double[] bar : bars) {
            klines.add(QuoteMsg.Kline.newBuilder().setHighPrice(bar[0]).setLowPrice(bar[1]).setClosePrice(bar[2]).build());
        }
        KDJEntity kdj = new KDJEntity(klines, 9);
        // At bar 0, RSV = (9 − 5)/(10 − 5) × 100 = 80. Then K = 50 + (80 − 50)/3 = 60, D = 50 +
        // (60 − 50)/3 ≈ 53.33, and J = 180 − 106.67 ≈ 73.33.
        assertEquals(60f, kdj.getK().get(0), 1e-3);
        assertEquals(53.3333f, kdj.getD().get(0), 1e-3);
        assertEquals(73.3333f, kdj.getJ().get(0), 1e-3);
        // At bar 9 the window covers bars 1 to 9, with low 6 and high 14, so RSV = (10 − 6)/(14 −
        // 6) × 100 = 50.
        assertEquals(59.1787f, kdj.getK().get(9), 1e-3);
        assertEquals(58.2688f, kdj.getD().get(9), 1e-3);
        assertEquals(60.9984f, kdj.getJ().get(9), 1e-3);
        // At bar 10 the high 14 has left, so the high is 13 and the low 6. RSV ≈ 42.86, and K =
        // 2/3 × 59.18 + 42.86/3 ≈ 53.74.
        assertEquals(53.7382f, kdj.getK().get(10), 1e-3);
        assertEquals(56.7586f, kdj.getD().get(10), 1e-3);
        assertEquals(47.6973f, kdj.getJ().get(10), 1e-3);
        // Any list of bars will do, a read-only one too.
        assertEquals(kdj.getK(), new KDJEntity(Collections.unmodifiableList(klines), 9).getK());
    }
}
