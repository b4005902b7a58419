/*
 * Shared base for the chat-row builders. Each subclass constructor fills the inherited message,
 * sender, adapter and position fields. Its createView then calls these helpers in roughly this
 * order: header and time label, the self or partner layout switch (directly or through
 * getContainer), content, avatar, and finally bindStatus. isSelf decides sender identity by
 * comparing the message's from-id with the session user id. Avatar clicks open the user profile
 * route through ARouter, except in test mode.
 */
package com.module.message.chat.bubble;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.sollelix.android.common.debug.TestModeHelper;
import com.sollelix.android.common.helper.app.AppHelper;
import com.sollelix.android.common.utils.StringUtils;
import com.sollelix.android.database.entity.CMessage;
import com.sollelix.android.database.entity.CUser;
import com.sollelix.android.global.user.UserSession;
import com.sollelix.android.protocols.base.ServerUrls;
import com.module.message.MessageResources;
import com.module.message.chat.adapter.ChatAdapter;
import com.module.message.chat.time.ChatTimeFormatter;

/**
 * Base class for all chat bubble view builders.
 * Each subclass handles a specific message type (text, voice, image, gift, activity).
 */
public abstract class MessageBubble {

    protected CUser sender;
    protected CMessage message;
    /**
     * Public and possibly null; every long-click handler in the subclasses checks it before
     * calling setPosition.
     */
    public ChatAdapter adapter;
    protected final String logTag = "UIMessage";
    protected int position;
    /**
     * bindHeader shows the header label only when this is non-null and not empty.
     */
    private String headerText;

    public CMessage getMessage() {
        return message;
    }

    /**
     * Returns the correct bubble container based on sender identity.
     * Call this from subclass createView() to get the right container.
     */
    public final LinearLayout getContainer(ViewGroup rootView) {
        // getContainer also binds the header and time label and switches layout visibility, so
        // calling it twice repeats that work but returns the same container.
        bindHeader(rootView);
        bindTimeLabel(rootView);

        if (isSelf(message)) {
            rootView.findViewById(MessageResources.IdRes.partnerLayout).setVisibility(View.GONE);
            rootView.findViewById(MessageResources.IdRes.selfLayout).setVisibility(View.VISIBLE);
            return (LinearLayout) rootView.findViewById(MessageResources.IdRes.selfContent);
        } else {
            rootView.findViewById(MessageResources.IdRes.partnerLayout).setVisibility(View.VISIBLE);
            rootView.findViewById(MessageResources.IdRes.selfLayout).setVisibility(View.GONE);
            return (LinearLayout) rootView.findViewById(MessageResources.IdRes.partnerContent);
        }
    }

    /**
     * The label is shown only when isTimeLabelShow is set and the time is greater than 0; a time
     * of 0 or less hides it.
     */
    protected final void bindTimeLabel(ViewGroup rootView) {
        TextView timeView = (TextView) rootView.findViewById(MessageResources.IdRes.timeLabel);
        if (message.isTimeLabelShow && message.getTime() > 0) {
            timeView.setVisibility(View.VISIBLE);
            timeView.setText(ChatTimeFormatter.format(message.getTime()));
        } else {
            timeView.setVisibility(View.GONE);
        }
    }

    /**
     * The self avatar uses the session user's avatar and is null-checked. The partner avatar view
     * is used unchecked and falls back to the default avatar when sender is null or its avatar
     * string is empty.
     */
    protected final void bindAvatar(ViewGroup rootView, Context context) {
        if (isSelf(message)) {
            ImageView avatarView = (ImageView) rootView.findViewById(MessageResources.IdRes.selfAvatar);
            if (avatarView != null) {
                AppHelper.getImageLoader().displayImage(context, ServerUrls.getDownloadUrl(UserSession.getAvatar()), avatarView, MessageResources.DrawableRes.defaultAvatar);
                avatarView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        openUserProfile(UserSession.getUserId());
                    }
                });
            }
        } else {
            ImageView avatarView = (ImageView) rootView.findViewById(MessageResources.IdRes.partnerAvatar);
            if (sender != null && StringUtils.isNotEmpty(sender.getAvater())) {
                AppHelper.getImageLoader().displayImage(context, ServerUrls.getDownloadUrl(sender.getAvater()), avatarView, MessageResources.DrawableRes.defaultAvatar);
            } else {
                avatarView.setImageResource(MessageResources.DrawableRes.defaultAvatar);
            }
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // With a null sender the click does nothing, because there is no user id to
                    // open.
                    if (sender != null) {
                        openUserProfile(sender.getUserId());
                    }
                }
            });
        }
    }

    /**
     * A message counts as self exactly when its from-id equals the session user id; every self or
     * partner branch in the subclasses depends on this.
     */
    protected static boolean isSelf(CMessage message) {
        return message.getFromId() == UserSession.getUserId();
    }

    /**
     * State 1 shows the progress indicator and hides the failure indicator. States 2, 4 and 6 hide
     * both indicators. State 3 shows the failure indicator and also hides the partner layout. Any
     * other state leaves both indicators as the previous bind left them.
     */
    public final void bindStatus(ViewGroup rootView) {
        switch (message.getState()) {
            case 1:
                rootView.findViewById(MessageResources.IdRes.sendFailed).setVisibility(View.GONE);
                rootView.findViewById(MessageResources.IdRes.sendProgress).setVisibility(View.VISIBLE);
                break;
            case 2:
            case 4:
                rootView.findViewById(MessageResources.IdRes.sendFailed).setVisibility(View.GONE);
                rootView.findViewById(MessageResources.IdRes.sendProgress).setVisibility(View.GONE);
                break;
            case 3:
                rootView.findViewById(MessageResources.IdRes.sendProgress).setVisibility(View.GONE);
                rootView.findViewById(MessageResources.IdRes.sendFailed).setVisibility(View.VISIBLE);
                rootView.findViewById(MessageResources.IdRes.partnerLayout).setVisibility(View.GONE);
                break;
            case 6:
                rootView.findViewById(MessageResources.IdRes.sendFailed).setVisibility(View.GONE);
                rootView.findViewById(MessageResources.IdRes.sendProgress).setVisibility(View.GONE);
                break;
        }
    }

    public final boolean isSelfMessage() {
        return isSelf(message);
    }

    protected final void bindHeader(ViewGroup rootView) {
        // Both null and the empty string count as no header, and the label is hidden for either.
        if (headerText != null && !headerText.equals("")) {
            rootView.findViewById(MessageResources.IdRes.headerLabel).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(MessageResources.IdRes.headerLabel)).setText(headerText);
        } else {
            rootView.findViewById(MessageResources.IdRes.headerLabel).setVisibility(View.GONE);
        }
    }

    /**
     * In test mode the navigation is skipped entirely; otherwise the profile route opens with the
     * id passed as the int extra user_id.
     */
    static void openUserProfile(int userId) {
        if (!TestModeHelper.isOnTest()) {
            ARouter.getInstance().build("/activity_user/user_profile")
                    .withInt("user_id", userId)
                    .navigation();
        }
    }
}
