/*
 * Holds shared integer constants for a closing-activity message and a gallery-return callback.
 */
package com.obvozo.app.code;

public class Code {
	/** 关闭Activity消息 */
	public final static int CLOSE_ACTIVITY_HANDLE = 9999;

	/** 收到回调从图库返回数据 */
	public final static int GET_PHOTO_SUCESS = 2456;
}
