/*
 * A small stand-in for xUtils 2's HttpUtils, written for this app from its callers:
 * sends requests over java.net.HttpURLConnection on a background pool of three threads
 * (named "xUtils-http-N") and calls the RequestCallBack on the main thread.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs each request on a pool of three daemon threads and posts its callbacks to the main looper:
 * onStart, then onLoading at most once a second and once at the end, then either onSuccess or
 * onFailure. open builds the query string, adds cookies and Range, writes a form or multipart
 * body, and turns any non-2xx status into an HttpException. readBody then streams the answer into
 * a byte buffer for send or into the target file for download. The pool is shared by every
 * instance, while the timeout and cookie store belong to each instance.
 */
public class HttpUtils {

	private static final int DEFAULT_TIMEOUT = 15 * 1000;
	/** Progress is reported to onLoading at most once a second, and once at the end. */
	private static final long LOADING_RATE = 1000;

	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
		private final AtomicInteger count = new AtomicInteger();

		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "xUtils-http-" + count.incrementAndGet());
			thread.setDaemon(true);
			return thread;
		}
	});

	private final int timeout;
	private CookieStore cookieStore;

	public HttpUtils() {
		this(DEFAULT_TIMEOUT);
	}

	/**
	 * @param timeout connect and read timeout in milliseconds
	 */
	public HttpUtils(int timeout) {
		this.timeout = timeout;
	}

	/**
	 * The cookies of this store whose domain matches the host are sent with every later request.
	 */
	public HttpUtils configCookieStore(CookieStore cookieStore) {
		// The store is only read when cookies are sent; cookies set by answers are never added to
		// it, unlike xUtils 2, whose HttpClient saves them into the configured store.
		this.cookieStore = cookieStore;
		return this;
	}

	/**
	 * Returns nothing, unlike xUtils 2, whose send returns an HttpHandler that can cancel the
	 * request; here a request, once queued, always runs to its end.
	 */
	public void send(final HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<String> callBack) {
		final Handler handler = new Handler(Looper.getMainLooper());
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				postStart(handler, callBack);
				try {
					HttpURLConnection conn = open(method, url, params, null);
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					readBody(conn, body, handler, callBack);
					String result = new String(body.toByteArray(), charsetOf(conn.getContentType()));
					postSuccess(handler, callBack, new ResponseInfo<String>(result));
				} catch (HttpException e) {
					postFailure(handler, callBack, e);
				} catch (IOException e) {
					postFailure(handler, callBack, new HttpException(e));
				}
			}
		});
	}

	public void download(String url, String target, boolean autoResume, boolean autoRename,
			RequestCallBack<File> callBack) {
		download(url, target, null, autoResume, autoRename, callBack);
	}

	/**
	 * Fetches url with GET and writes the body to target (its folder is made when missing).
	 *
	 * @param autoResume when target already holds bytes, asks only for the rest (Range) and appends
	 *                   them if the server answers 206; a 200 answer rewrites the file
	 * @param autoRename when the answer names a file (Content-Disposition filename), the download
	 *                   is renamed to that name in the same folder
	 */
	public void download(final String url, final String target, final RequestParams params,
			final boolean autoResume, final boolean autoRename, final RequestCallBack<File> callBack) {
		final Handler handler = new Handler(Looper.getMainLooper());
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				postStart(handler, callBack);
				try {
					File file = new File(target);
					if (file.getParentFile() != null) {
						file.getParentFile().mkdirs();
					}
					long have = autoResume && file.exists() ? file.length() : 0;
					HttpURLConnection conn = open(HttpMethod.GET, url, params, have > 0 ? "bytes=" + have + "-" : null);
					OutputStream out = new FileOutputStream(file, conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL);
					try {
						readBody(conn, out, handler, callBack);
					} finally {
						out.close();
					}
					if (autoRename) {
						String name = fileNameOf(conn.getHeaderField("Content-Disposition"));
						if (name != null) {
							File renamed = new File(file.getParentFile(), name);
							if (file.renameTo(renamed)) {
								file = renamed;
							}
						}
					}
					postSuccess(handler, callBack, new ResponseInfo<File>(file));
				} catch (HttpException e) {
					postFailure(handler, callBack, e);
				} catch (IOException e) {
					postFailure(handler, callBack, new HttpException(e));
				}
			}
		});
	}

	/**
	 * Opens the connection, sends cookies and the body, and checks the status.
	 *
	 * @throws HttpException with the status code when the answer is not 2xx
	 */
	private HttpURLConnection open(HttpMethod method, String url, RequestParams params, String range)
			throws IOException, HttpException {
		StringBuilder query = new StringBuilder();
		if (params != null) {
			appendForm(query, params.getQueryStringParams());
			if (method == HttpMethod.GET) {
				appendForm(query, params.getBodyParams());
			}
		}
		String fullUrl = url;
		if (query.length() > 0) {
			fullUrl += (url.contains("?") ? "&" : "?") + query;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(fullUrl).openConnection();
		conn.setConnectTimeout(timeout);
		conn.setReadTimeout(timeout);
		conn.setRequestMethod(method.name());
		String cookies = cookieHeader(conn.getURL().getHost());
		if (cookies != null) {
			conn.setRequestProperty("Cookie", cookies);
		}
		if (range != null) {
			conn.setRequestProperty("Range", range);
		}
		if (method == HttpMethod.POST && params != null) {
			if (!params.getFileParams().isEmpty()) {
				writeMultipart(conn, params);
			} else if (!params.getBodyParams().isEmpty()) {
				StringBuilder form = new StringBuilder();
				appendForm(form, params.getBodyParams());
				byte[] bytes = form.toString().getBytes("UTF-8");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				conn.setFixedLengthStreamingMode(bytes.length);
				OutputStream out = conn.getOutputStream();
				out.write(bytes);
				out.close();
			}
		}
		int code = conn.getResponseCode();
		if (code < 200 || code >= 300) {
			HttpException e = new HttpException(code, conn.getResponseMessage());
			conn.disconnect();
			throw e;
		}
		return conn;
	}

	private static void appendForm(StringBuilder sb, List<String[]> pairs) throws IOException {
		for (String[] pair : pairs) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(pair[0], "UTF-8")).append('=');
			if (pair[1] != null) {
				sb.append(URLEncoder.encode(pair[1], "UTF-8"));
			}
		}
	}

	/**
	 * multipart/form-data: the form fields first, then each file as application/octet-stream.
	 */
	private static void writeMultipart(HttpURLConnection conn, RequestParams params) throws IOException {
		String boundary = "----xUtilsBoundary" + System.nanoTime();
		conn.setDoOutput(true);
		conn.setChunkedStreamingMode(0);
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		OutputStream out = conn.getOutputStream();
		for (String[] pair : params.getBodyParams()) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + pair[0]
					+ "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n").getBytes("UTF-8"));
			if (pair[1] != null) {
				out.write(pair[1].getBytes("UTF-8"));
			}
			out.write("\r\n".getBytes("UTF-8"));
		}
		byte[] buffer = new byte[8192];
		for (Map.Entry<String, File> entry : params.getFileParams().entrySet()) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
					+ "\"; filename=\"" + entry.getValue().getName()
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			InputStream in = new FileInputStream(entry.getValue());
			try {
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			} finally {
				in.close();
			}
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		out.close();
	}

	/**
	 * "name=value; ..." of the stored cookies whose domain is the host or a parent of it, or null.
	 */
	private String cookieHeader(String host) {
		if (cookieStore == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		// Only the domain is matched; each cookie's path, expiry and secure flag are ignored,
		// unlike HttpClient's cookie handling.
		for (Cookie cookie : cookieStore.getCookies()) {
			String domain = cookie.getDomain();
			if (domain == null) {
				continue;
			}
			if (domain.startsWith(".")) {
				domain = domain.substring(1);
			}
			if (host.equalsIgnoreCase(domain) || host.toLowerCase().endsWith("." + domain.toLowerCase())) {
				if (sb.length() > 0) {
					sb.append("; ");
				}
				sb.append(cookie.getName()).append('=').append(cookie.getValue());
			}
		}
		return sb.length() > 0 ? sb.toString() : null;
	}

	/**
	 * Copies the body to out, reporting progress to callBack.onLoading on the main thread.
	 */
	private static void readBody(HttpURLConnection conn, OutputStream out, Handler handler,
			RequestCallBack<?> callBack) throws IOException {
		long total = conn.getContentLength();
		long current = 0;
		long last = System.currentTimeMillis();
		InputStream in = conn.getInputStream();
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
				current += n;
				if (System.currentTimeMillis() - last >= LOADING_RATE) {
					last = System.currentTimeMillis();
					postLoading(handler, callBack, total, current);
				}
			}
		} finally {
			in.close();
			conn.disconnect();
		}
		postLoading(handler, callBack, total, current);
	}

	private static String charsetOf(String contentType) {
		if (contentType != null) {
			Matcher m = Pattern.compile("charset=\"?([^\";\\s]+)", Pattern.CASE_INSENSITIVE).matcher(contentType);
			if (m.find()) {
				return m.group(1);
			}
		}
		return "UTF-8";
	}

	private static String fileNameOf(String disposition) {
		if (disposition != null) {
			Matcher m = Pattern.compile("filename=\"?([^\";]+)", Pattern.CASE_INSENSITIVE).matcher(disposition);
			if (m.find()) {
				return new File(m.group(1).trim()).getName();
			}
		}
		return null;
	}

	private static void postStart(Handler handler, final RequestCallBack<?> callBack) {
		if (callBack != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					callBack.onStart();
				}
			});
		}
	}

	private static void postLoading(Handler handler, final RequestCallBack<?> callBack, final long total,
			final long current) {
		if (callBack != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					// isUploading is always false, so the upload progress of a POST body is never
					// reported, unlike xUtils 2.
					callBack.onLoading(total, current, false);
				}
			});
		}
	}

	private static <T> void postSuccess(Handler handler, final RequestCallBack<T> callBack,
			final ResponseInfo<T> info) {
		if (callBack != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					callBack.onSuccess(info);
				}
			});
		}
	}

	private static void postFailure(Handler handler, final RequestCallBack<?> callBack, final HttpException e) {
		if (callBack != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					callBack.onFailure(e, e.getMessage());
				}
			});
		}
	}
}
