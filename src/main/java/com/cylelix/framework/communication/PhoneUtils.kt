/*
 * Wraps phone actions: opening the dialer with a number, optionally behind a yes/no dialog, and
 * reading the roaming and airplane-mode state. When the dialer cannot be started, the failure is
 * logged and not thrown.
 */
package com.cylelix.framework.communication

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.telephony.TelephonyManager

import com.cylelix.framework.utils.LogUtils

object PhoneUtils {
    /**
     * ACTION_DIAL only opens the dialer with the number filled in, so the user still places the
     * call. Any exception, such as no activity handling tel:, is logged and swallowed.
     */
    fun dial(context: Context, phoneNumber: String) {
        try {
            val callIntent = Intent(Intent.ACTION_DIAL)
            callIntent.data = Uri.parse("tel:$phoneNumber")
            context.startActivity(callIntent)
        } catch (e: Exception) {
            LogUtils.e("Failed to dial number $phoneNumber: ${e.message}")
        }
    }

    fun dialWithConfirmation(context: Context, phoneNumber: String, titleResID: Int,
                             message: String?, yesResID: Int, noResID: Int) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(titleResID)
        builder.setMessage(message)
        // The dialog is not cancelable, so it closes only through one of its two buttons. The
        // positive button hands off to dial.
        builder.setCancelable(false)
        builder.setPositiveButton(context.getText(yesResID)) { _, _ ->
            PhoneUtils.dial(context, phoneNumber)
        }
        builder.setNegativeButton(context.getText(noResID)) { dialog, _ -> dialog.cancel() }
        val alert = builder.create()
        alert.show()
    }


    fun isRoaming(context: Context): Boolean {
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        return telephonyManager.isNetworkRoaming
    }

    fun isInAirplaneMode(context: Context): Boolean {
        return try {
            val state = Settings.System.getInt(context.contentResolver, Settings.System.AIRPLANE_MODE_ON)
            state != 0
        } catch (e: Settings.SettingNotFoundException) {
            false
        }
    }
}
