/*
 * Wraps one URL and parameter map and sends them through HttpUtil.request, either as a query
 * string for GET or as a form body for POST, returning the response text or null. Both paths share
 * encode, which builds UTF-8 URL-encoded key=value pairs joined by &.
 */
package com.zaldelio.dianxesj.common;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 带参数的GET/POST请求，失败时返回null
 */
public class HttpGetJsonData {

	private Map<String, String> params;
	private String url;

	public HttpGetJsonData(Context context, Map<String, String> params, String url) {
		this.params = params;
		this.url = url;
	}

	/** 参数拼在地址后面 */
	public String mHttpGetData() {
		String query = encode();
		// With no parameters the URL goes out unchanged. Otherwise the query is appended after ?,
		// or after & if the URL already has one: a/b?x=1 with {y:2} becomes a/b?x=1&y=2.
		if (query.length() == 0) {
			return HttpUtil.request(url, null);
		}
		return HttpUtil.request(url + (url.contains("?") ? "&" : "?") + query, null);
	}

	/** 参数作为表单提交 */
	public String mHttpPostData() {
		// encode returns "" rather than null, so this always posts, even with no parameters; a
		// null body would make HttpUtil send a GET.
		return HttpUtil.request(url, encode());
	}

	private String encode() {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			try {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					if (sb.length() > 0) {
						sb.append('&');
					}
					// A null value encodes as an empty value, giving "k=".
					sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
				}
			} catch (UnsupportedEncodingException e) {
				// Java guarantees UTF-8 support, so this branch is not expected to run.
				throw new IllegalStateException(e);
			}
		}
		return sb.toString();
	}
}
