/*
 * Integer codes 0 to 3 for a face feature request's state: searching, succeeded, failed, not live.
 */
package com.zaldafen.nfc.util.face;

public class RequestFeatureStatus {

	/**
	 * 搜索中
	 */
	public final static int SEARCHING = 0;
	/**
	 * 成功
	 */
	public final static int SUCCEED = 1;
	/**
	 * 失败
	 */
	public final static int FAILED = 2;
	/**
	 * 非活体
	 */
	public final static int NOT_ALIVE = 3;

}
