/*
 * Root screen of the app. Until the stored preferences say onboarding is complete it shows only
 * the onboarding flow; after that it collects the view models' state flows with lifecycle
 * awareness and feeds them into five top-level destinations inside an adaptive navigation
 * scaffold. Every tab switch goes through navigateTo, which replaces the whole back stack with the
 * chosen key. Overlay requests are made through appViewModel.showOverlay, and AppOverlays draws
 * them on top of the scaffold. Toasts travel from appViewModel.toast to a snackbar, and toastShown
 * clears each one after it is displayed.
 */
package com.milavio.jizhang.navigation

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountBalanceWallet
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.Insights
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.outlined.AccountBalanceWallet
import androidx.compose.material.icons.outlined.AutoAwesome
import androidx.compose.material.icons.outlined.Groups
import androidx.compose.material.icons.outlined.Insights
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.adaptive.navigationsuite.NavigationSuiteDefaults
import androidx.compose.material3.adaptive.navigationsuite.NavigationSuiteScaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.platform.UriHandler
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation3.runtime.NavBackStack
import androidx.navigation3.runtime.NavKey
import androidx.navigation3.runtime.entryProvider
import androidx.navigation3.runtime.rememberNavBackStack
import androidx.navigation3.ui.NavDisplay
import com.milavio.jizhang.AppOverlay
import com.milavio.jizhang.AppViewModel
import com.milavio.jizhang.AssistantViewModel
import com.milavio.jizhang.LedgerViewModel
import com.milavio.jizhang.feature.assistant.AssistantScreen
import com.milavio.jizhang.feature.dialogs.AppOverlays
import com.milavio.jizhang.feature.family.FamilyScreen
import com.milavio.jizhang.feature.insights.InsightsScreen
import com.milavio.jizhang.feature.ledger.LedgerScreen
import com.milavio.jizhang.feature.onboarding.OnboardingScreen
import com.milavio.jizhang.feature.profile.ProfileScreen
import com.milavio.jizhang.ui.theme.canvas

/**
 * The profile screen opens this constant and PrivacyPolicyUrl through openPrivacyDocument, so a
 * failure to open either becomes a toast instead of an exception.
 */
private const val UserAgreementUrl =
    "http://docs.example/vw/%E7%94%A8%E6%88%B7%E5%8D%8F%E8%AE%AE.html"

private const val PrivacyPolicyUrl =
    "http://docs.example/vw/%E9%9A%90%E7%A7%81%E6%94%BF%E7%AD%96.html"

// Each destination carries its selected (filled) icon and its unselected (outlined) icon.
private val topDestinations = listOf(
    TopDestination(AssistantKey, "助手", Icons.Filled.AutoAwesome, Icons.Outlined.AutoAwesome),
    TopDestination(
        LedgerKey,
        "账本",
        Icons.Filled.AccountBalanceWallet,
        Icons.Outlined.AccountBalanceWallet,
    ),
    TopDestination(InsightsKey, "洞察", Icons.Filled.Insights, Icons.Outlined.Insights),
    TopDestination(FamilyKey, "家庭", Icons.Filled.Groups, Icons.Outlined.Groups),
    TopDestination(ProfileKey, "我的", Icons.Filled.Person, Icons.Outlined.Person),
)

/**
 * The default arguments get Hilt view models scoped to the current owner, so every destination
 * shares the same three instances. Callers can pass other instances in their place.
 */
