/*
 * Shows one image over the whole screen from the files of a chosen assets manager, with a close
 * button that navigates back. newInstance stores the image URL and an optional assets manager ID
 * in the arguments. onViewCreated reads them back, picks the shared assets manager when the ID is
 * null or empty, and has it load the image into the view.
 */
package com.cylelix.lom.players.image

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import butterknife.BindView
import com.cylelix.lom.AbstractFragment
import com.cylelix.lom.R
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.utils.NavigationUtils
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.view.SimpleDraweeView

/**
 * An image on its own over the whole screen (a zoomed image block), from the assets of its
 * training; the close button goes back.
 */
class FullScreenImageFragment : AbstractFragment() {

    @BindView(R.id.fullScreenImageView)
    lateinit var imageView: SimpleDraweeView

    @BindView(R.id.closeButton)
    lateinit var closeButton: ImageButton

    override fun getLayoutResource(): Int = R.layout.fragment_full_screen_image

    override fun configureStyle() {}

    override fun analyticsScreenViewName(): String = "FullScreenImage"

    /**
     * With no action bar, the image has the whole screen.
     */
    override fun showActionBar(): Boolean = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // FIT_CENTER keeps the whole image visible with its proportions, leaving empty bands where
        // needed.
        imageView.hierarchy.actualImageScaleType = ScalingUtils.ScaleType.FIT_CENTER
        val assetsManagerID = arguments?.getString(ARG_ASSETS_MANAGER_ID)
        val assetsManager = if (assetsManagerID.isNullOrEmpty()) AssetsManager.sharedInstance() else AssetsManager.forID(assetsManagerID)
        assetsManager.setImageFromFileFresco(arguments?.getString(ARG_IMAGE_URL), imageView)
        closeButton.setOnClickListener { NavigationUtils.goBack() }
    }

    companion object {
        private const val ARG_IMAGE_URL = "arg_image_url"
        private const val ARG_ASSETS_MANAGER_ID = "arg_assets_manager_id"

        /**
         * A null assets manager ID is stored as it is and falls back to the shared instance when
         * the image is shown.
         */
        @JvmStatic
        fun newInstance(imageURL: String, assetsManagerID: String?): FullScreenImageFragment =
                FullScreenImageFragment().apply {
                    arguments = Bundle().apply {
                        putString(ARG_IMAGE_URL, imageURL)
                        putString(ARG_ASSETS_MANAGER_ID, assetsManagerID)
                    }
                }
    }
}
