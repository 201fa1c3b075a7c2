package com.cylelix.lom.utils.configuration

import com.cylelix.lom.LOMCoreApplication
import com.cylelix.lom.R
import com.cylelix.lom.utils.file.FileManager
import kotlin.jvm.JvmStatic

object ConfigurationManager {

    private const val CONFIGURATION_FILE_NAME = "shared/applicationData/application_configuration.json"

    /**
     * Read once, when the object is first touched, so the application must already be created at
     * that point.
     */
    private val isTablet: Boolean = LOMCoreApplication.get().resources.getBoolean(R.bool.is_tablet)
    private val applicationConfiguration = FileManager.readAssetAsObject(CONFIGURATION_FILE_NAME, ConfigurationManagerModel::class.java)

    /**
     * Whether the current device is a tablet or a phone
     */
    @JvmStatic
    fun isTablet(): Boolean = isTablet

    /**
     * The account reminder delay in ms
     */
    @JvmStatic
    fun accountReminderDelay(): Long =
        applicationConfiguration.accountReminderDelay?.let {
            // Stored value is in minutes; e.g. 5 becomes 5 * 1000 * 60 = 300000 ms. A missing
            // value yields -1.
            it * 1000 * 60
        } ?: -1L

    /**
     * The application configuration as defined in the CONFIGURATION_FILE_NAME file
     */
    @JvmStatic
    fun get(): ConfigurationManagerModel = applicationConfiguration

}
