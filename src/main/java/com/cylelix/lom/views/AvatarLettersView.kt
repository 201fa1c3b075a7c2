/*
 * Shows a circular, center-cropped avatar image, with a round drawable of the uppercased initials
 * as its placeholder. The placeholder's text and background colors come from StyleManager keys,
 * and loading the URL is handed to the given AssetsManager.
 */
package com.cylelix.lom.views

import android.content.Context
import android.util.AttributeSet
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.extensions.upperCased
import com.cylelix.lom.utils.configuration.StyleManager
import com.cylelix.lom.utils.fresco.FrescoUtils
import com.cylelix.lom.views.drawables.TextDrawable

class AvatarLettersView : SimpleDraweeView {

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {}

    /**
     * Sets the hierarchy's scaling, rounding and placeholder again on every call before the load
     * starts. The assets manager defaults to the shared instance.
     */
    fun bind(avatarUrl: String?, initials: String, assetsManager: AssetsManager = AssetsManager.sharedInstance()) {
        val manager = StyleManager.sharedInstance()

        hierarchy.actualImageScaleType = ScalingUtils.ScaleType.CENTER_CROP
        hierarchy.roundingParams = RoundingParams.asCircle()
        val drawable = TextDrawable.builder()
                .beginConfig()
                .textColor(manager.colorForKey("profile.avatar.placeholder.text.color"))
                .bold()
                .toUpperCase()
                .endConfig()
                .buildRound(initials.upperCased(), manager.colorForKey("profile.avatar.placeholder.background"))
        hierarchy.setPlaceholderImage(drawable)
        assetsManager.setImageFromFileFresco(avatarUrl, this)
    }

    fun setBorder(borderColor: Int, borderSize: Float) {
        FrescoUtils.addBorder(this, borderColor, borderSize)
    }
}
