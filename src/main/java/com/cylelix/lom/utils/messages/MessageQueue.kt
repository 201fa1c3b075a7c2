/*
 * Holds messages waiting for display and shows them one at a time, newest first. postMessage
 * pushes onto a stack, or replaces a message with the same uid in place, and posts a
 * MessageEnqueuedEvent. displayNextEnqueuedMessage shows the top message. When that message is
 * dismissed, it is removed and the method calls itself again. Once the stack is empty, it clears
 * isDisplayingMessage and posts MessageQueueEmptyEvent.
 */
package com.cylelix.lom.utils.messages

import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils

import com.cylelix.framework.utils.LogUtils

import java.util.Stack

import org.greenrobot.eventbus.EventBus

object MessageQueue {

    /**
     * Becomes true when a display starts and false only once the queue is found empty.
     */
    var isDisplayingMessage: Boolean = false

    /**
     * A Stack, so peek and pop return the most recently added message.
     */
    var queue: Stack<MessageDescription> = Stack()

    class MessageEnqueuedEvent
    class ForceMessageEnqueuedEvent
    class MessageQueueEmptyEvent

    private val TAG = "MessageQueue"

    @JvmStatic
    fun postMessage(message: MessageDescription) {

        // A null or empty uid always appends. Example: with [A, S1, B], posting S2 with S1's uid
        // gives [A, S2, B], so S2 shows after B instead of first.
        if (!TextUtils.isEmpty(message.uid)) {
            val index = queue.indexOfFirst {
                message.uid == it.uid
            }
            if (index != -1) {
                queue.removeAt(index)
                queue.add(index, message)
                // A replacement still posts the event but skips the size log.
                EventBus.getDefault().post(MessageEnqueuedEvent())
                return
            }
        }
        queue.add(message)
        LogUtils.i(TAG, queue.size.toString() + " message(s) waiting in the queue")
        EventBus.getDefault().post(MessageEnqueuedEvent())
    }

    @JvmStatic
    fun peekLastMessage(): MessageDescription? {
        return when {
            // Guards both peek and pop, since Stack throws EmptyStackException on an empty stack.
            queue.isEmpty() -> null
            else -> queue.peek()
        }
    }

    @JvmStatic
    fun popLastMessage(): MessageDescription? {
        return when {
            queue.isEmpty() -> null
            else -> queue.pop()
        }
    }

    @JvmStatic
    fun flush() {
        // Does not reset isDisplayingMessage or post an event. A message already on screen keeps
        // running its dismissal chain, and its removal then finds nothing to remove.
        queue.removeAllElements()
    }

    @JvmStatic
    @Synchronized
    fun displayNextEnqueuedMessage(context: Context) {
        isDisplayingMessage = true
        val message = peekLastMessage()
        if (message != null) {
            message.showMessage(context, DialogInterface.OnDismissListener {
                // Remove only after dismissal, so the shown message stays on the stack while visible;
                // a message posted meanwhile lands on top and is left for the next display.
                queue.remove(message)
                displayNextEnqueuedMessage(context)
            })
        } else {
            // Ends the recursive chain started by the first call.
            isDisplayingMessage = false
            EventBus.getDefault().post(MessageQueueEmptyEvent())
        }
    }
}
