/*
 * Sends GET and POST requests through HttpURLConnection and keeps a cookie list for each client.
 * initRequest adds a Cookie header built from the cookies that match the host. Once the response
 * headers arrive, it records the response's Set-Cookie values. Both post and download go through
 * initRequest. The two cookie methods are synchronized on the client, so threads use the list one
 * at a time. Stored path and secure values play no part in choosing which cookies to send.
 */
package com.renrifen.http;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 基于 HttpURLConnection 的 HTTP 客户端。
 * 响应里的 Set-Cookie 记入 cookies，之后发往同一域名的请求再带上。
 */
public class HttpClient {
	public enum METHOD {
		GET, POST
	}

	/**
	 * 本客户端收到的 cookie
	 */
	public ArrayList<Cookie> cookies = new ArrayList<Cookie>();

	public static class Cookie {
		public String name;
		public String value;
		public String comment;
		public String domain;
		public String path;
		/** 有效秒数（max-age），-1 表示没有给出 */
		public long timeStamp;
		public boolean secure;

		public Cookie(String name, String value) {
			this.name = name;
			this.value = value;
		}
	}

	public static class HttpClientResponse {
		/** 状态码，连接失败时为 -1 */
		public int code = -1;
		/** 响应正文（UTF-8） */
		public String text = "";
	}

	/**
	 * 一次请求：POST 的参数以表单编码放在正文里，GET 的参数放在查询串里
	 */
	public class HttpClientRequest {
		public String url;
		public METHOD method;
		public HashMap<String, String> params;
		/**
		 * Null until initRequest opens the connection.
		 */
		public HttpURLConnection conn;

		public HttpClientRequest(String url, METHOD method, HashMap<String, String> params) {
			this.url = url;
			this.method = method;
			this.params = params;
		}

		/**
		 * 发出请求并等到响应头，conn 即打开的连接
		 */
		public HttpClientRequest initRequest() throws IOException {
			// Null or empty params give an empty query.
			String query = encode(params);
			String target = url;
			if (method == METHOD.GET && !query.isEmpty()) {
				target += (url.contains("?") ? "&" : "?") + query;
			}
			URL u = new URL(target);
			conn = (HttpURLConnection) u.openConnection();
			conn.setRequestMethod(method.name());
			// getHost leaves out the port, so cookies are matched by host name only.
			String cookie = getCookieHeader(u.getHost());
			if (!cookie.isEmpty()) {
				conn.setRequestProperty("Cookie", cookie);
			}
			if (method == METHOD.POST) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				// The body is written even when the query is empty, and the stream is closed
				// before the response is read.
				try (OutputStream out = conn.getOutputStream()) {
					out.write(query.getBytes(StandardCharsets.UTF_8));
				}
			}
			// getResponseCode sends the request and waits for the headers. saveCookies needs those
			// headers, so this call must come first.
			conn.getResponseCode();
			saveCookies(conn, u.getHost());
			return this;
		}
	}

	/**
	 * POST 表单。连接失败时返回的 code 不是 200（没有响应时为 -1），不抛异常
	 */
	public HttpClientResponse post(String url, HashMap<String, String> params) {
		HttpClientResponse response = new HttpClientResponse();
		try {
			HttpURLConnection conn = new HttpClientRequest(url, METHOD.POST, params).initRequest().conn;
			response.code = conn.getResponseCode();
			// getErrorStream is non-null only for an error status that has a body, so such a body
			// is read as text too. An error status with no body makes getInputStream throw: the
			// code is kept and text stays empty.
			InputStream in = conn.getErrorStream();
			if (in == null) {
				in = conn.getInputStream();
			}
			try {
				response.text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * 下载到 path（上级文件夹不存在时先建好），返回该文件
	 */
	public File download(String url, String path) throws IOException {
		File file = new File(path);
		File parent = file.getAbsoluteFile().getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
		// For an error status, getInputStream throws before the copy, so an existing file at path
		// is left as it was. The parent folders have already been created by then.
		try (InputStream in = new HttpClientRequest(url, METHOD.GET, null).initRequest().conn.getInputStream()) {
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		return file;
	}

	private static String encode(HashMap<String, String> params) {
		StringBuilder builder = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (builder.length() > 0) {
					builder.append('&');
				}
				// Keys and values are URL-encoded as UTF-8, with spaces as '+', so {q: "a b"}
				// gives "q=a+b". Pairs follow HashMap order.
				builder.append(URLEncoder.encode(entry.getKey(), StandardCharsets.UTF_8)).append('=')
						.append(URLEncoder.encode(entry.getValue(), StandardCharsets.UTF_8));
			}
		}
		return builder.toString();
	}

	/**
	 * 发往 host 的 Cookie 请求头：没有域名的 cookie，以及域名与 host 相符的 cookie
	 */
	private synchronized String getCookieHeader(String host) {
		StringBuilder builder = new StringBuilder();
		for (Cookie cookie : cookies) {
			if (cookie.domain == null || cookie.domain.equalsIgnoreCase(host)
					|| HttpCookie.domainMatches(cookie.domain, host)) {
				if (builder.length() > 0) {
					builder.append("; ");
				}
				builder.append(cookie.name).append('=').append(cookie.value);
			}
		}
		return builder.toString();
	}

	/**
	 * 把响应的 Set-Cookie 记入 cookies：同名同域的替换，已过期的删掉
	 */
	private synchronized void saveCookies(HttpURLConnection conn, String host) {
		for (Map.Entry<String, List<String>> entry : conn.getHeaderFields().entrySet()) {
			// The status line's entry has a null key, which equalsIgnoreCase rejects, so it is
			// skipped.
			if (!"Set-Cookie".equalsIgnoreCase(entry.getKey())) {
				continue;
			}
			for (String header : entry.getValue()) {
				List<HttpCookie> parsed;
				try {
					// A malformed header makes HttpCookie.parse throw, and the header is skipped.
					parsed = HttpCookie.parse(header);
				} catch (IllegalArgumentException e) {
					continue;
				}
				for (HttpCookie httpCookie : parsed) {
					// Without a Domain attribute, the cookie belongs to the request's host.
					String domain = httpCookie.getDomain() == null ? host : httpCookie.getDomain();
					// Any old cookie with the same name and domain is removed first. A replacement
					// therefore overwrites it, and an expired one, such as max-age 0, simply
					// deletes it.
					cookies.removeIf(c -> c.name.equals(httpCookie.getName()) && domain.equalsIgnoreCase(c.domain));
					if (httpCookie.hasExpired()) {
						continue;
					}
					Cookie cookie = new Cookie(httpCookie.getName(), httpCookie.getValue());
					cookie.comment = httpCookie.getComment();
					cookie.domain = domain;
					cookie.path = httpCookie.getPath();
					cookie.timeStamp = httpCookie.getMaxAge();
					cookie.secure = httpCookie.getSecure();
					cookies.add(cookie);
				}
			}
		}
	}
}
