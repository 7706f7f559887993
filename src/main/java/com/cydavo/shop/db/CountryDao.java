/*
 * Maps country rows in t_country to and from CountryEntity objects for the shared table DAO base
 * class. The constructor gives the base class the table name, and onCreateTable builds the schema.
 * The toContentValues methods turn entities into column maps for writes, and cursorToList and
 * readEntity turn query cursors back into entities. queryAll, findByIid and findByShortName read
 * through base-class query helpers, and getMaxId reads the largest iid directly. saveAll upserts a
 * list keyed by iid, optionally inside one transaction.
 */
package com.cydavo.shop.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.CancellationSignal;
import android.text.TextUtils;

import com.cydavo.shop.base.entity.db.CountryEntity;
import com.cydavo.ttutil.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 国籍Dao
 */
public class CountryDao extends BaseTableDao {

    /**
     * Log tag for the error path in getMaxId.
     */
    private static final String TAG = CountryDao.class.getSimpleName();

    public CountryDao ( ) {
        // The base class gets the table name here; it must match the literal "t_country" written
        // into the SQL strings below.
        super ( "t_country" );
    }

    @Override
    protected void onCreateTable ( SQLiteDatabase db ) {
        // A null or closed handle makes this a no-op rather than an exception.
        if (db == null || db.isOpen ( ) == false) {
            return;
        }
        StringBuilder sb = new StringBuilder ( );
        sb.append ( "create table if not exists " ).append ( "t_country" ).append ( " (" );
        // rid is the local auto-increment key, while iid holds the entity's own id; lookups and
        // upserts in this class match on iid, never on rid.
        sb.append ( "rid" ).append ( " integer primary key autoincrement not null," );
        sb.append ( "iid" ).append ( " integer," );
        sb.append ( "c_name" ).append ( " varchar," );
        sb.append ( "c_short_name" ).append ( " varchar," );
        sb.append ( "i_language_id" ).append ( " integer," );
        sb.append ( "c_currency" ).append ( " varchar," );
        sb.append ( "default_storage" ).append ( " integer," );
        sb.append ( "c_wight_unit" ).append ( " varchar," );
        sb.append ( "c_measure_unit" ).append ( " varchar," );
        sb.append ( "area_code" ).append ( " varchar," );
        sb.append ( "lid" ).append ( " integer," );
        // wt holds the millisecond timestamp that the conversion methods stamp on each write.
        sb.append ( "wt" ).append ( " long);" );
        db.execSQL ( sb.toString ( ) );
    }

    @Override
    protected ContentValues toContentValues ( Object o ) {
        // Base-class entry point; the cast throws ClassCastException for anything other than a
        // CountryEntity.
        return toContentValues ( (CountryEntity) o );
    }

    protected ContentValues toContentValues ( CountryEntity country ) {
        ContentValues values = new ContentValues ( );
        values.clear ( );
        values.put ( "iid", country.getIid ( ) );
        values.put ( "c_name", country.getCname ( ) );
        values.put ( "c_short_name", country.getCshortname ( ) );
        values.put ( "i_language_id", country.getIlanguageid ( ) );
        values.put ( "c_currency", country.getCcurrency ( ) );
        values.put ( "default_storage", country.getIdefaultstorage ( ) );
        values.put ( "c_wight_unit", country.getCwightunit ( ) );
        values.put ( "c_measure_unit", country.getCmeasureunit ( ) );
        values.put ( "area_code", country.getAreaCode ( ) );
        // The timestamp comes from the clock at conversion time, not from the entity, so it
        // records when the write was prepared.
        values.put ( "wt", System.currentTimeMillis ( ) );
        return values;
    }

    @Override
    protected List toContentValuesList ( List list ) {
        // Null or empty input returns null rather than an empty list, and saveAll checks for that
        // result.
        if (com.cydavo.ttutil.CollectionUtils.isEmpty ( list )) {
            return null;
        }
        int size = list.size ( );
        List<ContentValues> cvList = new ArrayList<ContentValues> ( );
        CountryEntity cs = null;
        // One map is built per element in input order, so index i of the result matches index i of
        // the input; saveAll relies on this to pair each map with list.get(i).getIid().
        for (int i = 0; i < size; i++) {
            ContentValues values = new ContentValues ( );
            cs = (CountryEntity) list.get ( i );
            values.clear ( );
            values.put ( "iid", cs.getIid ( ) );
            values.put ( "c_name", cs.getCname ( ) );
            values.put ( "c_short_name", cs.getCshortname ( ) );
            values.put ( "i_language_id", cs.getIlanguageid ( ) );
            values.put ( "c_currency", cs.getCcurrency ( ) );
            values.put ( "default_storage", cs.getIdefaultstorage ( ) );
            values.put ( "c_wight_unit", cs.getCwightunit ( ) );
            values.put ( "c_measure_unit", cs.getCmeasureunit ( ) );
            values.put ( "area_code", cs.getAreaCode ( ) );
            values.put ( "wt", System.currentTimeMillis ( ) );
            cvList.add ( values );
        }
        return cvList;
    }

