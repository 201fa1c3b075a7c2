package com.cylelix.lom.utils

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.StateListDrawable
import android.view.Menu
import android.view.MenuItem
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import androidx.core.widget.CompoundButtonCompat
import androidx.core.widget.ImageViewCompat
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.SimpleColorFilter
import com.airbnb.lottie.model.KeyPath
import com.airbnb.lottie.value.LottieValueCallback
import com.cylelix.lom.LOMCoreApplication
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.serverConnection.ServerURLBuilder
import com.cylelix.lom.utils.configuration.StyleManager

/**
 * Helpers for tinted icons, coloured shapes, state lists and image paths used across the screens.
 */
object DrawableUtils {

    /** Share of an icon's width taken by the notification dot drawn on its top end corner. */
    private const val POINT_RATIO = 0.3f

    /** Opacity of the disc behind a video play icon. */
    private const val PLAYER_BACKGROUND_ALPHA = 0x80

    /** Thumb colour of a switch that is off when no style gives one. */
    private const val SWITCH_OFF_COLOR = Color.LTGRAY

    /** Opacity of a switch track against its thumb. */
    private const val SWITCH_TRACK_ALPHA = 0x4D

    // region Tints

    fun tintDrawable(drawable: Drawable?, @ColorInt color: Int) {
        // mutate() gives the drawable its own state, so the tint does not spread to other
        // drawables loaded from the same resource. A null drawable is ignored.
        drawable?.mutate()?.setTint(color)
    }

    fun tintImageDrawable(imageView: ImageView, @ColorInt color: Int) {
        // The tint list is held by the view, so pictures set on it later are tinted too.
        ImageViewCompat.setImageTintList(imageView, ColorStateList.valueOf(color))
    }

    fun tintMenuIcon(menuItem: MenuItem, @ColorInt color: Int) {
        tintDrawable(menuItem.icon, color)
    }

    fun tintAllMenuIcons(menu: Menu, @ColorInt color: Int) {
        // Items without an icon are skipped by tintDrawable.
        for (index in 0 until menu.size()) {
            tintMenuIcon(menu.getItem(index), color)
        }
    }

    fun tintProgressBar(progressBar: ProgressBar, @ColorInt color: Int) {
        val colors = ColorStateList.valueOf(color)
        progressBar.indeterminateTintList = colors
        progressBar.progressTintList = colors
    }

    fun tintCheckboxCompat(checkBox: AppCompatCheckBox, @ColorInt color: Int) {
        CompoundButtonCompat.setButtonTintList(checkBox, ColorStateList.valueOf(color))
    }

    /**
     * The switch takes [color] when on and the usual grey when off.
     */
    fun tintSwitchCompat(switch: SwitchCompat, @ColorInt color: Int) {
        tintSwitchCompat(switch, SWITCH_OFF_COLOR, color)
    }

