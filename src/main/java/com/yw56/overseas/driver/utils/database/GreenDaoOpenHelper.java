/*
 * Opens the app's greenDAO database. When the schema version rises, it migrates the four listed
 * express tables with MigrationHelper, which keeps their rows in columns that still exist instead
 * of simply dropping the tables.
 */
package com.yw56.overseas.driver.utils.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.github.yuweiguocn.library.greendao.MigrationHelper;
import com.yw56.overseas.driver.greendao.gen.DaoMaster;
import com.yw56.overseas.driver.greendao.gen.ExceptionExpressDao;
import com.yw56.overseas.driver.greendao.gen.OrderExpressDao;
import com.yw56.overseas.driver.greendao.gen.TimelineExpressDao;
import com.yw56.overseas.driver.greendao.gen.UploadPodExpressDao;

import org.greenrobot.greendao.database.Database;

public class GreenDaoOpenHelper extends DaoMaster.OpenHelper {

    public GreenDaoOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // MigrationHelper calls back here to drop and then recreate every table DaoMaster knows.
        // Only the DAO classes passed at the end have their rows copied across, so a new entity
        // whose data must survive an upgrade has to be added to that list.
        MigrationHelper.migrate(db, new MigrationHelper.ReCreateAllTableListener() {
            @Override
            public void onCreateAllTables(Database db, boolean ifNotExists) {
                DaoMaster.createAllTables(db, ifNotExists);
            }

            @Override
            public void onDropAllTables(Database db, boolean ifExists) {
                DaoMaster.dropAllTables(db, ifExists);
            }
        }, ExceptionExpressDao.class, OrderExpressDao.class, TimelineExpressDao.class, UploadPodExpressDao.class);
    }
}
