/*
 * Maps language rows in t_language, each holding an iid, a name, a currency and a write timestamp,
 * to and from LanguageEntity for the base table DAO. onCreateTable builds the schema, and the two
 * toContentValues overrides prepare column maps for writes. cursorToList and readEntity rebuild
 * entities from cursors. getMaxId reads the largest iid directly, while findByIid and queryAll go
 * through base-class query helpers.
 */
package com.cydavo.shop.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.CancellationSignal;

import com.cydavo.shop.base.entity.db.LanguageEntity;
import com.cydavo.ttutil.CollectionUtils;
import com.cydavo.ttutil.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 语言包
 */
public class LanguageDao extends BaseTableDao {

    /**
     * Log tag for the error path in getMaxId.
     */
    private static final String TAG = LanguageDao.class.getSimpleName();

    public LanguageDao ( ) {
        super ( "t_language" );
    }

    @Override
    protected void onCreateTable ( SQLiteDatabase db ) {
        // A null or closed handle makes table creation a no-op.
        if (db == null || db.isOpen ( ) == false) {
            return;
        }
        StringBuilder sb = new StringBuilder ( );
        sb.append ( "create table if not exists " ).append ( "t_language" ).append ( " (" );
        sb.append ( "rid" ).append ( " integer primary key autoincrement not null," );
        sb.append ( "iid" ).append ( " integer," );
        sb.append ( "cname" ).append ( " varchar," );
        sb.append ( "currency" ).append ( " varchar," );
        sb.append ( "wt" ).append ( " long);" );
        db.execSQL ( sb.toString ( ) );
    }

    @Override
    protected ContentValues toContentValues ( Object o ) {
        // The cast throws ClassCastException for anything other than a LanguageEntity.
        return toContentValues ( (LanguageEntity) o );
    }

    protected ContentValues toContentValues ( LanguageEntity lang ) {
        ContentValues values = new ContentValues ( );
        values.clear ( );
        values.put ( "iid", lang.getIid ( ) );
        values.put ( "cname", lang.getCname ( ) );
        values.put ( "currency", lang.getCurrency ( ) );
        // wt is stamped with the current time at conversion, not taken from the entity.
        values.put ( "wt", System.currentTimeMillis ( ) );
        return values;
    }

    @Override
    protected List toContentValuesList ( List list ) {
        // Null or empty input returns null rather than an empty list.
        if (CollectionUtils.isEmpty ( list )) {
            return null;
        }
        int size = list.size ( );
        List<ContentValues> cvList = new ArrayList<ContentValues> ( );
        LanguageEntity cs = null;
        // One map is built per element in input order, each with its own timestamp.
        for (int i = 0; i < size; i++) {
            ContentValues values = new ContentValues ( );
            cs = (LanguageEntity) list.get ( i );
            values.clear ( );
            values.put ( "iid", cs.getIid ( ) );
            values.put ( "cname", cs.getCname ( ) );
            values.put ( "currency", cs.getCurrency ( ) );
            values.put ( "wt", System.currentTimeMillis ( ) );
            cvList.add ( values );
        }
        return cvList;
    }

    @Override
    protected List<LanguageEntity> cursorToList ( Cursor cursor ) {
        LanguageEntity lang = null;
        List<LanguageEntity> list = new ArrayList<LanguageEntity> ( );
        // The query must select iid, cname and currency, or getColumnIndexOrThrow throws.
        int iid_index = cursor.getColumnIndexOrThrow ( "iid" );
        int cname_index = cursor.getColumnIndexOrThrow ( "cname" );
        int currency_index = cursor.getColumnIndexOrThrow ( "currency" );
        // An empty cursor yields an empty list, never null.
        while (cursor.moveToNext ( )) {
            lang = new LanguageEntity ( );
            lang.setIid ( cursor.getInt ( iid_index ) );
            lang.setCname ( cursor.getString ( cname_index ) );
            lang.setCurrency ( cursor.getString ( currency_index ) );
            list.add ( lang );
        }
        return list;
    }

    protected LanguageEntity readEntity ( Cursor cursor ) {
        LanguageEntity lang = null;
        int iid_index = cursor.getColumnIndexOrThrow ( "iid" );
        int cname_index = cursor.getColumnIndexOrThrow ( "cname" );
        int currency_index = cursor.getColumnIndexOrThrow ( "currency" );
        // Each row replaces the previous entity, so the result is the last row reached from the
        // current position, or null if none remain.
        while (cursor.moveToNext ( )) {
            lang = new LanguageEntity ( );
            lang.setIid ( cursor.getInt ( iid_index ) );
            lang.setCname ( cursor.getString ( cname_index ) );
            lang.setCurrency ( cursor.getString ( currency_index ) );
        }
        return lang;
    }

    @Override
    protected Object cursorToEntity ( Cursor cursor ) {
        return readEntity ( cursor );
    }

    public int getMaxId ( ) {
        // id stays 0 if the query fails or yields no row; a SQLiteException is logged, not thrown.
        int id = 0;
        String sql = "select max(iid) as MaxId from t_language limit 1 ";
        SQLiteDatabase readable = openReadable ( );
        Cursor cursor = null;
        try {
            cursor = rawQueryCursor ( readable, sql, null, null );
            if (cursor != null) {
                if (cursor.moveToFirst ( )) {
                    id = cursor.getInt ( 0 );
                }
            }
        } catch (SQLiteException e) {
            Logger.error ( TAG, "getMaxId()方法发生错误!" );
        } finally {
            if (cursor != null) {
                cursor.close ( );
            }
            // The readable handle is released in the finally block on every path.
            closeDatabase ( readable );
        }

        return id;

    }

    public LanguageEntity findByIid ( int iid ) {
        // The iid is bound as a string selection argument; null is passed where
        // CountryDao.findByIid passes "1".
        return (LanguageEntity) querySingle ( true, LanguageEntity.columns, "iid = ?", new String[]{String.valueOf ( iid )}, null, null, null, null, null );
    }

    public List<LanguageEntity> queryAll ( ) {
        // distinct merges rows that are equal in name, iid and currency. There is no order by, so
        // the query does not fix the result order.
        String sql = "select distinct cname,iid,currency from t_language";
        return rawQueryList ( sql, (String[]) null, (CancellationSignal) null );
    }
}
