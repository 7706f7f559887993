/*
 * Keeps the user's saved goods (wishes) in the t_wish SQLite table through BaseTableDao.
 * onCreateTable defines the schema, entityToValues and toContentValuesList turn WishGoodEntityRes
 * objects into ContentValues, and cursorToList and fromCursorFirst rebuild entities from query
 * results. The public methods read all rows, insert one, count rows for a listing id, delete by a
 * comma-separated id list, and replace the whole table in one transaction. Column names are string
 * literals repeated in each method, so renaming a column means editing the schema, both writers
 * and both readers. Boolean flags are stored as integers and read back as true only when the value
 * is 1.
 */
package com.cydavo.shop.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.CancellationSignal;
import android.text.TextUtils;
import android.util.Log;

import com.cydavo.shop.base.entity.responsenew.WishGoodEntityRes;
import com.cydavo.ttutil.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明: 收藏数据库
 */

public class WishDao extends BaseTableDao {

    /**
     * Hook the base class calls for a single entity. The cast throws ClassCastException for
     * anything other than a WishGoodEntityRes.
     */
    @Override
    protected ContentValues toContentValues(Object ent) {
        return entityToValues((WishGoodEntityRes) ent);
    }

    /**
     * Delegates to fromCursorFirst, so a cursor with no rows gives null.
     */
    @Override
    protected Object cursorToEntity(Cursor cursor) {
        return fromCursorFirst(cursor);
    }

    public WishDao() {
        // Binds this DAO to t_wish. onCreateTable, queryAll, save, countByListingId and syncWish
        // also hardcode this name.
        super("t_wish");
    }

    @Override
    protected void onCreateTable(SQLiteDatabase db) {

        // A null or closed database is skipped silently, so no table is created.
        if (null == db || (!db.isOpen())) {
            return;
        }

        // "if not exists" makes repeat calls harmless. It also means columns added here never
        // reach a table that already exists.
        final StringBuilder sql = new StringBuilder("create table if not exists").append(" ").append("t_wish").append(" (");
        sql.append("rid").append(" integer primary key autoincrement not null,");
        // listingid is what countByListingId, deleteWishes and the syncWish log use to identify a
        // good. It has no unique constraint, so several rows may share one id.
        sql.append("listingid").append(" text,");
        sql.append("email").append(" text,");
        sql.append("storageid").append(" integer,");
        sql.append("isDayDelivery").append(" integer,");
        sql.append("symbol").append(" text,");
        sql.append("start").append(" double,");
        sql.append("isVideo").append(" integer,");
        sql.append("isFreeShipping").append(" integer,");
        sql.append("collectNum").append(" integer,");
        sql.append("origprice").append(" double,");
        sql.append("title").append(" text,");
        sql.append("url").append(" text,");
        sql.append("isMulti").append(" integer,");
        sql.append("videoUrl").append(" text,");
        sql.append("nowprice").append(" double,");
        sql.append("imageUrl").append(" text,");
        // SQLite accepts any type name and derives an affinity from it. "double" contains DOUB and
        // gets REAL affinity, while "long" matches no rule and gets NUMERIC affinity.
        sql.append("collectDate").append(" long,");
        sql.append("spu").append(" text,");
        sql.append("sku").append(" text,");
        sql.append("isWish").append(" integer,");
        sql.append("lid").append(" integer,");
        sql.append("wt").append(" long");
        sql.append(");");

        db.execSQL(sql.toString());
    }

