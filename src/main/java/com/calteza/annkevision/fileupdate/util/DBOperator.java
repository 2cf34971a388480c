/*
 * Wraps one SQLite database file through an inner SQLiteOpenHelper and applies queries, inserts,
 * updates and deletes to the table name given to the constructor. Each write opens the writable
 * database, runs one statement and closes it in finally, and reports a swallowed exception through
 * its return value: 0 from delete and clear, -1 from insert and update. query and rawQuery return
 * a live Cursor and leave the database open, so callers must release it with close(Cursor) and
 * then closeDB. The helper creates only the uploadlog schema, on first open.
 */
package com.calteza.annkevision.fileupdate.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 
 * @ClassName DBOperator
 * @Description SQLite数据库操作者
 */
public class DBOperator
{
    public static final String KEY_ID = "_id";

    public static final String KEY_DEVICE_ID = "deviceId";

    public static final String KEY_PATH = "path";

    public static final String KEY_STATUS = "status";

    public static final String KEY_SIZE = "size";

    public static final String TABLE_NAME = "uploadlog";

    private static final String DATABASE_NAME = "uploadlog.db";

    private static final int DATABASE_VERSION = 1;

    /**
     * Ends with "=", so callers append the device id value themselves.
     */
    public static final String DATABASE_GET_LOG = "select * from " + TABLE_NAME
            + " where " + KEY_DEVICE_ID + "=";
    /**
     * Selection with one placeholder, for use with query and a one-element selectionArgs.
     */
    public static final String DATABASE_GET_LOG_1 = KEY_DEVICE_ID + "=?;";

    /**
     * Columns: integer primary key _id, non-null deviceId and path, and an integer status.
     */
    private static final String DATABASE_CREATE = "create table " + TABLE_NAME
            + " (" + KEY_ID + " integer primary key, " + KEY_DEVICE_ID
            + " text not null, " + KEY_PATH + " text not null, " + KEY_STATUS
            + " integer);";

    private DatabaseHelper helper = null;

    private String tableName = "";

    public DBOperator(Context context, String tname)
    {
        // The helper does not open the file here; it is created or upgraded on the first
        // get*Database call.
        helper = new DatabaseHelper(context, DATABASE_NAME, null,
                DATABASE_VERSION);
        // Every operation targets this name, while onCreate only creates TABLE_NAME.
        tableName = tname;
    }

    /**
     * 查询数据库中数据
     * 
     * @param columns
     * @param selection
     * @param selectionArgs
     * @param groupBy
     * @param having
     * @param orderBy
     * @return Cursor
     */
    protected Cursor query(String[] columns, String selection,
            String[] selectionArgs, String groupBy, String having,
            String orderBy)
    {
        // The Cursor depends on the open database, so it must not be closed before the caller is
        // done reading.
        SQLiteDatabase database = helper.getReadableDatabase();
        return database.query(tableName, columns, selection, selectionArgs,
                groupBy, having, orderBy);
    }

    protected Cursor rawQuery(String sql, String[] args)
    {
        SQLiteDatabase database = helper.getReadableDatabase();
        return database.rawQuery(sql, args);
    }

    /**
     * 删除数据库中数据
     * 
     * @param whereClause
     * @param whereArgs
     * @return int
     */
    public int delete(String whereClause, String[] whereArgs)
    {
        int count = 0;

        SQLiteDatabase database = helper.getWritableDatabase();
        try
        {
            count = database.delete(tableName, whereClause, whereArgs);
            return count;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // Runs on both the success and the failure path; the return inside try is still
            // delivered after it.
            close(database);
        }
        return 0;
    }
    
    /**
     * 清空数据
     */
    public int clear()
    {
        int count = 0;

        SQLiteDatabase database = helper.getWritableDatabase();
        try
        {
            // "1=1" matches every row, so all rows are deleted and their count is returned.
            count = database.delete(tableName, "1=1", null);
            return count;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            close(database);
        }
        return 0;
    }

    /**
     * 插入数据
     * 
     * @param nullColumnHack
     * @param values
     * @return long
     */
    protected long insert(String nullColumnHack, ContentValues values)
    {
        long ret = -1;
        SQLiteDatabase database = helper.getWritableDatabase();
        try
        {
            // SQLiteDatabase.insert returns the new row id, or -1 if the row was not inserted.
            ret = database.insert(tableName, nullColumnHack, values);
            return ret;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            close(database);
        }
        return -1;
    }

    /**
     * 更新数据
     * 
     * @param values
     * @param whereClause
     * @param whereArgs
     * @return int
     * 
     */
    public int update(ContentValues values, String whereClause,
            String[] whereArgs)
    {
        // -1 stays the result if update throws.
        int count = -1;
        SQLiteDatabase database = helper.getWritableDatabase();
        try
        {
            count = database.update(tableName, values, whereClause, whereArgs);
            return count;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            close(database);
        }
        return count;
    }

    protected void close(SQLiteDatabase db)
    {
        if (db != null)
        {
            // Closing twice is avoided by checking isOpen first.
            if (db.isOpen())
            {
                try
                {
                    db.close();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    protected void close(Cursor cursor)
    {
        if (cursor != null)
        {
            try
            {
                cursor.close();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    protected void closeDB()
    {
        // Fetches the readable database only to close it; if it was not open, this call opens it
        // first.
        close(helper.getReadableDatabase());
    }

    class DatabaseHelper extends SQLiteOpenHelper
    {

        public DatabaseHelper(Context context, String name,
                SQLiteDatabase.CursorFactory factory, int version)
        {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db)
        {
            db.execSQL(DATABASE_CREATE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
            // An upgrade drops the table and recreates it, so every stored row is lost.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
            onCreate(db);
        }

    }
}
