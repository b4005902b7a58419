/*
 * Turns a tapped push notification into navigation inside the app. handleNotificationIntent reads
 * the JSON "payload" extra into PayLoadInfo and reports FCM clicks upstream. It then routes by the
 * payload URL. Two known activity URLs go to processPushCall or processMainPage. Any other URL
 * with an activity, http or https scheme is launched as an implicit Intent limited to this app's
 * package. SCHEMES is filled once in the static block and only read after that.
 */
package com.sollelix.android.push;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.android.arouter.launcher.ARouter;
import com.sollelix.android.arouter.provider.IPushCallService;
import com.sollelix.android.common.eventbus.EventWrapper;
import com.sollelix.android.common.helper.log.Logger;
import com.sollelix.android.common.utils.StringUtils;
import com.sollelix.android.protocols.base.BaseEntity;
import com.sollelix.android.protocols.base.JsonUtil;
import com.sollelix.android.protocols.entity.PushCallInfoEntity;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public final class EnterPageHelper {
    /**
     * Copies every extra of the incoming intent onto a new explicit intent for the target
     * activity; a null intent gives a target intent with no extras.
     */
    public static Intent createIntentWithExtras(Context context, Intent intent, Class<?> activityTargetClass) {
        Intent createdIntent = new Intent(context, activityTargetClass);
        if (intent != null) {
            createdIntent.putExtras(intent);
        }
        return createdIntent;
    }

    /**
     * Returns false only when there is no usable payload: a null intent, an empty extra, or JSON
     * that is malformed or parses to null. Once a payload parses, it returns true whether or not
     * anything was launched, including for URLs whose scheme is not in SCHEMES.
     */
    public static boolean handleNotificationIntent(Context context, Intent intent) {
        if (intent == null) {
            return false;
        }
        String payload = intent.getStringExtra("payload");
        if (StringUtils.isEmpty(payload)) {
            return false;
        }
        PayLoadInfo payLoadInfo = null;
        try {
            // A syntax error is logged and leaves payLoadInfo null, which the next check turns
            // into false.
            payLoadInfo = JsonUtil.getGson().fromJson(payload, PayLoadInfo.class);
        } catch (JsonSyntaxException e) {
            Logger.errorWithCaller("EnterPageHelper", e);
        }
        if (null == payLoadInfo) {
            return false;
        }

        String from = payLoadInfo.from;
        // Every non-null extra is flattened to its toString form, so the message ids below can be
        // looked up by key.
        Map<String, String> map = new HashMap<>();
        if (intent != null && intent.getExtras() != null) {
            for (String key : intent.getExtras().keySet()) {
                Object value = intent.getExtras().get(key);
                if (value != null) {
                    map.put(key, value.toString());
                }
            }
        }
        Logger.debug("dd-PushMessageHandler", "onNotifyClicked from: " + from + " ,map: " + map.toString());
        // Only FCM clicks are reported upstream, with type "click"; either id is null if the
        // extras lack that key.
        if ("fcm".equalsIgnoreCase(from)) {
            String messageId = map.get("google.message_id");
            String msgId = map.get("msg_id");
            FCMPushService.sendUpstreamMessage(messageId, msgId, "click");
        }

        // A null url is parsed as an empty string, whose scheme is null, so it never matches
        // SCHEMES and nothing is launched.
        Uri uri = Uri.parse(payLoadInfo.url == null ? "" : payLoadInfo.url);
        String scheme = uri.getScheme();
        if (SCHEMES.contains(scheme)) {
            boolean handled = false;
            // The call URL is compared ignoring case, but the main-page URL must match exactly.
            // Both handlers always return true, so the fallback launch below never runs for these
            // two URLs, even when their extra is missing.
            if ("activity://com.module.message.call".equalsIgnoreCase(payLoadInfo.url)) {
                handled = processPushCall(context, payLoadInfo);
            } else if ("activity://com.app.user.main".equals(payLoadInfo.url)) {
                handled = processMainPage(payLoadInfo);
            }
            if (!handled) {
                // Fallback: an implicit intent with the payload's action and url, DEFAULT category
                // and this package only, carrying the extra JSON as a string, or an empty string
                // when there is none. If no activity matches, startActivity throws, and the
                // exception is logged rather than passed on.
                Intent jumpIntent = new Intent();
                jumpIntent.setPackage(context.getPackageName());
                jumpIntent.setAction(payLoadInfo.action);
                jumpIntent.addCategory(Intent.CATEGORY_DEFAULT);
                jumpIntent.setData(Uri.parse(payLoadInfo.url));
                jumpIntent.putExtra("enter_page_payload_extra", payLoadInfo.extra != null ? payLoadInfo.extra.toString() : "");

                try {
                    context.startActivity(jumpIntent);
                } catch (Exception e) {
                    Logger.debug("EnterPageHelper", e.toString());
                }
            }
        }
        return true;
    }

    /**
     * Parses extra.call_info into a PushCallInfoEntity and hands it to the IPushCallService looked
     * up through ARouter at "/msg/pushcall_provider". Missing or malformed call_info still returns
     * true, so nothing else is launched.
     */
    private static boolean processPushCall(Context context, PayLoadInfo payload) {
        if (payload.extra == null || !payload.extra.has("call_info")) {
            return true;
        }
        PushCallInfoEntity pushCallInfo = null;
        try {
            pushCallInfo = JsonUtil.getGson().fromJson(payload.extra.get("call_info").toString(),
                    PushCallInfoEntity.class);
        } catch (JsonSyntaxException e) {
            Logger.errorWithCaller("EnterPageHelper", e);
            return true;
        }

        IPushCallService service = (IPushCallService) ARouter.getInstance().build("/msg/pushcall_provider")
                .navigation();
        service.showPushCall(context, pushCallInfo);
        return true;
    }

    /**
     * Posts extra.page as a string on the default EventBus, inside an EventWrapper tagged 36868.
     */
    private static boolean processMainPage(PayLoadInfo payload) {
        if (payload.extra == null || !payload.extra.has("page")) {
            return true;
        }
        String page = payload.extra.get("page").getAsString();
        EventBus.getDefault().post(new EventWrapper<>(36868, page));
        return true;
    }

    /**
     * Gson target for the payload JSON. Fields are matched by name, so they must keep the JSON key
     * names. extra stays a raw JsonObject so each handler reads only the keys it needs.
     */
    public static class PayLoadInfo implements BaseEntity {
        public String from;
        public String action;
        public JsonObject extra;
        public String url;
        public String title;
        public String content;
    }

    /**
     * Schemes allowed to dispatch. contains compares case-sensitively, so a URL starting "HTTP:"
     * would not match.
     */
    private static final List<String> SCHEMES = new ArrayList<>();

    static {
        SCHEMES.add("activity");
        SCHEMES.add("http");
        SCHEMES.add("https");
    }
}
