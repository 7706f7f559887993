/*
 * Stores scanned goods as rows of t_scan_history and reads them back as GoodsEntity objects,
 * newest first by the wt timestamp. The overrides convert between GoodsEntity and ContentValues or
 * Cursor rows for BaseTableDao, while save, exists, updateEntity and the find and delete methods
 * run the queries. save calls exists on listingid first, then either trims the table and inserts,
 * or hands the entity to updateEntity. Each conversion to ContentValues stamps wt with the current
 * time, and both the ordering and the trim in save depend on that column.
 */
package com.cydavo.shop.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteFullException;
import android.os.CancellationSignal;
import android.util.Log;

import com.cydavo.shop.base.entity.common.FlashDealsEntity;
import com.cydavo.shop.base.entity.db.GoodsEntity;
import com.cydavo.ttutil.CollectionUtils;
import com.cydavo.ttutil.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:扫描历史商品数据库操作类
 */
public class ScanHistoryDao extends BaseTableDao {
    private static final String TAG = ScanHistoryDao.class.getSimpleName();

    /**
     * Casts to GoodsEntity, so passing any other type throws ClassCastException before a row is
     * built.
     */
    @Override
    protected ContentValues toContentValues(Object obj) {
        return toContentValues((GoodsEntity) obj);
    }

    /**
     * Delegates to readFirst, so the result is null when the cursor has no rows.
     */
    @Override
    protected Object cursorToEntity(Cursor cursor) {
        return readFirst(cursor);
    }

    public ScanHistoryDao() {
        // The table name is also written literally in the SQL strings below, so a rename must
        // change every copy.
        super("t_scan_history");
    }

    @Override
    protected void onCreateTable(SQLiteDatabase sqldb) {
        // Does nothing if the database is null or closed. The IF NOT EXISTS clause lets this run
        // again on an existing table without error.
        if (null != sqldb && sqldb.isOpen()) {
            StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
            sb.append("t_scan_history").append(" (");
            sb.append("rid").append(" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");//主键
            sb.append("title").append(" TEXT,");//title
            sb.append("nowprice").append(" DOUBLE,");//价格
            sb.append("image_url").append(" TEXT,");//图片
            sb.append("listingid").append(" TEXT,");//ID
            sb.append("originprice").append(" DOUBLE,");//原价
            sb.append("lid").append(" INTEGER,");
            sb.append("collectnum").append(" INTEGER,");
            sb.append("reviewcount").append(" INTEGER,");
            sb.append("score").append(" DOUBLE,");
            sb.append("symbol").append(" TEXT,");
            sb.append("freeshipping").append(" INTEGER,");
            sb.append("appPrice").append(" DOUBLE,");
            // wt holds epoch milliseconds from System.currentTimeMillis(), set at conversion time;
            // findAll, findRecent and the trim in save all order by it.
            sb.append("wt").append(" LONG);");//动作时间
            sqldb.execSQL(sb.toString());
        }
    }

    @Override
    protected List toContentValuesList(List object) {
        // Returns null, not an empty list, for a null or empty input.
        if (CollectionUtils.isEmpty(object))
            return null;

        ContentValues value;
        int size = object.size();
        List<ContentValues> list = new ArrayList<ContentValues>();
        for (int i = 0; i < size; i++) {
            // A fresh ContentValues per entity is needed because each one is added to the list;
            // reusing one object would make every entry point to the last entity's values.
            value = new ContentValues();
            GoodsEntity model = (GoodsEntity) object.get(i);
            value.clear();
            value.put("title", model.getTitle());
            value.put("nowprice", model.getNowprice());
            // The entity's origprice goes into the originprice column; cursorToList reads it back
            // through the same column.
            value.put("originprice", model.getOrigprice());
            value.put("image_url", model.getImageUrl());
            value.put("listingid", model.getListingId());
            value.put("collectnum", model.getCollectNum());
            value.put("reviewcount", model.getReviewCount());
            value.put("score", model.getAvgScore());
            value.put("symbol", model.getSymbol());
            // The boolean is stored as 1 or 0, and the readers treat only 1 as true.
            value.put("freeshipping", model.isFreeShipping() ? 1 : 0);
            // appPrice is taken from the flash deal when both the flash deal and its price are
            // present. Otherwise the column is set to NULL.
            FlashDealsEntity flashDealsEntity=model.getPa();
            if (flashDealsEntity!=null&&flashDealsEntity.getAppPrice()!=null){
                value.put("appPrice", flashDealsEntity.getAppPrice());
            } else {
                value.putNull("appPrice");
            }

            value.put("lid", model.getLid());
            // rid is not set, so SQLite assigns it through AUTOINCREMENT. Entities in one batch
            // can share the same wt millisecond, which leaves their relative order in findAll
            // undefined.
            value.put("wt", System.currentTimeMillis());
            list.add(value);

        }
        return list;
    }

