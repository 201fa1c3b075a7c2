/*
 * Shows the contact screen: a block list from the localized contact.json plus the platform footer.
 * It also has contact, share and rate buttons, each hidden when its configuration value is
 * missing. Each button tracks or posts an IntentEvent on the default EventBus, which another
 * component handles. When the fragment resumes, a delayed callback may fly a rocket image once up
 * the screen. The rocket follows a random slanted path, and its bitmap is pre-rotated to match the
 * direction of flight.
 */
package com.cylelix.lom.dashboard.contact

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ImageView

import com.google.android.material.button.MaterialButton
import com.cylelix.framework.utils.ValuesUtils
import com.cylelix.lom.R
import com.cylelix.lom.blocksList.BlocksList
import com.cylelix.lom.dashboard.DashboardFragment
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.data.blockUtils.BlockInterface
import com.cylelix.lom.events.IntentEvent
import com.cylelix.lom.extensions.gone
import com.cylelix.lom.extensions.invisible
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.styleMaterial
import com.cylelix.lom.extensions.visible
import com.cylelix.lom.utils.Utils
import com.cylelix.lom.utils.analytics.EventsTrackingManager
import com.cylelix.lom.utils.configuration.AppConfig
import com.cylelix.lom.utils.configuration.ConfigurationManager

import kotlin.math.atan2

import org.greenrobot.eventbus.EventBus

internal class ContactFragment : DashboardFragment() {

    /**
     * Set when the animation starts, so the rocket flies at most once per fragment instance, even
     * across later resumes.
     */
    private var rocketAnimationPlayed = false

    companion object {
        // Constants
        private const val ROCKET_ANIMATION_DURATION = 2000L
        private const val CONTACT_FILE = "data/$(LANGUAGE)/contact.json"

        // new instance
        fun newInstance(): ContactFragment {
            return ContactFragment()
        }
    }

    // region Lifecycle

    override fun getLayoutResource(): Int {
        return R.layout.fragment_contact
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // update list
        requireView().findViewById<BlocksList>(R.id.blockList).configureWithBlocks(contactsBlocks(), 0, AssetsManager.sharedInstance(), styleManager, false)
    }

    /**
     * Each button is hidden together with its gap view, so no empty spacing is left where the
     * button was.
     */
    override fun configureStyle() {
        // background color
        view?.setBackgroundColor(styleManager.colorForKey("contact.background"))

        // configure buttons
        requireView().findViewById<MaterialButton>(R.id.contactButton).styleMaterial("button", text = "ContactViewController.contact.button".localized())
        requireView().findViewById<MaterialButton>(R.id.shareButton).styleMaterial("button", text = "ContactViewController.share.button".localized())
        requireView().findViewById<MaterialButton>(R.id.rateButton).styleMaterial("button", text = "ContactViewController.rate.button".localized())

        // add listener
        requireView().findViewById<MaterialButton>(R.id.contactButton).setOnClickListener { contactButtonClick() }
        requireView().findViewById<MaterialButton>(R.id.shareButton).setOnClickListener { shareButtonClick() }
        requireView().findViewById<MaterialButton>(R.id.rateButton).setOnClickListener { rateButtonClick() }

        // hide some buttons
        if (TextUtils.isEmpty(AppConfig.sharedInstance().contactMail())) {
            requireView().findViewById<View>(R.id.contactButton).gone()
            requireView().findViewById<View>(R.id.contactGap).gone()
        }
        if (TextUtils.isEmpty(AppConfig.sharedInstance().shareApplicationUrl())) {
            requireView().findViewById<View>(R.id.shareButton).gone()
            requireView().findViewById<View>(R.id.shareGap).gone()
        }
        // Rating is shown only when the start count is present and converts to a positive integer,
        // so a count of 0 hides it.
        if (ConfigurationManager.get().applicationRatingStartsCount == null || ValuesUtils.integerFromObject(ConfigurationManager.get().applicationRatingStartsCount) <= 0) {
            requireView().findViewById<View>(R.id.rateButton).gone()
            requireView().findViewById<View>(R.id.rateGap).gone()
        }
    }

    override fun onResume() {
        super.onResume()

        // start rocket animation
        requireView().findViewById<ImageView>(R.id.rocket).postDelayed({
            // The fragment may have lost its view during the delay; without this check,
            // requireView would throw.
            view ?: return@postDelayed
            if (!ConfigurationManager.get().hideRocketInContact && !rocketAnimationPlayed) {
                executeAnimation()
            }
        }, 1000)
    }

