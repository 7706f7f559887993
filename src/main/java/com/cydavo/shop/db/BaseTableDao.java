/*
 * Provides shared SQLite access for one named table. Subclasses supply the table name and the
 * converters between entities and ContentValues or Cursors, and the public insert, update, delete
 * and query methods wrap raw SQLiteDatabase calls around those converters. Each method that
 * reaches the database, except rawQueryCursor, opens a handle through the DatabaseManager
 * singleton and releases it through closeDatabase in a finally block. Every public method except
 * deleteAll and rawQueryCursor catches SQLiteException and returns a count, false or null instead
 * of throwing.
 */
package com.cydavo.shop.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteFullException;
import android.database.sqlite.SQLiteTransactionListener;
import android.os.Build;
import android.os.CancellationSignal;
import android.text.TextUtils;

import com.cydavo.ttutil.CollectionUtils;

import java.util.List;

public abstract class BaseTableDao<T> {

    /**
     * Singleton taken once in the constructor and shared by every open and close call in this DAO.
     */
    private DatabaseManager dbManager;

    /**
     * Target of every statement built here except the raw queries, which run whatever SQL the
     * caller passes.
     */
    private final String tableName;

    /**
     * TextUtils.isEmpty is true for both null and "", so either one fails construction with
     * IllegalArgumentException.
     */
    protected BaseTableDao(String tableName) {
        dbManager = DatabaseManager.getInstance();
        if (TextUtils.isEmpty(tableName)) {
            throw new IllegalArgumentException(getClass().getSimpleName() + "表名为空,请设置你的表名!");
        }
        this.tableName = tableName;
    }

    protected abstract ContentValues toContentValues(T t);

    /**
     * insertAll treats a null or empty result as nothing to write and returns 0 without opening
     * the database.
     */
    protected abstract List<ContentValues> toContentValuesList(List<T> t);

    /**
     * The base class closes the cursor after this returns, so implementations must not keep it.
     */
    protected abstract List<T> cursorToList(Cursor cursor);

    protected abstract T cursorToEntity(Cursor cursor);

    protected abstract void onCreateTable(SQLiteDatabase db);

    /**
     * If opening for write throws SQLiteException, it falls back to the read handle, so callers
     * still receive a database.
     */
    protected SQLiteDatabase openWritable() {
        SQLiteDatabase db;
        try {
            db = dbManager.openWriteDatabase();
        } catch (SQLiteException e) {
            db = dbManager.openReadDatabase();
        }
        return db;
    }

    protected SQLiteDatabase openReadable() {
        return dbManager.openReadDatabase();
    }

    protected void closeDatabase(SQLiteDatabase db) {
        dbManager.closeDatabase();
    }

    /**
     * 删除所有
     */
    public final void deleteAll() {
        SQLiteDatabase db = openWritable();
        try {
            db.execSQL("delete from " + tableName);
        } finally {
            closeDatabase(db);
        }
    }

    /**
     * 插入所有
     */
    public long insertAll(List<T> list, SQLiteTransactionListener transactionListener) {
        if (CollectionUtils.isEmpty(list)) {
            return 0;
        }

        List<ContentValues> values = toContentValuesList(list);
        if (CollectionUtils.isEmpty(values)) {
            return 0;
        }

        long count = 0;
        SQLiteDatabase db = openWritable();
        boolean isBeginTransaction = transactionListener != null;
        try {
            if (isBeginTransaction)
                db.beginTransactionWithListener(transactionListener);

            for (ContentValues value : values) {
                boolean isOk = db.insert(tableName, null, value) > 0;
                count += isOk ? 1 : 0;
            }
            if (isBeginTransaction)
                db.setTransactionSuccessful();
        } catch (SQLiteFullException e) {

            // No action required
        } catch (SQLiteException e) {

            // No action required
        } finally {
            // The inTransaction check avoids calling endTransaction when
            // beginTransactionWithListener itself failed.
            if (isBeginTransaction && db.inTransaction()) {
                db.endTransaction();
            }
            closeDatabase(db);
        }
        return count;
    }

    /**
     * Without a listener, no transaction is opened and each insert commits on its own.
     */
    public long insertAll(List<T> list) {
        return insertAll(list, null);
    }

