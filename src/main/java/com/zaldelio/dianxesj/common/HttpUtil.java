package com.zaldelio.dianxesj.common;

import android.text.TextUtils;

import com.zaldelio.dianxesj.constant.Constant;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络请求
 */
public class HttpUtil {

	/**
	 * With the system property api.server set (e.g. http://127.0.0.1:8765), a request goes to the
	 * same path and query on that server instead of the host the URL names.
	 */
	static String route(String url) {
		String server = System.getProperty("api.server");
		if (TextUtils.isEmpty(server)) {
			return url;
		}
		int path = url.indexOf('/', url.indexOf("://") + 3);
		return server + (path < 0 ? "" : url.substring(path));
	}

	/**
	 * GET when body is null, else a form POST; the answer as text, or null on failure.
	 */
	static String request(String url, String body) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(route(url)).openConnection();
			conn.setConnectTimeout(Constant.CONNECTION_TIMEOUT);
			conn.setReadTimeout(Constant.CONNECTION_TIMEOUT);
			if (body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			return bytes.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	public static String getJsonStrFromNet(String url) {
		return request(url, null);
	}
}
