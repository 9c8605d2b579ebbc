/*
 * Renders the assistant home screen as stateless Compose UI. The screen shows a header with the
 * date and a time-of-day greeting, then a scrolling list of a backup banner, a balance card, quick
 * actions and chat messages, then a text input row and a hold-to-talk button, an error strip and a
 * confirm sheet. All data comes in through AssistantUiState and every user action leaves through a
 * callback. The screen keeps only UI-local state: the count of messages already scrolled to, the
 * voice button's press state and the habit checkbox. Voice runs as press, then onStartVoice
 * reports whether recording began, then the drag is tracked, then onFinishVoice receives a cancel
 * flag; stopping the screen also finishes voice as canceled. While the state holds a transaction
 * candidate, a bottom sheet asks for confirmation and passes the habit choice to
 * onConfirmCandidate.
 */
package com.milavio.jizhang.feature.assistant

import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.Send
import androidx.compose.material.icons.outlined.AccountBalanceWallet
import androidx.compose.material.icons.outlined.Add
import androidx.compose.material.icons.outlined.AutoAwesome
import androidx.compose.material.icons.outlined.BarChart
import androidx.compose.material.icons.outlined.Bookmark
import androidx.compose.material.icons.outlined.Image
import androidx.compose.material.icons.outlined.ManageAccounts
import androidx.compose.material.icons.outlined.UploadFile
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect

import com.milavio.jizhang.AssistantUiState
import com.milavio.jizhang.core.model.AssistantMessage
import com.milavio.jizhang.core.model.MessageRole
import com.milavio.jizhang.core.model.TransactionCandidate
import com.milavio.jizhang.core.model.TransactionType
import com.milavio.jizhang.core.voice.VoiceRecognitionState
import com.milavio.jizhang.ui.components.LocalOnlyBanner
import com.milavio.jizhang.ui.components.SectionHeading
import com.milavio.jizhang.ui.components.cardShape
import com.milavio.jizhang.ui.components.money
import com.milavio.jizhang.ui.components.smallCardShape
import com.milavio.jizhang.ui.theme.card
import com.milavio.jizhang.ui.theme.coralSoft
import com.milavio.jizhang.ui.theme.forest
import com.milavio.jizhang.ui.theme.forestSoft
import com.milavio.jizhang.ui.theme.forestStrong
import com.milavio.jizhang.ui.theme.ink
import com.milavio.jizhang.ui.theme.lime
import com.milavio.jizhang.ui.theme.muted
import com.milavio.jizhang.ui.theme.skyBlueSoft
import com.milavio.jizhang.ui.theme.warmYellowSoft

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.delay

/**
 * One formatter instance is shared by every composition of the screen; it is only called with a
 * fresh Date() while composing the header.
 */
private val headerDateFormat = SimpleDateFormat("M 月 d 日 · EEEE", Locale.CHINA)

/**
 * Takes the full UI state plus one callback per user action and owns no business state. The caller
 * must feed each change back through state, for example draft text, sending flag, voiceState,
 * userMessage and candidate.
 */
