/*
 * Holds the mutable strings that HttpRequester returns on timeout or other failure, and passes
 * request straight through to HttpRequester.
 */
package cn.com.rennevia.mobilereader.http;

import java.util.Map;

/**
 * 请求的结果值; 请求本身与 {@link HttpRequester} 相同
 */
public final class HttpClientFallback {
	public static String timeoutResult = "timeout";
	public static String errorResult = "error";

	private HttpClientFallback() {
	}

	public static String request(String url, Map<String, String> headers, String key, String secret,
			String deviceDesc, String deviceId) {
		return HttpRequester.request(url, headers, key, secret, deviceDesc, deviceId);
	}
}
