package com.base.model;

/**
 * One bank in the bank picker: an icon (anything Glide can load, such as a drawable id or a URL)
 * and the bank's name.
 */
public class BankBean {

    public Object bankIcon;
    public String bankName;

    /**
     * Both fields stay null until they are assigned.
     */
    public BankBean() {
    }

    public BankBean(Object bankIcon, String bankName) {
        this.bankIcon = bankIcon;
        this.bankName = bankName;
    }
}
