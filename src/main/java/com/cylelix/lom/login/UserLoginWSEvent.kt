package com.cylelix.lom.login

import org.json.JSONObject

/**
 * Answer of a login web service: responseData is handed to LoginManager.updateInAppUser.
 */
class UserLoginWSEvent(val responseData: JSONObject?, val afterProfileCreation: Boolean)
