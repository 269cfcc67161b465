/* Stand-in for xUtils 2's com.lidroid.xutils.HttpUtils, handing on to Apache HttpClient 4.5:
 * one DefaultHttpClient (pooled connections) shared by a few background threads; send() POSTs a
 * RequestParams body, download() GETs a URL into a file; each request carries the CookieStore last
 * given to configCookieStore in its own HttpContext, so the server's Set-Cookie lands in that store
 * and its cookies go out with the request. RequestCallBack methods run on the main thread. */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.impl.conn.SchemeRegistryFactory;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

@SuppressWarnings("deprecation")
public class HttpUtils {

	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "HttpUtils");
			t.setDaemon(true);
			return t;
		}
	});

	private final DefaultHttpClient httpClient;
	private volatile CookieStore cookieStore;

	public HttpUtils() {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, 15 * 1000);
		HttpConnectionParams.setSoTimeout(params, 15 * 1000);
		PoolingClientConnectionManager manager = new PoolingClientConnectionManager(SchemeRegistryFactory.createDefault());
		manager.setMaxTotal(10);
		manager.setDefaultMaxPerRoute(10);
		httpClient = new DefaultHttpClient(manager, params);
	}

	/** Connect timeout in milliseconds. */
	public HttpUtils configTimeout(int timeout) {
		HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), timeout);
		return this;
	}

	/** Read (socket) timeout in milliseconds. */
	public HttpUtils configSoTimeout(int timeout) {
		HttpConnectionParams.setSoTimeout(httpClient.getParams(), timeout);
		return this;
	}

	/** The store the following requests read their cookies from and write Set-Cookie into. */
	public HttpUtils configCookieStore(CookieStore cookieStore) {
		this.cookieStore = cookieStore;
		return this;
	}

	public HttpClient getHttpClient() {
		return httpClient;
	}

	/** Sends the request in the background. */
	public void send(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<String> callBack) {
		final HttpRequest request = new HttpRequest(method, url);
		if (params != null && method == HttpRequest.HttpMethod.POST) {
			request.setEntity(params.getEntity());
		}
		start(callBack, new Callable<ResponseInfo<String>>() {
			@Override
			public ResponseInfo<String> call() throws Exception {
				HttpEntity entity = execute(request).getEntity();
				return new ResponseInfo<String>(entity == null ? "" : EntityUtils.toString(entity, "UTF-8"));
			}
		});
	}

	/** GETs url into the file target (its folder is made if missing); onLoading reports progress. */
	public void download(String url, final String target, final RequestCallBack<File> callBack) {
		final HttpRequest request = new HttpRequest(HttpRequest.HttpMethod.GET, url);
		start(callBack, new Callable<ResponseInfo<File>>() {
			@Override
			public ResponseInfo<File> call() throws Exception {
				HttpEntity entity = execute(request).getEntity();
				File file = new File(target);
				File dir = file.getAbsoluteFile().getParentFile();
				if (dir != null && !dir.exists()) {
					dir.mkdirs();
				}
				final long total = entity == null ? -1 : entity.getContentLength();
				long current = 0;
				long lastReport = 0;
				InputStream in = entity == null ? null : entity.getContent();
				OutputStream out = new FileOutputStream(file);
				try {
					byte[] buffer = new byte[8192];
					int n;
					while (in != null && (n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
						current += n;
						long now = System.currentTimeMillis();
						if (now - lastReport >= 200) {
							lastReport = now;
							postLoading(callBack, total, current);
						}
					}
				} finally {
					out.close();
					if (in != null) {
						in.close();
					}
				}
				postLoading(callBack, total, current);
				return new ResponseInfo<File>(file);
			}
		});
	}

	/** Runs the request with this call's cookie store; a status of 300 or above is a failure. */
	private HttpResponse execute(HttpRequest request) throws Exception {
		HttpClientContext context = HttpClientContext.create();
		CookieStore store = cookieStore;
		if (store != null) {
			context.setCookieStore(store);
		}
		HttpResponse response = httpClient.execute(request, context);
		StatusLine status = response.getStatusLine();
		if (status.getStatusCode() >= 300) {
			EntityUtils.consume(response.getEntity());
			throw new HttpException(status.getStatusCode() + " " + status.getReasonPhrase());
		}
		return response;
	}

	private <T> void start(final RequestCallBack<T> callBack, final Callable<ResponseInfo<T>> work) {
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				post(new Runnable() {
					@Override
					public void run() {
						callBack.onStart();
					}
				});
				try {
					final ResponseInfo<T> info = work.call();
					post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(info);
						}
					});
				} catch (Exception e) {
					final HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(e);
					post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(error, error.getMessage());
						}
					});
				}
			}
		});
	}

	private static void postLoading(final RequestCallBack<?> callBack, final long total, final long current) {
		post(new Runnable() {
			@Override
			public void run() {
				callBack.onLoading(total, current, false);
			}
		});
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