    @Override
    protected List toContentValuesList(List ents) {

        if (CollectionUtils.isEmpty(ents)) {
            // Null or empty input gives an empty list. This lets syncWish loop without a null
            // check and still clear the table.
            return new ArrayList<ContentValues>();
        }

        final int size = ents.size();
        List<ContentValues> listValues = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            // A separate ContentValues is built per entity because each one is kept in the
            // returned list.
            final ContentValues values = new ContentValues();
            final WishGoodEntityRes entity = (WishGoodEntityRes) ents.get(i);
            values.clear();
            // Writes the same columns as entityToValues, and the two must stay in step. Boolean
            // getters go in as Boolean values, which SQLite binds as 1 or 0.
            values.put("listingid", entity.getListingId());
            values.put("storageid", entity.getStorageId());
            values.put("isDayDelivery", entity.isDayDelivery());
            values.put("symbol", entity.getSymbol());
            values.put("start", entity.getStart());
            values.put("isVideo", entity.isVideo());
            values.put("isFreeShipping", entity.isFreeShipping());
            values.put("collectNum", entity.getCollectNum());
            values.put("origprice", entity.getOrigprice());
            values.put("title", entity.getTitle());
            values.put("url", entity.getUrl());
            values.put("isMulti", entity.isMulti());
            values.put("videoUrl", entity.getVideoUrl());
            values.put("nowprice", entity.getNowprice());
            values.put("imageUrl", entity.getImageUrl());
            values.put("collectDate", entity.getCollectDate());
            values.put("spu", entity.getSpu());
            values.put("sku", entity.getSku());
            // isWish is written as 1 whatever the entity holds, so every stored row is marked as
            // wished.
            values.put("isWish", 1);

            listValues.add(values);
        }

