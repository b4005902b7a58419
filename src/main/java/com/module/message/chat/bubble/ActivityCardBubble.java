/*
 * Builds the chat row for an activity card message inside a view that the caller supplies.
 * createView first binds the shared header and time label. It then shows the sender-side or
 * receiver-side layout, depending on whether the session user sent the message, and loads the
 * message's cover image into that side's icon asynchronously. It ends by binding the send status.
 * Only the receiver side gets an action button, and its click calls postEvents to broadcast the
 * message's extend2 value on the default EventBus.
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
 * Activity card message bubble - displays an activity card whose action button posts events.
 */
public final class ActivityCardBubble extends MessageBubble {

    /**
     * Converts 25 dp to pixels once, at class load, through the application context, so
     * AppHelper's application must already exist when this class is first touched.
     */
    private static final int iconWidth = ScreenUtils.dpToPx(AppHelper.getApplication(), 25.0f);
    private static final int iconHeight = ScreenUtils.dpToPx(AppHelper.getApplication(), 25.0f);

    /**
     * Stores the message, sender, adapter and row position in the fields inherited from
     * MessageBubble; nothing is drawn until createView runs.
     */
    public ActivityCardBubble(int position, CMessage message, CUser sender, ChatAdapter adapter) {
        this.message = message;
        this.sender = sender;
        this.adapter = adapter;
        this.position = position;
    }

    /**
     * Fills rootView in place and returns it; every findViewById result is used without a null
     * check, so the row layout must contain both the self and partner views looked up here.
     */
    public final View createView(ViewGroup rootView, Context context) {
        bindHeader(rootView);
        bindTimeLabel(rootView);

        if (isSelf(message)) {
            rootView.findViewById(MessageResources.IdRes.partnerLayout).setVisibility(View.GONE);
            rootView.findViewById(MessageResources.IdRes.selfLayout).setVisibility(View.VISIBLE);
            TextView activityName = (TextView) rootView.findViewById(MessageResources.IdRes.selfCardTitle);
            ImageView activityIcon = (ImageView) rootView.findViewById(MessageResources.IdRes.selfCardIcon);
            activityName.setText(MessageResources.ErrorCode.activitySentTitle);
            // Tags the icon with this exact message object so that the asynchronous load can check
            // whether the view still belongs to this message when the bitmap arrives.
            activityIcon.setTag(message);
            AppHelper.getImageLoader().loadBitmap(context, ServerUrls.getDownloadUrl(message.getCover()),
                    new EmptyImageLoadingListener() {
                        @Override
                        public final void onLoadingComplete(String imageUri, View loadedView, Bitmap loadedBitmap) {
                            super.onLoadingComplete(imageUri, loadedView, loadedBitmap);
                            // This is a reference comparison: if a later createView has tagged the
                            // same icon with another message before the load finishes, the late
                            // bitmap is dropped and does not overwrite the newer content.
                            if (activityIcon.getTag() == message) {
                                activityIcon.setImageBitmap(loadedBitmap);
                            }
                        }
                    });
        } else {
            rootView.findViewById(MessageResources.IdRes.partnerLayout).setVisibility(View.VISIBLE);
            rootView.findViewById(MessageResources.IdRes.selfLayout).setVisibility(View.GONE);
            ((TextView) rootView.findViewById(MessageResources.IdRes.partnerCardTitle))
                    .setText(MessageResources.ErrorCode.activityReceivedTitle);

            ImageView activityIcon = (ImageView) rootView.findViewById(MessageResources.IdRes.partnerCardIcon);
            activityIcon.setTag(message);
            AppHelper.getImageLoader().loadBitmap(context, ServerUrls.getDownloadUrl(message.getCover()),
                    new EmptyImageLoadingListener() {
                        @Override
                        public final void onLoadingComplete(String imageUri, View loadedView, Bitmap loadedBitmap) {
                            super.onLoadingComplete(imageUri, loadedView, loadedBitmap);
                            if (activityIcon.getTag() == message) {
                                activityIcon.setImageBitmap(loadedBitmap);
                            }
                        }
                    });

            TextView actionButton = (TextView) rootView.findViewById(MessageResources.IdRes.activityCardAction);
            // setFlags replaces the paint's whole flag set with the value 8 rather than adding to
            // the flags already set.
            actionButton.getPaint().setFlags(8);
            actionButton.setOnClickListener(new ThrottledClickListener() {
                @Override
                public final void onThrottledClick(View view) {
                    ActivityCardBubble.this.postEvents();
                }
            });
        }

        bindStatus(rootView);
        return rootView;
    }

    /**
     * Does nothing when extend2 is 0. Otherwise it posts two events in order, code 8227 and then
     * code 8228, each carrying extend2 boxed as an Integer; for example, extend2 = 42 gives (8227,
     * 42) followed by (8228, 42).
     */
    public final void postEvents() {
        int extend2 = message.getExtend2();
        if (extend2 != 0) {
            EventBus.getDefault().post(new EventWrapper<>(8227, Integer.valueOf(extend2)));
            EventBus.getDefault().post(new EventWrapper<>(8228, Integer.valueOf(extend2)));
        }
    }
}
