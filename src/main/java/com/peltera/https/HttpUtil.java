/*
 * Sends blocking POST requests over HttpURLConnection and returns the whole reply read into
 * memory; each call waits for the answer, so callers must run it off the main thread.
 * SendPostRequest writes a URL-encoded form, postImage writes a multipart body, and both read the
 * reply through read().
 */
package com.peltera.https;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Form and multipart POSTs for the calls that run on their own threads.
 */
public class HttpUtil {

	private static final String BOUNDARY = "----tikuFormBoundary";

	/** URL-encoded form POST; returns the reply's bytes. */
	public static byte[] SendPostRequest(String url, Map<String, String> params, String encoding)
			throws Exception {
		StringBuilder body = new StringBuilder();
		// Each pair ends with '&', so the body keeps a trailing one: {a=1} becomes "a=1&". Only
		// values are encoded, keys go as they are, and String.valueOf turns a null value into
		// "null".
		for (Map.Entry<String, String> entry : params.entrySet()) {
			body.append(entry.getKey()).append('=')
					.append(URLEncoder.encode(String.valueOf(entry.getValue()), encoding)).append('&');
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + encoding);
		conn.getOutputStream().write(body.toString().getBytes(encoding));
		// getInputStream throws IOException for an HTTP status of 400 or more, so an error reply
		// ends in an exception rather than bytes.
		return read(conn.getInputStream());
	}

	/** Multipart POST: each param as a text part, each file as a file part named by its key. */
	public static String postImage(String url, Map<String, String> params, Map<String, File> files)
			throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		DataOutputStream out = new DataOutputStream(conn.getOutputStream());
		for (Map.Entry<String, String> entry : params.entrySet()) {
			// Text parts are written before file parts; each part opens with "--" plus the
			// boundary and ends with CRLF.
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
					+ "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("utf-8"));
		}
		for (Map.Entry<String, File> entry : files.entrySet()) {
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
					+ "\"; filename=\"" + entry.getValue().getName()
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("utf-8"));
			FileInputStream in = new FileInputStream(entry.getValue());
			// The whole file is loaded into memory before it is written, and read closes the file
			// stream.
			out.write(read(in));
			out.write("\r\n".getBytes("utf-8"));
		}
		// The final delimiter adds "--" after the boundary; without it the server cannot tell
		// where the body ends.
		out.write(("--" + BOUNDARY + "--\r\n").getBytes("utf-8"));
		out.flush();
		return new String(read(conn.getInputStream()), "utf-8");
	}

	/** The whole stream's bytes; closes it. */
	public static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[2048];
		// Copies in 2048-byte chunks until read returns -1 at the end of the stream.
		for (int len; (len = in.read(b)) != -1;) {
			out.write(b, 0, len);
		}
		in.close();
		return out.toByteArray();
	}
}
