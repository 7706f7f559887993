/*
 * Stores shopping cart lines in the SQLite table t_new_cart, one row per listingid, email and
 * storageid, on top of the BaseTableDao helpers for opening, querying, updating, deleting and
 * closing. Entities become ContentValues through toContentValues, and come back through
 * cursorToList or readFirst, whose column names must match the schema built in onCreateTable.
 * Writes follow one pattern: open a writable database, run the statement (most inside a
 * transaction), then close it in finally, returning false when an SQLiteException is caught. The
 * is_sync column separates rows still flagged 0 from rows marked 1, which listUnsynced,
 * markSyncedAndSave and replaceForEmail depend on, and transferToEmail moves guest-address rows
 * onto a given email.
 */
package com.cydavo.shop.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.CancellationSignal;

import com.cydavo.shop.base.entity.db.CartGoodsEntity;
import com.cydavo.ttutil.CollectionUtils;
import com.cydavo.ttutil.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Title: CartGoodsDao
 * Description: 购物车dao
 */
public class CartGoodsDao extends BaseTableDao {
    private static final String TAG = CartGoodsDao.class.getSimpleName();

    /**
     * Data column names of t_new_cart in schema order; the autoincrement id column is not among
     * them.
     */
    private static final String[] COLUMNS = new String[]{
            "listingid", "email", "storageid", "defaultStorage", "defaultBuy"
            , "qty", "updateTime", "storageName", "is_sync"};

    /**
     * Base-class hook that takes a plain Object; the cast throws ClassCastException for anything
     * but a CartGoodsEntity.
     */
    @Override
    protected ContentValues toContentValues(Object obj) {
        return toContentValues((CartGoodsEntity) obj);
    }

    /**
     * Base-class hook for reading one entity; it delegates to readFirst, so it yields the cursor's
     * first row, or null when the cursor is empty.
     */
    @Override
    protected Object cursorToEntity(Cursor cursor) {
        return readFirst(cursor);
    }

    public CartGoodsDao() {
        // Every SQL string in this class repeats this same table name as a literal, so renaming
        // the table means changing each one.
        super("t_new_cart");
    }

    @Override
    protected void onCreateTable(SQLiteDatabase db) {
        // A null or closed database is skipped silently, and the table is left uncreated.
        if (null == db || !db.isOpen()) {
            return;
        }
        // Each %s is a column name filled in order by the format call; id is an autoincrement key,
        // and listingid, email, storageid and qty are not null. The if-not-exists clause makes
        // repeated calls harmless.
        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append("create table if not exists %s (");
        sqlBuilder.append(" id integer primary key autoincrement not null,");
        sqlBuilder.append(" %s varchar not null,");
        sqlBuilder.append(" %s varchar not null,");
        sqlBuilder.append("%s integer not null,");
        sqlBuilder.append(" %s varchar ,");
        sqlBuilder.append("%s varchar,");
        sqlBuilder.append(" %s integer not null,");
        sqlBuilder.append(" %s integer,");
        sqlBuilder.append(" %s varchar ,");
        sqlBuilder.append("%s integer");
        sqlBuilder.append(" );");
        // Locale.US keeps the formatting independent of the device locale; the arguments must
        // match the placeholders one for one and in order.
        String sql = String.format(Locale.US, sqlBuilder.toString(),
                "t_new_cart",
                "listingid",
                "email",
                "storageid",
                "defaultStorage",
                "defaultBuy",
                "qty",
                "updateTime",
                "storageName",
                "is_sync");
        db.execSQL(sql);
    }

