/*
 * Builds outgoing intents for contacting support by mail and for sharing the app. sendContactMail
 * fills a mailto intent with the configured contact address, the app name as subject and a
 * diagnostic block from contactMailContent. It opens the intent only if some app can handle it and
 * shows an error otherwise. shareApplication fills a localized message with the app name and share
 * URL, then opens the system chooser.
 */
package com.cylelix.lom.utils.sharing

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import com.cylelix.framework.utils.AlertsUtils
import com.cylelix.lom.R
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.utils.IntentChecker
import com.cylelix.lom.utils.configuration.AppConfig
import com.cylelix.lom.utils.preferences.PreferencesUtils
import java.util.Locale

object SharingManager {



	@JvmStatic
	fun sendContactMail(context: Context) {
		try {
			val emailIntent = Intent(Intent.ACTION_SENDTO)
			// ACTION_SENDTO with a bare mailto: URI limits handlers to mail apps; the recipient
			// goes in EXTRA_EMAIL as an array.
			emailIntent.data = Uri.parse("mailto:")
			emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(AppConfig.sharedInstance().contactMail()))
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name_override))
			emailIntent.putExtra(Intent.EXTRA_TEXT, contactMailContent(context))

			if (IntentChecker.isIntentAvailable(context, emailIntent))
				context.startActivity(emailIntent)
			else AlertsUtils.alertError(localized("MainActivity.noMailClientFoundError.message"))
		} catch (ignored: Exception) {
		}
	}



	@JvmStatic
	fun contactMailContent(context: Context): String {
		// Locale, OS and device values are read at call time, while the platform and release lines
		// are fixed text; the device ID comes from stored preferences.
		return StringBuilder().apply {
			append("----------------------------")
			appendLine()
			append("Diagnostic information")
			appendLine()
			append("Application : ${context.getString(R.string.app_name_override)} - 1.15.19-74")
			appendLine()
			append("Language: ${Locale.getDefault()}")
			appendLine()
			append("System: Android ${Build.VERSION.RELEASE}, API ${Build.VERSION.SDK_INT}")
			appendLine()
			append("Device: ${Build.MODEL} ${Build.PRODUCT}")
			appendLine()
			appendLine()
			append("Platform version: 13")
			appendLine()
			append("Release name: 21.5.1")
			appendLine()
			append("App ID: ${AppConfig.sharedInstance().serverApplicationID()}")
			appendLine()
			append("Device ID: ${PreferencesUtils.getUUID()}")
			appendLine()
			append("----------------------------")
			appendLine()
			appendLine()
		}.toString()
	}

	@JvmStatic
	fun shareApplication(context: Context) {
		// The localized text may contain HTML line breaks, and each of the three spellings becomes
		// a newline because plain text is sent.
		val message = localized("Sharing.message", hashMapOf("APP_NAME" to context.getString(R.string.app_name_override), "APPLICATION_URL" to AppConfig.sharedInstance().shareApplicationUrl()))
			.replace("<br/>", "\n")
			.replace("<br />", "\n")
			.replace("<br>", "\n")
		val shareIntent = Intent(Intent.ACTION_SEND).apply {
			type = "text/plain"
			putExtra(Intent.EXTRA_TEXT, message)
		}
		// createChooser shows the system app picker with the localized caption as its title.
		context.startActivity(Intent.createChooser(shareIntent, localized("SocialUtils.chooseSharingMethod.caption")))
	}
}
