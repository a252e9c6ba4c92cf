/*
 * Holds one product's quote, fee and price-limit data and passes it between Android components as
 * a Parcelable. writeToParcel packs the values into a Bundle under string keys.
 * CREATOR.createFromParcel builds a bean with the no-argument constructor and fills it from those
 * same keys through the setters, so the two key lists must be changed together. Identity rests
 * only on stockCode: equals and hashCode both look at the code alone, so hash-based collections
 * treat beans with equal codes as one entry. The contract map and the product type are never put
 * in the parcel.
 */
package com.fennetra.cn.myapplication.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Map;

public class StockBean implements Parcelable {
    private String stockCode;           // 股票代码
    private int stockId;                // 股票交易ID
    private String stockName;           // 股票名称
    private String stock_market_name;   // 股票市场名称:上海证券交易所等
    private double stock_curr_price;    // 股票现价
    private double stock_up_down;       // 股票涨跌
    private String stock_up_down_per;   // 股票涨跌百分比
    private double min_flux;            // 股票跳动点
    private double up_stop_price;       // 股票涨停价
    private double down_stop_price;     // 股票跌停价
    private double stock_yesterday_settled; // 股票昨日结算价
    private int stock_multiplier;       // 股票交易乘数
    private double buy_in_fee;          // 买进手续费
    private double sell_out_fee;        // 卖出手续费
    private int newTimeStamp;                  // 实时数据时间戳
    private double preClosePrice;       // 昨收盘价
    private double openPrice;           // 今开盘价
    private double closePrice;          // 今收盘价
    private double highPrice;           // 今最高价
    private double lowPrice;            // 今最低价
    private double lastPrice;           // 最新成交价
    private double volume;                 // 最新成交量
    private int currencyId;             //货币Id
    private double lastQty;             //最新成交量
    private double buyOnePrice;         //买一价
    private double buyOneNum;           //买一量
    private double sellOnePrice;        //卖一价
    private double sellOneNum;          //卖一量
    private int type;                   //产品类型
    /**
     * Only setMap fills this. Neither constructor sets it, so it is null until setMap is called.
     */
    private Map<String, Double> map;    //旗下合约

    /**
     * Returns the stored map itself, not a copy, so changes made through the result show up in
     * this bean. It may be null.
     */
    public Map<String, Double> getMap() {
        return map;
    }

    public void setMap(Map<String, Double> map) {
        this.map = map;
    }

    /**
     * Leaves every field at its Java default: null for the strings and the map, 0 for the numbers.
     * CREATOR starts from this constructor and then fills fields through the setters.
     */
    public StockBean() {
        super();
    }

    /**
     * Sets every field except type and map, which stay 0 and null. The parameter order differs
     * from the field declaration order; for example, stock_yesterday_settled comes before the fees
     * here. Many neighbouring parameters share a numeric type, so arguments passed out of order
     * still compile and fill the wrong fields.
     */
    public StockBean(String stockCode, int stockId, String stockName, String stock_market_name, double stock_curr_price, double stock_up_down, String stock_up_down_per, double stock_yesterday_settled, int stock_multiplier, int buy_in_fee, int sell_out_fee, double up_stop_price, double down_stop_price, double min_flux, int newTimeStamp, double volume, double preClosePrice, double openPrice, double closePrice, double highPrice, double lowPrice, double lastPrice, int currencyId, double lastQty, double buyOnePrice, double buyOneNum, double sellOnePrice, double sellOneNum) {
        this.stockCode = stockCode;
        this.stockId = stockId;
        this.stockName = stockName;
        this.stock_market_name = stock_market_name;
        this.stock_curr_price = stock_curr_price;
        this.stock_up_down = stock_up_down;
        this.stock_up_down_per = stock_up_down_per;
        this.stock_yesterday_settled = stock_yesterday_settled;
        this.stock_multiplier = stock_multiplier;
        this.buy_in_fee = buy_in_fee;
        this.sell_out_fee = sell_out_fee;
        this.up_stop_price = up_stop_price;
        this.down_stop_price = down_stop_price;
        this.min_flux = min_flux;
        this.newTimeStamp = newTimeStamp;
        this.volume = volume;
        this.preClosePrice = preClosePrice;
        this.openPrice = openPrice;
        this.closePrice = closePrice;
        this.highPrice = highPrice;
        this.lowPrice = lowPrice;
        this.lastPrice = lastPrice;
        this.currencyId = currencyId;
        this.lastQty = lastQty;
        this.buyOnePrice = buyOnePrice;
        this.buyOneNum = buyOneNum;
        this.sellOnePrice = sellOnePrice;
        this.sellOneNum = sellOneNum;
    }