    @Override
    protected List toContentValuesList(List list) {
        // Null or empty input yields null, not an empty list.
        if (CollectionUtils.isEmpty(list)) {
            return null;
        }

        int len = list.size();

        ContentValues contentValues;
        CartGoodsEntity entity;
        List<ContentValues> contentValuesList = new ArrayList<>();
        for (int i = 0; i < len; i++) {
            // A fresh ContentValues per entity keeps the list entries independent; id is left out,
            // so inserts get a generated key.
            contentValues = new ContentValues();
            entity = (CartGoodsEntity) list.get(i);
            contentValues.clear();
            contentValues.put("listingid", entity.getListingId());
            contentValues.put("email", entity.getEmail());
            contentValues.put("storageid", entity.getStorageId());
            contentValues.put("defaultStorage", entity.getDefaultStorage());
            contentValues.put("defaultBuy", entity.getDefaultBuy());
            contentValues.put("qty", entity.getQty());
            contentValues.put("updateTime", entity.getUpdateTime());
            contentValues.put("storageName", entity.getStorageName());
            contentValues.put("is_sync", entity.getIsSync());
            contentValuesList.add(contentValues);
        }
        return contentValuesList;
    }

    /**
     * Maps every data column except id; the entity must be non-null, which save and
     * saveAndMarkSynced check before calling.
     */
    protected ContentValues toContentValues(CartGoodsEntity entity) {
        ContentValues contentValues;
        contentValues = new ContentValues();
        contentValues.clear();
        contentValues.put("listingid", entity.getListingId());
        contentValues.put("email", entity.getEmail());
        contentValues.put("storageid", entity.getStorageId());
        contentValues.put("defaultStorage", entity.getDefaultStorage());
        contentValues.put("defaultBuy", entity.getDefaultBuy());
        contentValues.put("qty", entity.getQty());
        contentValues.put("updateTime", entity.getUpdateTime());
        contentValues.put("storageName", entity.getStorageName());
        contentValues.put("is_sync", entity.getIsSync());
        return contentValues;
    }

    @Override
    protected List<CartGoodsEntity> cursorToList(Cursor cursor) {
        // Iterates with moveToNext from the cursor's current position, so a fresh cursor yields
        // all rows and an empty one yields an empty list; a missing column makes
        // getColumnIndexOrThrow throw before any row is read.
        List<CartGoodsEntity> list = new ArrayList<>();
        int _gId = cursor.getColumnIndexOrThrow("listingid");
        int _uId = cursor.getColumnIndexOrThrow("email");
        int _storageId = cursor.getColumnIndexOrThrow("storageid");
        int _defaultStorage = cursor.getColumnIndexOrThrow("defaultStorage");
        int _defaultBuy = cursor.getColumnIndexOrThrow("defaultBuy");
        int _qty = cursor.getColumnIndexOrThrow("qty");
        int _updateTime = cursor.getColumnIndexOrThrow("updateTime");
        int _storageName = cursor.getColumnIndexOrThrow("storageName");
        int _isSync = cursor.getColumnIndexOrThrow("is_sync");

        CartGoodsEntity entity;
        while (cursor.moveToNext()) {
            entity = new CartGoodsEntity();
            entity.setListingId(cursor.getString(_gId));
            entity.setEmail(cursor.getString(_uId));
            entity.setStorageId(cursor.getInt(_storageId));
            entity.setDefaultStorage(cursor.getString(_defaultStorage));
            entity.setDefaultBuy(cursor.getString(_defaultBuy));
            entity.setQty(cursor.getInt(_qty));
            entity.setUpdateTime(cursor.getLong(_updateTime));
            entity.setStorageName(cursor.getString(_storageName));
            entity.setIsSync(cursor.getInt(_isSync));
            list.add(entity);
        }
        return list;
    }

