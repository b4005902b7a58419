/*
 * Holds the ten widgets of the debug settings screen as final fields set once in the constructor:
 * three EditTexts (hostEdit, portEdit, tokenEdit), a Spinner, four Buttons, a TextView and a
 * CheckBox. It declares no layout variables. The 0 passed to the superclass means no observable
 * fields are watched.
 */
package com.module.user.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ModuleUserDebugActivityBinding extends ViewDataBinding {
    public final EditText hostEdit;
    public final Spinner envSpinner;
    public final Button applyButton;
    public final TextView infoText;
    public final Button clearButton;
    public final EditText portEdit;
    public final EditText tokenEdit;
    public final Button saveButton;
    public final Button resetButton;
    public final CheckBox debugCheckBox;
    /**
     * The parameter order here fixes which bindings slot the subclass passes for each field.
     */
    protected ModuleUserDebugActivityBinding(Object _bindingComponent, View _root
        , EditText hostEdit, Spinner envSpinner, Button applyButton, TextView infoText, Button clearButton
        , EditText portEdit, EditText tokenEdit, Button saveButton, Button resetButton, CheckBox debugCheckBox
        ) {
        super(_bindingComponent, _root, 0);
        this.hostEdit = hostEdit;
        this.envSpinner = envSpinner;
        this.applyButton = applyButton;
        this.infoText = infoText;
        this.clearButton = clearButton;
        this.portEdit = portEdit;
        this.tokenEdit = tokenEdit;
        this.saveButton = saveButton;
        this.resetButton = resetButton;
        this.debugCheckBox = debugCheckBox;
    }

}
