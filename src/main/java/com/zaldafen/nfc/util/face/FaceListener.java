package com.zaldafen.nfc.util.face;

/**
 * Receives the exception when face handling fails.
 */
public interface FaceListener {

	/**
	 * 失败回调
	 *
	 * @param e 错误信息
	 */
	void onFail(Exception e);
}
