/*
 * Holds a stock id and a user id, reads the device clock once at construction, and builds a
 * semicolon-separated request string from a chart-type label. The date and time split is fixed
 * when the object is created and is not refreshed later.
 */
package com.fennetra.cn.myapplication.model;

import java.text.SimpleDateFormat;

public class MLineControler {
    private String userId;
    private String stockId;
    private String content;
    private String currDate;
    public final String mYearMonthDay[];
    public MLineControler(String stockId,String userId) {
        this.stockId = stockId;
        this.userId = userId;
        //获取当前时间yyyy-MM-dd HH:mm:ss 分割
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
        // Formats the current time in the device's default time zone. The pattern contains exactly
        // one space, so the split below always yields two entries: the yyyy-MM-dd date at index 0
        // and the HH:mm:ss time at index 1.
        currDate = df.format(System.currentTimeMillis());
        mYearMonthDay=currDate.split(" ");
    }



    /**
     * An empty label gives null, and a null label throws NullPointerException at isEmpty. "日k",
     * "1分", "5分", "30分" and "60分" append the codes 7, 0, 1, 3 and 4 after the stock id. "分时" and
     * any other label give null.
     */
    public String getMLine2Server(String type){
        String content=null;

        if (type.isEmpty()){
            return null;
        }
        switch (type){
            case "分时":
                break;
            case "日k":
                content = "200;"+userId+";YOUR_SERVER_KEY;"+stockId+";7;";
                break;
            case "1分":
                content = "200;"+userId+";YOUR_SERVER_KEY;"+stockId+";0;";
                break;
            case "5分":
                content = "200;"+userId+";YOUR_SERVER_KEY;"+stockId+";1;";
                break;
            case "30分":
                content = "200;"+userId+";YOUR_SERVER_KEY;"+stockId+";3;";
                break;
            case "60分":
                content = "200;"+userId+";YOUR_SERVER_KEY;"+stockId+";4;";
                break;
        }
        return content;
    }
}