@Composable
fun AssistantScreen(
    state: AssistantUiState,
    onDraftChange: (String) -> Unit,
    onSend: () -> Unit,
    onPrompt: (String) -> Unit,
    onOpenProfile: () -> Unit,
    onOpenImport: () -> Unit,
    onOpenReport: () -> Unit,
    onOpenBackup: () -> Unit,
    onOpenMonthlySettings: () -> Unit,
    onAttach: () -> Unit,
    onStartVoice: () -> Boolean,
    onFinishVoice: (Boolean) -> Unit,
    onDismissMessage: () -> Unit,
    onDismissCandidate: () -> Unit,
    onConfirmCandidate: (Boolean) -> Unit
) {
    // When the screen stops, any voice session is ended with true, the same flag HoldToTalkButton
    // passes on a cancel release, so recording does not continue in the background.
    LifecycleEventEffect(Lifecycle.Event.ON_STOP) {
        onFinishVoice(true)
    }

    val context = LocalContext.current
    // The permission result is ignored on purpose: nothing resumes after a grant, and the next
    // press calls onStartVoice again and picks up the new permission.
    val recordPermissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { _ -> }

    // Hide the message again after a short delay.
    LaunchedEffect(state.userMessage) {
        // The effect is keyed on the message text, so a new message restarts the 2.6 s timer.
        // Setting an equal string again keeps the key unchanged and starts no new timer, and a
        // null message does nothing.
        if (state.userMessage != null) {
            delay(2_600)
            onDismissMessage()
        }
    }

    // A chat shows its newest message: when one is added, the list scrolls to its last item, which
    // follows the three cards above the messages.
    val listState = rememberLazyListState()
    // Starts at the current size, so the first composition does not scroll. It survives
    // recomposition but not leaving composition.
    var followedMessages by remember { mutableIntStateOf(state.messages.size) }
    LaunchedEffect(state.messages.size) {
        // There are three fixed items before the messages, so the last message sits at index size
        // + 2. For example, with 4 messages the target is index 6. A shrinking list only updates
        // the counter and never scrolls.
        if (state.messages.size > followedMessages) listState.animateScrollToItem(state.messages.size + 2)
        followedMessages = state.messages.size
    }

    Column(modifier = Modifier.fillMaxSize()) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp, vertical = 14.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The date line and greeting are computed at composition time, so they only change
            // when the header recomposes, not on a timer.
            Column {
                Text(
                    text = headerDateFormat.format(Date()),
                    color = muted,
                    style = MaterialTheme.typography.labelSmall
                )
                // The greeting is picked from the hour of day: hour 5 to 11 gives the morning
                // greeting, 12 to 17 the afternoon one, and any other hour, such as 4 or 18, the
                // evening one.
                Text(
                    text = when (Calendar.getInstance().get(Calendar.HOUR_OF_DAY)) {
                        in 5..11 -> "早上好"
                        in 12..17 -> "下午好"
                        else -> "晚上好"
                    },
                    color = ink,
                    style = MaterialTheme.typography.headlineMedium
                )
            }
            // The asymmetric corner radius (6.dp bottom-left, 15.dp elsewhere) gives the avatar a
            // speech-bubble shape. A tap calls onOpenProfile.
            Surface(
                modifier = Modifier
                    .size(44.dp)
                    .clickable(onClick = onOpenProfile),
                shape = RoundedCornerShape(
                    topStart = 15.dp,
                    topEnd = 15.dp,
                    bottomEnd = 15.dp,
                    bottomStart = 6.dp
                ),
                color = forest
            ) {
                Box(contentAlignment = Alignment.Center) {
                    Icon(
                        imageVector = Icons.Outlined.ManageAccounts,
                        contentDescription = "预算设置",
                        tint = Color.White,
                        modifier = Modifier.size(22.dp)
                    )
                }
            }
        }

        // weight(1f) makes the list take all the height left between the header and the input
        // area, so the input row stays pinned at the bottom.
        LazyColumn(
            modifier = Modifier.weight(1f),
            state = listState,
            contentPadding = PaddingValues(start = 18.dp, end = 18.dp, bottom = 18.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // The banner, balance card and quick-action block are the three leading items that the
            // scroll offset of size + 2 above counts. Adding or removing an item here requires
            // changing that offset.
            item {
                LocalOnlyBanner(actionLabel = "去备份", onAction = onOpenBackup)
            }
            item { BalanceCard(state, onOpenMonthlySettings) }
            item {
                SectionHeading(
                    main = "快捷操作",
                    sub = "今天想做什么？"
                )
                // The heading, spacer and quick actions share one lazy item, so together they
                // count as a single index.
                Spacer(Modifier.height(10.dp))
                QuickActions(
                    onPrompt = onPrompt,
                    onImport = onOpenImport,
                    onReport = onOpenReport
                )
            }
            // Messages are listed without stable keys, so items are identified by position.
            items(state.messages) { message -> MessageBubble(message) }
        }

        Column(
            modifier = Modifier.padding(horizontal = 14.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                IconButton(onClick = onAttach) {
                    Icon(Icons.Outlined.Image, contentDescription = "图片记账", tint = forest)
                }
                // The field is fully controlled: it shows state.draft and only changes when
                // onDraftChange feeds a new draft back through state.
                OutlinedTextField(
                    value = state.draft,
                    onValueChange = onDraftChange,
                    modifier = Modifier.weight(1f),
                    placeholder = { Text("说一句，例如：今天午饭花了36元") },
                    maxLines = 3,
                    shape = RoundedCornerShape(18.dp)
                )
                // Sending is blocked while a send is in flight or the draft is blank or
                // whitespace-only, so onSend is never called with empty text from this button.
                IconButton(onClick = onSend, enabled = !state.sending && state.draft.isNotBlank()) {
                    Icon(Icons.AutoMirrored.Outlined.Send, contentDescription = "发送", tint = forest)
                }
            }
            // The button's returned Boolean decides whether the gesture is tracked at all. A false
            // return from onPress makes it ignore the rest of that press.
            HoldToTalkButton(
                voiceState = state.voiceState,
                onPress = {
                    // A false start with the microphone permission missing asks for it; the user
                    // then holds the button again.
                    val started = onStartVoice()
                    if (!started && ContextCompat.checkSelfPermission(
                            context,
                            Manifest.permission.RECORD_AUDIO
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        recordPermissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
                    }
                    started
                },
                onRelease = onFinishVoice
            )
        }

        // When the message becomes null, the strip animates out. During that exit the text falls
        // back to an empty string, so the fade shows a blank strip.
        AnimatedVisibility(visible = state.userMessage != null) {
            Surface(
                modifier = Modifier.fillMaxWidth(),
                color = MaterialTheme.colorScheme.errorContainer
            ) {
                Text(
                    text = state.userMessage ?: "",
                    modifier = Modifier.padding(horizontal = 20.dp, vertical = 8.dp),
                    color = MaterialTheme.colorScheme.error,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }

    }

    // The sheet stays composed while a candidate exists. Dismissing or confirming only calls back,
    // so the state owner must clear the candidate for the sheet to close.
    state.candidate?.let {
        TransactionConfirmSheet(
            candidate = it,
            confirming = state.savingCandidate,
            onDismiss = onDismissCandidate,
            onConfirm = onConfirmCandidate
        )
    }
}

/**
 * Shows the month's balance, income and expense figures from state.snapshot. A tap anywhere on the
 * card calls onOpenMonthlySettings.
 */
@Composable
private fun BalanceCard(state: AssistantUiState, onClick: () -> Unit) {
    val snapshot = state.snapshot
    // Without a monthly setting, the title names actual income. With one, it names the planned
    // figure unless actual income is higher. For example, actual 500000 cents against planned
    // 400000 picks the second title, and equal values pick the planned title. The amount shown
    // below always comes from availableIncomeCents.
    val incomeTitle = when {
        !snapshot.hasMonthlySetting -> "本月实际收入"
        snapshot.actualIncomeCents > snapshot.plannedIncomeCents -> "收入基准 · 实际较高"
        else -> "本月计划收入"
    }
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick),
        shape = cardShape,
        colors = CardDefaults.cardColors(containerColor = forestStrong)
    ) {
        // The gradient is drawn on a full-width Box inside the card, so it covers the card's solid
        // container colour.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    Brush.linearGradient(
                        listOf(forestStrong, forest, Color(0xFF287D5E))
                    )
                )
        ) {
            Column(
                modifier = Modifier.padding(22.dp),
                verticalArrangement = Arrangement.spacedBy(13.dp)
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top
                ) {
                    Text(
                        text = "本月可用结余",
                        color = Color.White.copy(alpha = 0.76f),
                        style = MaterialTheme.typography.bodySmall
                    )
                    Surface(
                        shape = CircleShape,
                        color = Color.White.copy(alpha = 0.09f),
                        contentColor = Color.White.copy(alpha = 0.84f),
                        border = BorderStroke(1.dp, Color.White.copy(alpha = 0.16f))
                    ) {
                        Icon(
                            imageVector = Icons.Outlined.AccountBalanceWallet,
                            contentDescription = "查看预算",
                            modifier = Modifier
                                .padding(7.dp)
                                .size(18.dp),
                            tint = Color.White.copy(alpha = 0.84f)
                        )
                    }
                }
                // All amounts are kept in cents and turned into text by money, so the UI never
                // does its own decimal division.
                Text(
                    "¥ ${money(snapshot.balanceCents)}",
                    color = Color.White,
                    style = MaterialTheme.typography.headlineLarge
                )
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.Top
                ) {
                    BalanceStat(
                        incomeTitle,
                        "¥ ${money(snapshot.availableIncomeCents)}",
                        Modifier.weight(1f)
                    )
                    BalanceStat("本月支出", "¥ ${money(snapshot.expenseCents)}", Modifier.weight(1f))
                }
                // Progress comes straight from snapshot.budgetProgress. The bar turns coral only
                // when a positive budget exists and expense exceeds it; without a budget it stays
                // lime whatever the expense is.
                LinearProgressIndicator(
                    progress = { snapshot.budgetProgress },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(6.dp)
                        .clip(CircleShape),
                    color = if (snapshot.budgetCents > 0 && snapshot.expenseCents > snapshot.budgetCents) {
                        coralSoft
                    } else {
                        lime
                    },
                    trackColor = Color.White.copy(alpha = 0.16f)
                )
                // The branches are checked in order, so a budget of zero or less always shows the
                // "not set" text, even when there is expense. For example, a budget of 300000 and
                // expense of 325000 shows money(25000) as the overrun. Otherwise the remaining
                // amount comes from budgetRemainingCents, not from a local subtraction.
                Text(
                    text = when {
                        snapshot.budgetCents <= 0 -> "尚未设置本月支出预算"
                        snapshot.expenseCents > snapshot.budgetCents ->
                            "本月预算已超出 ¥ ${money(snapshot.expenseCents - snapshot.budgetCents)}"
                        else -> "距离月预算还有 ¥ ${money(snapshot.budgetRemainingCents)}"
                    },
                    color = Color.White.copy(alpha = 0.70f),
                    style = MaterialTheme.typography.labelSmall
                )
            }
        }
    }
}

