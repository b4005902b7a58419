/*
 * Builds a modal alert from a fixed layout and lets callers set it up through chained setters that
 * each return the same instance. The private constructor inflates the layout, binds the views and
 * wires the two buttons, and the static factories are the only way to get an instance. Each setter
 * writes text into a view and makes it visible. The cancel button runs the stored cancel listener
 * and then Dialog.cancel(); the confirm button runs the confirm listener and then dismiss().
 * show() sizes the window after the base class has shown it, and detaching from the window stops
 * any running countdown.
 */
package com.sollelix.android.common.view.dialog.widget.alert;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollelix.android.AppResources;
import com.sollelix.android.common.utils.ScreenUtils;
import com.sollelix.android.common.utils.StringUtils;
import com.sollelix.android.common.view.emoticon.EmoticonParser;
import com.sollelix.android.common.view.emoticon.EmoticonText;


/**
 * Extends Dialog directly, so the builder is the dialog itself: there is no separate build step,
 * and createBuilder() hands back this.
 */
public final class AlertDialogBuilder extends Dialog {
    /**
     * Bound once in the constructor and dereferenced by every setter without a null check, so the
     * layout must contain each of these ids.
     */
    TextView titleView, messageView, cancelButton, confirmButton;
    LinearLayout buttonsLayout;
    ImageView iconView;

    private Context context;
    /**
     * Kept so the countdown can redraw the button labels with the remaining seconds appended.
     */
    private String cancelText, confirmText;
    private CountdownCallback countdownCallback;
    private CountdownTimer countdownTimer;

    private ConfirmListener confirmListener;
    /**
     * Called only from the cancel button's click. The listener given to setCancel is registered on
     * the Dialog itself instead.
     */
    private DialogInterface.OnCancelListener cancelListener;

    private double widthRatio = 0.7;


