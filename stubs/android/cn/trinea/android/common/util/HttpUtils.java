/*
 * Stand-in for the HTTP helper of the cn.trinea android-common library: blocking GET and POST over
 * HttpURLConnection. A POST sends the request's parameters as a UTF-8 url-encoded form body. When
 * the exchange fails (no connection, time-out, error status) the response body is "", which every
 * caller reads as "no answer" without crashing.
 */
package cn.trinea.android.common.util;

import cn.trinea.android.common.entity.HttpRequest;
import cn.trinea.android.common.entity.HttpResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpUtils {

	private static final int CONNECT_TIMEOUT = 5000;
	private static final int READ_TIMEOUT = 15000;

	public static HttpResponse httpGet(HttpRequest request) {
		return exchange(request, "GET", null);
	}

	/**
	 * @param unused every caller passes false; this stand-in has nothing that it switches
	 */
	public static HttpResponse httpPost(HttpRequest request, boolean unused) {
		try {
			return exchange(request, "POST", formBody(request.getParas()).getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
			return new HttpResponse("");
		}
	}

	private static String formBody(Map<String, Object> paras) throws IOException {
		StringBuilder body = new StringBuilder();
		if (paras != null) {
			for (Map.Entry<String, Object> entry : paras.entrySet()) {
				// A parameter without a value is left out rather than sent as the text "null".
				if (entry.getValue() == null) {
					continue;
				}
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
			}
		}
		return body.toString();
	}

	private static HttpResponse exchange(HttpRequest request, String method, byte[] body) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
			conn.setRequestMethod(method);
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			for (Map.Entry<String, String> property : request.getRequestProperties().entrySet()) {
				conn.setRequestProperty(property.getKey(), property.getValue());
			}
			if (body != null) {
				conn.setDoOutput(true);
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				try {
					out.write(body);
				} finally {
					out.close();
				}
			}
			InputStream in = conn.getInputStream();
			try {
				ByteArrayOutputStream buffer = new ByteArrayOutputStream();
				byte[] chunk = new byte[4096];
				int n;
				while ((n = in.read(chunk)) != -1) {
					buffer.write(chunk, 0, n);
				}
				return new HttpResponse(buffer.toString("UTF-8"));
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return new HttpResponse("");
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