/**
 * Shows a muted label over a white value. The caller passes the weight modifier, so two stats
 * split the row evenly.
 */
@Composable
private fun BalanceStat(label: String, value: String, modifier: Modifier) {
    Column(modifier = modifier, verticalArrangement = Arrangement.spacedBy(3.dp)) {
        Text(label, color = Color.White.copy(alpha = 0.64f), style = MaterialTheme.typography.labelSmall)
        Text(value, color = Color.White, style = MaterialTheme.typography.titleSmall)
    }
}

/**
 * Lays out four shortcuts in two rows. The first row sends fixed example sentences through
 * onPrompt, as if the user had typed them. The second row only navigates, to import and to the
 * report.
 */
@Composable
private fun QuickActions(
    onPrompt: (String) -> Unit,
    onImport: () -> Unit,
    onReport: () -> Unit
) {
    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
            QuickAction(
                title = "记一笔",
                subtitle = "一句话记账",
                icon = Icons.Outlined.Add,
                backgroundColor = forestSoft,
                tint = forest,
                modifier = Modifier.weight(1f),
                onClick = { onPrompt("今天午饭花了 36 元") }
            )
            QuickAction(
                title = "问消费",
                subtitle = "分析",
                icon = Icons.Outlined.AutoAwesome,
                backgroundColor = warmYellowSoft,
                tint = Color(0xFF9A6A00),
                modifier = Modifier.weight(1f),
                onClick = { onPrompt("我本月餐饮超了多少？") }
            )
        }
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
            QuickAction(
                title = "导账单",
                subtitle = "支付宝 / 微信",
                icon = Icons.Outlined.UploadFile,
                backgroundColor = skyBlueSoft,
                tint = Color(0xFF286AA6),
                modifier = Modifier.weight(1f),
                onClick = onImport
            )
            QuickAction(
                title = "做月报",
                subtitle = "复盘这个月",
                icon = Icons.Outlined.BarChart,
                backgroundColor = coralSoft,
                tint = Color(0xFFA14932),
                modifier = Modifier.weight(1f),
                onClick = onReport
            )
        }
    }
}

