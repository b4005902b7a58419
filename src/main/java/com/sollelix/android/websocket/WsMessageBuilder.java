/*
 * Builds the JSON frames the client sends over the websocket, plus small result objects. Each
 * command frame is an outer object holding a "cmd" name and a "msg_data" inner object. Every
 * command builder first calls addCommonFields to stamp the guest id and, when logged in, the
 * session identity into the inner object. It then adds its own fields, putting most optional ones
 * in only when present, and turns users into JSON through toUserJson. Any exception is printed and
 * the builder returns null instead of throwing, so callers must check for null before sending.
 */
package com.sollelix.android.websocket;

import android.text.TextUtils;

import com.sollelix.android.common.utils.StringUtils;
import com.sollelix.android.global.user.UserSession;
import com.sollelix.android.protocols.base.GuestIdentity;
import com.sollelix.android.protocols.base.ServerUrls;
import com.sollelix.android.protocols.entity.ChatUserEntity;
import com.sollelix.android.websocket.entity.NotifyChatMessage;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public final class WsMessageBuilder {

    /**
     * Shared counter that nextRequestId uses for the low part of each id, so ids made in the same
     * millisecond still differ.
     */
    private static AtomicInteger requestCounter = new AtomicInteger(0);

    /* 计数器超过 999999 后从 1 重新开始 */
    public static int nextRequestId() {
        if(requestCounter.get() > 999999) {
            requestCounter.set(1);
        }
        return Math.abs((int)System.currentTimeMillis() * 100 + requestCounter.incrementAndGet());
    }

    /**
     * Wraps a bare result code as {"rst": rst}; a failed put is printed and the possibly empty
     * object is still returned.
     */
    public static JSONObject buildResult(int rst) {
        JSONObject out = new JSONObject();
        try {
            out.put("rst", rst);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return out;
    }

    /**
     * Same as buildResult but also echoes the request id, so the receiver can match the result to
     * its request.
     */
    public static JSONObject buildResultWithRequestId(int rst, int requestId) {
        JSONObject out = new JSONObject();
        try {
            out.put("rst", rst);
            out.put("requestId", requestId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return out;
    }

    /**
     * Login frame; its reqId is a fresh random UUID rather than a value from nextRequestId.
     */
    public static JSONObject buildLoginRequest(String loginname, int userId) {

        try {
            JSONObject out = new JSONObject();
            out.put("cmd", "login");
            out.put("reqId", UUID.randomUUID().toString());

            JSONObject out_inner = new JSONObject();
            addCommonFields(out_inner);

            // The login name and user id are optional: an empty name or a user id of 0 or less
            // leaves that key out. A guest can therefore log in with only the common fields.
            if(!TextUtils.isEmpty(loginname)) {
                out_inner.put("loginname", loginname);
            }

            if(userId > 0) {
                out_inner.put("user_id", userId);
            }

            out.put("msg_data", out_inner);

            return out;

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Chat message frame; the message id, target id, type, content and media details travel in
     * nested objects under msg_data.
     */
    public static JSONObject buildSendChatMessage(
            String msg_id, int msg_type, int toUserId,
            ChatUserEntity from_user, ChatUserEntity to_user, String content,
			long mediaDuration, String videoCover, boolean firstReplyGreeting, boolean interruptAutoGreeting) {
        try {
            JSONObject out = new JSONObject();
            out.put("cmd", "sendChatMessage");

            JSONObject out_inner = new JSONObject();
            addCommonFields(out_inner);

            // A target id of 0 or less is left out, so the receiver must rely on to_user or other
            // fields.
            if (toUserId > 0) {
                out_inner.put("to_id", toUserId);
            }

            if (StringUtils.isNotEmpty(msg_id)) {
                out_inner.put("msg_id", msg_id);
            }

            JSONObject data_obj = new JSONObject();
            data_obj.put("msg_type", msg_type);
            data_obj.put("msg_content", content);
            // The video cover is sent only when non-null, and the media duration only when greater
            // than 0, so plain text messages carry neither.
            if (videoCover != null) {
                data_obj.put("video_cover", videoCover);
            }
			if(mediaDuration>0) {
				data_obj.put("media_duration", mediaDuration);
			}
            out_inner.put("data", data_obj);


            // A missing sender entity leaves from_user out. When it is present, its user_role is
            // replaced by the role from the global session rather than taken from the entity.
            JSONObject user_from_obj = toUserJson(from_user);
            if (user_from_obj != null) {
                // 使用全局的用户角色
                user_from_obj.put("user_role", UserSession.getUserRole());
                out_inner.put("from_user", user_from_obj);
            }

            // The receiver entity is sent as given, with no role override.
            JSONObject user_to_obj = toUserJson(to_user);
            if (user_to_obj != null) {
                out_inner.put("to_user", user_to_obj);
            }
            
            /* 是否是第一次习惯首回 */
            if (firstReplyGreeting) {
                out_inner.put("first_reply_greeting", 1);
            }

            /* 是否中断自动打招呼 */
            if (interruptAutoGreeting) {
                out_inner.put("interrupt_auto_greeting", 1);
            }

            out.put("msg_data", out_inner);

            return out;

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

	/**
	 * Gift-send frame; the body is built like buildSendChatMessage, but with no media duration and
	 * with an extra gift_info object.
	 */
	public static JSONObject buildSendGift(
			String msg_id, int msg_type, int toUserId,
			ChatUserEntity from_user, ChatUserEntity to_user, String content, int gift_id,
			String videoCover, String sendScene,boolean firstReplyGreeting, boolean interruptAutoGreeting,int giftIsPkg) {
		try {
			JSONObject out = new JSONObject();
			out.put("cmd", "sendGift");

			JSONObject out_inner = new JSONObject();
			addCommonFields(out_inner);

			if (toUserId > 0) {
				out_inner.put("to_id", toUserId);
			}

			if (StringUtils.isNotEmpty(msg_id)) {
				out_inner.put("msg_id", msg_id);
			}

			JSONObject data_obj = new JSONObject();
			data_obj.put("msg_type", msg_type);
			data_obj.put("msg_content", content);
			if (videoCover != null) {
				data_obj.put("video_cover", videoCover);
			}
			out_inner.put("data", data_obj);

			// gift_info reuses the arguments: videoCover becomes the gift icon and content becomes
			// the gift name. Unlike the data object, these keys are put even when their values are
			// null.
			JSONObject gift_obj = new JSONObject();
			gift_obj.put("gift_id", gift_id);
			gift_obj.put("icon", videoCover);
			gift_obj.put("name", content);
			// giftIsPkg is sent as given; this builder does not check its range.
			gift_obj.put("is_pkg",giftIsPkg);
			gift_obj.put("send_scene", sendScene);
			out_inner.put("gift_info", gift_obj);

			JSONObject user_from_obj = toUserJson(from_user);
			if (user_from_obj != null) {
				// 使用全局的用户角色
				user_from_obj.put("user_role", UserSession.getUserRole());
				out_inner.put("from_user", user_from_obj);
			}

			JSONObject user_to_obj = toUserJson(to_user);
			if (user_to_obj != null) {
				out_inner.put("to_user", user_to_obj);
			}

			/* 是否是第一次习惯首回 */
			if (firstReplyGreeting) {
				out_inner.put("first_reply_greeting", 1);
			}
			/* 是否中断自动打招呼 */
			if (interruptAutoGreeting) {
				out_inner.put("interrupt_auto_greeting", 1);
			}
			out.put("msg_data", out_inner);

			return out;

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Gift-request frame; it matches buildSendGift except that gift_info has no is_pkg field.
	 */
	public static JSONObject buildRequireGift(
			String msg_id, int msg_type, int toUserId,
			ChatUserEntity from_user, ChatUserEntity to_user, String content, int gift_id,String videoCover, String sendScene,boolean firstReplyGreeting, boolean interruptAutoGreeting) {
		try {
			JSONObject out = new JSONObject();
			out.put("cmd", "requireGift");

			JSONObject out_inner = new JSONObject();
			addCommonFields(out_inner);

			if (toUserId > 0) {
				out_inner.put("to_id", toUserId);
			}

			if (StringUtils.isNotEmpty(msg_id)) {
				out_inner.put("msg_id", msg_id);
			}

			JSONObject data_obj = new JSONObject();
			data_obj.put("msg_type", msg_type);
			data_obj.put("msg_content", content);
			if (videoCover != null) {
				data_obj.put("video_cover", videoCover);
			}
			out_inner.put("data", data_obj);

			JSONObject gift_obj = new JSONObject();
			gift_obj.put("gift_id", gift_id);
			gift_obj.put("icon", videoCover);
			gift_obj.put("name", content);
			gift_obj.put("send_scene", sendScene);
			out_inner.put("gift_info", gift_obj);

			JSONObject user_from_obj = toUserJson(from_user);
			if (user_from_obj != null) {
				// 使用全局的用户角色
				user_from_obj.put("user_role", UserSession.getUserRole());
				out_inner.put("from_user", user_from_obj);
			}

			JSONObject user_to_obj = toUserJson(to_user);
			if (user_to_obj != null) {
				out_inner.put("to_user", user_to_obj);
			}

			/* 是否是第一次习惯首回 */
			if (firstReplyGreeting) {
				out_inner.put("first_reply_greeting", 1);
			}
			/* 是否中断自动打招呼 */
			if (interruptAutoGreeting) {
				out_inner.put("interrupt_auto_greeting", 1);
			}
			out.put("msg_data", out_inner);

			return out;

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

    /**
     * Copies five fields of the entity into a new object. A null entity, or any failure while
     * putting the fields, yields null, which callers treat as "leave this user out".
     */
    private static JSONObject toUserJson(ChatUserEntity user) {
        if (user != null) {
            try {
                JSONObject user_obj = new JSONObject();
                user_obj.put("user_id", user.user_id);
                user_obj.put("loginname", user.loginname);
                user_obj.put("avatar", user.avatar);
                user_obj.put("age", user.age);
                user_obj.put("sex", user.sex);
                return user_obj;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Sync request that carries only the common fields, so the server knows who is asking from the
     * guest id or session identity alone.
     */
    public static JSONObject buildSyncChatMessage() {

        try {
            JSONObject out = new JSONObject();
            out.put("cmd", "syncChatMessage");

            JSONObject out_inner = new JSONObject();
            addCommonFields(out_inner);
            out.put("msg_data", out_inner);

            return out;

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Acknowledges one received message. A null msg or msg.msg_data makes the dereference throw,
     * and the catch then returns null.
     */
    public static JSONObject buildReportReceiveMessage(NotifyChatMessage msg) {

        try {
            JSONObject out = new JSONObject();
            out.put("cmd", "reportReceiveMessage");

            JSONObject out_inner = new JSONObject();
            addCommonFields(out_inner);

            out_inner.put("msg_id", msg.msg_data.msg_id);

            // data_type is 1 when the message was sent to the current user and 2 when it was sent
            // by them; otherwise it stays 0. The to-me check runs first, so a message both from
            // and to the current user gets 1.
            int data_type = 0;
            if(msg.msg_data.to_id == UserSession.getUserId()) {
                // 如果消息发送给我,我发送已收到此操作
                data_type = 1;

            } else if(msg.msg_data.from_id == UserSession.getUserId()) {
                // 如果消息由我发送出去了,跟踪这个消息
                data_type = 2;

            }
            out_inner.put("data_type", data_type);

            out.put("msg_data", out_inner);

            return out;

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * Joins the ids of messages whose sender is the current user into one comma-separated string.
     * Entries with no msg_data or no msg_id are skipped. For ids "a" and "b" the builder holds
     * "a,b," and the trailing comma is trimmed to give "a,b". An empty list, or a list with no
     * match, gives "".
     */
    private static String joinFromSelfMsgIds(List<NotifyChatMessage> msgList) {
        StringBuilder msgids = new StringBuilder();

        for(NotifyChatMessage notification : msgList) {
            if(notification.msg_data != null && notification.msg_data.msg_id != null
                    && notification.msg_data.from_id == UserSession.getUserId()) {
                msgids.append(notification.msg_data.msg_id);
                msgids.append(",");
            }

        }
        String result = msgids.toString();
        if(result != null && result.endsWith(",")){
            result = result.substring(0, result.length() - 1);
        }

        return result;
    }

    /**
     * Mirror of joinFromSelfMsgIds that keeps messages whose receiver is the current user. A
     * message both from and to that user appears in both lists.
     */
    private static String joinToMeMsgIds(List<NotifyChatMessage> msgList) {
        StringBuilder msgids = new StringBuilder();

        for(NotifyChatMessage notification : msgList) {
            if(notification.msg_data != null && notification.msg_data.msg_id != null
                    && notification.msg_data.to_id == UserSession.getUserId()) {
                msgids.append(notification.msg_data.msg_id);
                msgids.append(",");
            }

        }

        String result = msgids.toString();
        if(result != null && result.endsWith(",")){
            result = result.substring(0, result.length() - 1);
        }

        return result;
    }

    /**
     * Batch acknowledgement that splits the list into ids the current user sent and ids they
     * received. A null list throws inside the join helpers, and this builder then returns null.
     */
    public static JSONObject buildReportReceiveBatchMessages(List<NotifyChatMessage> msgList) {
        try {
            JSONObject out = new JSONObject();
            out.put("cmd", "reportReceiveBatchMessages");

            JSONObject out_inner = new JSONObject();
            addCommonFields(out_inner);

            // fromSelf
            out_inner.put("from_self_msg_ids", joinFromSelfMsgIds(msgList));
            out_inner.put("to_me_msg_ids", joinToMeMsgIds(msgList));

            // The session access token is put again after addCommonFields. This replaces the value
            // already there when logged in, and it is the only token field for a guest.
            out_inner.put("accessToken", UserSession.getAccessToken());
            
            out.put("msg_data", out_inner);

            return out;

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /* 发起视频请求 */
    public static JSONObject buildInviteCall(String msg_id, int toUserId,
                                             ChatUserEntity from_user, ChatUserEntity to_user, int msg_type) {
        try {
            JSONObject out = new JSONObject();
            out.put("cmd", "inviteCall");

            JSONObject out_inner = new JSONObject();
            addCommonFields(out_inner);

            if (toUserId > 0) {
                out_inner.put("to_id", toUserId);
            }

            if (StringUtils.isNotEmpty(msg_id)) {
                out_inner.put("msg_id", msg_id);
            }

            JSONObject data_obj = new JSONObject();
            data_obj.put("msg_type", msg_type);
            data_obj.put("msg_content", "");
            out_inner.put("data", data_obj);

            JSONObject user_from_obj = toUserJson(from_user);
            if (user_from_obj != null) {
                out_inner.put("from_user", user_from_obj);
            }
            // from_id is read straight from from_user. A null from_user is skipped by the
            // from_user check above but throws here, so the whole frame becomes null.
            out_inner.put("from_id",from_user.user_id);

            JSONObject user_to_obj = toUserJson(to_user);
            if (user_to_obj != null) {
                out_inner.put("to_user", user_to_obj);
            }

            out.put("msg_data", out_inner);

            return out;

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /* 确认视频请求 */
    public static JSONObject buildConfirmCallInvite(String call_channel_id, String msgId, int toUserId,
                                                    ChatUserEntity from_user, ChatUserEntity to_user, int msg_type,String confirm_status) {
        try {
            JSONObject out = new JSONObject();
            out.put("cmd", "confirmCallInvite");

            JSONObject out_inner = new JSONObject();
            addCommonFields(out_inner);

            if (toUserId > 0) {
                out_inner.put("to_id", toUserId);
            }

            if (StringUtils.isNotEmpty(msgId)) {
                out_inner.put("msg_id", msgId);
            }

            JSONObject data_obj = new JSONObject();
            data_obj.put("msg_type", msg_type);
            data_obj.put("msg_content", "");
            out_inner.put("data", data_obj);
            // Unlike buildFinishCall, the channel id and the confirm status are put with no null
            // check.
            out_inner.put("call_channel_id", call_channel_id);
            out_inner.put("confirm_status",confirm_status);
            JSONObject user_from_obj = toUserJson(from_user);
            if (user_from_obj != null) {
                out_inner.put("from_user", user_from_obj);
            }

            JSONObject user_to_obj = toUserJson(to_user);
            if (user_to_obj != null) {
                out_inner.put("to_user", user_to_obj);
            }

            out.put("msg_data", out_inner);

            return out;

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /* 结束视频 */
    public static JSONObject buildFinishCall(String msg_id, int toUserId,
                                             ChatUserEntity from_user, ChatUserEntity to_user, int msg_type,
                                             String call_channel_id) {
        try {
            JSONObject out = new JSONObject();
            out.put("cmd", "finishCall");

            JSONObject out_inner = new JSONObject();
            addCommonFields(out_inner);

            if (toUserId > 0) {
                out_inner.put("to_id", toUserId);
            }

            if (StringUtils.isNotEmpty(msg_id)) {
                out_inner.put("msg_id", msg_id);
            }

            JSONObject data_obj = new JSONObject();
            data_obj.put("msg_type", msg_type);
            data_obj.put("msg_content", "");
            out_inner.put("data", data_obj);

            // A null channel id is left out, so a call can be finished with only the message id
            // and users.
            if (call_channel_id != null) {
                out_inner.put("call_channel_id", call_channel_id);
            }

            JSONObject user_from_obj = toUserJson(from_user);
            if (user_from_obj != null) {
                out_inner.put("from_user", user_from_obj);
            }

            JSONObject user_to_obj = toUserJson(to_user);
            if (user_to_obj != null) {
                out_inner.put("to_user", user_to_obj);
            }

            out.put("msg_data", out_inner);

            return out;

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /* 上报心跳 */
    public static JSONObject buildReportCallPing(String msg_id,String access_token,String call_channel_id) {
        try {
            JSONObject out = new JSONObject();
            out.put("cmd", "reportCallPing");
            JSONObject out_inner = new JSONObject();
            addCommonFields(out_inner);

            if (msg_id != null) {
                out_inner.put("msg_id", msg_id);
            }

            // A given token replaces the session token that addCommonFields wrote. A null argument
            // keeps the session value, or no token at all for a guest.
            if (access_token != null) {
                out_inner.put("accessToken", access_token);
            }

            if (call_channel_id != null) {
                out_inner.put("call_channel_id", call_channel_id);
            }

            out.put("msg_data", out_inner);

            return out;

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /* 真实视频流程开始 */
    public static JSONObject buildCallRealStart(String callChannelId,
                                                String msgId,
                                                int toUserId,
                                                int msgType,
                                                ChatUserEntity fromUser,
                                                ChatUserEntity toUser) {
        try {
            JSONObject out = new JSONObject();
            out.put("cmd", "callRealStart");

            JSONObject out_inner = new JSONObject();
            addCommonFields(out_inner);

            if (toUserId > 0) {
                out_inner.put("to_id", toUserId);
            }

            if (fromUser != null && fromUser.user_id > 0) {
                out_inner.put("from_id", fromUser.user_id);
            }

            if (StringUtils.isNotEmpty(msgId)) {
                out_inner.put("msg_id", msgId);
            }

            if (StringUtils.isNotEmpty(callChannelId)) {
                out_inner.put("call_channel_id", callChannelId);
            }
            // The session token is put again after addCommonFields. For a logged-in user this
            // rewrites the same key; for a guest with a token it adds one.
            if (UserSession.getAccessToken() != null) {
                out_inner.put("accessToken", UserSession.getAccessToken());
            }


            JSONObject data_obj = new JSONObject();
            data_obj.put("msg_type", msgType);
            data_obj.put("msg_content", "");
            out_inner.put("data", data_obj);

            JSONObject from_obj = toUserJson(fromUser);
            if (from_obj != null) {
                out_inner.put("from_user", from_obj);
            }

            JSONObject to_obj = toUserJson(toUser);
            if (to_obj != null) {
                out_inner.put("to_user", to_obj);
            }

            out.put("msg_data", out_inner);

            return out;

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /* 上报前后台状态 */
    public static JSONObject buildAppForegroundStatus(int status) {
        try {
            JSONObject out = new JSONObject();
            out.put("cmd", "appForegroundStatus");

            JSONObject out_inner = new JSONObject();
            addCommonFields(out_inner);
            out_inner.put("status", status);

            out.put("msg_data", out_inner);

            return out;

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Acknowledges a purchase message; a null message id leaves msg_id out, so the frame holds
     * only the common fields.
     */
    public static JSONObject buildReportReceivePurchaseMsg(String msgId) {
        try {
            JSONObject out = new JSONObject();
            out.put("cmd", "reportReceivePurchaseMsg");

            JSONObject out_inner = new JSONObject();
            addCommonFields(out_inner);

            if (msgId != null) {
                out_inner.put("msg_id", msgId);
            }

            out.put("msg_data", out_inner);

            return out;

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Writes the identity fields every builder relies on, and must run before the builder's own
     * puts so that later puts, such as accessToken, can replace them. The guest id is always sent.
     * A logged-in session adds the user id, access token, avatar download URL, login name and
     * abtest value. Otherwise a guest level of 1 is sent. A failure here is only printed, so the
     * caller carries on with whatever fields were put before it.
     */
    private static void addCommonFields(JSONObject out_inner) {
        try {
            String guest_id = GuestIdentity.getInstance().getGuestId();
            out_inner.put("guestId", guest_id);

            if (UserSession.isLoggedIn()) {
                out_inner.put("userId", UserSession.getUserId());
                
                out_inner.put("accessToken", UserSession.getAccessToken());

                out_inner.put("userImg", ServerUrls.getDownloadUrl(UserSession.getAvatar()));
                out_inner.put("userName", UserSession.getLoginname());
                
                out_inner.put("__abtest", UserSession.getAbtest());
            } else {
                // 没有注册的用户是游客
                out_inner.put("level", 1);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
