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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MyPickDao_Impl implements MyPickDao {
  private final RoomDatabase db;

  private final EntityInsertionAdapter<MyPick> insertionAdapterOfMyPick;

  private final SharedSQLiteStatement preparedStmtOfDelete;

  private final SharedSQLiteStatement preparedStmtOfSettle;

  public MyPickDao_Impl(@NonNull final RoomDatabase __db) {
    this.db = __db;
    this.insertionAdapterOfMyPick = new EntityInsertionAdapter<MyPick>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `my_picks` (`gameId`,`leagueSlug`,`matchup`,`side`,`marketType`,`pickLabel`,`american`,`stakeUnits`,`createdAt`,`settled`,`result`,`profitUnits`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final MyPick entity) {
        statement.bindString(1, entity.getGameId());
        statement.bindString(2, entity.getLeagueSlug());
        statement.bindString(3, entity.getMatchup());
        statement.bindString(4, entity.getSide());
        statement.bindString(5, entity.getMarketType());
        statement.bindString(6, entity.getPickLabel());
        statement.bindLong(7, entity.getAmerican());
        statement.bindDouble(8, entity.getStakeUnits());
        statement.bindLong(9, entity.getCreatedAt());
        statement.bindLong(10, entity.getSettled() ? 1 : 0);
        statement.bindString(11, entity.getResult());
        statement.bindDouble(12, entity.getProfitUnits());
      }
    };
    this.preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM my_picks WHERE gameId = ?";
        return _query;
      }
    };
    this.preparedStmtOfSettle = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE my_picks SET settled = ?, result = ?, profitUnits = ? WHERE gameId = ?";
        return _query;
      }
    };
  }

  @Override
  public Object insert(final MyPick pick, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          insertionAdapterOfMyPick.insert(pick);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object delete(final String gameId, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = preparedStmtOfDelete.acquire();
        _stmt.bindString(1, gameId);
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
          preparedStmtOfDelete.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object settle(final String gameId, final boolean settled, final String result,
      final double profit, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = preparedStmtOfSettle.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, settled ? 1 : 0);
        _argIndex = 2;
        _stmt.bindString(_argIndex, result);
        _argIndex = 3;
        _stmt.bindDouble(_argIndex, profit);
        _argIndex = 4;
        _stmt.bindString(_argIndex, gameId);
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
          preparedStmtOfSettle.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object all(final Continuation<? super List<MyPick>> $completion) {
    final String _sql = "SELECT * FROM my_picks ORDER BY createdAt DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(db, false, _cancellationSignal, new Callable<List<MyPick>>() {
      @Override
      @NonNull
      public List<MyPick> call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final List<MyPick> _result = new ArrayList<MyPick>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(readPick(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object byGameId(final String gameId, final Continuation<? super MyPick> $completion) {
    final String _sql = "SELECT * FROM my_picks WHERE gameId = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindString(1, gameId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(db, false, _cancellationSignal, new Callable<MyPick>() {
      @Override
      @Nullable
      public MyPick call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          return _cursor.moveToFirst() ? readPick(_cursor) : null;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  private static MyPick readPick(@NonNull final Cursor _cursor) {
    return new MyPick(
        _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "gameId")),
        _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "leagueSlug")),
        _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "matchup")),
        _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "side")),
        _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "marketType")),
        _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "pickLabel")),
        _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "american")),
        _cursor.getDouble(CursorUtil.getColumnIndexOrThrow(_cursor, "stakeUnits")),
        _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt")),
        _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "settled")) != 0,
        _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "result")),
        _cursor.getDouble(CursorUtil.getColumnIndexOrThrow(_cursor, "profitUnits")));
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
