// Stand-in for the real trade server (9010), k-line server (9021) and exchange controller: their state and answers.
package standin;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import baseData.ExchangeController;
import cts.CtsMsg;
import qcqs.QuoteMsg;

/**
 * Accounts, currency accounts, entrust orders, holds, deals, follow orders and system messages,
 * all in memory, behind this object's lock (the one lock of the stand-in; the price feeds are only
 * touched under it too). Replies go to the asking link, pushes to every trade link signed in as
 * the account concerned.
 */
final class TradeBook {
    static final int PENDING = 3;      // 已排队
    static final int CANCELLED = 7;    // 完全撤单
    static final int FILLED = 9;       // 完全成交
    static final int OP_MANUAL = 1;
    static final int OP_FOLLOW = 3;
    static final int OP_TAKE_PROFIT = 6;
    static final int OP_STOP_LOSS = 7;

    private static final class Account {
        String account, password, name;
        int userID;
        double[] num = new double[5];
    }

    private static final class Order {
        int id, buy, open, count, unDeal, state, openTime, dealTime, operateType;
        String account, notes;
        PriceFeed f;
        long limit;
        double dealPrice, profitPrice, lossPrice;
        int profitType, profitPoint;
        int holdId, leader, ratio;
    }

    private static final class Hold {
        int id, buy, num, canClose;
        String account;
        PriceFeed f;
        long price;
        double profitPrice, lossPrice;
        int profitType, profitPoint;
        int leader, ratio;
    }

    private static final class Deal {
        String account;
        CtsMsg.DealOrder msg;
    }

    private static final class Follow {
        String account;
        CtsMsg.FollowInfo info;
    }

    private static final class Notice {
        int id;
        String title, content, author;
        long time;
    }

    private final StandInServer server;
    final List<PriceFeed> feeds = new ArrayList<PriceFeed>();
    private final Map<Integer, PriceFeed> byId = new LinkedHashMap<Integer, PriceFeed>();
    private final Map<String, PriceFeed> byCode = new LinkedHashMap<String, PriceFeed>();
    private final double[] rates = new double[5];
    private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    private final Map<Integer, Order> orders = new LinkedHashMap<Integer, Order>();
    private final Map<Integer, Hold> holds = new LinkedHashMap<Integer, Hold>();
    private final List<Deal> deals = new ArrayList<Deal>();
    private final Map<Integer, Follow> follows = new LinkedHashMap<Integer, Follow>();
    private final List<Notice> notices = new ArrayList<Notice>();
    private int nextOrder = 1;
    private int nextHold = 1;
    private int nextDeal = 1;
    private int nextFollow = 1;

    TradeBook(StandInServer server, Seed seed) {
        this.server = server;
        long now = now();
        for (Seed.Contract c : seed.contracts) {
            PriceFeed f = new PriceFeed(c, now);
            feeds.add(f);
            byId.put(c.id, f);
            byCode.put(c.codeNum, f);
        }
        for (Seed.Currency c : seed.currencies) {
            rates[c.id] = c.rate;
        }
        for (Seed.Account s : seed.accounts) {
            Account a = new Account();
            a.account = s.account;
            a.password = s.passwordMd5;
            a.name = s.name;
            a.userID = s.userID;
            for (int i = 0; i < 4; i++) {
                a.num[i + 1] = s.balances[i];
            }
            accounts.put(a.account, a);
        }
        List<Seed.Message> messages = new ArrayList<Seed.Message>(seed.messages);
        Collections.sort(messages, new Comparator<Seed.Message>() {
            @Override
            public int compare(Seed.Message x, Seed.Message y) {
                return Double.compare(y.ageHours, x.ageHours);
            }
        });
        for (Seed.Message m : messages) {
            Notice n = new Notice();
            n.id = notices.size() + 1;
            n.title = m.title;
            n.content = m.content;
            n.author = m.author;
            n.time = now - Math.round(m.ageHours * 3600);
            notices.add(n);
        }
        for (Seed.Deal s : seed.deals) {
            PriceFeed f = byCode.get(s.codeNum);
            int closeTime = (int) (now - Math.round(s.ageHours * 3600));
            double profit = round2((s.closePrice - s.openPrice) * s.count * f.c.multiplier * (s.buy == 0 ? 1 : -1));
            addDeal(s.account, f, s.buy, 0, s.openPrice, s.count, closeTime - 3600, 0, s.openPrice, 0, 0);
            addDeal(s.account, f, 1 - s.buy, 1, s.closePrice, s.count, closeTime, 0, s.openPrice, profit, 0);
        }
    }

