/*
 * Pairs a LoginMethod type, NONE by default, with optional string data, and offers two lookups
 * over the list that LoginManager's shared instance returns.
 */
package com.cylelix.lom.data.login

import com.cylelix.lom.data.types.LoginMethod
import com.cylelix.lom.utils.LoginManager

class LoginMethodObject(var type: LoginMethod = LoginMethod.NONE, var data: String?) {

    companion object {
        const val TYPE_KEY = "type"
        const val DATA_KEY = "data"

        /**
         * True when any entry in that list has the given type; an empty list gives false.
         */
        fun containSpecificLoginMethodIntoList(loginMethod: LoginMethod): Boolean {
            val list = LoginManager.sharedInstance().loginMethods()
            return list.any { it.type == loginMethod }
        }

        /**
         * Returns the first entry with that type, or null when none matches.
         */
        fun getLoginMethodObjectFromList(loginMethod: LoginMethod): LoginMethodObject? {
            val list = LoginManager.sharedInstance().loginMethods()
            return list.firstOrNull { it.type == loginMethod }
        }
    }

}
