package com.zaldafen.nfc.model;

/**
 * Row type of BlackListAdapter. The adapter binds nothing from it, so it carries no fields.
 */
public class BlackListBean {
}
