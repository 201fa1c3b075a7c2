/*
 * Reads device and app facts: the Android ID, a generated ID cached in private preferences,
 * external storage state, locale, OS and app versions, phone model, and a user-agent string. It
 * also keeps a launch counter in the default shared preferences, which registerLaunch increments
 * and isFirstLaunch reads.
 */
package com.cylelix.framework.platform

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import android.preference.PreferenceManager
import android.provider.Settings

import com.cylelix.lom.LOMCoreApplication

import java.util.Date
import java.util.Locale

object PlatformUtils {
    /**
     * Preference keys. GENERATED_UDID and ANDROID_SYSTEM_PREFERENCE name the cached ID and its
     * preference file, and FIRST_LAUNCH_KEY names the launch counter.
     */
    private val GENERATED_UDID = "generated_udid"
    private val FIRST_LAUNCH_KEY = "first_launch"
    private val ANDROID_SYSTEM_PREFERENCE = "android_system"

    @JvmStatic
    val androidUdid: String
        get() {
            val masterApplication = LOMCoreApplication.get()
            // Reads the ID through the application instance rather than a passed context. A null
            // ID falls back to "emulator".
            return Settings.Secure.getString(masterApplication.contentResolver, Settings.Secure.ANDROID_ID) ?: "emulator"
        }

    @JvmStatic
    fun getAndroidUdidGenerated(context: Context): String {
        val systemPreferences = context.getSharedPreferences(ANDROID_SYSTEM_PREFERENCE, Context.MODE_PRIVATE)
        var udid = systemPreferences.getString(GENERATED_UDID, null)
        // The ID is built only on the first call: the Android ID (or "emulator") followed by the
        // current time in milliseconds, so "abc" and 1234 give "abc1234". Later calls return the
        // stored value until the preferences are cleared.
        if (udid == null) {
            udid = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: "emulator"
            udid += Date().time
            val editor = systemPreferences.edit()
            editor.putString(GENERATED_UDID, udid)
            editor.apply()
        }
        return udid
    }

    fun hasAvailableSDCard(): Boolean {
        val canReadSDCard: Boolean
        val state = Environment.getExternalStorageState()
        // Mounted read-only still counts as readable, whereas hasWritableSDCard accepts only
        // MEDIA_MOUNTED.
        canReadSDCard = Environment.MEDIA_MOUNTED == state || Environment.MEDIA_MOUNTED_READ_ONLY == state
        return canReadSDCard
    }

    fun hasWritableSDCard(): Boolean {
        return Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()
    }

    @JvmStatic
    val locale: Locale
        get() = Locale.getDefault()


    @JvmStatic
    fun getAndroidVersion(): Int {
        return Build.VERSION.SDK_INT
    }

    @JvmStatic
    fun getAndroidVersionName(): String {
        return "Android " + Build.VERSION.RELEASE
    }


    @JvmStatic
    fun getApplicationVersion(context: Context): String {
        var pInfo: PackageInfo? = null
        try {
            pInfo = context.packageManager.getPackageInfo(
                    context.packageName,
                    PackageManager.GET_META_DATA)
        } catch (e: PackageManager.NameNotFoundException) {
            // Nothing to log here
        }

        // A missing package yields "undefined" instead of an exception.
        return if (pInfo == null) "undefined" else pInfo.versionName
    }

    fun getApplicationVersionCode(context: Context): Int {
        var pInfo: PackageInfo? = null
        try {
            pInfo = context.packageManager.getPackageInfo(
                    context.packageName,
                    PackageManager.GET_META_DATA)
        } catch (e: PackageManager.NameNotFoundException) {
            // Nothing to log here
        }

        return pInfo?.versionCode ?: 0
    }

    fun getApplicationPackageName(context: Context): String {
        return context.packageName
    }

    @JvmStatic
    fun getPhoneModel(): String {
        return Build.MODEL
    }

    @JvmStatic
    fun getManufacturer(): String {
        return Build.MANUFACTURER
    }

    /**
     * The app name is looked up by resource name at runtime, so the app must define a string
     * called app_name. The result reads like "Android API level 30 ; MyApp 1.2".
     */
    @JvmStatic
    fun getUserAgent(context: Context): String {
        // Process user agent
        val userAgentBuilder = StringBuilder()

        // Append Android api level
        userAgentBuilder.append("Android API level ").append(Build.VERSION.SDK_INT)

        // Append application name
        val appNameText =
                context.resources.getText(context.resources.getIdentifier("app_name", "string", context.packageName)) as String
        val packageManager = context.packageManager

        var info: PackageInfo? = null
        try {
            info = packageManager.getPackageInfo(context.packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
        }

        // When package info can't be read, the app name and version are left out and only the API
        // level part remains.
        if (info != null) {
            userAgentBuilder.append(" ; ").append(appNameText).append(" ").append(info.versionName)
        }

        return userAgentBuilder.toString()
    }

    /**
     * Returns true while the counter is 0 or 1. Called after registerLaunch on the first launch,
     * it sees 1 and returns true; on the second launch it sees 2 and returns false.
     */
    fun isFirstLaunch(context: Context?): Boolean {
        // check if it's first or second launch
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt(FIRST_LAUNCH_KEY, 0) <= 1
    }

    fun registerLaunch(context: Context?) {
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        val numberLaunches = preferences.getInt(FIRST_LAUNCH_KEY, 0)

        // apply() writes to disk asynchronously, but later reads in this process see the new count
        // immediately.
        preferences.edit().putInt(FIRST_LAUNCH_KEY, numberLaunches + 1).apply()
    }


}
