/*
 * Renders a notice-style text message on either the self or partner side of a caller-supplied row.
 * createView picks the display string from the message state, writes it into that side's text
 * view, and shows a type icon only for message types 5 and 6. It then binds the avatar and status
 * and returns the text view, so the caller receives the content view rather than rootView. Long
 * presses on the text report this bubble's row position to the adapter.
 */
package com.module.message.chat.bubble;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollelix.android.database.entity.CMessage;
import com.sollelix.android.database.entity.CUser;
import com.module.message.MessageResources;
import com.module.message.chat.adapter.ChatAdapter;

/**
 * Text bubble showing a notice string (with the message content appended in state 6)
 * and a type icon for message types 5 and 6.
 */
public final class TextBubble extends MessageBubble {

    public TextBubble(int position, CMessage message, CUser sender, ChatAdapter adapter) {
        this.message = message;
        this.sender = sender;
        this.adapter = adapter;
        this.position = position;
    }

    public final View createView(ViewGroup rootView, Context context) {
        bindHeader(rootView);
        bindTimeLabel(rootView);

        // The default notice string is used for every state except 6. State 6 switches to the
        // with-content string and appends " : " and the content, so content "hi" gives that string
        // followed by " : hi".
        String displayText = context.getString(MessageResources.ErrorCode.noticeText);
        if (message.getState() == 6) {
            displayText = context.getString(MessageResources.ErrorCode.noticeWithContent);
            // When the content is null, only the with-content string is shown, with no separator.
            if (message.getContent() != null) {
                displayText = displayText + " : " + message.getContent();
            }
        }

        View textView;
        if (isSelf(message)) {
            // These locals keep the bubble and its message for the listener and icon code in this
            // branch.
            TextBubble self = this;
            CMessage msg = message;
            rootView.findViewById(MessageResources.IdRes.partnerLayout).setVisibility(View.GONE);
            rootView.findViewById(MessageResources.IdRes.selfLayout).setVisibility(View.VISIBLE);

            ImageView typeIcon = (ImageView) rootView.findViewById(MessageResources.IdRes.selfTypeIcon);
            TextView selfTextView = (TextView) rootView.findViewById(MessageResources.IdRes.selfText);
            selfTextView.setText(displayText);
            selfTextView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public final boolean onLongClick(View view) {
                    // The adapter may be null, in which case the long press only falls through,
                    // because false is returned either way.
                    if (adapter != null) {
                        adapter.setPosition(self.position);
                    }
                    return false;
                }
            });

            // The icon is made visible first and hidden again only for types other than 5 and 6;
            // msgType 5 shows the type-5 drawable and msgType 6 shows the type-6 drawable.
            typeIcon.setVisibility(View.VISIBLE);
            if (msg.getMsgType() == 6) {
                typeIcon.setImageResource(MessageResources.DrawableRes.selfType6Icon);
            } else if (msg.getMsgType() == 5) {
                typeIcon.setImageResource(MessageResources.DrawableRes.selfType5Icon);
            } else {
                typeIcon.setVisibility(View.GONE);
            }

            textView = selfTextView;
        } else {
            TextBubble self = this;
            CMessage msg = message;
            rootView.findViewById(MessageResources.IdRes.partnerLayout).setVisibility(View.VISIBLE);
            rootView.findViewById(MessageResources.IdRes.selfLayout).setVisibility(View.GONE);

            ImageView typeIcon = (ImageView) rootView.findViewById(MessageResources.IdRes.partnerTypeIcon);
            TextView partnerTextView = (TextView) rootView.findViewById(MessageResources.IdRes.partnerText);
            partnerTextView.setText(displayText);
            partnerTextView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public final boolean onLongClick(View view) {
                    if (adapter != null) {
                        adapter.setPosition(self.position);
                    }
                    return false;
                }
            });

            // Same icon rule as the self side, using the partner drawables.
            typeIcon.setVisibility(View.VISIBLE);
            if (msg.getMsgType() == 6) {
                typeIcon.setImageResource(MessageResources.DrawableRes.partnerType6Icon);
            } else if (msg.getMsgType() == 5) {
                typeIcon.setImageResource(MessageResources.DrawableRes.partnerType5Icon);
            } else {
                typeIcon.setVisibility(View.GONE);
            }

            textView = partnerTextView;
        }

        bindAvatar(rootView, context);
        bindStatus(rootView);
        // Returns the side's text view; rootView has already been fully bound.
        return textView;
    }
}
