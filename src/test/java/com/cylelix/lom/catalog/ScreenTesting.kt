package com.cylelix.lom.catalog

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Runs the main looper, its clock going on (delayed tasks, frames), until [condition] holds, while
 * the platform stand-in answers on its own threads.
 */
fun awaitUi(condition: () -> Boolean) {
    // The limit is 20 s of real time, so a condition that never holds fails with "Timed out"
    // rather than hanging.
    val deadline = System.currentTimeMillis() + 20_000
    while (!condition()) {
        check(System.currentTimeMillis() < deadline) { "Timed out" }
        // Each round advances the looper clock by 50 ms, so delayed posts and frames run. The
        // short sleep lets the server threads answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(10)
    }
}

/**
 * The shown views of type [T] in this view's hierarchy.
 */
inline fun <reified T : View> View.all(): List<T> = shownViews(this).filterIsInstance<T>()

/**
 * Walks breadth first, root first. Children of hidden groups are still visited, but isShown is
 * false for them, so they are not collected.
 */
fun shownViews(root: View): List<View> {
    val found = mutableListOf<View>()
    val pending = ArrayDeque<View>().apply { add(root) }
    while (pending.isNotEmpty()) {
        val view = pending.removeFirst()
        if (view.isShown) found.add(view)
        if (view is ViewGroup) (0 until view.childCount).forEach { pending.add(view.getChildAt(it)) }
    }
    return found
}

/**
 * The texts shown in this view's hierarchy.
 */
fun View.texts(): List<String> = all<TextView>().map { it.text.toString() }
