/*
 * ARouter provider contract whose one method restarts the app from a given context.
 */
package com.sollelix.android.arouter.provider;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IRestartAppService extends IProvider {

    /**
     * 重启应用程序
     */
    void restartApp(Context context);
}
