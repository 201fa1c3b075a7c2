/*
 * Shows a dialog view that ranges for the nearables whose identifiers come from an unlock
 * condition, pulses three circles faster as the device gets closer, and unlocks the condition once
 * a listed nearable is NEAR or IMMEDIATE. Attaching to a window requests coarse location on M and
 * above, then starts ranging and the pulse chain. onNearablesDiscovered writes currentProximity,
 * and each circle's pulse chain reads it when its fade-out ends. performUnlock runs once every
 * circle has finished a fade-out while near. If the delay passes or the permission is denied, a
 * NearableNotFoundEvent is posted instead.
 */
package com.cylelix.lom.dialogs.nearable

import android.Manifest
import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.estimote.sdk.BeaconManager
import com.estimote.sdk.Nearable
import com.estimote.sdk.SystemRequirementsChecker
import com.estimote.sdk.Utils
import com.google.android.material.button.MaterialButton
import com.karumi.dexter.Dexter
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.single.PermissionListener
import com.cylelix.framework.platform.PlatformUtils
import com.cylelix.framework.utils.LogUtils
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.data.model.impl.UnlockCondition
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.dialogs.AbstractDialogFragment
import com.cylelix.lom.dialogs.views.DialogView
import com.cylelix.lom.extensions.gone
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.styleMaterial
import com.cylelix.lom.extensions.style
import com.cylelix.lom.extensions.upperCased
import com.cylelix.lom.extensions.visible
import com.cylelix.lom.utils.DrawableUtils
import com.cylelix.lom.utils.configuration.StyleManager
import com.cylelix.lom.utils.nearables.NearablesManager
import com.cylelix.tom.cylelix.R

import org.greenrobot.eventbus.EventBus

class NearableRangingView : LinearLayout, BeaconManager.NearableListener, DialogView {
    companion object {
        private val TAG = "NearableRangingView"
        /**
         * Milliseconds ranging may run without reaching NEAR or IMMEDIATE before nearableNotFound
         * fires.
         */
        private const val DELAY_BEFORE_PINCODE = 6000L
        /**
         * Key in the unlock condition's data map whose value is the list of nearable identifiers
         * to accept.
         */
        private const val IDENTIFIERS_KEY = "identifiers"
    }

    /**
     * Posted on the default EventBus when the location permission is denied or the timeout
     * elapses.
     */
    class NearableNotFoundEvent

    @BindView(R.id.circles_layout)
    lateinit var circlesLayout: FrameLayout

    @BindView(R.id.button)
    lateinit var button: MaterialButton

    @BindView(R.id.description)
    lateinit var descriptionTextView: TextView

    @BindView(R.id.ok_image)
    lateinit var okImage: ImageView

    @BindView(R.id.title)
    lateinit var titleTextView: TextView

    @BindView(R.id.circle1)
    lateinit var circle1: View

    @BindView(R.id.circle2)
    lateinit var circle2: View

    @BindView(R.id.circle3)
    lateinit var circle3: View

