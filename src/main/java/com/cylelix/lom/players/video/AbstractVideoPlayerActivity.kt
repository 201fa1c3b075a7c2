package com.cylelix.lom.players.video

import android.net.Uri
import android.os.Bundle
import com.cylelix.framework.utils.LogUtils
import com.cylelix.lom.AbstractActivity
import com.cylelix.lom.R
import com.cylelix.lom.utils.analytics.EventsTrackingManager
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.util.MimeTypes

/**
 * A screen playing a video with ExoPlayer in the PlayerView of its layout (id exoView): the video
 * of the intent's data, with the subtitle tracks of its extras. Subclasses choose, before
 * initialize(), whether the picture fills the screen (centerCrop), whether the controls show and
 * whether the video loops. The player is built by initialize() and freed when the screen stops.
 */
abstract class AbstractVideoPlayerActivity : AbstractActivity(), Player.EventListener {

    var player: SimpleExoPlayer? = null
        private set

    var centerCrop: Boolean = false
    var shouldDisplayControls: Boolean = true
    var shouldLoopVideo: Boolean = false

    protected lateinit var playerView: PlayerView

    private var playbackPosition = 0L

    abstract fun getLayoutResource(): Int

    /**
     * The name the screen view is tracked under, or null for none.
     */
    open fun analyticsScreenViewName(): String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutResource())
        playerView = findViewById(R.id.exoView)
    }

    override fun onResume() {
        super.onResume()
        analyticsScreenViewName()?.let { EventsTrackingManager.trackView(it) }
        // Restarts a player kept from onPause; after onStop the player is null until initialize()
        // runs again.
        player?.playWhenReady = true
    }

    override fun onPause() {
        // Only paused here; the player is freed in onStop.
        player?.playWhenReady = false
        super.onPause()
    }

    override fun onStop() {
        // releasePlayer saves the position before freeing, so the next initialize() resumes from
        // it.
        releasePlayer()
        super.onStop()
    }

    /**
     * Builds the player if needed and plays the intent's video from where it was left.
     */
    open fun initialize() {
        val videoUri = intent?.data
        // Without data nothing is built, so player stays null and onResume and onPause do nothing.
        if (videoUri == null) {
            LogUtils.e(TAG, "No video to play")
            return
        }
        // An existing player is reused, so calling initialize() again neither builds a second
        // player nor adds the listener twice.
        val player = player ?: SimpleExoPlayer.Builder(this).build().also {
            it.addListener(this)
            this.player = it
        }
        playerView.player = player
        playerView.useController = shouldDisplayControls
        playerView.resizeMode = if (centerCrop) AspectRatioFrameLayout.RESIZE_MODE_ZOOM else AspectRatioFrameLayout.RESIZE_MODE_FIT
        player.repeatMode = if (shouldLoopVideo) Player.REPEAT_MODE_ONE else Player.REPEAT_MODE_OFF
        // playbackPosition is 0 on the first play, then wherever releasePlayer last left it, so
        // the video continues after a stop and start.
        player.setMediaItem(mediaItem(videoUri), playbackPosition)
        player.prepare()
        player.playWhenReady = true
    }

    /**
     * The subtitle tracks to offer with the video; none by default.
     */
    protected open fun subtitles(): List<MediaItem.Subtitle> = emptyList()

    private fun mediaItem(videoUri: Uri): MediaItem =
            MediaItem.Builder()
                    .setUri(videoUri)
                    .setSubtitles(subtitles())
                    .build()

    private fun releasePlayer() {
        player?.let {
            // Read before release so the next initialize() resumes here.
            playbackPosition = it.currentPosition
            it.removeListener(this)
            it.release()
        }
        player = null
    }

    /**
     * The video cannot be played: the player is freed. Subclasses show what replaces the video.
     */
    override fun onPlayerError(error: ExoPlaybackException) {
        LogUtils.e(TAG, "Cannot play the video: ${error.message}")
        releasePlayer()
    }

    companion object {
        private const val TAG = "VideoPlayer"

        /**
         * The MIME type of the subtitle files (SubRip).
         */
        const val SUBTITLES_MIME_TYPE = MimeTypes.APPLICATION_SUBRIP
    }
}
