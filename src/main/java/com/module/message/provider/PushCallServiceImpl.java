/*
 * Provider registered at "/msg/pushcall_provider" that hands push call requests to the shared
 * PushCallLogic instance.
 */
package com.module.message.provider;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;

import com.sollelix.android.arouter.provider.IPushCallService;
import com.sollelix.android.protocols.entity.PushCallInfoEntity;
import com.module.message.call.PushCallLogic;

@Route(path = "/msg/pushcall_provider")
public class PushCallServiceImpl implements IPushCallService {
    @Override
    public final void showPushCall(Context context, PushCallInfoEntity pushCallInfoEntity) {
        // Passes the context and call info on unchanged. The init callback below does nothing.
        PushCallLogic.getInstance().startPushCall(context, pushCallInfoEntity);
    }

    @Override
    public void init(Context context) {

    }
}
