package com.cylelix.lom.utils.configuration

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.Layout
import android.util.TypedValue
import android.view.Gravity
import android.widget.TextView
import com.cylelix.framework.utils.FileUtils
import com.cylelix.framework.utils.LogUtils
import com.cylelix.framework.utils.UIUtils
import com.cylelix.framework.utils.ValuesUtils
import com.cylelix.lom.LOMCoreApplication
import com.cylelix.lom.data.model.impl.Sequence
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.markupParser.ColorUtils
import com.cylelix.lom.markupParser.TrussJack
import com.cylelix.lom.markupParser.markups.BaseMarkup
import com.cylelix.lom.markupParser.markups.SpanMarkup
import com.cylelix.lom.utils.LanguageUtils
import com.cylelix.lom.utils.localization.LocalizationManager
import com.google.android.material.button.MaterialButton
import org.xml.sax.Attributes
import java.util.Locale

/**
 * The look of the application, read from the style file:
 * - "colors": named colours, usable wherever a colour is expected (also in <color> markups);
 *   a colour is a name or "#RRGGBB", with the alpha last in "#RRGGBBAA" (see ColorUtils);
 * - "fontSizes": named text sizes in sp ("body", "title", ...) and spacings in dp;
 * - "styles": the values by dotted key. A text style is an object with "color", "font"
 *   (regular, medium, bold, italic), "size" (sp or a fontSizes name) and
 *   "alignment" (left, center, right); a button style holds a "text" style plus "background",
 *   "border" and "radius" (dp); other keys hold a colour, a string, a number or a boolean;
 * - "markups": extra markup tags, each drawn with the text style it names;
 * - "themes": per colour theme, the "colors" that replace the shared ones for a training or a
 *   sequence with that theme.
 */
