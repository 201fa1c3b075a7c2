package com.cylelix.lom.events.login

import org.json.JSONObject

/**
 * A learner account was created or authenticated outside the application (SAML, web); the login
 * continues with authToken.
 */
class UserCreationCompletedEvent(val authToken: String?, val profileCreation: Boolean, val responseData: JSONObject?)
