/*
 * The start command's runner (build/start.sh): the app as Android starts it, on the phone stand-in,
 * with the backend stand-in behind it; nothing is granted. Prints the screen, then reads commands
 * from standard input, one a line, and prints the screen after each:
 *   tap TEXT | type TEXT | type LABEL=TEXT | hold TEXT MS [SENTENCE] [cancel] | allow | deny |
 *   pick PATH | save PATH | back | wait MS | restart | screen | quit
 * Its name keeps it out of Surefire's test patterns: Surefire owns its forks' standard input.
 */
package com.milavio.jizhang.stubs.device

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import com.milavio.jizhang.MainActivity
import com.milavio.jizhang.stubs.backend.BackendStandIn
import java.io.FileDescriptor
import java.io.FileOutputStream
import java.io.PrintStream
import kotlin.system.exitProcess
import org.junit.Rule
import org.junit.Test
import org.junit.internal.TextListener
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// Taller than Robolectric's default 320 x 470 dp screen, so that a bottom sheet shows whole.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w320dp-h800dp")
class PhoneSession {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun session() {
        // The screens go to the process's standard output; main sends everything else to stderr.
        val out = PrintStream(FileOutputStream(FileDescriptor.out), true, Charsets.UTF_8)
        BackendStandIn().use { backend ->
            System.setProperty("milavio.backend.host", backend.start())
            val phone = Phone(compose, ActivityScenario.launch(MainActivity::class.java))
            out.println(phone.screen())
            val input = System.`in`.bufferedReader()
            while (true) {
                val line = input.readLine()?.trim() ?: break
                if (line.isEmpty()) continue
                val command = line.substringBefore(' ')
                val argument = line.substringAfter(' ', "").trim()
                if (command == "quit") break
                out.println("> $line")
                try {
                    phone.pass(0)
                    run(phone, command, argument)
                    // A moment for animations and background work to settle, as a user looks up.
                    phone.pass(300)
                    out.println(phone.screen())
                } catch (e: Throwable) {
                    out.println("error: ${e.message?.lineSequence()?.first() ?: e}")
                    runCatching { out.println(phone.screen()) }
                }
            }
        }
    }

    private fun run(phone: Phone, command: String, argument: String) {
        val words = argument.split(Regex("\\s+"))
        when (command) {
            "tap" -> phone.tap(argument)
            "type" -> phone.type(argument)
            "hold" -> {
                val cancel = words.size > 2 && words.last() == "cancel"
                val sentence = words.drop(2).dropLast(if (cancel) 1 else 0).joinToString(" ").ifEmpty { null }
                phone.hold(words[0], words.getOrNull(1)?.toLongOrNull() ?: error("hold TEXT MS [SENTENCE] [cancel]"), sentence, cancel)
            }
            "allow" -> phone.answerPermission(true)
            "deny" -> phone.answerPermission(false)
            "pick" -> phone.pick(argument)
            "save" -> phone.save(argument)
            "back" -> phone.back()
            "wait" -> phone.pass(argument.toLongOrNull() ?: error("wait MS"))
            "restart" -> phone.restart()
            "screen" -> Unit
            else -> error("unknown command: $command")
        }
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            System.setOut(System.err)
            val junit = JUnitCore()
            junit.addListener(TextListener(System.err))
            exitProcess(if (junit.run(PhoneSession::class.java).wasSuccessful()) 0 else 1)
        }
    }
}
