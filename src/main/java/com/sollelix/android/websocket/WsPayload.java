/*
 * Base for requests that write their own fields into outgoing messages.
 */
package com.sollelix.android.websocket;

import org.json.JSONObject;

/* 发送报文包装类, 需要继承这个类, 定义特定的请求类 */
public abstract class WsPayload {
	public long sentAt = 0;

	public abstract void fillMessage(JSONObject out_inner);
}
