package com.welvarex.network;

/**
 * The licence descriptor served as JSON: the licence file's MD5, where to fetch it, and its
 * validity window (start_time, expired_time).
 */
public class LFLicenceModel {

    /**
     * Field names match the JSON keys, so renaming one stops it being filled.
     */
    public String md5;
    public String lic_url;
    public long start_time;
    public long expired_time;
}
