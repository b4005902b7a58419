/*
 * Builds and upgrades the database schema from an ordered table of numbered migrations. On
 * creation every registered migration runs in ascending key order. On upgrade, only the migrations
 * with keys above the old version and up to the new one run. Both callbacks go through the shared
 * runMigrations loop and replace the parent helper's own create and upgrade handling.
 */
package com.sollelix.android.database;

import android.content.Context;

import com.sollelix.android.common.helper.log.Logger;
import com.sollelix.android.database.gen.CMessageDao;
import com.sollelix.android.database.gen.CUserDao;
import com.sollelix.android.database.gen.ConversationDao;
import com.sollelix.android.database.gen.DaoMaster;

import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import org.greenrobot.greendao.database.Database;

public final class AppOpenHelper extends DaoMaster.DevOpenHelper {

    /**
     * Keyed by schema version. A TreeMap keeps the keys sorted, so both iteration and subMap
     * ranges follow version order.
     */
    private static final TreeMap<Integer, Migration> migrations;

    static {
        migrations = new TreeMap<>();
        migrations.put(1, new InitialSchemaMigration());
    }

    public AppOpenHelper(Context context, String name) {
        super(context, name);
    }

    /**
     * 创建数据库时运行全部迁移
     */
    @Override
    public final void onCreate(Database db) {
        Logger.debug("onCreate");
        runMigrations(db, migrations.keySet());
    }

    /**
     * 升级数据库时运行新版本范围内的迁移
     */
    @Override
    public final void onUpgrade(Database db, int oldVersion, int newVersion) {
        Logger.debug("Upgrade from" + oldVersion + "to" + newVersion);
        if (newVersion > oldVersion) {
            // The old version is exclusive and the new one inclusive: upgrading from 1 to 3
            // selects keys 2 and 3 and never re-runs 1.
            SortedMap<Integer, Migration> scripts = migrations.subMap(oldVersion, false, newVersion, true);
            if (scripts != null && scripts.size() > 0) {
                runMigrations(db, scripts.keySet());
            }
        }
    }

    /**
     * 运行迁移代码
     */
    private static void runMigrations(Database db, Set<Integer> nums) {
        if (nums == null || nums.size() <= 0) return;
        for (Integer num : nums) {
            Migration migration = migrations.get(num);
            migration.migrate(db);
        }
    }

    private interface Migration {
        void migrate(Database db);
    }

    /**
     * 初始化表结构
     */
    private static final class InitialSchemaMigration implements Migration {
        @Override
        public final void migrate(Database db) {
            ConversationDao.createTable(db);
            CMessageDao.createTable(db);
            CUserDao.createTable(db);
            // Removes two tables that none of the DAOs here create, if they exist.
            db.execSQL("DROP TABLE IF EXISTS \"CHAT_MESSAGE\"");
            db.execSQL("DROP TABLE IF EXISTS \"CHAT_FRIEND_ENTITY\"");
        }
    }
}