    /**
     * Unlike cursorToList, this jumps to the first row and reads only that one; it returns null
     * when the cursor has no rows.
     */
    protected CartGoodsEntity readFirst(Cursor cursor) {
        int _gId = cursor.getColumnIndexOrThrow("listingid");
        int _uId = cursor.getColumnIndexOrThrow("email");
        int _storageId = cursor.getColumnIndexOrThrow("storageid");
        int _defaultStorage = cursor.getColumnIndexOrThrow("defaultStorage");
        int _defaultBuy = cursor.getColumnIndexOrThrow("defaultBuy");
        int _qty = cursor.getColumnIndexOrThrow("qty");
        int _updateTime = cursor.getColumnIndexOrThrow("updateTime");
        int _storageName = cursor.getColumnIndexOrThrow("storageName");
        int _isSync = cursor.getColumnIndexOrThrow("is_sync");

        CartGoodsEntity entity = null;
        if (cursor.moveToFirst()) {
            entity = new CartGoodsEntity();
            entity.setListingId(cursor.getString(_gId));
            entity.setEmail(cursor.getString(_uId));
            entity.setStorageId(cursor.getInt(_storageId));
            entity.setDefaultStorage(cursor.getString(_defaultStorage));
            entity.setDefaultBuy(cursor.getString(_defaultBuy));
            entity.setQty(cursor.getInt(_qty));
            entity.setUpdateTime(cursor.getLong(_updateTime));
            entity.setStorageName(cursor.getString(_storageName));
            entity.setIsSync(cursor.getInt(_isSync));
        }
        return entity;
    }

    /**
     * Matches on the composite key listingid, email and storageid, each bound as a string
     * argument; the parameter is then reused to hold the query result, which does not change the
     * caller's object.
     */
    public boolean exists(CartGoodsEntity entity) {
        String sql = " select * from %s where %s";
        String condition = "listingid= ? and email = ? and storageid = ?";
        sql = String.format(sql, "t_new_cart", condition);
        entity = (CartGoodsEntity) rawQuerySingle(sql, new String[]{
                        String.valueOf(entity.getListingId()),
                        String.valueOf(entity.getEmail()),
                        String.valueOf(entity.getStorageId())},
                null);
        return entity != null;
    }


    /**
     * 保存购物车数据
     */
    public boolean save(CartGoodsEntity entity) {
        // Upserts on the composite key: a matching row has its quantity increased rather than
        // replaced, while a new key is inserted with all columns.
        if (entity == null) {
            return false;
        }
        ContentValues contentValues = toContentValues(entity);
        if (contentValues == null) {
            return false;
        }
        SQLiteDatabase db = openWritable();
        boolean success = false;
        try {
            if (exists(entity)) {
                Logger.log(TAG, "insert-update ");
                // Adds the entity's qty to the stored qty and sets updateTime; the numbers are
                // formatted into the SQL, while listingid and email are bound. For example, a
                // stored qty of 2 and an entity qty of 3 leave 5.
                String sql = "update %s set %s=%d,%s=%s+%d where %s=? and %s=? and %s=%d ";
                sql = String.format(Locale.US, sql,
                        "t_new_cart", "updateTime", entity.getUpdateTime(),
                        "qty", "qty", entity.getQty(),
                        "listingid",
                        "email",
                        "storageid", entity.getStorageId());
                db.execSQL(sql, new Object[]{
                        String.valueOf(entity.getListingId()),
                        String.valueOf(entity.getEmail())});
                // execSQL returns nothing, so success here only means that no exception was
                // thrown, even when no row matched.
                success = true;
            } else {
                Logger.log(TAG, "insert-insert ");
                // insert returns the new row id, or -1 on failure, so only a positive id counts as
                // success.
                success = db.insert("t_new_cart", null, contentValues) > 0;
            }

        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            closeDatabase(db);
        }
        return success;
    }


