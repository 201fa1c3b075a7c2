/*
 * A Fresco drawee view that center-crops its image to a fixed aspect ratio and shows a colored
 * placeholder until the image arrives. configure sets the ratio and placeholder in one call, and
 * setImage hands the actual loading to the AssetsManager passed in.
 */
package com.cylelix.lom.views

import android.content.Context
import android.util.AttributeSet

import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.utils.fresco.FrescoUtils

open class RatioPlaceholderImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : SimpleDraweeView(context, attrs, defStyle) {
    init {
        hierarchy.actualImageScaleType = ScalingUtils.ScaleType.CENTER_CROP
    }

    fun configure(ratio: Float, placeholderRes: Int, placeholderColor: Int, backgroundColor: Int) {
        aspectRatio = ratio
        setPlaceholder(backgroundColor, placeholderRes, placeholderColor)
    }

    fun setRatio(ratio: Float) {
        aspectRatio = ratio
        adjustViewBounds = true
    }

    fun setPlaceholder(backgroundColor: Int, placeholderRes: Int, placeholderColor: Int) {
        // The parameter order differs between the two signatures: this method takes background,
        // resource, color, but FrescoUtils receives background, color, resource.
        FrescoUtils.configurePlaceholderAndBackground(this, backgroundColor, placeholderColor, placeholderRes)
    }

    fun setImage(assetsManager: AssetsManager, imageUri: String?) {
        assetsManager.setImageFromFileFresco(imageUri, this)
    }
}