    static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static ByteString text(String s) {
        return ByteString.copyFromUtf8(s);
    }

    private void push(String account, int type, com.google.protobuf.Message msg) {
        server.push(account, type, msg);
    }

    // ------------------------------------------------------------------ price ticks

    synchronized List<CtsMsg.QS2CQuoteRes> quotes() {
        List<CtsMsg.QS2CQuoteRes> out = new ArrayList<CtsMsg.QS2CQuoteRes>();
        for (PriceFeed f : feeds) {
            out.add(f.quote());
        }
        return out;
    }

    /** Moves every feed to this second; fills crossed limit orders and fires reached stops. */
    synchronized List<CtsMsg.QS2CQuoteRes> tick(long second) {
        List<CtsMsg.QS2CQuoteRes> changed = new ArrayList<CtsMsg.QS2CQuoteRes>();
        for (PriceFeed f : feeds) {
            if (f.advanceTo(second)) {
                changed.add(f.quote());
            }
        }
        if (!changed.isEmpty()) {
            for (Order o : new ArrayList<Order>(orders.values())) {
                if (o.state == PENDING) {
                    tryFill(o);
                }
            }
            for (Hold h : new ArrayList<Hold>(holds.values())) {
                if (holds.containsKey(h.id)) {
                    checkStops(h);
                }
            }
        }
        return changed;
    }

    // ------------------------------------------------------------------ trade server

