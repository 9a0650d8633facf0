/*
 * Stores the signed-in user's profile in a local SQLite database, along with a list of order ids
 * that each carry a local type, and reads them back. The singleton DBDao gets its context from App
 * on first use and passes it to DBHelper.getInstance. Each method opens a database from that
 * shared helper and closes it before returning. User rows are written whole by insertInfo, partly
 * refreshed by updateUser using the user id, and read by queryUser. InsertOrder adds an order row
 * only when CheckHaveOrder finds no row with the same id and local type; deletes and updates match
 * on the order id alone.
 */
package com.dortefen.peilian.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dortefen.peilian.App;
import com.dortefen.peilian.bugly.BuglyHelper;
import com.dortefen.peilian.entities.OrderBean;
import com.dortefen.peilian.entities.UserBean;
import com.dortefen.peilian.sqlite.DBHelper.TB_ORDER;
import com.dortefen.peilian.sqlite.DBHelper.TB_USER;
import com.dortefen.peilian.util.LOGGER;

import static com.dortefen.peilian.sqlite.DBHelper.OrderColumns.order_id;
import static com.dortefen.peilian.sqlite.DBHelper.OrderColumns.order_localtype;
import static com.dortefen.peilian.sqlite.DBHelper.UserColumns.user_id;
import static com.dortefen.peilian.sqlite.DBHelper.UserColumns.user_latitude;
import static com.dortefen.peilian.sqlite.DBHelper.UserColumns.user_longitude;
import static com.dortefen.peilian.sqlite.DBHelper.UserColumns.user_mobile;
import static com.dortefen.peilian.sqlite.DBHelper.UserColumns.user_name;
import static com.dortefen.peilian.sqlite.DBHelper.UserColumns.user_photo;
import static com.dortefen.peilian.sqlite.DBHelper.UserColumns.user_time;
import static com.dortefen.peilian.sqlite.DBHelper.UserColumns.user_type;

/**
 * Keeps no database open between calls, only the context used to reach DBHelper.
 */
public class DBDao {
    private static DBDao instance;
    /**
     * Used only as the argument to DBHelper.getInstance, and that method looks at it only when the
     * helper is first created.
     */
    private Context mContext;

    private DBDao(Context context) {
        mContext = context;
    }

    /**
     * Creates the instance on the first call with the application context from App; later calls
     * return the same object.
     */
    public static DBDao getInstance() {
        if (instance == null) {
            instance = new DBDao(App.getApplication());
        }
        return instance;
    }

    /**
     * A new context takes effect only if no DBHelper exists yet, because DBHelper.getInstance
     * ignores its argument once the helper is built.
     */
    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * Refreshes latitude, longitude, time, type and name on rows whose uid equals the bean's user
     * id. Photo and mobile keep their stored values, and if no row matches, nothing changes.
     */
    public void updateUser(UserBean userBean) {
        ContentValues values = new ContentValues();
        values.put(user_latitude, userBean.getUserLatitude());
        values.put(user_longitude, userBean.getUserLongitude());
        values.put(user_time, userBean.getUserTime());
        values.put(user_type, userBean.getUserType());
        values.put(user_name, userBean.getUserName());
        String[] whereArgs =new String[]{userBean.getUserId()};
        SQLiteDatabase db = DBHelper.getInstance(mContext).getWritableDatabase();
        db.update(TB_USER.TABLE_NAME, values, user_id+"=?", whereArgs);
        db.close();
    }



    /**
     * Inserts one user row with all eight columns. There is no check for an existing uid, so
     * calling it twice for the same user leaves two rows.
     */
    public void insertInfo(UserBean userBean) {
        ContentValues values = new ContentValues();
        values.put(user_id, userBean.getUserId());
        values.put(user_name, userBean.getUserName());
        values.put(user_latitude, userBean.getUserLatitude());
        values.put(user_longitude, userBean.getUserLongitude());
        values.put(user_time, userBean.getUserTime());
        values.put(user_type, userBean.getUserType());
        values.put(user_photo, userBean.getUserPhoto());
        values.put(user_mobile, userBean.getUserMobile());
        SQLiteDatabase db = DBHelper.getInstance(mContext).getWritableDatabase();
        db.insert(TB_USER.TABLE_NAME, null, values);
        db.close();
    }

    /**
     * Reads every user row and returns a bean built from the last row read, or null when the table
     * is empty.
     */
    public UserBean queryUser() {
        UserBean mUserBean = null;
        String[] projection = new String[]{
                user_id,
                user_name,
                user_latitude,
                user_longitude,
                user_time,
                user_type,
                user_photo,
                user_mobile};
        SQLiteDatabase db = DBHelper.getInstance(mContext).getReadableDatabase();
        Cursor c = db.query(TB_USER.TABLE_NAME, projection, null, null, null, null, null);
        // For an empty cursor isAfterLast is already true, so the body never runs. Otherwise
        // moveToNext walks each row and returns false after the last one, which leaves the cursor
        // after the end and stops the loop.
        while (!c.isAfterLast()) {
            if (c.moveToNext()) {
                // A new bean is made for each row, so with rows A then B the returned bean holds
                // B's values.
                mUserBean = new UserBean();
                mUserBean.setUserId(c.getString(c.getColumnIndex(user_id)));
                mUserBean.setUserName(c.getString(c.getColumnIndex(user_name)));
                mUserBean.setUserLatitude(c.getString(c.getColumnIndex(user_latitude)));
                mUserBean.setUserLongitude(c.getString(c.getColumnIndex(user_longitude)));
                mUserBean.setUserTime(c.getString(c.getColumnIndex(user_time)));
                mUserBean.setUserType(c.getString(c.getColumnIndex(user_type)));
                mUserBean.setUserPhoto(c.getString(c.getColumnIndex(user_photo)));
                mUserBean.setUserMobile(c.getString(c.getColumnIndex(user_mobile)));
            }
        }
        c.close();
        db.close();
        return mUserBean;

    }

