/*
 * Mutable bean for one order, one String per field with a getter and setter each. Status, pay type
 * and times stay as the raw strings described below, with no parsing or checks here. The bean is
 * filled either by its setters or by fastjson through those same setters. It travels between
 * screens in serialized form.
 */
package com.zaldafen.nfc.model;

import java.io.Serializable;

/**
 * A recharge or service order. Built locally for a new order and parsed by fastjson from the order
 * replies. status_type: "0" unpaid, "1" paid, "2" cancelled; pay_type: "1" Alipay, "2" WeChat.
 * Times are "yyyy-MM-dd HH:mm:ss". Serializable because it travels as the "order" intent extra.
 */
public class Order implements Serializable {

    /**
     * A fixed serialVersionUID keeps an Order serialized into an intent readable on the receiving
     * side even after the class is rebuilt, as long as its fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String order_code;
    private String good_id;
    private String order_name;
    private String order_type;
    /**
     * Money and amount are both kept as strings, so any arithmetic or formatting must parse them
     * first.
     */
    private String money;
    private String amount;
    private String pay_type;
    /**
     * Compared as a string code, so callers test with equals("1") and not a number comparison. A
     * null status matches none of the codes.
     */
    private String status_type;
    private String create_time;
    /**
     * Stays null until the order is cancelled and the reply sets it. An unpaid or paid order has
     * no cancel time.
     */
    private String cancel_time;

    public String getOrder_code() {
        return order_code;
    }

    public void setOrder_code(String order_code) {
        this.order_code = order_code;
    }

    public String getGood_id() {
        return good_id;
    }

    public void setGood_id(String good_id) {
        this.good_id = good_id;
    }

    public String getOrder_name() {
        return order_name;
    }

    public void setOrder_name(String order_name) {
        this.order_name = order_name;
    }

    public String getOrder_type() {
        return order_type;
    }

    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public String getStatus_type() {
        return status_type;
    }

    public void setStatus_type(String status_type) {
        this.status_type = status_type;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getCancel_time() {
        return cancel_time;
    }

    public void setCancel_time(String cancel_time) {
        this.cancel_time = cancel_time;
    }

    @Override
    public String toString() {
        // Lists every field in declaration order. Unset fields print as "null".
        return "Order{" +
                "order_code='" + order_code + '\'' +
                ", good_id='" + good_id + '\'' +
                ", order_name='" + order_name + '\'' +
                ", order_type='" + order_type + '\'' +
                ", money='" + money + '\'' +
                ", amount='" + amount + '\'' +
                ", pay_type='" + pay_type + '\'' +
                ", status_type='" + status_type + '\'' +
                ", create_time='" + create_time + '\'' +
                ", cancel_time='" + cancel_time + '\'' +
                '}';
    }
}
