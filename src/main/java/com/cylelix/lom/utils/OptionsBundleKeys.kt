/*
 * String keys for values passed in bundles between screens, plus a few fixed string values such as
 * the TYPE_ constants. Each is a compile-time constant, so only its string content matters at
 * runtime. Changing a value breaks any reader that still expects the old string, while renaming a
 * constant does not. SEQUENCE_ID and SOCIAL_ACTIVITY_ID share the same string, so a bundle cannot
 * hold both under separate keys.
 */
package com.cylelix.lom.utils

object OptionsBundleKeys {
    const val TYPE = "options_type"
    const val ORIGIN = "options_origin"
    const val PATH = "path"
    const val CODE = "code"
    const val NAME = "name"
    const val AUTHORITY = "authority"
    const val SCHEME = "scheme"
    const val INSTANCE = "instance"
    const val V2_ID = "v2"
    const val URL_ID = "url"
    const val HOOK = "hook"
    const val TRAININGS_ID = "trainings"
    const val SEQUENCE_ID = "activity"
    const val TRAINING_ID = "training"
    const val EXERCISE_ID = "exercise"
    const val TOOLBOX_ID = "toolbox"
    const val CATEGORY_ID = "category"
    const val COMMUNITIES_ID = "communities"
    const val COMMUNICATIONS_ID = "communications"
    const val COMMUNICATION_ID = "communication"
    const val COMMENTS_ID = "comments"
    const val COMMENT_ID = "comment"
    const val SOCIAL_ACTIVITY_ID = "activity"
    const val ORIGIN_FROM_LOGIN = "options_origin_from_login"
    const val REGISTRATION = "registration"
    const val PROFILE_CREATION = "profileCreation"
    const val TYPE_QRCODE = "qrCode"
    const val TYPE_SHOW_CONTENT = "showContent"
    const val TYPE_SHOW_CATEGORY = "showCategory"
    const val TYPE_SHOW_COMMUNICATION = "showCommunication"
    /**
     * The duel entries use an "options_" prefix like TYPE and ORIGIN, unlike the plain identifier
     * keys above.
     */
    const val TYPE_DUEL_START = "options_type_duel_start"
    const val DUEL_ID = "options_duel_id"
    const val TYPE_DUEL_RESPONSE = "options_type_duel_response"
    const val OPPONENT_DATA = "options_opponent_data"
    const val AUTO_LOGIN = "autoLogin"
    const val AUTH_TOKEN = "authToken"
}
