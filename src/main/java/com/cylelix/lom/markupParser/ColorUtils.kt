/*
 * Turns color strings into Android color ints: "#"-prefixed hex, bare hex digits, names registered
 * at runtime, a built-in table of web color names, and public field names of
 * android.graphics.Color. representedColor is the entry point and dispatches by format to
 * colorFromRGBcode, colorFromRGBAcode or colorFromName, which tries registered, then web, then
 * reflected colors. Every path keys on the lowercased string in one shared LRU cache, so names and
 * hex codes share a key space. Registering or clearing a name evicts its cache entry so the new
 * value wins on the next lookup.
 */
package com.cylelix.lom.markupParser

import android.graphics.Color

import androidx.collection.LruCache

import java.util.HashMap
import java.util.Locale
import java.util.regex.Pattern

object ColorUtils {
    /**
     * Holds at most 256 entries; failed parses are never put here, so a bad string is parsed again
     * on each request.
     */
    private var colorsCache: LruCache<String, Int> = LruCache(256)
    private var registeredColors: MutableMap<String, Int> = HashMap()

    private var webColors: MutableMap<String, String> = HashMap()

    /**
     * Same pattern as HEXADECIMAL_COLOR_STRING_REGEX, precompiled for representedColor.
     */
    private val regex =  Pattern.compile("[0-9A-Fa-f]{6,8}")

    const val HEXADECIMAL_COLOR_STRING_REGEX = "[0-9A-Fa-f]{6,8}"

    const val HEXADECIMAL_PREFIX = "#"



    fun registerColor(key: String, color: Int) {
        val keyLowerCased = key.lowercase(Locale.getDefault())
        registeredColors[keyLowerCased] = color
        colorsCache.remove(keyLowerCased)
    }

    /**
     * Int values are stored as given, and String values are parsed by representedColor; values of
     * any other type, and strings that do not parse, are skipped silently.
     */
    fun registerColors(colors: Map<String, Any>) {
        val fixedRegisteredColorEntries = HashMap<String, Int>()
        for (key in colors.keys) {
            val keyLowerCased = key.lowercase(Locale.getDefault())
            val value = colors[key]
            if (value is Int) {
                fixedRegisteredColorEntries[keyLowerCased] = value
                colorsCache.remove(keyLowerCased)
            } else if (value is String) {
                representedColor(value)?.let { int ->
                    fixedRegisteredColorEntries[keyLowerCased] = int
                    colorsCache.remove(keyLowerCased)
                }
            }
        }
        // Entries become visible only here, so a String value naming another key from the same map
        // resolves only if that key was already registered.
        registeredColors.putAll(fixedRegisteredColorEntries)
    }

    fun clearRegisteredColor(key: String) {
        val keyLowerCased = key.lowercase(Locale.getDefault())
        registeredColors.remove(keyLowerCased)
        colorsCache.remove(keyLowerCased)
    }

    /**
     * Checks the cache first, so a key cached by another path (for example a web color of the same
     * name) is returned even before it is registered.
     */
    fun registeredColor(key: String): Int? {
        val keyLowerCased = key.lowercase(Locale.getDefault())
        var color = colorsCache[keyLowerCased]
        if(color != null) {
            return color
        }
        color = registeredColors[keyLowerCased]
        if(color != null) {
            colorsCache.put(keyLowerCased, color)
            return color
        }
        return null
    }

    /**
     * Null or empty names give null; otherwise the lowercased name is looked up in the built-in
     * table and its hex code is parsed and cached under the name.
     */
    fun webColor(webColorName: String?): Int? {
        if(webColorName.isNullOrEmpty()) {
            return null
        }
        val webColorNameLowerCased = webColorName.lowercase(Locale.getDefault())
        var color = colorsCache[webColorNameLowerCased]
        if(color != null) {
            return color
        }
        val webColorRgbCode = webColors[webColorNameLowerCased]
        if(!webColorRgbCode.isNullOrEmpty()) {
            color = colorFromRGBcode(webColorRgbCode)
            // The table holds only six-digit codes, so colorFromRGBcode is expected to succeed and
            // !! is not hit.
            colorsCache.put(webColorNameLowerCased, color!!)
            return color
        }
        return null
    }