    // endregion

    // region Private utils

    private fun contactsBlocks(): List<BlockInterface> {
        // blocks
        val blocks: MutableList<BlockInterface> = readBlocksFromFile(CONTACT_FILE, "contact.text")

        // platform info
        blocks.addAll(addPlatformInformation())

        return blocks
    }

    // region Rocket animations

    private fun executeAnimation() {
        // don't forget to set the image view as VISIBLE when the animation start
        val animation = buildAnimation()
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                requireView().findViewById<View>(R.id.rocket).visible()
                rocketAnimationPlayed = true
            }

            override fun onAnimationEnd(animation: Animation) {
                // With fillAfter the rocket would stay at its final offset, so it is hidden
                // explicitly once the flight ends.
                requireView().findViewById<View>(R.id.rocket).invisible()
            }

            override fun onAnimationRepeat(animation: Animation) {
            }
        })
        requireView().findViewById<ImageView>(R.id.rocket).startAnimation(animation)
    }

    private fun buildAnimation(): Animation {
        // The flight starts at the bottom edge of the view and ends 400 px above the top, so the
        // rocket leaves the screen.
        val yFrom = requireView().height.toFloat()
        val yTo = -400f

        val padding = 20f
        // Horizontal range for the random start and end points, kept 20 px from each side. For
        // example, a view 1080 wide with a rocket 200 wide gives 1080 - 40 - 200 = 840, so x lies
        // between 20 and 860.
        val maxXWidth = requireView().width - 2 * padding - requireView().findViewById<ImageView>(R.id.rocket).width

        // Start and end x are drawn independently, so each flight slants by a different amount.
        val xWavyFrom = padding + Math.random().toFloat() * maxXWidth
        val xWavyTo = padding + Math.random().toFloat() * maxXWidth

        val animation = TranslateAnimation(Animation.ABSOLUTE, xWavyFrom,
                Animation.ABSOLUTE, xWavyTo,
                Animation.ABSOLUTE, yFrom,
                Animation.ABSOLUTE, yTo)

        animation.interpolator = AccelerateInterpolator(0.5f)
        animation.duration = ROCKET_ANIMATION_DURATION
        animation.fillAfter = true

        // rotate rocket
        val rotateRad = (atan2((yFrom - yTo).toDouble(), (xWavyFrom - xWavyTo).toDouble()) - Math.PI / 2.0).toFloat()
        // The rotation is baked into the bitmap here, before the animation starts, because
        // TranslateAnimation only moves the view.
        updateRocketImageForRotation(rotateRad)

        return animation
    }

    private fun updateRocketImageForRotation(rotationAngleRadians: Float) {
        // load from assets
        val inputStream = AssetsManager.sharedInstance().inputStreamForFile("ui/contact/tom_rocket.png")
        val source = BitmapFactory.decodeStream(inputStream)

        // set bitmap density
        source.density = 320

        // create target bitmap at current density
        val rotated = Bitmap.createBitmap(
                Utils.dpToPixel(requireContext(), source.width),
                Utils.dpToPixel(requireContext(), source.height),
                Bitmap.Config.ARGB_8888)

        //create a canvas to rotate the bitmap
        val canvas = Canvas(rotated)
        // Canvas angles are in degrees, so the radians are converted, and the bitmap is rotated
        // about its own centre.
        canvas.rotate(Math.toDegrees(rotationAngleRadians.toDouble()).toFloat(), source.width / 2f, source.height / 2f)
        canvas.drawBitmap(source, 0F, 0F, null)

        // set new image
        requireView().findViewById<ImageView>(R.id.rocket).setImageBitmap(rotated)
    }

    // endregion

    // endregion

    // region Actions

    private fun contactButtonClick() {
        // Only the contact action is tracked; share and rate only post their event.
        EventsTrackingManager.trackEvent("SupportContacted", "Social")
        EventBus.getDefault().post(IntentEvent(IntentEvent.IntentEventType.SendContactMail))
    }

    private fun shareButtonClick() {
        EventBus.getDefault().post(IntentEvent(IntentEvent.IntentEventType.ShareApplication))
    }

    private fun rateButtonClick() {
        EventBus.getDefault().post(IntentEvent(IntentEvent.IntentEventType.RateApplication))
    }

    //endregion
}
