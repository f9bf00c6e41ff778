/*
 * Stand-in for the HTTP response holder of the cn.trinea android-common library: the body text an
 * exchange gave back.
 */
package cn.trinea.android.common.entity;

public class HttpResponse {

	private final String responseBody;

	/**
	 * @param responseBody the body as text; "" when the exchange failed
	 */
	public HttpResponse(String responseBody) {
		this.responseBody = responseBody;
	}

	public String getResponseBody() {
		return responseBody;
	}
}
