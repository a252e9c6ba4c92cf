// Stand-in for the real quote and k-line servers' market: one seeded random walk per contract.
package standin;

import com.google.protobuf.ByteString;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.SplittableRandom;

import cts.CtsMsg;
import qcqs.QuoteMsg;

/**
 * The price of one contract: a random walk on the tick grid, one step of -1, 0 or +1 tick per
 * second inside the contract's trading sessions (every calendar day), pulled gently back towards
 * the seed's base price and kept inside +-10% of the previous day's close. Prices are kept as whole
 * ticks. Every traded minute since HISTORY_DAYS days before start-up is kept as a one-minute bar,
 * from which the quotes and the bars of every period are built. The bid is the last price, the ask
 * one tick above. Callers hold the TradeBook lock.
 */
final class PriceFeed {
    static final int HISTORY_DAYS = 20;
    static final int MAX_BARS = 1500;
    /** Bar period in minutes for k-line types 0..6 (type 7 is the calendar day). */
    private static final int[] PERIODS = {1, 5, 15, 30, 60, 120, 240};

    final Seed.Contract c;
    /** Sessions split at midnight, in seed order: {start, end} seconds of the day. */
    final List<int[]> sessions = new ArrayList<int[]>();
    private final int[][] sorted;
    private final ZoneId zone = ZoneId.systemDefault();
    private final SplittableRandom rnd;
    private final long base;

    long last, preClose, dayOpen, dayHigh, dayLow, dayVolume, lastStepSecond;
    int bidNum, askNum;
    private long simulatedTo, day;
    private final List<Bar> bars = new ArrayList<Bar>();

    private static final class Bar {
        long second, day;
        int minuteOfDay;
        long open, high, low, close, volume;
        double amount;
    }

    PriceFeed(Seed.Contract c, long nowSecond) {
        this.c = c;
        for (String[] s : c.sessions) {
            int start = secondOfDay(s[0]);
            int end = secondOfDay(s[1]);
            if (end > start) {
                sessions.add(new int[]{start, end});
            } else {
                sessions.add(new int[]{start, 86400});
                sessions.add(new int[]{0, end});
            }
        }
        sorted = sessions.toArray(new int[0][]);
        Arrays.sort(sorted, new Comparator<int[]>() {
            @Override
            public int compare(int[] a, int[] b) {
                return Integer.compare(a[0], b[0]);
            }
        });
        rnd = new SplittableRandom(c.seed);
        base = ticks(c.basePrice);
        last = base;
        preClose = base;
        LocalDate first = LocalDate.now(zone).minusDays(HISTORY_DAYS);
        day = first.toEpochDay();
        simulatedTo = first.atStartOfDay(zone).toEpochSecond() - 1;
        lastStepSecond = simulatedTo;
        advanceTo(nowSecond);
    }

    private static int secondOfDay(String hms) {
        String[] p = hms.split(":");
        return Integer.parseInt(p[0]) * 3600 + Integer.parseInt(p[1]) * 60 + Integer.parseInt(p[2]);
    }

    long ticks(double price) {
        return Math.round(price / c.tick);
    }

    double price(long ticks) {
        return BigDecimal.valueOf(ticks).multiply(BigDecimal.valueOf(c.tick)).doubleValue();
    }

    long limitUp() {
        return preClose + Math.round(preClose * 0.1);
    }

    long limitDown() {
        return preClose - Math.round(preClose * 0.1);
    }

    long bid() {
        return last;
    }

    long ask() {
        return last + 1;
    }

    /** Runs the walk through every traded second up to and including toSecond; true when the last price moved. */
    boolean advanceTo(long toSecond) {
        long before = last;
        long from = simulatedTo + 1;
        if (toSecond < from) {
            return false;
        }
        LocalDate d = LocalDate.ofEpochDay(day);
        while (true) {
            long midnight = d.atStartOfDay(zone).toEpochSecond();
            if (midnight > toSecond) {
                break;
            }
            if (d.toEpochDay() != day) {
                day = d.toEpochDay();
                preClose = last;
                dayOpen = 0;
                dayHigh = 0;
                dayLow = 0;
                dayVolume = 0;
            }
            for (int[] s : sorted) {
                long a = Math.max(midnight + s[0], from);
                long b = Math.min(midnight + s[1] - 1, toSecond);
                for (long sec = a; sec <= b; sec++) {
                    step(sec, midnight);
                }
            }
            d = d.plusDays(1);
        }
        simulatedTo = toSecond;
        return last != before;
    }