    @Override
    protected List<CountryEntity> cursorToList ( Cursor cursor ) {
        CountryEntity country = null;
        List<CountryEntity> countryList = new ArrayList<CountryEntity> ( );
        // Indexes are resolved once, before the loop. getColumnIndexOrThrow throws
        // IllegalArgumentException if the query did not select a column, so any query feeding this
        // must select all nine columns, as queryAll does.
        int iid_index = cursor.getColumnIndexOrThrow ( "iid" );
        int cname_index = cursor.getColumnIndexOrThrow ( "c_name" );
        int cshortname_index = cursor.getColumnIndexOrThrow ( "c_short_name" );
        int ilanguageid_index = cursor.getColumnIndexOrThrow ( "i_language_id" );
        int ccurrency_index = cursor.getColumnIndexOrThrow ( "c_currency" );
        int idefaultstorage_index = cursor.getColumnIndexOrThrow ( "default_storage" );
        int cwightunit_index = cursor.getColumnIndexOrThrow ( "c_wight_unit" );
        int cmeasureunit_index = cursor.getColumnIndexOrThrow ( "c_measure_unit" );
        int areaCode_index = cursor.getColumnIndexOrThrow ( "area_code" );
        // moveToNext advances from the cursor's current position, so a fresh cursor yields every
        // row. An empty cursor gives an empty list, never null. rid, lid and wt are not read back
        // into the entity.
        while (cursor.moveToNext ( )) {
            country = new CountryEntity ( );
            country.setIid ( cursor.getInt ( iid_index ) );
            country.setCname ( cursor.getString ( cname_index ) );
            country.setCshortname ( cursor.getString ( cshortname_index ) );
            country.setIlanguageid ( cursor.getInt ( ilanguageid_index ) );
            country.setCcurrency ( cursor.getString ( ccurrency_index ) );
            country.setIdefaultstorage ( cursor.getInt ( idefaultstorage_index ) );
            country.setCwightunit ( cursor.getString ( cwightunit_index ) );
            country.setCmeasureunit ( cursor.getString ( cmeasureunit_index ) );
            country.setAreaCode ( cursor.getString ( areaCode_index ) );
            countryList.add ( country );
        }
        return countryList;
    }

    /**
     * Reads at most one row, and it requires the same nine columns as cursorToList.
     */
    protected CountryEntity readEntity ( Cursor cursor ) {
        CountryEntity country = null;
        int iid_index = cursor.getColumnIndexOrThrow ( "iid" );
        int cname_index = cursor.getColumnIndexOrThrow ( "c_name" );
        int cshortname_index = cursor.getColumnIndexOrThrow ( "c_short_name" );
        int ilanguageid_index = cursor.getColumnIndexOrThrow ( "i_language_id" );
        int ccurrency_index = cursor.getColumnIndexOrThrow ( "c_currency" );
        int idefaultstorage_index = cursor.getColumnIndexOrThrow ( "default_storage" );
        int cwightunit_index = cursor.getColumnIndexOrThrow ( "c_wight_unit" );
        int cmeasureunit_index = cursor.getColumnIndexOrThrow ( "c_measure_unit" );
        int areaCode_index = cursor.getColumnIndexOrThrow ( "area_code" );
        // moveToFirst rewinds regardless of the current position, so this always reads the first
        // row; with no rows the method returns null.
        if (cursor.moveToFirst ( )) {
            country = new CountryEntity ( );
            country.setIid ( cursor.getInt ( iid_index ) );
            country.setCname ( cursor.getString ( cname_index ) );
            country.setCshortname ( cursor.getString ( cshortname_index ) );
            country.setIlanguageid ( cursor.getInt ( ilanguageid_index ) );
            country.setCcurrency ( cursor.getString ( ccurrency_index ) );
            country.setIdefaultstorage ( cursor.getInt ( idefaultstorage_index ) );
            country.setCwightunit ( cursor.getString ( cwightunit_index ) );
            country.setCmeasureunit ( cursor.getString ( cmeasureunit_index ) );
            country.setAreaCode ( cursor.getString ( areaCode_index ) );
        }
        return country;
    }

