/*
 * Turns the selected space, initially "personal", into one LedgerUiState. Changing the space
 * restarts the per-space repository streams, and their results are merged with the shared space
 * list.
 */
package com.milavio.jizhang

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.milavio.jizhang.data.FinanceRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.stateIn

@HiltViewModel
class LedgerViewModel @Inject constructor(
    repository: FinanceRepository
) : ViewModel() {
    private val selectedSpace = MutableStateFlow("personal")

    /**
     * flatMapLatest cancels the old space's stream on each switch, so its late results never reach
     * state.
     */
    private val transactions = selectedSpace.flatMapLatest { spaceId ->
        repository.transactions(spaceId)
    }
    private val snapshot = selectedSpace.flatMapLatest { spaceId ->
        repository.snapshot(spaceId)
    }

    /**
     * No state is produced until all four sources have emitted, and collectors see LedgerUiState()
     * meanwhile.
     */
    val state: StateFlow<LedgerUiState> = combine(
        selectedSpace,
        repository.spaces,
        transactions,
        snapshot
    ) { spaceId, spaces, txs, snap ->
        LedgerUiState(spaceId, spaces, txs, snap)
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), LedgerUiState())

    /**
     * MutableStateFlow ignores an equal value, so selecting the current space again triggers no
     * reload.
     */
    fun selectSpace(spaceId: String) {
        selectedSpace.value = spaceId
    }
}
