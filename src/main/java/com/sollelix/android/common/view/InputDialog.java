/*
 * A bottom-anchored input dialog with a message line, one text field and cancel and confirm
 * buttons. Each setter stores its value in a field and, once the views exist, also pushes it to
 * the views. onCreate inflates the layout and then re-applies the stored values, so the setters
 * work whether they are called before or after the dialog is shown. Confirm, or the keyboard's
 * Done action, calls the listener only when the trimmed text is non-empty, and the dialog does not
 * dismiss itself on confirm. onStart posts a request that focuses the field and opens the soft
 * keyboard.
 */
package com.sollelix.android.common.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollelix.android.AppResources;
import com.sollelix.android.common.utils.ScreenUtils;
import com.sollelix.android.common.utils.StringUtils;

/**
 * 通用Input Dialog, 用于从底部弹出输入框
 */
public final class InputDialog extends Dialog {

    /**
     * Its text colour is switched by the text watcher in onCreate between the disabled and enabled
     * colours.
     */
    TextView confirmButton;
    /**
     * Starts empty so onCreate has a string to show even when setMessage was never called.
     */
    private String message = "";
    private TextView messageView;
    private LinearLayout buttonBar;
    private TextView cancelButton;
    private DialogInterface.OnClickListener confirmListener;
    private EditText editText;
    private String initialText = "";
    /**
     * Zero means no line limit is applied and the field keeps the layout's settings; setMultiLine
     * sets 2.
     */
    private int maxLines;
    /**
     * A negative value means no length filter is installed; any value of 0 or more installs a
     * LengthFilter, and 0 blocks all typing.
     */
    private int maxLength = -1;
    /**
     * -1 keeps the input type from the layout; onCreate applies any value of 0 or more.
     */
    private int inputType = -1;

    public InputDialog(Context context) {
        super(context, AppResources.ThemeStyles.inputDialog);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCanceledOnTouchOutside(true);
        getWindow().setGravity(Gravity.BOTTOM);
        // The view is inflated without a parent, then attached by setContentView, which gives it
        // the layout params that are changed below.
        View content = LayoutInflater.from(getContext()).inflate(AppResources.Layout.inputDialog, null);
        setContentView(content);

        // Both the content view and the window get the width from ScreenUtils.getScreenShortSide.
        ViewGroup.LayoutParams params = content.getLayoutParams();
        params.width = ScreenUtils.getScreenShortSide(getContext());
        content.setLayoutParams(params);

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = ScreenUtils.getScreenShortSide(getContext());
        getWindow().setAttributes(layoutParams);

        getWindow().setCallback(this);

        buttonBar = findViewById(AppResources.Id.buttonBar);

        messageView = findViewById(AppResources.Id.message);
        messageView.setText(message);

        cancelButton = findViewById(AppResources.Id.cancel);
        cancelButton.setOnClickListener(this::onCancelClicked);
        confirmButton = findViewById(AppResources.Id.confirm);
        confirmButton.setOnClickListener(this::onConfirmClicked);

        editText = findViewById(AppResources.Id.input);
        editText.setOnEditorActionListener(this::onEditorAction);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Uses the trimmed text, so whitespace-only input shows the disabled colour, the
                // same rule that onConfirmClicked uses to ignore the tap.
                if (StringUtils.isEmpty(getInputText())) {
                    confirmButton.setTextColor(getContext().getResources().getColor(AppResources.ColorRes.confirmDisabled));
                } else {
                    confirmButton.setTextColor(getContext().getResources().getColor(AppResources.ColorRes.confirmEnabled));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Re-applies values given to the setters before the views existed, when those setters
        // could only store them.
        setInitialText(initialText);
        applyLineLimit();
        setMaxLength(maxLength);

        // config editText's inputType
        int type = inputType;
        if (editText != null && type >= 0) {
            editText.setInputType(type);
        }
    }

    private void onCancelClicked(View view) {
        dismiss();
    }

    private void onConfirmClicked(View view) {
        // An empty or whitespace-only entry is ignored. The listener receives the confirm button's
        // id as its which argument.
        if (TextUtils.isEmpty(getInputText())) {
            return;
        }

        if (confirmListener != null) {
            confirmListener.onClick(this, view.getId());
        }
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Always returns false, including after calling the listener, so the keyboard's default
        // handling of the action still runs. The listener receives the text field's id as which.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (TextUtils.isEmpty(getInputText())) {
                return false;
            }
            if (confirmListener != null) {
                confirmListener.onClick(this, v.getId());
            }
        }
        return false;
    }

    @Override
    protected final void onStart() {
        super.onStart();
        // Posted to the field's queue so that focus and the keyboard request run after this call
        // returns.
        editText.post(this::showKeyboard);
    }

    private void showKeyboard() {
        EditText editText = this.editText;
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(editText, 0);
    }

    public InputDialog setConfirmListener(DialogInterface.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
        return this;
    }

    public InputDialog setMessage(String message) {
        this.message = message;
        if (messageView == null) {
            return this;
        }
        messageView.setText(this.message);
        return this;
    }

    /**
     * 获取输入框中的文字
     */
    public String getInputText() {
        if (editText == null) {
            return "";
        }

        // Leading and trailing spaces are trimmed, so "  ab " gives "ab". Before onCreate this
        // returns an empty string.
        return editText.getText().toString().trim();
    }

    /**
     * 将EditText改为多行模式.
     */
    public InputDialog setMultiLine() {
        // Allows the field to wrap, showing between 1 and 2 lines.
        maxLines = 2;
        applyLineLimit();
        return this;
    }

    private void applyLineLimit() {
        if (this.editText != null && maxLines != 0) {
            this.editText.setSingleLine(false);
            this.editText.setMaxLines(maxLines);
            this.editText.setMinLines(1);
        }
    }

    public InputDialog setInitialText(String str) {
        this.initialText = str;
        if (editText == null) {
            return this;
        }
        editText.setText(this.initialText);
        // Puts the cursor after the last character, so a 5-character string gives selection 5.
        editText.setSelection(this.initialText.length());
        return this;
    }

    public InputDialog setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (editText != null && this.maxLength >= 0) {
            // Replaces the whole filter array, so any filters set by the layout are dropped.
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(this.maxLength)});
        }
        return this;
    }

    // Names the screens call, each the same as the setter it forwards to.

    public InputDialog setTitle(String title) {
        return setMessage(title);
    }

    public InputDialog withTitle(String title) {
        return setMessage(title);
    }

    public InputDialog setContent(String text) {
        return setInitialText(text);
    }

    public InputDialog setInputText(String text) {
        return setInitialText(text);
    }

    public String getContent() {
        return getInputText();
    }

    public String getText() {
        return getInputText();
    }

    public InputDialog setMultiline() {
        return setMultiLine();
    }

    public InputDialog setOnConfirmListener(DialogInterface.OnClickListener listener) {
        return setConfirmListener(listener);
    }

    public InputDialog withConfirmListener(DialogInterface.OnClickListener listener) {
        return setConfirmListener(listener);
    }

    public InputDialog setPositiveListener(DialogInterface.OnClickListener listener) {
        return setConfirmListener(listener);
    }
}
