/*
 * Keeps face-tracking state for camera preview frames: the preview size, a failure listener, a
 * bounded queue of recognition tasks, a single-thread executor, and a thread-safe map from track
 * id to recognized name. Instances come only from the nested Builder, which must supply a preview
 * size. Names are stored with addName and read with getName. After release, lookups return null
 * and additions are ignored.
 */
package com.zaldafen.nfc.util.face;

import android.graphics.Rect;
import android.hardware.Camera;
import android.util.Log;

import com.zaldafen.nfc.model.FacePreviewInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 人脸识别辅助类
 */
public class FaceHelperIr {
	private static final String TAG = "FaceHelperIr";
	private Camera.Size previewSize;

	private int frThreadNum = 5;

	private ExecutorService executor = Executors.newSingleThreadExecutor();

	private FaceListener faceListener;
	private LinkedBlockingQueue<FaceRecognizeRunnable> faceRecognizeRunnables;

	private boolean frThreadRunning = false;


	/**
	 * The listener and track id are copied before the preview-size check, which throws if none was
	 * given. The queue gets capacity frThreadNum only for a positive count. The builder's default
	 * of 0 keeps the count at 5 and leaves the queue null.
	 */
	private FaceHelperIr(Builder builder) {
		faceListener = builder.faceListener;
		currentTrackId = builder.currentTrackId;
		previewSize = builder.previewSize;
		if (builder.frThreadNum > 0) {
			frThreadNum = builder.frThreadNum;
			faceRecognizeRunnables = new LinkedBlockingQueue<>(frThreadNum);
		} else {
			Log.e(TAG, "frThread num must > 0,now using default value:" + frThreadNum);
		}
		if (previewSize == null) {
			throw new RuntimeException("previewSize must be specified!");
		}
	}

	/**
	 * Each step tolerates being repeated. Nulling the map makes addName a no-op and getName return
	 * null.
	 */
	public void release() {
		if (!executor.isShutdown()) {
			executor.shutdown();
		}
		if (faceRecognizeRunnables != null) {
			faceRecognizeRunnables.clear();
		}
		if (nameMap != null) {
			nameMap.clear();
		}
		faceRecognizeRunnables = null;
		nameMap = null;
		faceListener = null;
	}

	/**
	 * Flips the rectangle top-to-bottom within the preview height, keeping left and right. For
	 * example, with height 480, top 100 and bottom 200 become top 280 and bottom 380.
	 */
	private Rect mirrorRectHorizontal(Rect rect) {
		Rect rectMirror = new Rect(rect);
		rectMirror.offset(0, 0);
		rectMirror.top = previewSize.height - rect.bottom;
		rectMirror.bottom = previewSize.height - rect.top;
		return rectMirror;
	}

	public static final class Builder {
		private Camera.Size previewSize;
		private FaceListener faceListener;
		private int frThreadNum;
		private int currentTrackId;

		public Builder() {
		}

		public Builder previewSize(Camera.Size val) {
			previewSize = val;
			return this;
		}

		public Builder faceListener(FaceListener val) {
			faceListener = val;
			return this;
		}

		public Builder frThreadNum(int val) {
			frThreadNum = val;
			return this;
		}

		public Builder currentTrackId(int val) {
			currentTrackId = val;
			return this;
		}

		public FaceHelperIr build() {
			return new FaceHelperIr(this);
		}
	}


	public int getCurrentTrackId() {
		return currentTrackId;
	}

	public void addName(int trackId, String name) {
		if (nameMap != null) {
			nameMap.put(trackId, name);
		}
	}

	public String getName(int trackId) {
		return nameMap == null ? null : nameMap.get(trackId);
	}


	public class FaceRecognizeRunnable implements Runnable {

		private byte[] nv21Data;
		private int format;
		private int width;
		private int height;
		private Integer trackId;


		@Override
		public void run() {

		}
	}

	private int currentTrackId = 0;
	private List<Integer> formerTrackIdList = new ArrayList<>();
	private List<Integer> currentTrackIdList = new ArrayList<>();
	private List<FacePreviewInfo> facePreviewInfoList = new ArrayList<>();
	private ConcurrentHashMap<Integer, String> nameMap = new ConcurrentHashMap<>();


	/**
	 * The ConcurrentHashMap key-set iterator permits removal during the loop. For example, names
	 * for ids 1, 2 and 3 with list [2] leave only id 2.
	 */
	private void clearLeftName(List<Integer> trackIdList) {
		for (Integer key : nameMap.keySet()) {
			if (!trackIdList.contains(key)) {
				nameMap.remove(key);
			}
		}
	}


}