    @Override
    protected Object cursorToEntity ( Cursor cursor ) {
        // Single-entity queries therefore yield the first row or null.
        return readEntity ( cursor );
    }

    public List<CountryEntity> queryAll ( ) {

        // distinct over the nine selected columns merges rows that are equal in all of them, for
        // example two saves of one country that differ only in wt or rid. Results are sorted by
        // name.
        String sql = "select distinct c_name,iid,c_short_name,i_language_id,c_currency,default_storage,c_wight_unit,c_measure_unit,area_code from t_country order by c_name";
        return rawQueryList ( sql, (String[]) null, (CancellationSignal) null );
    }

    public CountryEntity findByIid ( int iid ) {
        // The iid is bound as a string selection argument rather than concatenated into the where
        // clause, and the result is cast to CountryEntity.
        return (CountryEntity) querySingle ( true, CountryEntity.columns, "iid = ?", new String[]{String.valueOf ( iid )}, null, null, null, "1", null );
    }

    public CountryEntity findByShortName ( String shortName ) {
        // A null or empty short name returns null without touching the database.
        if (!TextUtils.isEmpty ( shortName )) {
            return (CountryEntity) querySingle ( true, CountryEntity.columns, "c_short_name = ?", new String[]{shortName}, null, null, null, "1", null );
        }
        return null;
    }

    public int getMaxId ( ) {
        int id = 0;
        // id stays 0 if the query throws or yields no row.
        String sql = "select max(iid) as MaxId from t_country limit 1 ";
        // The handle from openReadable is passed to closeDatabase in the finally block, so it is
        // released on both the success and the error path.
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
            // Only SQLiteException is caught here, logged and turned into a result of 0; other
            // exceptions still propagate after the finally block runs.
            Logger.error ( TAG, "getMaxId()方法发生错误!" );
        } finally {
            if (cursor != null) {
                cursor.close ( );
            }
            closeDatabase ( readable );
        }
        return id;
    }

    /**
     * Returns -1 for an empty list, an empty conversion or any SQLiteException; otherwise it
     * returns how many entries were updated or inserted.
     */
    public long saveAll ( List<CountryEntity> list, boolean transaction ) {
        if (com.cydavo.ttutil.CollectionUtils.isEmpty ( list )) {
            return -1;
        }
        List<ContentValues> values = toContentValuesList ( list );
        if (com.cydavo.ttutil.CollectionUtils.isEmpty ( values )) {
            return -1;
        }
        long allCount = 0;
        SQLiteDatabase writable = openWritable ( );
        try {
            // With transaction true, every write commits together. If a SQLiteException is thrown
            // mid-loop, setTransactionSuccessful is never reached, so endTransaction rolls
            // everything back. With transaction false, rows written before the failure stay.
            if (transaction) {
                writable.beginTransaction ( );
            }
            long result = 0;
            int size = values.size ( );
            for (int i = 0; i < size; i++) {
                // update the row with the same iid, insert it if none exists
                result = writable.update ( "t_country", values.get ( i ), "iid= ?", new String[]{String.valueOf ( list.get ( i ).getIid ( ) )} ) > 0 ? 1 : 0;
                // If no row matched the update, the entry is inserted, and a positive row id
                // counts as 1. Example: for iids 5, 7 and 9 where only 5 exists, the update counts
                // 5 and the inserts count 7 and 9, so allCount is 3. An update that hits several
                // rows still counts 1.
                allCount += (result == 0 ? (writable.insert ( "t_country", null, values.get ( i ) ) > 0 ? 1 : 0) : 1);

            }
            if (transaction) {
                writable.setTransactionSuccessful ( );
            }
        } catch (SQLiteException e) {
            // The finally block still runs after this return, so the transaction is ended and the
            // handle released.
            return -1;
        } finally {
            // The inTransaction check skips endTransaction when transaction is false or
            // beginTransaction itself failed.
            if (transaction && writable.inTransaction ( )) {
                writable.endTransaction ( );
            }
            // The writable handle is released on every path, including the -1 return.
            closeDatabase ( writable );
        }
        return allCount;
    }


}
