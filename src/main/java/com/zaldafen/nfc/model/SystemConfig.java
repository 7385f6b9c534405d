package com.zaldafen.nfc.model;

/**
 * One server configuration entry ({key, value}); MainActivity stores each in the local key/value
 * store under its key.
 */
public class SystemConfig {

    /**
     * Entries are stored under their key, so a later entry with the same key replaces an earlier
     * one.
     */
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "SystemConfig{" +
                "key='" + key + '\'' +
                ", value='" + value + '\'' +
                '}';
    }
}
