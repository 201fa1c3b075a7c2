/*
 * Draws a rounded, flat card previewing a video comment. It shows an image, a play icon and an
 * optional duration badge. Styling is applied once at construction. bind loads a thumbnail, or the
 * video URL when no thumbnail exists, sizes the image to the video's aspect ratio, and makes a tap
 * open the video.
 */
package com.cylelix.lom.comments.views

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.net.Uri
import android.util.AttributeSet
import com.facebook.drawee.backends.pipeline.Fresco
import com.google.android.material.card.MaterialCardView
import com.cylelix.lom.R
import com.cylelix.lom.comments.model.MediaData
import com.cylelix.lom.comments.model.VideoMediaData
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.extensions.gone
import com.cylelix.lom.extensions.onClick
import com.cylelix.lom.extensions.style
import com.cylelix.lom.extensions.visible
import com.cylelix.lom.utils.DrawableUtils
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.StringUtils
import com.cylelix.lom.utils.configuration.StyleManager
import kotlinx.android.synthetic.main.view_comment_video_preview.view.*

class VideoPreviewView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : MaterialCardView(context, attrs, defStyleAttr) {

    private val styleManager: StyleManager = StyleManager.sharedInstance()
    private val assetsManager: AssetsManager = AssetsManager.defaultInstance()

    //region Init
    init {
        //Inflate View
        inflate(context, R.layout.view_comment_video_preview, this)
        //Configure style
        configureStyle()
    }

    private fun configureStyle() {
//         Set Card View Layout properties
        radius = resources.getDimensionPixelSize(R.dimen.wall_comment_media_corner_radius).toFloat()
        cardElevation = 0f
//        Set Play button image
        val drawable = DrawableUtils.getVideoPlayerDrawable(
            context,
            R.drawable.ic_player_video
        )
        playButton.setImageDrawable(drawable)
//        Set duration properties
        val durationBackground = DrawableUtils.getRoundedRectangleDrawable(
            resources.getDimensionPixelSize(R.dimen.video_preview_duration_radius),
            Color.TRANSPARENT
        )
        // The background is transparent, so DST_ATOP paints the filter colour at its own alpha.
        // The badge becomes black at alpha 120 of 255, about 47% opaque.
        durationBackground.setColorFilter(
            Color.argb(120, 0, 0, 0),
            PorterDuff.Mode.DST_ATOP
        )
        duration.style("wall.comments.items.video.duration.text")
        duration.background = durationBackground

    }
    //endregion

    //region Bind
    fun bind(media: MediaData) {
        // The caller must pass a VideoMediaData; any other MediaData throws on this cast.
        val videoMediaData = media as VideoMediaData
        // The ratio is width divided by height, for example 1920 / 1080 ≈ 1.78 for a landscape
        // video.
        imageView.configure(
            videoMediaData.mediaWidth.toFloat() / videoMediaData.mediaHeight.toFloat(),
            -1,
            styleManager.colorForKey("training.image.picto"),
            styleManager.colorForKey("training.image.background")
        )
        // Clears any cached image for the video URL before loading, so the image is decoded fresh
        // rather than taken from the cache.
        Fresco.getImagePipeline().evictFromCache(Uri.parse(media.mediaURL))
        if (media.thumbnailURL == null) {
            assetsManager.setImageFromFileFresco(
                media.mediaURL,
                imageView
            )
        } else {
            assetsManager.setImageFromFileFresco(
                media.thumbnailURL,
                imageView
            )
        }
        // Zero or negative durations hide the badge; otherwise the seconds are formatted through
        // StringUtils before it is shown.
        if (videoMediaData.mediaDuration <= 0) {
            duration.gone()
        } else {
            duration.text = StringUtils.convertSecondsToMinuteSeconds(videoMediaData.mediaDuration)
            duration.visible()
        }
        // The tap handler sits on the whole card, not only on the play button.
        onClick {
            NavigationUtils.showVideo(
                context,
                Uri.parse(media.mediaURL),
                null,
                null
            )
        }
    }
    //endregion
}
