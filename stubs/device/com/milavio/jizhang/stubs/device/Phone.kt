/*
 * Stand-in for the phone the app runs on, under Robolectric: its screen (the Compose semantics of
 * every window, toasts and the intents the app sends out), touch, the microphone (Microphone) and
 * the system's permission prompt and document pickers, over Compose's test APIs and Robolectric's
 * shadows. Time passes for real while a finger is held down or the user waits.
 */
package com.milavio.jizhang.stubs.device

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isFocused
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import com.milavio.jizhang.MainActivity
import java.io.File
import java.io.FileOutputStream
import java.time.Duration
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

class Phone(private val compose: ComposeTestRule, private var scenario: ActivityScenario<MainActivity>) {
    private var toastsSeen = ShadowToast.shownToastCount()
    private var permissionAnswered: ShadowActivity.PermissionsRequest? = null
    private var clock = System.currentTimeMillis()

    private val activity: MainActivity
        get() {
            lateinit var current: MainActivity
            scenario.onActivity { current = it }
            return current
        }

    /** Once the activity is finishing or gone, the app is closed until [restart]. */
    private val closed get() = scenario.state == Lifecycle.State.DESTROYED || activity.isFinishing

    /**
     * The windows' texts, descriptions and tags in order, with the states of switches, checkboxes
     * and selectable items, or "app closed"; then the toast and the intents sent since last asked.
     */
    fun screen(): String = buildString {
        pass(0)
        if (closed) appendLine("app closed")
        else windows(unmerged = true).forEachIndexed { index, window ->
            if (index > 0) appendLine("--- window ${index + 1}")
            print(window, 0)
        }
        if (ShadowToast.shownToastCount() > toastsSeen) appendLine("toast: ${ShadowToast.getTextOfLatestToast()}")
        toastsSeen = ShadowToast.shownToastCount()
        val intents = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }.toList()
        intents.asReversed().forEach { appendLine("intent: ${it.action} ${it.data}") }
    }.trimEnd()

    /**
     * Clicks the first node showing or described by [text], in the topmost window that has one; a
     * label with no click action of its own stands for the switch, checkbox or button beside it in
     * its card's row, and with none there the touch lands on the label itself.
     */
    fun tap(text: String) {
        val label = find(text)
        runCatching { label.performScrollTo() }
        // A sheet that shows only part of itself is pulled up first, as a finger would.
        if (!shown(label)) first(SemanticsMatcher.keyIsDefined(SemanticsActions.Expand))?.performSemanticsAction(SemanticsActions.Expand)
        val target = label.fetchSemanticsNode().let { if (SemanticsActions.OnClick in it.config) it else control(it) ?: it }
        val node = interaction(target)
        // The touch lands on whatever is drawn over the node's centre, as on the phone.
        val window = flatten(generateSequence(target) { it.parent }.last())
        val cover = window.drop(window.indexOfFirst { it.id == target.id } + flatten(target).size)
            .firstOrNull { it.boundsInRoot.contains(target.boundsInRoot.center) }
        check(cover == null) { "\"$text\" is under \"${flatten(cover!!).flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty() }.joinToString()}\"" }
        node.performClick()
    }

    /** Types into the field labelled LABEL for "LABEL=TEXT", else into the focused field or the only one. */
    fun type(text: String) {
        val label = text.substringBefore('=', "")
        val labelled = if (label.isEmpty()) null else first(hasSetTextAction() and hasText(label, substring = true))
        val field = labelled ?: first(hasSetTextAction() and isFocused())
            ?: topmost(hasSetTextAction()).singleOrNull()?.let(::interaction)
            ?: error("no single text field: use type LABEL=TEXT")
        field.performTextReplacement(if (labelled != null) text.substringAfter('=') else text)
    }

    /** The microphone hears [sentence] while a finger holds [text] for [ms]; [cancel] drags up before release. */
    fun hold(text: String, ms: Long, sentence: String?, cancel: Boolean) {
        Microphone.hear(sentence)
        val node = find(text)
        node.performTouchInput { down(center) }
        pass(ms)
        if (cancel) node.performTouchInput { moveBy(Offset(0f, -120.dp.toPx())) }
        node.performTouchInput { up() }
        compose.waitForIdle()
    }

    /** Answers the app's pending permission request. */
    fun answerPermission(allow: Boolean) {
        val current = activity
        val request = shadowOf(current).lastRequestedPermission
        check(request != null && request !== permissionAnswered) { "no permission request pending" }
        permissionAnswered = request
        if (allow) shadowOf(current.application).grantPermissions(*request.requestedPermissions)
        val result = if (allow) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        val data = Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", IntArray(request.requestedPermissions.size) { result })
        // Delivered as the system delivers it, which also ends the request so that the app may ask again.
        ReflectionHelpers.callInstanceMethod<Unit>(
            current, "dispatchRequestPermissionsResult",
            ClassParameter.from(Int::class.javaPrimitiveType, request.requestCode), ClassParameter.from(Intent::class.java, data)
        )
        compose.waitForIdle()
    }

    /** Answers the pending open-document picker with the file at [path]. */
    fun pick(path: String) = answerPicker(Intent.ACTION_OPEN_DOCUMENT, path)

    /** Answers the pending create-document picker with the file at [path], which the app then writes. */
    fun save(path: String) = answerPicker(Intent.ACTION_CREATE_DOCUMENT, path)

    /** Back goes to the dialog or sheet on top, else to the activity. */
    fun back() {
        val dialog = ShadowDialog.getLatestDialog()
        if (dialog?.isShowing == true) dialog.onBackPressed() else activity.onBackPressedDispatcher.onBackPressed()
        compose.waitForIdle()
    }

    /** Lets [ms] of real time pass; the app's clocks catch up with the time passed since they last moved. */
    fun pass(ms: Long) {
        val end = System.currentTimeMillis() + ms
        do {
            Thread.sleep((end - System.currentTimeMillis()).coerceIn(0L, 50L))
            val now = System.currentTimeMillis()
            compose.mainClock.advanceTimeBy(now - clock)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - clock))
            clock = now
        } while (now < end)
        compose.waitForIdle()
    }

    /** Closes the app, if still open, and launches it again; its files and preferences stay. */
    fun restart() {
        scenario.close()
        scenario = ActivityScenario.launch(MainActivity::class.java)
        compose.waitForIdle()
    }

    /** Waits up to 5 s for the picker to open, as a user would. */
    private fun answerPicker(action: String, path: String) {
        val current = activity
        val deadline = System.currentTimeMillis() + 5_000
        while (shadowOf(current).peekNextStartedActivityForResult() == null && System.currentTimeMillis() < deadline) pass(50)
        val pending = shadowOf(current).nextStartedActivityForResult
        check(pending?.intent?.action == action) { "no $action picker pending" }
        val uri = Uri.fromFile(File(path))
        // Robolectric opens a file uri for writing through a file descriptor that JDK 17 keeps closed.
        if (action == Intent.ACTION_CREATE_DOCUMENT) shadowOf(current.contentResolver).registerOutputStream(uri, FileOutputStream(path))
        shadowOf(current).receiveResult(pending.intent, Activity.RESULT_OK, Intent().setData(uri))
        compose.waitForIdle()
    }

    private fun StringBuilder.print(node: SemanticsNode, depth: Int, disabled: Boolean = false) {
        if (!node.layoutInfo.isPlaced) return
        val config = node.config
        val off = disabled || SemanticsProperties.Disabled in config
        val shown = config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + listOfNotNull(
            config.getOrNull(SemanticsProperties.EditableText)?.let { "[$it]" },
            config.getOrNull(SemanticsProperties.ContentDescription)?.joinToString(prefix = "(", postfix = ")"),
            config.getOrNull(SemanticsProperties.TestTag)?.let { "#$it" },
            config.getOrNull(SemanticsProperties.ToggleableState)?.let { "(${it.name.lowercase()})" },
            "(selected)".takeIf { config.getOrNull(SemanticsProperties.Selected) == true },
        )
        if (shown.isNotEmpty()) appendLine("  ".repeat(depth) + shown.joinToString(" ") + if (off) " (disabled)" else "")
        node.children.forEach { print(it, if (shown.isEmpty()) depth else depth + 1, off) }
    }

    private fun shown(node: SemanticsNodeInteraction) = node.fetchSemanticsNode().let {
        it.boundsInWindow.contains(it.positionInWindow + Offset(it.size.width / 2f, it.size.height / 2f))
    }

    private fun windows(unmerged: Boolean) =
        compose.onAllNodes(isRoot(), unmerged).fetchSemanticsNodes(atLeastOneRootRequired = false)

    private fun flatten(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap(::flatten)

    /** The switch, checkbox or button in the node around [node], its card, level with it in its row. */
    private fun control(node: SemanticsNode): SemanticsNode? = node.parent?.let(::flatten)?.firstOrNull {
        it.config.getOrNull(SemanticsProperties.Role) in setOf(Role.Switch, Role.Checkbox, Role.Button) &&
            it.boundsInRoot.top < node.boundsInRoot.bottom && node.boundsInRoot.top < it.boundsInRoot.bottom
    }

    /** The nodes matching [matcher] in the topmost window that has any. */
    private fun topmost(matcher: SemanticsMatcher): List<SemanticsNode> =
        windows(unmerged = false).asReversed().map { window -> flatten(window).filter(matcher::matches) }
            .firstOrNull { it.isNotEmpty() }.orEmpty()

    private fun first(matcher: SemanticsMatcher) = topmost(matcher).firstOrNull()?.let(::interaction)

    private fun interaction(node: SemanticsNode) = compose.onNode(SemanticsMatcher("node ${node.id}") { it.id == node.id })

    /**
     * Exact text, on screen or scrolled into view in a list, before substring; within each, in the
     * topmost window with a match, clickable nodes before others.
     */
    private fun find(text: String): SemanticsNodeInteraction {
        val exact = hasText(text) or hasContentDescription(text)
        val part = hasText(text, substring = true) or hasContentDescription(text, substring = true)
        for (match in listOf(exact, part)) {
            fun found() = windows(unmerged = false).asReversed().firstNotNullOfOrNull { window ->
                val nodes = flatten(window)
                listOf(match and hasClickAction(), match).firstNotNullOfOrNull { matcher -> nodes.firstOrNull(matcher::matches) }
            }?.let(::interaction)
            found()?.let { return it }
            for (list in topmost(hasScrollToNodeAction())) {
                if (runCatching { interaction(list).performScrollToNode(match) }.isSuccess) found()?.let { return it }
            }
        }
        error("nothing on screen shows \"$text\"")
    }
}
