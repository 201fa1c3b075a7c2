/*
 * Plays one block's sound at a time through a single MediaPlayer held by the shared instance, and
 * reports its state to that block's PlayerListener. configureWithBlockAndPlay releases any
 * previous player, sets the source from the block's file or URL, and prepares asynchronously; the
 * prepared callback sets isPrepared and starts playback. play and seekTo do nothing until the
 * player is prepared, and pause does nothing unless it is playing. While the sound plays, a
 * main-looper Runnable reposts itself every PROGRESSION_INTERVAL ms to report the position.
 * release clears all state, frees the player and tells the previous listener that it stopped.
 */
package com.cylelix.lom.players.audio

import android.content.Context
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.cylelix.framework.utils.LogUtils
import com.cylelix.lom.LOMCoreApplication
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.data.blockUtils.BlockInterface

/**
 * The one audio player of the app, shared by the audio blocks: it plays the sound of one block at
 * a time and tells that block's listener how it goes (prepared, started, paused, stopped, position
 * every PROGRESSION_INTERVAL ms). Binding it to another block stops the sound of the previous one.
 */
class AudioPlayer private constructor() {

    /**
     * Callbacks for the bound block: onPrepared comes before the first onStart, and onStop follows
     * both the end of the sound and release.
     */
    interface PlayerListener {
        fun onPrepared(audioPlayer: AudioPlayer, duration: Int)
        fun onStart(audioPlayer: AudioPlayer)
        fun onPause(audioPlayer: AudioPlayer)
        fun onStop(audioPlayer: AudioPlayer)
        fun onInitialized()
        fun onProgressionUpdate(audioPlayer: AudioPlayer, currentPosition: Int, duration: Int)
    }

    /**
     * Null when no sound is bound; each configureWithBlockAndPlay sets it again and release clears
     * it.
     */
    private var mediaPlayer: MediaPlayer? = null
    private var block: BlockInterface? = null
    private var listener: PlayerListener? = null
    /**
     * True only between the prepared callback and the next release; MediaPlayer refuses start and
     * seek before preparation, so the controls check it first.
     */
    private var isPrepared = false
    /**
     * Posts the progress updates on the main thread, so onProgressionUpdate is always called
     * there.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Reports the position and reposts itself while prepared and playing; once playback stops, the
     * next run does not repost, which ends the loop.
     */
    private val progressionUpdater = object : Runnable {
        override fun run() {
            val player = mediaPlayer ?: return
            if (isPrepared && player.isPlaying) {
                listener?.onProgressionUpdate(this@AudioPlayer, player.currentPosition, player.duration)
                handler.postDelayed(this, PROGRESSION_INTERVAL)
            }
        }
    }

    val isPlaying: Boolean
        get() = isPrepared && mediaPlayer?.isPlaying == true

    /**
     * Compares by identity, so a different block with equal data is not attached; this is false
     * after release because mediaPlayer is null.
     */
    fun isAttachedToBlock(block: BlockInterface): Boolean = mediaPlayer != null && this.block === block

    /**
     * Plays the sound of block from its start: the bundled or downloaded file, else its URL.
     */
    fun configureWithBlockAndPlay(context: Context, block: BlockInterface, assetsManager: AssetsManager, listener: PlayerListener) {
        // Releasing first stops the previous block's sound and calls its listener's onStop before
        // the new block is bound.
        release()
        this.block = block
        this.listener = listener
        val player = MediaPlayer()
        mediaPlayer = player
        try {
            setDataSource(player, context, block, assetsManager)
        } catch (e: Exception) {
            LogUtils.e(TAG, "Cannot play ${block.file}: ${e.message}")
            // The new player is freed at once; release then calls onStop on this block's listener,
            // which never got onPrepared.
            release()
            return
        }
        player.setOnPreparedListener {
            isPrepared = true
            listener.onPrepared(this, it.duration)
            // Starts as soon as preparation ends, which also starts the progress loop.
            play()
        }
        player.setOnCompletionListener {
            handler.removeCallbacks(progressionUpdater)
            // Rewinds so that a later play() starts from the beginning; isPrepared stays true, so
            // no new preparation is needed.
            it.seekTo(0)
            listener.onStop(this)
        }
        player.setOnErrorListener { _, what, extra ->
            LogUtils.e(TAG, "Error $what/$extra while playing ${block.file}")
            release()
            // Returning true marks the error as handled, so MediaPlayer does not call the
            // completion listener afterwards.
            true
        }
        player.prepareAsync()
    }

