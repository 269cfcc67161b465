/* Stand-in for xUtils 2's com.lidroid.xutils.http.client.HttpRequest: an Apache HttpClient request
 * whose method is picked by the HttpMethod enum (a body is set with setEntity for POST). */
package com.lidroid.xutils.http.client;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

public class HttpRequest extends HttpEntityEnclosingRequestBase {

	private final HttpMethod method;

	public HttpRequest(HttpMethod method, String uri) {
		this.method = method;
		setURI(URI.create(uri));
	}

	@Override
	public String getMethod() {
		return method.name();
	}

	public enum HttpMethod {
		GET, POST
	}
}
