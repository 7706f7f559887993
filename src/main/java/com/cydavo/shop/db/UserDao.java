/*
 * Maps UserEntity objects to and from rows of the t_user SQLite table for BaseTableDao. COLUMNS
 * fixes the column names, and onCreateTable builds the schema from them. The values methods turn
 * entities into ContentValues for writes, and the cursor methods turn query results back into
 * entities. Every method addresses columns by COLUMNS index, so position i in the schema, in both
 * writers and in both readers must name the same entity field. The class is marked deprecated.
 */
package com.cydavo.shop.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cydavo.shop.base.entity.db.UserEntity;
import com.cydavo.ttutil.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * desc   : 用户信息表的数据库存储操作（已废弃）
 */
@Deprecated
public class UserDao extends BaseTableDao {

    /**
     * Order matters here. onCreateTable, entityToValues, toContentValuesList and both cursor
     * readers address columns by index into this array, so inserting or reordering a name shifts
     * every field after it. Add new names at the end and extend all five places. The primary key
     * rid is not listed, so no mapper reads or writes it.
     */
    private static final String[] COLUMNS = {
            "email",
            "name",
            "country",
            "currency",
            "language",
            "msgqty",
            "password",
            "or_qty",
            "cart_qty",
            "is_login",
            "modify_time",
            "account_id",
            "token",
            "uuid"
    };

    /**
     * Hook the base class calls for a single entity. The cast throws ClassCastException for
     * anything other than a UserEntity.
     */
    @Override
    protected ContentValues toContentValues(Object ent) {
        return entityToValues((UserEntity) ent);
    }

    /**
     * Hook for reading one entity. It delegates to fromCursorFirst, so a cursor that yields no
     * rows gives null.
     */
    @Override
    protected Object cursorToEntity(Cursor cursor) {
        return fromCursorFirst(cursor);
    }

    public UserDao() {
        // Binds this DAO to t_user. onCreateTable hardcodes the same name, so the two must change
        // together.
        super("t_user");
    }

    @Override
    protected void onCreateTable(SQLiteDatabase db) {

        // A null or closed database is skipped silently: no table is created and no error is
        // raised.
        if (null == db || (!db.isOpen()))
            return;

        // "if not exists" lets this run again without failing once the table exists. It also means
        // a column added here never reaches a table that already exists.
        final StringBuilder sql = new StringBuilder("create table if not exists");
        sql.append("  ").append("t_user");

        sql.append(" (");

        // rid is an auto-increment surrogate key that SQLite fills on insert. The entity's id goes
        // into account_id (COLUMNS[11]) instead.
        sql.append("rid").append(" integer").append(" primary key autoincrement not null,");
        sql.append(COLUMNS[0]).append(" TEXT,");
        sql.append(COLUMNS[1]).append(" TEXT,");
        sql.append(COLUMNS[2]).append(" TEXT,");
        sql.append(COLUMNS[3]).append(" TEXT,");
        sql.append(COLUMNS[4]).append(" TEXT,");
        sql.append(COLUMNS[5]).append(" TEXT,");
        sql.append(COLUMNS[6]).append(" TEXT,");
        sql.append(COLUMNS[7]).append(" integer,");
        sql.append(COLUMNS[8]).append(" TEXT,");
        sql.append(COLUMNS[9]).append(" integer,");
        sql.append(COLUMNS[10]).append(" integer,");
        sql.append(COLUMNS[11]).append(" integer,");
        sql.append(COLUMNS[12]).append(" TEXT,");
        // The last column also closes the column list and the statement, so a new final column
        // must take over the closing ");".
        sql.append(COLUMNS[13]).append(" TEXT );");

        db.execSQL(sql.toString());
    }

