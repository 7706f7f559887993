/*
 * Keeps the search-word history in t_search_his with one row per word when written through save,
 * and returns it as SearchEntity lists ordered by wt, newest first. The overrides convert
 * SearchEntity to and from ContentValues and cursor rows for BaseTableDao. save first tries to
 * update the row whose word matches and inserts only if no row changed, so saving a word again
 * refreshes its timestamps instead of adding a duplicate.
 */
package com.cydavo.shop.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteTransactionListener;
import android.os.CancellationSignal;

import com.cydavo.shop.base.entity.db.SearchEntity;
import com.cydavo.ttutil.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:搜索历史数据库操作类
 */
public class SearchHistoryDao extends BaseTableDao {
    private static final String TAG = SearchHistoryDao.class.getSimpleName();

    /**
     * Column names are kept in fields; the cursor readers declare locals with the same names and
     * therefore reach the fields through SearchHistoryDao.this.
     */
    private final String wordColumn = "word";
    private final String qtyColumn = "qty";
    private final String lidColumn = "lid";
    private final String uptimeColumn = "uptime";

    @Override
    protected ContentValues toContentValues(Object obj) {
        return toContentValues((SearchEntity) obj);
    }

    @Override
    protected Object cursorToEntity(Cursor cursor) {
        return readFirst(cursor);
    }

    public SearchHistoryDao() {
        super("t_search_his");
    }

    @Override
    protected void onCreateTable(SQLiteDatabase sqldb) {
        if (null != sqldb && sqldb.isOpen()) {
            StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
            sb.append("t_search_his").append(" (");
            sb.append("rid").append(" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
            sb.append(wordColumn).append(" VARCHAR,");
            sb.append(qtyColumn).append(" INTEGER,");
            sb.append(lidColumn).append(" INTEGER,");
            // uptime is declared VARCHAR but receives epoch milliseconds from the converters.
            sb.append(uptimeColumn).append(" VARCHAR,");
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
            value = new ContentValues();
            SearchEntity model = (SearchEntity) object.get(i);
            value.clear();
            value.put(wordColumn, model.getWord());
            value.put(qtyColumn, model.getQty());
            value.put(lidColumn, model.getLid());
            // uptime and wt both get the time of conversion. They can differ by a millisecond
            // because the clock is read twice.
            value.put(uptimeColumn, System.currentTimeMillis());
            value.put("wt", System.currentTimeMillis());
            list.add(value);
        }
        return list;
    }

    protected ContentValues toContentValues(SearchEntity model) {
        ContentValues value = new ContentValues();
        value.clear();
        value.put(wordColumn, model.getWord());
        value.put(qtyColumn, model.getQty());
        value.put(lidColumn, model.getLid());
        value.put(uptimeColumn, System.currentTimeMillis());
        value.put("wt", System.currentTimeMillis());
        return value;
    }

    @Override
    protected List<SearchEntity> cursorToList(Cursor cursor) {
        List<SearchEntity> list = new ArrayList<>();
        int wordColumn = cursor
                .getColumnIndexOrThrow(SearchHistoryDao.this.wordColumn);
        int qtyColumn = cursor
                .getColumnIndexOrThrow(SearchHistoryDao.this.qtyColumn);
        int lidColumn = cursor
                .getColumnIndexOrThrow(SearchHistoryDao.this.lidColumn);
        while (cursor.moveToNext()) {
            SearchEntity model = new SearchEntity();
            model.setLid(cursor.getInt(lidColumn));
            model.setQty(cursor.getInt(qtyColumn));
            model.setWord(cursor.getString(wordColumn));
            list.add(model);
        }
        return list;
    }

    /**
     * Unlike the scan-history reader, this returns an empty SearchEntity, not null, when the
     * cursor has no rows.
     */
    protected SearchEntity readFirst(Cursor cursor) {
        int wordColumn = cursor
                .getColumnIndexOrThrow(SearchHistoryDao.this.wordColumn);
        int qtyColumn = cursor
                .getColumnIndexOrThrow(SearchHistoryDao.this.qtyColumn);
        int lidColumn = cursor
                .getColumnIndexOrThrow(SearchHistoryDao.this.lidColumn);
        SearchEntity model = new SearchEntity();
        if (cursor.moveToFirst()) {
            model.setLid(cursor.getInt(lidColumn));
            model.setQty(cursor.getInt(qtyColumn));
            model.setWord(cursor.getString(wordColumn));
        }
        return model;
    }

    public boolean save(SearchEntity search) {
        if (search == null) {
            return false;
        }
        ContentValues cv = toContentValues(search);
        if (cv == null) {
            return false;
        }
        boolean r = false;
        SQLiteDatabase db = openWritable();
        try {
            // Only a positive updated-row count counts as success. For example, saving "shoes" the
            // first time updates 0 rows and falls through to the insert, and saving it again
            // updates the existing row with a new wt.
            r = 0L < db.update("t_search_his", cv, wordColumn + "= ? ", new String[]{search.getWord()});
            if (!r) {
                r = 0L < db.insert("t_search_his", null, cv);
            }
        } catch (SQLiteException e) {
            // SQLite errors are reported as a false result rather than thrown.
            r = false;
        } finally {
            closeDatabase(db);
        }
        return r;
    }

    @Override
    public long insertAll(List list, SQLiteTransactionListener listener) {
        return super.insertAll(list, listener);
    }

    public List<SearchEntity> findAll() {
        StringBuilder sql = new StringBuilder("select * from ");
        // Newest wt first, so the most recently saved or updated words lead the list.
        sql.append("t_search_his").append(" order by ").append("wt").append("  desc");
        return rawQueryList(sql.toString(), (String[]) null, (CancellationSignal) null);
    }
}
