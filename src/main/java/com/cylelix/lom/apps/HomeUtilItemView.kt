/*
 * Draws one app tile, made of a title and a circular image, from an item map supplied by
 * AppsAdapter. Styling and image rounding are set once, at construction. configureWithMap only
 * changes the title and the image source.
 */
package com.cylelix.lom.apps

import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import com.facebook.drawee.generic.RoundingParams
import com.cylelix.framework.utils.ValuesUtils
import com.cylelix.lom.R
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.extensions.style
import com.cylelix.lom.serverConnection.ServerURLBuilder
import com.cylelix.lom.utils.configuration.StyleManager
import com.cylelix.lom.utils.fresco.FrescoUtils
import com.cylelix.lom.views.BaseRippleView
import kotlinx.android.synthetic.main.view_home_util_item.view.*

class HomeUtilItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    BaseRippleView(context, attrs, defStyleAttr) {

    companion object {
        private const val ITEM_TITLE_KEY = "title"
        private const val ITEM_PICTO_KEY = "picto"
        private const val ITEM_IMAGE_KEY = "image"
    }

    init {
        View.inflate(context, R.layout.view_home_util_item, this)
        val styleManager = StyleManager.sharedInstance()
        viewHomeUtilItemTitle.style("apps.items.text")
        // The circle overlay uses the same "apps.background" colour as the apps list, so the
        // corners outside the circle match the list behind them.
        viewHomeUtilItemImage.hierarchy.roundingParams =
            RoundingParams.asCircle()
                .setOverlayColor(StyleManager.sharedInstance().colorForKey("apps.background"))
        // Placeholder and background setup runs only on API 23 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            FrescoUtils.configurePlaceholderAndBackgroundForApps(viewHomeUtilItemImage, styleManager)
        }
    }

    // The "image" value takes priority over "picto". A non-empty image path is first turned into a
    // full download URL and is skipped if that URL is empty, while a picto is passed to the asset
    // manager unchanged. When both values are empty, no image call is made.
    fun configureWithMap(data: Map<String, Any?>) {
        viewHomeUtilItemTitle.text = ValuesUtils.stringFromObject(data[ITEM_TITLE_KEY])
        val thumbnail = ValuesUtils.stringFromObject(data[ITEM_IMAGE_KEY])
        val picto = ValuesUtils.stringFromObject(data[ITEM_PICTO_KEY])
        if(!TextUtils.isEmpty(thumbnail)) {
            val fullDownloadUrl = ServerURLBuilder.getFullDownloadUrl(ValuesUtils.stringFromObject(data[ITEM_IMAGE_KEY]))
            if (!TextUtils.isEmpty(fullDownloadUrl)) {
                AssetsManager.sharedInstance().setImageFromFileFresco(
                    fullDownloadUrl,
                    viewHomeUtilItemImage
                )
            }
        }else if(!TextUtils.isEmpty(picto)) {
            AssetsManager.sharedInstance().setImageFromFileFresco(
                picto,
                viewHomeUtilItemImage
            )
        }
    }
}
