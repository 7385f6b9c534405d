package com.base.model;

import org.xutils.DbManager;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.ex.DbException;

/**
 * One row of the local key/value store (table BaseDataEntity in nfc.db). A row holds a key and
 * three value columns; each put/get pair uses only its own column.
 * The save, update and delete helpers catch DbException themselves and report it as false.
 */
@Table(name = "BaseDataEntity")
public class BaseDataEntity {

    /**
     * The id is 0 until saveBindingId inserts the row and sets the generated id.
     */
    @Column(name = "id", isId = true, autoGen = true)
    private int id;

    @Column(name = "key")
    private String key;

    @Column(name = "stringData")
    private String stringData;

    /**
     * An unset int or boolean reads as 0 or false, which cannot be told apart from a stored 0 or
     * false.
     */
    @Column(name = "intData")
    private int intData;

    @Column(name = "booleanData")
    private boolean booleanData;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getStringData() {
        return stringData;
    }

    public void putStringData(String stringData) {
        this.stringData = stringData;
    }

    public int getIntData() {
        return intData;
    }

    public void putIntData(int intData) {
        this.intData = intData;
    }

    public boolean isBooleanData() {
        return booleanData;
    }

    public void putBooleanData(boolean booleanData) {
        this.booleanData = booleanData;
    }

    /**
     * Inserts this row and sets the generated id on it.
     */
    public boolean saveBindingId(DbManager db) {
        try {
            // Saving inserts a new row each time; nothing here makes key unique.
            return db.saveBindingId(this);
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean updateStringData(DbManager db) {
        // These names must equal the @Column names above.
        return updateColumn(db, "stringData");
    }

    public boolean updateIntData(DbManager db) {
        return updateColumn(db, "intData");
    }

    public boolean updateBooleanData(DbManager db) {
        return updateColumn(db, "booleanData");
    }

    /**
     * Updates only the named column of this row (matched by id).
     */
    private boolean updateColumn(DbManager db, String column) {
        try {
            // The row is matched by id, so it must have been saved or loaded first.
            db.update(this, column);
            return true;
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }
    }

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
        return "BaseDataEntity{" +
                "id=" + id +
                ", key='" + key + '\'' +
                ", stringData='" + stringData + '\'' +
                ", intData=" + intData +
                ", booleanData=" + booleanData +
                '}';
    }
}