    synchronized void trade(StandInServer.Conn conn, int type, byte[] body) throws InvalidProtocolBufferException {
        switch (type) {
            case 10001:
                login(conn, CtsMsg.C2TSLoginReq.parseFrom(body));
                return;
            case 10003:
                CtsMsg.TS2CContractInfoListRes.Builder list = CtsMsg.TS2CContractInfoListRes.newBuilder();
                for (PriceFeed f : feeds) {
                    Seed.Contract c = f.c;
                    list.addInfo(CtsMsg.ContractInfo.newBuilder().setName(c.name).setOpenLine(c.openLine)
                            .setCloseLine(c.closeLine).setOvernightLine(c.overnightLine).setId(c.id)
                            .setCodeNum(c.codeNum).setExchange(c.exchange).setMultiplier(c.multiplier)
                            .setTick(c.tick).setFee(c.fee).setCurrencyID(c.currencyID));
                }
                conn.send(12003, list.build());
                return;
            case 10004:
                CtsMsg.TS2CCurrencyRateListRes.Builder rateList = CtsMsg.TS2CCurrencyRateListRes.newBuilder();
                for (int id = 1; id <= 4; id++) {
                    rateList.addRate(CtsMsg.CurrencyRate.newBuilder().setRate(rates[id]));
                }
                conn.send(12004, rateList.build());
                return;
            case 10012:
                conn.send(12013, CtsMsg.TS2CHeartbeatRes.newBuilder().setResultCode(0).build());
                return;
            default:
                break;
        }
        Account a = conn.account == null ? null : accounts.get(conn.account);
        if (a == null) {
            StandInServer.log("trade request " + type + " before login: ignored");
            return;
        }
        switch (type) {
            case 10002:
                CtsMsg.C2TSModifyPwdReq pwd = CtsMsg.C2TSModifyPwdReq.parseFrom(body);
                boolean right = pwd.getOldPassword().equalsIgnoreCase(a.password);
                if (right) {
                    a.password = pwd.getNewPassword();
                }
                conn.send(12002, CtsMsg.TS2CModifyPwdRes.newBuilder().setResultCode(right ? 0 : 1).build());
                break;
            case 10005:
                CtsMsg.TS2CHoldOrderListRes.Builder holdList = CtsMsg.TS2CHoldOrderListRes.newBuilder();
                for (Hold h : holds.values()) {
                    if (h.account.equals(a.account)) {
                        holdList.addOrder(holdMsg(h));
                    }
                }
                conn.send(12005, holdList.build());
                break;
            case 10006:
                CtsMsg.TS2CEntrustOrderListRes.Builder orderList = CtsMsg.TS2CEntrustOrderListRes.newBuilder();
                for (Order o : orders.values()) {
                    if (o.account.equals(a.account)) {
                        orderList.addOrder(orderMsg(o));
                    }
                }
                conn.send(12006, orderList.build());
                break;
            case 10007:
                List<Deal> mine = new ArrayList<Deal>();
                for (Deal d : deals) {
                    if (d.account.equals(a.account)) {
                        mine.add(d);
                    }
                }
                Collections.sort(mine, new Comparator<Deal>() {
                    @Override
                    public int compare(Deal x, Deal y) {
                        return Integer.compare(x.msg.getDealTime(), y.msg.getDealTime());
                    }
                });
                CtsMsg.TS2CDealOrderListRes.Builder dealList = CtsMsg.TS2CDealOrderListRes.newBuilder();
                for (Deal d : mine) {
                    dealList.addOrder(d.msg);
                }
                conn.send(12007, dealList.build());
                break;
            case 10009:
                CtsMsg.TS2CCurrencyListRes.Builder currencies = CtsMsg.TS2CCurrencyListRes.newBuilder();
                for (int id = 1; id <= 4; id++) {
                    currencies.addInfo(currency(a, id));
                }
                conn.send(12009, currencies.build());
                break;
            case 10010:
                changeCurrency(conn, a, CtsMsg.C2TSCurrencyChangeReq.parseFrom(body));
                break;
            case 10011:
                CtsMsg.TS2CFollowListRes.Builder followList = CtsMsg.TS2CFollowListRes.newBuilder();
                for (Follow fl : follows.values()) {
                    if (fl.account.equals(a.account)) {
                        followList.addInfo(fl.info);
                    }
                }
                conn.send(12012, followList.build());
                break;
            case 10020:
                open(conn, a, CtsMsg.C2TSOpenReq.parseFrom(body));
                break;
            case 10022:
                cancel(conn, a, CtsMsg.C2TSCancelReq.parseFrom(body));
                break;
            case 10025:
                close(conn, a, CtsMsg.C2TSCloseByIndexReq.parseFrom(body));
                break;
            case 10030:
                addFollow(conn, a, CtsMsg.C2TSAddFollowReq.parseFrom(body).getInfo());
                break;
            case 10031:
                CtsMsg.FollowInfo info = CtsMsg.C2TSUpdateFollowReq.parseFrom(body).getInfo();
                Follow fl = follows.get(info.getId());
                if (fl == null || !fl.account.equals(a.account)) {
                    StandInServer.log("update of unknown follow order " + info.getId() + ": no reply");
                    break;
                }
                fl.info = fl.info.toBuilder().setContractID(info.getContractID()).setMultiple(info.getMultiple())
                        .setDirection(info.getDirection()).setPrice(info.getPrice()).build();
                conn.send(12037, CtsMsg.TS2CUpdateFollowRes.newBuilder().setInfo(fl.info).build());
                break;
            case 10032:
                CtsMsg.TS2CDeleteFollowRes.Builder removed = CtsMsg.TS2CDeleteFollowRes.newBuilder();
                for (int id : CtsMsg.C2TSCancelFollowReq.parseFrom(body).getIdList()) {
                    Follow gone = follows.get(id);
                    if (gone != null && gone.account.equals(a.account)) {
                        follows.remove(id);
                        removed.addId(id);
                    }
                }
                if (removed.getIdCount() > 0) {
                    conn.send(12038, removed.build());
                } else {
                    StandInServer.log("cancel of unknown follow orders: no reply");
                }
                break;
            case 10040:
                setProfitLoss(conn, a, CtsMsg.C2TSSetProfitLossReq.parseFrom(body));
                break;
            default:
                StandInServer.log("unknown trade request " + type);
        }
    }

    private void login(StandInServer.Conn conn, CtsMsg.C2TSLoginReq r) {
        Account a = accounts.get(r.getAccount());
        if (a == null || !a.password.equalsIgnoreCase(r.getPassword())) {
            conn.send(12001, CtsMsg.TS2CLoginRes.newBuilder().setResultCode(1).build());
            return;
        }
        conn.account = a.account;
        conn.send(12001, CtsMsg.TS2CLoginRes.newBuilder().setResultCode(0).setUserID(a.userID).setName(a.name).build());
    }

    private CtsMsg.HoldOrder holdMsg(Hold h) {
        return CtsMsg.HoldOrder.newBuilder().setId(h.id).setName(h.f.c.name).setBuy(h.buy).setHoldNum(h.num)
                .setCanCloseNum(h.canClose).setHoldPrice(h.f.price(h.price)).setHoldProfit(holdProfit(h))
                .setCurrencyID(h.f.c.currencyID).setProfitPrice(h.profitPrice).setLossPrice(h.lossPrice)
                .setProfitType(h.profitType).setProfitPoint(h.profitPoint).build();
    }

