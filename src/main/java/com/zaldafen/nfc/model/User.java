/*
 * Mutable bean for the signed-in user, with one getter and setter per JSON property. fastjson
 * fills it through the setters. A property missing from a reply leaves the field at its default:
 * null for strings, 0 for gender.
 */
package com.zaldafen.nfc.model;

/**
 * The logged-in user. Parsed by fastjson from the login and user-info replies (JSON keys are the
 * property names) and kept in the local key/value store through BaseInfo.
 */
public class User {

    private String id;
    private String phone;
    /**
     * The session token from the login reply. This class only stores it; it is not checked or
     * refreshed here.
     */
    private String token;
    private String name;
    private String head_img;
    private String nation;
    private String personcode;
    /**
     * Gender is a number, not a string like the other fields, so a reply without it reads as 0.
     */
    private int gender;
    /**
     * Stored as the text the reply carries. Its format is not checked here.
     */
    private String bluetooth_mac;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHead_img() {
        return head_img;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public String getNation() {
        return nation;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public String getPersoncode() {
        return personcode;
    }

    public void setPersoncode(String personcode) {
        this.personcode = personcode;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getBluetooth_mac() {
        return bluetooth_mac;
    }

    public void setBluetooth_mac(String bluetooth_mac) {
        this.bluetooth_mac = bluetooth_mac;
    }

    @Override
    public String toString() {
        // Prints every field, the token included, and a null field shows as "null".
        return "User{" +
                "id='" + id + '\'' +
                ", phone='" + phone + '\'' +
                ", token='" + token + '\'' +
                ", name='" + name + '\'' +
                ", head_img='" + head_img + '\'' +
                ", nation='" + nation + '\'' +
                ", personcode='" + personcode + '\'' +
                ", gender=" + gender +
                ", bluetooth_mac='" + bluetooth_mac + '\'' +
                '}';
    }
}
