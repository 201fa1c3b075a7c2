package com.cylelix.lom.utils

import android.app.Activity
import android.content.Context
import android.util.Base64
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import com.cylelix.framework.utils.DialogUtils
import com.cylelix.lom.BuildType
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.extensions.gone
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.visible
import com.cylelix.lom.utils.configuration.AppConfig
import java.io.UnsupportedEncodingException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.atomic.AtomicInteger

object Utils {
    private val hexArray = "0123456789ABCDEF".toCharArray()
    fun bytesToHexaString(bytes: ByteArray): String {
        val hexChars = CharArray(bytes.size * 2)
        for (i in bytes.indices) {
            // Masking with 0xFF undoes sign extension, so a byte such as -1 becomes 255 and
            // indexes "FF" instead of a negative position.
            val currentByte = bytes[i].toInt() and 0xFF
            hexChars[i * 2] = hexArray[currentByte ushr 4]
            hexChars[i * 2 + 1] = hexArray[currentByte and 0x0F]
        }
        // The table is uppercase and the result is lowercased, so callers always get lowercase
        // hex; two chars per byte, e.g. 32 bytes of SHA-256 give 64 chars.
        return String(hexChars).lowercase()
    }

    /**
     * Hashes a message into an SHA256 string
     *
     * @param string `String` - String to hash
     * @return `String?` - String representing the message hashed in SHA256, `null` in case of error
     */
    fun sha256(string: String): String? {
        // Stays null only if the SHA-256 algorithm is missing; callers must handle that null.
        var sha256: String? = null
        try {
            val digest = MessageDigest.getInstance("SHA-256")
            digest.reset()
            // toByteArray() with no argument uses UTF-8 in Kotlin, so the same string hashes the
            // same on every device.
            digest.update(string.toByteArray())
            sha256 = bytesToHexaString(digest.digest())
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }
        return sha256
    }

    /**
     * Hashes a message into an MD5 string
     *
     * @param string `String` - String to hash
     * @return `String` - String representing the message hashed in MD5
     */
    fun md5(string: String): String {
        // Unlike sha256, failure yields an empty string rather than null, so an empty result means
        // the hash could not be computed.
        var md5 = ""
        try {
            val digest = MessageDigest.getInstance("MD5")
            digest.reset()
            digest.update(string.toByteArray())
            md5 = bytesToHexaString(digest.digest())
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }
        return md5
    }

    /**
     * Encodes a `String` to base64
     *
     * @param text `String` - String to encode
     * @param flags `Int` - Optional flags to pass to [Base64]
     * @return `String?` - The base64 string representation, `null` in case of error
     */
    @JvmOverloads
    fun encodeStringToBase64String(text: String, flags: Int = 0): String? {
        var result: String? = null
        try {
            result = Base64.encodeToString(text.toByteArray(charset("UTF-8")), flags)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return result
    }

    /**
     * Decode a base64 string to `String`
     *
     * @param base64 `String?` - Base64 string to decode
     * @param flags `Int` - Optional flags to pass to [Base64]
     * @return `String?` - The UTF-8 `String` representation of the `String`, `null` in case of error
     */
    @JvmOverloads
    fun decodeStringFromBase64String(base64: String?, flags: Int = 0): String? {
        var result: String? = null
        try {
            // Only the charset error is caught; malformed base64 makes Base64.decode throw
            // IllegalArgumentException, which propagates to the caller.
            result = String(Base64.decode(base64, flags), charset("UTF-8"))
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return result
    }

    /**
     * Convert `pixel` to `dp`
     *
     * @param context `Context` - Context used to convert pixel unites
     * @param value `Int` - Number of pixels to convert
     * @return `Int` - The number of `dp` equivalent
     */
    fun pixelToDp(context: Context, value: Int): Int {
        val density = context.resources.displayMetrics.density
        // Adding 0.5 before truncating rounds to nearest, e.g. 10 at density 1.5 gives about 7.17
        // and then 7.
        return (value / density + 0.5f).toInt()
    }

    /**
     * Convert dp to pixels.
     */
    fun dpToPixel(context: Context, dps: Int): Int {
        val scale = context.resources.displayMetrics.density
        return (dps * scale + 0.5f).toInt()
    }

    /**
     * Convert sp to pixels.
     */
    fun spToPixel(context: Context, sps: Int): Int {
        return (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sps.toFloat(), context.resources.displayMetrics) + 0.5f).toInt()
    }

    fun checkDLC(activity: Activity): Boolean {
        if (BuildType.currentBuildType() != BuildType.ADHOC)
            return false

        try {
            val date = Date()
            val formatter = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            // An unparsable or absent configured date throws here and is swallowed below, so the
            // build is then treated as not expired.
            val dlcDate = formatter.parse(AppConfig.sharedInstance().dlcDate())

            // The comparison uses the start of the configured day, so the build counts as expired
            // from the first moment after midnight of that date.
            if (date.time > dlcDate.time) {
                // Content is hidden before the dialog so the expired app cannot be used while the
                // dialog is showing.
                activity.findViewById<View>(android.R.id.content).gone()

                DialogUtils.Builder()
                        .title("globals.info")
                        .message("AppDelegate.demoExpired.message")
                        .positive("globals.ok")
                        .positiveAction {
                            activity.finish()
                        }
                        .buildAndShow()

                // True means the activity is being closed; callers should stop their own setup.
                return true
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

        return false
    }

    /**
     * Display the messaging banners informing the user about the working mode (test mode, demo
     * mode...) according to the training
     *
     * @param training     `Training` - The training whose mode is checked
     * @param overlayView `TextView` - The [TextView] containing the messaging banner
     */
    fun showBannerOverlayIfNeeded(training: Training, overlayView: TextView) {
        // Sandbox is checked first, so a training that is both sandbox and demo shows the test
        // caption.
        if (training.isSandbox())
        {
            //Sandbox
            overlayView.text = StringUtils.toUpperCase("CatalogueViewController.training.test.caption".localized())
            overlayView.visible()
        }
        else
        {
            if (training.isDemo())
            {
                //Unlocked demo
                overlayView.text = StringUtils.toUpperCase("CatalogueViewController.training.demo.caption".localized())
                overlayView.visible()
            }
            else
            {
                //Not demo not sandbox, hide the text
                overlayView.gone()
            }
        }
    }

    private val sNextGeneratedId = AtomicInteger(1)
    /**
     * Generate a value suitable for use in [View.setId].
     * This value will not collide with ID values generated at build time by aapt for R.id.
     *
     * @return a generated ID value
     */
    fun generateViewId(): Int {
        // Compare-and-set loop: if another thread changed the counter between get and set, retry
        // so no two callers get the same ID.
        while (true) {
            val result = sNextGeneratedId.get()
            // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
            var newValue = result + 1
            // IDs stay within 1..0x00FFFFFF; after the maximum the next value wraps to 1 because 0
            // is not a usable view ID.
            if (newValue > 0x00FFFFFF) newValue = 1 // Roll over to 1, not 0.
            if (sNextGeneratedId.compareAndSet(result, newValue)) {
                return result
            }
        }
    }
}