    @Override
    protected List toContentValuesList(List ents) {

        // Null or empty input returns null rather than an empty list, so callers must check for
        // null before iterating.
        if (CollectionUtils.isEmpty(ents)) {
            return null;
        }

        final int size = ents.size();
        List<ContentValues> listValues = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            // A new ContentValues is built for each entity because each one stays in the returned
            // list. Sharing one instance would make every entry show the last entity.
            final ContentValues values = new ContentValues();
            final UserEntity entity = (UserEntity) ents.get(i);
            values.clear();
            // Writes the same 14 columns in the same order as entityToValues, and the two must be
            // kept in step.
            values.put(COLUMNS[0], entity.getEmail());
            values.put(COLUMNS[1], entity.getName());
            values.put(COLUMNS[2], entity.getCountry());
            values.put(COLUMNS[3], entity.getCurrency());
            values.put(COLUMNS[4], entity.getLanguage());
            values.put(COLUMNS[5], entity.getMsgqty());
            values.put(COLUMNS[6], entity.getPassword());
            values.put(COLUMNS[7], entity.getOrqty());
            values.put(COLUMNS[8], entity.getCartqty());
            values.put(COLUMNS[9], entity.getIsLogin());
            values.put(COLUMNS[10], entity.getModtime());
            values.put(COLUMNS[11], entity.getId());
            values.put(COLUMNS[12], entity.getLoginToken());
            values.put(COLUMNS[13], entity.getUuid());

            listValues.add(values);
        }

