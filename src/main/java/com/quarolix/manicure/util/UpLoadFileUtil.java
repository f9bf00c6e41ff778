/*
 * Sends one POST per call and writes its body straight to a chunked stream. Each UpParameter
 * becomes a part opened by a boundary line: File parts stream the named file's bytes and Str parts
 * carry their UTF-8 text. A closing boundary ends the body. The response is then read fully and
 * decoded as UTF-8. Any IOException, such as a missing file or an error status raised by
 * getInputStream, is printed and leads to the empty result.
 */
package com.quarolix.manicure.util;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.UUID;

/**
 * Posts strings and files as multipart/form-data and returns the response body, "" when the post
 * fails.
 */
public class UpLoadFileUtil {

	private static final String LINE_END = "\r\n";

	/**
	 * 参数类型：File为文件，data是文件路径；Str为普通表单字段
	 */
	public enum ParType {
		File, Str
	}

	public static class UpParameter {
		public String name;
		public ParType type;
		public String data;
	}

	public String uploadFile(String url, List<UpParameter> pars) {
		// A random hex boundary makes a clash with bytes inside an uploaded file unlikely.
		String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			// A chunk length of 0 picks the default chunk size, so a file body need not be
			// buffered whole to compute Content-Length.
			conn.setChunkedStreamingMode(0);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			OutputStream out = conn.getOutputStream();
			try {
				for (UpParameter par : pars) {
					out.write(("--" + boundary + LINE_END).getBytes("UTF-8"));
					if (par.type == ParType.File) {
						File file = new File(par.data);
						out.write(("Content-Disposition: form-data; name=\"" + par.name
								+ "\"; filename=\"" + file.getName() + "\"" + LINE_END).getBytes("UTF-8"));
						out.write(("Content-Type: application/octet-stream" + LINE_END + LINE_END)
								.getBytes("UTF-8"));
						InputStream in = new FileInputStream(file);
						try {
							byte[] buffer = new byte[4096];
							int n;
							while ((n = in.read(buffer)) != -1) {
								out.write(buffer, 0, n);
							}
						} finally {
							in.close();
						}
					} else {
						out.write(("Content-Disposition: form-data; name=\"" + par.name + "\""
								+ LINE_END + LINE_END).getBytes("UTF-8"));
						// String.valueOf turns a null data into the text null instead of throwing.
						out.write(String.valueOf(par.data).getBytes("UTF-8"));
					}
					// Every part ends with CRLF before the next boundary line, as multipart
					// framing requires.
					out.write(LINE_END.getBytes("UTF-8"));
				}
				out.write(("--" + boundary + "--" + LINE_END).getBytes("UTF-8"));
			} finally {
				out.close();
			}
			InputStream in = conn.getInputStream();
			try {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) != -1) {
					body.write(buffer, 0, n);
				}
				return body.toString("UTF-8");
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} finally {
			// Runs on success and on failure, after the return value has been computed.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
