/*
 * Caches storage records (id, name, short name) in t_storage and reads them back as
 * StorageEntityRes objects. The overrides map entities to ContentValues and cursor rows to
 * entities for BaseTableDao, and findAll queries exactly the three columns those readers require.
 * Both converters stamp wt with the current time, and neither fills the lid column.
 */
package com.cydavo.shop.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.CancellationSignal;

import com.cydavo.shop.base.entity.db.StorageEntityRes;
import com.cydavo.ttutil.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：仓库信息数据库操作类
 */
public class StorageDao extends BaseTableDao {

    private static final String TAG = StorageDao.class.getSimpleName();

    @Override
    protected ContentValues toContentValues(Object obj) {
        // Casts to StorageEntityRes, so any other type throws ClassCastException.
        return toContentValues((StorageEntityRes) obj);
    }

    @Override
    protected Object cursorToEntity(Cursor cursor) {
        // Delegates to readFirst, which returns the last row read rather than the first; see
        // there.
        return readFirst(cursor);
    }

    public StorageDao() {
        super("t_storage");
    }

    @Override
    protected void onCreateTable(SQLiteDatabase sqldb) {
        // Does nothing if the database is null or closed. The IF NOT EXISTS clause lets repeated
        // calls pass on an existing table.
        if (null != sqldb && sqldb.isOpen()) {
            StringBuilder sb = new StringBuilder("create table if not exists ");
            sb.append("t_storage").append(" (");
            sb.append("rid").append(" integer primary key autoincrement not null,");//主键
            sb.append("s_id").append(" integer,");//id
            sb.append("s_name").append(" varchar,");//仓库名
            sb.append("s_shortName").append(" varchar,");//仓库短名
            sb.append("lid").append(" integer,");//显示语言
            sb.append("wt").append(" long);");//动作时间
            sqldb.execSQL(sb.toString());
        }
    }

    /**
     * Entity id goes to s_id, while rid stays for SQLite to assign. lid is not written here, so
     * inserted rows hold NULL in it.
     */
    protected ContentValues toContentValues(StorageEntityRes model) {
        ContentValues value = new ContentValues();
        value.clear();
        value.put("s_id", model.getId());
        value.put("s_name", model.getName());
        value.put("s_shortName", model.getShortName());
        value.put("wt", System.currentTimeMillis());
        return value;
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
            // A new ContentValues per entity, since each instance is stored in the returned list.
            value = new ContentValues();
            StorageEntityRes model = (StorageEntityRes) object.get(i);
            value.clear();
            value.put("s_id", model.getId());
            value.put("s_name", model.getName());
            value.put("s_shortName", model.getShortName());
            value.put("wt", System.currentTimeMillis());
            list.add(value);
        }
        return list;
    }

    @Override
    protected List<StorageEntityRes> cursorToList(Cursor cursor) {
        List<StorageEntityRes> list = new ArrayList<>();
        // getColumnIndexOrThrow throws if s_id, s_name or s_shortName is absent from the result
        // set.
        int idColumn = cursor
                .getColumnIndexOrThrow("s_id");
        int nameColumn = cursor
                .getColumnIndexOrThrow("s_name");
        int shortNameColumn = cursor
                .getColumnIndexOrThrow("s_shortName");
        while (cursor.moveToNext()) {
            StorageEntityRes model = new StorageEntityRes();
            model.setId(cursor.getInt(idColumn));
            model.setName(cursor.getString(nameColumn));
            model.setShortName(cursor.getString(shortNameColumn));
            list.add(model);
        }
        return list;
    }

    /**
     * Iterates from the current position to the end and overwrites model on each row, so it
     * returns the last row. For example, three rows yield the third, and no rows yield null.
     */
    protected StorageEntityRes readFirst(Cursor cursor) {
        int idColumn = cursor
                .getColumnIndexOrThrow("s_id");
        int nameColumn = cursor
                .getColumnIndexOrThrow("s_name");
        int shortNameColumn = cursor
                .getColumnIndexOrThrow("s_shortName");
        StorageEntityRes model = null;
        while (cursor.moveToNext()) {
            model = new StorageEntityRes();
            model.setId(cursor.getInt(idColumn));
            model.setName(cursor.getString(nameColumn));
            model.setShortName(cursor.getString(shortNameColumn));
        }
        return model;
    }

    /**
     * 查询
     *
     * @return 仓库列表
     */
    public List<StorageEntityRes> findAll() {
        // Selects only the three columns that cursorToList reads; rows come back in whatever order
        // SQLite returns them, since there is no ORDER BY.
        String sql = " select s_id ,s_name , s_shortName from t_storage";
        return rawQueryList(sql, (String[]) null, (CancellationSignal) null);
    }



}