    /**
     * 保存购物车数据，已存在的记录标记为已同步
     */
    private boolean saveAndMarkSynced(CartGoodsEntity list) {
        // Used by replaceForEmail: like save, but a matching row is marked synced and given the
        // new updateTime while its qty is kept, because qty is set to itself. A key not yet stored
        // is inserted with the entity's own values, including is_sync.
        if (list == null) {
            return false;
        }
        ContentValues contentValues = toContentValues(list);
        if (contentValues == null) {
            return false;
        }
        SQLiteDatabase db = openWritable();
        boolean success = false;
        try {
            if (exists(list)) {
                Logger.log(TAG, "insert-update ");
                // The placeholders in order are the table, is_sync=1, the updateTime value,
                // qty=qty, then the key columns, with storageid formatted in as an integer.
                String sql = "update %s set %s=%d, %s=%d,%s=%s where %s=? and %s=? and %s=%d ";
                sql = String.format(Locale.US, sql,
                        "t_new_cart", "is_sync", 1, "updateTime", list.getUpdateTime(),
                        "qty", "qty",
                        "listingid",
                        "email",
                        "storageid", list.getStorageId());
                db.execSQL(sql, new Object[]{
                        String.valueOf(list.getListingId()),
                        String.valueOf(list.getEmail())});
                success = true;
            } else {
                Logger.log(TAG, "insert-insert ");
                success = db.insert("t_new_cart", null, contentValues) > 0;
            }

        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            closeDatabase(db);
        }
        return success;
    }


    /**
     * 更新购物车的数量
     */
    public boolean updateQty(CartGoodsEntity entity) {
        // Sets qty to the given value outright, unlike save, which adds to it; the row is chosen
        // by listingid and email bound as arguments and by storageid formatted into the SQL.
        SQLiteDatabase db = openWritable();
        boolean success = false;
        try {

            db.beginTransaction();
            String sql = "update %s set %s=%d where %s=? and %s=? and %s=%d ";
            sql = String.format(Locale.US, sql, "t_new_cart",
                    "qty", entity.getQty(),
                    "listingid",
                    "email",
                    "storageid", entity.getStorageId());
            Logger.log(TAG, "update sql:" + sql);
            db.execSQL(sql, new Object[]{
                    String.valueOf(entity.getListingId()),
                    String.valueOf(entity.getEmail())});
            success = true;

            db.setTransactionSuccessful();

        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            // Ending the transaction without setTransactionSuccessful rolls it back, so an
            // exception leaves the row unchanged; the inTransaction check skips endTransaction
            // when no transaction is open.
            if (db.inTransaction()) {
                db.endTransaction();
            }
            closeDatabase(db);
        }
        return success;
    }


    /**
     * 更新购物车商品的defaultBuy
     */
    public boolean updateDefaultBuy(CartGoodsEntity entity) {
        // defaultBuy is bound as a string argument rather than formatted into the SQL; the row is
        // matched the same way as in updateQty.
        SQLiteDatabase db = openWritable();
        boolean success = false;
        try {
            db.beginTransaction();
            String sql = "update %s set %s=? where %s=? and %s=? and %s=%d ";
            sql = String.format(Locale.US, sql, "t_new_cart",
                    "defaultBuy",
                    "listingid",
                    "email",
                    "storageid", entity.getStorageId());
            Logger.log(TAG, "update sql:" + sql);
            db.execSQL(sql, new Object[]{
                    String.valueOf(entity.getDefaultBuy()),
                    String.valueOf(entity.getListingId()),
                    String.valueOf(entity.getEmail())});
            success = true;

            db.setTransactionSuccessful();

        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            if (db.inTransaction()) {
                db.endTransaction();
            }
            closeDatabase(db);
        }
        return success;
    }


