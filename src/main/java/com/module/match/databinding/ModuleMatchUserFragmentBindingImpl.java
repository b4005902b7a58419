/*
 * Builds the concrete binding for the user match fragment layout. A static table assigns each of
 * the six view ids a slot, mapBindings fills a seven-slot array from the inflated tree, and the
 * private constructor casts the slots to their types for the parent while keeping the
 * RelativeLayout root in slot 0. The instance-locked dirty flags only mark a pending pass;
 * executeBindings resets them and writes nothing to the views.
 */
package com.module.match.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.module.match.MatchConstants;
import com.module.match.MatchResIds;
import com.module.match.user_match_tab.UserMatchViewModel;

public class ModuleMatchUserFragmentBindingImpl extends ModuleMatchUserFragmentBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(MatchResIds.ViewIds.userContainerLayout, 1);
    sViewsWithIds.put(MatchResIds.ViewIds.userAgeText, 2);
    sViewsWithIds.put(MatchResIds.ViewIds.userRippleView, 3);
    sViewsWithIds.put(MatchResIds.ViewIds.userDistanceText, 4);
    sViewsWithIds.put(MatchResIds.ViewIds.userBackgroundView, 5);
    sViewsWithIds.put(MatchResIds.ViewIds.userNameText, 6);
  }
  // views
  @NonNull
  private final android.widget.RelativeLayout rootLayout;

  public ModuleMatchUserFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Seven slots: the root plus the six mapped views.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }
  private ModuleMatchUserFragmentBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The argument order differs from the slot order: userBackgroundView maps to 5, so bindings[5]
    // is passed first as backgroundView, and userAgeText in slot 2 is passed last.
    super(bindingComponent, root
        , (android.view.View) bindings[5]
        , (android.widget.TextView) bindings[6]
        , (com.sollelix.android.common.view.SingleRippleSurfaceView) bindings[3]
        , (android.widget.FrameLayout) bindings[1]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[2]
        );
    this.rootLayout = (android.widget.RelativeLayout) bindings[0];
    // The root's tag is cleared and setRootTag attaches this binding to root.
    this.rootLayout.setTag(null);
    setRootTag(root);
    // Requests a first binding pass by setting the dirty bit.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigns 0x2 outright, dropping any other bits.
        mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // Any set bit means a pass is still owed.
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Only the VIEW_MODEL id is taken; other ids return false without changing the stored view
    // model.
    if (MatchConstants.VIEW_MODEL == variableId) {
      this.viewModel = (UserMatchViewModel) variable;
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No fields are observed, so this never reports a change.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Resets the flags only; after this hasPendingBindings returns false.
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
