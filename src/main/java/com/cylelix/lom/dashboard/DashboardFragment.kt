/*
 * Shared base for the dashboard screens. It turns a localized JSON asset into display blocks and
 * builds a platform information footer. A subclass calls readBlocksFromFile, appends the list from
 * addPlatformInformation and hands the combined list to a BlocksList. Both lists are styled
 * through the inherited styleManager.
 */
package com.cylelix.lom.dashboard

import com.cylelix.framework.utils.FileUtils
import com.cylelix.framework.utils.JSONUtils
import com.cylelix.lom.AbstractFragment
import com.cylelix.lom.BuildType
import com.cylelix.lom.R
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.data.blockUtils.BlockElement
import com.cylelix.lom.data.blockUtils.BlockInterface
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.utils.configuration.AppConfig
import com.cylelix.lom.utils.localization.LocalizationManager

import org.json.JSONArray

internal abstract class DashboardFragment : AbstractFragment() {

    /**
     * Resolves the language placeholder in the path, reads the asset as text and expects a JSON
     * array of objects. Each object becomes one block styled with styleKey. Any exception is only
     * printed, and the blocks built so far are returned, so a missing or malformed file gives a
     * partial or empty list.
     */
    protected fun readBlocksFromFile(@Suppress("SameParameterValue") localizedFilePath: String, styleKey: String): MutableList<BlockInterface> {
        val blocks = mutableListOf<BlockInterface>()
        try {
            // use locale for reading file
            val localizedPath = LocalizationManager.localizedFilePath(localizedFilePath)

            // read file content
            val blocksAsString: String = FileUtils.stringContent(AssetsManager.sharedInstance().inputStreamForFile(localizedPath))

            // parse blocks
            for (map in JSONUtils.jsonObjectToJavaObject(JSONArray(blocksAsString)) as ArrayList<Map<String, Any>>) {
                blocks.add(BlockElement.blockElementFromMap(map, styleKey, styleManager))
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
        return blocks
    }

    /**
     * Returns a 20-unit gap block followed by one right-aligned bold text block. The expiration
     * line is added only for ADHOC builds, with the configured date filled into the localized
     * caption.
     */
    protected fun addPlatformInformation(): List<BlockInterface> {
        val blocks = mutableListOf<BlockInterface>()


        // gap
        blocks.add(BlockElement.gapBlockElement(20, styleManager))

        // platform information (version, build, release...)
        val platformInfoBuilder: StringBuilder = StringBuilder("<right><b>")
        platformInfoBuilder.append(getString(R.string.app_name_override) + " 1.15.19 - 74 / 13")
            .append("\n")
            .append("Release 21.5.1")

        if (BuildType.currentBuildType() == BuildType.ADHOC) {
            platformInfoBuilder.append("\n").append("ContactViewController.expirationDate.caption".localized(hashMapOf("EXPIRATION_DATE" to AppConfig.sharedInstance().dlcDate())))
        }

        platformInfoBuilder.append("</b></right>")

        blocks.add(BlockElement.textBlockElement(platformInfoBuilder.toString(), "about.text", styleManager))
        return blocks
    }
}
