/*
 * Maps currency rows in t_currency, each holding an iid, a code, a symbol and a write timestamp,
 * to and from CurrencyEntity for the base table DAO. onCreateTable builds the schema, and the two
 * toContentValues overrides prepare column maps for writes. cursorToList and readEntity rebuild
 * entities from query cursors. queryAll hands a distinct select to the base class's rawQueryList,
 * and getMaxId reads the largest iid directly. The class defines no write method of its own.
 */
package com.cydavo.shop.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.CancellationSignal;

import com.cydavo.shop.base.entity.db.CurrencyEntity;
import com.cydavo.ttutil.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 货币
 */
public class CurrencyDao extends BaseTableDao {
    /**
     * Log tag for the error path in getMaxId.
     */
    private static final String TAG = CurrencyDao.class.getSimpleName();

    public CurrencyDao ( ) {
        super ( "t_currency" );
    }

    @Override
    protected void onCreateTable ( SQLiteDatabase db ) {
        // A null or closed handle makes table creation a no-op.
        if (db == null || db.isOpen ( ) == false) {
            return;
        }
        StringBuilder sb = new StringBuilder ( );
        sb.append ( "create table if not exists " ).append ( "t_currency" ).append ( " (" );
        sb.append ( "rid" ).append ( " integer primary key autoincrement not null," );
        sb.append ( "iid" ).append ( " integer," );
        sb.append ( "c_code" ).append ( " varchar," );
        sb.append ( "c_symbol" ).append ( " varchar," );
        sb.append ( "lid" ).append ( " integer," );
        sb.append ( "wt" ).append ( " long);" );
        db.execSQL ( sb.toString ( ) );
    }

    @Override
    protected ContentValues toContentValues ( Object o ) {
        // The cast throws ClassCastException for anything other than a CurrencyEntity.
        return toContentValues ( (CurrencyEntity) o );
    }

    protected ContentValues toContentValues ( CurrencyEntity currencyEntity ) {
        ContentValues values = new ContentValues ( );
        values.clear ( );
        values.put ( "iid", currencyEntity.getIid ( ) );
        values.put ( "c_code", currencyEntity.getCcode ( ) );
        values.put ( "c_symbol", currencyEntity.getCsymbol ( ) );
        // wt is stamped with the current time at conversion, not read from the entity.
        values.put ( "wt", System.currentTimeMillis ( ) );
        return values;
    }

    @Override
    protected List toContentValuesList ( List list ) {
        // Null or empty input returns null rather than an empty list.
        if (com.cydavo.ttutil.CollectionUtils.isEmpty ( list )) {
            return null;
        }
        int size = list.size ( );
        List<ContentValues> cvList = new ArrayList<ContentValues> ( );
        CurrencyEntity ce = null;
        // One map is built per element in input order, each with its own timestamp.
        for (int i = 0; i < size; i++) {
            ContentValues values = new ContentValues ( );
            ce = (CurrencyEntity) list.get ( i );
            values.clear ( );
            values.put ( "iid", ce.getIid ( ) );
            values.put ( "c_code", ce.getCcode ( ) );
            values.put ( "c_symbol", ce.getCsymbol ( ) );
            values.put ( "wt", System.currentTimeMillis ( ) );
            cvList.add ( values );
        }
        return cvList;
    }

    @Override
    protected List<CurrencyEntity> cursorToList ( Cursor cursor ) {
        CurrencyEntity currencyEntity = null;
        List<CurrencyEntity> currencyEntities = new ArrayList<CurrencyEntity> ( );
        // getColumnIndexOrThrow throws if the query did not select iid, c_code and c_symbol;
        // queryAll selects all three.
        int iid_index = cursor.getColumnIndexOrThrow ( "iid" );
        int ccode_index = cursor.getColumnIndexOrThrow ( "c_code" );
        int csymbol_index = cursor.getColumnIndexOrThrow ( "c_symbol" );
        // An empty cursor yields an empty list; the rid, lid and wt columns are not read back.
        while (cursor.moveToNext ( )) {
            currencyEntity = new CurrencyEntity ( );
            currencyEntity.setIid ( cursor.getInt ( iid_index ) );
            currencyEntity.setCcode ( cursor.getString ( ccode_index ) );
            currencyEntity.setCsymbol ( cursor.getString ( csymbol_index ) );
            currencyEntities.add ( currencyEntity );
        }
        return currencyEntities;
    }

    protected CurrencyEntity readEntity ( Cursor cursor ) {
        CurrencyEntity currencyEntity = null;
        int iid_index = cursor.getColumnIndexOrThrow ( "iid" );
        int ccode_index = cursor.getColumnIndexOrThrow ( "c_code" );
        int csymbol_index = cursor.getColumnIndexOrThrow ( "c_symbol" );
        // Each row read overwrites the entity from the previous row, so the method returns the
        // last row reached from the cursor's current position, or null when no rows remain.
        while (cursor.moveToNext ( )) {
            currencyEntity = new CurrencyEntity ( );
            currencyEntity.setIid ( cursor.getInt ( iid_index ) );
            currencyEntity.setCcode ( cursor.getString ( ccode_index ) );
            currencyEntity.setCsymbol ( cursor.getString ( csymbol_index ) );
        }
        return currencyEntity;
    }

    @Override
    protected Object cursorToEntity ( Cursor cursor ) {
        return readEntity ( cursor );
    }

    public List<CurrencyEntity> queryAll ( ) {
        // distinct merges rows that are equal in code, iid and symbol. With no order by clause,
        // the row order is not fixed by the query.
        String sql = "select distinct c_code, iid, c_symbol from t_currency";
        return rawQueryList ( sql, (String[]) null, (CancellationSignal) null );
    }

    public int getMaxId ( ) {
        int id = 0;
        // id stays 0 if the query fails or returns no row; a SQLiteException is logged rather than
        // thrown.
        String sql = "select max(iid) as MaxId from t_currency limit 1 ";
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
            // The readable handle is released in the finally block on both the success and the
            // error path.
            closeDatabase ( readable );
        }
        return id;
    }
}
