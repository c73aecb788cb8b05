/*
 * Implements CacheDao on a Room database as a key-to-JSON cache in the cache_entries table, where
 * each row carries an updatedAt number. The constructor builds an insert adapter and a reusable
 * delete statement once; put and evictOlderThan run them inside write transactions, while get
 * builds a fresh one-argument query on each call. Every method wraps its work in a Callable and
 * passes it to CoroutinesRoom.execute together with the caller's Continuation, so each runs as a
 * suspending call and delivers its result through that continuation.
 */
package com.tormenia.app.data.local;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CacheDao_Impl implements CacheDao {
  private final RoomDatabase db;

  // Binds a CacheEntry to the insert SQL. Because that SQL uses INSERT OR REPLACE, putting an
  // existing key overwrites the row instead of failing on the primary key.
  private final EntityInsertionAdapter<CacheEntry> insertionAdapterOfCacheEntry;

  // Shared delete statement that each evictOlderThan call acquires and then releases, so the
  // compiled SQL is reused rather than rebuilt.
  private final SharedSQLiteStatement preparedStmtOfEvictOlderThan;

  public CacheDao_Impl(@NonNull final RoomDatabase __db) {
    this.db = __db;
    this.insertionAdapterOfCacheEntry = new EntityInsertionAdapter<CacheEntry>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `cache_entries` (`key`,`json`,`updatedAt`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final CacheEntry entity) {
        // Bind positions must match the column list in createQuery: key is 1, json is 2 and
        // updatedAt is 3.
        statement.bindString(1, entity.getKey());
        statement.bindString(2, entity.getJson());
        statement.bindLong(3, entity.getUpdatedAt());
      }
    };
    this.preparedStmtOfEvictOlderThan = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM cache_entries WHERE updatedAt < ?";
        return _query;
      }
    };
  }

  @Override
  public Object put(final CacheEntry entry, final Continuation<? super Unit> $completion) {
    // The true flag marks this as a write in a transaction. The Callable also opens its own
    // transaction, so the insert commits only once setTransactionSuccessful is reached.
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          insertionAdapterOfCacheEntry.insert(entry);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          // Ends the transaction on every path. If insert threw before setTransactionSuccessful,
          // the write is rolled back.
          db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object evictOlderThan(final long threshold, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = preparedStmtOfEvictOlderThan.acquire();
        int _argIndex = 1;
        // Deletes rows whose updatedAt is strictly below threshold. With a threshold of 1000, a
        // row at 999 is removed and a row at 1000 stays.
        _stmt.bindLong(_argIndex, threshold);
        try {
          db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            db.endTransaction();
          }
        } finally {
          // Releasing in the outer finally returns the statement to the shared one even when the
          // transaction throws.
          preparedStmtOfEvictOlderThan.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object get(final String key, final Continuation<? super CacheEntry> $completion) {
    final String _sql = "SELECT * FROM cache_entries WHERE key = ? LIMIT 1";
    // Acquires a pooled query with one bind slot. The Callable's finally releases it after the
    // cursor closes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, key);
    // The cancellation signal lets a cancelled coroutine abort the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(db, false, _cancellationSignal, new Callable<CacheEntry>() {
      @Override
      @Nullable
      public CacheEntry call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
          final int _cursorIndexOfJson = CursorUtil.getColumnIndexOrThrow(_cursor, "json");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final CacheEntry _result;
          // LIMIT 1 on the primary key gives at most one row. An unknown key leaves the cursor
          // empty, and the method yields null.
          if (_cursor.moveToFirst()) {
            final String _tmpKey;
            _tmpKey = _cursor.getString(_cursorIndexOfKey);
            final String _tmpJson;
            _tmpJson = _cursor.getString(_cursorIndexOfJson);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            _result = new CacheEntry(_tmpKey,_tmpJson,_tmpUpdatedAt);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // No type converters are needed because every column maps straight to a String or a long.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