    private var languageCode: String? = null
    private var unlockCondition: UnlockCondition? = null
    /**
     * Length of each pulse phase in ms, set by refreshAnimationDuration from currentProximity.
     */
    private var animationDuration: Long = 0
    /**
     * Circles still pulsing; each is removed when its fade-out ends while near, and unlocking
     * waits until all three are gone.
     */
    private val animatedViews = ArrayList<View>()
    /**
     * Last computed proximity; once it is NEAR or IMMEDIATE, later discoveries are ignored.
     */
    private var currentProximity: Utils.Proximity? = null
    /**
     * Empty until configureWithUnlockCondition runs, so no nearable matches before that.
     */
    private var nearablesUUIDS: List<String> = listOf()

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * Inflates the layout into this view and binds the annotated fields; they must not be touched
     * before this.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        inflate(context, R.layout.view_nearable_dialog_ranging, this)
        ButterKnife.bind(this)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startRanging()
        // The requirements check is given an empty callback, so its result does not affect
        // ranging.
        SystemRequirementsChecker.check(context) {}
    }

    /**
     * Stops ranging and drops the pending timeout so it cannot post an event after the view is
     * gone.
     */
    override fun onDetachedFromWindow() {
        NearablesManager.stopRanging()
        removeCallbacks(nearableNotFound)
        super.onDetachedFromWindow()
    }

    private val styleManager: StyleManager = StyleManager.sharedInstance()

    /**
     * The dialog icon is the beacon Lottie animation, so the static, vector and drawable getters
     * report no icon.
     */
    override fun isLottie(): Boolean {
        return true
    }

    override fun getIconLottieResourceID(): Int {
        return R.raw.animation_beacon
    }
    override fun getIconStaticPath(): String? {
        return null
    }

    override fun getIconVectorResourceID(): Int {
        return -1
    }

    override fun getIconDrawable(): Drawable? {
        return null
    }

    override fun notifyIsShown() {

    }

    /**
     * Must run before the view is shown: it hides the check image and gives each circle a round
     * drawable with stroke width 1.
     */
    fun configureStyle(languageCode: String){
        this.languageCode = languageCode
        okImage.gone()
        titleTextView.style("popup.title.text")
        descriptionTextView.style("popup.description.text")
        titleTextView.text = "NearableUnlockViewController.approachDeviceNearBeacon.title".localized(languageCode).upperCased()
        descriptionTextView.text = "NearableUnlockViewController.approachDeviceNearBeacon.caption".localized(languageCode)
        button.styleMaterial("button", cancel = "globals.cancel".localized(languageCode))
        val fill = styleManager.colorForKey("nearablePopup.diskView.fillColor")
        val stroke = styleManager.colorForKey("nearablePopup.diskView.strokeColor")
        circle1.background  = DrawableUtils.getRoundDrawable(fill, stroke, 1)
        circle2.background  = DrawableUtils.getRoundDrawable(fill, stroke, 1)
        circle3.background  = DrawableUtils.getRoundDrawable(fill, stroke, 1)
        createOKImage()
    }

    private fun createOKImage(){
        okImage.setImageDrawable(AssetsManager.sharedInstance().imageForFile("ui/picto/picto_beacons_ok.png"))
        val fill = styleManager.colorForKey("nearablePopup.checkBox.fillColor")
        val stroke = styleManager.colorForKey("nearablePopup.checkBox.strokeColor")
        // The check image's border is 3 dp converted to pixels, unlike the circles' fixed width of
        // 1.
        val drawable = DrawableUtils.getRoundDrawable(fill, stroke, com.cylelix.lom.utils.Utils.dpToPixel(context, 3))
        okImage.background = drawable
    }

    private fun pulseStartView(pulseView: View?) {
        // A null parent stops the chain once the view is detached, so pulses do not keep
        // rescheduling.
        if (parent == null || pulseView == null) return
        pulseView.visible()
        // Snaps the circle invisible at zero scale before it grows, so every cycle starts from the
        // same state.
        pulseView.animate()
                .scaleX(0f)
                .scaleY(0f)
                .alpha(0f)
                .setDuration(0)
                .start()
        pulseView.bringToFront()
        // Grows to half scale and half alpha over animationDuration, then hands off to
        // pulseInView.
        pulseView.animate()
                .alpha(0.5f)
                .scaleX(0.5f)
                .scaleY(0.5f)
                .setInterpolator(LinearInterpolator())
                .setDuration(animationDuration)
                .withEndAction { pulseInView(pulseView) }
    }

    /**
     * Second phase: from half to full scale and opacity.
     */
    private fun pulseInView(pulseView: View?) {
        if (parent == null || pulseView == null) return
        pulseView.animate()
                .scaleX(0.5f)
                .scaleY(0.5f)
                .alpha(0.5f)
                .setDuration(0)
                .start()
        pulseView.animate()
                .alpha(1f)
                .scaleX(1f)
                .scaleY(1f)
                .setInterpolator(LinearInterpolator())
                .setDuration(animationDuration)
                .withEndAction { pulseOutView(pulseView) }
    }

    /**
     * Third phase: grows from full to 1.5 scale while fading out.
     */
    private fun pulseOutView(pulseView: View?) {
        if (parent == null || pulseView == null) return
        pulseView.animate()
                .scaleX(1f)
                .scaleY(1f)
                .alpha(1f)
                .setDuration(0)
                .start()
        pulseView.animate()
                .alpha(0f)
                .scaleX(1.5f)
                .scaleY(1.5f)
                .setInterpolator(LinearInterpolator())
                .setDuration(animationDuration)
                .withEndAction {
                    // Example: with proximity NEAR, circle3 ends its fade-out first and is removed
                    // (two left). circle1 and circle2 are removed as their own fade-outs end, and
                    // the last removal triggers performUnlock. When not near, the circle restarts
                    // at pulseStartView.
                    if (currentProximity == Utils.Proximity.IMMEDIATE
                            || currentProximity == Utils.Proximity.NEAR) {
                        animatedViews.remove(pulseView)
                        if (animatedViews.isEmpty()) {
                            performUnlock()
                        }
                    } else {
                        pulseStartView(pulseView)
                    }
                }
    }

    //UI
    private fun performUnlock() {
        // forceUnlock runs inside a write transaction on the default realm. With a null
        // unlockCondition nothing is written, but the UI still switches to the unlocked state.
        RealmManager.getDefaultRealm().executeTransaction { unlockCondition?.forceUnlock() }
        // The same button now reads OK, and clicking it still posts DismissEvent.
        button.text = "globals.ok".localized()
        titleTextView.text = "NearableUnlockViewController.coachingUnlocked.title".localized()
        descriptionTextView.text = "NearableUnlockViewController.coachingUnlocked.caption".localized()
        circlesLayout.gone()
        okImage.visible()
    }

    private fun refreshAnimationDuration() {
        // Example: NEAR gives 300 ms per phase, so a full three-phase cycle takes 900 ms. UNKNOWN
        // or null gives 1000 ms per phase.
        animationDuration = when (currentProximity) {
            Utils.Proximity.NEAR, Utils.Proximity.IMMEDIATE -> 300
            Utils.Proximity.FAR -> 500
            else -> 1000
        }
    }

    //Public
    fun configureWithUnlockCondition(unlockCondition: UnlockCondition) {
        this.unlockCondition = unlockCondition
        this.currentProximity = Utils.Proximity.UNKNOWN
        // Requires data to be a map whose identifiers entry is a list of strings; otherwise the
        // casts throw.
        nearablesUUIDS = (unlockCondition.data as Map<*, *>)[IDENTIFIERS_KEY] as List<String>
    }

    fun startRanging() {
        // Runtime permission is only requested on M and above, and the context must be an
        // Activity.
        if (PlatformUtils.getAndroidVersion() >= Build.VERSION_CODES.M) {
            Dexter.withActivity(context as Activity)
                    .withPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                    .withListener(object : PermissionListener {
                        override fun onPermissionGranted(permissionResponse: PermissionGrantedResponse) {
                            executeStartRanging()
                        }

                        override fun onPermissionDenied(permissionDeniedResponse: PermissionDeniedResponse) {
                            // A denial is treated the same as not finding a nearable in time.
                            EventBus.getDefault().post(NearableNotFoundEvent())
                        }

                        override fun onPermissionRationaleShouldBeShown(permissionRequest: PermissionRequest, permissionToken: PermissionToken) {
                            // Continues the request without showing any rationale.
                            permissionToken.continuePermissionRequest()
                        }
                    }).check()
        } else {
            executeStartRanging()
        }
    }

    private fun executeStartRanging() {
        circlesLayout.visible()
        okImage.gone()
        // Refills the list with all three circles so the unlock count starts over on each restart.
        animatedViews.clear()
        animatedViews.add(circle1)
        animatedViews.add(circle2)
        animatedViews.add(circle3)
        currentProximity = Utils.Proximity.UNKNOWN
        // Stopping first means ranging is restarted rather than started twice.
        NearablesManager.stopRanging()
        NearablesManager.startRanging(this)
        refreshAnimationDuration()
        // The circles start in three different phases, so their pulses stay staggered.
        pulseStartView(circle1)
        pulseInView(circle2)
        pulseOutView(circle3)
        // Arms the timeout. It is cancelled when a listed nearable comes near or when the view
        // detaches.
        postDelayed(nearableNotFound, DELAY_BEFORE_PINCODE)
    }

    /**
     * Runs on the view's handler after DELAY_BEFORE_PINCODE. It ends ranging and reports failure.
     */
    private val nearableNotFound = Runnable {
        NearablesManager.stopRanging()
        EventBus.getDefault().post(NearableNotFoundEvent())
    }

    @OnClick(R.id.button)
    fun onCancelButtonClick() {
        EventBus.getDefault().post(AbstractDialogFragment.DismissEvent())
    }

    //NearableListener
    override fun onNearablesDiscovered(nearables: MutableList<out Nearable>) {
        // Identifiers not in nearablesUUIDS are skipped. An already triggered condition or an
        // existing near reading returns at once.
        if (!nearables.isEmpty()) {
            for (nearable in nearables) {
                if ((nearablesUUIDS).contains(nearable.identifier)) {
                    if (unlockCondition?.isTriggered == true) {
                        return
                    }
                    if (currentProximity == Utils.Proximity.IMMEDIATE
                            || currentProximity == Utils.Proximity.NEAR) {
                        return
                    }
                    val proximity = Utils.computeProximity(nearable)
                    // Changing proximity only alters animationDuration for phases started
                    // afterwards; running animations keep their duration.
                    if (currentProximity != proximity) {
                        currentProximity = proximity
                        refreshAnimationDuration()
                    }
                    when (proximity) {
                        Utils.Proximity.UNKNOWN -> LogUtils.d(TAG, "${nearable.identifier}: unknown")
                        Utils.Proximity.FAR -> LogUtils.d(TAG, "${nearable.identifier}: far")
                        // Stops ranging and cancels the timeout but does not unlock here;
                        // unlocking follows from the pulse chain seeing the stored proximity.
                        Utils.Proximity.NEAR, Utils.Proximity.IMMEDIATE -> {
                            LogUtils.d(TAG, "${nearable.identifier}: immediate")
                            NearablesManager.stopRanging()
                            this.removeCallbacks(nearableNotFound)
                            return
                        }
                    }
                }
            }
        }
    }
}
