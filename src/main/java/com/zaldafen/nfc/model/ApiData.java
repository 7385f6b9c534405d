/*
 * Holds one verification history entry as plain get/set pairs whose snake_case names match the
 * field names, with a toString that prints every field. Which identity fields are filled depends
 * on type_id, and api_result can only be read once type_id and is_success are known.
 */
package com.zaldafen.nfc.model;

/**
 * One verification request in the history. type_id: 0 id+name, 1 +phone, 2 +bank card,
 * 3 id+name+face (api_result is a score when is_success is 1), 4 platform query (api_result is JSON).
 */
public class ApiData {

    /**
     * Kept as text even though it is an id, so it is compared as a string, not a number.
     */
    private String id;
    private String id_card;
    private String name;
    /**
     * Filled for bank-card checks (type_id 2); for other types it may be absent.
     */
    private String bank_id;
    private String phone;
    /**
     * An int, so a missing value is read as 0, which is the id+name check.
     */
    private int type_id;
    /**
     * Raw text whose format depends on type_id, such as a score for type 3 or a JSON string for
     * type 4.
     */
    private String api_result;
    /**
     * An int flag; it defaults to 0 when absent, and type 3 reads api_result as a score only when
     * this is 1.
     */
    private int is_success;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId_card() {
        return id_card;
    }

    public void setId_card(String id_card) {
        this.id_card = id_card;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBank_id() {
        return bank_id;
    }

    public void setBank_id(String bank_id) {
        this.bank_id = bank_id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getType_id() {
        return type_id;
    }

    public void setType_id(int type_id) {
        this.type_id = type_id;
    }

    public String getApi_result() {
        return api_result;
    }

    public void setApi_result(String api_result) {
        this.api_result = api_result;
    }

    public int getIs_success() {
        return is_success;
    }

    public void setIs_success(int is_success) {
        this.is_success = is_success;
    }

    @Override
    public String toString() {
        // Prints all eight fields, including the ID card, name, bank number and phone, so its
        // output holds personal data.
        return "ApiData{" +
                "id='" + id + '\'' +
                ", id_card='" + id_card + '\'' +
                ", name='" + name + '\'' +
                ", bank_id='" + bank_id + '\'' +
                ", phone='" + phone + '\'' +
                ", type_id=" + type_id +
                ", api_result='" + api_result + '\'' +
                ", is_success=" + is_success +
                '}';
    }
}