    protected StockBean(Parcel in) {
        stockCode = in.readString();
        stockId = in.readInt();
        stockName = in.readString();
        stock_market_name = in.readString();
        stock_curr_price = in.readDouble();
        stock_up_down = in.readDouble();
        stock_up_down_per = in.readString();
        up_stop_price = in.readDouble();
        down_stop_price = in.readDouble();
        min_flux = in.readDouble();
        newTimeStamp = in.readInt();
        volume = in.readInt();
        preClosePrice = in.readDouble();
        openPrice = in.readDouble();
        closePrice = in.readDouble();
        highPrice = in.readDouble();
        lowPrice = in.readDouble();
        lastPrice = in.readDouble();
        currencyId = in.readInt();
        lastQty = in.readDouble();
        buyOnePrice = in.readDouble();
        buyOneNum = in.readDouble();
        sellOnePrice = in.readDouble();
        sellOneNum = in.readDouble();

    }

    public double getMin_flux() {
        return min_flux;
    }

    public void setMin_flux(double min_flux) {
        this.min_flux = min_flux;
    }

    public double getUp_stop_price() {
        return up_stop_price;
    }

    public void setUp_stop_price(double up_stop_price) {
        this.up_stop_price = up_stop_price;
    }

    public double getDown_stop_price() {
        return down_stop_price;
    }

    public void setDown_stop_price(double down_stop_price) {
        this.down_stop_price = down_stop_price;
    }

    public int getStockId() {
        return stockId;
    }

    public void setStockId(int stockId) {
        this.stockId = stockId;
    }

    public int getStock_multiplier() {
        return stock_multiplier;
    }

    public void setStock_multiplier(int stock_multiplier) {
        this.stock_multiplier = stock_multiplier;
    }

    public double getBuy_in_fee() {
        return buy_in_fee;
    }

    public void setBuy_in_fee(double buy_in_fee) {
        this.buy_in_fee = buy_in_fee;
    }

    public double getSell_out_fee() {
        return sell_out_fee;
    }

    public void setSell_out_fee(double sell_out_fee) {
        this.sell_out_fee = sell_out_fee;
    }

    public double getStock_yesterday_settled() {
        return stock_yesterday_settled;
    }

    public void setStock_yesterday_settled(double stock_yesterday_settled) {
        this.stock_yesterday_settled = stock_yesterday_settled;
    }

    public double getPreClosePrice() {
        return preClosePrice;
    }

    public void setPreClosePrice(double preClosePrice) {
        this.preClosePrice = preClosePrice;
    }


    /**
     * type is not a parameter of the full constructor and is not written to the parcel, so only
     * this setter gives it a value.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getStockCode() {
        return stockCode;
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    public String getStockName() {
        return stockName;
    }

    public void setStockName(String stockName) {
        this.stockName = stockName;
    }

    public String getStock_market_name() {
        return stock_market_name;
    }

    public void setStock_market_name(String stock_market_name) {
        this.stock_market_name = stock_market_name;
    }

    public double getStock_curr_price() {
        return stock_curr_price;
    }

    public void setStock_curr_price(double stock_curr_price) {
        this.stock_curr_price = stock_curr_price;
    }

    public double getStock_up_down() {
        return stock_up_down;
    }

    public void setStock_up_down(double stock_up_down) {
        this.stock_up_down = stock_up_down;
    }

    /**
     * The percentage is stored as text exactly as set. Nothing in this class derives it from
     * stock_up_down or from the prices.
     */
    public String getStock_up_down_per() {
        return stock_up_down_per;
    }

