/*
 * Stores category records in t_category and reads them back by level, parent and lid. Writes turn
 * each entity into ContentValues stamped with the current time in wt and reject an entity whose
 * lid is null. Reads map only categoryId, cname, parentId, level and imageUrl back into entities.
 * upsertAll updates the row that matches each entity's categoryId and lid and inserts one when
 * none matches, while the find methods filter through the base queryList.
 */
package com.cydavo.shop.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.cydavo.shop.base.entity.responsenew.CategoryEntityRes;
import com.cydavo.ttutil.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class CategoryDao extends BaseTableDao<CategoryEntityRes> {

    private static final String TAG = CategoryDao.class.getSimpleName();

    public CategoryDao() {
        super("t_category");
    }

    /**
     * Skips a null or closed handle. "if not exists" makes repeated calls harmless.
     */
    @Override
    protected void onCreateTable(SQLiteDatabase db) {
        if (db == null || !db.isOpen()) return;
        String cateSql = buildCreateTableSql("t_category");
        db.execSQL(cateSql);
    }

    /**
     * rid is the only key. Nothing in the schema makes categoryId plus lid unique, so duplicates
     * are avoided only by writing through upsertAll.
     */
    private String buildCreateTableSql(String tableName) {
        StringBuilder sql = new StringBuilder("create table if not exists ");
        sql.append(tableName).append(" (");
        sql.append("rid").append(" integer primary key autoincrement not null,");
        sql.append("categoryId").append(" integer,");
        sql.append("parentId").append(" varchar,");
        sql.append("level").append(" integer,");
        sql.append("cname").append(" varchar,");
        sql.append("imageUrl").append(" varchar,");
        sql.append("lid").append(" integer,");
        sql.append("wt").append(" long);");

        return sql.toString();
    }


    @Override
    protected ContentValues toContentValues(CategoryEntityRes categoryInfo) {
        return categoryToValues(categoryInfo);
    }

    /**
     * Returns null for empty input, which both insertAll and upsertAll treat as nothing to write.
     * A null lid on any element throws before the database is opened, so nothing from that batch
     * is written. Entry i always comes from element i, and upsertAll depends on that pairing.
     */
    @Override
    protected List<ContentValues> toContentValuesList(List<CategoryEntityRes> listSample) {
        if (CollectionUtils.isEmpty(listSample)) return null;
        int size = listSample.size();
        List<ContentValues> valuesList = new ArrayList<ContentValues>();
        ContentValues values;
        CategoryEntityRes categoryInfo;
        for (int i = 0; i < size; i++) {
            values = new ContentValues();
            categoryInfo = listSample.get(i);
            values.clear();
            values.put("categoryId", categoryInfo.getCategoryId());
            values.put("cname", categoryInfo.getCname());
            values.put("level", categoryInfo.getLevel());
            values.put("parentId", categoryInfo.getParentId());
            values.put("imageUrl", categoryInfo.getImageUrl());
            if (categoryInfo.getLid() == null) throw new IllegalArgumentException("lid 必须赋值，请检查lid是否已经赋值");
            values.put("lid", categoryInfo.getLid());
            // wt is rewritten on every insert and update, so it records the last write time.
            values.put("wt", System.currentTimeMillis());
            valuesList.add(values);
        }
        return valuesList;
    }

    /**
     * getColumnIndexOrThrow throws IllegalArgumentException for a column missing from the
     * projection, so the query must select all five columns read here. lid and wt are never copied
     * back.
     */
    @Override
    protected List<CategoryEntityRes> cursorToList(Cursor cursor) {
        if (cursor == null) return null;
        List<CategoryEntityRes> list = new ArrayList<>();
        CategoryEntityRes categoryInfo;

        int cidIndex = cursor.getColumnIndexOrThrow("categoryId");
        int cNameIndex = cursor.getColumnIndexOrThrow("cname");
        int pidIndex = cursor.getColumnIndexOrThrow("parentId");
        int levelIndex = cursor.getColumnIndexOrThrow("level");
        int cImgIndex = cursor.getColumnIndexOrThrow("imageUrl");

        // A fresh cursor starts before the first row, so moveToNext visits every row once.
        while (cursor.moveToNext()) {

            categoryInfo = new CategoryEntityRes();

            categoryInfo.setCategoryId(cursor.getInt(cidIndex));
            categoryInfo.setCname(cursor.getString(cNameIndex));
            categoryInfo.setParentId(cursor.getString(pidIndex));
            categoryInfo.setLevel(cursor.getInt(levelIndex));
            categoryInfo.setImageUrl(cursor.getString(cImgIndex));

            list.add(categoryInfo);
        }
        return list;
    }

    @Override
    protected CategoryEntityRes cursorToEntity(Cursor cursor) {
        return cursorToCategory(cursor);
    }

    /**
     * Same mapping as toContentValuesList, used by the base update, but a null lid raises
     * RuntimeException here.
     */
    protected ContentValues categoryToValues(CategoryEntityRes categoryInfo) {
        ContentValues saveValues = new ContentValues();

        saveValues.clear();

        saveValues.put("categoryId", categoryInfo.getCategoryId());
        saveValues.put("cname", categoryInfo.getCname());
        saveValues.put("level", categoryInfo.getLevel());
        saveValues.put("parentId", categoryInfo.getParentId());
        saveValues.put("imageUrl", categoryInfo.getImageUrl());
        if (categoryInfo.getLid() == null) throw new RuntimeException("lid 必须赋值，请检查lid是否已经赋值");
        saveValues.put("lid", categoryInfo.getLid());
        saveValues.put("wt", System.currentTimeMillis());

        return saveValues;
    }

    /**
     * Reads only the first row and returns null for an empty cursor.
     */
    protected CategoryEntityRes cursorToCategory(Cursor cursor) {
        if (cursor == null) return null;
        CategoryEntityRes categoryInfo = null;

        int cidIndex = cursor.getColumnIndexOrThrow("categoryId");
        int cNameIndex = cursor.getColumnIndexOrThrow("cname");
        int pidIndex = cursor.getColumnIndexOrThrow("parentId");
        int levelIndex = cursor.getColumnIndexOrThrow("level");
        int cImgIndex = cursor.getColumnIndexOrThrow("imageUrl");

        if (cursor.moveToFirst()) {
            categoryInfo = new CategoryEntityRes();

            categoryInfo.setCategoryId(cursor.getInt(cidIndex));
            categoryInfo.setCname(cursor.getString(cNameIndex));
            categoryInfo.setParentId(cursor.getString(pidIndex));
            categoryInfo.setLevel(cursor.getInt(levelIndex));
            categoryInfo.setImageUrl(cursor.getString(cImgIndex));

        }

        return categoryInfo;
    }

    /**
     * 插入或更新 categoryid lid 标识一个分类
     */
    public long upsertAll(List<CategoryEntityRes> list, boolean isBeginTransaction) {
        if (CollectionUtils.isEmpty(list)) {
            return -1;
        }
        List<ContentValues> values = toContentValuesList(list);
        if (CollectionUtils.isEmpty(values)) {
            return -1;
        }
        long count = 0;
        SQLiteDatabase db = openWritable();
        try {
            if (isBeginTransaction) {
                db.beginTransaction();
            }
            for (int i = 0, j = values.size(); i < j; i++) {
                // list.get(i) supplies the key for values.get(i) because of the index pairing in
                // toContentValuesList. An update that matches several duplicate rows still counts
                // as 1.
                boolean isOk = db.update("t_category", values.get(i),
                        "categoryId= ? and lid= ?", new String[]{String.valueOf(list.get(i).getCategoryId()), String.valueOf(list.get(i).getLid())}) > 0;
                if (!isOk) isOk = db.insert("t_category", null, values.get(i)) > 0;
                count += isOk ? 1 : 0;
            }
            if (isBeginTransaction) {
                db.setTransactionSuccessful();
            }
        } catch (SQLiteException e) {
            // The finally block still runs, and since the transaction was never marked successful,
            // endTransaction rolls it back.
            return -1;
        } finally {
            if (isBeginTransaction && db.inTransaction()) {
                db.endTransaction();
            }
            closeDatabase(db);
        }
        return count;
    }

    /**
     * 获取一级分类
     */
    public List<CategoryEntityRes> findTopCategories(int lid) {
        String condition = "level =? and lid =? ";
        return queryList(true, CategoryEntityRes.columns, condition,
                new String[]{"1", String.valueOf(lid)}, null, null,
                "categoryId", null, null);
    }

    /**
     * 查找2级分类
     */
    public List<CategoryEntityRes> findSecondLevelCategories(String pId, int lid) {
        String condition = "level =? and lid =?  and parentId =?";
        return queryList(true, CategoryEntityRes.columns, condition, new String[]{"2", String.valueOf(lid), pId}, null, null, null, null, null);
    }

    /**
     * 查找3级分类
     */
    public List<CategoryEntityRes> findThirdLevelCategories(String pId, int lid) {
        String condition = "level =? and lid =?  and parentId =?";
        return queryList(true, CategoryEntityRes.columns, condition, new String[]{"3", String.valueOf(lid), pId}, null, null, null, null, null);
    }
}
