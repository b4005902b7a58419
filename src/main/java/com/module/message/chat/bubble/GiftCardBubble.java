/*
 * Builds the chat row for a gift card message inside a caller-supplied view, following the same
 * order as the other bubbles: header, time label, self or partner layout, content, then status.
 * Both sides load the message's cover into their icon asynchronously and guard against stale loads
 * by tagging the icon with the message. The sent side shows a fixed title string. The received
 * side builds a title from the sender's shortened name plus a suffix string, and gets an action
 * button that posts a single event on the default EventBus.
 */
package com.module.message.chat.bubble;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollelix.android.common.eventbus.EventWrapper;
import com.sollelix.android.common.helper.app.AppHelper;
import com.sollelix.android.common.imageloader.EmptyImageLoadingListener;
import com.sollelix.android.common.utils.ScreenUtils;
import com.sollelix.android.common.view.ThrottledClickListener;
import com.sollelix.android.database.entity.CMessage;
import com.sollelix.android.database.entity.CUser;
import com.sollelix.android.protocols.base.ServerUrls;
import com.module.message.MessageResources;
import com.module.message.chat.adapter.ChatAdapter;

import org.greenrobot.eventbus.EventBus;

/**
 * Gift card message bubble - displays gift icon/title with action button.
 */
public final class GiftCardBubble extends MessageBubble {

    /**
     * Converts 25 dp to pixels once at class load through the application context, so the
     * application must exist before the class is first used.
     */
    private static final int iconWidth = ScreenUtils.dpToPx(AppHelper.getApplication(), 25.0f);
    private static final int iconHeight = ScreenUtils.dpToPx(AppHelper.getApplication(), 25.0f);

    public GiftCardBubble(int position, CMessage message, CUser sender, ChatAdapter adapter) {
        this.message = message;
        this.sender = sender;
        this.adapter = adapter;
        this.position = position;
    }

    /**
     * Binds rootView in place and returns it; the layout must contain both the self and partner
     * card views, because none of the lookups is null-checked.
     */
    public final View createView(ViewGroup rootView, Context context) {
        bindHeader(rootView);
        bindTimeLabel(rootView);

        if (isSelf(message)) {
            rootView.findViewById(MessageResources.IdRes.partnerLayout).setVisibility(View.GONE);
            rootView.findViewById(MessageResources.IdRes.selfLayout).setVisibility(View.VISIBLE);
            TextView giftTitle = (TextView) rootView.findViewById(MessageResources.IdRes.selfCardTitle);
            ImageView giftIcon = (ImageView) rootView.findViewById(MessageResources.IdRes.selfCardIcon);
            giftTitle.setText(MessageResources.ErrorCode.giftSentTitle);
            // Tags the icon with this message object so that the load callback can tell whether
            // the icon has since been bound to another message.
            giftIcon.setTag(message);
            AppHelper.getImageLoader().loadBitmap(context, ServerUrls.getDownloadUrl(message.getCover()),
                    new EmptyImageLoadingListener() {
                        @Override
                        public final void onLoadingComplete(String imageUri, View loadedView, Bitmap loadedBitmap) {
                            super.onLoadingComplete(imageUri, loadedView, loadedBitmap);
                            // The identity check drops a bitmap that arrives after the icon was
                            // re-tagged by a later createView, so an old cover cannot replace a
                            // newer one.
                            if (giftIcon.getTag() == message) {
                                giftIcon.setImageBitmap(loadedBitmap);
                            }
                        }
                    });
        } else {
            rootView.findViewById(MessageResources.IdRes.partnerLayout).setVisibility(View.VISIBLE);
            rootView.findViewById(MessageResources.IdRes.selfLayout).setVisibility(View.GONE);

            TextView senderName = (TextView) rootView.findViewById(MessageResources.IdRes.partnerCardTitle);
            // sender and its name are dereferenced directly, so a received gift message needs a
            // non-null sender with a non-null name.
            String name = sender.getName();
            // Names longer than 12 characters are cut to their first 12 and followed by "...": a
            // 15-character name becomes 12 characters plus "...", while a 12-character name is
            // kept whole.
            if (name.length() > 12) {
                name = name.substring(0, 12) + "...";
            }
            // The title is the possibly shortened name, one space, and the gift suffix string
            // resource.
            senderName.setText(name + " " + context.getString(MessageResources.ErrorCode.giftReceivedSuffix));

            ImageView giftIcon = (ImageView) rootView.findViewById(MessageResources.IdRes.partnerCardIcon);
            giftIcon.setTag(message);
            AppHelper.getImageLoader().loadBitmap(context, ServerUrls.getDownloadUrl(message.getCover()),
                    new EmptyImageLoadingListener() {
                        @Override
                        public final void onLoadingComplete(String imageUri, View loadedView, Bitmap loadedBitmap) {
                            super.onLoadingComplete(imageUri, loadedView, loadedBitmap);
                            if (giftIcon.getTag() == message) {
                                giftIcon.setImageBitmap(loadedBitmap);
                            }
                        }
                    });

            TextView actionButton = (TextView) rootView.findViewById(MessageResources.IdRes.giftCardAction);
            // setFlags overwrites every existing paint flag on this button with the single value
            // 8.
            actionButton.getPaint().setFlags(8);
            actionButton.setOnClickListener(new ThrottledClickListener() {
                @Override
                public final void onThrottledClick(View view) {
                    GiftCardBubble.postShowEvent();
                }
            });
        }

        bindStatus(rootView);
        return rootView;
    }

    /**
     * Posts a bare EventWrapper with code 8227 and no payload, unlike the activity card, which
     * sends both 8227 and 8228 with a value.
     */
    static void postShowEvent() {
        EventBus.getDefault().post(new EventWrapper<>(8227));
    }
}
