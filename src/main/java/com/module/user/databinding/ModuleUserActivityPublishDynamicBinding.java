/*
 * Holds direct references to the five views of the publish screen: an EditText, a RecyclerView, a
 * LinearLayout container, a TopTitleLayout and a TextView. Each is set once in the constructor and
 * is final after that. Passing 0 to the superclass declares that no observable fields are tracked.
 */
package com.module.user.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.sollelix.android.common.view.TopTitleLayout;

public abstract class ModuleUserActivityPublishDynamicBinding extends ViewDataBinding {
    public final EditText editText;
    public final RecyclerView recyclerView;
    public final LinearLayout contentLayout;
    public final TopTitleLayout titleLayout;
    public final TextView submitText;
    /**
     * Parameter order fixes which bindings slot each field receives in the subclass, so a
     * reordering here must be matched by the casts there.
     */
    protected ModuleUserActivityPublishDynamicBinding(Object _bindingComponent, View _root
        , EditText editText, RecyclerView recyclerView, LinearLayout contentLayout, TopTitleLayout titleLayout
        , TextView submitText) {
        super(_bindingComponent, _root, 0);
        this.editText = editText;
        this.recyclerView = recyclerView;
        this.contentLayout = contentLayout;
        this.titleLayout = titleLayout;
        this.submitText = submitText;
    }

}
