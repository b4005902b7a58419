/*
 * Builds the concrete binding for the user-match activity layout. A static table maps each view id
 * to a slot, mapBindings fills an array with the views found in the inflated tree, and the private
 * constructor casts each slot to its view type for the parent. A long of dirty flags, guarded by
 * the instance lock, records whether a binding pass is pending: invalidateAll sets it and
 * executeBindings clears it without writing to any view.
 */
package com.module.match.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.module.match.MatchConstants;
import com.module.match.MatchResIds;
import com.module.match.user_random_match.UserRandomMatchViewModel;

public class ModuleMatchActivityUserMatchBindingImpl extends ModuleMatchActivityUserMatchBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(MatchResIds.ViewIds.activityImageView, 1);
    sViewsWithIds.put(MatchResIds.ViewIds.activityTitleText, 2);
    sViewsWithIds.put(MatchResIds.ViewIds.activityLinkText, 3);
    sViewsWithIds.put(MatchResIds.ViewIds.activityAvatarImage, 4);
    sViewsWithIds.put(MatchResIds.ViewIds.activityActionText, 5);
  }
  // views
  @NonNull
  private final android.widget.LinearLayout rootLayout;

  public ModuleMatchActivityUserMatchBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The count 6 is the array length: the root in slot 0 plus the five mapped views.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  private ModuleMatchActivityUserMatchBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The casts follow the id table, e.g. activityAvatarImage maps to 4, so bindings[4] becomes
    // avatarImage although it is the second view argument.
    super(bindingComponent, root
        , (android.widget.ImageView) bindings[1]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[5]
        );
    // The root LinearLayout sits in slot 0; its tag is cleared and setRootTag then attaches this
    // binding to root so it can be found from the view.
    this.rootLayout = (android.widget.LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    // Marks the binding dirty at once so a first binding pass is scheduled.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigns rather than ORs, so any earlier bits are replaced by this single one.
        mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // Non-zero means invalidateAll ran since the last executeBindings, e.g. 0x2 right after
        // construction.
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Only the user-random-match id is accepted; any other id returns false and leaves viewModel
    // unchanged, while a null value is stored as null.
    if (MatchConstants.USER_RANDOM_MATCH_VIEW_MODEL == variableId) {
      this.viewModel = (UserRandomMatchViewModel) variable;
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // With no observable fields registered, a field change never marks this binding dirty.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Clearing the flags is the whole binding pass: no view is written, and hasPendingBindings
      // reports false afterwards.
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