    /**
     * Single-entity form of the mapping above; the two must stay column-for-column identical.
     * model must be non-null, since its getters are called directly.
     */
    protected ContentValues toContentValues(GoodsEntity model) {
        ContentValues value = new ContentValues();
        value.clear();
        value.put("title", model.getTitle());
        value.put("nowprice", model.getNowprice());
        value.put("originprice", model.getOrigprice());
        value.put("image_url", model.getImageUrl());
        value.put("listingid", model.getListingId());
        value.put("collectnum", model.getCollectNum());
        value.put("reviewcount", model.getReviewCount());
        value.put("score", model.getAvgScore());
        value.put("symbol", model.getSymbol());
        value.put("freeshipping", model.isFreeShipping() ? 1 : 0);
        FlashDealsEntity flashDealsEntity=model.getPa();
        if (flashDealsEntity!=null&&flashDealsEntity.getAppPrice()!=null){
            value.put("appPrice", flashDealsEntity.getAppPrice());
        } else {
            value.putNull("appPrice");
        }
        value.put("lid", model.getLid());
        value.put("wt", System.currentTimeMillis());
        return value;
    }


    /**
     * Walks the cursor from its current position to the end and builds one entity per row. The lid
     * and wt columns are not read back into the entity.
     */
    @Override
    protected List<GoodsEntity> cursorToList(Cursor cursor) {
        List<GoodsEntity> list = new ArrayList<>();
        // getColumnIndexOrThrow throws IllegalArgumentException if a column is missing, so any
        // query fed here must select all eleven columns; findAll and findRecent use select * for
        // this reason.
        int summaryColumn = cursor
                .getColumnIndexOrThrow("title");
        int nowpriceColumn = cursor
                .getColumnIndexOrThrow("nowprice");
        int imageUrlColumn = cursor
                .getColumnIndexOrThrow("image_url");
        int listingIdColumn = cursor
                .getColumnIndexOrThrow("listingid");
        int priceColumn = cursor
                .getColumnIndexOrThrow("originprice");
        int collectNumColumn = cursor
                .getColumnIndexOrThrow("collectnum");
        int reviewCountColumn = cursor
                .getColumnIndexOrThrow("reviewcount");
        int scoreColumn = cursor
                .getColumnIndexOrThrow("score");
        int symbolColumn = cursor
                .getColumnIndexOrThrow("symbol");
        int freeShippingColumn = cursor
                .getColumnIndexOrThrow("freeshipping");
        int flashDealsColumn = cursor
                .getColumnIndexOrThrow("appPrice");
        while (cursor.moveToNext()) {
            GoodsEntity model = new GoodsEntity();
            model.setTitle(cursor.getString(summaryColumn));
            model.setNowprice(cursor.getDouble(nowpriceColumn));
            model.setOrigprice(cursor.getDouble(priceColumn));
            model.setImageUrl(cursor.getString(imageUrlColumn));
            model.setListingId(cursor.getString(listingIdColumn));
            model.setCollectNum(cursor.getInt(collectNumColumn));
            model.setReviewCount(cursor.getInt(reviewCountColumn));
            model.setAvgScore(cursor.getDouble(scoreColumn));
            model.setSymbol(cursor.getString(symbolColumn));
            model.setFreeShipping(cursor.getInt(freeShippingColumn) == 1);
            // A NULL appPrice comes back as 0.0 from getDouble, so only a positive price recreates
            // the flash deal. For example, a stored 12.5 gives a FlashDealsEntity with appPrice
            // 12.5, while NULL or 0 leaves getPa unset.
            double  flashdeals=cursor.getDouble(flashDealsColumn);
            if(flashdeals>0){
                FlashDealsEntity flashDealsEntity=new FlashDealsEntity();
                flashDealsEntity.setAppPrice(cursor.getDouble(flashDealsColumn));
                model.setPa(flashDealsEntity);
            }
            list.add(model);
        }
        return list;
    }