    fun togglePlayPause() {
        if (isPlaying) pause() else play()
    }

    fun play() {
        val player = mediaPlayer ?: return
        if (!isPrepared) {
            return
        }
        player.start()
        listener?.onStart(this)
        // Removing the callback before posting keeps a single update loop when play() is called on
        // a sound that is already playing.
        handler.removeCallbacks(progressionUpdater)
        handler.post(progressionUpdater)
    }

    fun pause() {
        val player = mediaPlayer ?: return
        if (!isPlaying) {
            return
        }
        player.pause()
        handler.removeCallbacks(progressionUpdater)
        listener?.onPause(this)
    }

    /**
     * Moves to position (in ms) of the sound being played.
     */
    fun seekTo(position: Int) {
        val player = mediaPlayer ?: return
        if (isPrepared) {
            player.seekTo(position)
            // Reports the new position at once, because the update loop does not run while the
            // sound is paused.
            listener?.onProgressionUpdate(this, player.currentPosition, player.duration)
        }
    }

    /**
     * Stops the sound and frees the player; its block's listener is told it stopped.
     */
    fun release() {
        handler.removeCallbacks(progressionUpdater)
        val player = mediaPlayer
        // Kept before the fields are cleared, so the listener hears onStop only after
        // isAttachedToBlock already returns false.
        val previousListener = listener
        mediaPlayer = null
        block = null
        listener = null
        isPrepared = false
        if (player != null) {
            try {
                player.stop()
            } catch (ignore: IllegalStateException) {
                // Stopping a player that never prepared is refused; it is released all the same.
            }
            player.release()
            previousListener?.onStop(this)
        }
    }

    companion object {
        private const val TAG = "AudioPlayer"
        private const val PROGRESSION_INTERVAL = 250L
        private const val ASSETS_URI_PREFIX = "file:///android_asset/"

        /**
         * Created on first use; lazy's default mode synchronizes that creation across threads.
         */
        private val instance: AudioPlayer by lazy { AudioPlayer() }

        @JvmStatic
        fun sharedInstance(): AudioPlayer = instance

        /**
         * The length of the sound of block in ms, read from its file; 0 when it cannot be read.
         */
        @JvmStatic
        fun getDuration(block: BlockInterface, assetsManager: AssetsManager): Int {
            // Gives 0 when the assets manager has no URI for the file; the block's URL is never
            // read here.
            val uri = assetsManager.uriForFile(block.file) ?: return 0
            val retriever = MediaMetadataRetriever()
            return try {
                val path = uri.toString()
                // Bundled assets have no file path, so they are opened as a file descriptor with
                // an offset and length inside the application package.
                if (path.startsWith(ASSETS_URI_PREFIX)) {
                    LOMCoreApplication.get().assets.openFd(path.removePrefix(ASSETS_URI_PREFIX)).use {
                        retriever.setDataSource(it.fileDescriptor, it.startOffset, it.length)
                    }
                } else if (uri.scheme == null || uri.scheme == "file") {
                    retriever.setDataSource(uri.path)
                } else {
                    retriever.setDataSource(path, HashMap())
                }
                // The duration metadata is a string in ms; a missing or non-numeric value gives 0.
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toIntOrNull() ?: 0
            } catch (e: Exception) {
                0
            } finally {
                // Release has its own try so that a failure here cannot replace the duration
                // already returned.
                try {
                    retriever.release()
                } catch (ignore: Exception) {
                }
            }
        }

        private fun setDataSource(player: MediaPlayer, context: Context, block: BlockInterface, assetsManager: AssetsManager) {
            val uri = assetsManager.uriForFile(block.file)
            // When there is no local file, the block's URL is streamed instead.
            if (uri == null) {
                player.setDataSource(context, Uri.parse(block.url))
                return
            }
            val path = uri.toString()
            if (path.startsWith(ASSETS_URI_PREFIX)) {
                context.assets.openFd(path.removePrefix(ASSETS_URI_PREFIX)).use {
                    player.setDataSource(it.fileDescriptor, it.startOffset, it.length)
                }
            } else {
                player.setDataSource(context, uri)
            }
        }
    }
}
