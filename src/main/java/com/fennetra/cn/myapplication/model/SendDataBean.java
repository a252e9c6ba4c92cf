/*
 * Wraps one content string that is set in the constructor and has no setter.
 */
package com.fennetra.cn.myapplication.model;

public class SendDataBean {
    private String content;

    public SendDataBean(String content){
        this.content=content;
    }

    public String getContent() {
        return content;
    }
}
