/*
 * Names unlock condition kinds, each with a string key, an integer code and an optional strategy
 * class, and resolves either key form to a constant through two maps built once in the companion.
 */
package com.cylelix.lom.data.types

import com.cylelix.framework.utils.CollectionUtils
import com.cylelix.lom.utils.unlockConditions.strategies.demo.UnlockConditionManagerStrategyDemo
import com.cylelix.lom.utils.unlockConditions.strategies.live.UnlockConditionManagerStrategyLiveSession
import com.cylelix.lom.utils.unlockConditions.strategies.nearable.UnlockConditionManagerStrategyNearable
import com.cylelix.lom.utils.unlockConditions.strategies.pinCode.UnlockConditionManagerStrategyPin

/**
 * strategyClass is null for DEFAULT and DATE, so code reading it must handle a missing strategy.
 */
enum class UnlockConditionType(val value: String, val intValue: Int, val strategyClass: Class<*>?) {
    DEFAULT("default", 0, null),
    PIN_CODE("pin", 1, UnlockConditionManagerStrategyPin::class.java),
    DATE("date", 2, null),
    /**
     * Integer codes skip 3, so fromInteger(3) finds no map entry and falls to the DEFAULT argument
     * passed to the lookup.
     */
    NEARABLE("nearable", 4, UnlockConditionManagerStrategyNearable::class.java),
    LIVE_SESSION("livesession", 5, UnlockConditionManagerStrategyLiveSession::class.java),
    DEMO("demo", 6, UnlockConditionManagerStrategyDemo::class.java);

    companion object {

        private val intTypeMap = UnlockConditionType.values().associateBy(UnlockConditionType::intValue)
        private val stringTypeMap = UnlockConditionType.values().associateBy(UnlockConditionType::value)

        @JvmStatic
        fun fromString(stringValue: String?): UnlockConditionType {
            return CollectionUtils.getOrDefault(stringTypeMap, stringValue, DEFAULT)
        }

        @JvmStatic
        fun fromInteger(integerValue: Int): UnlockConditionType {
            return CollectionUtils.getOrDefault(intTypeMap, integerValue, DEFAULT)
        }

    }
}