class StyleManager private constructor(
        private val themeColors: Map<*, *>,
        private val languageCode: String?
) {

    companion object {
        private const val TAG = "StyleManager"
        private const val STYLE_FILE_NAME = "shared/applicationData/style.json"
        private const val DEFAULT_FONT_SIZE = 16f
        private const val BORDER_WIDTH_DP = 1f

        /**
         * The parsed style file, shared by every instance. Each theme only swaps colours, so all
         * themes read this same map.
         */
        private var data: Map<String, Any?>? = null
        private var instance: StyleManager? = null
        /**
         * One Typeface per font name, shared by every instance for the life of the process.
         */
        private val typefaces = HashMap<String, Typeface>()

        /**
         * Read on first use, so the application must already be created at that point.
         */
        private fun data(): Map<String, Any?> {
            // Only the first call reads the file and registers its colours. Later calls return the
            // cached map.
            return data ?: FileUtils.readJSONFileFromAssetsAsMap(LOMCoreApplication.get(), STYLE_FILE_NAME).also {
                data = it
                // Registered so that <color value="name"> markups know the named colours too.
                @Suppress("UNCHECKED_CAST")
                (it["colors"] as? Map<String, Any>)?.let { colors -> ColorUtils.registerColors(colors) }
            }
        }

        /**
         * The style of the application, right to left when the application language is.
         */
        @JvmStatic
        fun sharedInstance(): StyleManager {
            // Has no theme colours and no language, so text direction follows the application
            // language each time it is read.
            return instance ?: StyleManager(emptyMap<String, Any>(), null).also { instance = it }
        }

        /**
         * The style with the training's colour theme, right to left when its language is.
         */
        @JvmStatic
        fun styleManagerForTraining(training: Training): StyleManager =
            forTheme(training.colorTheme, training.currentLanguageCode)

        /**
         * The style with the sequence's colour theme, else its training's one.
         */
        @JvmStatic
        fun styleManagerForSequence(sequence: Sequence): StyleManager =
            forTheme(sequence.colorTheme ?: sequence.training.colorTheme, sequence.training.currentLanguageCode)

        private fun forTheme(colorTheme: String?, languageCode: String?): StyleManager {
            // Looks up "<theme>.colors" under "themes", e.g. "dark" gives "dark.colors". If the
            // theme is missing or is not an object, the map is empty and the shared colours apply.
            val themeColors = colorTheme?.let { valueForDottedPath(data()["themes"], "$it.colors") } as? Map<*, *>
            return StyleManager(themeColors ?: emptyMap<String, Any>(), languageCode)
        }
    }

    /**
     * Whether texts are laid out right to left, from the language of the training (or of the
     * application for the shared style).
     */
    val isTextAlignmentRTL: Boolean
        get() = LanguageUtils.isRightToLeft(languageCode ?: LocalizationManager.currentLanguageCode)

    private fun styles(): Any? = data()["styles"]

    /**
     * The key is a dotted path into "styles".
     */
    private fun value(key: String): Any? = valueForDottedPath(styles(), key)

    /**
     * The text style of a key: the key's own object, or the "text" object of a button style.
     */
    private fun textStyle(key: String): Map<*, *>? {
        val style = value(key) as? Map<*, *> ?: return null
        // If a style has a "text" object, that object is used instead of the style itself. A plain
        // text style must therefore not have a "text" key.
        return style["text"] as? Map<*, *> ?: style
    }

    private fun color(value: Any?): Int? {
        val name = value as? String ?: return null
        // The theme can remap a colour name to a name or a "#RRGGBB" value, which is then parsed.
        // A name the theme does not list is parsed as it is.
        return (themeColors[name] as? String ?: name).let { ColorUtils.representedColor(it) }
    }

    fun hasValueForKey(key: String): Boolean = value(key) != null

    fun stringForKey(key: String): String? = value(key) as? String

    fun booleanForKey(key: String): Boolean = ValuesUtils.booleanFromObject(value(key))

    fun integerForKey(key: String): Int = ValuesUtils.integerFromObject(value(key))

    /**
     * The raw value at key + suffix, e.g. ("wall.notifications.header.primary.text", ".color").
     */
    fun valueForKey(key: String, suffix: String): String? = value(key + suffix)?.toString()

    /**
     * The colour of a colour key, or the text colour of a text or button style.
     */
    fun colorForKey(key: String): Int {
        val value = value(key)
        // An object value is a text or button style, so its text colour is used.
        val color = if (value is Map<*, *>) color(textStyle(key)?.get("color")) else color(value)
        if (color == null) {
            LogUtils.w(TAG, "No colour for style key $key")
            // A missing or unreadable colour gives black and logs a warning, rather than failing.
            return Color.BLACK
        }
        return color
    }

    /**
     * A named size of the fontSizes table, or 0 when it has none.
     */
    fun applicationUIFontSizeForKey(key: String): Int {
        @Suppress("UNCHECKED_CAST")
        val sizes = data()["fontSizes"] as? Map<String, Any?> ?: return 0
        return ValuesUtils.integerFromObject(sizes[key])
    }

    /**
     * The text size in sp of a style, the body size when the style sets none.
     */
    fun fontSizeForKey(key: String): Float {
        // A number is taken as sp. A string names a fontSizes entry, e.g. "title" gives
        // fontSizes["title"].
        val size = when (val value = textStyle(key)?.get("size")) {
            is Number -> value.toFloat()
            is String -> applicationUIFontSizeForKey(value).toFloat()
            else -> 0f
        }
        if (size > 0f) {
            return size
        }
        // Fallback order: the style's size if above 0, then fontSizes "body" if above 0, then 16
        // sp.
        return applicationUIFontSizeForKey("body").toFloat().takeIf { it > 0f } ?: DEFAULT_FONT_SIZE
    }

    fun typefaceForKey(key: String): Typeface {
        val font = textStyle(key)?.get("font") as? String ?: "regular"
        // An unknown font name is cached under its own name with the regular typeface.
        return typefaces.getOrPut(font) {
            when (font) {
                "medium" -> Typeface.create("sans-serif-medium", Typeface.NORMAL)
                "bold" -> Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD)
                "italic" -> Typeface.create(Typeface.SANS_SERIF, Typeface.ITALIC)
                else -> Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL)
            }
        }
    }

    fun alignmentForKey(key: String): Layout.Alignment {
        return when (textStyle(key)?.get("alignment")) {
            "center" -> Layout.Alignment.ALIGN_CENTER
            "right" -> Layout.Alignment.ALIGN_OPPOSITE
            else -> Layout.Alignment.ALIGN_NORMAL
        }
    }

    /**
     * Applies a style's typeface, colour and size to a text view. [sizeKey] names a fontSizes
     * entry that replaces the style's size; [localizationKey] names the text to show.
     */
    @JvmOverloads
    fun configureTextView(textView: TextView, styleKey: String, sizeKey: String? = null, localizationKey: String? = null) {
        textView.typeface = typefaceForKey(styleKey)
        textView.setTextColor(colorForKey(styleKey))
        // The sizeKey entry replaces the style's size only when it is above 0.
        val size = sizeKey?.let { applicationUIFontSizeForKey(it) }?.takeIf { it > 0 }?.toFloat() ?: fontSizeForKey(styleKey)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size)
        if (localizationKey != null) {
            textView.text = LocalizationManager.localizedString(localizationKey)
        }
    }

    /**
     * Keeps the view's vertical gravity and sets the horizontal one; the normal alignment follows
     * the text direction.
     */
    fun configureAlignment(textView: TextView, alignment: Layout.Alignment) {
        val horizontalGravity = when (alignment) {
            Layout.Alignment.ALIGN_CENTER -> Gravity.CENTER_HORIZONTAL
            Layout.Alignment.ALIGN_OPPOSITE -> Gravity.END
            else -> Gravity.START
        }
        // Example: CENTER_VERTICAL|START with ALIGN_CENTER gives
        // CENTER_VERTICAL|CENTER_HORIZONTAL. START and END follow the layout direction.
        textView.gravity = (textView.gravity and Gravity.VERTICAL_GRAVITY_MASK) or horizontalGravity
    }

    fun styleAlignForTextView(textView: TextView, styleKey: String) {
        configureTextView(textView, styleKey)
        configureAlignment(textView, alignmentForKey(styleKey))
    }

    /**
     * Styles a plain button (or any text view) with a button style: its label style and a
     * rounded background with the optional border.
     */
    fun configureButton(button: TextView?, styleKey: String) {
        if (button == null) {
            return
        }
        configureTextView(button, styleKey)
        val background = GradientDrawable()
        // If the style has no background colour, the button is transparent.
        background.setColor(color(value("$styleKey.background")) ?: Color.TRANSPARENT)
        background.cornerRadius = UIUtils.dpToPx(button.context, buttonRadius(styleKey)).toFloat()
        color(value("$styleKey.border"))?.let {
            background.setStroke(UIUtils.dpToPx(button.context, BORDER_WIDTH_DP), it)
        }
        // Replaces any previous background with a new drawable on every call.
        button.background = background
    }

    fun configureMaterialButton(button: MaterialButton, text: String?, styleKey: String) {
        if (text != null) {
            button.text = text
        }
        configureTextView(button, styleKey)
        // The background colour goes in as a tint of the MaterialButton's own background.
        button.backgroundTintList = ColorStateList.valueOf(color(value("$styleKey.background")) ?: Color.TRANSPARENT)
        button.cornerRadius = UIUtils.dpToPx(button.context, buttonRadius(styleKey))
        val border = color(value("$styleKey.border"))
        if (border != null) {
            button.strokeColor = ColorStateList.valueOf(border)
            button.strokeWidth = UIUtils.dpToPx(button.context, BORDER_WIDTH_DP)
        } else {
            // The width is reset to 0 so that a border from an earlier style does not remain.
            button.strokeWidth = 0
        }
    }

    private fun buttonRadius(styleKey: String): Float = ValuesUtils.doubleFromObject(value("$styleKey.radius")).toFloat()

    /**
     * The tags of the style file's "markups", each drawing its text with the style it names.
     */
    fun customMarkups(): Map<String, BaseMarkup> {
        val markups = data()["markups"] as? Map<*, *> ?: return emptyMap()
        val result = HashMap<String, BaseMarkup>()
        for ((tag, styleKey) in markups) {
            // Entries whose tag or style key is not a string are skipped.
            if (tag is String && styleKey is String) {
                // The markup parser looks tags up in lower case.
                result[tag.lowercase(Locale.ROOT)] = object : SpanMarkup() {
                    // Creates a new span, bound to the style key, each time the tag is used.
                    override fun span(truss: TrussJack, attributes: Attributes): Any = StyleableSpan(styleKey)
                }
            }
        }
        return result
    }
}
