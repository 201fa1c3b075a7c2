package com.cylelix.lom.utils.instances

import android.app.Activity
import android.text.TextUtils
import androidx.appcompat.app.AlertDialog
import com.cylelix.framework.utils.FileUtils
import com.cylelix.framework.utils.LogUtils
import com.cylelix.lom.LOMCoreApplication
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.utils.configuration.AppConfig
import com.cylelix.lom.utils.preferences.PreferencesUtils

/**
 * The platform instances ("zones") the application can connect to, and the one chosen.
 *
 * They come from the application configuration: an optional "instances" list of
 * {"code", "title", "serverURL"} and a top-level "serverURL" used by the instances that name none.
 * Without a list, the application has one instance, [DEFAULT_INSTANCE_CODE].
 *
 * The server address can be overridden, in this order: the system property [SERVER_URL_PROPERTY]
 * (set by tests and by the README's start command), then the preference [SERVER_URL_PREFERENCE].
 */
class InstancesManager private constructor() {

    /**
     * The application configuration, which AppConfig reads too: its "instances" list is a tree
     * that AppConfig's string accessors do not give.
     */
    private val configuration: Map<String, Any?> by lazy {
        // Read once, on first use.
        FileUtils.readJSONFileFromAssetsAsMap(LOMCoreApplication.get(), CONFIGURATION_FILE_NAME)
    }

    data class Instance(val code: String, val title: String, val serverURL: String?)

    /**
     * The configured instances, in the configuration's order.
     */
    fun instances(): List<Instance> {
        val configured = configuration[INSTANCES_KEY] as? List<*>
        /**
         * Non-object entries and entries without a code are skipped. The title defaults to the
         * code, and an empty serverURL counts as none.
         */
        val instances = configured?.filterIsInstance<Map<*, *>>()?.mapNotNull { map ->
            val code = map["code"]?.toString()
            if (TextUtils.isEmpty(code)) {
                null
            } else {
                Instance(code!!, map["title"]?.toString() ?: code, map["serverURL"]?.toString()?.takeIf { it.isNotEmpty() })
            }
        }
        /**
         * An empty or missing list gives the single default instance, so the list is never empty
         * and first() always has an element.
         */
        return if (instances.isNullOrEmpty()) listOf(Instance(DEFAULT_INSTANCE_CODE, DEFAULT_INSTANCE_CODE, null)) else instances
    }

    fun hasMultipleInstances(): Boolean = instances().size > 1

    /**
     * The code of the chosen instance; an application with one instance always has it, one with
     * several has null until the learner chose.
     */
    fun currentInstanceCode(): String? =
            PreferencesUtils[PREF_KEY_CURRENT_INSTANCE] as? String ?: instances().singleOrNull()?.code

    fun setCurrentInstanceCode(code: String?) {
        LogUtils.d(TAG, "Current instance: $code")
        PreferencesUtils[PREF_KEY_CURRENT_INSTANCE] = code
    }

    fun resetCurrentInstance() {
        PreferencesUtils.remove(PREF_KEY_CURRENT_INSTANCE)
    }

    /**
     * Chooses the first configured instance.
     */
    fun useDefaultInstance() {
        setCurrentInstanceCode(instances().first().code)
    }

    fun currentInstance(): Instance? {
        val code = currentInstanceCode() ?: return null
        return instances().firstOrNull { it.code == code }
    }

    /**
     * Lets the user pick an instance; [actionAfterSelection] runs once one is chosen.
     */
    fun showInstanceSelector(activity: Activity, actionAfterSelection: Runnable) {
        val instances = instances()
        AlertDialog.Builder(activity)
                .setTitle("InstanceSelector.title".localized())
                .setItems(instances.map { it.title }.toTypedArray()) { dialog, which ->
                    setCurrentInstanceCode(instances[which].code)
                    dialog.dismiss()
                    actionAfterSelection.run()
                }
                .setCancelable(false)
                .show()
    }

    /**
     * The root address of the platform server, ending with "/".
     */
    fun currentServerURL(): String {
        val url = System.getProperty(SERVER_URL_PROPERTY)?.takeIf { it.isNotEmpty() }
                ?: (PreferencesUtils[SERVER_URL_PREFERENCE] as? String)?.takeIf { it.isNotEmpty() }
                ?: (currentInstance() ?: instances().first()).serverURL
                ?: AppConfig.sharedInstance().stringForKey(SERVER_URL_KEY)
                ?: throw IllegalStateException("No server address: set \"$SERVER_URL_KEY\" in the application configuration")
        return if (url.endsWith("/")) url else "$url/"
    }

    companion object {
        private const val TAG = "InstancesManager"

        const val DEFAULT_INSTANCE_CODE = "default"
        const val SERVER_URL_PROPERTY = "lom.serverURL"
        const val SERVER_URL_PREFERENCE = "server_url_override"
        private const val SERVER_URL_KEY = "serverURL"
        private const val INSTANCES_KEY = "instances"
        private const val CONFIGURATION_FILE_NAME = "shared/applicationData/application_configuration.json"
        private const val PREF_KEY_CURRENT_INSTANCE = "current_instance_code"

        /**
         * Created when the class loads, not on first call.
         */
        private val instance = InstancesManager()

        @JvmStatic
        fun sharedInstance(): InstancesManager = instance
    }
}