    private void step(long sec, long midnight) {
        double bias = Math.max(-0.25, Math.min(0.25, 0.2 * (last - base) / (base * 0.05)));
        double u = rnd.nextDouble();
        long next = last + (u < 1 / 3.0 - bias ? 1 : u < 2 / 3.0 - bias ? 0 : -1);
        if (next <= limitUp() && next >= limitDown() && next > 0) {
            last = next;
        }
        int volume = 1 + rnd.nextInt(10);
        bidNum = 1 + rnd.nextInt(50);
        askNum = 1 + rnd.nextInt(50);
        lastStepSecond = sec;
        if (dayOpen == 0) {
            dayOpen = last;
            dayHigh = last;
            dayLow = last;
        }
        dayHigh = Math.max(dayHigh, last);
        dayLow = Math.min(dayLow, last);
        dayVolume += volume;

        long minuteStart = sec - (sec - midnight) % 60;
        Bar bar = bars.isEmpty() ? null : bars.get(bars.size() - 1);
        if (bar == null || bar.second != minuteStart) {
            bar = new Bar();
            bar.second = minuteStart;
            bar.day = day;
            bar.minuteOfDay = (int) ((minuteStart - midnight) / 60);
            bar.open = last;
            bar.high = last;
            bar.low = last;
            bars.add(bar);
        }
        bar.high = Math.max(bar.high, last);
        bar.low = Math.min(bar.low, last);
        bar.close = last;
        bar.volume += volume;
        bar.amount += last * c.tick * volume;
    }

    CtsMsg.QS2CQuoteRes quote() {
        return CtsMsg.QS2CQuoteRes.newBuilder()
                .setCodeNum(ByteString.copyFrom(c.codeNum, StandardCharsets.UTF_8))
                .setLastPrice(price(last))
                .setPreClosePrice(price(preClose))
                .setPreSettlePrice(price(preClose))
                .setOpenPrice(price(dayOpen))
                .setHighPrice(price(dayHigh))
                .setLowPrice(price(dayLow))
                .setClosePrice(price(last))
                .setBuyOnePrice(price(bid()))
                .setBuyOneNum(bidNum)
                .setSellOnePrice(price(ask()))
                .setSellOneNum(askNum)
                .setLimitUpPrice(price(limitUp()))
                .setLimitDownPrice(price(limitDown()))
                .setSecond((int) lastStepSecond)
                .setTotalNum(dayVolume)
                .build();
    }

    /**
     * Bars of k-line type 0..7, newest first, at most MAX_BARS. Periods up to one hour follow the
     * clock (a bar holds the traded minutes of its clock slot); 2 h and 4 h bars start at each
     * session start (split at midnight); day bars are calendar days. A bar's second is its first
     * traded minute; temNum is its turnover (sum of price x volume).
     */
    List<QuoteMsg.Kline> klines(int type) {
        List<QuoteMsg.Kline> out = new ArrayList<QuoteMsg.Kline>();
        QuoteMsg.Kline.Builder k = null;
        long key = Long.MIN_VALUE;
        for (int i = bars.size() - 1; i >= 0; i--) {
            Bar b = bars.get(i);
            long bk = bucket(b, type);
            if (k == null || bk != key) {
                if (k != null) {
                    out.add(k.build());
                    if (out.size() == MAX_BARS) {
                        return out;
                    }
                }
                key = bk;
                k = QuoteMsg.Kline.newBuilder().setClosePrice(price(b.close))
                        .setHighPrice(price(b.high)).setLowPrice(price(b.low));
            } else {
                k.setHighPrice(Math.max(k.getHighPrice(), price(b.high)))
                        .setLowPrice(Math.min(k.getLowPrice(), price(b.low)));
            }
            k.setOpenPrice(price(b.open)).setSecond((int) b.second)
                    .setTotalNum(k.getTotalNum() + b.volume).setTemNum(k.getTemNum() + b.amount);
        }
        if (k != null) {
            out.add(k.build());
        }
        return out;
    }

    private long bucket(Bar b, int type) {
        if (type == 7) {
            return b.day;
        }
        int period = PERIODS[type];
        if (type <= 4) {
            return b.day * 1440 + b.minuteOfDay / period;
        }
        for (int i = 0; i < sorted.length; i++) {
            int start = sorted[i][0] / 60;
            if (b.minuteOfDay >= start && b.minuteOfDay < sorted[i][1] / 60) {
                return (b.day * 100 + i) * 1440 + (b.minuteOfDay - start) / period;
            }
        }
        return b.day * 1440;
    }
}
