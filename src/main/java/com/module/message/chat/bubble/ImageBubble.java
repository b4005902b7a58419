/*
 * Renders an image message as either a plain sized thumbnail or a private preview covered by a
 * mask view. createView binds the header and time label, then picks the self or partner image and
 * mask views. It uses bindOnce, which stores the message uuid on the mask view, so the image load
 * only runs when that view was last bound to a different message. getImageUrl prefers a local file
 * path over a server download URL. Clicks open a gallery and long clicks report the row position
 * to the adapter; the method returns the image view rather than rootView.
 */
package com.module.message.chat.bubble;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sollelix.android.common.delegate.BaseActivity;
import com.sollelix.android.common.helper.app.AppHelper;
import com.sollelix.android.common.utils.FileUtils;
import com.sollelix.android.common.utils.ImageGalleryHelper;
import com.sollelix.android.common.utils.ScreenUtils;
import com.sollelix.android.database.entity.CMessage;
import com.sollelix.android.database.entity.CUser;
import com.sollelix.android.global.user.UserSession;
import com.sollelix.android.protocols.base.ServerUrls;
import com.sollelix.android.statistics.StatisticsReporter;
import com.module.message.MessageResources;
import com.module.message.chat.adapter.ChatAdapter;

/**
 * Image message bubble - displays thumbnail or full image with click-to-preview.
 */
public final class ImageBubble extends MessageBubble {

    /**
     * The thumbnail bound is 80 dp in both directions, converted to pixels once at class load.
     */
    private static final int thumbWidth = ScreenUtils.dpToPx(AppHelper.getApplication(), 80.0f);
    private static final int thumbHeight = ScreenUtils.dpToPx(AppHelper.getApplication(), 80.0f);

    public ImageBubble(int position, CMessage message, CUser sender, ChatAdapter adapter) {
        this.message = message;
        this.sender = sender;
        this.adapter = adapter;
        this.position = position;
    }

    public final View createView(ViewGroup rootView, Context context) {
        bindHeader(rootView);
        bindTimeLabel(rootView);

        ImageView avatarView;
        View placeholderView;
        boolean selfMessage = isSelf(message);
        if (selfMessage) {
            rootView.findViewById(MessageResources.IdRes.partnerLayout).setVisibility(View.GONE);
            rootView.findViewById(MessageResources.IdRes.selfLayout).setVisibility(View.VISIBLE);
            avatarView = (ImageView) rootView.findViewById(MessageResources.IdRes.selfImage);
            placeholderView = rootView.findViewById(MessageResources.IdRes.selfImageMask);
        } else {
            rootView.findViewById(MessageResources.IdRes.partnerLayout).setVisibility(View.VISIBLE);
            rootView.findViewById(MessageResources.IdRes.selfLayout).setVisibility(View.GONE);
            avatarView = (ImageView) rootView.findViewById(MessageResources.IdRes.partnerImage);
            placeholderView = rootView.findViewById(MessageResources.IdRes.partnerImageMask);
        }

        // Sent messages, and received messages whose extend1 is not 1, take the plain path. Only a
        // received message with extend1 == 1 gets the masked private preview.
        if (selfMessage || message.getExtend1() != 1) {
            placeholderView.setVisibility(View.GONE);
            // Runs loadThumbnail only when the mask view is not already tagged with this message's
            // uuid, so rebinding the same message to the same view skips the reload.
            bindOnce(placeholderView, () -> loadThumbnail(context, avatarView));
            avatarView.setOnClickListener((view) -> openImage(view));
        } else {
            View deferredPlaceholder = placeholderView;
            ImageView avatarRef = avatarView;
            bindOnce(placeholderView, () -> loadPreview(context, avatarRef));

            // The mask is shown only when the session user's VIP is not valid and
            // UserSession.pendingSync is false; a valid VIP or a pending sync hides it.
            boolean shouldShowPlaceholder = !UserSession.getCurrentUser().isVipValid()
                    && !UserSession.pendingSync;
            // Visibility is set on every bind, even when bindOnce skipped the image reload.
            placeholderView.setVisibility(shouldShowPlaceholder ? View.VISIBLE : View.GONE);

            // The gallery item records the mask decision made at bind time; a later change in VIP
            // state is not reflected until the row is bound again.
            ImageGalleryHelper.GalleryImage previewItem = new ImageGalleryHelper.GalleryImage(getImageUrl(), shouldShowPlaceholder);
            avatarView.setOnClickListener((view) ->
                openPreview(context, avatarRef, deferredPlaceholder, previewItem, view));
        }

        avatarView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public final boolean onLongClick(View view) {
                if (adapter != null) {
                    adapter.setPosition(ImageBubble.this.position);
                }
                // Returning false leaves the long press unconsumed after the adapter has been told
                // which row was pressed.
                return false;
            }
        });
        bindAvatar(rootView, context);
        bindStatus(rootView);
        // Returns the image view; the header, avatar and status have already been bound on
        // rootView.
        return avatarView;
    }

    /**
     * Casts context to Activity, so this bubble must be bound with an Activity context; height is
     * passed before width, but both are the same 80 dp value.
     */
    private void loadPreview(Context context, ImageView avatarView) {
        AppHelper.getImageLoader().displayPrivate((Activity) context, getImageUrl(), avatarView,
                MessageResources.DrawableRes.imagePlaceholder, thumbHeight, thumbWidth);
    }

    private static void openPreview(Context context, ImageView avatarView, View deferredPlaceholder,
                                    ImageGalleryHelper.GalleryImage previewItem, View ignored) {
        // Records a click statistic and then opens the gallery, passing a callback that hides the
        // mask view captured at bind time; the cast requires context to be a BaseActivity.
        StatisticsReporter.reportClick(AppHelper.getContext(), "message", "prvt-pic");
        ImageGalleryHelper.showGallery((BaseActivity) context, avatarView, 14, 0, () -> hideView(deferredPlaceholder),
                previewItem);
    }

    private static void hideView(View placeholderView) {
        placeholderView.setVisibility(View.GONE);
    }

    /**
     * Same Activity-context requirement as loadPreview; this path uses displaySized, the
     * non-private loader call.
     */
    private void loadThumbnail(Context context, ImageView avatarView) {
        AppHelper.getImageLoader().displaySized((Activity) context, getImageUrl(), avatarView,
                MessageResources.DrawableRes.imagePlaceholder, thumbHeight, thumbWidth);
    }

    private void openImage(View view) {
        ImageGalleryHelper.showUrls(view.getContext(), (ImageView) view, getImageUrl());
    }

    /**
     * Runs action only when the view's tag is not a String equal to this message's uuid, and
     * stores the uuid first. For example, binding message A twice to one view loads once, while
     * binding message B afterwards loads again.
     */
    private void bindOnce(View targetView, Runnable action) {
        String messageUuid = message.getUuid();
        if (!(targetView.getTag() instanceof String) || !targetView.getTag().equals(messageUuid)) {
            targetView.setTag(messageUuid);
            action.run();
        }
    }

    /**
     * When content names an existing local file, that path is used directly, as with a just-sent
     * image; otherwise content is treated as a server key and turned into a download URL.
     */
    private String getImageUrl() {
        if (FileUtils.fileExists(message.getContent())) {
            return message.getContent();
        }
        return ServerUrls.getDownloadUrl(message.getContent());
    }
}
