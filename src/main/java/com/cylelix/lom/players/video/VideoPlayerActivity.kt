/*
 * Plays one video full screen. The caller builds the launch intent with getIntent, which puts the
 * video URI in the intent's data and the subtitles and assets manager ID in extras. onCreate reads
 * those extras back before onStart calls initialize, and subtitles() turns the stored list into
 * the player's subtitle items. A playback error closes the screen, and onDestroy clears the
 * media-playing flag.
 */
package com.cylelix.lom.players.video

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.cylelix.lom.R
import com.cylelix.lom.data.ActivitiesTracker
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.MediaItem

/**
 * The full-screen player of the videos of the contents (video blocks): the video with its controls
 * and subtitle tracks; the screen closes when the video cannot be played.
 */
class VideoPlayerActivity : AbstractVideoPlayerActivity() {

    private var videoSubtitles: List<Subtitle> = emptyList()
    private var assetsManagerID: String? = null

    override fun getLayoutResource(): Int = R.layout.activity_video_player

    override fun analyticsScreenViewName(): String = "VideoPlayer"

    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getIntent always stores an ArrayList here; a missing or differently typed extra leaves
        // the video with no subtitles.
        videoSubtitles = (intent.getSerializableExtra(EXTRA_SUBTITLES) as? ArrayList<Subtitle>) ?: emptyList()
        assetsManagerID = intent.getStringExtra(EXTRA_ASSETS_MANAGER_ID)
        // Set in onCreate, which runs before onStart calls initialize: controls shown, no looping.
        shouldDisplayControls = true
        shouldLoopVideo = false
    }

    override fun onStart() {
        super.onStart()
        initialize()
    }

    override fun onDestroy() {
        // Set by the video block that opened the player.
        ActivitiesTracker.setIsPlayingMedia(false)
        super.onDestroy()
    }

    override fun subtitles(): List<MediaItem.Subtitle> =
            videoSubtitles.map { MediaItem.Subtitle(it.uri(assetsManagerID), SUBTITLES_MIME_TYPE, it.locale) }

    override fun onPlayerError(error: ExoPlaybackException) {
        super.onPlayerError(error)
        // The parent handles the error first, then the screen closes.
        finish()
    }

    companion object {
        private const val EXTRA_SUBTITLES = "extra_subtitles"
        private const val EXTRA_ASSETS_MANAGER_ID = "extra_assets_manager_id"

        @JvmStatic
        fun getIntent(context: Context, videoURI: Uri, subtitles: List<Subtitle>?, assetsManagerID: String?): Intent =
                Intent(context, VideoPlayerActivity::class.java).apply {
                    data = videoURI
                    // An ArrayList is Serializable, so the whole list goes in as one extra; a null
                    // list is stored as an empty one.
                    putExtra(EXTRA_SUBTITLES, ArrayList(subtitles ?: emptyList()))
                    putExtra(EXTRA_ASSETS_MANAGER_ID, assetsManagerID)
                }
    }
}
