/*
 * Stores and reads hot search keywords in t_hot_key for the base table DAO. Writes fill only the
 * keyword and a timestamp, and reads rebuild entities that hold just the keyword. onCreateTable
 * builds the schema, and the two toContentValues overrides prepare column maps. cursorToList and
 * readEntity turn cursors back into entities. queryAll hands a plain select to the base class's
 * rawQueryList.
 */
package com.cydavo.shop.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.CancellationSignal;

import com.cydavo.shop.base.entity.db.HotKeywordEntityRes;
import com.cydavo.ttutil.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门关键字对应db操作
 */
public class HotKeywordDao extends BaseTableDao {
    private static final String TAG = HotKeywordDao.class.getSimpleName();

    public HotKeywordDao() {
        super("t_hot_key");
    }

    @Override
    protected void onCreateTable(SQLiteDatabase db) {
        // A null or closed handle makes table creation a no-op.
        if (db == null || db.isOpen() == false) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("create table if not exists ").append("t_hot_key").append(" (");
        sb.append("rid").append(" integer primary key autoincrement not null,");
        sb.append("keyword").append(" varchar,");
        sb.append("lid").append(" integer,");
        sb.append("wt").append(" long);");
        db.execSQL(sb.toString());
    }

    @Override
    protected ContentValues toContentValues(Object o) {
        // The cast throws ClassCastException for anything other than a HotKeywordEntityRes.
        return toContentValues((HotKeywordEntityRes) o);
    }

    protected ContentValues toContentValues(HotKeywordEntityRes hotKey) {
        ContentValues values = new ContentValues();
        values.clear();
        values.put("keyword", hotKey.getKeyword());
        // wt is stamped with the current time when the map is built.
        values.put("wt", System.currentTimeMillis());
        return values;
    }

    @Override
    protected List toContentValuesList(List list) {
        // Null or empty input returns null rather than an empty list.
        if (CollectionUtils.isEmpty(list)) {
            return null;
        }
        int size = list.size();
        List<ContentValues> cvList = new ArrayList<ContentValues>();
        HotKeywordEntityRes hk = null;
        // One map is built per element in input order.
        for (int i = 0; i < size; i++) {
            ContentValues values = new ContentValues();
            hk = (HotKeywordEntityRes) list.get(i);
            values.clear();
            values.put("keyword", hk.getKeyword());
            values.put("wt", System.currentTimeMillis());
            cvList.add(values);
        }
        return cvList;
    }

    @Override
    protected List<HotKeywordEntityRes> cursorToList(Cursor cursor) {
        HotKeywordEntityRes hotKey;
        List<HotKeywordEntityRes> hotKeywordList = new ArrayList<HotKeywordEntityRes>();
        // Throws IllegalArgumentException if the query did not select keyword.
        int keyword_index = cursor.getColumnIndexOrThrow("keyword");
        while (cursor.moveToNext()) {
            hotKey = new HotKeywordEntityRes();
            hotKey.setKeyword(cursor.getString(keyword_index));
            hotKeywordList.add(hotKey);
        }
        return hotKeywordList;
    }

    protected HotKeywordEntityRes readEntity(Cursor cursor) {
        HotKeywordEntityRes hotKey = null;
        int keyword_index = cursor.getColumnIndexOrThrow("keyword");
        // Each row overwrites the previous entity, so the method returns the last row reached, or
        // null when the cursor has no further rows.
        while (cursor.moveToNext()) {
            hotKey = new HotKeywordEntityRes();
            hotKey.setKeyword(cursor.getString(keyword_index));
        }
        return hotKey;
    }

    @Override
    protected Object cursorToEntity(Cursor cursor) {
        return readEntity(cursor);
    }

    public List<HotKeywordEntityRes> queryAll() {
        // There is no distinct and no ordering, so repeated keywords come back as separate
        // entries, in whatever order the query returns them.
        String sql = " select keyword from t_hot_key";
        return rawQueryList(sql, (String[]) null, (CancellationSignal) null);
    }
}