    /**
     * Maps only the first row. It returns null when the cursor is empty, and the same column
     * checks as cursorToList apply.
     */
    protected GoodsEntity readFirst(Cursor cursor) {
        int summaryColumn = cursor
                .getColumnIndexOrThrow("title");
        int nowpriceColumn = cursor
                .getColumnIndexOrThrow("nowprice");
        int imageUrlColumn = cursor
                .getColumnIndexOrThrow("image_url");
        int listingIdColumn = cursor
                .getColumnIndexOrThrow("listingid");
        int priceColumn = cursor
                .getColumnIndexOrThrow("originprice");
        int collectNumColumn = cursor
                .getColumnIndexOrThrow("collectnum");
        int reviewCountColumn = cursor
                .getColumnIndexOrThrow("reviewcount");
        int scoreColumn = cursor
                .getColumnIndexOrThrow("score");
        int symbolColumn = cursor
                .getColumnIndexOrThrow("symbol");
        int freeShippingColumn = cursor
                .getColumnIndexOrThrow("freeshipping");
        int flashDealsColumn = cursor
                .getColumnIndexOrThrow("appPrice");
        GoodsEntity model = null;
        // moveToFirst rewinds the cursor, so the result does not depend on where the cursor was
        // positioned when passed in.
        if (cursor.moveToFirst()) {
            model = new GoodsEntity();
            model.setTitle(cursor.getString(summaryColumn));
            model.setNowprice(cursor.getDouble(nowpriceColumn));
            model.setOrigprice(cursor.getDouble(priceColumn));
            model.setImageUrl(cursor.getString(imageUrlColumn));
            model.setListingId(cursor.getString(listingIdColumn));
            model.setCollectNum(cursor.getInt(collectNumColumn));
            model.setReviewCount(cursor.getInt(reviewCountColumn));
            model.setAvgScore(cursor.getDouble(scoreColumn));
            model.setSymbol(cursor.getString(symbolColumn));
            model.setFreeShipping(cursor.getInt(freeShippingColumn) == 1);
            double  flashdeals=cursor.getDouble(flashDealsColumn);
            if(flashdeals>0){
                FlashDealsEntity flashDealsEntity=new FlashDealsEntity();
                flashDealsEntity.setAppPrice(cursor.getDouble(flashDealsColumn));
                model.setPa(flashDealsEntity);
            }
        }
        return model;
    }

    /**
     * 保存
     *
     * @param goods 商品实体
     */
    public void save(GoodsEntity goods) {
        // A null entity is ignored. A new listingid first trims the table and then inserts. A
        // known one goes to updateEntity, which rewrites the row with a fresh wt and so moves it
        // to the top.
        if (goods == null) {
            return;
        }
        // Deduplication is by listingid only; two scans of the same listing never produce two rows
        // through this method.
        if (!exists(goods.getListingId())) {
            SQLiteDatabase sqldb = openWritable();
            try {
                // 先执行删除语句,只保留最近的200条
                String sql = "delete from t_scan_history where wt < (select min(wt) from (select wt from t_scan_history order by wt desc limit 200))";
                sqldb.execSQL(sql);
                ContentValues contentValue = toContentValues(goods);
                // The insert result is not checked; a failed insert shows up only through an
                // exception, which the catch below logs without rethrowing.
                sqldb.insert("t_scan_history", null, contentValue);
            } catch (Exception e) {
                Logger.error(TAG, "insert()方法执行错误!");
            } finally {
                closeDatabase(sqldb);
            }
        } else {
            updateEntity(goods);
        }
    }

