/*
 * Owns the app's single SQLiteOpenHelper for the database "tt_shop" at schema version 12 and hands
 * out handles under a shared open count. init must run before any open call, because both open
 * methods dereference the helper that init builds. Each openReadDatabase or openWriteDatabase call
 * increments the count, and write-ahead logging is enabled when the count was zero. Each
 * closeDatabase call decrements the count and closes the helper when it reaches zero. onCreate
 * builds every table through each DAO's onCreateTable, and onUpgrade brings older files forward
 * through a series of version checks.
 */
package com.cydavo.shop.db;

import android.content.Context;
import android.database.DefaultDatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicInteger;

public class DatabaseManager {

    /**
     * Null until init runs.
     */
    private SQLiteOpenHelper dbHelper;

    /**
     * Counts opens not yet matched by closeDatabase; read and write opens share this one counter.
     */
    private AtomicInteger refCount = new AtomicInteger ( );

    /**
     * The private constructor means the only instance is the one held by InstanceHolder.
     */
    private DatabaseManager ( ) {

    }

    public static DatabaseManager getInstance ( ) {
        // Holder idiom: the JVM initializes InstanceHolder on first access, and class
        // initialization is thread-safe, so no locking is needed here.
        return InstanceHolder.INSTANCE;
    }

    public void init ( Context context ) {
        // The application context keeps the helper from holding a shorter-lived context. The
        // version number 12 is compared with the version stored in the file to decide between
        // onCreate and onUpgrade.
        dbHelper = new SQLiteOpenHelper ( context.getApplicationContext ( ), "tt_shop", null, 12, new DefaultDatabaseErrorHandler ( ) ) {

            @Override
            public synchronized void onCreate ( SQLiteDatabase db ) {
                // A fresh file gets all twelve tables. The DAOs shown here use "create table if
                // not exists", so running this again over existing tables leaves their data in
                // place.
                LanguageDao languageDao = new LanguageDao ( );
                languageDao.onCreateTable ( db );
                SearchHistoryDao historyDao = new SearchHistoryDao ( );
                historyDao.onCreateTable ( db );
                CategoryDao categoryDao = new CategoryDao ( );
                categoryDao.onCreateTable ( db );
                CountryDao countryDao = new CountryDao ( );
                countryDao.onCreateTable ( db );
                ScanHistoryDao scanHistoryDao = new ScanHistoryDao ( );
                scanHistoryDao.onCreateTable ( db );
                CurrencyDao currencyDao = new CurrencyDao ( );
                currencyDao.onCreateTable ( db );
                CartGoodsDao cartGoodsDao = new CartGoodsDao ( );
                cartGoodsDao.onCreateTable ( db );
                StorageDao storageDao = new StorageDao ( );
                storageDao.onCreateTable ( db );
                HotKeywordDao hotKeywordDao = new HotKeywordDao ( );
                hotKeywordDao.onCreateTable ( db );
                RemindDao remindDao = new RemindDao ( );
                remindDao.onCreateTable ( db );
                UserDao userDao = new UserDao ( );
                userDao.onCreateTable ( db );
                WishDao wishDao = new WishDao ( );
                wishDao.onCreateTable ( db );
            }

            @Override
            public synchronized void onUpgrade ( SQLiteDatabase db, int oldVersion, int newVersion ) {

                // Files older than version 3 lose these six tables, and the whole schema is then
                // rebuilt through onCreate. The later independent if blocks still run afterwards.
                if (oldVersion < 3) {
                    db.execSQL ( "drop table if exists t_language" );
                    db.execSQL ( "drop table if exists t_search_his" );
                    db.execSQL ( "drop table if exists t_country" );
                    db.execSQL ( "drop table if exists t_scan_history" );
                    db.execSQL ( "drop table if exists t_currency" );
                    db.execSQL ( "drop table if exists t_new_cart" );

                    onCreate ( db );
                } else if (oldVersion < 12) {
                    CartGoodsDao cartGoodsDao = new CartGoodsDao ( );
                    cartGoodsDao.onCreateTable ( db );
                    StorageDao storageDao = new StorageDao ( );
                    storageDao.onCreateTable ( db );
                    HotKeywordDao hotKeywordDao = new HotKeywordDao ( );
                    hotKeywordDao.onCreateTable ( db );
                }

                // Example upgrade from version 9: the branch above creates the cart, storage and
                // hot keyword tables, and the checks for 6, 7 and 8 are skipped. The check for 10
                // adds area_code, the check for 11 adds is_sync and appPrice and rebuilds
                // t_category, and the check for 12 creates the wish table.
                if (oldVersion <= 6) {
                    db.execSQL ( "drop table if exists t_scan_history" );
                    ScanHistoryDao its = new ScanHistoryDao ( );
                    its.onCreateTable ( db );
                }
                if (oldVersion <= 7) {
                    // Dropping and recreating these tables discards the users and categories they
                    // held.
                    db.execSQL ( "drop table if exists t_user" );
                    UserDao user = new UserDao ( );
                    user.onCreateTable ( db );
                    db.execSQL ( "drop table if exists t_category" );
                    CategoryDao category = new CategoryDao ( );
                    category.onCreateTable ( db );
                }

                if (oldVersion <= 8) {

                    RemindDao remindDao = new RemindDao ( );
                    remindDao.onCreateTable ( db );

                }

                if (oldVersion < 10) {
                    // Existing country rows receive '-1' as their area_code.
                    db.execSQL ( "ALTER TABLE  t_country ADD area_code varchar default '-1' " );
                }

                if (oldVersion < 11) {
                    db.execSQL ( "ALTER TABLE  t_new_cart ADD is_sync integer default 0 " );
                    db.execSQL ( "ALTER TABLE  t_scan_history ADD appPrice double" );
                    // Another drop and recreate that discards stored categories for versions below
                    // 11.
                    db.execSQL ( "drop table if exists t_category" );
                    CategoryDao category = new CategoryDao ( );
                    category.onCreateTable ( db );
                }

                if (oldVersion < 12) {
                    WishDao wishDao = new WishDao ( );
                    wishDao.onCreateTable ( db );
                }
            }
        };
    }

