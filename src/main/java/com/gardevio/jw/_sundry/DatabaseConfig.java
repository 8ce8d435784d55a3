/*
 * Keeps one lazily built xUtils DaoConfig for the "JW.db" database at version 1; each open turns
 * on write-ahead logging and an upgrade only logs the old and new versions. getInstance creates it
 * under a class lock with double-checked locking.
 */
package com.gardevio.jw._sundry;

import org.xutils.DbManager;
import org.xutils.common.util.LogUtil;

public class DatabaseConfig {

    private static DatabaseConfig instance;
    private DbManager.DaoConfig daoConfig;

    private DatabaseConfig() {
        daoConfig = new DbManager.DaoConfig()
                .setDbName("JW.db")
                .setDbVersion(1)
                .setDbOpenListener(new DbManager.DbOpenListener() {
                    @Override
                    public void onDbOpened(DbManager db) {
                        // 开启WAL
                        db.getDatabase().enableWriteAheadLogging();
                    }
                })
                .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                    @Override
                    public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                        LogUtil.d("数据库更新 - 老版本 " + oldVersion + " - 新版本 " + newVersion);
                    }
                });
    }

    public static DatabaseConfig getInstance() {
        if (instance == null) {
            synchronized (DatabaseConfig.class) {
                if (instance == null) {
                    instance = new DatabaseConfig();
                }
            }
        }
        return instance;
    }

    public DbManager.DaoConfig getDaoConfig() {
        return daoConfig;
    }
}
