/*
 * Shows a title-less dialog with one header picto and a ViewFlipper that EventBus events move
 * forward or back. onViewCreated colors the flipper. onActivityCreated sets up the window, the
 * default slides, the root background and the picto, and onResume sizes the window to a fraction
 * of the screen width. The picto is chosen once, from pictoDrawable or the resource id fields, and
 * does not change as screens flip.
 */
package com.cylelix.lom.dialogs

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AnimationUtils
import androidx.fragment.app.DialogFragment
import com.facebook.drawee.view.SimpleDraweeView
import com.cylelix.framework.utils.UIUtils
import com.cylelix.lom.R
import com.cylelix.lom.extensions.gone
import com.cylelix.lom.utils.DrawableUtils
import com.cylelix.lom.utils.LottieUtils
import com.cylelix.lom.utils.configuration.StyleManager
import kotlinx.android.synthetic.main.fragment_dialog_picto.*
import org.greenrobot.eventbus.Subscribe

abstract class PictoDialogFragment: AbstractDialogFragment() {
    protected open val layoutResource: Int
        get() = R.layout.fragment_dialog_picto

    /**
     * With the defaults false and -1 left unchanged, the picto comes from pictoDrawable alone.
     */
    private var animatedIcon: Boolean = false
    private var iconResourceID: Int = -1

    /**
     * Read once for the empty check and again into a local before use.
     */
    protected abstract val pictoDrawable: Drawable?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(DialogFragment.STYLE_NO_TITLE, 0)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                     savedInstanceState: Bundle?): View? {
        return inflater.inflate(layoutResource, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The flipper gets the training background, while the root view gets popup.background in
        // onActivityCreated.
        viewFlipper.setBackgroundColor(StyleManager.sharedInstance().colorForKey("training.popup.background"))
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        dialog?.window?.let {
            it.attributes.windowAnimations = R.style.BadgeDialogAnimation
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        // configure view flipper animations
        viewFlipper.inAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_in_from_right)
        // These are the slides that ShowNextEvent uses; ShowPreviousEvent replaces them with the
        // reverse directions.
        viewFlipper.outAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_out_to_left)

        view?.setBackgroundColor(StyleManager.sharedInstance().colorForKey("popup.background"))

        // Runs once, so the picto is not refreshed when screens change.
        configurePicto()
    }

    override fun onResume() {
        super.onResume()
        resizeDialog()
    }

    protected open fun resizeDialog() {
        val metrics = UIUtils.getScreenWidth(requireActivity())
        val widthPercentage = resources.getFraction(R.fraction.dialog_width_percentage, 1, 1)
        // For example, a 720 px wide screen with an 80% fraction gives 576 px.
        val width = (metrics * widthPercentage).toInt()

        dialog?.window?.let {
            val params = it.attributes

            // The width is computed even when there is no window. Assigning params2 back makes the
            // window apply it.
            params?.let {params2 ->
                params2.width = width
                params2.height = WindowManager.LayoutParams.WRAP_CONTENT
                it.attributes = params2
            }
        }
    }

    private fun configurePicto() {
        // pictoLayout can be null depending on the layout
        if (iconResourceID == -1 && pictoDrawable == null) {
            // The return sits inside let, so without pictoLayout the code goes on and may
            // configure nothing.
            pictoLayout?.let {
                it.gone()
                return
            }
        }

        if (animatedIcon) {
            configureAnimatedPicto(iconResourceID)
        } else {
            val drawable = pictoDrawable
            when {
                // pictoDrawable takes precedence over iconResourceID, and only the resource id
                // path is tinted.
                drawable != null -> configureStaticPicto(drawable)
                iconResourceID != -1 -> configureStaticPicto(iconResourceID)
            }
        }
    }

    private fun configureAnimatedPicto(rawResourceAnimationID: Int) {
        // No repeat flag is passed here, and the static and animated views are not switched.
        LottieUtils.setLottieAnimationWithColor(
            animationView,
            rawResourceAnimationID,
            StyleManager.sharedInstance().colorForKey("popup.picto")
        )
    }

    private fun configureStaticPicto(pictoResourceID: Int) {
        if (pictoView != null) {
            configureStaticPicto(DrawableUtils.getTintedDrawable(requireContext(), pictoResourceID, StyleManager.sharedInstance().colorForKey("popup.picto")))
        }
    }

    private fun configureStaticPicto(drawable: Drawable) {
        if (pictoView != null) {
            (pictoView as? SimpleDraweeView)?.setImageDrawable(drawable)
        }
    }

    /// Actions
    //////////////////////////////////////////////////

    class ShowNextEvent(var viewGroup: ViewGroup?)

    /**
     * EventBus dispatches by class, so these nested classes are separate from the same-named
     * events of AbstractDialogContainerFragment.
     */
    class ShowPreviousEvent

    fun addContentView(view: ViewGroup) {
        // No params are given, so the view's own layout params, or else the flipper's defaults,
        // apply.
        viewFlipper.addView(view)
    }

    @Subscribe
    fun onEvent(event: ShowNextEvent) {
        event.viewGroup?.let { addContentView(it) }
        // Advances even when viewGroup is null, and from the last screen ViewFlipper moves on to
        // the first.
        viewFlipper.showNext()
    }

    @Subscribe
    fun onEvent(ev: ShowPreviousEvent) {
        // Needs at least two screens.
        if (viewFlipper.childCount > 1) {
            viewFlipper.inAnimation = AnimationUtils.loadAnimation(viewFlipper.context, R.anim.slide_in_from_left)
            viewFlipper.outAnimation = AnimationUtils.loadAnimation(viewFlipper.context, R.anim.slide_out_to_right)
            viewFlipper.showPrevious()
        }
    }

}
