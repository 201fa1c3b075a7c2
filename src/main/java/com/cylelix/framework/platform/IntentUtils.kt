/*
 * Builds common Android intents (map location, directions, SMS, camera, image picker, store page,
 * URLs) and starts them only after the package manager reports an activity that can handle them.
 * The isIntentAvailable overloads do that check. The open and execute methods call it first and do
 * nothing when no handler exists. A fixed list of browser package names, filled once when the
 * object initializes, lets canBeOpenedByAnAppExceptBrowsers ignore browsers when deciding whether
 * a dedicated app handles an intent.
 */
package com.cylelix.framework.platform

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.MediaStore
import androidx.core.content.FileProvider

import java.io.File

object IntentUtils {

    /**
     * Uses the URI when one is given, otherwise an action-only intent. MATCH_DEFAULT_ONLY keeps
     * only activities declaring CATEGORY_DEFAULT, which are the ones an implicit startActivity can
     * reach. Returns true when at least one matches.
     */
    fun isIntentAvailable(context: Context, action: String?, uri: Uri?, mimeType: String?): Boolean {
        val intent = uri?.let { Intent(action, uri) } ?: Intent(action)
        if (mimeType != null) {
            intent.type = mimeType
        }
        val list = context.packageManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY)
        return list.isNotEmpty()
    }

    fun isIntentAvailable(context: Context, action: String?, mimeType: String?): Boolean {
        val intent = Intent(action)
        if (mimeType != null) {
            intent.type = mimeType
        }
        val list = context.packageManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY)
        return list.isNotEmpty()
    }

    /**
     * This is the check the start methods below rely on before calling startActivity.
     */
    @JvmStatic
    fun isIntentAvailable(context: Context, intent: Intent): Boolean {
        val list = context.packageManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY)
        return list.isNotEmpty()
    }

    fun newShowOnGoogleMapsIntent(latitude: Double, longitude: Double, name: String): Intent {
        // Builds a geo query URI with the label in parentheses and spaces turned into '+'. For
        // example, latitude 48.85, longitude 2.35 and name "Old Town" give
        // geo:0,0?q=48.85,2.35(Old+Town).
        val urlString = "geo:0,0?q=$latitude,$longitude(${name.replace(' ', '+')})"
        return Intent(Intent.ACTION_VIEW, Uri.parse(urlString))
    }

    /**
     * Same URI, with the coordinate strings inserted exactly as given.
     */
    fun newShowOnGoogleMapsIntent(latitude: String, longitude: String, name: String): Intent {
        val urlString = "geo:0,0?q=$latitude,$longitude(${name.replace(' ', '+')})"
        return Intent(Intent.ACTION_VIEW, Uri.parse(urlString))
    }

    @JvmStatic
    fun newShowInBrowserIntent(url: String): Intent {
        return Intent(Intent.ACTION_VIEW, Uri.parse(url))
    }

    fun newGoogleMapsDirectionsIntent(latitude: String, longitude: String, name: String): Intent {
        var name = name
        // Spaces become '+', double quotes are dropped and '&' becomes "et", so the name cannot
        // end the query early. For example, "A & B" becomes "A+et+B".
        name = name.replace(' ', '+').replace("\"", "").replace("&", "et")
        val intent =
                Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?f=d&daddr=$latitude,$longitude ($name)"))
        // With an explicit component, the intent resolves only to that activity, so
        // isIntentAvailable reports false when it is not installed.
        intent.component = ComponentName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity")
        return intent
    }

    fun newSMSIntent(phoneNumber: String, content: String): Intent {
        val uri = "smsto:$phoneNumber"
        // The smsto: URI carries the recipient, and the text travels in the sms_body extra.
        val emailIntent = Intent(Intent.ACTION_SENDTO, Uri.parse(uri))
        emailIntent.putExtra("sms_body", content)
        emailIntent.putExtra("compose_mode", true)
        return emailIntent
    }

    fun newTakePictureIntent(context: Context, tempFile: File): Intent {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // The camera app writes the picture to tempFile instead of returning it in the result
        // data, through a content URI of the app's file provider that it is allowed to write.
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context, context.packageName + ".fileproviderlegacy", tempFile))
        // Lets the receiving camera app write to that URI. getUriForFile throws
        // IllegalArgumentException when no provider has that authority or the file lies outside
        // its configured paths.
        takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        return takePictureIntent
    }

    fun newSelectPictureIntent(): Intent {
        // Lets the user pick an existing image. The chosen item comes back as the result's data
        // URI.
        val takePictureIntent = Intent(Intent.ACTION_PICK)
        takePictureIntent.type = "image/*"
        return takePictureIntent
    }

    /**
     * Returns null when the package is not installed or has no launcher activity.
     */
    @JvmStatic
    fun getLaunchIntentFromPackageName(context: Context, packageName: String): Intent? {
        val packageManager = context.packageManager
        return packageManager.getLaunchIntentForPackage(packageName)
    }

    @JvmStatic
    fun getLaunchIntentFromUrlScheme(urlScheme: String): Intent {
        val uri = Uri.parse(urlScheme)
        return Intent(Intent.ACTION_VIEW, uri)
    }

    fun openOnPlayStore(context: Context, packageName: String) {
        // The market: link is tried first. If nothing handles it, the web page is used instead,
        // and when neither resolves nothing is started.
        var intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
        if (!isIntentAvailable(context, intent)) {
            intent = Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=$packageName"))
        }
        if (isIntentAvailable(context, intent)) {
            context.startActivity(intent)
        }
    }

    @JvmStatic
    fun canBeOpenedByAnAppExceptBrowsers(context: Context, intent: Intent): Boolean {
        val packageManager = context.packageManager
        val resolveInfoList = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
        // Package names are matched exactly against the list, so a browser that is not listed
        // counts as a non-browser app. A link handled only by listed browsers returns false.
        val newResolveInfoList = resolveInfoList.filter {
            return@filter !browserPackageNames.contains(it.activityInfo.packageName)
        }
        return newResolveInfoList.isNotEmpty()
    }

    @JvmStatic
    fun openUrl(activityContext: Context, url: String) {
        val intent = newShowInBrowserIntent(url)
        if (isIntentAvailable(activityContext, intent)) {
            activityContext.startActivity(intent)
        }
    }


    @JvmStatic
    fun executeIntentIfAvailable(activityContext: Context, intent: Intent) {
        if (isIntentAvailable(activityContext, intent)) {
            activityContext.startActivity(intent)
        }
    }

    @JvmStatic
    fun executeIntentForResultIfAvailable(activityContext: Context, intent: Intent, requestCode: Int) {
        // The context must be an Activity, otherwise the cast throws ClassCastException. The
        // request code comes back in that activity's onActivityResult.
        if (isIntentAvailable(activityContext, intent)) {
            (activityContext as Activity).startActivityForResult(intent, requestCode)
        }
    }

    /**
     * Filled only by the init block below and read only by canBeOpenedByAnAppExceptBrowsers.
     */
    private val browserPackageNames = ArrayList<String>()

    init {
        // List of known browser package names
        browserPackageNames.add("com.android.chrome")
        browserPackageNames.add("com.chrome.beta")
        browserPackageNames.add("com.chrome.dev")
        browserPackageNames.add("com.chrome.canary")
        browserPackageNames.add("com.sadaffarif.sadaf.webbrowser")
        browserPackageNames.add("org.mozilla.firefox")
        browserPackageNames.add("com.UCMobile.intl")
        browserPackageNames.add("com.ksmobile.cb")
        browserPackageNames.add("quick.browser.secure")
        browserPackageNames.add("mobi.mgeek.TunnyBrowser")
        browserPackageNames.add("com.explore.web.browser")
        browserPackageNames.add("com.transsion.phoenix")
        browserPackageNames.add("com.cloudmosa.puffinFree")
        browserPackageNames.add("com.opera.browser")
        browserPackageNames.add("com.uc.browser.en")
        browserPackageNames.add("nu.tommie.inbrowser")
        browserPackageNames.add("com.arsalanengr.incognito.browser.pro")
        browserPackageNames.add("com.ecosia.android")
        browserPackageNames.add("com.sec.android.app.sbrowser")
        browserPackageNames.add("org.easyweb.browser")
        browserPackageNames.add("com.duckduckgo.mobile.android")
        browserPackageNames.add("org.mozilla.focus")
        browserPackageNames.add("com.microsoft.emmx")
        browserPackageNames.add("com.hsv.privatebrowser")
        browserPackageNames.add("om.mx.browser")
        browserPackageNames.add("com.apn.mobile.browser.infosonics")
        browserPackageNames.add("net.rocket.browser")
        browserPackageNames.add("com.jiubang.browser")
        browserPackageNames.add("com.ghostery.android.ghostery")
        browserPackageNames.add("com.brave.browser")
        browserPackageNames.add("com.dolphin.browser.zero")
        browserPackageNames.add("com.qwant.liberty")
        browserPackageNames.add("com.sec.android.app.sbrowser.beta")
        browserPackageNames.add("org.torproject.torbrowser")
        browserPackageNames.add("org.torproject.torbrowser_alpha")
        browserPackageNames.add("org.torproject.android")
        browserPackageNames.add("smartsolutions.adblocker.browser")
    }
}