    /**
     * 转移购物车本地数据
     */
    public boolean transferToEmail(String email) {
        // Rejects null, empty and the guest address itself, because moving guest rows onto the
        // guest would update nothing, and the delete step would then remove every guest row.
        if (email == null || email.isEmpty() || "guest@shop.example".equals(email)) {
            return false;
        }
        SQLiteDatabase db = openWritable();
        boolean success = false;
        try {
            db.beginTransaction();
            // Moves each guest row to the target email unless that email already has a row with
            // the same listingid and storageid, so the update cannot create a duplicate key; the
            // outer table name qualifies the correlated columns.
            String sql = "update %s set %s=? where %s=?  and not exists(select 1 from %s c where c.%s=? and c.%s=%s.%s and c.%s=%s.%s) ";
            sql = String.format(Locale.US, sql,
                    "t_new_cart", "email",
                    "email",
                    "t_new_cart", "email",
                    "listingid", "t_new_cart", "listingid",
                    "storageid", "t_new_cart", "storageid");

            Logger.log(TAG, "update sql:" + sql);
            // The arguments in order are the new email, the guest address matched in the outer
            // where clause, and the email checked in the subquery.
            db.execSQL(sql, new Object[]{
                    String.valueOf(email),
                    "guest@shop.example",
                    String.valueOf(email)});

            // Only the guest rows that clashed are left, and they are dropped. Example: guest has
            // A/1 and B/2, and the target already has A/1; B/2 moves, the guest's A/1 is deleted,
            // and the target keeps its own A/1 quantity.
            int count = db.delete("t_new_cart", "email = ?", new String[]{"guest@shop.example"});

            Logger.log(TAG, "delete count:" + count);
            success = true;

            db.setTransactionSuccessful();

        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            if (db.inTransaction()) {
                db.endTransaction();
            }
            closeDatabase(db);
        }
        return success;
    }


    /**
     * 删除记录
     */
    public boolean isStored(CartGoodsEntity entity) {
        // Deletes the rows matching the composite key through the base delete, and returns true
        // only when at least one row was removed.
        String whereClause = "listingid= ? and email = ? and storageid = ?";
        String withs[] = new String[]{
                String.valueOf(entity.getListingId()),
                String.valueOf(entity.getEmail()),
                String.valueOf(entity.getStorageId())};
        return delete(whereClause, withs) > 0;
    }


    /**
     * 根据Email删除
     */
    public boolean deleteForEmail(List<CartGoodsEntity> list, String email) {
        // Deletes by listingid and email only, so every storage row of each listed item goes. All
        // the deletions share one transaction and commit together; an SQLiteException ends it
        // unmarked and returns false.
        boolean success = false;
        String whereClause = "listingid= ? and email = ? ";
        SQLiteDatabase db = openWritable();
        try {
            db.beginTransaction();
            for (CartGoodsEntity entity : list) {
                db.delete("t_new_cart", whereClause, new String[]{
                        String.valueOf(entity.getListingId()),
                        email});
            }
            db.setTransactionSuccessful();
            success = true;

        } catch (SQLiteException e) {
        } finally {
            if (db.inTransaction()) {
                db.endTransaction();
            }
            closeDatabase(db);
        }
        return success;
    }


    /**
     * 更新记录
     */
    public boolean updateItem(CartGoodsEntity entity) {
        // Overwrites the row with this composite key through the base update, which receives the
        // whole entity.
        String whereClause = "listingid= ? and email = ? and storageid = ?";
        String withs[] = new String[]{
                String.valueOf(entity.getListingId()),
                String.valueOf(entity.getEmail()),
                String.valueOf(entity.getStorageId())};
        return update(entity, whereClause, withs);
    }


    /**
     * 更新所有记录，全部成功才提交
     */
    public boolean updateAll(List<CartGoodsEntity> list) {
        // A null or empty list returns false without opening the database.
        if (CollectionUtils.isEmpty(list)) {
            return false;
        }
        SQLiteDatabase db = openWritable();
        int len;
        boolean success = false;
        try {
            db.beginTransaction();
            boolean singleSuccess;
            len = list.size();
            singleSuccess = false;
            int successCount = 0;
            // Counts successes rather than stopping at the first failure, so every item is
            // attempted.
            for (int i = 0; i < len; i++) {
                singleSuccess = updateItem(list.get(i));
                if (singleSuccess) {
                    successCount++;
                }
            }
            // The transaction is marked successful only when every item reported success;
            // otherwise it ends unmarked and false is returned.
            if (successCount == len) {
                success = true;
                db.setTransactionSuccessful();
            } else {
                success = false;
            }

        } catch (SQLiteException e) {

        } finally {
            if (db.inTransaction()) {
                db.endTransaction();
            }
            closeDatabase(db);
        }
        return success;

    }


