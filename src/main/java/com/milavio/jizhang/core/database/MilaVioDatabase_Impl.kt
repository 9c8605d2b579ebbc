/*
 * Describes the SQLite schema of the ledger database to Room and checks that an existing database
 * file matches it. The schema has four tables: ledger_spaces, transactions, ai_memories and
 * monthly_finance_settings, plus their indices. When the database opens, Room uses the delegate
 * from createOpenDelegate to create the tables in a new file, remove FTS sync triggers before any
 * migration, check every table, and start the invalidation tracker. The same four table names
 * appear in createAllTables, dropAllTables, onValidateSchema, createInvalidationTracker and
 * clearAllTables, so a schema change has to be made in each of them. The single DAO is built the
 * first time it is asked for and then reused.
 */
package com.milavio.jizhang.core.database

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection
import kotlin.reflect.KClass

@Suppress(names = ["CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "UnusedImport", "ClassName", "REDUNDANT_PROJECTION", "RemoveRedundantBackticks"])
public class MilaVioDatabase_Impl : MilaVioDatabase() {
  /**
   * Holds one LedgerDao_Impl per database instance, created on the first ledgerDao() call.
   * Kotlin's default lazy mode is synchronized, so two threads making that first call at once
   * still get the same object.
   */
  private val _ledgerDao: Lazy<LedgerDao> = lazy {
    LedgerDao_Impl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // The first argument, 3, is the schema version that Room compares with the file's version to
    // decide whether migrations run. The first hash must be the same string that createAllTables
    // writes into room_master_table, because Room compares the stored hash against it on later
    // opens.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(3,
        "5e90f1dd9f0ba129ee50b5657d6bf5e4", "9d34eabd32e98eeb817c194ad216c95f") {
      public override fun createAllTables(connection: SQLiteConnection) {
        // Space ids are text supplied by the caller, not generated by the database. Money is
        // stored as whole cents in INTEGER columns, so amounts never go through floating-point
        // rounding.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `ledger_spaces` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `type` TEXT NOT NULL, `monthlyBudgetCents` INTEGER NOT NULL, `monthlyIncomeCents` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // AUTOINCREMENT stops SQLite from reusing the id of a deleted row. importFingerprint is
        // the only column in this table that may be null.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `transactions` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `spaceId` TEXT NOT NULL, `merchant` TEXT NOT NULL, `category` TEXT NOT NULL, `subcategory` TEXT NOT NULL, `amountCents` INTEGER NOT NULL, `type` TEXT NOT NULL, `occurredAt` INTEGER NOT NULL, `source` TEXT NOT NULL, `note` TEXT NOT NULL, `importFingerprint` TEXT)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_transactions_spaceId` ON `transactions` (`spaceId`)")
        // SQLite treats NULLs as distinct in a unique index. Any number of rows with a null
        // fingerprint can therefore exist, while a second row with the same non-null fingerprint
        // breaks the constraint.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_transactions_importFingerprint` ON `transactions` (`importFingerprint`)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `ai_memories` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `spaceId` TEXT NOT NULL, `pattern` TEXT NOT NULL, `category` TEXT NOT NULL, `subcategory` TEXT NOT NULL, `updatedAt` INTEGER NOT NULL)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_ai_memories_spaceId` ON `ai_memories` (`spaceId`)")
        // The composite primary key allows exactly one row per space per yearMonth. sourceMonth is
        // the only nullable column here.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `monthly_finance_settings` (`spaceId` TEXT NOT NULL, `yearMonth` TEXT NOT NULL, `plannedIncomeCents` INTEGER NOT NULL, `budgetCents` INTEGER NOT NULL, `repeatMonthly` INTEGER NOT NULL, `sourceMonth` TEXT, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`spaceId`, `yearMonth`))")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_monthly_finance_settings_spaceId` ON `monthly_finance_settings` (`spaceId`)")
        // Room reads the identity hash back from this fixed row on later opens to detect a schema
        // that has changed since the file was created.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5e90f1dd9f0ba129ee50b5657d6bf5e4')")
      }

      // Drops the four data tables but leaves room_master_table in place. createAllTables rewrites
      // the hash row anyway, using INSERT OR REPLACE.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `ledger_spaces`")
        connection.execSQL("DROP TABLE IF EXISTS `transactions`")
        connection.execSQL("DROP TABLE IF EXISTS `ai_memories`")
        connection.execSQL("DROP TABLE IF EXISTS `monthly_finance_settings`")
      }

      // Starts change tracking on this connection, so that observers of the four tables are
      // notified after writes.
      public override fun onOpen(connection: SQLiteConnection) {
        internalInitInvalidationTracker(connection)
      }

      // Removes the FTS sync triggers before migrations run, so that migration steps can alter
      // tables. No table in this schema is declared as FTS.
      public override fun onPreMigrate(connection: SQLiteConnection): Unit =
          dropFtsSyncTriggers(connection)

      // Nothing extra is done after the tables are first created.
      public override fun onCreate(connection: SQLiteConnection) {
      }

      // Nothing extra is done after a migration; onValidateSchema still checks the result.
      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Builds the expected TableInfo for each table, reads the actual one with read(connection,
      // name), and returns at the first table that differs. Any tables after that one are not
      // checked. Each TableInfo.Column takes the name, the declared type, notNull, the 1-based
      // position in the primary key (0 when the column is not part of the key) and the default
      // value.
      public override fun onValidateSchema(connection: SQLiteConnection):
          RoomOpenDelegate.ValidationResult {
        val _columnsLedgerSpaces: MutableMap<String, TableInfo.Column> =
            mutableMapOf()
        // Position 1 marks id as the whole primary key of ledger_spaces.
        _columnsLedgerSpaces.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsLedgerSpaces.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsLedgerSpaces.put("type", TableInfo.Column("type", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsLedgerSpaces.put("monthlyBudgetCents", TableInfo.Column("monthlyBudgetCents",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLedgerSpaces.put("monthlyIncomeCents", TableInfo.Column("monthlyIncomeCents",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysLedgerSpaces: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesLedgerSpaces: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoLedgerSpaces: TableInfo = TableInfo("ledger_spaces", _columnsLedgerSpaces,
            _foreignKeysLedgerSpaces, _indicesLedgerSpaces)
        val _existingLedgerSpaces: TableInfo = read(connection, "ledger_spaces")
        // Equality covers the columns, foreign keys and indices. The failure message puts the
        // expected and found descriptions side by side, which shows exactly which column or index
        // is different.
        if (!_infoLedgerSpaces.equals(_existingLedgerSpaces)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |ledger_spaces(com.milavio.jizhang.core.database.LedgerSpaceEntity).
              | Expected:
              |""".trimMargin() + _infoLedgerSpaces + """
              |
              | Found:
              |""".trimMargin() + _existingLedgerSpaces)
        }
        val _columnsTransactions: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsTransactions.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTransactions.put("spaceId", TableInfo.Column("spaceId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTransactions.put("merchant", TableInfo.Column("merchant", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTransactions.put("category", TableInfo.Column("category", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTransactions.put("subcategory", TableInfo.Column("subcategory", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTransactions.put("amountCents", TableInfo.Column("amountCents", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTransactions.put("type", TableInfo.Column("type", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTransactions.put("occurredAt", TableInfo.Column("occurredAt", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTransactions.put("source", TableInfo.Column("source", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTransactions.put("note", TableInfo.Column("note", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // notNull is false here, matching the nullable importFingerprint column in the CREATE
        // statement.
        _columnsTransactions.put("importFingerprint", TableInfo.Column("importFingerprint", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysTransactions: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesTransactions: MutableSet<TableInfo.Index> = mutableSetOf()
        // Index names and column lists must match the CREATE INDEX statements exactly, or the
        // check fails even when the data is fine.
        _indicesTransactions.add(TableInfo.Index("index_transactions_spaceId", false,
            listOf("spaceId"), listOf("ASC")))
        // true marks the index as unique. A plain index with the same columns would not pass.
        _indicesTransactions.add(TableInfo.Index("index_transactions_importFingerprint", true,
            listOf("importFingerprint"), listOf("ASC")))
        val _infoTransactions: TableInfo = TableInfo("transactions", _columnsTransactions,
            _foreignKeysTransactions, _indicesTransactions)
        val _existingTransactions: TableInfo = read(connection, "transactions")
        if (!_infoTransactions.equals(_existingTransactions)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |transactions(com.milavio.jizhang.core.database.TransactionEntity).
              | Expected:
              |""".trimMargin() + _infoTransactions + """
              |
              | Found:
              |""".trimMargin() + _existingTransactions)
        }
        val _columnsAiMemories: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsAiMemories.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAiMemories.put("spaceId", TableInfo.Column("spaceId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAiMemories.put("pattern", TableInfo.Column("pattern", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAiMemories.put("category", TableInfo.Column("category", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAiMemories.put("subcategory", TableInfo.Column("subcategory", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAiMemories.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysAiMemories: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesAiMemories: MutableSet<TableInfo.Index> = mutableSetOf()
        // ai_memories has a spaceId index but no unique index, so the same pattern may be stored
        // more than once in a space.
        _indicesAiMemories.add(TableInfo.Index("index_ai_memories_spaceId", false,
            listOf("spaceId"), listOf("ASC")))
        val _infoAiMemories: TableInfo = TableInfo("ai_memories", _columnsAiMemories,
            _foreignKeysAiMemories, _indicesAiMemories)
        val _existingAiMemories: TableInfo = read(connection, "ai_memories")
        if (!_infoAiMemories.equals(_existingAiMemories)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |ai_memories(com.milavio.jizhang.core.database.AiMemoryEntity).
              | Expected:
              |""".trimMargin() + _infoAiMemories + """
              |
              | Found:
              |""".trimMargin() + _existingAiMemories)
        }
        val _columnsMonthlyFinanceSettings: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // Key positions 1 and 2 give the order of the composite key: spaceId first, then
        // yearMonth, as in PRIMARY KEY(`spaceId`, `yearMonth`).
        _columnsMonthlyFinanceSettings.put("spaceId", TableInfo.Column("spaceId", "TEXT", true, 1,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMonthlyFinanceSettings.put("yearMonth", TableInfo.Column("yearMonth", "TEXT", true,
            2, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMonthlyFinanceSettings.put("plannedIncomeCents",
            TableInfo.Column("plannedIncomeCents", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMonthlyFinanceSettings.put("budgetCents", TableInfo.Column("budgetCents", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMonthlyFinanceSettings.put("repeatMonthly", TableInfo.Column("repeatMonthly",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // sourceMonth is the only column of this table declared nullable, which agrees with its
        // missing NOT NULL.
        _columnsMonthlyFinanceSettings.put("sourceMonth", TableInfo.Column("sourceMonth", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMonthlyFinanceSettings.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysMonthlyFinanceSettings: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesMonthlyFinanceSettings: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesMonthlyFinanceSettings.add(TableInfo.Index("index_monthly_finance_settings_spaceId",
            false, listOf("spaceId"), listOf("ASC")))
        val _infoMonthlyFinanceSettings: TableInfo = TableInfo("monthly_finance_settings",
            _columnsMonthlyFinanceSettings, _foreignKeysMonthlyFinanceSettings,
            _indicesMonthlyFinanceSettings)
        val _existingMonthlyFinanceSettings: TableInfo = read(connection,
            "monthly_finance_settings")
        if (!_infoMonthlyFinanceSettings.equals(_existingMonthlyFinanceSettings)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |monthly_finance_settings(com.milavio.jizhang.core.database.MonthlyFinanceSettingEntity).
              | Expected:
              |""".trimMargin() + _infoMonthlyFinanceSettings + """
              |
              | Found:
              |""".trimMargin() + _existingMonthlyFinanceSettings)
        }
        // Reached only when all four tables match. A null message means success.
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  /**
   * Empty maps mean there are no FTS shadow tables and no views to follow. Only the four named
   * tables are observed, so queries on any other table would not be refreshed by invalidation.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "ledger_spaces",
        "transactions", "ai_memories", "monthly_finance_settings")
  }

  /**
   * The false argument says no foreign keys are declared, which agrees with every empty
   * foreign-key set in onValidateSchema. The list must name every data table, or rows in the
   * missing table survive a clear.
   */
  public override fun clearAllTables() {
    super.performClear(false, "ledger_spaces", "transactions", "ai_memories",
        "monthly_finance_settings")
  }

  /**
   * Maps each DAO class to the type converter classes it needs, so that Room can check those
   * converters were provided. LedgerDao is the only DAO.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(LedgerDao::class, LedgerDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * No auto-migration specs are declared, so Room receives an empty set.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  /**
   * Returns an empty list: no version step is handled by auto migration here.
   */
  public override
      fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>):
      List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Every call returns the same lazily built DAO instance.
   */
  public override fun ledgerDao(): LedgerDao = _ledgerDao.value
}
