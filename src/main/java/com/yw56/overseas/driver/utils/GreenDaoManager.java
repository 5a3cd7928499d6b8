/*
 * Keeps a single DaoSession in a static field. initDatabase must run before any getDaoSession
 * call, which otherwise returns null. Calling initDatabase again replaces the shared session with
 * one on a freshly opened helper.
 */
package com.yw56.overseas.driver.utils;

import android.content.Context;

import com.yw56.overseas.driver.greendao.gen.DaoMaster;
import com.yw56.overseas.driver.greendao.gen.DaoSession;
import com.yw56.overseas.driver.utils.database.GreenDaoOpenHelper;

/**
 * Opens the local database once at application start and hands out the one session that the
 * activities, adapters and workers share.
 */
public class GreenDaoManager {

    private static final String DB_NAME = "driver.db";

    private static DaoSession daoSession;

    public static void initDatabase(Context context) {
        GreenDaoOpenHelper helper = new GreenDaoOpenHelper(context, DB_NAME, null);
        DaoMaster daoMaster = new DaoMaster(helper.getWritableDb());
        daoSession = daoMaster.newSession();
    }

    public static DaoSession getDaoSession() {
        return daoSession;
    }
}
