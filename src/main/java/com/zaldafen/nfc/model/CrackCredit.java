/*
 * Holds one court-enforcement entry as plain get/set pairs, with a toString that prints every
 * field. All fields are text, so dates are kept as the strings given, and a missing field stays
 * null.
 */
package com.zaldafen.nfc.model;

/**
 * One court-enforcement ("失信") record from the credit check reply.
 */
public class CrackCredit {

    /**
     * The case number, kept as the text given.
     */
    private String case_code;
    private String court_name;
    /**
     * Kept as a string, so comparing or sorting these dates works on the text, not on date values.
     */
    private String reg_date;
    private String publish_date;
    /**
     * The name recorded on the entry, as text.
     */
    private String iname;
    private String duty;

    public String getCase_code() {
        return case_code;
    }

    public void setCase_code(String case_code) {
        this.case_code = case_code;
    }

    public String getCourt_name() {
        return court_name;
    }

    public void setCourt_name(String court_name) {
        this.court_name = court_name;
    }

    public String getReg_date() {
        return reg_date;
    }

    public void setReg_date(String reg_date) {
        this.reg_date = reg_date;
    }

    public String getPublish_date() {
        return publish_date;
    }

    public void setPublish_date(String publish_date) {
        this.publish_date = publish_date;
    }

    public String getIname() {
        return iname;
    }

    public void setIname(String iname) {
        this.iname = iname;
    }

    public String getDuty() {
        return duty;
    }

    public void setDuty(String duty) {
        this.duty = duty;
    }

    @Override
    public String toString() {
        // Prints all six fields, and null ones appear as 'null'.
        return "CrackCredit{" +
                "case_code='" + case_code + '\'' +
                ", court_name='" + court_name + '\'' +
                ", reg_date='" + reg_date + '\'' +
                ", publish_date='" + publish_date + '\'' +
                ", iname='" + iname + '\'' +
                ", duty='" + duty + '\'' +
                '}';
    }
}
