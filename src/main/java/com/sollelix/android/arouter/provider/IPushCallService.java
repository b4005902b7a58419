/*
 * ARouter provider contract for showing an incoming push call from its call info in a given
 * context.
 */
package com.sollelix.android.arouter.provider;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.sollelix.android.protocols.entity.PushCallInfoEntity;

public interface IPushCallService extends IProvider {

    void showPushCall(Context context, PushCallInfoEntity callInfo);
}