        return listValues;
    }

    /**
     * Builds the values for one entity. rid is left out, so SQLite assigns it on insert. A null
     * entity throws NullPointerException; save checks for null before calling.
     */
    protected ContentValues entityToValues(final WishGoodEntityRes entity) {
        final ContentValues values = new ContentValues();
        values.clear();
        values.put("listingid", entity.getListingId());
        values.put("storageid", entity.getStorageId());
        values.put("isDayDelivery", entity.isDayDelivery());
        values.put("symbol", entity.getSymbol());
        values.put("start", entity.getStart());
        values.put("isVideo", entity.isVideo());
        values.put("isFreeShipping", entity.isFreeShipping());
        values.put("collectNum", entity.getCollectNum());
        values.put("origprice", entity.getOrigprice());
        values.put("title", entity.getTitle());
        values.put("url", entity.getUrl());
        values.put("isMulti", entity.isMulti());
        values.put("videoUrl", entity.getVideoUrl());
        values.put("nowprice", entity.getNowprice());
        values.put("imageUrl", entity.getImageUrl());
        values.put("collectDate", entity.getCollectDate());
        values.put("spu", entity.getSpu());
        values.put("sku", entity.getSku());
        values.put("isWish", 1);
        return values;
    }

    @Override
    protected List<WishGoodEntityRes> cursorToList(Cursor cursor) {
        final List<WishGoodEntityRes> listData = new ArrayList<>();

        // Indexes are resolved once before the loop. Any missing column makes
        // getColumnIndexOrThrow throw IllegalArgumentException before a row is read.
        final int gidIndex = cursor.getColumnIndexOrThrow("listingid");
        final int storageidIndex = cursor.getColumnIndexOrThrow("storageid");
        final int isDayDeliveryIndex = cursor.getColumnIndexOrThrow("isDayDelivery");
        final int symbolIndex = cursor.getColumnIndexOrThrow("symbol");
        final int startIndex = cursor.getColumnIndexOrThrow("start");
        final int isVideoIndex = cursor.getColumnIndexOrThrow("isVideo");
        final int isFreeShippingIndex = cursor.getColumnIndexOrThrow("isFreeShipping");
        final int collectNumIndex = cursor.getColumnIndexOrThrow("collectNum");
        final int origpriceIndex = cursor.getColumnIndexOrThrow("origprice");
        final int titleIndex = cursor.getColumnIndexOrThrow("title");
        final int urlIndex = cursor.getColumnIndexOrThrow("url");
        final int isMultiIndex = cursor.getColumnIndexOrThrow("isMulti");
        final int videoUrlIndex = cursor.getColumnIndexOrThrow("videoUrl");
        final int nowpriceIndex = cursor.getColumnIndexOrThrow("nowprice");
        final int imageUrlIndex = cursor.getColumnIndexOrThrow("imageUrl");
        final int collectDateIndex = cursor.getColumnIndexOrThrow("collectDate");
        final int spuIndex = cursor.getColumnIndexOrThrow("spu");
        final int skuIndex = cursor.getColumnIndexOrThrow("sku");
        // The result is not kept. The call only makes a query without an isWish column fail,
        // because the readers set wish to 1 regardless of what is stored.
        cursor.getColumnIndexOrThrow("isWish");

        // Visits each remaining row once; an empty cursor gives an empty list.
        while (cursor.moveToNext()) {

            WishGoodEntityRes entity = new WishGoodEntityRes();
            entity.setListingId(cursor.getString(gidIndex));
            entity.setStorageId(cursor.getInt(storageidIndex));
            // A flag is true only for a stored value of exactly 1. For example, 0 or 2 both read
            // back as false.
            entity.setDayDelivery(cursor.getInt(isDayDeliveryIndex) == 1);
            entity.setSymbol(cursor.getString(symbolIndex));
            entity.setStart(cursor.getDouble(startIndex));
            entity.setVideo(cursor.getInt(isVideoIndex) == 1);
            entity.setFreeShipping(cursor.getInt(isFreeShippingIndex) == 1);
            entity.setCollectNum(cursor.getInt(collectNumIndex));
            entity.setOrigprice(cursor.getDouble(origpriceIndex));
            entity.setTitle(cursor.getString(titleIndex));
            entity.setUrl(cursor.getString(urlIndex));
            entity.setMulti(cursor.getInt(isMultiIndex) == 1);
            entity.setVideoUrl(cursor.getString(videoUrlIndex));
            entity.setNowprice(cursor.getDouble(nowpriceIndex));
            entity.setImageUrl(cursor.getString(imageUrlIndex));
            entity.setCollectDate(cursor.getLong(collectDateIndex));
            entity.setSpu(cursor.getString(spuIndex));
            entity.setSku(cursor.getString(skuIndex));
            entity.setWish(1);

            listData.add(entity);
        }

        return listData;
    }

    /**
     * Unlike cursorToList, this calls moveToFirst, so it reads row 0 whatever the cursor's current
     * position is. It returns null when the cursor is empty.
     */
    protected WishGoodEntityRes fromCursorFirst(final Cursor cursor) {
        WishGoodEntityRes entity = null;
        final int gidIndex = cursor.getColumnIndexOrThrow("listingid");
        final int storageidIndex = cursor.getColumnIndexOrThrow("storageid");
        final int isDayDeliveryIndex = cursor.getColumnIndexOrThrow("isDayDelivery");
        final int symbolIndex = cursor.getColumnIndexOrThrow("symbol");
        final int startIndex = cursor.getColumnIndexOrThrow("start");
        final int isVideoIndex = cursor.getColumnIndexOrThrow("isVideo");
        final int isFreeShippingIndex = cursor.getColumnIndexOrThrow("isFreeShipping");
        final int collectNumIndex = cursor.getColumnIndexOrThrow("collectNum");
        final int origpriceIndex = cursor.getColumnIndexOrThrow("origprice");
        final int titleIndex = cursor.getColumnIndexOrThrow("title");
        final int urlIndex = cursor.getColumnIndexOrThrow("url");
        final int isMultiIndex = cursor.getColumnIndexOrThrow("isMulti");
        final int videoUrlIndex = cursor.getColumnIndexOrThrow("videoUrl");
        final int nowpriceIndex = cursor.getColumnIndexOrThrow("nowprice");
        final int imageUrlIndex = cursor.getColumnIndexOrThrow("imageUrl");
        final int collectDateIndex = cursor.getColumnIndexOrThrow("collectDate");
        final int spuIndex = cursor.getColumnIndexOrThrow("spu");
        final int skuIndex = cursor.getColumnIndexOrThrow("sku");
        cursor.getColumnIndexOrThrow("isWish");

        if (cursor.moveToFirst()) {
            entity = new WishGoodEntityRes();
            entity.setListingId(cursor.getString(gidIndex));
            entity.setStorageId(cursor.getInt(storageidIndex));
            entity.setDayDelivery(cursor.getInt(isDayDeliveryIndex) == 1);
            entity.setSymbol(cursor.getString(symbolIndex));
            entity.setStart(cursor.getDouble(startIndex));
            entity.setVideo(cursor.getInt(isVideoIndex) == 1);
            entity.setFreeShipping(cursor.getInt(isFreeShippingIndex) == 1);
            entity.setCollectNum(cursor.getInt(collectNumIndex));
            entity.setOrigprice(cursor.getDouble(origpriceIndex));
            entity.setTitle(cursor.getString(titleIndex));
            entity.setUrl(cursor.getString(urlIndex));
            entity.setMulti(cursor.getInt(isMultiIndex) == 1);
            entity.setVideoUrl(cursor.getString(videoUrlIndex));
            entity.setNowprice(cursor.getDouble(nowpriceIndex));
            entity.setImageUrl(cursor.getString(imageUrlIndex));
            entity.setCollectDate(cursor.getLong(collectDateIndex));
            entity.setSpu(cursor.getString(spuIndex));
            entity.setSku(cursor.getString(skuIndex));
            entity.setWish(1);
        }

        return entity;
    }

    /**
     * 获取所有收藏
     */
    public List<WishGoodEntityRes> queryAll() {
        String sql = "select * from %s";
        // Fills the table name into the query; no selection arguments are needed, so null is
        // passed for them.
        sql = String.format(sql, "t_wish");
        return rawQueryList(sql, (String[]) null, (CancellationSignal) null);
    }

    /**
     * 保存WishGood
     */
    public boolean save(final WishGoodEntityRes entity) {
        // Stays false for a null entity or when insert throws; otherwise it becomes true.
        boolean result = false;
        if (entity != null) {
            ContentValues values = entityToValues(entity);
            if (null == values) {
                return result;
            }
            // The database is opened for each call and closed in finally, on both the success and
            // the exception path.
            SQLiteDatabase db = openWritable();
            try {
                // Every call adds a row with a new rid, so saving the same listing twice leaves
                // two rows. countByListingId can check for an existing row beforehand.
                db.insert("t_wish", null, values);
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDatabase(db);
            }
        }

        return result;
    }

    /**
     * Counts rows whose listingid equals the argument, for example 0 when the good is not saved
     * and 2 after two saves. The value is bound through "?" rather than spliced into the SQL.
     */
    public int countByListingId(final String listingId) {
        SQLiteDatabase db = openWritable();
        try {
            return (int) DatabaseUtils.queryNumEntries(db, "t_wish", "listingid"
                    + " =?", new String[]{listingId});
        } finally {
            // Closing in finally releases the database whether the count returns or throws.
            closeDatabase(db);
        }
    }

    /**
     * Deletes the rows whose listingid is one of the comma-separated ids, e.g. "a,b". Returns the
     * number of rows deleted; null or empty ids delete nothing.
     */
    public int deleteWishes(final String ids) {
        if (TextUtils.isEmpty(ids)) {
            return 0;
        }
        // split drops trailing empty strings, so "a,b," gives two ids. "a,,b" keeps an empty
        // middle id, which matches only a row whose listingid is the empty string.
        final String[] listingIds = ids.split(",");
        final StringBuilder where = new StringBuilder("listingid in (");
        // Adds one placeholder per id, so three ids build "listingid in (?,?,?)". This keeps the
        // count of placeholders equal to the length of the bind array.
        for (int i = 0; i < listingIds.length; i++) {
            where.append(i == 0 ? "?" : ",?");
        }
        where.append(")");
        // The ids go to the base class delete as bind arguments, one per placeholder.
        return delete(where.toString(), listingIds);
    }

    /**
     * sync收藏夹
     */
    public void syncWish(List<WishGoodEntityRes> wishList) {
        // Replaces every stored wish with wishList, so the table ends up mirroring the given list.
        SQLiteDatabase db = openWritable();
        // The values are built before the transaction opens. A null or empty list yields an empty
        // list, so the call then just clears the table.
        List<ContentValues> contentValues = toContentValuesList(wishList);
        // 开始事务
        db.beginTransaction();
        try {
            // Deletes all rows first, so any row not in wishList is gone once the transaction
            // commits.
            db.delete("t_wish", null, null);
            // 循环插入数据
            for (ContentValues cv : contentValues) {
                // insert returns -1 on failure instead of throwing. A failed row is therefore
                // logged and skipped, and the remaining rows still commit with the transaction.
                if (!(db.insert("t_wish", null, cv) > 0)) {
                    Log.e("tt-shop-db", "syncWish插入数据失败.listingId为:" + cv.get("listingid"));
                }
            }
            // 设定事务为成功
            db.setTransactionSuccessful();

        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            // 提交事务
            if (db.inTransaction()) {
                // Commits if the transaction was marked successful and rolls back otherwise. After
                // a SQLException the mark is never set, so the old rows remain.
                db.endTransaction();
            }
            closeDatabase(db);
        }
    }
}
