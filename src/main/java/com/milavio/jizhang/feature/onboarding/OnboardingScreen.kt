/*
 * Runs a two-page onboarding flow: the first page toggles AI assistance and the second picks a
 * Persona, and both choices live as saveable state in OnboardingScreen. Each page gets its choice
 * as a value plus a callback. The skip button, the pager, the page dots and the bottom button all
 * read pagerState.currentPage, so they stay in step whether the user swipes or taps. The bottom
 * button moves to the next page while on the first page, and on the last page it passes both
 * choices to onFinish. Skip also calls onFinish, so skipping at once finishes with the defaults:
 * AI on and LIGHT.
 */
package com.milavio.jizhang.feature.onboarding

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.MenuBook
import androidx.compose.material.icons.outlined.AutoAwesome
import androidx.compose.material.icons.outlined.BarChart
import androidx.compose.material.icons.outlined.Groups
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.material.icons.outlined.Savings
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.milavio.jizhang.core.model.Persona
import com.milavio.jizhang.ui.theme.coral
import com.milavio.jizhang.ui.theme.coralSoft
import com.milavio.jizhang.ui.theme.forest
import com.milavio.jizhang.ui.theme.forestSoft
import com.milavio.jizhang.ui.theme.lime
import com.milavio.jizhang.ui.theme.muted
import com.milavio.jizhang.ui.theme.skyBlue
import com.milavio.jizhang.ui.theme.skyBlueSoft
import com.milavio.jizhang.ui.theme.warmYellow
import com.milavio.jizhang.ui.theme.warmYellowSoft
import kotlinx.coroutines.launch

/**
 * Shared by the pager and the indicator dots, but the checks `currentPage < 1` and `currentPage ==
 * 1` below assume exactly two pages, so a different count needs those checks changed too.
 */
private const val ONBOARDING_PAGE_COUNT = 2

@Composable
fun OnboardingScreen(
    onFinish: (Boolean, Persona) -> Unit,
) {
    // rememberSaveable keeps both choices across configuration changes such as rotation; AI starts
    // switched on.
    var aiEnabled by rememberSaveable { mutableStateOf(true) }
    // LIGHT is what onFinish receives if the user never opens the second page.
    var persona by rememberSaveable { mutableStateOf(Persona.LIGHT) }
    val pagerState = rememberPagerState(
        initialPage = 0,
        pageCount = { ONBOARDING_PAGE_COUNT },
    )
    // The click handler is not a coroutine, so this composition-bound scope runs the suspending
    // page animation; leaving the composition cancels it.
    val pageScope = rememberCoroutineScope()

    Column(
        modifier = Modifier
            .fillMaxSize()
            .statusBarsPadding()
            .padding(horizontal = 22.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                BrandMark()
                Text(
                    text = "硕硕记账",
                    style = MaterialTheme.typography.titleMedium,
                )
            }
            // Skip shows only on page 0, because on the last page the main button already
            // finishes.
            if (pagerState.currentPage < 1) {
                TextButton(onClick = { onFinish(aiEnabled, persona) }) { Text("跳过") }
            }
        }
        // weight(1f) gives the pager all vertical space left between the header and the dots and
        // button, and widthIn caps its width on wide screens; the test tag lets UI tests find it.
        HorizontalPager(
            state = pagerState,
            modifier = Modifier
                .weight(1f)
                .widthIn(max = 620.dp)
                .testTag("onboarding_pager"),
        ) { page ->
            if (page == 0) {
                // Page 0 gets the AI toggle; the lambda writes straight into the screen's
                // aiEnabled state.
                AiBoundaryStep(
                    enabled = aiEnabled,
                    onEnabledChange = { aiEnabled = it },
                )
            } else {
                // Every other page index, which with two pages means only page 1, shows the
                // persona picker.
                PersonaStep(persona, { persona = it })
            }
        }
        // Page indicator: the dot of the current page is drawn wider
        Row(
            horizontalArrangement = Arrangement.spacedBy(7.dp),
            modifier = Modifier.padding(bottom = 18.dp),
        ) {
            // For index `it`, the current page gets a 22×7 dp box and the others 7×7 dp;
            // CircleShape clipping turns the wide box into a pill and the square into a dot.
            repeat(ONBOARDING_PAGE_COUNT) {
                Box(
                    Modifier
                        .size(if (it == pagerState.currentPage) 22.dp else 7.dp, 7.dp)
                        .clip(CircleShape)
                        .background(if (it == pagerState.currentPage) forest else forestSoft),
                )
            }
        }
        Button(
            onClick = {
                if (pagerState.currentPage < 1) {
                    // From page 0 this animates to page 1, which then flips the skip button, the
                    // dots and the button label.
                    pageScope.launch { pagerState.animateScrollToPage(pagerState.currentPage + 1) }
                } else {
                    // On page 1 the button hands the current toggle and persona back, the same
                    // values skip would send.
                    onFinish(aiEnabled, persona)
                }
            },
            modifier = Modifier
                .widthIn(max = 520.dp)
                .fillMaxWidth()
                .height(56.dp)
                .padding(bottom = 4.dp),
            shape = RoundedCornerShape(18.dp),
            colors = ButtonDefaults.buttonColors(containerColor = forest),
        ) {
            // The label reads the same currentPage as the dots, so both change together.
            Text(if (pagerState.currentPage == 1) "开始记账" else "继续")
        }
        Spacer(Modifier.height(16.dp))
    }
}

