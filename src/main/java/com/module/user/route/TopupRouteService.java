/*
 * Implements IUserService by opening the top-up screen through ARouter; both methods only
 * navigate, whatever their names suggest.
 */
package com.module.user.route;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.sollelix.android.arouter.provider.IUserService;

/**
 * 充值页路由服务
 */
public class TopupRouteService implements IUserService {
    @Override
    public void init(Context context) {

    }

    /**
     * Opens the top-up route in VIP mode with the given formType.
     */
    @Override
    public final void refreshUserInfo(int formType) {
        ARouter.getInstance().build("/activity_user/topup")
                .withBoolean("isVipTopup",true)
                .withInt("formType",formType)
                .navigation();
    }

    /**
     * Opens the same route without the VIP flag, passing userId as hostId.
     */
    @Override
    public final void updateUserRelation(int formType, int userId) {
        ARouter.getInstance().build("/activity_user/topup")
                .withInt("formType",formType)
                .withInt("hostId",userId)
                .navigation();
    }
}
