package com.module.user.register.api;

import com.sollelix.android.common.mvvm.base.BaseModel;
import com.sollelix.android.global.user.LoginUserEntity;
import com.sollelix.android.global.user.UserSession;
import com.sollelix.android.protocols.UserProtocol;
import com.sollelix.android.protocols.base.FailEntity;
import com.sollelix.android.protocols.entity.UserProfileEntity;

import io.reactivex.Observable;

/** Registration: saves the new user's name, age and gender as the basic profile. */
public class RegisterRepository implements BaseModel {
    private final UserProtocol protocol = new UserProtocol();

    /** Emits the updated user, or a FailEntity when the server refused. */
    public Observable<Object> register(String name, int age, int gender) {
        return Observable.create(emitter -> {
            UserProfileEntity.UserInfo info = new UserProfileEntity.UserInfo();
            info.user_id = UserSession.getUserId();
            info.nick_name = name;
            info.age = age;
            info.sex = gender;
            protocol.updateBasicInfo(info, new UserProtocol.UserInfoCallback() {
                @Override
                public void onSuccess(LoginUserEntity entity) {
                    emitter.onNext(entity);
                }

                @Override
                public void onFailure(FailEntity entity) {
                    emitter.onNext(entity != null ? entity : new FailEntity(-1, ""));
                }
            });
        });
    }
}