@Composable
fun MilaVioApp(
    appViewModel: AppViewModel = hiltViewModel(),
    assistantViewModel: AssistantViewModel = hiltViewModel(),
    ledgerViewModel: LedgerViewModel = hiltViewModel(),
) {
    // The handler is read here, during composition, because a composition local cannot be read
    // inside the click lambdas that use it later.
    val openUri = LocalUriHandler.current
    val preferences by appViewModel.preferencesState.collectAsStateWithLifecycle()
    // The early return skips everything below while onboarding is incomplete: the other flows are
    // not collected, and no back stack, snackbar or overlay host exists. Once the flag turns true,
    // the rest composes fresh and starts on AssistantKey.
    if (!preferences.onboardingComplete) {
        OnboardingScreen(onFinish = appViewModel::finishOnboarding)
        return
    }
    val assistantState by assistantViewModel.state.collectAsStateWithLifecycle()
    val ledgerState by ledgerViewModel.state.collectAsStateWithLifecycle()
    val counts by appViewModel.dataCounts.collectAsStateWithLifecycle()
    val spaces by appViewModel.spacesState.collectAsStateWithLifecycle()
    val overlay by appViewModel.overlay.collectAsStateWithLifecycle()
    val toastMessage by appViewModel.toast.collectAsStateWithLifecycle()
    // The stack is remembered and saveable, so it survives recomposition and configuration
    // changes. It begins with the single entry AssistantKey.
    val backStack = rememberNavBackStack(AssistantKey)
    val snackbarHostState = remember { SnackbarHostState() }
    // The fallback covers an empty stack, which can happen after onBack pops the only entry. The
    // value is fixed for this composition and is captured by every navigation lambda below.
    val currentKey = backStack.lastOrNull() ?: AssistantKey
    // The effect is keyed on the message text, so a new non-null message cancels any running
    // effect and starts a new one. showSnackbar suspends until the snackbar is dismissed or times
    // out, and only then does toastShown clear the message. A null message ends the effect at
    // once.
    LaunchedEffect(toastMessage) {
        val message = toastMessage ?: return@LaunchedEffect
        snackbarHostState.showSnackbar(message)
        appViewModel.toastShown()
    }
    // The Box lets the snackbar host sit above the scaffold, aligned separately from it.
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        NavigationSuiteScaffold(
            navigationSuiteItems = {
                topDestinations.forEach { destination ->
                    val selected = currentKey::class == destination.key::class
                    item(
                        selected = selected,
                        onClick = { navigateTo(currentKey, backStack, destination.key) },
                        icon = {
                            Icon(
                                imageVector = if (selected) {
                                    // The filled icon marks the selected item, and the outlined
                                    // icon is used otherwise.
                                    destination.selectedIcon
                                } else {
                                    destination.icon
                                },
                                contentDescription = destination.label,
                            )
                        },
                        label = { Text(destination.label) },
                    )
                }
            },
            navigationSuiteColors = NavigationSuiteDefaults.colors(
                navigationBarContainerColor = MaterialTheme.colorScheme.surface,
                navigationRailContainerColor = MaterialTheme.colorScheme.surface,
            ),
            containerColor = canvas,
        ) {
            // NavDisplay renders the top entry of backStack and pops it on back. Because
            // navigateTo always leaves one entry, a back press from a tab can empty the stack.
            NavDisplay(
                backStack = backStack,
                modifier = Modifier
                    .fillMaxSize()
                    .statusBarsPadding(),
                onBack = { backStack.removeLastOrNull() },
                entryProvider = entryProvider {
                    entry<AssistantKey> {
                        // Actions that open dialogs only set an overlay. The monthly settings
                        // overlay carries the assistant snapshot's spaceId, which later selects
                        // the snapshot the overlay receives. The attach action shows an
                        // informational overlay and does not open any picker.
                        AssistantScreen(
                            state = assistantState,
                            onDraftChange = assistantViewModel::updateDraft,
                            onSend = assistantViewModel::sendCurrentDraft,
                            onPrompt = assistantViewModel::send,
                            onOpenProfile = { navigateTo(currentKey, backStack, ProfileKey) },
                            onOpenImport = { appViewModel.showOverlay(AppOverlay.ImportBill) },
                            onOpenReport = { appViewModel.showOverlay(AppOverlay.MonthlyReport) },
                            onOpenBackup = { appViewModel.showOverlay(AppOverlay.BackupRestore) },
                            onOpenMonthlySettings = {
                                appViewModel.showOverlay(
                                    AppOverlay.MonthlyFinanceSettings(
                                        assistantState.snapshot.spaceId,
                                    ),
                                )
                            },
                            onAttach = {
                                appViewModel.showOverlay(
                                    AppOverlay.Info(
                                        title = "图片记账",
                                        message = "高保真入口已经保留。为避免把未经脱敏的支付截图直接发送到临时服务，图片理解将在本地字段脱敏流程完成后开放；当前可使用文字、语音或官方账单文件。",
                                    ),
                                )
                            },
                            onStartVoice = assistantViewModel::startVoice,
                            onFinishVoice = assistantViewModel::finishVoice,
                            onDismissMessage = assistantViewModel::clearMessage,
                            onDismissCandidate = assistantViewModel::dismissCandidate,
                            onConfirmCandidate = assistantViewModel::confirmCandidate,
                        )
                    }
                    entry<LedgerKey> {
                        // The budget action passes ledgerState.selectedSpaceId, not the spaceId of
                        // the ledger snapshot. The settings overlay gets the ledger snapshot only
                        // when these two ids are equal.
                        LedgerScreen(
                            state = ledgerState,
                            onSelectSpace = ledgerViewModel::selectSpace,
                            onAssistant = {
                                navigateTo(currentKey, backStack, AssistantKey)
                            },
                            onImport = { appViewModel.showOverlay(AppOverlay.ImportBill) },
                            onBudget = {
                                appViewModel.showOverlay(
                                    AppOverlay.MonthlyFinanceSettings(ledgerState.selectedSpaceId),
                                )
                            },
                            onTransaction = { transaction ->
                                appViewModel.showOverlay(AppOverlay.TransactionDetail(transaction))
                            },
                        )
                    }
                    entry<InsightsKey> {
                        // Insights reads the assistant's snapshot, not the ledger state. Its
                        // transaction count comes from that same snapshot.
                        InsightsScreen(
                            snapshot = assistantState.snapshot,
                            transactionCount = assistantState.snapshot.transactionCount,
                            onReport = { appViewModel.showOverlay(AppOverlay.MonthlyReport) },
                        )
                    }
                    entry<FamilyKey> {
                        // Only spaces whose type equals the literal "FAMILY" are listed. Opening
                        // the ledger selects the space id "family" before switching tabs, so the
                        // ledger tab appears with that space already chosen.
                        FamilyScreen(
                            familySpaces = spaces.filter { space -> space.type == "FAMILY" },
                            onOpenLedger = {
                                ledgerViewModel.selectSpace("family")
                                navigateTo(currentKey, backStack, LedgerKey)
                            },
                            onCreateFamilyLedger = appViewModel::createFamilyLedger,
                        )
                    }
                    entry<ProfileKey> {
                        // The memory overlay's title includes the memory count, and its message
                        // changes when the count is zero. Both document actions go through
                        // openPrivacyDocument with the shared URI handler.
                        ProfileScreen(
                            aiEnabled = preferences.aiEnabled,
                            persona = preferences.persona,
                            transactionCount = counts.transactionCount,
                            memoryCount = counts.memoryCount,
                            onAiEnabledChange = appViewModel::setAiEnabled,
                            onMemory = {
                                appViewModel.showOverlay(
                                    AppOverlay.Info(
                                        title = "${counts.memoryCount} 条本地 AI 记忆",
                                        message = if (counts.memoryCount == 0) {
                                            "还没有保存分类偏好。你修正并选择记住分类后，相关偏好会显示在这里。"
                                        } else {
                                            "这些偏好只在当前设备和对应账本空间生效，可逐条查看、修改或删除。"
                                        },
                                    ),
                                )
                            },
                            onPrivacy = {
                                appViewModel.showOverlay(
                                    AppOverlay.Info(
                                        title = "千问远程处理边界",
                                        message = "启用 AI 时，当前任务必要内容会临时发送给千问。账本、备份和对话正文不会作为云端副本保存；关闭 AI 后本地记账仍可使用。",
                                    ),
                                )
                            },
                            onUserAgreement = {
                                openPrivacyDocument(
                                    openUri = openUri,
                                    appViewModel = appViewModel,
                                    url = UserAgreementUrl,
                                )
                            },
                            onPrivacyPolicy = {
                                openPrivacyDocument(
                                    openUri = openUri,
                                    appViewModel = appViewModel,
                                    url = PrivacyPolicyUrl,
                                )
                            },
                            onImport = {
                                appViewModel.showOverlay(AppOverlay.ImportBill)
                            },
                            onBackup = { appViewModel.showOverlay(AppOverlay.BackupRestore) },
                            onDelete = { appViewModel.showOverlay(AppOverlay.DeleteAllData) },
                        )
                    }
                },
            )
        }
        // The host is declared after the scaffold inside the Box, so it is drawn above it.
        // safeDrawingPadding keeps it clear of the system bars and cutouts.
        SnackbarHost(
            hostState = snackbarHostState,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .safeDrawingPadding(),
        )
    }
    // This is non-null only while the current overlay is MonthlyFinanceSettings. For every other
    // overlay, and for none, it is null.
    val settingsSpaceId = (overlay as? AppOverlay.MonthlyFinanceSettings)?.spaceId
    // For example, if the ledger budget opens settings for the space the ledger snapshot shows,
    // the ids match and the ledger snapshot is used. A spaceId that matches nothing falls back to
    // the assistant snapshot, and so does a null one unless the ledger snapshot's spaceId is also
    // null.
    val settingsSnapshot = when (settingsSpaceId) {
        ledgerState.snapshot.spaceId -> ledgerState.snapshot
        else -> assistantState.snapshot
    }
    // Overlays are composed after the Box, so they appear above the whole navigation UI. Viewing
    // imported transactions runs in this order: close the overlay, select the "personal" space,
    // switch to the ledger tab, then queue a toast.
    AppOverlays(
        overlay = overlay,
        snapshot = settingsSnapshot,
        onClose = appViewModel::closeOverlay,
        onPreviewBill = appViewModel::previewBill,
        onImportBill = appViewModel::importBill,
        onViewImportedTransactions = {
            appViewModel.closeOverlay()
            ledgerViewModel.selectSpace("personal")
            navigateTo(currentKey, backStack, LedgerKey)
            appViewModel.showToast("交易已导入本地账本")
        },
        onCreateBackup = appViewModel::createBackup,
        onRestoreBackup = appViewModel::restoreBackup,
        onSaveMonthlyFinance = appViewModel::saveMonthlyFinanceSettings,
        onDeleteAll = appViewModel::deleteAllData,
        onToast = appViewModel::showToast,
    )
}

/**
 * Tab navigation keeps at most one entry on the stack. For example, if currentKey is AssistantKey
 * and the target is LedgerKey, the stack becomes [LedgerKey].
 */
private fun navigateTo(
    currentKey: NavKey,
    backStack: NavBackStack<NavKey>,
    target: NavKey,
) {
    // This uses the same class comparison as the tab selection, so choosing the tab that is
    // already active leaves the stack and its entry state unchanged.
    if (currentKey::class == target::class) return
    // Clearing before adding drops every earlier entry, so back never returns to a previous tab.
    backStack.clear()
    backStack.add(target)
}

private fun openPrivacyDocument(
    openUri: UriHandler,
    appViewModel: AppViewModel,
    url: String,
) {
    // runCatching turns any exception from openUri, for example when no app can handle the link,
    // into a failed result instead of a crash.
    val opened = runCatching { openUri.openUri(url) }.isSuccess
    // Only the failure is reported. A successful open shows nothing.
    if (!opened) appViewModel.showToast("未找到可打开协议页面的浏览器")
}
