/*
 * Validates the device in the background: doInBackground calls validateReader, which sends
 * DeviceInfo's descriptor and unique id, with CardReader's auth key and secret, to a validation
 * endpoint and returns a network notice on timeout or error, otherwise an empty string.
 */
package cn.com.rennevia.mobilereader.mediator;

import android.os.AsyncTask;

import cn.com.rennevia.mobilereader.DeviceInfo;
import cn.com.rennevia.mobilereader.http.HttpClientFallback;
import cn.com.rennevia.mobilereader.http.HttpRequester;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * <p>Description:设备校验</p>
 */
final class ValidationTask extends AsyncTask{
	/** 父类 */
	private CardReader outer;

	private ValidationTask(CardReader outer) {
	}

	ValidationTask(CardReader outer, byte unused) {
		this(outer);
	}

	@Override
	protected final Object doInBackground(Object... array) {
		return validateReader();
	}
	
	/**
	 * 校验设备
	 * @return 网络超时时的提示信息，否则为空串
	 */
	private static String validateReader() {
		String msg = "";
		String result = "";
		String deviceDesc = "";
		String deviceId = "";
		// If DeviceInfo throws, deviceId falls back to empty while deviceDesc keeps any value
		// already read, and the request is still sent.
		try {
			DeviceInfo di = new DeviceInfo(CardReader.context);
			deviceDesc = di.getDeviceDescriptor();
			deviceId = di.getDeviceUniqueId();
		} catch (Exception e) {
			deviceId = "";
		}
		Map<String, String> header = new HashMap<String, String>();
		if (CardReader.useRequester) {
			result = HttpRequester.request("http://api.example:9080/nfcreader/public/auth/validatereader",
					header, CardReader.authKey, CardReader.authSecret,
					deviceDesc, deviceId);
		} else {
			result = HttpClientFallback.request("http://api.example:9080/nfcreader/public/auth/validatereader",
					header, CardReader.authKey, CardReader.authSecret,
					deviceDesc, deviceId);
		}
		// Both HttpClientFallback sentinels, timeout and error, give the same notice whichever
		// transport ran; any other result leaves msg empty.
		if (result.equals(HttpClientFallback.timeoutResult) || result.equals(HttpClientFallback.errorResult)) {
			msg = "网络连接超时，请检查网络";
		}
		return msg;
	}
	
	private void handleResult(String msg) {
		super.onPostExecute(msg);
	}
}
