/*
 * ARouter provider for updating a user's relation and refreshing their info, by int id.
 */
package com.sollelix.android.arouter.provider;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IUserService extends IProvider {

    void updateUserRelation(int userId, int relation);

    void refreshUserInfo(int userId);
}
