/*
 * Shows one training category as a catalog tile with an image and an optional title ribbon. The
 * layout is inflated and styled once, when the view is built, using colours from the shared
 * StyleManager. bind then only sets the content for each category, so a reused view can be bound
 * again without being restyled.
 */
package com.cylelix.lom.catalog.categories

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.cylelix.framework.utils.UIUtils
import com.cylelix.lom.R
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.data.model.impl.TrainingCategory
import com.cylelix.lom.extensions.style
import com.cylelix.lom.utils.StringUtils
import com.cylelix.lom.utils.configuration.ConfigurationManager
import com.cylelix.lom.utils.configuration.StyleManager
import com.cylelix.lom.utils.fresco.FrescoUtils
import kotlinx.android.synthetic.main.view_catalog_category.view.*

class CatalogCategoryView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : RelativeLayout(context, attrs, defStyleAttr) {

    private val styleManager = StyleManager.sharedInstance()
    private val assetsManager = AssetsManager.sharedInstance()

    init {
        View.inflate(context, R.layout.view_catalog_category, this)
        // configureStyle must run after inflate because it reads catalogCategoryName and
        // catalogCategoryImage, which exist only once the layout is inflated.
        this.configureStyle()
    }

    private fun configureStyle() {
        this.setBackgroundColor(styleManager.colorForKey("catalog.category.background"))
        catalogCategoryName.style("catalog.category.title.text")
        // The ribbon uses the same colour key as the training banner in CatalogTrainingView, so
        // the two share a colour.
        catalogCategoryName.setBackgroundColor(styleManager.colorForKey("catalog.training.ribbon.background"))

        FrescoUtils.configurePlaceholderAndBackground(catalogCategoryImage, styleManager)
    }

    fun bind(category: TrainingCategory) {
        catalogCategoryName.text = StringUtils.toUpperCase(category.title)
        // The negated showCategoryTitle flag is the hide condition, and it is read from
        // ConfigurationManager on every bind.
        UIUtils.hideViewsOnCondition(!ConfigurationManager.get().showCategoryTitle, catalogCategoryName)

        // The image comes through the shared AssetsManager instance, whereas training cards use a
        // per-training manager.
        assetsManager.setImageFromFileFresco(category.imageDownloadUrl, catalogCategoryImage)
    }
}
