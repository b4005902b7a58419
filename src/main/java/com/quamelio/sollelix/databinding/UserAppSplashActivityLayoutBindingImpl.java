/*
 * Concrete binding for the splash layout. It maps eight view ids to slots 1 through 8 of the
 * bindings array, with the root RelativeLayout in slot 0, and passes the child views to the
 * superclass constructor. There are no binding expressions or variables, so executeBindings only
 * clears the dirty flags.
 */
package com.quamelio.sollelix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.yelloo.android.R;

public class UserAppSplashActivityLayoutBindingImpl extends UserAppSplashActivityLayoutBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Each slot number here is where mapBindings puts that view. The constructor below reads
        // them in a different order to match the superclass parameters.
        sViewsWithIds.put(R.id.nono_logo_image, 1);
        sViewsWithIds.put(R.id.tv_tourist_login, 2);
        sViewsWithIds.put(R.id.rl_other_login_hint, 3);
        sViewsWithIds.put(R.id.tv_other_login, 4);
        sViewsWithIds.put(R.id.facebook_button, 5);
        sViewsWithIds.put(R.id.privacy_text, 6);
        sViewsWithIds.put(R.id.loading_progress, 7);
        sViewsWithIds.put(R.id.splash_layout, 8);
    }

    private final RelativeLayout mboundView0;
    private long mDirtyFlags = -1L;

    public UserAppSplashActivityLayoutBindingImpl(DataBindingComponent bindingComponent, View view) {
        // The 9 is the slot count: the root plus the eight ids above.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 9, sIncludes,
                sViewsWithIds));
    }

    private UserAppSplashActivityLayoutBindingImpl(DataBindingComponent bindingComponent, View root,
                                                   Object[] bindings) {
        // The slots are passed in superclass-parameter order, not id order. For example, slot 5
        // (facebook_button) comes first and slot 2 (tv_tourist_login) comes last.
        super(bindingComponent, root
                , (ImageView) bindings[5]
                , (ProgressBar) bindings[7]
                , (ImageView) bindings[1]
                , (TextView) bindings[6]
                , (RelativeLayout) bindings[3]
                , (LinearLayout) bindings[8]
                , (TextView) bindings[4]
                , (TextView) bindings[2]
        );
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // hasPendingBindings reports true from here until executeBindings resets the flags to
            // 0.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Any variable id returns true, and nothing is stored.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }


    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }

    }

}