    //修改到本地
    public boolean updateEntity(GoodsEntity goods) {
        // Matches rows by listingid and returns whatever BaseTableDao.update reports for them.
        return super.update(goods, "listingid = ? ", new String[]{goods.getListingId()});
    }

    /**
     * Opens a readable database, selects only the listingid column and reports whether at least
     * one row matched.
     */
    public boolean exists(String listingId) {
        SQLiteDatabase sqldb = openReadable();
        Cursor c = null;
        boolean isExist = false;
        try {
            c = sqldb.query("t_scan_history", new String[]{"listingid"}, "listingid = ? ", new String[]{listingId}, null, null, null);
            if (null != c && c.moveToFirst()) {
                isExist = true;
            }
        } catch (SQLiteException ex) {
            // A SQLite error is reported as "not present", which sends save down the insert path.
            return false;
        } finally {
            if (c != null) {
                c.close();
            }
            closeDatabase(sqldb);
        }
        return isExist;
    }

    /**
     * Selects all columns in descending wt order, so the most recently written rows come first.
     */
    public List<GoodsEntity> findAll() {
        StringBuilder sql = new StringBuilder("select * from ");
        sql.append("t_scan_history").append(" order by ").append("wt").append("  desc");
        return rawQueryList(sql.toString(), (String[]) null, (CancellationSignal) null);
    }

    public List<GoodsEntity> findRecent(int size) {
        StringBuilder sql = new StringBuilder("select * from ");
        sql.append("t_scan_history").append(" order by ").append("wt").append("  desc");
        // The size is concatenated into the SQL text. For example, 10 yields LIMIT 10, and SQLite
        // treats a negative limit such as -1 as no limit.
        sql.append("  LIMIT  " + size );
        return rawQueryList(sql.toString(), (String[]) null, (CancellationSignal) null);
    }


    /**
     * 删除指定记录
     *
     * @param listingId 商品ID
     */
    public int countByListing(String listingId) {
        // Deletes the rows whose listingid matches and returns the value of the base delete.
        // String.valueOf turns a null id into the text "null", which then matches only that
        // literal value.
        return delete("listingid = ? ", new String[]{String.valueOf(listingId)});
    }

    /**
     * 删除多条记录
     *
     * @param deletes 需要删除的商品
     * @return 删除数据的数量
     */
    public long deleteAll(List<GoodsEntity> deletes) {
        // Logs each requested entity before the empty check, so a null list logs nothing.
        for (int i = 0; deletes != null && i < deletes.size(); i++) {
            Log.i("deletes_list", "===" + deletes.get(i));
        }
        if (CollectionUtils.isEmpty(deletes))
            return 0;
        long num = 0;
        SQLiteDatabase sqldb = openWritable();
        try {
            // The deletes are issued through countByListing inside a transaction begun on this
            // connection, and it is committed only if the loop finishes.
            sqldb.beginTransaction();
            for (GoodsEntity l : deletes) {
                // Counts entities, not rows: each entity adds 1 if its delete reported more than
                // 0. For example, three entities of which two are stored give 2.
                num += countByListing(l.getListingId()) > 0 ? 1 : 0;
            }
            sqldb.setTransactionSuccessful();
        } catch (SQLiteFullException ex) {
            num = 0;
        } catch (SQLiteException ex) {
            num = 0;
        } finally {
            // SQLite errors are swallowed. The transaction then ends without
            // setTransactionSuccessful, and num is reset to 0.
            if (sqldb.inTransaction())
                sqldb.endTransaction();
            closeDatabase(sqldb);
        }
        return num;
    }
}