    /**
     * 根据email获取购物车商品列表
     */
    public List<CartGoodsEntity> listByEmail(String email) {
        // Orders by storageid ascending, then by newest updateTime first within each storage.
        String sql = "select * from %s where %s = ? order by %s ,%s desc";
        sql = String.format(sql, "t_new_cart", "email", "storageid", "updateTime");
        return rawQueryList(sql, new String[]{String.valueOf(email)}, (CancellationSignal) null);
    }


    /**
     * 根据email获取购物车商品数量
     */
    public int countByEmail(String email) {
        int count = 0;
        // Returns 0 when the query throws, gives no cursor or gives no row; the cursor and the
        // database are closed in every case.
        SQLiteDatabase db = openReadable();
        String sql = "select count(1) from %s where %s=? ";
        sql = String.format(Locale.US, sql, "t_new_cart", "email");
        Cursor cursor = null;
        try {
            cursor = rawQueryCursor(db, sql, new String[]{String.valueOf(email)}, null);
            if (null != cursor && cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } catch (SQLiteException ex) {
            Logger.log(TAG, "getCount()方法发生错误!");
        } finally {
            if (null != cursor) {
                cursor.close();
            }
            closeDatabase(db);
        }
        return count;
    }

    /**
     * 获取未同步的购物车记录
     */
    public List<CartGoodsEntity> listUnsynced() {
        // Matches rows whose is_sync is 0, with the value formatted into the SQL as a quoted
        // literal and no arguments bound.
        String sql = "select * from %s where %s = '%s'";
        sql = String.format(sql, "t_new_cart", "is_sync", 0);
        return rawQueryList(sql, (String[]) null, (CancellationSignal) null);
    }

    /**
     * 标记购物车记录为已同步状态，并更新
     */
    public boolean markSyncedAndSave(List<CartGoodsEntity> list) {
        // Sets is_sync to 1 on the caller's own entities before writing, so those flags stay
        // changed even if updateAll returns false; a null or empty list returns false.
        if (list == null || list.isEmpty()) {
            return false;
        }
        for (CartGoodsEntity entity : list) {
            entity.setIsSync(1);
        }
        return updateAll(list);
    }


    /**
     * 删除该email已同步的数据，并替换
     */
    public boolean replaceForEmail(List<CartGoodsEntity> list, String userAccount) {
        // Each entity is rewritten in place to the given account and to synced state before any
        // database work is done.
        boolean result = false;
        if (list == null || list.isEmpty()) {
            return result;
        }
        for (CartGoodsEntity entity : list) {
            entity.setIsSync(1);
            entity.setEmail(userAccount);
        }
        int len;
        SQLiteDatabase db = openWritable();
        int successCount = 0;
        try {
            db.beginTransaction();
            boolean singleSuccess;
            // 删除该账号中所有已同步的数据
            delete("email = ? and is_sync = ?", new String[]{userAccount, "1"});
            len = list.size();
            singleSuccess = false;
            // Items are saved one by one and counted; the result is true only when the count
            // equals the list size, which also decides whether the transaction is marked
            // successful.
            for (int i = 0; i < len; i++) {
                singleSuccess = saveAndMarkSynced(list.get(i));
                if (singleSuccess) {
                    successCount++;
                }
            }
            if (successCount == len) {
                result = true;
                db.setTransactionSuccessful();
            } else {
                result = false;
            }

        } catch (SQLiteException e) {

        } finally {
            if (db.inTransaction()) {
                db.endTransaction();
            }
            closeDatabase(db);
        }
        return result;
    }
}
