/*
 * Builds the concrete binding for the match tab fragment layout. A static table maps each view id
 * to a slot, mapBindings collects the views into an array, and the private constructor casts each
 * slot to its type for the parent while keeping the outer root itself. The dirty flags, guarded by
 * the instance lock, only record whether a binding pass is pending; executeBindings clears them
 * without touching any view.
 */
package com.module.match.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.module.match.MatchConstants;
import com.module.match.MatchResIds;
import com.module.match.match_tab.MatchViewModel;

public class ModuleMatchFragmentBindingImpl extends ModuleMatchFragmentBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(MatchResIds.ViewIds.fragmentRootLayout, 1);
    sViewsWithIds.put(MatchResIds.ViewIds.fragmentTitleText, 2);
    sViewsWithIds.put(MatchResIds.ViewIds.fragmentStatusButton, 3);
    sViewsWithIds.put(MatchResIds.ViewIds.fragmentActionText, 4);
    sViewsWithIds.put(MatchResIds.ViewIds.fragmentLinkText, 5);
  }
  // views
  @NonNull
  private final android.widget.LinearLayout rootLayout2;

  public ModuleMatchFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Six slots: the outer root plus the five mapped views.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  private ModuleMatchFragmentBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // fragmentRootLayout maps to 1, so bindings[1] is the inner RelativeLayout passed as
    // rootLayout, while slot 0, the outer LinearLayout, is kept below as rootLayout2; likewise
    // statusButton comes from slot 3 and linkText from slot 5.
    super(bindingComponent, root
        , (android.widget.RelativeLayout) bindings[1]
        , (android.widget.Button) bindings[3]
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[4]
        );
    this.rootLayout2 = (android.widget.LinearLayout) bindings[0];
    // The outer layout's tag is cleared and setRootTag attaches this binding to root.
    this.rootLayout2.setTag(null);
    setRootTag(root);
    // Sets the dirty bit so a first binding pass is requested.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Replaces all bits with the single 0x2 bit before requesting a rebind.
        mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // True from invalidateAll until the next executeBindings resets the flags.
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Accepts only the VIEW_MODEL id; any other id returns false and the stored view model stays
    // as it was.
    if (MatchConstants.VIEW_MODEL == variableId) {
      this.viewModel = (MatchViewModel) variable;
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Nothing observable is tracked, so field changes never trigger a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // The pass only resets the flags; no view values are written here.
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