/**
 * Stateless page: the switch shows `enabled` and reports taps through onEnabledChange, leaving the
 * value to the caller. Above the text sits a 290 dp decorative illustration built by stacking
 * shapes and two sample cards in a Box.
 */
@Composable
private fun AiBoundaryStep(enabled: Boolean, onEnabledChange: (Boolean) -> Unit) {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box(
            Modifier
                .fillMaxWidth()
                .height(290.dp),
            contentAlignment = Alignment.Center,
        ) {
            // Box draws children in order, so this 210 dp circle sits behind the 105 dp forest
            // circle and the cards drawn after it.
            Box(Modifier.size(210.dp).background(warmYellowSoft, CircleShape))
            Box(
                Modifier.size(105.dp).background(forest, CircleShape),
                contentAlignment = Alignment.Center,
            ) {
                Icon(Icons.Outlined.AutoAwesome, null, Modifier.size(50.dp), tint = Color.White)
            }
            // Pinned to the top-start corner of the illustration with extra top padding; the card
            // at bottom-end mirrors it. Both show fixed sample text.
            Surface(
                modifier = Modifier.align(Alignment.TopStart).padding(top = 35.dp),
                shape = RoundedCornerShape(16.dp),
                shadowElevation = 8.dp,
            ) { Text("新橘子奶茶\n¥18  餐饮", modifier = Modifier.padding(12.dp), style = MaterialTheme.typography.bodySmall) }
            Surface(
                modifier = Modifier.align(Alignment.BottomEnd).padding(bottom = 30.dp),
                shape = RoundedCornerShape(16.dp),
                shadowElevation = 8.dp,
            ) { Text("5 笔记录\n¥0 外发", modifier = Modifier.padding(12.dp), style = MaterialTheme.typography.bodySmall) }
        }
        Eyebrow("AI WITH BOUNDARIES")
        Text("AI 会理解，\n边界也说清楚", textAlign = TextAlign.Center, style = MaterialTheme.typography.headlineLarge)
        Spacer(Modifier.height(10.dp))
        Text(
            "启用后，当前任务的必要内容会临时发送给千问处理；启用 AI 不等于开启登录或账本同步。",
            color = muted,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyMedium,
        )
        Spacer(Modifier.height(18.dp))
        Surface(shape = RoundedCornerShape(17.dp), color = Color.White) {
            Row(Modifier.fillMaxWidth().padding(15.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.SpaceBetween) {
                Column {
                    Text("启用 AI 助手", style = MaterialTheme.typography.titleSmall)
                    Text("之后可在“我的”中随时关闭", color = muted, style = MaterialTheme.typography.labelSmall)
                }
                // The switch does not flip by itself; it moves only after the caller updates
                // aiEnabled from this callback.
                Switch(enabled, onEnabledChange)
            }
        }
    }
}

