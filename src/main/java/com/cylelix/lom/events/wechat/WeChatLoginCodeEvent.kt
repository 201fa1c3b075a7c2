package com.cylelix.lom.events.wechat

/**
 * Authorization code returned by WeChat; empty or null when the WeChat exchange failed.
 */
class WeChatLoginCodeEvent(val code: String?)