/**
 * Builds one shortcut tile. The caller-supplied modifier comes first and clickable is chained
 * after it, so the weight set by the caller still applies. The icon has no content description
 * because the title text labels the tile.
 */
@Composable
private fun QuickAction(
    title: String,
    subtitle: String,
    icon: ImageVector,
    backgroundColor: Color,
    tint: Color,
    modifier: Modifier,
    onClick: () -> Unit
) {
    Surface(
        modifier = modifier.clickable(onClick = onClick),
        shape = smallCardShape,
        color = card
    ) {
        Row(
            modifier = Modifier.padding(12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            Box(
                modifier = Modifier
                    .size(38.dp)
                    .background(backgroundColor, RoundedCornerShape(12.dp)),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    imageVector = icon,
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = tint
                )
            }
            Column {
                Text(title, style = MaterialTheme.typography.titleSmall)
                Text(subtitle, color = muted, style = MaterialTheme.typography.labelSmall)
            }
        }
    }
}

/**
 * Places user messages at the end in the forest colour and all other roles at the start on the
 * card colour, each capped at 300.dp wide.
 */
@Composable
private fun MessageBubble(message: AssistantMessage) {
    val fromUser = message.role == MessageRole.USER
    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = if (fromUser) Alignment.CenterEnd else Alignment.CenterStart
    ) {
        Surface(
            modifier = Modifier.widthIn(max = 300.dp),
            shape = smallCardShape,
            color = if (fromUser) forest else card
        ) {
            Column(
                modifier = Modifier.padding(horizontal = 14.dp, vertical = 10.dp),
                verticalArrangement = Arrangement.spacedBy(4.dp)
            ) {
                Text(
                    message.content,
                    color = if (fromUser) Color.White else ink,
                    style = MaterialTheme.typography.bodyMedium
                )
                // The evidence line appears only when the message carries non-blank evidence, so
                // null and whitespace-only values take no space.
                if (!message.evidence.isNullOrBlank()) {
                    Text(message.evidence, color = muted, style = MaterialTheme.typography.labelSmall)
                }
            }
        }
    }
}