    /**
     * Parses the string as hexadecimal RRGGBB into an opaque color. Example: "336699" gives
     * 0x336699, shifting 16 gives 0x33 red, shifting 8 and masking gives 0x66 green, masking gives
     * 0x99 blue.
     */
    fun colorFromRGBcode(rgbCode: String?): Int? {
        if(rgbCode.isNullOrEmpty()) {
            return null
        }
        val rgbCodeLowerCased = rgbCode.lowercase(Locale.getDefault())
        var color = colorsCache[rgbCodeLowerCased]
        if(color == null) {
            try {
                val rgb = rgbCodeLowerCased.toInt(16)
                color = Color.rgb(rgb shr 16, rgb shr 8 and 0xFF, rgb and 0xFF)
                colorsCache.put(rgbCodeLowerCased, color)
            } catch (e: Exception) {
                color = null
            }
        }
        return color
    }

    /**
     * Reads the code as RRGGBBAA, alpha last, unlike Android's ARGB order. Example: "ff000080"
     * gives alpha 0x80 = 128, red 0xff, green 0, blue 0, a half-transparent red.
     */
    fun colorFromRGBAcode(rgbaCode: String?): Int? {
        if(rgbaCode.isNullOrEmpty()) {
            return null
        }
        val rgbaCodeLowerCase = rgbaCode.lowercase(Locale.getDefault())
        var color = colorsCache[rgbaCodeLowerCase]
        if(color == null) {
            try {
                // Parsed as Long because eight hex digits can exceed Int's positive range.
                val rgba = rgbaCodeLowerCase.toLong(16)
                val alpha = (rgba and 0xFF).toInt()
                val red = (rgba shr 24).toInt()
                val green = (rgba shr 16).toInt() and 0xFF
                val blue = (rgba shr 8).toInt() and 0xFF

                color = Color.argb(alpha, red, green, blue)

                colorsCache.put(rgbaCodeLowerCase, color)
            } catch (e: Exception) {
                color = null
            }
        }
        return color
    }

    /**
     * Lookup order is cache, registered colors, web colors, then reflection, so a registered name
     * overrides a web color of the same name.
     */
    fun colorFromName(colorName: String): Int? {
        val colorNameLowerCased = colorName.lowercase(Locale.getDefault())
        var color = colorsCache[colorNameLowerCased]
        if(color != null) {
            return color
        }
        color = registeredColor(colorNameLowerCased)
        if(color != null) {
            return color
        }
        color = webColor(colorNameLowerCased)
        if(color != null) {
            return color
        }
        return try {
            // Reflection uses the name as given, not lowercased, so it must match a static Color
            // field name exactly, for example "RED".
            color = Color::class.java.getDeclaredField(colorName).getInt(Color::class.java)
            colorsCache.put(colorNameLowerCased, color)
            color
        } catch (e: Exception) {
            // Unknown names print a stack trace and return null.
            e.printStackTrace()
            return null
        }
    }

    /**
     * Dispatches on format. "#" plus six digits is RGB, "#" plus three is shorthand, so "#f0a"
     * becomes "ff00aa", and any other "#" length goes to the RGBA parser. Without "#", a string
     * made entirely of 6 to 8 hex digits is RGB at six and RGBA otherwise; everything else is
     * treated as a name.
     */
    fun representedColor(string: String?): Int? {
        if(string.isNullOrEmpty()) {
            return null
        }
        val stringLowerCased = string.lowercase(Locale.getDefault())
        // Hits only for keys cached in this lowercased form; hex codes are cached without their
        // "#", so "#"-prefixed strings reach the parsers below, which check the cache themselves.
        var color = colorsCache[stringLowerCased]
        if(color != null) {
            return color
        }
        //check if string represents a RGB or RGBA code
        if(string.startsWith(HEXADECIMAL_PREFIX)) {
            //remove # prefix
            val length = string.length
            val colorSubstring = string.substring(1)
            // Seven characters including "#" means RGB, and four means shorthand RGB where each
            // digit is doubled. Any other length is treated as RGBA.
            return if(length == 7) {
                colorFromRGBcode(colorSubstring)
            } else if(length == 4) {
                colorFromRGBcode(colorSubstring.map { "$it$it" }.joinToString(""))
            } else {
                colorFromRGBAcode(colorSubstring)
            }
        }
        val matcher = regex.matcher(string)
        // Requiring the match to span the whole string keeps names that merely contain hex runs,
        // such as "deadbeefs", out of the hex parsers.
        if (matcher.find() && matcher.start() == 0 && matcher.end() == string.length) {
            return if(string.length == 6) {
                colorFromRGBcode(string)
            } else {
                colorFromRGBAcode(string)
            }
        }
        return colorFromName(string)
    }

