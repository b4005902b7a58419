/*
 * Requests profiles for the given user ids through CallProtocol.findUsers. On success it converts
 * each returned ChatUserEntity into a CUser owned by the session user and saves the batch to
 * UserStore on a TaskManager worker. Errors are ignored and nothing is returned, so callers see
 * the new users only by reading the store afterwards.
 */
package com.sollelix.android.global.chat;

import com.sollelix.android.common.manager.TaskManager;
import com.sollelix.android.common.utils.StringUtils;
import com.sollelix.android.database.UserStore;
import com.sollelix.android.database.entity.CUser;
import com.sollelix.android.global.user.UserSession;
import com.sollelix.android.protocols.CallProtocol;
import com.sollelix.android.protocols.base.FailEntity;
import com.sollelix.android.protocols.entity.ChatUserEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天用户获取帮助类
 *
 */
final public class ChatUserFetcher {

    /**
     * missingIds must be non-null. An empty list returns before any request is made.
     */
    public static void fetchAndCacheUsers(final List<Integer> missingIds) {
        if (missingIds.isEmpty()) {
            // 空的返回
            return;
        }
        new CallProtocol().findUsers(missingIds, new CallProtocol.UserListCallback() {

            @Override
            public void onSuccess(final List<ChatUserEntity> chatUsers) {
                // 获取后缓存...
                if (chatUsers != null && !chatUsers.isEmpty()) {
                    // Conversion and saving run in a TaskManager task rather than in the callback
                    // itself. The emptiness check is repeated inside the task.
                    TaskManager.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            if (chatUsers != null && !chatUsers.isEmpty()) {
                                List<CUser> userListToSave = new ArrayList<>();

                                for (ChatUserEntity user : chatUsers) {
                                    CUser userToPut = new CUser();
                                    // 头像
                                    userToPut.setAvater(user.avatar);
                                    // 姓名
                                    if (StringUtils.isNotEmpty(user.nick_name)) {
                                        userToPut.setName(user.nick_name);
                                    } else {
                                        userToPut.setName(user.loginname);
                                    }
                                    // 标识
                                    userToPut.setUserId(user.user_id);
                                    // 用户标识
                                    userToPut.setOwnerId(UserSession.getUserId());
                                    // 年龄
                                    userToPut.setAge(user.age);
                                    // 性别
                                    userToPut.setSex(user.sex);

                                    userListToSave.add(userToPut);
                                }
                                // 保存
                                if (!userListToSave.isEmpty()) {
                                    // A single saveUsers call writes the whole batch under the
                                    // session user's id.
                                    UserStore.getInstance().saveUsers(UserSession.getUserId(), userListToSave);
                                }
                            }
                        }
                    });
                }
            }

            // A failed request leaves the store unchanged, so these ids are still missing on the
            // next findMissingUserIds pass.
            @Override
            public void onError(FailEntity error) {
            }
        });
    }

}