    /**
     * 更新一个表
     *
     * @return true if update ok
     */
    public boolean update(T t, String whereClause, String[] whereArgs) {
        boolean isOk = false;
        ContentValues values = toContentValues(t);
        if (values != null) {
            SQLiteDatabase db = openWritable();
            try {
                isOk = db.update(tableName, values, whereClause, whereArgs) > 0;
            } catch (SQLiteException e) {

                // No action required
            } finally {
                closeDatabase(db);
            }
        }
        return isOk;
    }

    /**
     * 删除记录
     */
    public int delete(String whereClause, String[] whereArgs) {
        int deleteNum = 0;
        SQLiteDatabase db = openWritable();
        try {
            deleteNum = db.delete(tableName, whereClause, whereArgs);
        } catch (SQLiteException e) {

            // No action required
        } finally {
            closeDatabase(db);
        }
        return deleteNum;
    }

    /**
     * Returns null when the query throws SQLiteException or gives no cursor; otherwise it returns
     * whatever cursorToList builds.
     */
    public List<T> queryList(boolean distinct, String[] columns,
                             String selection, String[] selectionArgs, String groupBy,
                             String having, String orderBy, String limit, CancellationSignal cancellationSignal) {
        List<T> list = null;
        SQLiteDatabase db = openReadable();
        Cursor cursor = null;
        try {
            //[android4.1,+∞) new API, add cancellationSignal
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                cursor = db.query(distinct, tableName, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
            } else {
                cursor = db.query(distinct, tableName, columns, selection, selectionArgs, groupBy, having, orderBy, limit, cancellationSignal);
            }
            if (null != cursor) list = cursorToList(cursor);
        } catch (SQLiteException e) {
            return list;
        } finally {
            if (null != cursor) cursor.close();
            closeDatabase(db);
        }
        return list;
    }

    public List<T> rawQueryList(String sql, String[] selectionArgs, CancellationSignal cancellationSignal) {
        List<T> list = null;
        SQLiteDatabase db = openReadable();
        Cursor cursor = null;
        try {
            //[android4.1,+∞) new API, add cancellationSignal
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                cursor = db.rawQuery(sql, selectionArgs);
            } else {
                cursor = db.rawQuery(sql, selectionArgs, cancellationSignal);
            }
            // list stays null unless cursorToList completes, so a failure during mapping also
            // returns null.
            if (null != cursor) list = cursorToList(cursor);
        } catch (SQLiteException e) {
        } finally {
            if (null != cursor) cursor.close();
            closeDatabase(db);
        }
        return list;
    }

    /**
     * Which row becomes the entity is decided by cursorToEntity, and any SQLiteException returns
     * null.
     */
    public T querySingle(boolean distinct, String[] columns,
                         String selection, String[] selectionArgs, String groupBy,
                         String having, String orderBy, String limit, CancellationSignal cancellationSignal) {
        SQLiteDatabase db = openReadable();
        T t = null;
        Cursor cursor = null;
        try {
            //[android4.1,+∞) new API, add cancellationSignal
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                cursor = db.query(distinct, tableName, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
            } else {
                cursor = db.query(distinct, tableName, columns, selection, selectionArgs, groupBy, having, orderBy, limit, cancellationSignal);
            }
            if (null != cursor) t = cursorToEntity(cursor);
        } catch (SQLiteException e) {
            return null;
        } finally {
            if (null != cursor) cursor.close();
            closeDatabase(db);
        }
        return t;
    }

    public T rawQuerySingle(String sql, String[] selectionArgs, CancellationSignal cancellationSignal) {
        SQLiteDatabase db = openReadable();
        T t = null;
        Cursor cursor = null;
        try {
            //[android4.1,+∞) new API, add cancellationSignal
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                cursor = db.rawQuery(sql, selectionArgs);
            } else {
                cursor = db.rawQuery(sql, selectionArgs, cancellationSignal);
            }
            if (null != cursor) t = cursorToEntity(cursor);
        } catch (SQLiteException e) {

        } finally {
            if (null != cursor) cursor.close();
            closeDatabase(db);
        }
        return t;
    }

    /**
     * Neither opens nor closes anything: the caller supplies an open database and must close both
     * it and the returned cursor. Errors propagate.
     */
    public Cursor rawQueryCursor(SQLiteDatabase db, String sql, String[] selectionArgs, CancellationSignal cancellationSignal) {
        Cursor cursor = null;
        //[android4.1,+∞) new API, add cancellationSignal
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            cursor = db.rawQuery(sql, selectionArgs);
        } else {
            cursor = db.rawQuery(sql, selectionArgs, cancellationSignal);
        }
        return cursor;
    }
}
