/*
 * Defines the SQLite schema, a user table and an order table, each with an autoincrement _id.
 * onCreate builds both from the same column-name constants that DBDao imports. getInstance hands
 * out a single shared helper. When VERSION changes, onUpgrade drops both tables and recreates
 * them, so the stored rows are lost.
 */
package com.dortefen.peilian.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public class DBHelper extends SQLiteOpenHelper {

    /**
     * Raising this value makes existing installs run onUpgrade, which empties both tables.
     */
    private static final int VERSION = 3;

    private static final String DB_NAME = "wubaxsg.db";

    private static DBHelper instance;

    /**
     * Creates the shared helper on the first call, and only that call's context is used. Later
     * calls return the existing instance whatever they pass.
     */
    public static DBHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DBHelper(context);
        }
        return instance;
    }

    public DBHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Builds each CREATE statement by concatenation; every user column is TEXT, including
        // latitude, longitude and time.
        StringBuilder sbuf = new StringBuilder();
        sbuf.append("CREATE TABLE ");
        sbuf.append(TB_USER.TABLE_NAME + " ");
        sbuf.append("( ");
        sbuf.append(BaseColumns._ID + " ");
        sbuf.append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
        sbuf.append(" " + UserColumns.user_id + " ");
        sbuf.append(" TEXT,");
        sbuf.append(" " + UserColumns.user_name + " ");
        sbuf.append(" TEXT,");
        sbuf.append(" " + UserColumns.user_photo + " ");
        sbuf.append(" TEXT,");
        sbuf.append(" " + UserColumns.user_mobile + " ");
        sbuf.append(" TEXT,");
        sbuf.append(" " + UserColumns.user_latitude + " ");
        sbuf.append(" TEXT,");
        sbuf.append(" " + UserColumns.user_longitude + " ");
        sbuf.append(" TEXT,");
        sbuf.append(" " + UserColumns.user_type + " ");
        sbuf.append(" TEXT,");
        sbuf.append(" " + UserColumns.user_time + " ");
        sbuf.append(" TEXT");
        sbuf.append(");");
        db.execSQL(sbuf.toString());
        // Empties the builder so the order statement starts fresh. It then reads "CREATE TABLE
        // tb_order ( _id  INTEGER PRIMARY KEY AUTOINCREMENT, o_id  TEXT, order_localtype
        // INTEGER);".
        sbuf.setLength(0);

        sbuf.append("CREATE TABLE ");
        sbuf.append(TB_ORDER.TABLE_NAME + " ");
        sbuf.append("( ");
        sbuf.append(BaseColumns._ID + " ");
        sbuf.append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
        sbuf.append(" " + OrderColumns.order_id + " ");
        sbuf.append(" TEXT,");
        sbuf.append(" " + OrderColumns.order_localtype + " ");
        sbuf.append(" INTEGER");
        sbuf.append(");");
        db.execSQL(sbuf.toString());

    }

    /**
     * Ignores both version numbers: it drops each table if present and then recreates them through
     * onCreate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        db.execSQL("DROP TABLE IF EXISTS " + TB_USER.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + TB_ORDER.TABLE_NAME);
        onCreate(db);
    }

    /**
     * Column names of the user table. Changing one changes the schema, and VERSION must rise
     * before existing databases get the change.
     */
    public interface UserColumns {
        String user_id = "uid";
        String user_name = "name";
        String user_photo="photo";
        String user_mobile="mobile";
        String user_latitude = "latitude";
        String user_longitude = "longitude";
        String user_type = "type";
        String user_time = "time";

    }
    /**
     * Column names of the order table, used for both its schema and DBDao's queries.
     */
    public interface OrderColumns {
        String order_id = "o_id";
        String order_localtype="order_localtype";
    }

    /**
     * Adds the table name and inherits the column constants, so TB_USER.user_id and
     * UserColumns.user_id are the same string.
     */
    public static final class TB_USER implements UserColumns {
        public static final String TABLE_NAME = "tb_user";
    }

    public static final class TB_ORDER implements OrderColumns {
        public static final String TABLE_NAME = "tb_order";
    }

}
