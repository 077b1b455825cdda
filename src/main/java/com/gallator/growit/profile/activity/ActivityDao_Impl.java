/*
 * Stores Activity rows in the Room table activities. It writes them with insert-or-replace,
 * deletes them by filter or all at once, pages them by filter in indexInResponse order, and reads
 * the largest indexInResponse for a filter. The constructor builds one insertion adapter and two
 * shared delete statements, and the methods reuse them. ActivityConverters turns the subject and
 * reference type enums into strings on write and back into enums on read. Each write runs in its
 * own transaction after asserting that no suspending transaction is active.
 */
package com.gallator.growit.profile.activity;

import android.database.Cursor;

import androidx.paging.DataSource;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class ActivityDao_Impl implements ActivityDao {
  private final RoomDatabase __db;

  /**
   * This adapter is reused for every insert. It binds 13 values, 1-based, in the same order as the
   * column list in its query.
   */
  private final EntityInsertionAdapter<Activity> __insertionAdapterOfActivity;

  /**
   * One converter instance serves both bind and convertRows, so the strings written are the ones
   * parsed back.
   */
  private final ActivityConverters __activityConverters = new ActivityConverters();

  /**
   * Each shared statement is acquired and released per call, so one compiled statement serves
   * repeated deletes.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByFilter;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ActivityDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfActivity = new EntityInsertionAdapter<Activity>(__db) {
      @Override
      public String createQuery() {
        // A row that conflicts on a key constraint replaces the stored row instead of failing. The
        // column order here fixes the bind indexes used below.
        return "INSERT OR REPLACE INTO `activities` (`id`,`subjectId`,`referenceId`,`subjectType`,`referenceType`,`imageUrl`,`description`,`userType`,`timeAgo`,`roundImage`,`updateId`,`indexInResponse`,`filter`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Activity value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getSubjectId());
        stmt.bindLong(3, value.getReferenceId());
        final String _tmp;
        // A null string from the converter is stored as SQL NULL.
        _tmp = __activityConverters.toString(value.getSubjectType());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = __activityConverters.toString(value.getReferenceType());
        if (_tmp_1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_1);
        }
        if (value.getImageUrl() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getImageUrl());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getDescription());
        }
        if (value.getUserType() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getUserType());
        }
        if (value.getTimeAgo() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getTimeAgo());
        }
        final int _tmp_2;
        // The boolean is stored as 1 or 0, and convertRows reads any non-zero value back as true.
        _tmp_2 = value.getRoundImage() ? 1 : 0;
        stmt.bindLong(10, _tmp_2);
        // updateId is a nullable Integer. Null is bound as SQL NULL so that it is never unboxed.
        if (value.getUpdateId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getUpdateId());
        }
        // indexInResponse is a primitive, so it is always bound. The paging query sorts on it.
        stmt.bindLong(12, value.getIndexInResponse());
        if (value.getFilter() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getFilter());
        }
      }
    };
    this.__preparedStmtOfDeleteByFilter = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM activities WHERE filter = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM activities";
        return _query;
      }
    };
  }

  @Override
  public void insert(final List<Activity> activities) {
    // This call fails fast if a suspending transaction is active on this database.
    __db.assertNotSuspendingTransaction();
    // The whole list goes in one transaction. If any row throws, endTransaction runs without
    // setTransactionSuccessful, so every row in the batch is rolled back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfActivity.insert(activities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByFilter(final String filter) {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in finally, which returns it
    // for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByFilter.acquire();
    int _argIndex = 1;
    // A null filter binds SQL NULL. Because NULL = NULL is not true in SQL, it matches no rows.
    // The same holds in activitiesByFilter and getNextIndexForFilter.
    if (filter == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, filter);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByFilter.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // There is no WHERE clause, so this empties the table for every filter.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public DataSource.Factory<Integer, Activity> activitiesByFilter(final String filter) {
    // Rows come back sorted by indexInResponse. For example, indexes 2, 0, 1 are paged as 0, 1, 2.
    final String _sql = "SELECT * FROM activities WHERE filter = ? ORDER BY indexInResponse ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (filter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filter);
    }
    // The factory makes a new LimitOffsetDataSource each time paging asks for one, and each reuses
    // the one bound statement. The data source pages the query with LIMIT and OFFSET and watches
    // the named table so that changes invalidate it. The false argument keeps its queries outside
    // a transaction.
    return new DataSource.Factory<Integer, Activity>() {
      @Override
      public LimitOffsetDataSource<Activity> create() {
        return new LimitOffsetDataSource<Activity>(__db, _statement, false, "activities") {
          @Override
          protected List<Activity> convertRows(Cursor cursor) {
            // Column indexes are looked up by name once per page, and a missing column throws.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int _cursorIndexOfSubjectId = CursorUtil.getColumnIndexOrThrow(cursor, "subjectId");
            final int _cursorIndexOfReferenceId = CursorUtil.getColumnIndexOrThrow(cursor, "referenceId");
            final int _cursorIndexOfSubjectType = CursorUtil.getColumnIndexOrThrow(cursor, "subjectType");
            final int _cursorIndexOfReferenceType = CursorUtil.getColumnIndexOrThrow(cursor, "referenceType");
            final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(cursor, "imageUrl");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(cursor, "description");
            final int _cursorIndexOfUserType = CursorUtil.getColumnIndexOrThrow(cursor, "userType");
            final int _cursorIndexOfTimeAgo = CursorUtil.getColumnIndexOrThrow(cursor, "timeAgo");
            final int _cursorIndexOfRoundImage = CursorUtil.getColumnIndexOrThrow(cursor, "roundImage");
            final int _cursorIndexOfUpdateId = CursorUtil.getColumnIndexOrThrow(cursor, "updateId");
            final int _cursorIndexOfIndexInResponse = CursorUtil.getColumnIndexOrThrow(cursor, "indexInResponse");
            final int _cursorIndexOfFilter = CursorUtil.getColumnIndexOrThrow(cursor, "filter");
            // The list is sized to the rows in this page's cursor.
            final List<Activity> _result = new ArrayList<Activity>(cursor.getCount());
            while(cursor.moveToNext()) {
              final Activity _item;
              final int _tmpId;
              _tmpId = cursor.getInt(_cursorIndexOfId);
              final int _tmpSubjectId;
              _tmpSubjectId = cursor.getInt(_cursorIndexOfSubjectId);
              final int _tmpReferenceId;
              _tmpReferenceId = cursor.getInt(_cursorIndexOfReferenceId);
              final Activity.SubjectType _tmpSubjectType;
              final String _tmp;
              _tmp = cursor.getString(_cursorIndexOfSubjectType);
              _tmpSubjectType = __activityConverters.toSubjectType(_tmp);
              final Activity.ReferenceType _tmpReferenceType;
              final String _tmp_1;
              _tmp_1 = cursor.getString(_cursorIndexOfReferenceType);
              _tmpReferenceType = __activityConverters.toReferenceType(_tmp_1);
              final String _tmpImageUrl;
              _tmpImageUrl = cursor.getString(_cursorIndexOfImageUrl);
              final String _tmpDescription;
              _tmpDescription = cursor.getString(_cursorIndexOfDescription);
              final String _tmpUserType;
              _tmpUserType = cursor.getString(_cursorIndexOfUserType);
              final String _tmpTimeAgo;
              _tmpTimeAgo = cursor.getString(_cursorIndexOfTimeAgo);
              final boolean _tmpRoundImage;
              final int _tmp_2;
              _tmp_2 = cursor.getInt(_cursorIndexOfRoundImage);
              // Any non-zero value reads as true, which matches the 1 or 0 that bind writes.
              _tmpRoundImage = _tmp_2 != 0;
              final Integer _tmpUpdateId;
              // The isNull check keeps a stored NULL updateId as null instead of reading a number.
              if (cursor.isNull(_cursorIndexOfUpdateId)) {
                _tmpUpdateId = null;
              } else {
                _tmpUpdateId = cursor.getInt(_cursorIndexOfUpdateId);
              }
              final int _tmpIndexInResponse;
              _tmpIndexInResponse = cursor.getInt(_cursorIndexOfIndexInResponse);
              final String _tmpFilter;
              _tmpFilter = cursor.getString(_cursorIndexOfFilter);
              // The arguments must follow the order of the Activity constructor. Several are ints,
              // so swapping two of them would still compile.
              _item = new Activity(_tmpId,_tmpSubjectId,_tmpReferenceId,_tmpSubjectType,_tmpReferenceType,_tmpImageUrl,_tmpDescription,_tmpUserType,_tmpTimeAgo,_tmpRoundImage,_tmpUpdateId,_tmpIndexInResponse,_tmpFilter);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  @Override
  public int getNextIndexForFilter(final String filter) {
    // The result is the largest stored index itself, not one past it. For example, indexes 0, 1
    // and 2 give 2. With no matching rows, MAX still returns one row holding NULL, so the value
    // then comes from getInt on that NULL.
    final String _sql = "SELECT MAX(indexInResponse) FROM activities WHERE filter = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (filter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filter);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        // This branch runs only if the cursor has no row at all.
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
