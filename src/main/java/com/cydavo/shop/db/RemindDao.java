/*
 * Stores item reminders in the SQLite table t_reminder, keyed by an autoincrement _id and looked
 * up mainly by listingId, using the BaseTableDao helpers for opening, querying, deleting and
 * closing. RemindEntity values go in through toContentValues, which omits _id so that the database
 * assigns it. They come back through cursorToList or readFirst, whose column names must match
 * onCreateTable. save updates any row with the same listingId and inserts only when none matched,
 * so reminders written only through save stay at one per listing.
 */
package com.cydavo.shop.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.CancellationSignal;
import android.util.Log;

import com.cydavo.shop.base.entity.db.RemindEntity;
import com.cydavo.ttutil.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class RemindDao extends BaseTableDao {
    /**
     * Every column including _id; exists passes it as the projection.
     */
    public static final String[] COLUMNS = new String[]{
            "_id", "remindTime", "listingId", "reminderMessage",
            "ring", "shake", "flag"};

    /**
     * Casts the base hook's object; anything but a RemindEntity throws ClassCastException.
     */
    @Override
    protected ContentValues toContentValues(Object obj) {
        return toContentValues((RemindEntity) obj);
    }

    @Override
    protected Object cursorToEntity(Cursor cursor) {
        return readFirst(cursor);
    }

    public RemindDao() {
        super("t_reminder");
    }

    @Override
    protected void onCreateTable(SQLiteDatabase db) {
        // A null or closed database is skipped silently.
        if (null == db || !db.isOpen()) {
            return;
        }
        // remindTime holds the value read back with getLong, and ring, shake and flag are integer
        // columns read back with getInt.
        String sql = "create table if not exists %s (%s integer primary key autoincrement not null, " +
                "%s long, %s text, %s text, %s integer, %s integer, %s integer)";
        sql = String.format(sql,
                "t_reminder",
                "_id",
                "remindTime",
                "listingId",
                "reminderMessage",
                "ring",
                "shake",
                "flag");
        db.execSQL(sql);
    }

    @Override
    protected List toContentValuesList(List list) {
        // Null or empty input gives null rather than an empty list.
        if (CollectionUtils.isEmpty(list)) {
            return null;
        }

        ContentValues contentValues;
        List<ContentValues> contentValuesList = new ArrayList<>();
        for (Object entity : list) {
            contentValues = new ContentValues();
            contentValues.clear();
            contentValues.put("remindTime", ((RemindEntity) entity).getRemindTime());
            contentValues.put("listingId", ((RemindEntity) entity).getListingId());
            contentValues.put("reminderMessage", ((RemindEntity) entity).getReminderMessage());
            contentValues.put("ring", ((RemindEntity) entity).getRing());
            contentValues.put("shake", ((RemindEntity) entity).getShake());
            contentValues.put("flag", ((RemindEntity) entity).getFlag());
            contentValuesList.add(contentValues);
        }
        return contentValuesList;
    }

    protected ContentValues toContentValues(RemindEntity entity) {
        // A null entity gives null, which save checks before opening the database.
        if (entity == null) {
            return null;
        }
        ContentValues contentValues;
        contentValues = new ContentValues();
        contentValues.clear();
        contentValues.put("remindTime", entity.getRemindTime());
        contentValues.put("listingId", entity.getListingId());
        contentValues.put("reminderMessage", entity.getReminderMessage());
        contentValues.put("ring", entity.getRing());
        contentValues.put("shake", entity.getShake());
        contentValues.put("flag", entity.getFlag());
        return contentValues;
    }

    @Override
    protected List<RemindEntity> cursorToList(Cursor cursor) {
        List<RemindEntity> list = new ArrayList<>();
        // Reads from the cursor's current position onward with moveToNext; a missing column throws
        // before any row is read.
        int _id = cursor.getColumnIndexOrThrow("_id");
        int _remindTime = cursor.getColumnIndexOrThrow("remindTime");
        int _listingId = cursor.getColumnIndexOrThrow("listingId");
        int _reminderMessage = cursor.getColumnIndexOrThrow("reminderMessage");
        int _ring = cursor.getColumnIndexOrThrow("ring");
        int _shake = cursor.getColumnIndexOrThrow("shake");
        int _flag = cursor.getColumnIndexOrThrow("flag");

        RemindEntity info;
        while (cursor.moveToNext()) {
            info = new RemindEntity();
            info.setId(cursor.getInt(_id));
            info.setRemindTime(cursor.getLong(_remindTime));
            info.setListingId(cursor.getString(_listingId));
            info.setReminderMessage(cursor.getString(_reminderMessage));
            info.setRing(cursor.getInt(_ring));
            info.setShake(cursor.getInt(_shake));
            info.setFlag(cursor.getInt(_flag));
            list.add(info);
        }
        return list;
    }

    /**
     * Reads only the first row, or returns null for an empty cursor.
     */
    protected RemindEntity readFirst(Cursor cursor) {
        int _id = cursor.getColumnIndexOrThrow("_id");
        int _remindTime = cursor.getColumnIndexOrThrow("remindTime");
        int _listingId = cursor.getColumnIndexOrThrow("listingId");
        int _reminderMessage = cursor.getColumnIndexOrThrow("reminderMessage");
        int _ring = cursor.getColumnIndexOrThrow("ring");
        int _shake = cursor.getColumnIndexOrThrow("shake");
        int _flag = cursor.getColumnIndexOrThrow("flag");

        RemindEntity info = null;
        if (cursor.moveToFirst()) {
            info = new RemindEntity();
            info.setId(cursor.getInt(_id));
            info.setRemindTime(cursor.getLong(_remindTime));
            info.setListingId(cursor.getString(_listingId));
            info.setReminderMessage(cursor.getString(_reminderMessage));
            info.setRing(cursor.getInt(_ring));
            info.setShake(cursor.getInt(_shake));
            info.setFlag(cursor.getInt(_flag));
        }
        return info;
    }

    public List<RemindEntity> listAll() {
        // There is no where clause and no ordering, so every reminder comes back in whatever order
        // SQLite returns it.
        String sql = " select * from t_reminder";
        return rawQueryList(sql, (String[]) null, (CancellationSignal) null);
    }

    public int deleteById(int id) {
        // Returns the number of rows the base delete removed; 0 means no reminder had that id.
        return super.delete("_id = ? ", new String[]{String.valueOf(id)});
    }

    public int deleteByListingId(String listingId) {
        return super.delete("listingId = ? ", new String[]{String.valueOf(listingId)});
    }

    /**
     * 保存提醒，已存在则更新
     */
    public boolean save(RemindEntity entity) {
        // Tries an update by listingId first, which rewrites every row with that listingId, and
        // inserts only when no row changed.
        if (entity == null) {
            return false;
        }
        ContentValues contentValues = toContentValues(entity);
        if (contentValues == null) {
            return false;
        }
        SQLiteDatabase db = openWritable();
        boolean success = false;
        try {
            success = db.update("t_reminder", contentValues, "listingId = ?", new String[]{String.valueOf(entity.getListingId())}) > 0;
            if (!success) {
                // insert returns -1 on failure, so any non-negative row id counts as success; an
                // exception is logged and leaves the result false.
                success = db.insert("t_reminder", null, contentValues) >= 0;
            }
        } catch (SQLiteException e) {
            Log.e("RemindDao", "save reminder failed", e);
        } finally {
            closeDatabase(db);
        }
        return success;
    }

    /**
     * 根据ListingId查找
     */
    public boolean exists(String listingId) {
        // Queries with distinct set and all COLUMNS, and is true when any row has this listingId.
        RemindEntity remindEntity = (RemindEntity) querySingle(true, COLUMNS, "listingId = ?", new String[]{String.valueOf(listingId)}, null, null, null, null, null);
        return remindEntity != null;
    }
}
