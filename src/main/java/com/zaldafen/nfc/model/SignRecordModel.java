/*
 * Row type for the SignRecordModel table, mapped through xUtils column annotations, with one
 * getter and setter per column. saveBindingId inserts a new object or updates one that already has
 * an id. deleteData removes the row. Both return false instead of throwing on a DbException.
 */
package com.zaldafen.nfc.model;

import org.xutils.DbManager;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.ex.DbException;

/**
 * One card read ("刷卡记录"), stored in table SignRecordModel of nfc.db. reporttime is the read time
 * in milliseconds as text; is_upload false marks a record not yet uploaded; is_black records that the
 * person was on the blacklist at read time.
 */
@Table(name = "SignRecordModel")
public class SignRecordModel {

    /**
     * The generated primary key. The default 0 marks an unsaved record, and saveBindingId branches
     * on it.
     */
    @Column(name = "id", isId = true, autoGen = true)
    private int id;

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

    /**
     * Kept as text, so sorting or comparing records by time needs Long.parseLong first. A plain
     * string comparison only agrees with numeric order while all values have the same number of
     * digits.
     */
    @Column(name = "reporttime")
    private String reporttime;

    @Column(name = "sceneimage")
    private String sceneimage;

    @Column(name = "fileimage")
    private String fileimage;

    @Column(name = "is_black")
    private boolean is_black;

    /**
     * A primitive boolean, so a freshly built record counts as not uploaded until
     * setIs_upload(true) is called.
     */
    @Column(name = "is_upload")
    private boolean is_upload;

    /**
     * A primitive int that defaults to 0 when never set.
     */
    @Column(name = "type")
    private int type;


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

    public String getReporttime() {
        return reporttime;
    }

    public void setReporttime(String reporttime) {
        this.reporttime = reporttime;
    }

    public String getSceneimage() {
        return sceneimage;
    }

    public void setSceneimage(String sceneimage) {
        this.sceneimage = sceneimage;
    }

    public String getFileimage() {
        return fileimage;
    }

    public void setFileimage(String fileimage) {
        this.fileimage = fileimage;
    }

    public boolean isIs_black() {
        return is_black;
    }

    public void setIs_black(boolean is_black) {
        this.is_black = is_black;
    }

    public boolean isIs_upload() {
        return is_upload;
    }

    public void setIs_upload(boolean is_upload) {
        this.is_upload = is_upload;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Inserts a new row and sets the generated id on this object; an object that already has an
     * id (it was read from or saved to the table before) updates its row instead.
     */
    public boolean saveBindingId(DbManager db) {
        // Unlike PersonModel there is no lookup by personcode, so every unsaved record becomes a
        // new row. Many rows for one person are expected, one per read.
        try {
            if (id == 0) {
                // Inserts the record and writes the generated id back, so a later call on the same
                // object updates instead of inserting again.
                return db.saveBindingId(this);
            }
            db.update(this);
            return true;
        } catch (DbException e) {
            // Only DbException is turned into false. Other runtime exceptions propagate to the
            // caller.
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
        // Prints every column, and unset strings show as "null".
        return "SignRecordModel{" +
                "id=" + id +
                ", personcode='" + personcode + '\'' +
                ", name='" + name + '\'' +
                ", sex='" + sex + '\'' +
                ", nation='" + nation + '\'' +
                ", birth='" + birth + '\'' +
                ", address='" + address + '\'' +
                ", reporttime='" + reporttime + '\'' +
                ", sceneimage='" + sceneimage + '\'' +
                ", fileimage='" + fileimage + '\'' +
                ", is_black=" + is_black +
                ", is_upload=" + is_upload +
                ", type=" + type +
                '}';
    }
}
