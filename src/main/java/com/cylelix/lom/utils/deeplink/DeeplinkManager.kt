/*
 * Decides whether a URI is a deep link the app handles, and passes it to the strategy registered
 * under its action name. getBundleOptionsForUri turns a URI into a Bundle holding its scheme,
 * authority, path, url and query parameters. process then accepts the link only if it matches a
 * URI listed in the deeplinks asset file, or if it uses the package name or server ID as scheme
 * with callback or deeplink as authority. It then looks up the strategy by the lowercased "name"
 * parameter. Paths with a v2 segment skip these checks and go to processV2.
 */
package com.cylelix.lom.utils.deeplink

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.cylelix.lom.LOMCoreApplication
import com.cylelix.lom.events.DeeplinkEvent
import com.cylelix.lom.events.LaunchIntentEvent
import com.cylelix.lom.extensions.exist
import com.cylelix.lom.utils.configuration.AppConfig
import com.cylelix.lom.utils.deeplink.strategies.AutoLogin
import com.cylelix.lom.utils.deeplink.strategies.DeeplinkStrategy
import com.cylelix.lom.utils.deeplink.strategies.ExecuteHook
import com.cylelix.lom.utils.deeplink.strategies.QRCode
import com.cylelix.lom.utils.deeplink.strategies.ShowCategory
import com.cylelix.lom.utils.deeplink.strategies.ShowComment
import com.cylelix.lom.utils.deeplink.strategies.ShowCommunication
import com.cylelix.lom.utils.deeplink.strategies.ShowContent
import com.cylelix.lom.utils.deeplink.strategies.TrainingCourseRegistration
import java.util.Locale
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

object DeeplinkManager {

    /**
     * Keyed by each strategy's action string. process and isProcessable look names up only after
     * lowercasing them with the default locale.
     */
    val strategies = HashMap<String, DeeplinkStrategy>()

    private const val CALLBACK_PATH = "callback"
    private const val DEEPLINK_PATH = "deeplink"
    private const val DEEPLINK_FILE = "shared/applicationData/deeplinks.conf"

    init {
        // Kotlin runs this block on the object's first access, so DeeplinkEvent posts sent before
        // anything touches DeeplinkManager reach no handler here.
        EventBus.getDefault().register(this)
        strategies[QRCode.action] = QRCode
        strategies[ShowCommunication.action] = ShowCommunication
        strategies[ShowComment.action] = ShowComment
        strategies[ShowContent.action] = ShowContent
        strategies[ShowCategory.action] = ShowCategory
        strategies[ExecuteHook.action] = ExecuteHook
        strategies[TrainingCourseRegistration.action] = TrainingCourseRegistration
        strategies[AutoLogin.action] = AutoLogin
    }

    /**
     * A link read by the QR code scanner goes to the main activity, as a link the app was opened
     * with would.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: DeeplinkEvent) {
        // The scanned string is parsed and reposted without any check here. Validation happens
        // wherever the LaunchIntentEvent is handled.
        EventBus.getDefault().post(LaunchIntentEvent(Uri.parse(event.url)))
    }

    fun process(context: Context, url: String): Boolean {
        val uri = Uri.parse(url)
        return process(context, uri)
    }

    fun process(context: Context, uri: Uri): Boolean {
        val path = uri.pathSegments
        // A path with a "v2" segment is handled when a v2 action matches it.
        if (path.exist("v2")){
            // A v2 path never falls back to the bundle rules, even when no v2 action matches.
            return processV2(context, path)
        }
        return process(context, getBundleOptionsForUri(uri))
    }

    fun processV2(context: Context, segments: List<String>): Boolean {
        // Only a comments segment is recognised in v2 paths. Any other v2 path returns false.
        val action = when {
            segments.exist("comments") -> strategies[ShowComment.action]
            else -> null
        }
        action?.executeV2(context, segments)
        return action != null
    }

    fun process(context: Context, bundle: Bundle): Boolean {
        // The origin check runs first, so a link with a known name but a foreign scheme or host is
        // refused before the name is read.
        if (!(isUniversalLink(bundle) || isOpenUrl(bundle))) return false
        val name = bundle.get("name") as String? ?: return false
        val action = strategies[name.lowercase(Locale.getDefault())] ?: return false
        action.execute(context, bundle)
        return true
    }

    /**
     * Runs the same checks as process(context, bundle) but executes nothing. It has no v2 branch,
     * so a v2 URI that process handles can still return false here.
     */
    fun isProcessable(uri: Uri): Boolean {
        val bundle = getBundleOptionsForUri(uri)
        val universalLink = isUniversalLink(bundle)
        if (!(universalLink || isOpenUrl(bundle))) return false
        val name = bundle.get("name") as String? ?: return false

        return strategies[name.lowercase(Locale.getDefault())] != null
    }

