/*
 * Binds a require-gift row whose title and action button depend on whether the current session
 * user sent the message. For anyone else, the title names the chat user and the button posts an
 * event on the default EventBus. The holder remembers its bound message, and the message's cover
 * is loaded asynchronously. A load that finishes after the row was bound to another message is
 * discarded.
 */
package com.module.message.gift.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sollelix.android.common.eventbus.EventWrapper;
import com.sollelix.android.common.helper.app.AppHelper;
import com.sollelix.android.common.imageloader.EmptyImageLoadingListener;
import com.sollelix.android.common.utils.StringUtils;
import com.sollelix.android.database.entity.CMessage;
import com.sollelix.android.global.user.UserSession;
import com.sollelix.android.protocols.base.ServerUrls;
import com.sollelix.android.protocols.entity.ChatUserEntity;
import com.module.message.MessageResources;

import org.greenrobot.eventbus.EventBus;

public class RequireGiftViewHolder extends RecyclerView.ViewHolder {
    private CMessage message;
    TextView titleView;
    ImageView avatarView;
    View actionsView;
    TextView actionButton;

    public RequireGiftViewHolder(View view) {
        super(view);
        titleView = view.findViewById(MessageResources.IdRes.gift_title);
        avatarView = view.findViewById(MessageResources.IdRes.gift_image);
        actionsView = view.findViewById(MessageResources.IdRes.gift_actions);
        actionButton = view.findViewById(MessageResources.IdRes.require_gift_button);
    }

    void bind(CMessage message, ChatUserEntity user) {
        this.message = message;
        int userId = UserSession.getUserId();
        // A sender id equal to the session user's id takes the self branch, which hides the
        // actions. Visibility is set in both branches because a recycled holder keeps whatever its
        // previous binding set.
        boolean flag = message.getFromId() == userId;
        if(flag) {
            titleView.setText(MessageResources.ErrorCode.require_gift_self_title);
            actionsView.setVisibility(View.GONE);
            actionButton.setVisibility(View.GONE);
        } else {
            // The nick name is used when non-empty, otherwise the login name. Names longer than 12
            // characters are cut to 12 plus "...", so "abcdefghijklmno" shows as
            // "abcdefghijkl...". A name empty in both fields becomes a single space, so the title
            // then starts with two spaces before the suffix.
            String userName = StringUtils.isNotEmpty(user.nick_name) ? user.nick_name : user.loginname;
            if(StringUtils.isNotEmpty(userName)) {
                if(userName.length() > 12) {
                    userName = userName.substring(0, 12) + "...";
                }
            } else {
                userName = " ";
            }
            String content = userName + " " + itemView.getContext().getString(MessageResources.ErrorCode.require_gift_other_suffix);
            titleView.setText(content);
            actionsView.setVisibility(View.VISIBLE);
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setText(MessageResources.ErrorCode.require_gift_action);
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    postGiftEvent();
                }
            });
        }

        // The cover loads for the message bound at call time; a load finishing after the row is
        // rebound is ignored.
        final CMessage boundMessage = message;
        if (avatarView != null) {
            // The image is cleared first so the previous binding's cover does not show while the
            // new one loads.
            avatarView.setImageDrawable(null);
        }
        AppHelper.getImageLoader().loadImage(itemView.getContext()
                , ServerUrls.getDownloadUrl(message.getCover())
                , new EmptyImageLoadingListener(

        ) {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                if (avatarView != null && boundMessage == RequireGiftViewHolder.this.message) {
                    avatarView.setImageBitmap(loadedImage);
                }
            }
        });
    }

    /**
     * Posts the same event code that SendGiftViewHolder.postGiftEvent posts, so both row kinds
     * notify the same listeners.
     */
    static void postGiftEvent() {
        EventBus.getDefault().post(new EventWrapper<>(8227));
    }
}
