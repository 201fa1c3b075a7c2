package com.cylelix.lom.events.accountReminder

/**
 * Shows (true) or hides (false) the account reminder of the main activity.
 */
class AccountReminderEvent(val show: Boolean)
