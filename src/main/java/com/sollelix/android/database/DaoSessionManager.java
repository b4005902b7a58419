/*
 * Holds one lazily built greenDAO stack (open helper, master and session) for the process and
 * tears it down on close. Store classes get their DAOs through getDaoSession, which rebuilds any
 * missing layer. A call made after close therefore reopens the database.
 */
package com.sollelix.android.database;

import com.sollelix.android.common.helper.app.AppHelper;
import com.sollelix.android.database.gen.DaoMaster;
import com.sollelix.android.database.gen.DaoSession;

/**
 * Dao Session管理
 */
public final class DaoSessionManager {

    private AppOpenHelper helper;
    private DaoMaster daoMaster;
    private DaoSession daoSession;

    private DaoSessionManager() {
    }

    /**
     * Singleton
     */
    public static DaoSessionManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 关闭
     */
    public final void close() {
        if (daoSession != null) {
            // Clears cached entity instances, so objects loaded before close are not handed back
            // after a reopen.
            daoSession.clearIdentityScopes();
            daoSession = null;
        }
        if (daoMaster != null) {
            daoMaster = null;
        }
        if (helper != null) {
            helper.close();
            helper = null;
        }
    }

    /**
     * 获取DaoSession
     */
    public final DaoSession getDaoSession() {
        if (daoSession == null) {
            if (daoMaster == null) {
                if (helper == null) {
                    helper = new AppOpenHelper(AppHelper.getContext(), "nono_db");
                }
                // Opening the writable database here runs the helper's onCreate or onUpgrade on
                // first access.
                daoMaster = new DaoMaster(helper.getWritableDatabase());
            }
            daoSession = daoMaster.newSession();
        }
        return daoSession;
    }

    /**
     * InstanceHolder
     */
    static final class InstanceHolder {
        static final DaoSessionManager INSTANCE = new DaoSessionManager();
    }
}
