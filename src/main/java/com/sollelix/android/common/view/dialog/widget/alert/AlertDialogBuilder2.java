/*
 * Builds a modal alert that can carry a subtitle, footer, icon, close button and text input field
 * in addition to a title, message and two buttons. The private constructor inflates and wires the
 * layout, the static factories return the instance, and chained setters fill a view and make it
 * visible. A confirm click runs the confirm listener and dismisses only while dismissOnConfirm is
 * true, so keepOpenOnConfirm() lets a caller read getInputText() and decide when to close. show()
 * sizes the window and, if the input field is visible, focuses it and opens the soft keyboard.
 * Text changes reach callers through InputChangeListener.
 */
package com.sollelix.android.common.view.dialog.widget.alert;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollelix.android.AppResources;
import com.sollelix.android.common.utils.FontUtils;
import com.sollelix.android.common.utils.ScreenUtils;
import com.sollelix.android.common.utils.StringUtils;
import com.sollelix.android.common.view.emoticon.EmoticonParser;
import com.sollelix.android.common.view.emoticon.EmoticonText;


public final class AlertDialogBuilder2 extends Dialog {
    /**
     * Bound once in the constructor and dereferenced by the setters without null checks, so the
     * layout must contain each of these ids.
     */
    TextView titleView, subtitleView, messageView, cancelButton, confirmButton;
    private TextView footerView;
    ImageView iconView;

    private Context context;
    private String cancelText, confirmText;
    private TimerCallback timerCallback;
    private TimeoutTimer timer;

    private OnConfirmListener confirmListener;
    /**
     * Run only by the cancel button click. Listeners passed to setCancel go to the Dialog and run
     * on every cancel().
     */
    private OnCancelListener cancelListener;

    /**
     * Read when the confirm button is clicked, so keepOpenOnConfirm() takes effect even if it is
     * called after show().
     */
    private boolean dismissOnConfirm = true;

    private double widthRatio = 0.7;

    /**
     * show() focuses this field only if it is visible at that moment, so showInput() has to come
     * before show().
     */
    private EditText inputField;

