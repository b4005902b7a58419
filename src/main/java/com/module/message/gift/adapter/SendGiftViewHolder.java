/*
 * Binds a send-gift row like a require-gift row, but the title is a fixed string for either the
 * self case or the other case, with no user name. When the session user is not the sender, the
 * action button is shown and posts an event on the default EventBus. The message's cover is then
 * loaded asynchronously and applied only if the holder is still bound to that message.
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
import com.sollelix.android.database.entity.CMessage;
import com.sollelix.android.global.user.UserSession;
import com.sollelix.android.protocols.base.ServerUrls;
import com.module.message.MessageResources;

import org.greenrobot.eventbus.EventBus;

public class SendGiftViewHolder extends RecyclerView.ViewHolder {

    private CMessage message;
    TextView titleView;
    ImageView avatarView;
    View actionsView;
    TextView actionButton;

    public SendGiftViewHolder(View view) {
        super(view);
        titleView = view.findViewById(MessageResources.IdRes.gift_title);
        avatarView = view.findViewById(MessageResources.IdRes.gift_image);
        actionsView = view.findViewById(MessageResources.IdRes.gift_actions);
        actionButton = view.findViewById(MessageResources.IdRes.send_gift_button);
    }

    void bind(CMessage message) {
        this.message = message;
        int userId = UserSession.getUserId();
        // Visibility is set in both branches because a recycled holder keeps whatever its last
        // binding set.
        boolean flag = message.getFromId() == userId;
        if(flag) {
            titleView.setText(MessageResources.ErrorCode.send_gift_self_title);
            actionsView.setVisibility(View.GONE);
            actionButton.setVisibility(View.GONE);
        } else {
            titleView.setText(MessageResources.ErrorCode.send_gift_other_title);
            actionsView.setVisibility(View.VISIBLE);
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setText(MessageResources.ErrorCode.send_gift_action);
            // Each bind attaches a new listener that replaces the previous one. In the self branch
            // the earlier listener stays attached, but the button is hidden.
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    postGiftEvent();
                }
            });
        }

        // The bitmap is applied on completion only if this holder is still bound to the same
        // message.
        final CMessage boundMessage = message;
        // The image view is not cleared before this load, so a recycled row keeps its earlier
        // bitmap until this load completes.
        AppHelper.getImageLoader().loadImage(itemView.getContext()
                , ServerUrls.getDownloadUrl(message.getCover())
                , new EmptyImageLoadingListener(

            ) {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                if (avatarView != null && SendGiftViewHolder.this.message == boundMessage) {
                    avatarView.setImageBitmap(loadedImage);
                }
            }
        });
    }

    static void postGiftEvent() {
        EventBus.getDefault().post(new EventWrapper<>(8227));
    }
}
