/*
 * Holds one follow order as received from the server, with all server fields fixed at construction
 * and only the list flag type changeable afterwards.
 */
package com.fennetra.cn.myapplication.model;

/**
 * One follow order as the server sends it in FollowInfo. type is for the list only: 1 marks the
 * row whose update/delete bar is shown.
 */
public class FollowOrderBean {
    private int id;
    private String userCodeNum;
    private int contractID;
    private int multiple;
    private int direction;
    private double price;
    /**
     * Not a constructor argument, so it is 0 for each newly built order until the list calls
     * setType(1).
     */
    private int type;

    public FollowOrderBean(int id, String userCodeNum, int contractID, int multiple, int direction, double price) {
        this.id = id;
        this.userCodeNum = userCodeNum;
        this.contractID = contractID;
        this.multiple = multiple;
        this.direction = direction;
        this.price = price;
    }

    public int getId() {
        return id;
    }

    public String getUserCodeNum() {
        return userCodeNum;
    }

    public int getContractID() {
        return contractID;
    }

    public int getMultiple() {
        return multiple;
    }

    public int getDirection() {
        return direction;
    }

    public double getPrice() {
        return price;
    }

    public int getType() {
        return type;
    }

    /**
     * Nothing here clears other rows, so the caller must reset the old row when the bar moves.
     */
    public void setType(int type) {
        this.type = type;
    }
}
