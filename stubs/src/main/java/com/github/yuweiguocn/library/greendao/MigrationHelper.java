/*
 * Stand-in for MigrationHelper of GreenDaoUpgradeHelper (com.github.yuweiguocn), which no registry
 * here serves. Only what GreenDaoOpenHelper calls: migrate() copies each DAO's table to a temporary
 * table, drops and recreates all tables through the listener, then copies the rows back.
 */
package com.github.yuweiguocn.library.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class MigrationHelper {

    public interface ReCreateAllTableListener {
        void onCreateAllTables(Database db, boolean ifNotExists);

        void onDropAllTables(Database db, boolean ifExists);
    }

    @SafeVarargs
    public static void migrate(SQLiteDatabase db, ReCreateAllTableListener listener, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        Database database = new StandardDatabase(db);
        List<String> tables = new ArrayList<>();
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            String table = new DaoConfig(database, daoClass).tablename;
            Cursor cursor = database.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{table});
            boolean exists = cursor.moveToFirst() && cursor.getInt(0) > 0;
            cursor.close();
            if (exists) {
                database.execSQL("CREATE TEMPORARY TABLE \"" + table + "_TEMP\" AS SELECT * FROM \"" + table + "\"");
                tables.add(table);
            }
        }
        // A null listener makes this line throw a NullPointerException in this stub, unlike
        // GreenDaoUpgradeHelper's MigrationHelper, which then drops and recreates the given DAOs'
        // tables itself.
        listener.onDropAllTables(database, true);
        listener.onCreateAllTables(database, false);
        for (String table : tables) {
            // Shared columns are copied; a NOT NULL column that the old table lacks gets 0 or "".
            List<String> old = columns(database, table + "_TEMP");
            List<String> into = new ArrayList<>();
            List<String> select = new ArrayList<>();
            List<Object> args = new ArrayList<>();
            Cursor cursor = database.rawQuery("PRAGMA table_info(\"" + table + "\")", null);
            while (cursor.moveToNext()) {
                String column = "\"" + cursor.getString(1) + "\"";
                if (old.contains(cursor.getString(1))) {
                    into.add(column);
                    select.add(column);
                } else if (cursor.getInt(3) == 1) {
                    into.add(column);
                    select.add("?");
                    args.add("INTEGER".equals(cursor.getString(2)) ? 0 : "");
                }
            }
            cursor.close();
            database.execSQL("INSERT INTO \"" + table + "\" (" + TextUtils.join(",", into) + ") SELECT "
                    + TextUtils.join(",", select) + " FROM \"" + table + "_TEMP\"", args.toArray());
            database.execSQL("DROP TABLE \"" + table + "_TEMP\"");
        }
    }

    private static List<String> columns(Database db, String table) {
        Cursor cursor = db.rawQuery("SELECT * FROM \"" + table + "\" LIMIT 0", null);
        List<String> columns = new ArrayList<>(Arrays.asList(cursor.getColumnNames()));
        cursor.close();
        return columns;
    }
}