/**
 * Hold to record, release to send, drag up past the threshold and release to cancel. onPress
 * returns whether recording started; if not, the gesture is ignored until the next press.
 */
@Composable
private fun HoldToTalkButton(
    voiceState: VoiceRecognitionState,
    onPress: () -> Boolean,
    onRelease: (Boolean) -> Unit
) {
    // Tracks the finger only, separate from voiceState, which reflects the recognizer. The label
    // and colour combine both.
    var pressState by remember { mutableStateOf(VoicePressUiState.Idle) }
    // The gesture loop outlives recompositions, so it reads the latest callbacks through these.
    val currentOnPress by rememberUpdatedState(onPress)
    val currentOnRelease by rememberUpdatedState(onRelease)
    // The 80.dp threshold is converted to pixels for the current density. For example, at a
    // density of 2.0 it becomes 160 px of upward drag.
    val cancelThreshold = with(LocalDensity.current) { 80.dp.toPx() }
    // Priority runs from top to bottom: cancelling wins, then live partial text while recording
    // (blank partials fall back to the hint), then the plain recording hint, then a recognizing
    // status once released, and the idle prompt last.
    val label = when {
        pressState == VoicePressUiState.Canceling -> "松开取消"
        pressState == VoicePressUiState.Recording && voiceState is VoiceRecognitionState.Partial ->
            voiceState.text.ifBlank { "松开发送，上滑取消" }
        pressState == VoicePressUiState.Recording -> "松开发送，上滑取消"
        voiceState is VoiceRecognitionState.Recognizing -> "识别中…"
        else -> "按住说话"
    }
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .pointerInput(cancelThreshold) {
                awaitEachGesture {
                    val down = awaitFirstDown()
                    // If recording did not start, this gesture ends here. awaitEachGesture then
                    // waits for all pointers to lift before accepting the next press.
                    if (!currentOnPress()) return@awaitEachGesture
                    pressState = VoicePressUiState.Recording
                    while (true) {
                        // Only the pointer that started the press is followed. Its disappearance
                        // or lift ends the loop, and other fingers are ignored.
                        val change = awaitPointerEvent().changes.firstOrNull { it.id == down.id } ?: break
                        if (!change.pressed) break
                        // The state is recomputed from the total offset since the first touch on
                        // every event. Dragging back below the threshold therefore returns from
                        // cancelling to recording before release.
                        pressState = voicePressStateForDrag(change.position.y - down.position.y, cancelThreshold)
                        // Consuming each move stops parent scroll containers from acting on the
                        // drag while the button is held.
                        change.consume()
                    }
                    // The cancel flag is taken from the last drag state, then the button resets to
                    // idle for the next gesture.
                    currentOnRelease(pressState == VoicePressUiState.Canceling)
                    pressState = VoicePressUiState.Idle
                }
            },
        shape = RoundedCornerShape(18.dp),
        color = if (pressState == VoicePressUiState.Canceling) coralSoft else forestSoft
    ) {
        Text(
            label,
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 12.dp),
            color = forest,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.titleSmall
        )
    }
}

