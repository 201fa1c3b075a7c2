/*
 * Checks under Robolectric that styles, localized texts, image cache keys and stored preferences
 * are read as the app ships them. Each test calls the singletons directly, without any screen. The
 * language is global state, so the language tests set English first and end on English for the
 * tests that come after.
 */
package com.cylelix.lom.utils

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.widget.TextView
import com.cylelix.lom.utils.configuration.StyleManager
import com.cylelix.lom.utils.localization.LocalizationManager
import com.cylelix.lom.utils.preferences.PreferencesUtils
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.request.ImageRequest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ConfigurationTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun textAndButtonStylesComeFromTheShippedStyleFile() {
        val title = TextView(context)
        StyleManager.sharedInstance().configureTextView(title, "catalog.training.title.text")
        // The colour, weight and size all come from the single style key
        // catalog.training.title.text.
        assertEquals(Color.parseColor("#212121"), title.currentTextColor)
        assertEquals(Typeface.BOLD, title.typeface.style)
        // textSize is in pixels, that is 17 sp times scaledDensity; at a scaledDensity of 2 that
        // would be 34 px. The delta absorbs float rounding.
        assertEquals(17f * context.resources.displayMetrics.scaledDensity, title.textSize, 0.01f)
        // A button's label colour is reached through the button key, as BlockButtonView does.
        assertEquals(Color.parseColor("#1565C0"), StyleManager.sharedInstance().colorForKey("buttonBordered.text.color"))
        assertEquals(Typeface.NORMAL, StyleManager.sharedInstance().typefaceForKey("about.text").style)
    }

    @Test
    fun localizedTextsComeFromTheShippedFilesWithTheirPlaceholders() {
        LocalizationManager.changeApplicationLanguage(context, "en", false)
        // The EXPIRATION_DATE entry of the map fills the matching placeholder in the caption.
        assertEquals("Expires on 2030-12-31",
                LocalizationManager.localizedStringWithPlaceholders("ContactViewController.expirationDate.caption", mapOf("EXPIRATION_DATE" to "2030-12-31")))
        // A locale passed explicitly gives French even while the app language is English.
        assertEquals("Oui", LocalizationManager.localizedString("globals.yes", "fr_FR"))
    }

    @Test
    fun changingTheLanguageSwitchesTheTextsAndLocalizedFiles() {
        LocalizationManager.changeApplicationLanguage(context, "en", false)
        assertEquals("Yes", LocalizationManager.localizedString("globals.yes"))
        LocalizationManager.changeApplicationLanguage(context, "fr", false)
        assertEquals("fr", LocalizationManager.currentLanguageCode)
        assertEquals("Oui", LocalizationManager.localizedString("globals.yes"))
        // The $(LANGUAGE) part of the path becomes the current code, fr. The dollar sign is
        // escaped so that Kotlin keeps it as literal text.
        assertEquals("data/fr/about.json", LocalizationManager.localizedFilePath("data/\$(LANGUAGE)/about.json"))
        // The available codes are compared in order, so en must come before fr.
        assertEquals(listOf("en", "fr"), LocalizationManager.availableLanguagesCodes)
        // The language is kept for the tests that come after.
        LocalizationManager.changeApplicationLanguage(context, "en", false)
    }

    @Test
    fun theImagePipelineKeepsOneCopyOfAPictureWhateverTheQueryOfItsAddress() {
        val pipeline = Fresco.getImagePipeline()
        // Two addresses that differ only in their v query give equal cache keys, so the pipeline
        // keeps one picture for both.
        assertEquals(pipeline.getCacheKey(ImageRequest.fromUri("https://platform.example/user/learner-alice/avatar?v=1"), null),
                pipeline.getCacheKey(ImageRequest.fromUri("https://platform.example/user/learner-alice/avatar?v=2"), null))
    }

    @Test
    fun storedNumbersAreReadInTheTypeOfTheDefault() {
        // Both values are stored as Long.
        PreferencesUtils["user_login_time"] = 1700000000000L
        PreferencesUtils["unreadCommunicationsCount"] = 3L
        // Read with an Int default, the stored Long 3 comes back as the Int 3 that assertEquals
        // compares it with.
        assertEquals(3, PreferencesUtils["unreadCommunicationsCount", 0])
        // Read without a default, the stored value comes back as it was put, a Long.
        assertEquals(1700000000000L, PreferencesUtils.get("user_login_time") as Long)
        // A key that was never set gives its default.
        assertEquals(false, PreferencesUtils["has_seen_welcome", false])
    }
}