    /**
     * synchronized, so the zero check and the increment act as one step for concurrent callers.
     * Only the first opener tries write-ahead logging, and a failure there is printed and ignored
     * while the handle is still counted and returned.
     */
    public synchronized SQLiteDatabase openReadDatabase ( ) {
        SQLiteDatabase sqLiteDatabase = dbHelper.getReadableDatabase ( );
        if (refCount.get ( ) == 0) {
            try {
                sqLiteDatabase.enableWriteAheadLogging ( );
            } catch (Exception e) {
                e.printStackTrace ( );
            }
        }
        refCount.incrementAndGet ( );
        return sqLiteDatabase;
    }


    /**
     * Works the same as openReadDatabase, and it shares the same counter, so every write open also
     * needs one closeDatabase call.
     */
    public synchronized SQLiteDatabase openWriteDatabase ( ) {
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase ( );
        if (refCount.get ( ) == 0) {
            try {
                sqLiteDatabase.enableWriteAheadLogging ( );
            } catch (Exception e) {
                e.printStackTrace ( );
            }
        }

        refCount.incrementAndGet ( );
        return sqLiteDatabase;
    }

    // the helper is closed once the last opener has released it
    public synchronized void closeDatabase ( ) {
        // Example: two opens raise the count to 2; the first close leaves 1 and keeps the helper
        // open, and the second reaches 0 and closes it.
        if (refCount.decrementAndGet ( ) == 0) {
            dbHelper.close ( );
        }
    }

    private static class InstanceHolder {
        public static final DatabaseManager INSTANCE = new DatabaseManager ( );
    }
}