/**
 * Summarises the month's recorded expense. Any expense above zero switches every text to its
 * with-data variant; zero or less shows the waiting texts.
 */
@Composable
private fun InsightCard(state: AssistantUiState) {
    val hasData = state.snapshot.expenseCents > 0
    Card(
        shape = smallCardShape,
        colors = CardDefaults.cardColors(containerColor = card)
    ) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(9.dp)
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                Surface(shape = CircleShape, color = forestSoft) {
                    Icon(
                        imageVector = Icons.Outlined.Bookmark,
                        contentDescription = null,
                        modifier = Modifier.padding(8.dp).size(18.dp),
                        tint = forest
                    )
                }
                Text(
                    if (hasData) "基于本地账本" else "等待数据",
                    color = forest,
                    style = MaterialTheme.typography.labelSmall
                )
            }
            Text(
                if (hasData) "本月已记录支出 ¥ ${money(state.snapshot.expenseCents)}" else "还没有可分析的支出",
                style = MaterialTheme.typography.titleMedium
            )
            Text(
                if (hasData) {
                    "继续记录或导入账单后，我会基于真实交易给出分类、异常和预算建议。"
                } else {
                    "记下第一笔账或导入官方账单后，这里会生成基于真实数据的洞察。"
                },
                color = muted,
                style = MaterialTheme.typography.bodyMedium
            )
            Text(
                "不会使用演示数据生成结论",
                color = muted,
                style = MaterialTheme.typography.labelSmall
            )
        }
    }
}

/**
 * Negative y means upward movement, and the boundary counts as a cancel. With a 160 px threshold,
 * an offset of -160 or -200 gives Canceling, while -159 or any downward offset such as +40 gives
 * Recording.
 */
fun voicePressStateForDrag(
    dragOffsetY: Float,
    cancelThreshold: Float
): VoicePressUiState =
    if (dragOffsetY <= -cancelThreshold) VoicePressUiState.Canceling else VoicePressUiState.Recording

