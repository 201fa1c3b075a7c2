/*
 * Training block view whose configuration runs the parent setup, then applies fixed styles, a
 * border and the image ratio, and finally binds content. The block supplies a default title,
 * description and image, which are replaced by the stored training entity's values when its ID
 * resolves to one. Tapping the root layout hands the training ID to navigation so its description
 * can be refreshed.
 */
package com.cylelix.lom.blocksList.blocks

import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import android.widget.LinearLayout
import android.widget.TextView

import com.cylelix.lom.R
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.data.blockUtils.BlockInterface
import com.cylelix.lom.data.model.factories.EntitiesFactory
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.data.types.BlockType
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.setMaxLinesToEllipsize
import com.cylelix.lom.extensions.style
import com.cylelix.lom.extensions.styleWithParser
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.StringUtils
import com.cylelix.lom.utils.configuration.StyleManager
import com.cylelix.lom.views.RatioPlaceholderImageView
import com.cylelix.lom.views.RoundedCornerLinearLayout

class BlockTrainingView(context: Context) : BlockItemView(context) {

    override fun layoutResource(): Int {
        return BlockType.TRAINING.layout
    }

    override fun configureWithBlockAndBackgroundColor(block: BlockInterface, backgroundColor: Int, assetsManager: AssetsManager, styleManager: StyleManager, isTransition: Boolean) {
        super.configureWithBlockAndBackgroundColor(block, backgroundColor, assetsManager, styleManager, isTransition)
        configureStyle()
        bind(block)
    }

    /**
     * Bind runs afterwards and re-styles the title and description views with parsed text using
     * these same style keys.
     */
    private fun configureStyle() {
        val titleView = findViewById<TextView>(R.id.titleView)
        titleView.style("blocks.training.title.text", styleManager)

        val descriptionView = findViewById<TextView>(R.id.descriptionView)
        descriptionView.style("blocks.training.content.text", styleManager)

        // Square corners with a border of width 1 in the training border colour.
        findViewById<RoundedCornerLinearLayout>(R.id.itemContentView).setCornerRadius(0)
        findViewById<RoundedCornerLinearLayout>(R.id.itemContentView).showBorder(true)
        findViewById<RoundedCornerLinearLayout>(R.id.itemContentView).configureBorder(1, styleManager.colorForKey("blocks.training.border"))

        // The banner ratio is stored as a float dimension resource; TypedValue reads it without
        // unit conversion, resolving references.
        val ratioDoubleValue = TypedValue()
        resources.getValue(R.dimen.fresco_training_banner_ratio, ratioDoubleValue, true)
        val ratio = ratioDoubleValue.float

        findViewById<RatioPlaceholderImageView>(R.id.imageView).configure(ratio, R.drawable.ic_no_image, styleManager.colorForKey("training.image.picto"), styleManager.colorForKey("training.image.background"))
    }

    private fun bind(block: BlockInterface) {
        val trainingID: String? = block.trainingID()
        var title: String? = block.text
        var description: String? = block.trainingDescription()
        var image: String? = block.image

        // The entity lookup is skipped for a null or empty ID, and if no Training is found the
        // block's own values stay in place.
        if (!TextUtils.isEmpty(trainingID)) {
            val training = EntitiesFactory.entityForUID("Training", trainingID) as Training?
            if (training != null) {
                title = training.title
                description = training.trainingDescription
                image = training.coverImageDownloadUrl
            }
        }

        val imageView = findViewById<RatioPlaceholderImageView>(R.id.imageView)
        // Uses the shared AssetsManager instance rather than the one passed to configure; a null
        // image is passed straight through.
        imageView.setImage(com.cylelix.lom.data.AssetsManager.sharedInstance(), image)

        // A null title or description leaves that view's existing text untouched; placeholders are
        // resolved before parsing.
        if (title != null) {
            val textView = findViewById<TextView>(R.id.titleView)
            textView.styleWithParser(StringUtils.resolvedStringPlaceholdersInContent(title), "blocks.training.title.text", styleManager)
        }

        if (description != null) {
            val descriptionView = findViewById<TextView>(R.id.descriptionView)
            descriptionView.styleWithParser(StringUtils.resolvedStringPlaceholdersInContent(description), "blocks.training.content.text", styleManager)
            descriptionView.setMaxLinesToEllipsize()
        }

        val buttonView = findViewById<TextView>(R.id.buttonView)
        // The button label is the localized open string followed by " >".
        buttonView.styleWithParser("globals.open".localized() + " >", "blocks.training.openButton.text", styleManager)

        // Unlike the lookup above, only null is excluded here, so an empty ID still makes the root
        // clickable; the callback's results are ignored.
        if (trainingID != null) {
            val rootView = findViewById<LinearLayout>(R.id.rootLayout)
            rootView.setOnClickListener {
                val activity = context
                NavigationUtils.refreshTrainingDescriptionIfNeeded(activity, trainingID) { _, _ -> }
            }
        }
    }
}
