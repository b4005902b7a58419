/*
 * Runnable, run through TaskManager, that saves a peer fetched by loadChatUser under the signed-in
 * owner's id, the same owner key that showLoading looks up by.
 */
package com.module.message.chat.activity;

import com.sollelix.android.database.UserStore;
import com.sollelix.android.database.entity.CUser;
import com.sollelix.android.global.user.UserSession;

final class SaveUserTask implements Runnable {
    final ChatPresenter presenter;
    final CUser user;

    SaveUserTask(ChatPresenter presenter, CUser user) {
        this.presenter = presenter;
        this.user = user;
    }

    @Override
    public void run() {
        UserStore.getInstance().saveUser(UserSession.getUserId(), user);
    }
}
