/*
 * Plain holder for the wallet reply: the membership type, two balances and four per-verification
 * prices, all kept as strings with a getter and setter each. No arithmetic happens here.
 */
package com.zaldafen.nfc.model;

/**
 * Account balance and prices from the wallet reply. vip_type: "0" pay per read, "1" monthly,
 * "2" yearly. Money values are decimal strings.
 */
public class WalletInfo {

    /**
     * Compared as a string code. A null or unknown value matches none of the three documented
     * types.
     */
    private String vip_type;
    /**
     * Decimal balance as text, for example "12.50". Parse it, ideally with BigDecimal, before
     * adding to it or comparing it with a price.
     */
    private String wallet_money;
    private String red_packet_money;
    /**
     * The per-verification prices (this field and the next three) are separate decimal strings.
     * Each verification type reads its own field, and a missing one stays null.
     */
    private String verify2_money;
    private String verify3_money;
    private String verify4_money;
    private String id_name_face_verify_money;

    public String getVip_type() {
        return vip_type;
    }

    public void setVip_type(String vip_type) {
        this.vip_type = vip_type;
    }

    public String getWallet_money() {
        return wallet_money;
    }

    public void setWallet_money(String wallet_money) {
        this.wallet_money = wallet_money;
    }

    public String getRed_packet_money() {
        return red_packet_money;
    }

    public void setRed_packet_money(String red_packet_money) {
        this.red_packet_money = red_packet_money;
    }

    public String getVerify2_money() {
        return verify2_money;
    }

    public void setVerify2_money(String verify2_money) {
        this.verify2_money = verify2_money;
    }

    public String getVerify3_money() {
        return verify3_money;
    }

    public void setVerify3_money(String verify3_money) {
        this.verify3_money = verify3_money;
    }

    public String getVerify4_money() {
        return verify4_money;
    }

    public void setVerify4_money(String verify4_money) {
        this.verify4_money = verify4_money;
    }

    public String getId_name_face_verify_money() {
        return id_name_face_verify_money;
    }

    public void setId_name_face_verify_money(String id_name_face_verify_money) {
        this.id_name_face_verify_money = id_name_face_verify_money;
    }

    @Override
    public String toString() {
        // Prints every field, and unset values show as "null".
        return "WalletInfo{" +
                "vip_type='" + vip_type + '\'' +
                ", wallet_money='" + wallet_money + '\'' +
                ", red_packet_money='" + red_packet_money + '\'' +
                ", verify2_money='" + verify2_money + '\'' +
                ", verify3_money='" + verify3_money + '\'' +
                ", verify4_money='" + verify4_money + '\'' +
                ", id_name_face_verify_money='" + id_name_face_verify_money + '\'' +
                '}';
    }
}
