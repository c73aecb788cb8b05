/*
 * Builds the Room database that holds two tables at schema version 2: cache_entries for the JSON
 * cache and my_picks for saved picks. createOpenHelper supplies a RoomOpenHelper delegate that
 * creates, drops and validates both tables and forwards lifecycle events to the registered
 * callbacks. The invalidation tracker watches the same two tables. cacheDao and myPickDao each
 * lazily build one DAO bound to this database, and clearAllTables empties both tables in one
 * transaction. Table names, columns and types must agree across the CREATE statements, the
 * validation maps and the DAOs' SQL, or opening the database fails validation.
 */
package com.tormenia.app.data.local;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CacheDatabase_Impl extends CacheDatabase {
  // Volatile so that the unsynchronized fast-path read in cacheDao sees an instance fully
  // published by another thread.
  private volatile CacheDao _cacheDao;

  private volatile MyPickDao _myPickDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // The 2 given to Delegate is the schema version that Room compares with the version stored in
    // the file. That comparison decides whether the tables are created, migrated or handled
    // otherwise.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Each table has a single TEXT primary key (key, and gameId), and every column is NOT
        // NULL, matching what onValidateSchema expects.
        db.execSQL("CREATE TABLE IF NOT EXISTS `cache_entries` (`key` TEXT NOT NULL, `json` TEXT NOT NULL, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`key`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `my_picks` (`gameId` TEXT NOT NULL, `leagueSlug` TEXT NOT NULL, `matchup` TEXT NOT NULL, `side` TEXT NOT NULL, `marketType` TEXT NOT NULL, `pickLabel` TEXT NOT NULL, `american` INTEGER NOT NULL, `stakeUnits` REAL NOT NULL, `createdAt` INTEGER NOT NULL, `settled` INTEGER NOT NULL, `result` TEXT NOT NULL, `profitUnits` REAL NOT NULL, PRIMARY KEY(`gameId`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the identity hash in a fixed row with id 42 of room_master_table. RoomOpenHelper
        // reads it back on later opens to check that the file matches this schema.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '63244873f03ba1b4d85fa2a8bd890c1f')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `cache_entries`");
        db.execSQL("DROP TABLE IF EXISTS `my_picks`");
        // The callback list is copied to a local before the null check, so the loop works on one
        // consistent reference.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            // Dropping the tables loses all stored rows, so each callback is told through
            // onDestructiveMigration.
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // Records the open connection and starts the invalidation tracker on it before the user
        // onOpen callbacks run, so those callbacks see a fully set-up database.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        // Removes full-text-search sync triggers before any migration step runs.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(
          @NonNull final SupportSQLiteDatabase db) {
        // Expected column layout for cache_entries: name, SQLite type, NOT NULL flag and
        // primary-key position. Position 1 marks key as the only key column, and 0 means a column
        // is not part of the key.
        final HashMap<String, TableInfo.Column> _columnsCacheEntries = new HashMap<String, TableInfo.Column>(3);
        _columnsCacheEntries.put("key", new TableInfo.Column("key", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheEntries.put("json", new TableInfo.Column("json", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheEntries.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCacheEntries = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCacheEntries = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCacheEntries = new TableInfo("cache_entries", _columnsCacheEntries, _foreignKeysCacheEntries, _indicesCacheEntries);
        // Reads the actual schema from the file and compares it with the expected one. Any
        // difference in columns, foreign keys or indices fails validation, and the message
        // includes both descriptions.
        final TableInfo _existingCacheEntries = TableInfo.read(db, "cache_entries");
        if (!_infoCacheEntries.equals(_existingCacheEntries)) {
          return new RoomOpenHelper.ValidationResult(false, "cache_entries(com.tormenia.app.data.local.CacheEntry).\n"
                  + " Expected:\n" + _infoCacheEntries + "\n"
                  + " Found:\n" + _existingCacheEntries);
        }
        // Twelve columns, matching the my_picks CREATE statement, with gameId at key position 1 as
        // the sole primary key.
        final HashMap<String, TableInfo.Column> _columnsMyPicks = new HashMap<String, TableInfo.Column>(12);
        _columnsMyPicks.put("gameId", new TableInfo.Column("gameId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMyPicks.put("leagueSlug", new TableInfo.Column("leagueSlug", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMyPicks.put("matchup", new TableInfo.Column("matchup", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMyPicks.put("side", new TableInfo.Column("side", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMyPicks.put("marketType", new TableInfo.Column("marketType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMyPicks.put("pickLabel", new TableInfo.Column("pickLabel", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMyPicks.put("american", new TableInfo.Column("american", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMyPicks.put("stakeUnits", new TableInfo.Column("stakeUnits", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMyPicks.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMyPicks.put("settled", new TableInfo.Column("settled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMyPicks.put("result", new TableInfo.Column("result", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMyPicks.put("profitUnits", new TableInfo.Column("profitUnits", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMyPicks = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMyPicks = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMyPicks = new TableInfo("my_picks", _columnsMyPicks, _foreignKeysMyPicks, _indicesMyPicks);
        final TableInfo _existingMyPicks = TableInfo.read(db, "my_picks");
        if (!_infoMyPicks.equals(_existingMyPicks)) {
          return new RoomOpenHelper.ValidationResult(false, "my_picks(com.tormenia.app.data.local.MyPick).\n"
                  + " Expected:\n" + _infoMyPicks + "\n"
                  + " Found:\n" + _existingMyPicks);
        }
        // Reached only when both tables match exactly.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "63244873f03ba1b4d85fa2a8bd890c1f", "c93630f913e3187de1c0e548a306e684");
    // Builds the open helper from the configured factory, using the database name from config and
    // the callback above to drive create, upgrade and open.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables and no views, so both maps are empty and only the two real
    // tables are tracked for changes.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "cache_entries","my_picks");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because the deletes, the checkpoint and VACUUM all
    // block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `cache_entries`");
      _db.execSQL("DELETE FROM `my_picks`");
      super.setTransactionSuccessful();
    } finally {
      // Ends the transaction, then forces a full WAL checkpoint so the deletions are written from
      // the write-ahead log into the main file.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction. It is therefore skipped if this call was made
      // within an outer transaction that is still open; otherwise it compacts the file.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the converter classes it needs, taking each list from that DAO's
    // own getRequiredConverters.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(CacheDao.class, CacheDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(MyPickDao.class, MyPickDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migration specs or auto-migrations are declared, so this method and
    // getAutoMigrations both return empty collections.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public CacheDao cacheDao() {
    // Double-checked lazy creation: the fast path skips locking once the DAO exists, and the
    // recheck inside synchronized stops two threads from each building one.
    if (_cacheDao != null) {
      return _cacheDao;
    } else {
      synchronized(this) {
        if(_cacheDao == null) {
          _cacheDao = new CacheDao_Impl(this);
        }
        return _cacheDao;
      }
    }
  }

  @Override
  public MyPickDao myPickDao() {
    // Same lazy pattern as cacheDao, locking on this database, so both DAOs share one monitor.
    if (_myPickDao != null) {
      return _myPickDao;
    } else {
      synchronized(this) {
        if(_myPickDao == null) {
          _myPickDao = new MyPickDao_Impl(this);
        }
        return _myPickDao;
      }
    }
  }
}
