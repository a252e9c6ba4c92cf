/*
 * Builds a semicolon-separated request string from the stored user and stock ids and a chart-type
 * label. The ids come from the four-argument constructor or from the setters, and they must be set
 * before getStr2Server is called, or "null" is concatenated in their place.
 */
package com.fennetra.cn.myapplication.model;

public class KLineControler {
    private String userId;
    private String stockId;
    private String type;
    private String stockIp;
    private String stockPort;

    public KLineControler(){}
    public KLineControler(String userId, String stockId,String stockIp,String stockPort) {
        this.userId = userId;
        this.stockId = stockId;
        this.stockIp=stockIp;
        this.stockPort = stockPort;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setStockId(String stockId) {
        this.stockId = stockId;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Works from the label passed in, not from the type field, which this method never reads. An
     * empty label returns null, and a null label throws NullPointerException at isEmpty. "分时" and
     * any unlisted label also return null. Example: userId "u1", stockId "s9" and label "5分" give
     * 200;u1;YOUR_SERVER_KEY;s9;1;.
     */
    public String getStr2Server(String type){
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
