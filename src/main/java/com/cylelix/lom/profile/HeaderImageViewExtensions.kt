package com.cylelix.lom.profile

import com.cylelix.lom.views.HeaderImageView

/**
 * Configures the header with the dimension resources of its cover's aspect ratio and of its margins.
 */
fun HeaderImageView.configure(coverAspectRatioDimension: Int, marginsDimension: Int) =
        configure(ratioResourceID = coverAspectRatioDimension, coverPaddingResourceID = marginsDimension)
