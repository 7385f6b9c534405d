package com.zaldafen.nfc.model;

import org.xutils.DbManager;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.ex.DbException;

/**
 * One face comparison (ID photo against a live photo), stored in table FaceVerifyRecordModel of
 * nfc.db. cardimage and sceneimage are the paths of the ID photo and the live photo.
 */
@Table(name = "FaceVerifyRecordModel")
public class FaceVerifyRecordModel {

    /**
     * autoGen leaves id at 0 until the row is saved. saveBindingId treats 0 as "not yet saved".
     */
    @Column(name = "id", isId = true, autoGen = true)
    private int id;

    @Column(name = "personcode")
    private String personcode;

    @Column(name = "name")
    private String name;

    @Column(name = "birth")
    private String birth;

    @Column(name = "address")
    private String address;

    /**
     * A text column. Nothing in this class fixes its format.
     */
    @Column(name = "reporttime")
    private String reporttime;

    @Column(name = "cardimage")
    private String cardimage;

    @Column(name = "sceneimage")
    private String sceneimage;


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

    public String getCardimage() {
        return cardimage;
    }

    public void setCardimage(String cardimage) {
        this.cardimage = cardimage;
    }

    public String getSceneimage() {
        return sceneimage;
    }

    public void setSceneimage(String sceneimage) {
        this.sceneimage = sceneimage;
    }

    /**
     * Inserts a new row and sets the generated id on this object; an object that already has an
     * id (it was read from or saved to the table before) updates its row instead.
     */
    public boolean saveBindingId(DbManager db) {
        try {
            // An id set by hand before the first save sends the object down the update path
            // instead of inserting it.
            if (id == 0) {
                // On insert, the result comes from DbManager. On update, the result is true
                // whenever no DbException is thrown.
                return db.saveBindingId(this);
            }
            db.update(this);
            return true;
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean deleteData(DbManager db) {
        try {
            // A DbException is printed and reported as false. The image files at cardimage and
            // sceneimage are not removed.
            db.delete(this);
            return true;
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public String toString() {
        return "FaceVerifyRecordModel{" +
                "id=" + id +
                ", personcode='" + personcode + '\'' +
                ", name='" + name + '\'' +
                ", birth='" + birth + '\'' +
                ", address='" + address + '\'' +
                ", reporttime='" + reporttime + '\'' +
                ", cardimage='" + cardimage + '\'' +
                ", sceneimage='" + sceneimage + '\'' +
                '}';
    }
}