    public void setStock_up_down_per(String stock_up_down_per) {
        this.stock_up_down_per = stock_up_down_per;
    }


    public int getNewTimeStamp() {
        return newTimeStamp;
    }

    public void setNewTimeStamp(int newTimeStamp) {
        this.newTimeStamp = newTimeStamp;
    }

    public double getVolume() {
        return volume;
    }

    public void setVolume(double volume) {
        this.volume = volume;
    }

    public double getOpenPrice() {
        return openPrice;
    }

    public void setOpenPrice(double openPrice) {
        this.openPrice = openPrice;
    }

    public double getClosePrice() {
        return closePrice;
    }

    public void setClosePrice(double closePrice) {
        this.closePrice = closePrice;
    }

    public double getHighPrice() {
        return highPrice;
    }

    public void setHighPrice(double highPrice) {
        this.highPrice = highPrice;
    }

    public double getLowPrice() {
        return lowPrice;
    }

    public void setLowPrice(double lowPrice) {
        this.lowPrice = lowPrice;
    }

    public double getLastPrice() {
        return lastPrice;
    }

    public void setLastPrice(double lastPrice) {
        this.lastPrice = lastPrice;
    }

    public int getCurrencyId() {
        return currencyId;
    }

    public void setCurrencyId(int currencyId) {
        this.currencyId = currencyId;
    }

    public double getLastQty() {
        return lastQty;
    }

    public void setLastQty(double lastQty) {
        this.lastQty = lastQty;
    }

    public double getBuyOnePrice() {
        return buyOnePrice;
    }

    public void setBuyOnePrice(double buyOnePrice) {
        this.buyOnePrice = buyOnePrice;
    }

    public double getBuyOneNum() {
        return buyOneNum;
    }

    public void setBuyOneNum(double buyOneNum) {
        this.buyOneNum = buyOneNum;
    }

    public double getSellOnePrice() {
        return sellOnePrice;
    }

    public void setSellOnePrice(double sellOnePrice) {
        this.sellOnePrice = sellOnePrice;
    }

    public double getSellOneNum() {
        return sellOneNum;
    }

    public void setSellOneNum(double sellOneNum) {
        this.sellOneNum = sellOneNum;
    }

    /**
     * Equality depends only on stockCode. Two beans with the same code but different prices are
     * equal, so List.indexOf or remove finds a bean by its code alone.
     */
    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (this == obj) {
            result = true;
            return result;
        }

        // instanceof is false for null and for any other class, so both cases leave result false.
        // An instance of a subclass passes the check and is compared by its code.
        if (obj instanceof StockBean) {
            StockBean other = (StockBean) obj;
            // Two null codes are equal; a null code and a non-null one are not.
            result = TextUtils.equals(this.stockCode, other.stockCode);
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Uses only the stock code, as equals does; a null code counts as 0. The product may wrap
        // around in int arithmetic.
        return ((this.stockCode == null ? 0 : this.stockCode.hashCode()) + 84) * 12;
    }

