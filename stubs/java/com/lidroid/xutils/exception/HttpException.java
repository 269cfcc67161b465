/* Stand-in for xUtils 2's com.lidroid.xutils.exception.HttpException: the error HttpUtils hands to
 * RequestCallBack.onFailure, either a non-2xx answer ("404 Not Found") or the I/O error that stopped
 * the request. */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	private static final long serialVersionUID = 1L;

	public HttpException(String detailMessage) {
		super(detailMessage);
	}

	public HttpException(Throwable cause) {
		super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
	}
}