    fun tintSwitchCompat(switch: SwitchCompat, @ColorInt defaultColor: Int, @ColorInt selectedColor: Int) {
        // A ColorStateList takes the first entry whose states match, and the empty array matches
        // every state, so it must come last as the fallback for "not checked".
        val states = arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf())
        switch.thumbTintList = ColorStateList(states, intArrayOf(selectedColor, defaultColor))
        // The track takes the same colours at alpha 0x4D (77 of 255, about 30%), so it stays
        // lighter than its thumb.
        switch.trackTintList = ColorStateList(states, intArrayOf(
                ColorUtils.setAlphaComponent(selectedColor, SWITCH_TRACK_ALPHA),
                ColorUtils.setAlphaComponent(defaultColor, SWITCH_TRACK_ALPHA)))
    }

    /**
     * Tints every layer of the animation.
     */
    fun tintLottie(animationView: LottieAnimationView, @ColorInt color: Int) {
        // "**" matches every key path, so every layer that has a colour filter is tinted.
        animationView.addValueCallback(KeyPath("**"), LottieProperty.COLOR_FILTER, LottieValueCallback(SimpleColorFilter(color)))
    }

    // endregion

    // region State lists

    /**
     * The colours of two style keys, the second one for the disabled state.
     */
    fun getEnabledDisabledColors(styleManager: StyleManager, enabledKey: String, disabledKey: String): ColorStateList {
        // A negative attribute means "not enabled". The disabled entry comes first because the
        // empty array matches every state.
        return ColorStateList(
                arrayOf(intArrayOf(-android.R.attr.state_enabled), intArrayOf()),
                intArrayOf(styleManager.colorForKey(disabledKey), styleManager.colorForKey(enabledKey)))
    }

    fun getEnabledDisabledDrawable(styleManager: StyleManager, enabledKey: String, disabledKey: String): Drawable {
        val drawable = StateListDrawable()
        // Same order as for the colours: the empty state set would otherwise also match the
        // disabled state.
        drawable.addState(intArrayOf(-android.R.attr.state_enabled), ColorDrawable(styleManager.colorForKey(disabledKey)))
        drawable.addState(intArrayOf(), ColorDrawable(styleManager.colorForKey(enabledKey)))
        return drawable
    }

    fun getSelectedUnselectedDrawable(styleManager: StyleManager, selectedKey: String, unselectedKey: String): Drawable {
        val drawable = StateListDrawable()
        // Selected first; the empty state set, last, covers every other state.
        drawable.addState(intArrayOf(android.R.attr.state_selected), ColorDrawable(styleManager.colorForKey(selectedKey)))
        drawable.addState(intArrayOf(), ColorDrawable(styleManager.colorForKey(unselectedKey)))
        return drawable
    }

    // endregion

    // region Shapes

    fun getRectangularDrawable(@ColorInt color: Int): Drawable {
        val drawable = GradientDrawable()
        drawable.shape = GradientDrawable.RECTANGLE
        drawable.setColor(color)
        return drawable
    }

    fun getRoundedRectangleDrawable(radius: Int, @ColorInt color: Int): Drawable {
        val drawable = GradientDrawable()
        drawable.shape = GradientDrawable.RECTANGLE
        // The radius is in pixels, the same for the four corners.
        drawable.cornerRadius = radius.toFloat()
        drawable.setColor(color)
        return drawable
    }

    fun getRoundDrawable(@ColorInt color: Int): Drawable {
        val drawable = GradientDrawable()
        drawable.shape = GradientDrawable.OVAL
        drawable.setColor(color)
        return drawable
    }

    fun getRoundDrawable(@ColorInt fillColor: Int, @ColorInt strokeColor: Int, strokeWidth: Int): Drawable {
        val drawable = GradientDrawable()
        drawable.shape = GradientDrawable.OVAL
        drawable.setColor(fillColor)
        drawable.setStroke(strokeWidth, strokeColor)
        return drawable
    }

    /**
     * @param shape a GradientDrawable shape, RECTANGLE or OVAL for one.
     */
    @JvmOverloads
    fun getGradientDrawable(@ColorInt startColor: Int, @ColorInt endColor: Int, orientation: GradientDrawable.Orientation, shape: Int = GradientDrawable.RECTANGLE): Drawable {
        // The colours run from startColor to endColor along the orientation.
        val drawable = GradientDrawable(orientation, intArrayOf(startColor, endColor))
        drawable.shape = shape
        return drawable
    }

    // endregion

    // region Icons

    fun getTintedDrawable(context: Context, @DrawableRes drawableID: Int, @ColorInt color: Int): Drawable {
        // Throws when the resource cannot be loaded. mutate() keeps the tint from reaching other
        // uses of the same resource.
        val drawable = ContextCompat.getDrawable(context, drawableID)!!.mutate()
        drawable.setTint(color)
        return drawable
    }

    fun getVectorDrawableCompat(context: Context, @DrawableRes drawableID: Int): Drawable? =
        VectorDrawableCompat.create(context.resources, drawableID, context.theme)

    /**
     * A white play icon on a translucent black disc, readable over any picture.
     */
    fun getVideoPlayerDrawable(context: Context, @DrawableRes drawableID: Int): Drawable {
        // Alpha 0x80 is 128 of 255, half-transparent black.
        val background = getRoundDrawable(ColorUtils.setAlphaComponent(Color.BLACK, PLAYER_BACKGROUND_ALPHA))
        // A LayerDrawable draws its layers in array order, so the disc is behind the icon. Both
        // layers fill the same bounds.
        return LayerDrawable(arrayOf(background, getTintedDrawable(context, drawableID, Color.WHITE)))
    }

    /**
     * The icon with a dot of [pointColor] on its top end corner.
     */
    fun getIconWithPoint(@DrawableRes drawableID: Int, @ColorInt pointColor: Int): Drawable {
        // Loaded with the application context, so it does not follow an activity's theme. Throws
        // when the resource cannot be loaded.
        val icon = ContextCompat.getDrawable(LOMCoreApplication.get(), drawableID)!!
        return withPoint(icon, icon.intrinsicWidth, icon.intrinsicHeight, pointColor)
    }

    /**
     * The picture cut to a circle, with a dot of [pointColor] on its top end corner.
     */
    fun getAvatarWithPoint(context: Context, bitmap: Bitmap, @ColorInt pointColor: Int): Drawable {
        val avatar = RoundedBitmapDrawableFactory.create(context.resources, bitmap)
        avatar.isCircular = true
        // Sized from the bitmap's pixels, not from any display density.
        return withPoint(avatar, bitmap.width, bitmap.height, pointColor)
    }

    /**
     * The dot is sized from the width alone and inset from the left and bottom. With width 100 and
     * height 80, it is 30 by 30, inset 70 from the left and 50 from the bottom, so it sits on the
     * top right corner whatever the layout direction.
     */
    private fun withPoint(drawable: Drawable, width: Int, height: Int, @ColorInt pointColor: Int): Drawable {
        val layers = LayerDrawable(arrayOf(drawable, getRoundDrawable(pointColor)))
        val pointSize = (width * POINT_RATIO).toInt()
        layers.setLayerInset(1, width - pointSize, 0, 0, height - pointSize)
        return layers
    }

    // endregion

    // region Paths

    /**
     * The high resolution ("@2x") version of an image when the assets hold one, else the path
     * itself; web addresses are returned unchanged.
     */
    fun getUsableImagePath(assetsManager: AssetsManager, path: String?): String? {
        // Null, empty and external paths are returned as they are, and so are paths already naming
        // a high resolution file.
        if (path.isNullOrEmpty() || assetsManager.isExternalURL(path) || path.contains(AssetsManager.RETINA_PATTERN)) {
            return path
        }
        // For "images/logo.png", the high resolution path is "images/logo" plus RETINA_SUFFIX plus
        // ".png".
        val extensionIndex = path.lastIndexOf('.')
        // A dot before the last slash, or none at all (both indexes are then -1), means the file
        // has no extension, so the path is kept.
        if (extensionIndex <= path.lastIndexOf('/')) {
            return path
        }
        val retinaPath = path.substring(0, extensionIndex) + AssetsManager.RETINA_SUFFIX + path.substring(extensionIndex)
        // The high resolution path is used only when the assets hold that file.
        return if (assetsManager.fileExists(retinaPath)) retinaPath else path
    }

    /**
     * The address an image is downloaded from: a server path made a full address of the platform.
     */
    fun getImageDownloadUrl(url: String?): String? = ServerURLBuilder.getFullDownloadUrl(url)

    // endregion
}