    /**
     * A null where clause deletes every user row.
     */
    public void clearUserTable() {
        SQLiteDatabase db = DBHelper.getInstance(mContext).getReadableDatabase();
        db.delete(DBHelper.TB_USER.TABLE_NAME,
                null,
                null);
        db.close();
    }



    /**
     * Inserts only when no row has the same order id and local type, so one id can appear once per
     * type. For example, id "42" with types 1 and 2 gives two rows, and a second insert of ("42",
     * 1) does nothing. Exceptions are logged and reported through BuglyHelper, not rethrown.
     */
    public void InsertOrder(OrderBean order) {
        try {
            if(!CheckHaveOrder(order.getOrderid(),order.getLocaltype()))
            {
                ContentValues values = new ContentValues();
                values.put(order_id, order.getOrderid());
                values.put(order_localtype, order.getLocaltype());
                SQLiteDatabase db = DBHelper.getInstance(mContext).getWritableDatabase();
                db.insert(TB_ORDER.TABLE_NAME, null, values);
                db.close();
            }
        }catch(Exception e)
        {
            LOGGER.e("peilian",e.toString());
            BuglyHelper.postThrowable(e);
        }

    }

    /**
     * Deletes every row with this order id, whatever its local type.
     */
    public void DelOrder(OrderBean order) {

        ContentValues values = new ContentValues();
        values.put(order_id, order.getOrderid());
        String[] whereArgs =new String[]{order.getOrderid()};
        SQLiteDatabase db = DBHelper.getInstance(mContext).getWritableDatabase();
        db.delete(TB_ORDER.TABLE_NAME,order_id+"=?",  whereArgs);
        db.close();
    }


    /**
     * Writes the order's status, not its local type, into the local-type column of every row with
     * this order id.
     */
    public void updateOrder(OrderBean order) {

        ContentValues values = new ContentValues();
        values.put(order_localtype, order.getStatus());
        String[] whereArgs =new String[]{order.getOrderid()};
        SQLiteDatabase db = DBHelper.getInstance(mContext).getWritableDatabase();
        db.update(TB_ORDER.TABLE_NAME, values, order_id+"=?", whereArgs);
        db.close();
    }
    /**
     * Returns true when at least one row matches both the id and the local type. The int is turned
     * into a string for the bound argument. Any exception is logged and reported, and the result
     * stays false.
     */
    public Boolean CheckHaveOrder(String orderid,int localtype)  {
        Boolean bResult=false;
        try {
            String[] projection = new String[]{
                    order_id,
                    order_localtype};
            String[] selectionArgs =new String[]{
                    orderid,
                    String.valueOf(localtype)};

            String selection=order_id+"=? and "+order_localtype+" = ?";
            SQLiteDatabase db = DBHelper.getInstance(mContext).getReadableDatabase();
            Cursor c = db.query(TB_ORDER.TABLE_NAME, projection, selection, selectionArgs, null, null, null);
            if(c.getCount()>0)
            {
                bResult=true;
            }
            c.close();
            db.close();
        }catch(Exception e)
        {
            LOGGER.e("peilian",e.toString());
            BuglyHelper.postThrowable(e);
        }

        return bResult;
    }
    /**
     * Works like CheckHaveOrder but matches on the order id alone, so it is true whatever the
     * local type.
     */
    public Boolean CheckOrderByOid(String orderid)  {
        Boolean bResult=false;
        try {
            String[] projection = new String[]{
                    order_id,
                    order_localtype};
            String[] selectionArgs =new String[]{
                    orderid};

            String selection=order_id+"=?";
            SQLiteDatabase db = DBHelper.getInstance(mContext).getReadableDatabase();
            Cursor c = db.query(TB_ORDER.TABLE_NAME, projection, selection, selectionArgs, null, null, null);
            if(c.getCount()>0)
            {
                bResult=true;
            }
            c.close();
            db.close();
        }catch(Exception e)
        {
            LOGGER.e("peilian",e.toString());
            BuglyHelper.postThrowable(e);
        }

        return bResult;
    }




    /**
     * A null where clause deletes every order row.
     */
    public void clearOrderTable() {
        SQLiteDatabase db = DBHelper.getInstance(mContext).getReadableDatabase();
        db.delete(DBHelper.TB_ORDER.TABLE_NAME,
                null,
                null);
        db.close();
    }

}