        return listValues;
    }

    /**
     * Builds the values for one UserEntity by COLUMNS position. rid is left out, so an insert gets
     * a fresh key from SQLite. A null entity throws NullPointerException at the first getter.
     */
    protected ContentValues entityToValues(final UserEntity entity) {
        final ContentValues values = new ContentValues();
        values.clear();
        values.put(COLUMNS[0], entity.getEmail());
        values.put(COLUMNS[1], entity.getName());
        values.put(COLUMNS[2], entity.getCountry());
        values.put(COLUMNS[3], entity.getCurrency());
        values.put(COLUMNS[4], entity.getLanguage());
        values.put(COLUMNS[5], entity.getMsgqty());
        values.put(COLUMNS[6], entity.getPassword());
        values.put(COLUMNS[7], entity.getOrqty());
        values.put(COLUMNS[8], entity.getCartqty());
        values.put(COLUMNS[9], entity.getIsLogin());
        values.put(COLUMNS[10], entity.getModtime());
        values.put(COLUMNS[11], entity.getId());
        values.put(COLUMNS[12], entity.getLoginToken());
        values.put(COLUMNS[13], entity.getUuid());
        return values;
    }

    @Override
    protected List<UserEntity> cursorToList(Cursor cursor) {
        final List<UserEntity> listData = new ArrayList<>();

        // All indexes are resolved once, before the loop. getColumnIndexOrThrow throws
        // IllegalArgumentException if the query did not select one of the COLUMNS names, so a
        // narrow projection fails before any row is read.
        final int email_Index = cursor.getColumnIndexOrThrow(COLUMNS[0]);
        final int name_Index = cursor.getColumnIndexOrThrow(COLUMNS[1]);
        final int country_Index = cursor.getColumnIndexOrThrow(COLUMNS[2]);
        final int currency_Index = cursor.getColumnIndexOrThrow(COLUMNS[3]);
        final int language_Index = cursor.getColumnIndexOrThrow(COLUMNS[4]);
        final int msgqty_Index = cursor.getColumnIndexOrThrow(COLUMNS[5]);
        final int password_Index = cursor.getColumnIndexOrThrow(COLUMNS[6]);
        final int orqty_Index = cursor.getColumnIndexOrThrow(COLUMNS[7]);
        final int cartqty_Index = cursor.getColumnIndexOrThrow(COLUMNS[8]);
        final int is_loginId_Index = cursor.getColumnIndexOrThrow(COLUMNS[9]);
        final int modtime_Index = cursor.getColumnIndexOrThrow(COLUMNS[10]);
        final int id_Index = cursor.getColumnIndexOrThrow(COLUMNS[11]);
        final int loginToken_Index = cursor.getColumnIndexOrThrow(COLUMNS[12]);
        final int loginUuid_Index = cursor.getColumnIndexOrThrow(COLUMNS[13]);

        // moveToNext starts from the cursor's current position, which is before the first row for
        // a fresh cursor, and visits each remaining row once. An empty cursor yields an empty
        // list, never null.
        while (cursor.moveToNext()) {

            UserEntity entity = new UserEntity();
            entity.setEmail(cursor.getString(email_Index));
            entity.setName(cursor.getString(name_Index));
            entity.setCountry(cursor.getString(country_Index));
            entity.setCurrency(cursor.getString(currency_Index));
            entity.setLanguage(cursor.getString(language_Index));
            entity.setMsgqty(cursor.getInt(msgqty_Index));
            entity.setPassword(cursor.getString(password_Index));
            entity.setOrqty(cursor.getInt(orqty_Index));
            entity.setCartqty(cursor.getInt(cartqty_Index));
            entity.setIsLogin(cursor.getInt(is_loginId_Index));
            entity.setModtime(cursor.getLong(modtime_Index));
            entity.setId(cursor.getLong(id_Index));
            entity.setLoginToken(cursor.getString(loginToken_Index));
            entity.setUuid(cursor.getString(loginUuid_Index));

            listData.add(entity);
        }

        return listData;
    }

    /**
     * Resolves the same indexes as cursorToList. It returns null when the cursor yields no rows;
     * otherwise it returns an entity built inside the loop.
     */
    protected UserEntity fromCursorFirst(final Cursor cursor) {
        UserEntity entity = null;
        final int email_Index = cursor.getColumnIndexOrThrow(COLUMNS[0]);
        final int name_Index = cursor.getColumnIndexOrThrow(COLUMNS[1]);
        final int country_Index = cursor.getColumnIndexOrThrow(COLUMNS[2]);
        final int currency_Index = cursor.getColumnIndexOrThrow(COLUMNS[3]);
        final int language_Index = cursor.getColumnIndexOrThrow(COLUMNS[4]);
        final int msgqty_Index = cursor.getColumnIndexOrThrow(COLUMNS[5]);
        final int password_Index = cursor.getColumnIndexOrThrow(COLUMNS[6]);
        final int orqty_Index = cursor.getColumnIndexOrThrow(COLUMNS[7]);
        final int cartqty_Index = cursor.getColumnIndexOrThrow(COLUMNS[8]);
        final int is_loginId_Index = cursor.getColumnIndexOrThrow(COLUMNS[9]);
        final int modtime_Index = cursor.getColumnIndexOrThrow(COLUMNS[10]);
        final int id_Index = cursor.getColumnIndexOrThrow(COLUMNS[11]);
        final int loginToken_Index = cursor.getColumnIndexOrThrow(COLUMNS[12]);
        final int loginUuid_Index = cursor.getColumnIndexOrThrow(COLUMNS[13]);

        while (cursor.moveToNext()) {

            entity = new UserEntity();
            entity.setEmail(cursor.getString(email_Index));
            entity.setName(cursor.getString(name_Index));
            entity.setCountry(cursor.getString(country_Index));
            entity.setCurrency(cursor.getString(currency_Index));
            entity.setLanguage(cursor.getString(language_Index));
            entity.setMsgqty(cursor.getInt(msgqty_Index));
            entity.setPassword(cursor.getString(password_Index));
            entity.setOrqty(cursor.getInt(orqty_Index));
            entity.setCartqty(cursor.getInt(cartqty_Index));
            entity.setIsLogin(cursor.getInt(is_loginId_Index));
            entity.setModtime(cursor.getLong(modtime_Index));
            entity.setId(cursor.getLong(id_Index));
            entity.setLoginToken(cursor.getString(loginToken_Index));
            entity.setUuid(cursor.getString(loginUuid_Index));
        }

        return entity;
    }

}
