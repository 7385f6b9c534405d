/*
 * Sends the app key, secret and device data as a UTF-8 form body and returns the response text,
 * turning every exception into one of HttpClientFallback's result strings.
 */
package cn.com.rennevia.mobilereader.http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * POST 表单请求, 返回应答正文; 超时与出错时返回 {@link HttpClientFallback} 的结果值
 */
public final class HttpRequester {
	private HttpRequester() {
	}

	public static String request(String url, Map<String, String> headers, String key, String secret,
			String deviceDesc, String deviceId) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			// Both the connect and the read wait at most 5000 ms; a read that takes longer ends in
			// timeoutResult.
			c.setConnectTimeout(5000);
			c.setReadTimeout(5000);
			// Turning on output makes HttpURLConnection send a POST; the headers must be set
			// before the body is written.
			c.setDoOutput(true);
			for (Map.Entry<String, String> h : headers.entrySet())
				c.setRequestProperty(h.getKey(), h.getValue());
			c.getOutputStream().write(("appKey=" + encode(key) + "&appSecret=" + encode(secret) + "&deviceDesc="
					+ encode(deviceDesc) + "&deviceId=" + encode(deviceId)).getBytes("UTF-8"));
			InputStream in = c.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			for (int n; (n = in.read(buf)) > 0;)
				body.write(buf, 0, n);
			in.close();
			return body.toString("UTF-8");
		} catch (SocketTimeoutException e) {
			return HttpClientFallback.timeoutResult;
		} catch (Exception e) {
			// Any other failure, including an error status that makes getInputStream throw,
			// returns errorResult.
			return HttpClientFallback.errorResult;
		}
	}

	private static String encode(String s) throws Exception {
		// A null value is sent as an empty value.
		return URLEncoder.encode(s == null ? "" : s, "UTF-8");
	}
}