/**
 * Lays out the four personas as a 2×2 grid of cards. Each card decides its own highlight by
 * comparing itself with `selected`, and every card reports taps through the same onSelect.
 */
@Composable
private fun PersonaStep(selected: Persona, onSelect: (Persona) -> Unit) {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
    ) {
        Eyebrow("PERSONALIZE")
        Text("你现在最想\n解决什么？", style = MaterialTheme.typography.headlineLarge)
        Spacer(Modifier.height(8.dp))
        Text("只用来初始化分类、预算和提醒，可随时调整。", color = muted, style = MaterialTheme.typography.bodyMedium)
        Spacer(Modifier.height(24.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
            // weight(1f) on both cards splits the row width equally, so all four cards share one
            // width.
            PersonaCard(Persona.LIGHT, Icons.AutoMirrored.Outlined.MenuBook, forestSoft, forest, selected, onSelect, Modifier.weight(1f))
            PersonaCard(Persona.CONTROL, Icons.Outlined.BarChart, warmYellowSoft, warmYellow, selected, onSelect, Modifier.weight(1f))
        }
        Spacer(Modifier.height(12.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
            PersonaCard(Persona.SAVING, Icons.Outlined.Savings, skyBlueSoft, skyBlue, selected, onSelect, Modifier.weight(1f))
            PersonaCard(Persona.FAMILY, Icons.Outlined.Groups, coralSoft, coral, selected, onSelect, Modifier.weight(1f))
        }
        Spacer(Modifier.height(18.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(7.dp), verticalAlignment = Alignment.CenterVertically) {
            Icon(Icons.Outlined.Lock, null, Modifier.size(15.dp), tint = muted)
            Text("画像仅用于初始化，可随时调整", color = muted, style = MaterialTheme.typography.labelSmall)
        }
    }
}

/**
 * The whole 150 dp card is clickable and sends its own persona to onSelect; tapping the card
 * already chosen sends the same value again. A card whose persona equals `selected` gets the
 * forest-soft fill and a 2 dp forest border, and the others stay white with no border. Title and
 * subtitle come from the Persona itself.
 */
@Composable
private fun PersonaCard(
    persona: Persona,
    icon: ImageVector,
    iconBackground: Color,
    iconTint: Color,
    selected: Persona,
    onSelect: (Persona) -> Unit,
    modifier: Modifier,
) {
    Surface(
        modifier = modifier
            .height(150.dp)
            .clickable { onSelect(persona) },
        shape = RoundedCornerShape(20.dp),
        color = if (selected == persona) forestSoft else Color.White,
        border = if (selected == persona) BorderStroke(2.dp, forest) else null,
    ) {
        Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(7.dp)) {
            Box(Modifier.size(42.dp).background(iconBackground, RoundedCornerShape(13.dp)), contentAlignment = Alignment.Center) {
                Icon(icon, null, Modifier.size(22.dp), tint = iconTint)
            }
            Text(persona.title, style = MaterialTheme.typography.titleSmall)
            Text(persona.subtitle, color = muted, style = MaterialTheme.typography.labelSmall)
        }
    }
}

/**
 * A 36 dp forest tile whose bottom-start corner is 4 dp while the others are 12 dp, with a white
 * centred character and an 11 dp lime dot pinned top-end over it, since Box stacks its children.
 */
@Composable private fun BrandMark() {
    Box(
        modifier = Modifier
            .size(36.dp)
            .background(
                forest,
                RoundedCornerShape(12.dp, 12.dp, 12.dp, 4.dp),
            ),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = "硕",
            color = Color.White,
            fontWeight = FontWeight.Bold,
        )
        Box(
            modifier = Modifier
                .align(Alignment.TopEnd)
                .size(11.dp)
                .background(lime, CircleShape),
        )
    }
}

/**
 * Emits a bold label and an 8 dp spacer as two separate children of whatever layout calls it: in a
 * Column they stack, but in a Row they would sit side by side.
 */
@Composable private fun Eyebrow(text: String) {
    Text(
        text = text,
        color = forest,
        style = MaterialTheme.typography.labelSmall,
        fontWeight = FontWeight.Bold,
    )
    Spacer(Modifier.height(8.dp))
}