    /** Floating profit at the last price: (last - hold price) x lots x multiplier, negated for a short. */
    private double holdProfit(Hold h) {
        return round2((h.f.last - h.price) * h.f.c.tick * h.num * h.f.c.multiplier * (h.buy == 0 ? 1 : -1));
    }

    private CtsMsg.EntrustOrder orderMsg(Order o) {
        return CtsMsg.EntrustOrder.newBuilder().setId(o.id).setName(o.f.c.name).setBuy(o.buy).setOpen(o.open)
                .setOpenPrice(o.limit == 0 ? 0 : o.f.price(o.limit)).setOpenNum(o.count).setUnDealNum(o.unDeal)
                .setState(o.state).setDealPrice(o.dealPrice).setOpenTime(o.openTime).setDealTime(o.dealTime)
                .setOperateType(o.operateType).setCurrencyID(o.f.c.currencyID).setNotes(text(o.notes))
                .setProfitPrice(o.profitPrice).setLossPrice(o.lossPrice).setProfitType(o.profitType)
                .setProfitPoint(o.profitPoint).build();
    }

    /** num is the balance; profit the floating profit of the holds; deposit, overload and overnight the open, close and overnight lines of held and pending opening lots. */
    private CtsMsg.CurrencyInfo currency(Account a, int id) {
        double profit = 0;
        double deposit = 0;
        double overload = 0;
        double overnight = 0;
        for (Hold h : holds.values()) {
            if (h.account.equals(a.account) && h.f.c.currencyID == id) {
                profit += holdProfit(h);
                deposit += h.num * h.f.c.openLine;
                overload += h.num * h.f.c.closeLine;
                overnight += h.num * h.f.c.overnightLine;
            }
        }
        for (Order o : orders.values()) {
            if (o.account.equals(a.account) && o.f.c.currencyID == id && o.state == PENDING && o.open == 0) {
                deposit += o.unDeal * o.f.c.openLine;
                overload += o.unDeal * o.f.c.closeLine;
                overnight += o.unDeal * o.f.c.overnightLine;
            }
        }
        return CtsMsg.CurrencyInfo.newBuilder().setCurrencyID(id).setNum(round2(a.num[id])).setProfit(round2(profit))
                .setDeposit(deposit).setOverload(overload).setOvernight(overnight).build();
    }

    private double available(Account a, int id) {
        CtsMsg.CurrencyInfo c = currency(a, id);
        return c.getNum() + c.getProfit() - c.getDeposit();
    }

    private void changeCurrency(StandInServer.Conn conn, Account a, CtsMsg.C2TSCurrencyChangeReq r) {
        int from = r.getCurrencyID0();
        int to = r.getCurrencyID1();
        String refusal = null;
        if (from < 1 || from > 4 || to < 1 || to > 4 || from == to) {
            refusal = "币种错误";
        } else if (r.getNum() <= 0) {
            refusal = "兑换金额必须大于0";
        } else if (r.getNum() > available(a, from)) {
            refusal = "可用资金不足";
        }
        if (refusal != null) {
            conn.send(12010, CtsMsg.TS2CCurrencyChangeRes.newBuilder().setResultCode(1).setDescribe(text(refusal)).build());
            return;
        }
        a.num[from] -= r.getNum();
        a.num[to] += round2(r.getNum() * rates[to] / rates[from]);
        conn.send(12010, CtsMsg.TS2CCurrencyChangeRes.newBuilder().setResultCode(0).setDescribe(text("转换成功")).build());
        push(a.account, 12011, CtsMsg.TS2CUpdateCurrencyListRes.newBuilder()
                .addInfo(currency(a, from)).addInfo(currency(a, to)).build());
    }

    // ------------------------------------------------------------------ orders, fills, holds

    private long limitTicks(PriceFeed f, double price) {
        return price == 0 ? 0 : f.ticks(price);
    }

    private Order newOrder(String account, PriceFeed f, int buy, int open, int count, long limit, int operateType) {
        Order o = new Order();
        o.id = nextOrder++;
        o.account = account;
        o.f = f;
        o.buy = buy;
        o.open = open;
        o.count = count;
        o.unDeal = count;
        o.state = PENDING;
        o.openTime = now();
        o.operateType = operateType;
        o.limit = limit;
        o.notes = "已排队";
        orders.put(o.id, o);
        return o;
    }

