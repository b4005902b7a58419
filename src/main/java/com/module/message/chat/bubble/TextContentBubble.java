/*
 * Renders plain message content by building a new text view at each bind and adding it to the self
 * or partner content container that getContainer returns. The text color follows the sender side,
 * and long presses report the row position to the adapter. Avatar and status are bound last, and
 * the new text view is returned.
 */
package com.module.message.chat.bubble;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollelix.android.common.utils.ScreenUtils;
import com.sollelix.android.common.view.SystemStyleTextView;
import com.sollelix.android.database.entity.CMessage;
import com.sollelix.android.database.entity.CUser;
import com.module.message.MessageResources;
import com.module.message.chat.adapter.ChatAdapter;

/**
 * Text content message bubble - shows the message content inside the bubble container.
 */
public final class TextContentBubble extends MessageBubble {

    public TextContentBubble(int position, CMessage message, CUser sender, ChatAdapter adapter) {
        this.message = message;
        this.sender = sender;
        this.adapter = adapter;
        this.position = position;
    }

    public final View createView(ViewGroup rootView, Context context) {
        LinearLayout container = getContainer(rootView);
        // Clears any views an earlier bind left in this container, so repeated binds do not stack
        // text views.
        container.removeAllViews();

        TextView textView = new SystemStyleTextView(context);
        textView.setTextSize(2, 16.0f);
        // Passes 0 extra pixels with a multiplier of 1, which keeps the font's own line spacing.
        textView.setLineSpacing((float) ScreenUtils.dpToPx(context, 0.0f), 1.0f);
        if (isSelfMessage()) {
            textView.setTextColor(context.getResources().getColor(MessageResources.MessageColors.selfTextColor));
        } else {
            textView.setTextColor(context.getResources().getColor(MessageResources.MessageColors.partnerTextColor));
        }
        textView.setText(message.getContent());

        textView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public final boolean onLongClick(View view) {
                if (adapter != null) {
                    adapter.setPosition(TextContentBubble.this.position);
                }
                return false;
            }
        });

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
        layoutParams.setMarginEnd(ScreenUtils.dpToPx(context, 8.0f));
        layoutParams.setMarginStart(ScreenUtils.dpToPx(context, 8.0f));
        // The second getContainer call reruns the header, time label and visibility work and
        // returns the same container found above.
        getContainer(rootView).addView(textView, layoutParams);
        bindAvatar(rootView, context);
        bindStatus(rootView);
        // Returns the text view that was just added, not rootView.
        return textView;
    }
}