    fun representedColorWithDefault(string: String?, defaultColor: Int): Int {
        // Falls back to defaultColor whenever representedColor returns null, including for null or
        // empty input.
        return representedColor(string)?:defaultColor
    }

    fun representedColorProtected(string: String?): Int {
        // Never returns null: unparseable input becomes opaque black.
        return representedColorWithDefault(string, Color.BLACK)
    }

    /**
     * Fills the web color table once, when the object is first used; keys are lowercase to match
     * the lowercased lookups in webColor.
     */
    init {
        webColors["antiquewhite"] = "FAEBD7"
        webColors["aqua"] = "00FFFF"
        webColors["aquamarine"] = "7FFFD4"
        webColors["azure"] = "F0FFFF"
        webColors["beige"] = "F5F5DC"
        webColors["bisque"] = "FFE4C4"
        webColors["black"] = "000000"
        webColors["blanchedalmond"] = "FFEBCD"
        webColors["blue"] = "0000FF"
        webColors["blueviolet"] = "8A2BE2"
        webColors["brown"] = "A52A2A"
        webColors["burlywood"] = "DEB887"
        webColors["cadetblue"] = "5F9EA0"
        webColors["chartreuse"] = "7FFF00"
        webColors["chocolate"] = "D2691E"
        webColors["coral"] = "FF7F50"
        webColors["cornflowerblue"] = "6495ED"
        webColors["cornsilk"] = "FFF8DC"
        webColors["crimson"] = "DC143C"
        webColors["cyan"] = "00FFFF"
        webColors["darkblue"] = "00008B"
        webColors["darkcyan"] = "008B8B"
        webColors["darkgoldenrod"] = "B8860B"
        webColors["darkgray"] = "A9A9A9"
        webColors["darkgreen"] = "006400"
        webColors["darkkhaki"] = "BDB76B"
        webColors["darkmagenta"] = "8B008B"
        webColors["darkolivegreen"] = "556B2F"
        webColors["darkorange"] = "FF8C00"
        webColors["darkorchid"] = "9932CC"
        webColors["darkred"] = "8B0000"
        webColors["darksalmon"] = "E9967A"
        webColors["darkseagreen"] = "8FBC8F"
        webColors["darkslateblue"] = "483D8B"
        webColors["darkslategray"] = "2F4F4F"
        webColors["darkturquoise"] = "00CED1"
        webColors["darkviolet"] = "9400D3"
        webColors["deeppink"] = "FF1493"
        webColors["deepskyblue"] = "00BFFF"
        webColors["dimgray"] = "696969"
        webColors["dodgerblue"] = "1E90FF"
        webColors["firebrick"] = "B22222"
        webColors["floralwhite"] = "FFFAF0"
        webColors["forestgreen"] = "228B22"
        webColors["fuchsia"] = "FF00FF"
        webColors["gainsboro"] = "DCDCDC"
        webColors["ghostwhite"] = "F8F8FF"
        webColors["gold"] = "FFD700"
        webColors["goldenrod"] = "DAA520"
        webColors["gray"] = "808080"
        webColors["green"] = "008000"
        webColors["greenyellow"] = "ADFF2F"
        webColors["honeydew"] = "F0FFF0"
        webColors["hotpink"] = "FF69B4"
        webColors["indianred"] = "CD5C5C"
        webColors["indigo"] = "4B0082"
        webColors["ivory"] = "FFFFF0"
        webColors["khaki"] = "F0E68C"
        webColors["lavender"] = "E6E6FA"
        webColors["lavenderblush"] = "FFF0F5"
        webColors["lawngreen"] = "7CFC00"
        webColors["lemonchiffon"] = "FFFACD"
        webColors["lightblue"] = "ADD8E6"
        webColors["lightcoral"] = "F08080"
        webColors["lightcyan"] = "E0FFFF"
        webColors["lightgoldenrodyellow"] = "FAFAD2"
        webColors["lightgreen"] = "90EE90"
        webColors["lightgrey"] = "D3D3D3"
        webColors["lightpink"] = "FFB6C1"
        webColors["lightsalmon"] = "FFA07A"
        webColors["lightseagreen"] = "20B2AA"
        webColors["lightskyblue"] = "87CEFA"
        webColors["lightslategray"] = "778899"
        webColors["lightsteelblue"] = "B0C4DE"
        webColors["lightyellow"] = "FFFFE0"
        webColors["lime"] = "00FF00"
        webColors["limegreen"] = "32CD32"
        webColors["linen"] = "FAF0E6"
        webColors["magenta"] = "FF00FF"
        webColors["maroon"] = "800000"
        webColors["mediumaquamarine"] = "66CDAA"
        webColors["mediumblue"] = "0000CD"
        webColors["mediumorchid"] = "BA55D3"
        webColors["mediumpurple"] = "9370DB"
        webColors["mediumseagreen"] = "3CB371"
        webColors["mediumslateblue"] = "7B68EE"
        webColors["mediumspringgreen"] = "00FA9A"
        webColors["mediumturquoise"] = "48D1CC"
        webColors["mediumvioletred"] = "C71585"
        webColors["midnightblue"] = "191970"
        webColors["mintcream"] = "F5FFFA"
        webColors["mistyrose"] = "FFE4E1"
        webColors["moccasin"] = "FFE4B5"
        webColors["navajowhite"] = "FFDEAD"
        webColors["navy"] = "000080"
        webColors["oldlace"] = "FDF5E6"
        webColors["olive"] = "808000"
        webColors["olivedrab"] = "6B8E23"
        webColors["orange"] = "FFA500"
        webColors["orangered"] = "FF4500"
        webColors["orchid"] = "DA70D6"
        webColors["palegoldenrod"] = "EEE8AA"
        webColors["palegreen"] = "98FB98"
        webColors["paleturquoise"] = "AFEEEE"
        webColors["palevioletred"] = "DB7093"
        webColors["papayawhip"] = "FFEFD5"
        webColors["peachpuff"] = "FFDAB9"
        webColors["peru"] = "CD853F"
        webColors["pink"] = "FFC0CB"
        webColors["plum"] = "DDA0DD"
        webColors["powderblue"] = "B0E0E6"
        webColors["purple"] = "800080"
        webColors["red"] = "FF0000"
        webColors["rosybrown"] = "BC8F8F"
        webColors["royalblue"] = "4169E1"
        webColors["saddlebrown"] = "8B4513"
        webColors["salmon"] = "FA8072"
        webColors["sandybrown"] = "F4A460"
        webColors["seagreen"] = "2E8B57"
        webColors["seashell"] = "FFF5EE"
        webColors["sienna"] = "A0522D"
        webColors["silver"] = "C0C0C0"
        webColors["skyblue"] = "87CEEB"
        webColors["slateblue"] = "6A5ACD"
        webColors["slategray"] = "708090"
        webColors["snow"] = "FFFAFA"
        webColors["springgreen"] = "00FF7F"
        webColors["steelblue"] = "4682B4"
        webColors["tan"] = "D2B48C"
        webColors["teal"] = "008080"
        webColors["thistle"] = "D8BFD8"
        webColors["tomato"] = "FF6347"
        webColors["turquoise"] = "40E0D0"
        webColors["violet"] = "EE82EE"
        webColors["wheat"] = "F5DEB3"
        webColors["white"] = "FFFFFF"
        webColors["whitesmoke"] = "F5F5F5"
        webColors["yellow"] = "FFFF00"
        webColors["yellowgreen"] = "9ACD32"
    }
}
