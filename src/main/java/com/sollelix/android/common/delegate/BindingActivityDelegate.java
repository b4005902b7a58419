/*
 * Lets a screen component share an activity's lifecycle and helpers while holding a data-binding
 * object and a root view. The constructor registers the delegate with the activity. onResult and
 * bindView then set the binding and root view. The helper methods forward to the activity, and the
 * lifecycle checks read its created flag.
 */
package com.sollelix.android.common.delegate;

import android.content.Intent;
import android.view.View;
import android.view.ViewStub;

import androidx.databinding.ViewDataBinding;

import com.sollelix.android.common.eventbus.EventWrapper;
import com.sollelix.android.protocols.base.FailEntity;

import org.greenrobot.eventbus.EventBus;

/**
 *
 * @param <T> the DataBinding
 */
public class BindingActivityDelegate<T extends ViewDataBinding> {

    protected View rootView;
    public T binding;
    protected BaseActivity activity;

    /**
     * A null activity is accepted and simply not registered, but the forwarding helpers below then
     * fail when called.
     */
    public BindingActivityDelegate(BaseActivity activity) {
        this.activity = activity;
        if (activity != null) {
            activity.addListener(this);
        }
    }

    public final BaseActivity getActivity() {
        return activity;
    }

    /**
     * Sets the view binding and uses its root as the root view.
     */
    public void onResult(T binding) {
        // The binding is stored before its root is read, so a null binding throws here and leaves
        // the root view unchanged.
        this.binding = binding;
        this.rootView = this.binding.getRoot();
    }

    /**
     * Routes through onResult, so a subclass overriding onResult also changes what bindView does.
     */
    public void bindView(T binding) {
        onResult(binding);
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    /**
     *
     * @param stub view stub on inflating
     */
    public void setStubView(ViewStub stub) {
        rootView = null;
    }

    public void clearRootView() {
        rootView = null;
    }

    public final boolean isActivityAlive() {
        return activity != null && activity.isActivityCreated();
    }

    public final boolean isActive() {
        return isActivityAlive();
    }

    /**
     * With a null activity both this and isActivityAlive return false, so "not alive" does not
     * imply "destroyed".
     */
    public final boolean isActivityDestroyed() {
        return activity != null && !activity.isActivityCreated();
    }

    /**
     * Empty hook for subclasses; the base delegate ignores activity results.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Empty hook for subclasses; the base delegate ignores bus events.
     */
    public void onEvent(EventWrapper event) {
    }

    /**
     * Static, so it needs no activity: it posts an event wrapper built with a fixed code to the
     * default EventBus instance.
     */
    public static void postDefaultEvent() {
        EventWrapper wrapper = new EventWrapper<>(8216);
        EventBus.getDefault().post(wrapper);
    }


    public final int getString2(int reas) {
        return activity.getColorById(reas);
    }

    public final int getResColor(int colorId) {
        return activity.getColorById(colorId);
    }

    public final String getFormattedString(int reas, Object... args) {
        return activity.getResources().getString(reas, args);
    }

    /**
     * This helper and the ones after it dereference activity directly, so they need a delegate
     * built with a non-null activity.
     */
    public final void showToast(String reas) {
        activity.showShortToast(reas);
    }

    public void showMessage(String reas) {
        activity.showLongToast(reas);
    }

    public final void dispatchRequest(FailEntity httpFailEntity, String reas) {
        activity.showResultMessage(httpFailEntity, reas);
    }

    public final void showErrorMessage(String errorMsgId) {
        activity.showProgress(errorMsgId);
    }

    public final void closeActivity() {
        activity.dismissProgress();
    }
}
