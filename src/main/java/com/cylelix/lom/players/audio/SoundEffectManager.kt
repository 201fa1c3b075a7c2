/*
 * Plays a short sound effect from the application's files, with a fresh MediaPlayer each time and
 * at most one held at once. playSound first stops the previous effect and skips effects whose file
 * does not exist. It then sets the source and starts playback once asynchronous preparation ends;
 * when the sound completes, stopSound frees the player.
 */
package com.cylelix.lom.players.audio

import android.media.MediaPlayer
import com.cylelix.framework.utils.LogUtils
import com.cylelix.lom.LOMCoreApplication
import com.cylelix.lom.data.AssetsManager

/**
 * Plays the short sounds of the games (end of a challenge, game over), from the application's
 * assets. One effect plays at a time; a sound the application does not ship is not played.
 */
class SoundEffectManager private constructor() {

    /**
     * Each effect names its file relative to the shared assets manager.
     */
    enum class SoundEffect(val file: String) {
        ChallengeCompleted("ui/sounds/challenge_completed.mp3"),
        GameOver("ui/sounds/game_over.mp3")
    }

    private var mediaPlayer: MediaPlayer? = null

    fun playSound(soundEffect: SoundEffect) {
        stopSound()
        val assetsManager = AssetsManager.sharedInstance()
        if (!assetsManager.fileExists(soundEffect.file)) {
            LogUtils.d(TAG, "No sound for ${soundEffect.name}")
            return
        }
        val uri = assetsManager.uriForFile(soundEffect.file) ?: return
        val context = LOMCoreApplication.get()
        val player = MediaPlayer()
        try {
            val path = uri.toString()
            // Bundled assets are opened by file descriptor because they have no file path.
            if (path.startsWith(ASSETS_URI_PREFIX)) {
                context.assets.openFd(path.removePrefix(ASSETS_URI_PREFIX)).use {
                    player.setDataSource(it.fileDescriptor, it.startOffset, it.length)
                }
            } else {
                player.setDataSource(context, uri)
            }
            player.setOnPreparedListener { it.start() }
            player.setOnCompletionListener { stopSound() }
            // Stored only after the source is set, so an effect that fails is freed in the catch
            // and never kept in mediaPlayer.
            mediaPlayer = player
            player.prepareAsync()
        } catch (e: Exception) {
            LogUtils.e(TAG, "Cannot play ${soundEffect.name}: ${e.message}")
            player.release()
        }
    }

    fun stopSound() {
        // Releasing rather than stopping means a stopped effect cannot resume; playSound always
        // builds a new player.
        mediaPlayer?.release()
        mediaPlayer = null
    }

    companion object {
        private const val TAG = "SoundEffectManager"
        private const val ASSETS_URI_PREFIX = "file:///android_asset/"

        private val instance: SoundEffectManager by lazy { SoundEffectManager() }

        @JvmStatic
        fun sharedInstance(): SoundEffectManager = instance
    }
}