    fun getBundleOptionsForUri(uri: Uri): Bundle {
        val bundle = Bundle()
        // A URI with neither scheme nor authority counts as relative and is rebased on the first
        // URI in the deeplink file. If the file is missing or empty, the URI is used as it is.
        val relativeUri = if (uri.scheme == null && uri.authority == null && deeplinkFileExist && deeplinkUris.isNotEmpty()) {
            val subStr = if (uri.path == "/deeplink"){
                uri.toString().replace("/deeplink", "") // Case of open('/deeplink?param1=a&param2=b')
            } else {
                uri.toString().replace("deeplink", "") // Case of open('deeplink?param1=a&param2=b')
            }
            Uri.parse(deeplinkUris[0].toString() + subStr)
        } else { uri }

        bundle.putString("scheme", relativeUri.scheme)
        bundle.putString("authority", relativeUri.authority)
        bundle.putString("path", relativeUri.path)
        bundle.putString("url", relativeUri.toString())
        if (relativeUri.isHierarchical) {
            // Names come from the original uri but values from relativeUri, which keeps the same
            // query after rebasing. A repeated key keeps only its first value.
            for (key in uri.queryParameterNames) {
                bundle.putString(key, relativeUri.getQueryParameter(key))
            }
        }
        return bundle
    }

    // region Private

    private val deeplinkFileExist: Boolean by lazy { deeplinkFileExists() }

    /**
     * Parsed once, on first use, and then kept while the process lives.
     */
    private val deeplinkUris: ArrayList<Uri> by lazy { readDeeplinkFile() }

    private fun isUniversalLink(bundle: Bundle): Boolean {
        // Without the asset file no link counts as universal, and deeplinkUris is never read.
        if (!deeplinkFileExist) return false

        val bundleScheme = bundle.get("scheme") as String?
        val bundleAuthority = bundle.get("authority") as String?
        val bundlePath = bundle.get("path") as String?

        for(uri in deeplinkUris){
            // Each line of the file must parse to a URI with a scheme, an authority and a path, or
            // this lookup throws.
            val scheme = uri.scheme!!
            // Scheme, authority and path are compared ignoring case. The first entry matching all
            // three wins, and query strings are not compared.
            if (!scheme.equals(bundleScheme, true)) {
                continue
            }
            val authority = uri.authority!!
            if (!authority.equals(bundleAuthority, true)) {
                continue
            }
            val path = uri.path!!
            if (path.equals(bundlePath, true)) {
                return true
            }
        }
        return false
    }

    private fun isOpenUrl(bundle: Bundle): Boolean {
        val bundleScheme = bundle.get("scheme") as String?
        val bundleAuthority = bundle.get("authority") as String?

        val isServerId = AppConfig.sharedInstance().serverApplicationID().equals(bundleScheme, true)
        // Either identifier is accepted as scheme, paired with either authority. For example,
        // <package>://deeplink?name=x passes.
        val isPackage = LOMCoreApplication.get().packageName.equals(bundleScheme, true)
        val isCallback = CALLBACK_PATH.equals(bundleAuthority, true)
        val isDeeplink = DEEPLINK_PATH.equals(bundleAuthority, true)
        return (isServerId || isPackage) && (isCallback || isDeeplink)
    }

    internal fun readDeeplinkFile(): ArrayList<Uri> {
        val list = ArrayList<Uri>()
        val asset = LOMCoreApplication.get().assets
        // Throws if the asset is absent. Every read of deeplinkUris here is guarded by
        // deeplinkFileExist, so this runs only after the probe succeeded.
        asset.open(DEEPLINK_FILE).bufferedReader().useLines { lines ->
            for (line in lines) {
                list.add(Uri.parse(line))
            }
        }
        return list
    }

    internal fun deeplinkFileExists(): Boolean =
            try {
                // The opened stream serves only as a probe. Any exception, not just a missing
                // file, yields false.
                LOMCoreApplication.get().assets.open(DEEPLINK_FILE)
                true
            } catch (ignored: Exception) {
                false
            }

    // endregion

    fun deeplinkIntent(param: String): Intent {
        val url = deeplinkURI(param)
        return Intent(Intent.ACTION_VIEW, url)
    }

    fun deeplinkURI(param: String): Uri {
        // Turns /deeplink?name=x into name=x, giving <package>://callback?name=x. That link passes
        // isOpenUrl and resolves the same name.
        val paramFiltered = param.replace("/deeplink?", "")
        return Uri.parse(LOMCoreApplication.get().packageName + "://callback?" + paramFiltered)
    }
}
