package com.cylelix.lom.introduction

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import com.cylelix.framework.utils.FileUtils
import com.cylelix.framework.utils.JSONUtils
import com.cylelix.framework.utils.LogUtils
import com.cylelix.framework.utils.UIUtils
import com.cylelix.lom.AbstractActivity
import com.cylelix.lom.R
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.localization.LocalizationManager
import com.cylelix.lom.utils.preferences.PreferencesUtils
import org.json.JSONObject

/**
 * The introduction: the pages ("cards") of the introduction configuration of the current language,
 * swiped one after the other; the last page's Start button leaves for the welcome or main screen.
 * Shown once after login (see NavigationUtils.showIntroduction), and again from the settings.
 */
class IntroductionActivity : AbstractActivity() {

    /**
     * The orientation is reset before the layout is set, so the pages are built only once, in the
     * orientation they keep.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UIUtils.resetOrientation(this)
        setContentView(R.layout.activity_introduction)
        // Recorded as soon as it is shown, as the welcome screen does, so it is not shown again
        // whichever way it is left.
        PreferencesUtils.set(HAS_SEEN_INTRODUCTION, true)

        findViewById<ViewPager>(R.id.viewPager).apply {
            // The pager gets the whole configuration map. A configuration that cannot be read
            // gives an empty map, not a crash.
            adapter = IntroductionPagerAdapter(readConfiguration(), supportFragmentManager)
            setPageTransformer(false, ViewPagerAnimatorTransform())
        }
    }

    /**
     * Leaves the introduction. Shown on the way into the app (nothing under it in the task), it goes
     * on to the welcome or main screen with the launch options; replayed from the settings, it
     * returns to the screen under it.
     */
    fun goToHome() {
        // The next screen is started only when nothing is under this one in the task. Opened on
        // top of another screen, finish() alone returns to it. When showWelcome returns false, the
        // main screen is opened instead.
        if (isTaskRoot && !NavigationUtils.showWelcome(this, options)) {
            NavigationUtils.showMainActivity(this, options)
        }
        finish()
    }

    companion object {
        const val HAS_SEEN_INTRODUCTION = "has_seen_introduction"
        /**
         * The backslash keeps $(LANGUAGE) as literal text in the path, not a Kotlin string
         * template.
         */
        const val CONFIGURATION_FILE = "data/\$(LANGUAGE)/introduction_configuration.json"

        fun getIntent(context: Context?, options: Bundle?): Intent {
            val intent = Intent(context, IntroductionActivity::class.java)
            intent.putExtra(ARG_OPTIONS, options)
            return intent
        }

        /**
         * Whether the current language has an introduction to show.
         */
        fun hasConfiguration(): Boolean =
                AssetsManager.sharedInstance().fileExists(LocalizationManager.localizedFilePath(CONFIGURATION_FILE))

        /**
         * The introduction configuration of the current language (its "cards"), or an empty one when
         * it cannot be read.
         */
        @Suppress("UNCHECKED_CAST")
        fun readConfiguration(): Map<String, Any> {
            return try {
                val stream = AssetsManager.sharedInstance().inputStreamForFile(LocalizationManager.localizedFilePath(CONFIGURATION_FILE))
                // The cast is unchecked. A file whose root is not a JSON object already throws in
                // the JSONObject constructor, and that is caught below.
                JSONUtils.jsonObjectToMap(JSONObject(FileUtils.stringContent(stream))) as Map<String, Any>
            } catch (e: Exception) {
                LogUtils.e("Unable to read the introduction configuration: ${e.message}")
                // Any failure, from a missing file to bad JSON, ends here with an empty map.
                HashMap()
            }
        }
    }
}
