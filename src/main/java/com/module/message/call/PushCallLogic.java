/*
 * Runs the callee side of a pushed incoming call. startPushCall checks the push data and that the
 * logged-in user is its recipient, shows a blocking progress dialog, then asks AgoraProtocol for
 * the channel's live status. If the channel matches and is still active, the chat service found
 * through ARouter at "/msg/provider" is told to send a message of kind 6 or 5; otherwise, or on a
 * request error, a toast is shown. The one shared instance keeps the protocol object and the
 * dialog between calls, and both outcomes of the status request dismiss the dialog.
 */
package com.module.message.call;

import android.app.ProgressDialog;
import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.sollelix.android.arouter.provider.IChatService;
import com.sollelix.android.common.helper.log.Logger;
import com.sollelix.android.common.utils.StringUtils;
import com.sollelix.android.common.utils.ToastUtils;
import com.sollelix.android.global.user.UserSession;
import com.sollelix.android.protocols.AgoraProtocol;
import com.sollelix.android.protocols.base.FailEntity;
import com.sollelix.android.protocols.entity.PushCallInfoEntity;
import com.sollelix.android.protocols.entity.PushChannelStatusEntity;
import com.module.message.MessageResources;

/**
 * 推送来电的聊天逻辑
 */
public class PushCallLogic {
    /**
     * Created lazily by the first call that passes the checks, then reused by later calls.
     */
    private AgoraProtocol callProtocol;
    /**
     * Set only while a status request is in flight; dismissProgress dismisses it and sets it back
     * to null.
     */
    private ProgressDialog progressDialog;
    private final String logTag = PushCallLogic.class.getSimpleName();

    /**
     * Holder idiom: the JVM builds INSTANCE lazily and thread-safely on the first getInstance
     * call.
     */
    private static final class PushCallLogicHolder {
        public static final PushCallLogic INSTANCE = new PushCallLogic();
    }

    public static PushCallLogic getInstance() {
        return PushCallLogicHolder.INSTANCE;
    }

    /**
     * 开始进行对方来电聊天
     *
     */
    public final void startPushCall(final Context context, final PushCallInfoEntity callInfo) {
        // Closes any dialog left from an earlier push before this one starts, so two dialogs never
        // stack.
        dismissProgress();
        Logger.debug(logTag, "startPushCallLogic()");
        if (callInfo == null || callInfo.to_user == null || callInfo.agora_channel == null) {
            Logger.debug(logTag, "startPushCallLogic->callUserEntity == null || callUserEntity.to_user == null || callUserEntity.agora_channel == null->return");
            return;
        }
        if (!UserSession.isLoggedIn()) {
            Logger.debug(logTag, "startPushCallLogic->!GlobalUser.isLogin() == null->return");
            return;
        }
        // The push must be addressed to the account that is logged in now; a push for another
        // account is ignored without a message.
        if (UserSession.currentUser.user_id != callInfo.to_user.user_id) {
            Logger.debug(logTag, "startPushCallLogic->GlobalUser.userInfo.user_id != callUserEntity.to_user.user_id->return");
            return;
        }
        if (callProtocol == null) {
            callProtocol = new AgoraProtocol();
        }
        final String msg = context.getString(MessageResources.ErrorCode.loadingMessage);
        // Showing a dialog can throw, for example when the context's window is gone; the exception
        // is only printed and the status request still runs.
        try {
            if (progressDialog != null) {
                progressDialog.setMessage(msg);
                progressDialog.show();
            } else {
                progressDialog = new ProgressDialog(context);
                progressDialog.setProgress(0);
                progressDialog.setMessage(msg);
                // Neither the back key nor an outside touch closes it; only dismissProgress does.
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        callProtocol.getChannelStatus(callInfo.agora_channel, new AgoraProtocol.ChannelStatusCallback() {
            @Override
            public void onSuccess(PushChannelStatusEntity entity) {
                dismissProgress();
                // The call goes ahead only if the server still names this user as callee, the
                // channel id matches the push, and the caller's call_status is anything but
                // "leisure"; if any check fails, the callUnavailable text is toasted.
                if (entity != null && entity.to_user != null &&
                        entity.to_user.user_id == UserSession.getUserId() &&
                        callInfo.agora_channel.equals(entity.channel_id) &&
                        entity.from_user != null && !"leisure".equals(entity.from_user.call_status)) {
                    String msgId = callInfo.msg_id;
                    IChatService chatService = (IChatService) ARouter.getInstance().build("/msg/provider").navigation();
                    // Kinds other than 6 and 5 pass the checks but send nothing and show no toast.
                    if (entity.msg_type == 6) {
                        chatService.sendGiftMessage(msgId, entity.from_user, entity.channel_id, entity.agora_token);
                    } else if (entity.msg_type == 5) {
                        chatService.sendImageMessage(msgId, entity.from_user, entity.channel_id, entity.agora_token);
                    }
                } else {
                    ToastUtils.makeLongToast(context, context.getString(MessageResources.ErrorCode.callUnavailable));
                }
            }

            @Override
            public void onError(FailEntity fail) {
                dismissProgress();
                showErrorToast(context, fail, context.getString(MessageResources.ErrorCode.requestFailed));
            }
        });

    }

    /**
     * Builds the toast text from the failure. With fail code 500 and message "busy" it reads
     * "code:500 message:busy"; with an empty message it reads just "code:500". defaultMsg is used
     * only when fail is null.
     */
    public static void showErrorToast(Context context, FailEntity fail, String defaultMsg) {
        String msg = defaultMsg;
        if (fail != null) {
            msg = "code:" + fail.code;
            if (StringUtils.isNotEmpty(fail.message)) {
                msg += " message:" + fail.message;
            }
        }
        ToastUtils.makeLongToast(context, msg);
    }

    /**
     * Dismiss errors are printed and swallowed. The field is set to null even then, so the next
     * call builds a new dialog bound to its own context.
     */
    private void dismissProgress() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        progressDialog = null;
    }
}
