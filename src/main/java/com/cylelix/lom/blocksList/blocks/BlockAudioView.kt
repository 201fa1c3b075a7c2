/*
 * Shows an audio block as a play/pause button, elapsed and remaining time labels and a seek bar,
 * and drives the app-wide AudioPlayer instance for it. Tapping the button either toggles the
 * player, when it already holds this block, or hands it the block with this view as listener. The
 * player then calls back onPrepared, onStart, onPause, onStop and onProgressionUpdate to refresh
 * the controls. The screen is kept on from start until pause, stop or detach, and onInitialized
 * returns the controls to their idle state.
 */
package com.cylelix.lom.blocksList.blocks

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Parcelable
import android.util.SparseArray
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import com.cylelix.framework.utils.StringUtils
import com.cylelix.lom.R
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.data.blockUtils.BlockInterface
import com.cylelix.lom.data.types.BlockType
import com.cylelix.lom.players.audio.AudioPlayer
import com.cylelix.lom.utils.configuration.StyleManager

class BlockAudioView(context: Context) : BlockItemView(context), AudioPlayer.PlayerListener {

    /**
     * Icons loaded from the assets on each configure call and swapped in by the listener
     * callbacks; null before configuration.
     */
    private var playDrawable: Drawable? = null
    private var pauseDrawable: Drawable? = null

    override fun onDetachedFromWindow() {
        // Releasing the shared player stops playback when the block it plays leaves the screen;
        // onInitialized then resets the controls so a re-attached view shows the idle state.
        if (AudioPlayer.sharedInstance().isAttachedToBlock(block)) {
            AudioPlayer.sharedInstance().release()
            (context as Activity).window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
        onInitialized()
        super.onDetachedFromWindow()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The safe call does nothing when the layout has no seek bar; otherwise a re-attached view
        // starts at the beginning of the bar.
        findViewById<SeekBar>(R.id.blockSeekbar)?.progress = 0
    }

    override fun dispatchSaveInstanceState(container: SparseArray<Parcelable>) {
        // Saves only this view's own state, not its children's, so the seek bar and labels are not
        // restored from a snapshot; their contents come from the player callbacks and
        // onInitialized instead.
        dispatchFreezeSelfOnly(container)
    }

    override fun dispatchRestoreInstanceState(container: SparseArray<Parcelable>) {
        // Matches the save path: restores this view alone and leaves its children untouched.
        dispatchThawSelfOnly(container)
    }

    override fun layoutResource(): Int {
        return BlockType.AUDIO.layout
    }

    override fun configureWithBlockAndBackgroundColor(
        block: BlockInterface,
        backgroundColor: Int,
        assetsManager: AssetsManager,
        styleManager: StyleManager,
        isTransition: Boolean
    ) {
        super.configureWithBlockAndBackgroundColor(
            block,
            backgroundColor,
            assetsManager,
            styleManager,
            isTransition
        )

        findViewById<LinearLayout>(R.id.blockLayout).setBackgroundColor(styleManager.colorForKey("audioplayer.background"))
        findViewById<ImageView>(R.id.blockPlayPause).setColorFilter(styleManager.colorForKey("audioplayer.button.background"))
        findViewById<TextView>(R.id.blockElapsedTime).setTextColor(styleManager.colorForKey("audioplayer.text"))
        findViewById<TextView>(R.id.blockRemainingTime).setTextColor(styleManager.colorForKey("audioplayer.text"))

        // Both icons must be loaded before initializePlayerView, because onInitialized sets the
        // button image from playDrawable.
        playDrawable = assetsManager.imageForFile("ui/buttons/button_play.png")
        pauseDrawable = assetsManager.imageForFile("ui/buttons/button_pause.png")

        initializePlayerView()
        findViewById<ImageView>(R.id.blockPlayPause).setOnClickListener { togglePlayPause() }
    }

    private fun initializePlayerView() {
        onInitialized()
    }

    fun togglePlayPause() {
        // If the shared player already holds this block, only its play state flips; otherwise the
        // player is configured with this block and this view as listener, and playback starts.
        if (AudioPlayer.sharedInstance().isAttachedToBlock(block)) {
            AudioPlayer.sharedInstance().togglePlayPause()
        } else {
            AudioPlayer.sharedInstance().configureWithBlockAndPlay(context, block, assetsManager, this)
        }
    }

    //AudioPlayer.PlayerListener

    override fun onPrepared(audioPlayer: AudioPlayer, duration: Int) {
        // A prepared track shows the play icon until onStart swaps in the pause icon; the labels
        // start at zero elapsed and the full duration remaining.
        findViewById<ImageView>(R.id.blockPlayPause).setImageDrawable(playDrawable)
        findViewById<TextView>(R.id.blockElapsedTime).text = StringUtils.getTimeStringFromDuration(0)
        findViewById<TextView>(R.id.blockRemainingTime).text = StringUtils.getTimeStringFromDuration(duration)
        findViewById<SeekBar>(R.id.blockSeekbar).progress = 0
        // Lets the user seek within the track by dragging the bar
        findViewById<SeekBar>(R.id.blockSeekbar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    // Progress is a percentage of the bar, so it is scaled back to a position:
                    // with duration 200000 and progress 25, seekTo gets 200000 * 25 / 100 = 50000.
                    // Progress set by onProgressionUpdate arrives with fromUser false and is
                    // ignored, so only drags seek.
                    AudioPlayer.sharedInstance().seekTo(progress * duration / 100)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })
    }

