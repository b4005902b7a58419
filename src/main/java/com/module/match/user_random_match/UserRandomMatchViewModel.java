package com.module.match.user_random_match;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.alibaba.android.arouter.launcher.ARouter;
import com.sollelix.android.common.mvvm.base.BaseViewModel;
import com.sollelix.android.database.entity.CMessage;
import com.sollelix.android.database.entity.CUser;
import com.sollelix.android.global.call.CallDispatcher;
import com.sollelix.android.global.call.CallListener;
import com.sollelix.android.global.user.UserSession;
import com.sollelix.android.protocols.MatchProtocol;
import com.sollelix.android.protocols.base.FailEntity;
import com.sollelix.android.protocols.entity.ChatUserEntity;
import com.sollelix.android.protocols.entity.UserMatchResult;

/**
 * Random video match of the user match tab: asks the server for an anchor, then places the call
 * to the anchor the user accepted.
 */
public class UserRandomMatchViewModel extends BaseViewModel {
    /** The matched anchor; null is posted when nobody was matched. */
    public final MutableLiveData<UserMatchResult> matchResult = new MutableLiveData<>();
    /** True once the call action was accepted by the server. */
    public final MutableLiveData<Boolean> callStarted = new MutableLiveData<>();

    private final MatchProtocol matchProtocol = new MatchProtocol();
    private final CallDispatcher callDispatcher = new CallDispatcher();
    private int callType = 6;

    public UserRandomMatchViewModel(Application application) {
        super(application);
    }

    public void startMatch(int callType) {
        this.callType = callType;
        matchProtocol.matchAnchor(new MatchProtocol.MatchCallback() {
            @Override
            public void onSuccess(UserMatchResult result) {
                matchResult.postValue(result != null && result.anchor_info != null ? result : null);
            }

            @Override
            public void onFailure(FailEntity failEntity) {
                matchResult.postValue(null);
            }
        });
    }

    public void call(UserMatchResult result) {
        ChatUserEntity info = result.anchor_info;
        CUser user = new CUser();
        user.setOwnerId(UserSession.getUserId());
        user.setUserId(info.user_id);
        user.setAvater(info.avatar);
        user.setName(info.nick_name != null && !info.nick_name.isEmpty() ? info.nick_name : info.loginname);
        user.setAge(info.age);
        user.setSex(info.sex);
        callDispatcher.callUser(callType, user, new CallListener() {
            @Override
            public void onError(int code, String msg) {
                toastMessage.postValue(msg);
                finishPage.postValue(true);
            }

            @Override
            public void onToast(String msg) {
                toastMessage.postValue(msg);
            }

            @Override
            public void onStarted() {
                callStarted.postValue(true);
            }

            @Override
            public void onCoinsShort(int chatType) {
                ARouter.getInstance().build("/activity_user/topup").navigation();
                finishPage.postValue(true);
            }

            @Override
            public void onVipRequired(CMessage message, int chatType) {
                ARouter.getInstance().build("/activity_user/topup").withBoolean("isVipTopup", true).navigation();
                finishPage.postValue(true);
            }
        });
    }
}
