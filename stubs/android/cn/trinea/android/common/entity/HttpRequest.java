/*
 * Stand-in for the HTTP request holder of the cn.trinea android-common library: an address, the
 * form parameters to post and the request headers to send.
 */
package cn.trinea.android.common.entity;

import java.util.HashMap;
import java.util.Map;

public class HttpRequest {

	private final String url;
	private final Map<String, Object> paras;
	private final Map<String, String> requestProperties = new HashMap<String, String>();

	public HttpRequest(String url) {
		this(url, null);
	}

	/**
	 * @param paras form parameters, sent as the body of a POST; may be null
	 */
	public HttpRequest(String url, Map<String, Object> paras) {
		this.url = url;
		this.paras = paras;
	}

	public void setRequestProperty(String field, String newValue) {
		requestProperties.put(field, newValue);
	}

	public String getUrl() {
		return url;
	}

	public Map<String, Object> getParas() {
		return paras;
	}

	public Map<String, String> getRequestProperties() {
		return requestProperties;
	}
}