    /**
     * Keeping the screen on needs the view's context to be an Activity; the same cast is made in
     * onPause, onStop and onDetachedFromWindow.
     */
    override fun onStart(audioPlayer: AudioPlayer) {
        findViewById<ImageView>(R.id.blockPlayPause).setImageDrawable(pauseDrawable)
        (context as Activity).window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // The safe call skips the notification when no block action listener is set.
        blockActionListener?.blockDidStartAudio(block)
    }

    override fun onPause(audioPlayer: AudioPlayer) {
        findViewById<ImageView>(R.id.blockPlayPause).setImageDrawable(playDrawable)
        (context as Activity).window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onStop(audioPlayer: AudioPlayer) {
        // Stopping resets every control to the idle state, unlike pausing, which only swaps the
        // icon.
        onInitialized()
        (context as Activity).window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * Idle state: play icon, zero elapsed, and the block's full duration as remaining time, read
     * through AudioPlayer.getDuration without playing. The seek bar listener is removed before
     * progress is reset, so the bar cannot seek until the next onPrepared installs a new one.
     */
    override fun onInitialized() {
        findViewById<ImageView>(R.id.blockPlayPause).setImageDrawable(playDrawable)
        findViewById<TextView>(R.id.blockElapsedTime).text = StringUtils.getTimeStringFromDuration(0)
        findViewById<TextView>(R.id.blockRemainingTime).text = StringUtils.getTimeStringFromDuration(AudioPlayer.getDuration(block, assetsManager))
        findViewById<SeekBar>(R.id.blockSeekbar).setOnSeekBarChangeListener(null)
        findViewById<SeekBar>(R.id.blockSeekbar).progress = 0
    }

    override fun onProgressionUpdate(audioPlayer: AudioPlayer, currentPosition: Int, duration: Int) {
        // Remaining time is duration minus position: position 30000 of 120000 shows 90000
        // remaining.
        findViewById<TextView>(R.id.blockElapsedTime).text = StringUtils.getTimeStringFromDuration(currentPosition);
        findViewById<TextView>(R.id.blockRemainingTime).text = StringUtils.getTimeStringFromDuration(duration-currentPosition);
        // A zero duration would divide by zero below, so the bar stays at 0.
        if (duration == 0) {
            findViewById<SeekBar>(R.id.blockSeekbar).progress = 0
        } else {
            // Integer percentage of the bar: 30000 * 100 / 120000 = 25.
            findViewById<SeekBar>(R.id.blockSeekbar).progress = currentPosition * 100 / duration;

        }
    }
}