    private void open(StandInServer.Conn conn, Account a, CtsMsg.C2TSOpenReq r) {
        PriceFeed f = byId.get(r.getContractID());
        long limit = f == null ? 0 : limitTicks(f, r.getPrice());
        String refusal = null;
        if (f == null) {
            refusal = "合约不存在";
        } else if (r.getCount() <= 0) {
            refusal = "委托手数必须大于0";
        } else if (r.getType() != 0 && r.getType() != 1) {
            refusal = "买卖方向错误";
        } else if (limit != 0 && (limit > f.limitUp() || limit < f.limitDown())) {
            refusal = "委托价格超出涨跌停范围";
        } else if (available(a, f.c.currencyID) < (f.c.openLine + f.c.fee) * r.getCount()) {
            refusal = "可用资金不足";
        }
        if (refusal != null) {
            conn.send(12020, CtsMsg.TS2COpenRes.newBuilder().setResultCode(1).setDescribe(text(refusal)).build());
            return;
        }
        Order o = newOrder(a.account, f, r.getType(), 0, r.getCount(), limit, OP_MANUAL);
        o.profitPrice = r.getProfitPrice();
        o.lossPrice = r.getLossPrice();
        o.profitType = r.getProfitType();
        o.profitPoint = r.getProfitPoint();
        conn.send(12020, CtsMsg.TS2COpenRes.newBuilder().setResultCode(0).setDescribe(text("委托成功，委托单号 " + o.id)).build());
        push(o.account, 12023, CtsMsg.TS2CAddEntrustRes.newBuilder().addOrder(orderMsg(o)).build());
        tryFill(o);
    }

    private void close(StandInServer.Conn conn, Account a, CtsMsg.C2TSCloseByIndexReq r) {
        Hold h = holds.get(r.getHoldOrderID());
        long limit = h == null ? 0 : limitTicks(h.f, r.getPrice());
        String refusal = null;
        if (h == null || !h.account.equals(a.account)) {
            refusal = "持仓单不存在";
        } else if (r.getCount() <= 0 || r.getCount() > h.canClose) {
            refusal = "平仓手数超出可平手数 " + h.canClose;
        } else if (limit != 0 && (limit > h.f.limitUp() || limit < h.f.limitDown())) {
            refusal = "委托价格超出涨跌停范围";
        }
        if (refusal != null) {
            conn.send(12021, CtsMsg.TS2CCloseRes.newBuilder().setDescribe(text(refusal)).build());
            return;
        }
        Order o = newOrder(a.account, h.f, 1 - h.buy, 1, r.getCount(), limit, OP_MANUAL);
        conn.send(12021, CtsMsg.TS2CCloseRes.newBuilder().setDescribe(text("平仓委托成功，委托单号 " + o.id)).build());
        placeClose(o, h);
    }

    /** Freezes the lots of a closing order, pushes it and fills it when it can. */
    private void placeClose(Order o, Hold h) {
        o.holdId = h.id;
        h.canClose -= o.count;
        push(o.account, 12023, CtsMsg.TS2CAddEntrustRes.newBuilder().addOrder(orderMsg(o)).build());
        if (!tryFill(o)) {
            push(h.account, 12026, CtsMsg.TS2CUpdateHoldRes.newBuilder().addOrder(holdMsg(h)).build());
        }
    }

    /** Market orders fill at once; a buy limit fills when the ask is at or below it, a sell limit when the bid is at or above it, at that ask or bid. */
    private boolean tryFill(Order o) {
        PriceFeed f = o.f;
        long px = o.buy == 0 ? f.ask() : f.bid();
        if (o.limit != 0 && (o.buy == 0 ? px > o.limit : px < o.limit)) {
            return false;
        }
        fill(o, px);
        return true;
    }

