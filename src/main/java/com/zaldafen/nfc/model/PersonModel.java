/*
 * Row type for the PersonModel table, mapped through xUtils column annotations, with one getter
 * and setter per column. saveBindingId keeps personcode as the practical key: it finds an existing
 * row by card number before choosing between insert and update, so repeated reads of the same card
 * refresh one row. deleteData removes the row this object maps to. Both report failure as false
 * and do not throw.
 */
package com.zaldafen.nfc.model;

import java.io.Serializable;

import org.xutils.DbManager;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.ex.DbException;

/**
 * A person known from an ID card read (or from the server's person list), stored in table
 * PersonModel of nfc.db and looked up by personcode (the ID number). is_black marks the blacklist;
 * is_download/is_register/is_success/retry_num track face registration; updateDate is the server's
 * "yyyy-MM-dd HH:mm:ss" time and update_time the same in milliseconds. Serializable because it
 * travels as the "personModel" intent extra.
 */
@Table(name = "PersonModel")
public class PersonModel implements Serializable {

    /**
     * Fixed so that a PersonModel serialized into an intent by one build can be read back by the
     * receiving screen.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The generated primary key. The int default 0 means "not stored yet", and saveBindingId
     * relies on that value to choose between inserting and updating.
     */
    @Column(name = "id", isId = true, autoGen = true)
    private int id;

    /**
     * Not declared unique on the table. One row per card number is kept only by the lookup in
     * saveBindingId, so rows written another way can repeat a personcode.
     */
    @Column(name = "personcode")
    private String personcode;

    @Column(name = "name")
    private String name;

    @Column(name = "sex")
    private String sex;

    @Column(name = "nation")
    private String nation;

    @Column(name = "birth")
    private String birth;

    @Column(name = "address")
    private String address;

    @Column(name = "authority")
    private String authority;

    @Column(name = "endDate")
    private String endDate;

    @Column(name = "validthrough")
    private String validthrough;

    @Column(name = "sceneimage")
    private String sceneimage;

    @Column(name = "phone")
    private String phone;

    @Column(name = "bankType")
    private String bankType;

    @Column(name = "bankCard")
    private String bankCard;

    @Column(name = "memo2")
    private String memo2;

    /**
     * These flags are primitives, so a newly built person starts with all four false until set.
     */
    @Column(name = "is_black")
    private boolean is_black;

    @Column(name = "is_download")
    private boolean is_download;

    @Column(name = "is_register")
    private boolean is_register;

    @Column(name = "is_success")
    private boolean is_success;

    /**
     * A count of registration attempts. It starts at 0, and nothing in this class raises it.
     */
    @Column(name = "retry_num")
    private int retry_num;

    @Column(name = "updateDate")
    private String updateDate;

    /**
     * The same moment as updateDate, in epoch milliseconds, which makes it convenient for numeric
     * comparison and sorting.
     */
    @Column(name = "update_time")
    private long update_time;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPersoncode() {
        return personcode;
    }

    public void setPersoncode(String personcode) {
        this.personcode = personcode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getNation() {
        return nation;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAuthority() {
        return authority;
    }

    public void setAuthority(String authority) {
        this.authority = authority;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getValidthrough() {
        return validthrough;
    }

    public void setValidthrough(String validthrough) {
        this.validthrough = validthrough;
    }

    public String getSceneimage() {
        return sceneimage;
    }

    public void setSceneimage(String sceneimage) {
        this.sceneimage = sceneimage;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getBankType() {
        return bankType;
    }

    public void setBankType(String bankType) {
        this.bankType = bankType;
    }

    public String getBankCard() {
        return bankCard;
    }

    public void setBankCard(String bankCard) {
        this.bankCard = bankCard;
    }

    public String getMemo2() {
        return memo2;
    }

    public void setMemo2(String memo2) {
        this.memo2 = memo2;
    }

    public boolean isIs_black() {
        return is_black;
    }

    public void setIs_black(boolean is_black) {
        this.is_black = is_black;
    }

    public boolean isIs_download() {
        return is_download;
    }

    public void setIs_download(boolean is_download) {
        this.is_download = is_download;
    }

    public boolean isIs_register() {
        return is_register;
    }

    public void setIs_register(boolean is_register) {
        this.is_register = is_register;
    }

    public boolean isIs_success() {
        return is_success;
    }

    public void setIs_success(boolean is_success) {
        this.is_success = is_success;
    }

    public int getRetry_num() {
        return retry_num;
    }

    public void setRetry_num(int retry_num) {
        this.retry_num = retry_num;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public long getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }

    /**
     * Saves this person. A person is identified by personcode: when this object has no id yet and
     * a row with the same personcode exists, that row is updated, so one card number keeps one row.
     * Otherwise a new row is inserted and its generated id set on this object.
     */
    public boolean saveBindingId(DbManager db) {
        // Upsert by card number. Example: a new object with id 0 and personcode P, while row 7
        // already holds P: id becomes 7 and row 7 is overwritten. If no row holds P, a new row is
        // inserted and id takes its generated value.
        try {
            // The lookup runs only for an unsaved object. An object that already has an id keeps
            // it and updates that row even if its personcode changed. With a null personcode the
            // lookup is skipped and a new row is inserted.
            if (id == 0 && personcode != null) {
                // findFirst gives null when nothing matches. If duplicate rows share the
                // personcode, whichever row the query returns first is the one that gets updated.
                PersonModel saved = db.selector(PersonModel.class).where("personcode", "=", personcode).findFirst();
                if (saved != null) {
                    // Taking over the stored row's id makes the update below write this object's
                    // fields over that row instead of adding a second one.
                    id = saved.getId();
                }
            }
            // Reached only when no stored row matched, or personcode was null. The insert also
            // writes the generated id back onto this object.
            if (id == 0) {
                return db.saveBindingId(this);
            }
            // Returns true once the update runs without a DbException.
            db.update(this);
            return true;
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Removes the row this object maps to. Returns false only when the library throws DbException.
     */
    public boolean deleteData(DbManager db) {
        try {
            db.delete(this);
            return true;
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public String toString() {
        // Prints every column, including the flags and both time fields.
        return "PersonModel{" +
                "id=" + id +
                ", personcode='" + personcode + '\'' +
                ", name='" + name + '\'' +
                ", sex='" + sex + '\'' +
                ", nation='" + nation + '\'' +
                ", birth='" + birth + '\'' +
                ", address='" + address + '\'' +
                ", authority='" + authority + '\'' +
                ", endDate='" + endDate + '\'' +
                ", validthrough='" + validthrough + '\'' +
                ", sceneimage='" + sceneimage + '\'' +
                ", phone='" + phone + '\'' +
                ", bankType='" + bankType + '\'' +
                ", bankCard='" + bankCard + '\'' +
                ", memo2='" + memo2 + '\'' +
                ", is_black=" + is_black +
                ", is_download=" + is_download +
                ", is_register=" + is_register +
                ", is_success=" + is_success +
                ", retry_num=" + retry_num +
                ", updateDate='" + updateDate + '\'' +
                ", update_time=" + update_time +
                '}';
    }
}
