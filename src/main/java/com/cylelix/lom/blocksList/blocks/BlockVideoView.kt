/*
 * Video block built on the image block: it shows a play button whose icon reflects the video kind.
 * On tap it resolves a playable URI, notifies the listener, marks media as playing and opens the
 * video screen with subtitles.
 */
package com.cylelix.lom.blocksList.blocks

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.widget.ImageButton

import butterknife.BindView

import com.cylelix.lom.R
import com.cylelix.lom.data.ActivitiesTracker
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.data.archive.ArchivableList
import com.cylelix.lom.data.archive.ArchivableMap
import com.cylelix.lom.data.blockUtils.BlockInterface
import com.cylelix.lom.data.types.BlockType
import com.cylelix.lom.players.video.Subtitle
import com.cylelix.lom.serverConnection.ServerURLBuilder
import com.cylelix.lom.utils.DrawableUtils
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.configuration.StyleManager

import java.util.Locale

/**
 * Implements "video".
 *
 *
 * It extends ``BlockImageView``.
 */
class BlockVideoView(context: Context) : BlockImageView(context) {
    @BindView(R.id.blockPlayButton)
    lateinit var blockPlayButton: ImageButton

    override fun layoutResource(): Int {
        return BlockType.VIDEO.layout
    }

    override val placeholderPicto: Int get() {
        return -1
    }

    override fun configureWithBlockAndBackgroundColor(block: BlockInterface, backgroundColor: Int, assetsManager: AssetsManager, styleManager: StyleManager, isTransition: Boolean) {
        super.configureWithBlockAndBackgroundColor(block, backgroundColor, assetsManager, styleManager, isTransition)

        // 360 is checked before 3D, so a block flagged as both gets the 360 icon.
        val drawableID = if (block.is360Video()) {
            R.drawable.ic_player_video_360
        } else if (block.is3DVideo()) {
            R.drawable.ic_player_video_3d
        } else {
            R.drawable.ic_player_video
        }

        val playButtonDrawable = DrawableUtils.getVideoPlayerDrawable(context, drawableID)
        blockPlayButton.setImageDrawable(playButtonDrawable)
        blockPlayButton.setOnClickListener {
            onClick()
        }

    }

    override fun onClick() {
        var videoURI: Uri? = null
        // check if the file corresponding to the block's is present:
        // if  yes, create uri to play it
        // if not, create uri to stream
        if (assetsManager.fileExists(block.file)) {
            videoURI = assetsManager.uriForFile(block.file)
        } else {
            // With no explicit URL the stream path is built from the assets manager ID and the
            // file name, then resolved against the server URL; for example, ID abc and file v.mp4
            // give content/training/abc/stream-video/assets/v.mp4.
            if (TextUtils.isEmpty(block.url)) {
                val path = String.format(Locale.getDefault(), "content/training/%1\$s/stream-video/assets/%2\$s", assetsManager.assetsManagerID, block.file)
                videoURI = Uri.parse(ServerURLBuilder.serverURL(path).toString())
            } else {
                videoURI = Uri.parse(block.url)
            }
        }

        // The listener is told before the null check, so it fires even when no URI is produced.
        blockActionListener?.blockDidPlayVideo(block)

        if (videoURI == null) {
            return
        }

        val subtitles = retrieveSubtitles(block)
        // The media-playing flag is set before navigation opens the player.
        ActivitiesTracker.setIsPlayingMedia(true)
        NavigationUtils.showVideo(context, videoURI, subtitles, assetsManager.assetsManagerID)
    }

    private fun retrieveSubtitles(block: BlockInterface): List<Subtitle> {
        val subtitles: List<Subtitle>

        // Subtitles embedded in the block take priority; otherwise the assets manager is asked for
        // ones matching the video file, read from this.block, which is the same block onClick
        // passes in.
        if (block.hasSubtitles()) {
            val archivableSubtitles = block.subtitles as ArchivableList<ArchivableMap<String?>?>
            subtitles = Subtitle.listFromArchive(archivableSubtitles)
        } else {
            subtitles = assetsManager.subtitlesForVideo(this.block.file)
        }

        return subtitles
    }
}