    /**
     * The bundle holds only strings and numbers and no file descriptors, so no content flags are
     * reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Puts 27 values into one Bundle keyed by name, so the read side does not depend on the order
     * of these puts. stock_yesterday_settled, type and map are left out, so a bean rebuilt by
     * CREATOR holds 0, 0 and null for them. The flags argument is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Bundle bundle = new Bundle();
        bundle.putString("stockCode", getStockCode());
        bundle.putInt("stockId", getStockId());
        bundle.putString("stockName", getStockName());
        bundle.putString("stock_market_name", getStock_market_name());
        bundle.putDouble("stock_curr_price", getStock_curr_price());
        bundle.putDouble("stock_up_down", getStock_up_down());
        bundle.putString("stock_up_down_per", getStock_up_down_per());
        bundle.putInt("stock_multiplier", getStock_multiplier());
        bundle.putDouble("buy_in_fee", getBuy_in_fee());
        bundle.putDouble("sell_out_fee", getSell_out_fee());
        bundle.putDouble("up_stop_price", getUp_stop_price());
        bundle.putDouble("down_stop_price", getDown_stop_price());
        bundle.putDouble("min_flux", getMin_flux());
        // This key is spelled newTimestamp, with a lower-case s, and CREATOR reads the same
        // spelling. A change to one must be matched in the other.
        bundle.putInt("newTimestamp", getNewTimeStamp());
        bundle.putDouble("volume", getVolume());
        bundle.putDouble("preClosePrice", getPreClosePrice());
        bundle.putDouble("openPrice", getOpenPrice());
        bundle.putDouble("closePrice", getClosePrice());
        bundle.putDouble("highPrice", getHighPrice());
        bundle.putDouble("lowPrice", getLowPrice());
        bundle.putDouble("lastPrice", getLastPrice());
        bundle.putInt("currencyId", getCurrencyId());
        bundle.putDouble("lastQty", getLastQty());
        bundle.putDouble("buyOnePrice", getBuyOnePrice());
        bundle.putDouble("buyOneNum", getBuyOneNum());
        bundle.putDouble("sellOnePrice", getSellOnePrice());
        bundle.putDouble("sellOneNum", getSellOneNum());
        // The whole bundle goes into the parcel as a single entry, which createFromParcel reads
        // back with readBundle.
        dest.writeBundle(bundle);
    }

    /**
     * Bundle getters return null for a missing string key and 0 for a missing int or double key. A
     * bundle without one of these keys therefore gives a default value, not an error.
     */
    public static final Creator<StockBean> CREATOR = new Creator<StockBean>() {
        @Override
        public StockBean createFromParcel(Parcel in) {
            Bundle bundle = in.readBundle();
            // Starts from the no-argument constructor, so any field not read below keeps its
            // default.
            StockBean stockBean = new StockBean();
            stockBean.setStockCode(bundle.getString("stockCode"));
            stockBean.setStockId(bundle.getInt("stockId"));
            stockBean.setStockName(bundle.getString("stockName"));
            stockBean.setStock_market_name(bundle.getString("stock_market_name"));
            stockBean.setStock_curr_price(bundle.getDouble("stock_curr_price"));
            stockBean.setStock_up_down(bundle.getDouble("stock_up_down"));
            stockBean.setStock_up_down_per(bundle.getString("stock_up_down_per"));
            stockBean.setStock_multiplier(bundle.getInt("stock_multiplier"));
            stockBean.setBuy_in_fee(bundle.getDouble("buy_in_fee"));
            stockBean.setSell_out_fee(bundle.getDouble("sell_out_fee"));
            stockBean.setUp_stop_price(bundle.getDouble("up_stop_price"));
            stockBean.setDown_stop_price(bundle.getDouble("down_stop_price"));
            stockBean.setMin_flux(bundle.getDouble("min_flux"));
            // Must use the same newTimestamp spelling that writeToParcel uses, or the timestamp
            // always reads as 0.
            stockBean.setNewTimeStamp(bundle.getInt("newTimestamp"));
            stockBean.setVolume(bundle.getDouble("volume"));
            stockBean.setPreClosePrice(bundle.getDouble("preClosePrice"));
            stockBean.setOpenPrice(bundle.getDouble("openPrice"));
            stockBean.setClosePrice(bundle.getDouble("closePrice"));
            stockBean.setHighPrice(bundle.getDouble("highPrice"));
            stockBean.setLowPrice(bundle.getDouble("lowPrice"));
            stockBean.setLastPrice(bundle.getDouble("lastPrice"));
            stockBean.setCurrencyId(bundle.getInt("currencyId"));
            stockBean.setLastQty(bundle.getDouble("lastQty"));
            stockBean.setBuyOnePrice(bundle.getDouble("buyOnePrice"));
            stockBean.setBuyOneNum(bundle.getDouble("buyOneNum"));
            stockBean.setSellOnePrice(bundle.getDouble("sellOnePrice"));
            stockBean.setSellOneNum(bundle.getDouble("sellOneNum"));
            return stockBean;
        }

        // Lets the platform allocate a typed array when unparcelling several beans. Every slot
        // starts as null.
        @Override
        public StockBean[] newArray(int size) {
            return new StockBean[size];
        }
    };
}