    private void fill(Order o, long px) {
        Account a = accounts.get(o.account);
        PriceFeed f = o.f;
        Seed.Contract c = f.c;
        o.state = FILLED;
        o.unDeal = 0;
        o.dealPrice = f.price(px);
        o.dealTime = now();
        o.notes = "全部成交";
        a.num[c.currencyID] -= c.fee * o.count;
        push(o.account, 12024, CtsMsg.TS2CUpdateEntrustRes.newBuilder().addOrder(orderMsg(o)).build());
        if (o.open == 0) {
            Hold h = new Hold();
            h.id = nextHold++;
            h.account = o.account;
            h.f = f;
            h.buy = o.buy;
            h.num = o.count;
            h.canClose = o.count;
            h.price = px;
            h.profitPrice = o.profitPrice;
            h.lossPrice = o.lossPrice;
            h.profitType = o.profitType;
            h.profitPoint = o.profitPoint;
            h.leader = o.leader;
            h.ratio = o.ratio;
            holds.put(h.id, h);
            addDeal(o.account, f, o.buy, 0, o.dealPrice, o.count, o.dealTime, o.id, o.dealPrice, 0, h.id);
            push(o.account, 12025, CtsMsg.TS2CAddHoldRes.newBuilder().addOrder(holdMsg(h)).build());
            if (o.operateType != OP_FOLLOW) {
                copyOpen(o, h);
            }
        } else {
            Hold h = holds.get(o.holdId);
            double profit = round2((px - h.price) * c.tick * o.count * c.multiplier * (h.buy == 0 ? 1 : -1));
            a.num[c.currencyID] += profit;
            h.num -= o.count;
            addDeal(o.account, f, o.buy, 1, o.dealPrice, o.count, o.dealTime, o.id, f.price(h.price), profit, h.id);
            if (h.num == 0) {
                holds.remove(h.id);
                push(o.account, 12027, CtsMsg.TS2CDeleteHoldRes.newBuilder().addOrderID(h.id).build());
            } else {
                push(o.account, 12026, CtsMsg.TS2CUpdateHoldRes.newBuilder().addOrder(holdMsg(h)).build());
            }
            copyClose(h, o.count);
        }
    }

    /** dealCodeNum is the entrust order of the deal, openCodeNum the hold it opened or closed. */
    private void addDeal(String account, PriceFeed f, int buy, int open, double price, int count, int time,
                         int orderId, double openPrice, double profit, int holdId) {
        Deal d = new Deal();
        d.account = account;
        d.msg = CtsMsg.DealOrder.newBuilder().setId(nextDeal++).setName(f.c.name).setBuy(buy).setOpen(open)
                .setDealPrice(price).setDealNum(count).setDealTime(time).setDealCodeNum(orderId)
                .setOpenPrice(openPrice).setProfit(profit).setOpenCodeNum(holdId).setCurrencyID(f.c.currencyID).build();
        deals.add(d);
    }

    private void cancel(StandInServer.Conn conn, Account a, CtsMsg.C2TSCancelReq r) {
        CtsMsg.TS2CUpdateEntrustRes.Builder done = CtsMsg.TS2CUpdateEntrustRes.newBuilder();
        CtsMsg.TS2CUpdateHoldRes.Builder freed = CtsMsg.TS2CUpdateHoldRes.newBuilder();
        for (int id : r.getOrderIDList()) {
            Order o = orders.get(id);
            if (o == null || !o.account.equals(a.account) || o.state != PENDING) {
                continue;
            }
            o.state = CANCELLED;
            o.notes = "已撤单";
            done.addOrder(orderMsg(o));
            Hold h = o.open == 1 ? holds.get(o.holdId) : null;
            if (h != null) {
                h.canClose += o.unDeal;
                freed.addOrder(holdMsg(h));
            }
        }
        int n = done.getOrderCount();
        boolean all = n > 0 && n == r.getOrderIDCount();
        String describe = all ? "撤单成功" : n == 0 ? "委托单不存在或已不可撤销" : "撤单成功 " + n + " 笔，其余不可撤销";
        conn.send(12022, CtsMsg.TS2CCancelRes.newBuilder().setResultCode(all ? 0 : 1).setDescribe(text(describe)).build());
        if (n > 0) {
            push(a.account, 12024, done.build());
        }
        if (freed.getOrderCount() > 0) {
            push(a.account, 12026, freed.build());
        }
    }

    private void setProfitLoss(StandInServer.Conn conn, Account a, CtsMsg.C2TSSetProfitLossReq r) {
        Hold h = holds.get(r.getId());
        if (h == null || !h.account.equals(a.account)) {
            conn.send(12040, CtsMsg.TS2CSetProfitLossRes.newBuilder().setResultCode(1).setDescribe(text("持仓单不存在")).build());
            return;
        }
        h.profitPrice = r.getProfitPrice();
        h.lossPrice = r.getLossPrice();
        h.profitType = r.getProfitType();
        h.profitPoint = r.getProfitPoint();
        conn.send(12040, CtsMsg.TS2CSetProfitLossRes.newBuilder().setResultCode(0).setDescribe(text("止盈止损设置成功")).build());
        push(a.account, 12026, CtsMsg.TS2CUpdateHoldRes.newBuilder().addOrder(holdMsg(h)).build());
        checkStops(h);
    }

