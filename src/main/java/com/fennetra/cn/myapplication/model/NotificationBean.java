/*
 * Holds one notice as five strings set once in the constructor and read through getters.
 */
package com.fennetra.cn.myapplication.model;

/**
 * One system notice. A list of these is saved as JSON (Gson) under Constant.NOTIFY_DATA, so the
 * field names are the JSON keys.
 */
public class NotificationBean {
    /**
     * Renaming any field renames its JSON key, so notices saved earlier read back with null in
     * that field.
     */
    private String id;
    private String title;
    private String content;
    private String author;
    /**
     * Kept as text exactly as received, not parsed into a date.
     */
    private String time;

    public NotificationBean(String id, String title, String content, String author, String time) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.author = author;
        this.time = time;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getAuthor() {
        return author;
    }

    public String getTime() {
        return time;
    }
}
