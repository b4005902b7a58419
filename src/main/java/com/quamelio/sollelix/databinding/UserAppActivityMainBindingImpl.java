/*
 * Concrete binding for the main activity layout. It maps five view ids to slots in the framework's
 * bindings array and casts each slot into the base class's view fields. Slot 0 holds the root
 * LinearLayout. The binding has no expressions, so executeBindings only clears the dirty flags
 * that invalidateAll sets. setVariable accepts only variable id 14, which holds the view model.
 */
package com.quamelio.sollelix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.sollelix.android.common.view.CustomViewPager;
import com.sollelix.android.common.view.DragLinearLayout;
import com.quamelio.sollelix.main.viewmodel.UserMainViewModel;
import com.yelloo.android.R;

public class UserAppActivityMainBindingImpl extends UserAppActivityMainBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each layout view id to its slot in the bindings array. Slot 0 is left for the root
     * view.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private long mDirtyFlags = -1L;

    static {
        sViewsWithIds.put(R.id.view_pager, 1);
        sViewsWithIds.put(R.id.bottom_navigation, 2);
        sViewsWithIds.put(R.id.ll_sales, 3);
        sViewsWithIds.put(R.id.sales_iv, 4);
        sViewsWithIds.put(R.id.tv_countdown, 5);
    }

    private final LinearLayout mboundView0;


    public UserAppActivityMainBindingImpl(DataBindingComponent bindingComponent, View view) {
        // The 6 is the slot count: the root plus the five ids above.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 6, sIncludes,
                sViewsWithIds));
    }

    private UserAppActivityMainBindingImpl(DataBindingComponent bindingComponent, View root,
                                           Object[] bindings) {
        super(bindingComponent, root
                , (RecyclerView) bindings[2]
                , (DragLinearLayout) bindings[3]
                , (AppCompatImageView) bindings[4]
                , (TextView) bindings[5]
                , (CustomViewPager) bindings[1]
        );
        // The root is taken from slot 0. Its tag is cleared and the root tag is set to this
        // binding.
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // hasPendingBindings reports true from here until executeBindings resets the flags to
            // 0.
            mDirtyFlags = 0x2L;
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
        boolean variableSet = true;
        // The view model is stored without setting dirty flags or requesting a rebind. Any other
        // id returns false.
        if (14 == variableId) {
            this.mViewModel = (UserMainViewModel) variable;
        } else {
            variableSet = false;
        }
        return variableSet;
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observable fields, nothing here triggers a rebind.
        return false;
    }


    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }

    }

}