/**
 * Shows a parsed transaction for review. Confirming passes the checkbox value to onConfirm. While
 * confirming is true, both buttons are disabled and outside dismissals are ignored.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun TransactionConfirmSheet(
    candidate: TransactionCandidate,
    confirming: Boolean,
    onDismiss: () -> Unit,
    onConfirm: (Boolean) -> Unit
) {
    // Whether to remember the category habit. It defaults to true and resets each time the sheet
    // enters composition.
    var rememberHabit by remember { mutableStateOf(true) }
    // Any type other than INCOME is shown as an expense, with a minus sign and the ink colour.
    val isIncome = candidate.type == TransactionType.INCOME
    // The dismiss request is dropped while saving, so swiping or tapping outside cannot close the
    // sheet halfway through a save.
    ModalBottomSheet(
        onDismissRequest = { if (!confirming) onDismiss() },
        containerColor = card
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 22.dp)
                .padding(bottom = 26.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            Surface(shape = CircleShape, color = forestSoft) {
                Icon(
                    imageVector = Icons.Outlined.AutoAwesome,
                    contentDescription = null,
                    modifier = Modifier.padding(8.dp).size(18.dp),
                    tint = forest
                )
            }
            Text("确认这笔账", style = MaterialTheme.typography.headlineSmall)
            Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
                Text(
                    if (isIncome) "收入" else "支出",
                    color = muted,
                    style = MaterialTheme.typography.labelMedium
                )
                Text(
                    "${if (isIncome) "+" else "-"}¥ ${money(candidate.amountCents)}",
                    color = if (isIncome) forest else ink,
                    style = MaterialTheme.typography.headlineLarge
                )
                // The confidence value is printed as is, followed by a percent sign, so the
                // candidate must already hold it on a 0 to 100 scale for the text to read as a
                // percentage.
                Text(
                    "置信度 ${candidate.confidence}%",
                    color = forest,
                    style = MaterialTheme.typography.labelSmall
                )
            }
            ParsedField("分类", "${candidate.category} · ${candidate.subcategory}")
            // Time and ledger are fixed text, not values read from the candidate.
            ParsedField("时间", "今天 · 刚刚")
            ParsedField("账本", "个人账本")
            ParsedField("备注", candidate.note)
            // The whole row toggles the habit flag, and the checkbox also sets it directly. Both
            // write the same state, so tapping either keeps them in step.
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { rememberHabit = !rememberHabit },
                shape = RoundedCornerShape(14.dp),
                color = forestSoft
            ) {
                Row(
                    modifier = Modifier.padding(14.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Checkbox(checked = rememberHabit, onCheckedChange = { rememberHabit = it })
                    Column {
                        Text("记住这个分类习惯", style = MaterialTheme.typography.titleSmall)
                        Text("只作用于个人账本，可随时删除", color = muted, style = MaterialTheme.typography.labelSmall)
                    }
                }
            }
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
                TextButton(
                    onClick = onDismiss,
                    modifier = Modifier.weight(1f),
                    enabled = !confirming
                ) { Text("再看看") }
                // The button reads rememberHabit when it is clicked, so the latest checkbox value
                // is sent.
                Button(
                    onClick = { onConfirm(rememberHabit) },
                    modifier = Modifier.weight(1f),
                    enabled = !confirming
                ) {
                    Text(if (confirming) "保存中…" else "确认记账")
                }
            }
            Text(
                "确认后只写入本地数据库",
                modifier = Modifier.fillMaxWidth(),
                color = muted,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.labelSmall
            )
        }
    }
}

/**
 * Puts the label on the left in muted colour and the value on the right. SpaceBetween pushes them
 * apart across the full width.
 */
@Composable
private fun ParsedField(label: String, value: String) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top
    ) {
        Text(label, color = muted, style = MaterialTheme.typography.bodyMedium)
        Text(value, style = MaterialTheme.typography.titleSmall)
    }
}