    /** A level of 0 is unset. A long takes profit at last >= profitPrice and stops at last <= lossPrice, a short the other way round; the closable lots are closed at market. */
    private void checkStops(Hold h) {
        if (h.canClose == 0) {
            return;
        }
        long last = h.f.last;
        long tp = h.profitPrice > 0 ? h.f.ticks(h.profitPrice) : 0;
        long sl = h.lossPrice > 0 ? h.f.ticks(h.lossPrice) : 0;
        boolean takeProfit = tp != 0 && (h.buy == 0 ? last >= tp : last <= tp);
        boolean stopLoss = sl != 0 && (h.buy == 0 ? last <= sl : last >= sl);
        if (takeProfit || stopLoss) {
            Order o = newOrder(h.account, h.f, 1 - h.buy, 1, h.canClose, 0, takeProfit ? OP_TAKE_PROFIT : OP_STOP_LOSS);
            placeClose(o, h);
        }
    }

    // ------------------------------------------------------------------ follow orders

    private void addFollow(StandInServer.Conn conn, Account a, CtsMsg.FollowInfo info) {
        String refusal = null;
        if (!accounts.containsKey(info.getUserCodeNum()) || info.getUserCodeNum().equals(a.account)) {
            refusal = "跟单账号不存在";
        } else if (info.getContractID() != 0 && !byId.containsKey(info.getContractID())) {
            refusal = "合约不存在";
        } else if (info.getMultiple() <= 0 || (info.getDirection() != 0 && info.getDirection() != 1)) {
            refusal = "跟单倍数或方向错误";
        }
        if (refusal != null) {
            conn.send(12036, CtsMsg.TS2CAddFollowRes.newBuilder().setResultCode(1).setDescribe(text(refusal)).build());
            return;
        }
        Follow fl = new Follow();
        fl.account = a.account;
        fl.info = info.toBuilder().setId(nextFollow++).build();
        follows.put(fl.info.getId(), fl);
        conn.send(12036, CtsMsg.TS2CAddFollowRes.newBuilder().setResultCode(0).setDescribe(text("跟单成功")).setInfo(fl.info).build());
    }

    /** A filled opening order of a followed account opens lots x multiple at market for each follower (reversed for direction 1). */
    private void copyOpen(Order leader, Hold leaderHold) {
        for (Follow fl : new ArrayList<Follow>(follows.values())) {
            CtsMsg.FollowInfo info = fl.info;
            if (!info.getUserCodeNum().equals(leader.account)
                    || (info.getContractID() != 0 && info.getContractID() != leader.f.c.id)) {
                continue;
            }
            int count = leader.count * info.getMultiple();
            if (available(accounts.get(fl.account), leader.f.c.currencyID) < (leader.f.c.openLine + leader.f.c.fee) * count) {
                StandInServer.log("follow order " + info.getId() + " skipped: not enough funds");
                continue;
            }
            int buy = info.getDirection() == 0 ? leader.buy : 1 - leader.buy;
            Order o = newOrder(fl.account, leader.f, buy, 0, count, 0, OP_FOLLOW);
            o.leader = leaderHold.id;
            o.ratio = info.getMultiple();
            push(o.account, 12023, CtsMsg.TS2CAddEntrustRes.newBuilder().addOrder(orderMsg(o)).build());
            tryFill(o);
        }
    }

    /** Closing lots of a followed hold closes lots x multiple of the holds copied from it. */
    private void copyClose(Hold leaderHold, int count) {
        for (Hold h : new ArrayList<Hold>(holds.values())) {
            if (h.leader == leaderHold.id && h.canClose > 0 && holds.containsKey(h.id)) {
                Order o = newOrder(h.account, h.f, 1 - h.buy, 1, Math.min(count * h.ratio, h.canClose), 0, OP_FOLLOW);
                placeClose(o, h);
            }
        }
    }

    // ------------------------------------------------------------------ k-line server

    synchronized void kline(StandInServer.Conn conn, byte[] body) throws InvalidProtocolBufferException {
        QuoteMsg.QC2QSKlineListReq r = QuoteMsg.QC2QSKlineListReq.parseFrom(body);
        PriceFeed f = byCode.get(r.getCodeNum().toStringUtf8());
        QuoteMsg.QS2QCKlineListRet.Builder ret = QuoteMsg.QS2QCKlineListRet.newBuilder();
        if (f == null || r.getType() < 0 || r.getType() > 7) {
            ret.setResultCode(1);
        } else {
            ret.setResultCode(0).addAllList(f.klines(r.getType()));
        }
        conn.send(15201, ret.build());
    }

