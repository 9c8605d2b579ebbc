/*
 * Stores and reads ledger spaces, transactions, AI memories and monthly finance settings in a Room
 * database, mapping each row to and from its entity by column name. Writes go through
 * EntityInsertAdapter objects built once in the constructor. Each adapter pairs an INSERT OR
 * REPLACE statement with a bind function and runs inside a write transaction through
 * performSuspending. One-shot reads use performSuspending on a read-only connection. The observe
 * methods wrap the same prepare, bind, step and close sequence in createFlow, which re-runs the
 * query whenever one of the listed tables changes. Each query block prepares its own statement and
 * closes it in finally, so no statement outlives a single run.
 */
package com.milavio.jizhang.core.database

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

/**
 * The only state is the database handle and five insert adapters, all assigned once in init; every
 * query method otherwise works only with locals.
 */
@Suppress("UNCHECKED_CAST")
class LedgerDao_Impl(
  __db: RoomDatabase,
) : LedgerDao {
  /**
   * performSuspending and createFlow both take connections from this handle, and createFlow uses
   * its invalidation tracking to decide when to re-query.
   */
  private val __db: RoomDatabase

  /**
   * Upserts ledger_spaces rows; the id is text supplied by the caller, so saving a space with an
   * id that already exists replaces that row.
   */
  private val __insertAdapterOfLedgerSpaceEntity: EntityInsertAdapter<LedgerSpaceEntity>

  /**
   * Used by insertTransactions for batch inserts that return one row id per entity.
   */
  private val __insertAdapterOfTransactionEntity: EntityInsertAdapter<TransactionEntity>

  /**
   * Same statement and binding as the batch adapter, used by insertTransaction for the single-row
   * path.
   */
  private val __insertAdapterOfTransactionEntity_1: EntityInsertAdapter<TransactionEntity>

  /**
   * Backs upsertMemories; the ai_memories id follows the same rule as transactions, where 0 means
   * the id is not yet assigned.
   */
  private val __insertAdapterOfAiMemoryEntity: EntityInsertAdapter<AiMemoryEntity>

  /**
   * Backs both monthly setting upserts; a row replaces whichever existing row it collides with on
   * a key or unique constraint of monthly_finance_settings.
   */
  private val __insertAdapterOfMonthlyFinanceSettingEntity:
      EntityInsertAdapter<MonthlyFinanceSettingEntity>
  init {
    this.__db = __db
    // The positions 1 to 5 in bind must match the column order in the statement; reordering one
    // side without the other stores values in the wrong columns without any error.
    this.__insertAdapterOfLedgerSpaceEntity = object : EntityInsertAdapter<LedgerSpaceEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `ledger_spaces` (`id`,`name`,`type`,`monthlyBudgetCents`,`monthlyIncomeCents`) VALUES (?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: LedgerSpaceEntity) {
        // All five values are bound without null checks, so each of these LedgerSpaceEntity fields
        // is non-null.
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.type)
        // Amounts are bound as whole Long integers with no scaling applied here.
        statement.bindLong(4, entity.monthlyBudgetCents)
        statement.bindLong(5, entity.monthlyIncomeCents)
      }
    }
    // Because of INSERT OR REPLACE, a transaction whose id already exists overwrites that row
    // instead of failing: SQLite deletes the old row and inserts the new one.
    this.__insertAdapterOfTransactionEntity = object : EntityInsertAdapter<TransactionEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `transactions` (`id`,`spaceId`,`merchant`,`category`,`subcategory`,`amountCents`,`type`,`occurredAt`,`source`,`note`,`importFingerprint`) VALUES (?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: TransactionEntity) {
        // An id of 0 is bound as NULL rather than 0, so when id is the table's integer primary key
        // SQLite assigns a fresh rowid. Any nonzero id is written as given and may replace an
        // existing row.
        if (entity.id == 0L) statement.bindNull(1) else statement.bindLong(1, entity.id)
        statement.bindText(2, entity.spaceId)
        statement.bindText(3, entity.merchant)
        statement.bindText(4, entity.category)
        statement.bindText(5, entity.subcategory)
        statement.bindLong(6, entity.amountCents)
        statement.bindText(7, entity.type)
        statement.bindLong(8, entity.occurredAt)
        statement.bindText(9, entity.source)
        statement.bindText(10, entity.note)
        // importFingerprint is the only nullable transaction column; copying it to a local lets
        // Kotlin smart-cast it to String for bindText after the null check.
        val _tmpImportFingerprint: String? = entity.importFingerprint
        if (_tmpImportFingerprint == null) {
          statement.bindNull(11)
        } else {
          statement.bindText(11, _tmpImportFingerprint)
        }
      }
    }
    // Second adapter with the identical statement and binding; insertTransaction uses this one.
    this.__insertAdapterOfTransactionEntity_1 = object : EntityInsertAdapter<TransactionEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `transactions` (`id`,`spaceId`,`merchant`,`category`,`subcategory`,`amountCents`,`type`,`occurredAt`,`source`,`note`,`importFingerprint`) VALUES (?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: TransactionEntity) {
        // Same zero-to-NULL id rule as the batch adapter, so insertTransaction on a new entity
        // returns the key SQLite picks.
        if (entity.id == 0L) statement.bindNull(1) else statement.bindLong(1, entity.id)
        statement.bindText(2, entity.spaceId)
        statement.bindText(3, entity.merchant)
        statement.bindText(4, entity.category)
        statement.bindText(5, entity.subcategory)
        statement.bindLong(6, entity.amountCents)
        statement.bindText(7, entity.type)
        statement.bindLong(8, entity.occurredAt)
        statement.bindText(9, entity.source)
        statement.bindText(10, entity.note)
        val _tmpImportFingerprint: String? = entity.importFingerprint
        if (_tmpImportFingerprint == null) {
          statement.bindNull(11)
        } else {
          statement.bindText(11, _tmpImportFingerprint)
        }
      }
    }
    // Upserts pattern-to-category entries; a nonzero id replaces that row, and id 0 lets the
    // database assign one.
    this.__insertAdapterOfAiMemoryEntity = object : EntityInsertAdapter<AiMemoryEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `ai_memories` (`id`,`spaceId`,`pattern`,`category`,`subcategory`,`updatedAt`) VALUES (?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: AiMemoryEntity) {
        if (entity.id == 0L) statement.bindNull(1) else statement.bindLong(1, entity.id)
        statement.bindText(2, entity.spaceId)
        statement.bindText(3, entity.pattern)
        statement.bindText(4, entity.category)
        statement.bindText(5, entity.subcategory)
        statement.bindLong(6, entity.updatedAt)
      }
    }
    this.__insertAdapterOfMonthlyFinanceSettingEntity = object :
        EntityInsertAdapter<MonthlyFinanceSettingEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `monthly_finance_settings` (`spaceId`,`yearMonth`,`plannedIncomeCents`,`budgetCents`,`repeatMonthly`,`sourceMonth`,`updatedAt`) VALUES (?,?,?,?,?,?,?)"

      // Columns bind in statement order; spaceId and yearMonth are plain text and get no format
      // check here.
      protected override fun bind(statement: SQLiteStatement, entity: MonthlyFinanceSettingEntity) {
        statement.bindText(1, entity.spaceId)
        statement.bindText(2, entity.yearMonth)
        statement.bindLong(3, entity.plannedIncomeCents)
        statement.bindLong(4, entity.budgetCents)
        // The boolean is stored as the integer 1 or 0; the readers below treat any nonzero value
        // as true.
        val _tmp: Int = if (entity.repeatMonthly) 1 else 0
        statement.bindLong(5, _tmp.toLong())
        // sourceMonth is optional and is stored as SQL NULL when absent; the readers map NULL back
        // to null.
        val _tmpSourceMonth: String? = entity.sourceMonth
        if (_tmpSourceMonth == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpSourceMonth)
        }
        // updatedAt is bound as a plain Long; no clock is read here, so the caller supplies it.
        statement.bindLong(7, entity.updatedAt)
      }
    }
  }

  /**
   * Runs on a write connection inside a transaction (read-only false, in-transaction true), so a
   * list of spaces is saved in full or, if any insert throws, not at all. An empty list writes
   * nothing.
   */
  public override suspend fun upsertSpaces(spaces: List<LedgerSpaceEntity>): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfLedgerSpaceEntity.insert(_connection, spaces)
  }

  /**
   * Returns the row ids in input order, one per entity, including the ids SQLite assigned for
   * entities with id 0; all inserts share one transaction.
   */
  public override suspend fun insertTransactions(transactions: List<TransactionEntity>): List<Long> =
      performSuspending(__db, false, true) { _connection ->
    val _result: List<Long> = __insertAdapterOfTransactionEntity.insertAndReturnIdsList(_connection,
        transactions)
    _result
  }

  /**
   * Returns the single row id: the new key when the entity's id was 0, otherwise the row id of the
   * row that was written.
   */
  public override suspend fun insertTransaction(transaction: TransactionEntity): Long =
      performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfTransactionEntity_1.insertAndReturnId(_connection,
        transaction)
    _result
  }

  /**
   * Adds or replaces memories in one transaction; a memory with an id that already exists
   * overwrites that row.
   */
  public override suspend fun upsertMemories(memories: List<AiMemoryEntity>): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfAiMemoryEntity.insert(_connection, memories)
  }

  /**
   * Single-setting variant; it shares the adapter and transaction behaviour with
   * upsertMonthlyFinanceSettings.
   */
  public override suspend fun upsertMonthlyFinanceSetting(setting: MonthlyFinanceSettingEntity): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfMonthlyFinanceSettingEntity.insert(_connection, setting)
  }

  /**
   * Batch variant; all settings are saved in one transaction, so a failure part-way rolls back the
   * earlier ones.
   */
  public override suspend fun upsertMonthlyFinanceSettings(settings: List<MonthlyFinanceSettingEntity>): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfMonthlyFinanceSettingEntity.insert(_connection, settings)
  }

  /**
   * Emits the full space list at once and again after every committed change to ledger_spaces; the
   * false argument means the query is not wrapped in a transaction.
   */
  public override fun observeSpaces(): Flow<List<LedgerSpaceEntity>> {
    // Spaces of type PERSONAL sort first, then every other type, with each group ordered by name.
    // For example, a PERSONAL space named Zeta comes before a SHARED space named Alpha, and
    // non-personal spaces Beta and Alpha appear as Alpha, Beta. The match is on the exact text
    // PERSONAL, so a differently cased type lands in the second group.
    val _sql: String = "SELECT * FROM ledger_spaces ORDER BY CASE WHEN type = 'PERSONAL' THEN 0 ELSE 1 END, name"
    // ledger_spaces is the only table watched, so changes to transactions do not re-emit this
    // flow.
    return createFlow(__db, false, arrayOf("ledger_spaces")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Column indexes are resolved by name once per run, before stepping, and
        // getColumnIndexOrThrow throws if a column is missing. Mapping by name keeps SELECT *
        // correct even if the table's column order differs.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfMonthlyBudgetCents: Int = getColumnIndexOrThrow(_stmt,
            "monthlyBudgetCents")
        val _columnIndexOfMonthlyIncomeCents: Int = getColumnIndexOrThrow(_stmt,
            "monthlyIncomeCents")
        val _result: MutableList<LedgerSpaceEntity> = mutableListOf()
        // Each step() advances one row and the loop ends when it returns false, so an empty table
        // yields an empty list, not null.
        while (_stmt.step()) {
          val _item: LedgerSpaceEntity
          val _tmpId: String
          // getText is called without null checks, so these columns are expected to hold non-null
          // values.
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfType)
          val _tmpMonthlyBudgetCents: Long
          _tmpMonthlyBudgetCents = _stmt.getLong(_columnIndexOfMonthlyBudgetCents)
          val _tmpMonthlyIncomeCents: Long
          _tmpMonthlyIncomeCents = _stmt.getLong(_columnIndexOfMonthlyIncomeCents)
          // Constructor arguments are positional and must follow LedgerSpaceEntity's parameter
          // order: id, name, type, budget, income.
          _item = LedgerSpaceEntity(_tmpId,_tmpName,_tmpType,_tmpMonthlyBudgetCents,_tmpMonthlyIncomeCents)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing in finally releases the statement even when a column lookup or step throws; the
        // flow prepares a new one on its next run.
        _stmt.close()
      }
    }
  }

  /**
   * Emits one space's transactions, newest first, and re-runs whenever anything in transactions
   * changes, including rows of other spaces.
   */
  public override fun observeTransactions(spaceId: String): Flow<List<TransactionEntity>> {
    // id DESC breaks ties between equal occurredAt values, so of two rows with the same time the
    // one with the larger id comes first, and the order stays stable between emissions.
    val _sql: String = "SELECT * FROM transactions WHERE spaceId = ? ORDER BY occurredAt DESC, id DESC"
    // Only transactions is watched; edits to ledger_spaces do not trigger a re-query.
    return createFlow(__db, false, arrayOf("transactions")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // spaceId is matched by exact text equality; an unknown id matches no rows, and the flow
        // emits an empty list.
        _stmt.bindText(_argIndex, spaceId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSpaceId: Int = getColumnIndexOrThrow(_stmt, "spaceId")
        val _columnIndexOfMerchant: Int = getColumnIndexOrThrow(_stmt, "merchant")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfSubcategory: Int = getColumnIndexOrThrow(_stmt, "subcategory")
        val _columnIndexOfAmountCents: Int = getColumnIndexOrThrow(_stmt, "amountCents")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfOccurredAt: Int = getColumnIndexOrThrow(_stmt, "occurredAt")
        val _columnIndexOfSource: Int = getColumnIndexOrThrow(_stmt, "source")
        val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "note")
        val _columnIndexOfImportFingerprint: Int = getColumnIndexOrThrow(_stmt, "importFingerprint")
        val _result: MutableList<TransactionEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: TransactionEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpSpaceId: String
          _tmpSpaceId = _stmt.getText(_columnIndexOfSpaceId)
          val _tmpMerchant: String
          _tmpMerchant = _stmt.getText(_columnIndexOfMerchant)
          val _tmpCategory: String
          _tmpCategory = _stmt.getText(_columnIndexOfCategory)
          val _tmpSubcategory: String
          _tmpSubcategory = _stmt.getText(_columnIndexOfSubcategory)
          val _tmpAmountCents: Long
          _tmpAmountCents = _stmt.getLong(_columnIndexOfAmountCents)
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfType)
          val _tmpOccurredAt: Long
          _tmpOccurredAt = _stmt.getLong(_columnIndexOfOccurredAt)
          val _tmpSource: String
          _tmpSource = _stmt.getText(_columnIndexOfSource)
          val _tmpNote: String
          _tmpNote = _stmt.getText(_columnIndexOfNote)
          val _tmpImportFingerprint: String?
          if (_stmt.isNull(_columnIndexOfImportFingerprint)) {
            _tmpImportFingerprint = null
          } else {
            _tmpImportFingerprint = _stmt.getText(_columnIndexOfImportFingerprint)
          }
          // Positional arguments follow TransactionEntity's parameter order; swapping two String
          // fields such as merchant and category would still compile but mix up the values.
          _item =
              TransactionEntity(_tmpId,_tmpSpaceId,_tmpMerchant,_tmpCategory,_tmpSubcategory,_tmpAmountCents,_tmpType,_tmpOccurredAt,_tmpSource,_tmpNote,_tmpImportFingerprint)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Uses the same mapping and order as observeTransactions, limited to a half-open time window.
   */
  public override fun observeTransactionsInRange(
    spaceId: String,
    startMillis: Long,
    endExclusiveMillis: Long,
  ): Flow<List<TransactionEntity>> {
    // The window is half-open: occurredAt >= start and < endExclusive. Consecutive windows such as
    // 0 to 1000 and 1000 to 2000 therefore share no row, and a transaction at exactly 1000 falls
    // only in the second. If start >= end, no row matches.
    val _sql: String = "SELECT * FROM transactions WHERE spaceId = ? AND occurredAt >= ? AND occurredAt < ? ORDER BY occurredAt DESC, id DESC"
    return createFlow(__db, false, arrayOf("transactions")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Arguments bind in placeholder order: 1 is spaceId, 2 is start, 3 is end.
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, spaceId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, startMillis)
        _argIndex = 3
        _stmt.bindLong(_argIndex, endExclusiveMillis)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSpaceId: Int = getColumnIndexOrThrow(_stmt, "spaceId")
        val _columnIndexOfMerchant: Int = getColumnIndexOrThrow(_stmt, "merchant")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfSubcategory: Int = getColumnIndexOrThrow(_stmt, "subcategory")
        val _columnIndexOfAmountCents: Int = getColumnIndexOrThrow(_stmt, "amountCents")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfOccurredAt: Int = getColumnIndexOrThrow(_stmt, "occurredAt")
        val _columnIndexOfSource: Int = getColumnIndexOrThrow(_stmt, "source")
        val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "note")
        val _columnIndexOfImportFingerprint: Int = getColumnIndexOrThrow(_stmt, "importFingerprint")
        val _result: MutableList<TransactionEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: TransactionEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpSpaceId: String
          _tmpSpaceId = _stmt.getText(_columnIndexOfSpaceId)
          val _tmpMerchant: String
          _tmpMerchant = _stmt.getText(_columnIndexOfMerchant)
          val _tmpCategory: String
          _tmpCategory = _stmt.getText(_columnIndexOfCategory)
          val _tmpSubcategory: String
          _tmpSubcategory = _stmt.getText(_columnIndexOfSubcategory)
          val _tmpAmountCents: Long
          _tmpAmountCents = _stmt.getLong(_columnIndexOfAmountCents)
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfType)
          val _tmpOccurredAt: Long
          _tmpOccurredAt = _stmt.getLong(_columnIndexOfOccurredAt)
          val _tmpSource: String
          _tmpSource = _stmt.getText(_columnIndexOfSource)
          val _tmpNote: String
          _tmpNote = _stmt.getText(_columnIndexOfNote)
          val _tmpImportFingerprint: String?
          if (_stmt.isNull(_columnIndexOfImportFingerprint)) {
            _tmpImportFingerprint = null
          } else {
            _tmpImportFingerprint = _stmt.getText(_columnIndexOfImportFingerprint)
          }
          _item =
              TransactionEntity(_tmpId,_tmpSpaceId,_tmpMerchant,_tmpCategory,_tmpSubcategory,_tmpAmountCents,_tmpType,_tmpOccurredAt,_tmpSource,_tmpNote,_tmpImportFingerprint)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits the sum of amountCents for one space and one type within the half-open window,
   * recomputed after any change to transactions.
   */
  public override fun observeTransactionTotal(
    spaceId: String,
    type: String,
    startMillis: Long,
    endExclusiveMillis: Long,
  ): Flow<Long> {
    // SUM over no rows yields NULL, and COALESCE turns that into 0, so an empty window emits 0
    // instead of reading NULL. For example, matching rows of 500 and 250 give 750, while a row of
    // 900 with another type is skipped. Amounts are added as stored, so a negative value lowers
    // the total.
    val _sql: String =
        "SELECT COALESCE(SUM(amountCents), 0) FROM transactions WHERE spaceId = ? AND type = ? AND occurredAt >= ? AND occurredAt < ?"
    return createFlow(__db, false, arrayOf("transactions")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, spaceId)
        _argIndex = 2
        _stmt.bindText(_argIndex, type)
        _argIndex = 3
        _stmt.bindLong(_argIndex, startMillis)
        _argIndex = 4
        _stmt.bindLong(_argIndex, endExclusiveMillis)
        val _result: Long
        // An aggregate query without GROUP BY always returns exactly one row, so the else branch
        // is a fallback that also yields 0.
        if (_stmt.step()) {
          val _tmp: Long
          _tmp = _stmt.getLong(0)
          _result = _tmp
        } else {
          _result = 0L
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits how many transactions of one space fall in the half-open window, regardless of type.
   */
  public override fun observeTransactionCountInRange(
    spaceId: String,
    startMillis: Long,
    endExclusiveMillis: Long,
  ): Flow<Int> {
    val _sql: String =
        "SELECT COUNT(*) FROM transactions WHERE spaceId = ? AND occurredAt >= ? AND occurredAt < ?"
    return createFlow(__db, false, arrayOf("transactions")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, spaceId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, startMillis)
        _argIndex = 3
        _stmt.bindLong(_argIndex, endExclusiveMillis)
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          // COUNT comes back as a 64-bit integer and toInt keeps only the low 32 bits, which
          // changes the value only for counts above Int.MAX_VALUE.
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits the setting for one space and month, or null when none exists, and re-runs whenever
   * monthly_finance_settings changes.
   */
  public override fun observeMonthlyFinanceSetting(spaceId: String, yearMonth: String):
      Flow<MonthlyFinanceSettingEntity?> {
    // LIMIT 1 maps at most one row even if several match; the month must match as exact text.
    val _sql: String = "SELECT * FROM monthly_finance_settings WHERE spaceId = ? AND yearMonth = ? LIMIT 1"
    return createFlow(__db, false, arrayOf("monthly_finance_settings")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, spaceId)
        _argIndex = 2
        _stmt.bindText(_argIndex, yearMonth)
        val _columnIndexOfSpaceId: Int = getColumnIndexOrThrow(_stmt, "spaceId")
        val _columnIndexOfYearMonth: Int = getColumnIndexOrThrow(_stmt, "yearMonth")
        val _columnIndexOfPlannedIncomeCents: Int = getColumnIndexOrThrow(_stmt, "plannedIncomeCents")
        val _columnIndexOfBudgetCents: Int = getColumnIndexOrThrow(_stmt, "budgetCents")
        val _columnIndexOfRepeatMonthly: Int = getColumnIndexOrThrow(_stmt, "repeatMonthly")
        val _columnIndexOfSourceMonth: Int = getColumnIndexOrThrow(_stmt, "sourceMonth")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: MonthlyFinanceSettingEntity?
        if (_stmt.step()) {
          val _tmpSpaceId: String
          _tmpSpaceId = _stmt.getText(_columnIndexOfSpaceId)
          val _tmpYearMonth: String
          _tmpYearMonth = _stmt.getText(_columnIndexOfYearMonth)
          val _tmpPlannedIncomeCents: Long
          _tmpPlannedIncomeCents = _stmt.getLong(_columnIndexOfPlannedIncomeCents)
          val _tmpBudgetCents: Long
          _tmpBudgetCents = _stmt.getLong(_columnIndexOfBudgetCents)
          val _tmpRepeatMonthly: Boolean
          val _tmp: Int
          // repeatMonthly is read as an integer and any nonzero value maps to true, so 1 and 2
          // both read as true and only 0 reads as false.
          _tmp = _stmt.getLong(_columnIndexOfRepeatMonthly).toInt()
          _tmpRepeatMonthly = _tmp != 0
          val _tmpSourceMonth: String?
          if (_stmt.isNull(_columnIndexOfSourceMonth)) {
            _tmpSourceMonth = null
          } else {
            _tmpSourceMonth = _stmt.getText(_columnIndexOfSourceMonth)
          }
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          // Arguments follow MonthlyFinanceSettingEntity's parameter order, ending with
          // sourceMonth and then updatedAt.
          _result =
              MonthlyFinanceSettingEntity(_tmpSpaceId,_tmpYearMonth,_tmpPlannedIncomeCents,_tmpBudgetCents,_tmpRepeatMonthly,_tmpSourceMonth,_tmpUpdatedAt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * One-shot form of observeMonthlyFinanceSetting: the same query and mapping, run once on a
   * read-only connection (true) with no transaction (false).
   */
  public override suspend fun getMonthlyFinanceSetting(spaceId: String, yearMonth: String):
      MonthlyFinanceSettingEntity? {
    val _sql: String = "SELECT * FROM monthly_finance_settings WHERE spaceId = ? AND yearMonth = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, spaceId)
        _argIndex = 2
        _stmt.bindText(_argIndex, yearMonth)
        val _columnIndexOfSpaceId: Int = getColumnIndexOrThrow(_stmt, "spaceId")
        val _columnIndexOfYearMonth: Int = getColumnIndexOrThrow(_stmt, "yearMonth")
        val _columnIndexOfPlannedIncomeCents: Int = getColumnIndexOrThrow(_stmt, "plannedIncomeCents")
        val _columnIndexOfBudgetCents: Int = getColumnIndexOrThrow(_stmt, "budgetCents")
        val _columnIndexOfRepeatMonthly: Int = getColumnIndexOrThrow(_stmt, "repeatMonthly")
        val _columnIndexOfSourceMonth: Int = getColumnIndexOrThrow(_stmt, "sourceMonth")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: MonthlyFinanceSettingEntity?
        if (_stmt.step()) {
          val _tmpSpaceId: String
          _tmpSpaceId = _stmt.getText(_columnIndexOfSpaceId)
          val _tmpYearMonth: String
          _tmpYearMonth = _stmt.getText(_columnIndexOfYearMonth)
          val _tmpPlannedIncomeCents: Long
          _tmpPlannedIncomeCents = _stmt.getLong(_columnIndexOfPlannedIncomeCents)
          val _tmpBudgetCents: Long
          _tmpBudgetCents = _stmt.getLong(_columnIndexOfBudgetCents)
          val _tmpRepeatMonthly: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfRepeatMonthly).toInt()
          _tmpRepeatMonthly = _tmp != 0
          val _tmpSourceMonth: String?
          if (_stmt.isNull(_columnIndexOfSourceMonth)) {
            _tmpSourceMonth = null
          } else {
            _tmpSourceMonth = _stmt.getText(_columnIndexOfSourceMonth)
          }
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _result =
              MonthlyFinanceSettingEntity(_tmpSpaceId,_tmpYearMonth,_tmpPlannedIncomeCents,_tmpBudgetCents,_tmpRepeatMonthly,_tmpSourceMonth,_tmpUpdatedAt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the closest earlier month of this space that is marked to repeat, or null when there
   * is none.
   */
  public override suspend fun getLatestRepeatMonthlyFinanceSetting(spaceId: String,
      beforeYearMonth: String): MonthlyFinanceSettingEntity? {
    // The comparison and the sort work on text, not numbers, so they follow calendar order only
    // when months are written at a fixed width with zero padding. With unpadded months, a 9 would
    // sort after a 10 because the character 9 is greater than 1. The month equal to
    // beforeYearMonth is excluded, and repeatMonthly = 1 matches the value the writer stores for
    // true.
    val _sql: String =
        "SELECT * FROM monthly_finance_settings WHERE spaceId = ? AND yearMonth < ? AND repeatMonthly = 1 ORDER BY yearMonth DESC LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, spaceId)
        _argIndex = 2
        _stmt.bindText(_argIndex, beforeYearMonth)
        val _columnIndexOfSpaceId: Int = getColumnIndexOrThrow(_stmt, "spaceId")
        val _columnIndexOfYearMonth: Int = getColumnIndexOrThrow(_stmt, "yearMonth")
        val _columnIndexOfPlannedIncomeCents: Int = getColumnIndexOrThrow(_stmt, "plannedIncomeCents")
        val _columnIndexOfBudgetCents: Int = getColumnIndexOrThrow(_stmt, "budgetCents")
        val _columnIndexOfRepeatMonthly: Int = getColumnIndexOrThrow(_stmt, "repeatMonthly")
        val _columnIndexOfSourceMonth: Int = getColumnIndexOrThrow(_stmt, "sourceMonth")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: MonthlyFinanceSettingEntity?
        if (_stmt.step()) {
          val _tmpSpaceId: String
          _tmpSpaceId = _stmt.getText(_columnIndexOfSpaceId)
          val _tmpYearMonth: String
          _tmpYearMonth = _stmt.getText(_columnIndexOfYearMonth)
          val _tmpPlannedIncomeCents: Long
          _tmpPlannedIncomeCents = _stmt.getLong(_columnIndexOfPlannedIncomeCents)
          val _tmpBudgetCents: Long
          _tmpBudgetCents = _stmt.getLong(_columnIndexOfBudgetCents)
          val _tmpRepeatMonthly: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfRepeatMonthly).toInt()
          _tmpRepeatMonthly = _tmp != 0
          val _tmpSourceMonth: String?
          if (_stmt.isNull(_columnIndexOfSourceMonth)) {
            _tmpSourceMonth = null
          } else {
            _tmpSourceMonth = _stmt.getText(_columnIndexOfSourceMonth)
          }
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _result =
              MonthlyFinanceSettingEntity(_tmpSpaceId,_tmpYearMonth,_tmpPlannedIncomeCents,_tmpBudgetCents,_tmpRepeatMonthly,_tmpSourceMonth,_tmpUpdatedAt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Counts spaces across the whole database once, on a read-only connection; the else branch
   * cannot run for an aggregate but keeps 0 as the result.
   */
  public override suspend fun spaceCount(): Int {
    val _sql: String = "SELECT COUNT(*) FROM ledger_spaces"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns a single count of transactions across every space; observeTransactionCount is the live
   * version.
   */
  public override suspend fun transactionCount(): Int {
    val _sql: String = "SELECT COUNT(*) FROM transactions"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Live count of all transactions, re-emitted after each committed change to the table; for
   * example, 3 becomes 4 after one insert.
   */
  public override fun observeTransactionCount(): Flow<Int> {
    val _sql: String = "SELECT COUNT(*) FROM transactions"
    return createFlow(__db, false, arrayOf("transactions")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Live count of ai_memories rows, re-emitted after upsertMemories or deleteAllMemories commits.
   */
  public override fun observeMemoryCount(): Flow<Int> {
    val _sql: String = "SELECT COUNT(*) FROM ai_memories"
    return createFlow(__db, false, arrayOf("ai_memories")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Unlike observeSpaces, this query has no ORDER BY, so the list comes back in whatever order
   * SQLite scans the table.
   */
  public override suspend fun getSpaces(): List<LedgerSpaceEntity> {
    val _sql: String = "SELECT * FROM ledger_spaces"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfMonthlyBudgetCents: Int = getColumnIndexOrThrow(_stmt,
            "monthlyBudgetCents")
        val _columnIndexOfMonthlyIncomeCents: Int = getColumnIndexOrThrow(_stmt,
            "monthlyIncomeCents")
        val _result: MutableList<LedgerSpaceEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: LedgerSpaceEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfType)
          val _tmpMonthlyBudgetCents: Long
          _tmpMonthlyBudgetCents = _stmt.getLong(_columnIndexOfMonthlyBudgetCents)
          val _tmpMonthlyIncomeCents: Long
          _tmpMonthlyIncomeCents = _stmt.getLong(_columnIndexOfMonthlyIncomeCents)
          _item = LedgerSpaceEntity(_tmpId,_tmpName,_tmpType,_tmpMonthlyBudgetCents,_tmpMonthlyIncomeCents)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns every transaction of every space, newest first; with no id tiebreak, rows with equal
   * occurredAt can come back in any order.
   */
  public override suspend fun getTransactions(): List<TransactionEntity> {
    val _sql: String = "SELECT * FROM transactions ORDER BY occurredAt DESC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSpaceId: Int = getColumnIndexOrThrow(_stmt, "spaceId")
        val _columnIndexOfMerchant: Int = getColumnIndexOrThrow(_stmt, "merchant")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfSubcategory: Int = getColumnIndexOrThrow(_stmt, "subcategory")
        val _columnIndexOfAmountCents: Int = getColumnIndexOrThrow(_stmt, "amountCents")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfOccurredAt: Int = getColumnIndexOrThrow(_stmt, "occurredAt")
        val _columnIndexOfSource: Int = getColumnIndexOrThrow(_stmt, "source")
        val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "note")
        val _columnIndexOfImportFingerprint: Int = getColumnIndexOrThrow(_stmt, "importFingerprint")
        val _result: MutableList<TransactionEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: TransactionEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpSpaceId: String
          _tmpSpaceId = _stmt.getText(_columnIndexOfSpaceId)
          val _tmpMerchant: String
          _tmpMerchant = _stmt.getText(_columnIndexOfMerchant)
          val _tmpCategory: String
          _tmpCategory = _stmt.getText(_columnIndexOfCategory)
          val _tmpSubcategory: String
          _tmpSubcategory = _stmt.getText(_columnIndexOfSubcategory)
          val _tmpAmountCents: Long
          _tmpAmountCents = _stmt.getLong(_columnIndexOfAmountCents)
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfType)
          val _tmpOccurredAt: Long
          _tmpOccurredAt = _stmt.getLong(_columnIndexOfOccurredAt)
          val _tmpSource: String
          _tmpSource = _stmt.getText(_columnIndexOfSource)
          val _tmpNote: String
          _tmpNote = _stmt.getText(_columnIndexOfNote)
          val _tmpImportFingerprint: String?
          if (_stmt.isNull(_columnIndexOfImportFingerprint)) {
            _tmpImportFingerprint = null
          } else {
            _tmpImportFingerprint = _stmt.getText(_columnIndexOfImportFingerprint)
          }
          _item =
              TransactionEntity(_tmpId,_tmpSpaceId,_tmpMerchant,_tmpCategory,_tmpSubcategory,_tmpAmountCents,_tmpType,_tmpOccurredAt,_tmpSource,_tmpNote,_tmpImportFingerprint)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns all memories of all spaces with no ORDER BY, so their order is unspecified.
   */
  public override suspend fun getMemories(): List<AiMemoryEntity> {
    val _sql: String = "SELECT * FROM ai_memories"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSpaceId: Int = getColumnIndexOrThrow(_stmt, "spaceId")
        val _columnIndexOfPattern: Int = getColumnIndexOrThrow(_stmt, "pattern")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfSubcategory: Int = getColumnIndexOrThrow(_stmt, "subcategory")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: MutableList<AiMemoryEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: AiMemoryEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpSpaceId: String
          _tmpSpaceId = _stmt.getText(_columnIndexOfSpaceId)
          val _tmpPattern: String
          _tmpPattern = _stmt.getText(_columnIndexOfPattern)
          val _tmpCategory: String
          _tmpCategory = _stmt.getText(_columnIndexOfCategory)
          val _tmpSubcategory: String
          _tmpSubcategory = _stmt.getText(_columnIndexOfSubcategory)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _item =
              AiMemoryEntity(_tmpId,_tmpSpaceId,_tmpPattern,_tmpCategory,_tmpSubcategory,_tmpUpdatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Sorted by spaceId and then by yearMonth text, so each space's months are grouped together and
   * ascend under the fixed-width format described at getLatestRepeatMonthlyFinanceSetting.
   */
  public override suspend fun getMonthlyFinanceSettings(): List<MonthlyFinanceSettingEntity> {
    val _sql: String = "SELECT * FROM monthly_finance_settings ORDER BY spaceId, yearMonth"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfSpaceId: Int = getColumnIndexOrThrow(_stmt, "spaceId")
        val _columnIndexOfYearMonth: Int = getColumnIndexOrThrow(_stmt, "yearMonth")
        val _columnIndexOfPlannedIncomeCents: Int = getColumnIndexOrThrow(_stmt, "plannedIncomeCents")
        val _columnIndexOfBudgetCents: Int = getColumnIndexOrThrow(_stmt, "budgetCents")
        val _columnIndexOfRepeatMonthly: Int = getColumnIndexOrThrow(_stmt, "repeatMonthly")
        val _columnIndexOfSourceMonth: Int = getColumnIndexOrThrow(_stmt, "sourceMonth")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: MutableList<MonthlyFinanceSettingEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: MonthlyFinanceSettingEntity
          val _tmpSpaceId: String
          _tmpSpaceId = _stmt.getText(_columnIndexOfSpaceId)
          val _tmpYearMonth: String
          _tmpYearMonth = _stmt.getText(_columnIndexOfYearMonth)
          val _tmpPlannedIncomeCents: Long
          _tmpPlannedIncomeCents = _stmt.getLong(_columnIndexOfPlannedIncomeCents)
          val _tmpBudgetCents: Long
          _tmpBudgetCents = _stmt.getLong(_columnIndexOfBudgetCents)
          val _tmpRepeatMonthly: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfRepeatMonthly).toInt()
          _tmpRepeatMonthly = _tmp != 0
          val _tmpSourceMonth: String?
          if (_stmt.isNull(_columnIndexOfSourceMonth)) {
            _tmpSourceMonth = null
          } else {
            _tmpSourceMonth = _stmt.getText(_columnIndexOfSourceMonth)
          }
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _item =
              MonthlyFinanceSettingEntity(_tmpSpaceId,_tmpYearMonth,_tmpPlannedIncomeCents,_tmpBudgetCents,_tmpRepeatMonthly,_tmpSourceMonth,_tmpUpdatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns which of the given import fingerprints already belong to stored transactions.
   */
  public override suspend fun findExistingFingerprints(fingerprints: List<String>): List<String> {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT importFingerprint FROM transactions WHERE importFingerprint IN (")
    // For an empty list appendPlaceholders adds nothing and the SQL ends in IN (), which SQLite
    // accepts as matching no rows, so the result is empty.
    val _inputSize: Int = fingerprints.size
    // Adds one ? per input item to match the binding loop below; for example, three fingerprints
    // give IN (?,?,?).
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    // Runs on a read-only connection without a transaction; a list longer than SQLite's limit on
    // bound parameters makes prepare throw.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Binding starts at 1 and advances once per item, so each position lines up with a
        // placeholder built above.
        for (_item: String in fingerprints) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        val _result: MutableList<String> = mutableListOf()
        // A fingerprint is returned once per matching transaction, so a value stored in two rows
        // appears twice, while repeats in the input list do not add results. NULL fingerprints
        // never match IN, so getText(0) never meets NULL.
        while (_stmt.step()) {
          val _item_1: String
          _item_1 = _stmt.getText(0)
          _result.add(_item_1)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes every transaction of every space inside a write transaction; flows watching
   * transactions re-run after the commit and emit empty lists, zero counts and zero totals.
   */
  public override suspend fun deleteAllTransactions(): Unit = performSuspending(__db, false, true)
      { _connection ->
    val _sql: String = "DELETE FROM transactions"
    // use closes the statement after step has run the DELETE, even if step throws; the step result
    // is not needed.
    _connection.prepare(_sql).use { _stmt ->
      _stmt.step()
    }
  }

  /**
   * Empties ai_memories inside a write transaction, after which observeMemoryCount emits 0.
   */
  public override suspend fun deleteAllMemories(): Unit = performSuspending(__db, false, true) {
      _connection ->
    val _sql: String = "DELETE FROM ai_memories"
    _connection.prepare(_sql).use { _stmt ->
      _stmt.step()
    }
  }

  /**
   * Deletes every row of ledger_spaces; the other three tables are cleared by their own delete
   * methods, so a full reset calls each one.
   */
  public override suspend fun deleteAllSpaces(): Unit = performSuspending(__db, false, true) {
      _connection ->
    val _sql: String = "DELETE FROM ledger_spaces"
    _connection.prepare(_sql).use { _stmt ->
      _stmt.step()
    }
  }

  /**
   * Clears all monthly settings, after which getLatestRepeatMonthlyFinanceSetting returns null for
   * every space until new settings are saved.
   */
  public override suspend fun deleteAllMonthlyFinanceSettings(): Unit = performSuspending(__db,
      false, true) { _connection ->
    val _sql: String = "DELETE FROM monthly_finance_settings"
    _connection.prepare(_sql).use { _stmt ->
      _stmt.step()
    }
  }

  public companion object {
    /**
     * The empty list tells Room this DAO needs no type converters; the one non-primitive mapping,
     * the repeatMonthly boolean, is converted inline as 0 or 1.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