    /**
     * Inflating with a null parent drops the root's own layout params; setContentView then places
     * the layout in the dialog window.
     */
    private AlertDialogBuilder(Context context, int themeResId) {
        super(context, themeResId);

        this.context = context;

        final LayoutInflater layoutInflater = LayoutInflater.from(this.context);
        final View         layout         = layoutInflater.inflate(AppResources.Layout.dialogAlert, null);

        messageView         =  layout.findViewById(AppResources.Id.primaryText);
        titleView = layout.findViewById(AppResources.Id.secondaryText);
        cancelButton        = layout.findViewById(AppResources.Id.cancelButton);
        confirmButton        = layout.findViewById(AppResources.Id.confirmButton);
  iconView  = layout.findViewById(AppResources.Id.dialogIcon);
        buttonsLayout       = layout.findViewById(AppResources.Id.buttonBar);
        setContentView(layout);

        // The field listener runs first, then cancel(). cancel() also fires any OnCancelListener
        // registered through setCancel, so with both set, both run in that order.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onCancel(AlertDialogBuilder.this);
                }
                AlertDialogBuilder.this.cancel();
            }
        });

        // Confirm ends in dismiss(), not cancel(), so OnCancelListeners registered on the Dialog
        // do not fire for it.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
                AlertDialogBuilder.this.dismiss();
            }
        });

        // Outside touches are ignored. The back key still cancels, because cancelable is left at
        // the Dialog default.
        setCanceledOnTouchOutside(false);

    }

    /**
     * Returns null for a null context, and with() and from() inherit this, so a chain such as
     * create(null).title("x") throws.
     */
    public static AlertDialogBuilder create(Context context) {
        if (context != null) {
            return new AlertDialogBuilder(context, AppResources.ThemeStyles.alertDialog);
        }
        return null;
    }

    public static AlertDialogBuilder with(Context context) {
        return create(context);
    }

    public static AlertDialogBuilder from(Context context) {
        return create(context);
    }

    public final AlertDialogBuilder createBuilder() {
        return this;
    }

    public final AlertDialogBuilder title(String title) {
        return setTitle(title);
    }

    public final AlertDialogBuilder message(String message) {
        return setMessage(message);
    }

    public final AlertDialogBuilder content(String message) {
        return setMessage(message);
    }

    public final AlertDialogBuilder confirmButton(String text, ConfirmListener listener) {
        return setConfirm(text, listener);
    }

    public final AlertDialogBuilder confirm(String text, ConfirmListener listener) {
        return setConfirm(text, listener);
    }

    public final AlertDialogBuilder setConfirmButton(String text, ConfirmListener listener) {
        return setConfirm(text, listener);
    }

    public final AlertDialogBuilder setPositiveButton(String text, ConfirmListener listener) {
        return setConfirm(text, listener);
    }

    public final AlertDialogBuilder setPositiveButton(String text) {
        return setConfirmText(text);
    }

    public final AlertDialogBuilder confirmText(String text) {
        return setConfirmText(text);
    }

    public final AlertDialogBuilder confirmListener(ConfirmListener listener) {
        return setConfirmListener(listener);
    }

    public final AlertDialogBuilder setOnConfirmListener(ConfirmListener listener) {
        return setConfirmListener(listener);
    }

    public final AlertDialogBuilder cancelButton(String text, DialogInterface.OnCancelListener listener) {
        return setCancel(text, listener);
    }

    public final AlertDialogBuilder setNegativeButton(String text, DialogInterface.OnCancelListener listener) {
        return setCancel(text, listener);
    }

    public final AlertDialogBuilder cancelText(String text) {
        return setCancelText(text);
    }

    public final AlertDialogBuilder dismissButton(String text) {
        return setCancelText(text);
    }

    public final AlertDialogBuilder setOnCancelClickListener(DialogInterface.OnCancelListener listener) {
        return setCancelListener(listener);
    }

    /**
     * Unlike setMessage, this shows the title view even for null or empty text. The gravity read
     * before setText is written back, so the alignment from the layout stays.
     */
    public final AlertDialogBuilder setTitle(String title) {
        int textAlignment = titleView.getGravity();
        titleView.setText(title);
        titleView.setGravity(textAlignment);
        titleView.setVisibility(View.VISIBLE);

        return this;
    }

    /**
     * A null or empty message leaves the view as it was, so a later call with "" does not clear an
     * earlier message. Non-empty text is wrapped in EmoticonText with a new EmoticonParser before
     * display.
     */
    public final AlertDialogBuilder setMessage(String message) {
        int textGravity = messageView.getGravity();
        if (StringUtils.isNotEmpty(message)) {
            EmoticonText emoticonText = new EmoticonText(message, new EmoticonParser());
            messageView.setText(emoticonText);
            messageView.setGravity(textGravity);
            messageView.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * Empty text skips everything, the listener included. A null listener keeps the previous one:
     * setConfirm("Yes", l) followed by setConfirm("OK", null) leaves l in place with the label OK.
     */
    public final AlertDialogBuilder setConfirm(String text, ConfirmListener listener) {
        if (StringUtils.isNotEmpty(text)) {
            this.confirmText = text;
            showConfirmText(text);

            if (listener != null) {
                this.confirmListener = listener;
            }
        }
        return this;
    }
    /**
     * Also reveals the button bar, because either button needs it to be visible. The countdown
     * reuses this method to redraw the label on each tick.
     */
    private void showConfirmText(String text) {
        EmoticonText emoticonText = new EmoticonText(text, new EmoticonParser());
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setText(emoticonText);
        buttonsLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the label only. The cast picks the ConfirmListener overload, and the null leaves any
     * existing listener unchanged.
     */
    public final AlertDialogBuilder setConfirmText(String text) {
        setConfirm(text, (ConfirmListener) null);
        return this;
    }

    public final AlertDialogBuilder setCancelText(String text) {
        setCancel(text, (OnCancelListener) null);
        return this;
    }

    /**
     * The listener goes to Dialog.setOnCancelListener, not to the cancelListener field, so it runs
     * on every cancel(): from the cancel button, and from the back key while the dialog is
     * cancelable. Empty text skips the listener as well.
     */
    public final AlertDialogBuilder setCancel(String text, DialogInterface.OnCancelListener cancelListener) {
        if (StringUtils.isNotEmpty(text)) {
            this.cancelText = text;
            showCancelText(text);

            if (cancelListener != null) {
                this.setOnCancelListener(cancelListener);
            }
        }
        return this;
    }
    private void showCancelText(String text) {
        EmoticonText emoticonText = new EmoticonText(text, new EmoticonParser());
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setText(emoticonText);
        buttonsLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public final void show() {
        // super.show() runs first so the window and its attributes exist. The width is then fixed
        // at 302 dp converted to pixels, and the height wraps the content.
        super.show();
        Window window = getWindow();
        if (null != window) {


            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ScreenUtils.dpToPx(getContext(), 302);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;

            window.setAttributes(params);
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        // Cancelling the timer stops further onTick and onFinish calls once the dialog is leaving
        // its window.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }

        // A dialog that is detached while still marked as showing is dismissed here, so
        // isShowing() turns false.
        if (this.isShowing() == true) {
            this.dismiss();
        }

        super.onDetachedFromWindow();
    }

    /**
     * Replaces the listener outright, and null clears it. setConfirm, by contrast, ignores a null
     * listener.
     */
    public final AlertDialogBuilder setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
        return this;
    }
    public interface ConfirmListener {
        void onConfirm();
    }

    /** A confirm action written as onClick. */
    public interface AlertDialogClickAction extends ConfirmListener {
        void onClick();

        /**
         * Forwards to onClick, so an AlertDialogClickAction passed as a ConfirmListener receives
         * the confirm click through onClick.
         */
        @Override
        default void onConfirm() {
            onClick();
        }
    }

    public final AlertDialogBuilder setCancelListener(DialogInterface.OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
        return this;
    }

    public interface CountdownCallback  {}

    final class CountdownTimer extends CountDownTimer {
        private int countdownMode;
        AlertDialogBuilder builder;

        @Override
        public final void onTick(long msc) {
            // Appends the whole seconds left. With confirmText "OK" and 4999 ms remaining, 4999 /
            // 1000 is 4, so the label becomes "OK(4)".
            if (countdownMode == CountdownMode.CONFIRM && !TextUtils.isEmpty(builder.confirmText)) {
                builder.showConfirmText(builder.confirmText + "(" + msc / 1000 + ")");
            } else if (countdownMode == CountdownMode.CANCEL && !TextUtils.isEmpty(builder.confirmText)) {
                // This branch writes cancelText with the same seconds suffix onto the cancel
                // button.
                builder.showCancelText(builder.cancelText + "(" + msc / 1000 + ")");
            }
        }

        @Override
        public final void onFinish() {
            if (builder.countdownCallback != null) {
            }
            // When the countdown ends, the dialog is dismissed, not cancelled, so cancel listeners
            // do not run.
            builder.dismiss();
        }

        protected CountdownTimer() {
            super(0L, 0L);
        }
    }

    /**
     * countdownMode is an int field that starts at 0, so it equals CANCEL until it is set.
     */
    private static class CountdownMode {
        public static final int CONFIRM = 1;
        public static final int CANCEL = 0;
    }
}
