package com.obvozo.app.https;

public enum ResulCodeEnum {
	/**
	 * 连接失败
	 */
	RESULT_CODE_CONNECTION_FAIL,
	/**
	 * 返回错误
	 */
	RESULT_CODE_RETURN_ERROR,
	/**
	 * 请求成功
	 */
	RESULT_CODE_SUCCEED,
	/**
	 * 无网络
	 */
	RESULT_CODE_NONETWORK,
	/**
	 * 未登录
	 */
	RESULT_CODE_NOT_LOGIN,
	/**
	 * 请求被取消
	 */
	RESULT_CODE_CANCELLED,
	/**
	 * 审核不通过
	 */
	RESULT_CODE_EXAMINEVERIFY_FAILURE,
	/**
	 * 审核中
	 */
	RESULT_CODE_EXAMINEVERIFY_ING,
	/**
	 * 信息未完善
	 */
	RESULT_CODE_INFO_STAYPERFECT
	;
}
