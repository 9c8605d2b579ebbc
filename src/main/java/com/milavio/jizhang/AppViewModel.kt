/*
 * Holds app-wide UI state: onboarding and AI preferences, a single overlay slot, a one-shot toast
 * message, and repository-backed data counts and ledger spaces. Repository work is launched in
 * viewModelScope. Most actions hand their outcome to a caller-supplied callback as a Result built
 * with runCatching, so repository exceptions reach the UI as failures instead of being thrown. The
 * UI shows the toast and then calls toastShown to clear it.
 */
package com.milavio.jizhang

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.milavio.jizhang.core.database.LedgerSpaceEntity
import com.milavio.jizhang.core.model.Persona
import com.milavio.jizhang.core.preferences.AppPreferences
import com.milavio.jizhang.core.preferences.PreferenceState
import com.milavio.jizhang.data.BillImportPreview
import com.milavio.jizhang.data.BillImportRepository
import com.milavio.jizhang.data.FinanceRepository
import com.milavio.jizhang.data.LocalBackupRepository
import com.milavio.jizhang.data.LocalDataCounts
import com.milavio.jizhang.data.RestoreSummary
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class AppViewModel @Inject constructor(
    private val preferences: AppPreferences,
    private val financeRepository: FinanceRepository,
    private val backupRepository: LocalBackupRepository,
    private val billImportRepository: BillImportRepository
) : ViewModel() {
    val preferencesState: StateFlow<PreferenceState> = preferences.state
    /**
     * Null means no overlay is shown, and showOverlay replaces whatever overlay is current.
     */
    private val mutableOverlay = MutableStateFlow<AppOverlay?>(null)
    val overlay: StateFlow<AppOverlay?> = mutableOverlay.asStateFlow()
    /**
     * A StateFlow drops a value equal to its current one, so toastShown must reset this to null
     * before the same message can be emitted again.
     */
    private val mutableToast = MutableStateFlow<String?>(null)
    val toast: StateFlow<String?> = mutableToast.asStateFlow()

    /**
     * WhileSubscribed(5_000) keeps the upstream collection alive for five seconds after the last
     * collector leaves, so a quick resubscribe does not restart it. Collectors see the initial
     * value until the repository's first emission.
     */
    val dataCounts: StateFlow<LocalDataCounts> = financeRepository.dataCounts.stateIn(
        scope = viewModelScope, started = SharingStarted.WhileSubscribed(5_000), initialValue = LocalDataCounts()
    )
    val spacesState: StateFlow<List<LedgerSpaceEntity>> =
        financeRepository.spaces.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    /**
     * Runs once per ViewModel instance, without waiting for any subscriber.
     */
    init {
        viewModelScope.launch {
            financeRepository.ensureDefaultData()
        }
    }

    /**
     * The preference call is not launched in a coroutine, so the toast is set right after it
     * returns.
     */
    fun finishOnboarding(aiEnabled: Boolean, persona: Persona) {
        preferences.finishOnboarding(aiEnabled, persona)
        showToast("本地账本已创建")
    }

    fun setAiEnabled(enabled: Boolean) = preferences.setAiEnabled(enabled)
    fun showOverlay(overlay: AppOverlay) { mutableOverlay.value = overlay }
    fun closeOverlay() { mutableOverlay.value = null }
    fun showToast(message: String) { mutableToast.value = message }
    fun toastShown() { mutableToast.value = null }

    fun createFamilyLedger() {
        viewModelScope.launch {
            financeRepository.createFamilyLedger()
            showToast("家庭账本已创建")
        }
    }

    /**
     * The callback runs inside the coroutine, so it is never invoked if viewModelScope is
     * cancelled first.
     */
    fun previewBill(uri: Uri, onResult: (Result<BillImportPreview>) -> Unit) {
        viewModelScope.launch {
            onResult(runCatching { billImportRepository.preview(uri) })
        }
    }

    fun importBill(uri: Uri, onResult: (Result<Int>) -> Unit) {
        viewModelScope.launch {
            onResult(runCatching { billImportRepository.import(uri) })
        }
    }

    /**
     * The overlay is closed and the toast set only after deletion returns; an exception from
     * deleteAllLocalData skips both.
     */
    fun deleteAllData() {
        viewModelScope.launch {
            financeRepository.deleteAllLocalData()
            closeOverlay()
            showToast("全部本地数据已清空")
        }
    }

    /**
     * Amounts are in cents.
     */
    fun saveMonthlyFinanceSettings(
        spaceId: String,
        plannedIncomeCents: Long,
        budgetCents: Long,
        repeatMonthly: Boolean,
        onResult: (Result<Unit>) -> Unit
    ) {
        viewModelScope.launch {
            onResult(runCatching {
                financeRepository.saveCurrentMonthSetting(
                    spaceId,
                    plannedIncomeCents,
                    budgetCents,
                    repeatMonthly
                )
            })
        }
    }

    /**
     * On success, the Result carries the backup bytes for the caller to store.
     */
    fun createBackup(password: String, onResult: (Result<ByteArray>) -> Unit) {
        viewModelScope.launch {
            onResult(runCatching { backupRepository.create(password) })
        }
    }

    fun restoreBackup(bytes: ByteArray, password: String, onResult: (Result<RestoreSummary>) -> Unit) {
        viewModelScope.launch {
            onResult(runCatching { backupRepository.restore(bytes, password) })
        }
    }
}
