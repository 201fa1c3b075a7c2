/*
 * Turns a login method string such as "saml" into its constant by lookup in a map keyed on value,
 * naming NONE as the default; this type has no integer form.
 */
package com.cylelix.lom.data.types

import com.cylelix.framework.utils.CollectionUtils

enum class LoginMethod(val value: String) {
    NONE("none"),
    LOGIN("login"),
    SCORM("scorm"),
    WEB("web"),
    SAML("saml"),
    WECHAT("wechat"),
    REMOTE("remote");

    companion object {
        private var stringTypeMap = values().associateBy { it.value }

        @JvmStatic
        fun fromString(stringValue: String?): LoginMethod {
            return CollectionUtils.getOrDefault(stringTypeMap, stringValue, NONE)
        }
    }
}