    // ------------------------------------------------------------------ exchange controller

    synchronized void exchange(StandInServer.Conn conn, int type, byte[] body) throws InvalidProtocolBufferException {
        switch (type) {
            case 69:
                notices(conn, ExchangeController.SysMessageInfo.parseFrom(body));
                break;
            case 66:
                conn.send(66, ranks());
                break;
            case 67:
                ExchangeController.TransactionNodeRes.Builder nodes = ExchangeController.TransactionNodeRes.newBuilder();
                for (PriceFeed f : feeds) {
                    int order = 1;
                    for (int[] s : f.sessions) {
                        nodes.addNode(ExchangeController.TransactionNode.newBuilder().setContractName(f.c.name)
                                .setStartTime(hms(s[0])).setEndTime(hms(s[1])).setExchangeOrder(Integer.toString(order++)));
                    }
                }
                conn.send(67, nodes.build());
                break;
            default:
                StandInServer.log("unknown exchange-controller request " + type);
        }
    }

    private static String hms(int second) {
        return String.format(Locale.ROOT, "%02d:%02d:%02d", second / 3600, second / 60 % 60, second % 60);
    }

    private void notices(StandInServer.Conn conn, ExchangeController.SysMessageInfo r) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        ExchangeController.SysMessageReq.Builder res = ExchangeController.SysMessageReq.newBuilder();
        try {
            long start = format.parse(r.getStartTime()).getTime() / 1000;
            long end = format.parse(r.getEndTime()).getTime() / 1000;
            for (Notice n : notices) {
                if (n.time >= start && n.time <= end) {
                    res.addData(ExchangeController.SysMessageData.newBuilder().setId(Integer.toString(n.id))
                            .setTitle(n.title).setContent(n.content).setAuthor(n.author)
                            .setTime(format.format(new java.util.Date(n.time * 1000))));
                }
            }
            res.setStatus("SUCCESS").setMsg(res.getDataCount() + " 条系统消息");
        } catch (ParseException e) {
            res.setStatus("FAIL").setMsg("时间格式错误: " + r.getStartTime() + " / " + r.getEndTime());
        }
        conn.send(69, res.build());
    }

    /** Per span (0 today, 1 last 7 days, 2 last 30 days), currency and direction: each account's summed closing profit, largest first ("1" gains) or most negative first ("0" losses). */
    private ExchangeController.RankListRes ranks() {
        long now = now();
        long[] from = {LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond(), now - 7 * 86400L, now - 30 * 86400L};
        ExchangeController.RankListRes.Builder res = ExchangeController.RankListRes.newBuilder();
        for (int span = 0; span < 3; span++) {
            ExchangeController.RankDate.Builder date = ExchangeController.RankDate.newBuilder().setType(Integer.toString(span));
            for (int id = 1; id <= 4; id++) {
                final Map<String, Double> sums = new LinkedHashMap<String, Double>();
                for (Deal d : deals) {
                    if (d.msg.getOpen() == 1 && d.msg.getCurrencyID() == id && d.msg.getDealTime() >= from[span]) {
                        Double sum = sums.get(d.account);
                        sums.put(d.account, (sum == null ? 0 : sum) + d.msg.getProfit());
                    }
                }
                ExchangeController.RankCurrency.Builder currency = ExchangeController.RankCurrency.newBuilder().setCurrencyID(Integer.toString(id));
                for (int dir = 1; dir >= 0; dir--) {
                    final int sign = dir == 1 ? 1 : -1;
                    List<String> names = new ArrayList<String>();
                    for (Map.Entry<String, Double> e : sums.entrySet()) {
                        if (e.getValue() * sign > 0) {
                            names.add(e.getKey());
                        }
                    }
                    Collections.sort(names, new Comparator<String>() {
                        @Override
                        public int compare(String x, String y) {
                            return Double.compare(sums.get(y) * sign, sums.get(x) * sign);
                        }
                    });
                    ExchangeController.RankProfit.Builder profit = ExchangeController.RankProfit.newBuilder().setType(Integer.toString(dir));
                    for (String name : names) {
                        profit.addRank(ExchangeController.Rank.newBuilder().setName(name)
                                .setProfit(String.format(Locale.ROOT, "%.2f", round2(sums.get(name))))
                                .setOnLine(server.online(name) ? "1" : "0"));
                    }
                    currency.addRank(profit);
                }
                date.addRank(currency);
            }
            res.addRank(date);
        }
        return res.build();
    }
}
