/*
 * Plain data holder for one recharge entry: order code, name, amount of money, pay type and
 * creation time, all kept as strings with a getter and setter each.
 */
package com.zaldafen.nfc.model;

/**
 * One paid recharge in the recharge history.
 */
public class Recharge {

    private String order_code;
    private String order_name;
    /**
     * The amount stays a string, so it must be parsed before it is summed or compared.
     */
    private String money;
    /**
     * Kept as the raw code string from the reply. Nothing here maps it to a payment method name.
     */
    private String pay_type;
    private String create_time;

    public String getOrder_code() {
        return order_code;
    }

    public void setOrder_code(String order_code) {
        this.order_code = order_code;
    }

    public String getOrder_name() {
        return order_name;
    }

    public void setOrder_name(String order_name) {
        this.order_name = order_name;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    @Override
    public String toString() {
        // Prints all five fields, and a null field shows as "null".
        return "Recharge{" +
                "order_code='" + order_code + '\'' +
                ", order_name='" + order_name + '\'' +
                ", money='" + money + '\'' +
                ", pay_type='" + pay_type + '\'' +
                ", create_time='" + create_time + '\'' +
                '}';
    }
}
