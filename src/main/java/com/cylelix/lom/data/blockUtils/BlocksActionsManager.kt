/*
 * Keeps a process-wide registry of block actions keyed by action code, and routes each block
 * request to the action whose code matches the block's action field. Actions must be registered
 * before lookups can find them. A block with no matching registration gets no execution, and gets
 * the fallbacks picto 0, loca key "globals.open" and style key "button".
 */
package com.cylelix.lom.data.blockUtils

import android.content.Context
import com.cylelix.lom.data.AssetsManager

object BlocksActionsManager {

    /**
     * Each implementation supplies its own code plus the behaviour and display values used for
     * blocks carrying that code.
     */
    interface Action {

        fun actionCode(): String
        fun executeAction(context: Context, block: BlockInterface, assetsManager: AssetsManager)
        fun getPicto(context: Context, block: BlockInterface): Int
        fun getDefaultLocaKey(context: Context, block: BlockInterface): String
        fun getStyleKey(context: Context, block: BlockInterface): String
    }

    private val registeredActions = mutableMapOf<String, Action>()

    fun registerAction(action: Action) {
        // Registering a second action with the same code replaces the earlier one.
        registeredActions[action.actionCode()] = action
    }

    fun executeActionForBlock(context: Context, block: BlockInterface, assetsManager: AssetsManager) {
        val action = registeredActions[block.action]
        // With no registered action the call does nothing, silently.
        action?.executeAction(context, block, assetsManager)
    }

    fun getPictoForBlock(context: Context, block: BlockInterface): Int {
        val action = registeredActions[block.action]
        return action?.getPicto(context, block) ?: 0
    }

    fun getDefaultLocaKeyForBlock(context: Context, block: BlockInterface): String {
        val action = registeredActions[block.action]
        return action?.getDefaultLocaKey(context, block) ?: "globals.open"
    }

    fun getStyleKeyForBlock(context: Context, block: BlockInterface): String {
        val action = registeredActions[block.action]
        return action?.getStyleKey(context, block) ?: "button"
    }
}
