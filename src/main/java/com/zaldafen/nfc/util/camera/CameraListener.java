/*
 * Declares camera event callbacks: opening with id, display orientation and mirror flag, NV21
 * preview frames, closing, errors, and configuration changes.
 */
package com.zaldafen.nfc.util.camera;

import android.hardware.Camera;

/**
 * 摄像头操作抽象类
 */
public interface CameraListener {
	void onCameraOpened(Camera camera, int cameraId, int displayOrientation, boolean isMirror);

	void onPreview(byte[] nv21Data, Camera camera);

	void onCameraClosed();

	void onCameraError(Exception e);

	/**
	 * 摄像头配置变化
	 *
	 * @param cameraID           摄像头ID
	 * @param displayOrientation 显示方向
	 */
	void onCameraConfigurationChanged(int cameraID, int displayOrientation);
}