    private AlertDialogBuilder2(Context context, int themeResId) {
        super(context, themeResId);

        this.context = context;

        final LayoutInflater layoutInflater = LayoutInflater.from(this.context);

        final View         layout         = layoutInflater.inflate(AppResources.Layout.dialogAlertInput, null);

        titleView  = layout.findViewById(AppResources.Id.primaryText);
        messageView =        layout.findViewById(AppResources.Id.secondaryText);

        subtitleView =        layout.findViewById(AppResources.Id.subtitleText);

        cancelButton = layout.findViewById(AppResources.Id.cancelButton);
        confirmButton = layout.findViewById(AppResources.Id.confirmButton);
        iconView  = layout.findViewById(AppResources.Id.dialogIcon);
        inputField = layout.findViewById(AppResources.Id.inputField);
        footerView = layout.findViewById(AppResources.Id.footerText);

        // The font is applied to the title once here. setMessage(CharSequence) applies the same
        // font to the message on each call.
        FontUtils.getInstance().applyFont(titleView, FontUtils.ROBOTO_MEDIUM_PATH);

        setContentView(layout);

        // The field listener runs first, then cancel(), which also runs any OnCancelListener
        // registered through setCancel.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onCancel(AlertDialogBuilder2.this);
                }
                AlertDialogBuilder2.this.cancel();
            }
        });

        // With dismissOnConfirm false the dialog stays open after the listener runs. Further taps
        // call the listener again unless setConfirmEnabled(false) has disabled the button.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }

                if (dismissOnConfirm) {
                    AlertDialogBuilder2.this.dismiss();
                }
            }
        });

        // The close button dismisses without calling cancel(), so neither kind of cancel listener
        // runs.
        layout.findViewById(AppResources.Id.closeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               AlertDialogBuilder2.this.dismiss();
            }
        });

        // Touching outside does nothing until enableCancelOnTouchOutside() is called.
        setCanceledOnTouchOutside(false);

    }

    /**
     * A null context gives null here, and also through with() and from().
     */
    public static AlertDialogBuilder2 create(Context context) {
        if (context != null) {
            return new AlertDialogBuilder2(context, AppResources.ThemeStyles.alertDialog);
        }
        return null;
    }

    public static AlertDialogBuilder2 with(Context context) {
        return create(context);
    }

    public static AlertDialogBuilder2 from(Context context) {
        return create(context);
    }

    public final AlertDialogBuilder2 setContent(String message) {
        return setMessage(message);
    }

    /**
     * Same as setMessageWithGravity. The font that setMessage(CharSequence) applies is not applied
     * on this path.
     */
    public final AlertDialogBuilder2 setMessage(CharSequence message, int gravity) {
        return setMessageWithGravity(message, gravity);
    }

    public final AlertDialogBuilder2 setSubMessage(String subtitle) {
        return setSubtitleText(subtitle);
    }

    public final AlertDialogBuilder2 setSubContent(String subtitle) {
        return setSubtitleText(subtitle);
    }

    public final AlertDialogBuilder2 setOnConfirmListener(OnConfirmListener listener) {
        return setConfirmListener(listener);
    }

    public final AlertDialogBuilder2 setPositiveButton(String text) {
        return setConfirmText(text);
    }

    public final AlertDialogBuilder2 setPositiveButton(String text, OnConfirmListener listener) {
        return setConfirm(text, listener);
    }

    public final AlertDialogBuilder2 setPositiveText(String text) {
        return setConfirmText(text);
    }

    public final AlertDialogBuilder2 setConfirmButton(String text, OnConfirmListener listener) {
        return setConfirm(text, listener);
    }

    public final AlertDialogBuilder2 setNegativeButton(String text) {
        return setCancelText(text);
    }

    public final AlertDialogBuilder2 setCancelButton(String text) {
        return setCancelText(text);
    }

    public final AlertDialogBuilder2 setCancel(String text) {
        return setCancelText(text);
    }

    /**
     * Shows the cancel button even if no label has been set, whatever its text currently is.
     */
    public final AlertDialogBuilder2 showCancelButton() {
        cancelButton.setVisibility(View.VISIBLE);
        return this;
    }

    /** Leaves only the confirm button. */
    public final AlertDialogBuilder2 singleButton() {
        // GONE also removes the button's space from the layout. A later setCancel with non-empty
        // text makes it visible again, so call order matters.
        cancelButton.setVisibility(View.GONE);
        return this;
    }

    public final AlertDialogBuilder2 hideCancel() {
        return singleButton();
    }

    /**
     * Blocks cancelling with the back key. The cancel button still calls cancel() directly, so its
     * listeners still run.
     */
    public final AlertDialogBuilder2 notCancelable() {
        setCancelable(false);
        return this;
    }

    public final AlertDialogBuilder2 input() {
        return showInput();
    }

    public final AlertDialogBuilder2 setHint(String hint) {
        return setInputHint(hint);
    }

    /**
     * Combining the two center flags centers the text both horizontally and vertically within the
     * message view.
     */
    public final AlertDialogBuilder2 setMessageCentered(String message) {
        return setMessageWithGravity(message, Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
    }

    /**
     * There is no empty check, unlike setTitle and setFooter: a null or empty subtitle still makes
     * the view visible with no text. The subtitle is always centered, whatever gravity the layout
     * gave it.
     */
    private AlertDialogBuilder2 applySubtitle(CharSequence subtitleText) {
        subtitleView.setText(subtitleText);
        subtitleView.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
        subtitleView.setVisibility(View.VISIBLE);

        return this;
    }

    public final AlertDialogBuilder2 setFooter(CharSequence charSequence) {
        // TextUtils.isEmpty is true for null or for length 0, so such calls leave the footer
        // hidden or unchanged.
        if (TextUtils.isEmpty(charSequence)) {
            return this;
        }

        footerView.setText(charSequence);
        footerView.setVisibility(View.VISIBLE);
        return this;
    }

    public final AlertDialogBuilder2 setSubtitleText(String subtitleText) {
        return applySubtitle(subtitleText);
    }

    public final AlertDialogBuilder2 setSubtitle(CharSequence subtitleText) {
        return applySubtitle(subtitleText);
    }

    public final AlertDialogBuilder2 setMessageWithGravity(CharSequence message, int gravity) {
        messageView.setText(message);
        messageView.setGravity(gravity);
        messageView.setVisibility(View.VISIBLE);

        return this;
    }

    /**
     * Keeps the view's current gravity and applies the medium font on every call. An empty message
     * still makes the view visible.
     */
    public final AlertDialogBuilder2 setMessage(CharSequence message) {
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
        FontUtils.getInstance().applyFont(messageView, FontUtils.ROBOTO_MEDIUM_PATH);

        return this;
    }


    /**
     * Null or empty titles leave the view unchanged. For other titles, the gravity read before
     * setText is written back afterwards.
     */
    public final AlertDialogBuilder2 setTitle(String title) {
        int textAlignment = titleView.getGravity();

        if (StringUtils.isNotEmpty(title)) {
            EmoticonText emoticonText = new EmoticonText(title, new EmoticonParser());

            titleView.setText(emoticonText);
            titleView.setGravity(textAlignment);
            titleView.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * A disabled view does not receive clicks, so while this is false the confirm listener cannot
     * run.
     */
    public final AlertDialogBuilder2 setConfirmEnabled(boolean enabled) {
        confirmButton.setEnabled(enabled);
        return this;
    }

    /**
     * Empty text skips the listener too, and a null listener keeps the earlier one. There is no
     * button bar to reveal here, only the button itself.
     */
    public final AlertDialogBuilder2 setConfirm(String text, OnConfirmListener listener) {
        if (StringUtils.isNotEmpty(text)) {
            this.confirmText = text;

            EmoticonText emoticonText = new EmoticonText(text, new EmoticonParser());
            confirmButton.setVisibility(View.VISIBLE);
            confirmButton.setText(emoticonText);


            if (listener != null) {
                this.confirmListener = listener;
            }
        }
        return this;
    }

    /**
     * The cast selects the listener overload, and the null leaves any listener already set in
     * place.
     */
    public final AlertDialogBuilder2 setConfirmText(String text) {
        setConfirm(text, (OnConfirmListener) null);
        return this;
    }

    public final AlertDialogBuilder2 setCancelText(String text) {
        setCancel(text, (OnCancelListener) null);
        return this;
    }

    /**
     * Outside touches then call cancel(). That runs the OnCancelListener from setCancel but not
     * the cancelListener field.
     */
    public final AlertDialogBuilder2 enableCancelOnTouchOutside() {
        setCanceledOnTouchOutside(true);
        return this;
    }

    /**
     * The listener is set on the Dialog, so it runs for every cancel(): from the button, from the
     * back key while cancelable, and from an outside touch once that is enabled.
     */
    public final AlertDialogBuilder2 setCancel(String text, OnCancelListener cancelListener) {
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

    }

    @Override
    public final void show() {
        // Shown first so the window exists. The width then becomes 302 dp in pixels, and the
        // height wraps the content.
        super.show();

        Window window = getWindow();
        if (null != window) {


            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ScreenUtils.dpToPx(getContext(), 302);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;

            window.setAttributes(params);
        }

        // Focus is requested at once. The keyboard call is posted, so it runs later on the UI
        // thread, after show() has returned.
        if (inputField.getVisibility() == View.VISIBLE) {
            inputField.requestFocus();
            inputField.post(new Runnable() {
                @Override
                public void run() {
                    ScreenUtils.showSoftInput(getContext(), inputField);
                }
            });
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        // Cancelling the timer stops its callbacks from running against a detached dialog.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (this.isShowing() == true) {
            this.dismiss();
        }

        super.onDetachedFromWindow();
    }

    /**
     * show() returns void. This variant returns the builder so the chain can continue after the
     * dialog is shown.
     */
    public final AlertDialogBuilder2 showNow() {
        this.show();
        return this;
    }

    /**
     * The caller then owns closing the dialog, for example after checking getInputText().
     */
    public final AlertDialogBuilder2 keepOpenOnConfirm() {
        this.dismissOnConfirm = false;
        return this;
    }

    /**
     * Replaces the listener outright, and null clears it. setConfirm, by contrast, ignores a null
     * listener.
     */
    public final AlertDialogBuilder2 setConfirmListener(OnConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
        return this;
    }
    public interface OnConfirmListener {
        void onConfirm();
    }

    public final AlertDialogBuilder2 setCancelListener(DialogInterface.OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
        return this;
    }

    public interface TimerCallback  {}

    final class TimeoutTimer extends CountDownTimer {
        AlertDialogBuilder2 dialog;

        @Override
        public final void onTick(long msc) {

            if (dialog.timerCallback != null) {
            }

        }

        @Override
        public final void onFinish() {
            if (dialog.timerCallback != null) {
            }
        }

        protected TimeoutTimer() {
            super(0L, 0L);
        }
    }

    public final AlertDialogBuilder2 showInput() {
        inputField.setVisibility(View.VISIBLE);
        return this;
    }
    /**
     * Returns the current text as a new String, whether or not the field was ever shown.
     */
    public final String getInputText() {
        return inputField.getText().toString();
    }

    public final AlertDialogBuilder2 setInputHint(String hint) {
        inputField.setHint(hint);
        return this;
    }

    /** An input listener written as onChanged. */
    public interface OnTextChangedListener extends InputChangeListener {
        void onChanged(AlertDialogBuilder2 dialog, String inputString);

        /**
         * Forwards to onChanged, so an OnTextChangedListener passed to setInputChangeListener
         * receives each change through onChanged.
         */
        @Override
        default void onTextInputChange(AlertDialogBuilder2 dialog, String inputString) {
            onChanged(dialog, inputString);
        }
    }

    public final AlertDialogBuilder2 setTextChangedListener(InputChangeListener listener) {
        return setInputChangeListener(listener);
    }

    public interface InputChangeListener {
        void onTextInputChange(AlertDialogBuilder2 dialog, String inputString);
    }

    /**
     * A null listener is ignored. Each call adds a new TextWatcher and earlier ones stay, so
     * registering twice reports every change twice.
     */
    public final AlertDialogBuilder2 setInputChangeListener(InputChangeListener listener) {
        if (listener == null) {
            return this;
        }

        inputField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Runs after each edit, including programmatic setText, and passes the whole field
            // text rather than only the changed span.
            @Override
            public void afterTextChanged(Editable s) {
                listener.onTextInputChange(AlertDialogBuilder2.this, inputField.getText().toString());
            }
        });

        return this;
    }

    /**
     * Loads the drawable by resource id, then resizes the icon view's existing layout params in
     * place to a 44.5 dp square before showing it.
     */
    public final AlertDialogBuilder2 setIcon(int r) {
        Drawable drawable = getContext().getResources().getDrawable(r);
        int toWidth = ScreenUtils.dpToPx(getContext(), 44.5f);
        int toHeight = ScreenUtils.dpToPx(getContext(), 44.5f);

        ViewGroup.LayoutParams params = iconView.getLayoutParams();
        params.width = toWidth;
        params.height = toHeight;
        iconView.setLayoutParams(params);

        iconView.setImageDrawable(drawable);
        iconView.setVisibility(View.VISIBLE);
        return this;
    }
}
