/*
 * Hosts a stack of screens in a ViewFlipper inside a title-less dialog, and keeps a header picto
 * in step with whichever screen is showing. onActivityCreated sets up the window, the slide
 * animations, the circular picto and the background. onResume then sizes the window and attaches
 * the flip listener. Screens arrive through addNewScreen, addNewScreenAndGo or a ShowNextEvent.
 * After each slide, the listener calls updateDialog, which copies the displayed DialogView's icon
 * fields into this fragment; configurePicto then chooses a Lottie animation or a static image and
 * switches between the two picto views.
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
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import androidx.fragment.app.DialogFragment
import com.airbnb.lottie.LottieAnimationView
import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView
import com.cylelix.framework.utils.UIUtils
import com.cylelix.lom.R
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.dialogs.views.DialogView
import com.cylelix.lom.extensions.gone
import com.cylelix.lom.extensions.visible
import com.cylelix.lom.utils.DrawableUtils
import com.cylelix.lom.utils.LottieUtils
import com.cylelix.lom.utils.configuration.StyleManager
import kotlinx.android.synthetic.main.fragment_dialog_picto.*
import org.greenrobot.eventbus.Subscribe

abstract class AbstractDialogContainerFragment: AbstractDialogFragment() {
    /**
     * Subclasses may inflate another layout, but it must contain viewFlipper, which is used
     * without null checks; pictoLayout and pictoView are checked for null.
     */
    open val layoutResource: Int
        get() = R.layout.fragment_dialog_picto

    /**
     * -1 means no resource for both ids. These four fields mirror the screen that is showing, and
     * only updateDialog refreshes them.
     */
    private var iconLottieResID: Int = -1
    private var iconStaticPath: String? = null
    private var iconVectorResID: Int = -1
    private var iconDrawable: Drawable? = null
    /**
     * Read only when an animated picto is configured, so setLottieRepeat affects the next
     * configureAnimatedPicto call and not one already made.
     */
    private var lottieRepeat: Boolean = false
    private val styleManager: StyleManager = StyleManager.sharedInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // setStyle has to run before the dialog is created, which is why it sits in onCreate.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                     savedInstanceState: Bundle?): View? {
        return inflater.inflate(layoutResource, container, false)
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // This runs after onCreateView, so the synthetic view references used by configureDialog
        // are already bound.
        configureDialog()
    }

    override fun onResume() {
        super.onResume()
        resizeDialog()
        // configureDialog installed a new inAnimation without a listener, so the listener is
        // attached here. Because onActivityCreated runs before the first onResume, inAnimation is
        // set by now.
        viewFlipper.inAnimation.setAnimationListener(flipListener)
    }

    private fun configureDialog() {
        dialog?.window?.let {
            it.attributes.windowAnimations = R.style.BadgeDialogAnimation
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        // configure view flipper animations
        viewFlipper.inAnimation = AnimationUtils.loadAnimation(viewFlipper.context, R.anim.slide_in_from_right)
        viewFlipper.outAnimation = AnimationUtils.loadAnimation(viewFlipper.context, R.anim.slide_out_to_left)

        // circular view
        val hierarchy = (pictoView as? SimpleDraweeView)?.hierarchy
        // Rounding applies only when pictoView is a SimpleDraweeView; any other view type is left
        // as it is.
        hierarchy?.setRoundingParams(RoundingParams.asCircle())

        // style
        view?.setBackgroundColor(styleManager.colorForKey("popup.background"))
    }

    protected fun resizeDialog() {
        dialog?.window?.let {
            // getFraction with base 1 returns the raw fraction. For example, a 1080 px screen with
            // 90% gives 972 px, and the height wraps the content.
            val metrics = UIUtils.getScreenWidth(requireActivity())
            val widthPercentage = resources.getFraction(R.fraction.dialog_width_percentage, 1, 1)
            val width = (metrics * widthPercentage).toInt()

            val params = it.attributes

            if (params != null) {
                params.width = width
                params.height = WindowManager.LayoutParams.WRAP_CONTENT
                // Assigning the attributes back makes the window apply the new size.
                it.attributes = params
            }
        }
    }

    protected fun updateDialog() {
        // Reads the screen that is showing now. The cast throws if that child is not a DialogView.
        with(viewFlipper.getChildAt(viewFlipper.displayedChild) as DialogView) {
            this@AbstractDialogContainerFragment.iconLottieResID = iconLottieResourceID
            this@AbstractDialogContainerFragment.iconStaticPath = iconStaticPath
            this@AbstractDialogContainerFragment.iconVectorResID = iconVectorResourceID
            this@AbstractDialogContainerFragment.iconDrawable = iconDrawable
        }

        configurePicto()
    }

    private fun configurePicto() {
        // pictoLayout can be null depending on the layout
        if (iconLottieResID == -1 &&
            iconVectorResID == -1 &&
            iconStaticPath == null &&
            iconDrawable == null) {
            // The return sits inside let, so a layout without pictoLayout skips the hiding step
            // and goes on to the lookups below.
            pictoLayout?.let {
                it.gone()
                return
            }
        }

        pictoLayout?.visible()

        when {
            // Priority is the Lottie id, then an asset image from iconStaticPath, then a tinted
            // vector, then iconDrawable. For example, a screen with both a vector id and a static
            // path that AssetsManager resolves shows the asset image.
            iconLottieResID != -1 -> configureAnimatedPicto(iconLottieResID)
            else -> {
                val staticDrawable = AssetsManager.sharedInstance().imageForFile(iconStaticPath)
                when {
                    staticDrawable != null -> configureStaticPicto(staticDrawable)
                    iconVectorResID != -1 -> configureStaticPicto(iconVectorResID)
                    // Unlike the vector id, this drawable is shown as given, without the picto
                    // tint.
                    iconDrawable != null -> configureStaticPicto(iconDrawable!!)
                }
            }
        }
    }

    private fun configureAnimatedPicto(rawResourceAnimationID: Int) {
        LottieUtils.setLottieAnimationWithColor(
            animationView,
            rawResourceAnimationID,
            styleManager.colorForKey("popup.picto"),
            lottieRepeat)
        showAnimation(true)
    }

    private fun configureStaticPicto(pictoResourceID: Int) {
        if (pictoView != null) {
            // Tints the drawable with the popup.picto style color. Nothing happens when the layout
            // has no pictoView.
            configureStaticPicto(DrawableUtils.getTintedDrawable(requireContext(), pictoResourceID, styleManager.colorForKey("popup.picto")))
        }
    }

    private fun configureStaticPicto(drawable: Drawable) {
        pictoView?.let {
            it.setImageDrawable(drawable)
            showAnimation(false)
        }
    }

    private fun showAnimation(show: Boolean) {
        // Only one of the two picto views is visible at a time. Each is switched only if it has
        // the expected view type.
        if (show) {
            (pictoView as? SimpleDraweeView)?.gone()
            (animationView as? LottieAnimationView)?.visible()
        } else {
            (pictoView as? SimpleDraweeView)?.visible()
            (animationView as? LottieAnimationView)?.gone()
        }

    }

    /// Actions
    //////////////////////////////////////////////////

    class ShowNextEvent(var viewGroup: ViewGroup?)

    /**
     * EventBus dispatches by class, so these nested events reach onEvent methods that take these
     * exact classes, separate from the same-named classes in PictoDialogFragment.
     */
    class ShowPreviousEvent

    protected fun addNewScreen(view: ViewGroup) {
        // Full-size params make the screen fill the flipper. The displayed child does not change,
        // so updateDialog only refreshes the current screen's picto.
        val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        viewFlipper.addView(view, params)
        updateDialog()
    }

    protected fun addNewScreenAndGo(view: ViewGroup) {
        val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        viewFlipper.addView(view, params)
        // No updateDialog call here, because the flip listener makes it when the slide-in ends.
        showNext()
    }

    protected fun removeLastScreen() {
        // nothing to remove
        if (viewFlipper.displayedChild == 0) {
            return
        }

        // When the last screen is the one showing, slide back first; removed at once, it ends its
        // slide out as a disappearing view, and the next call removes the screen before it.
        if (viewFlipper.displayedChild == viewFlipper.childCount - 1) {
            showPrevious()
        }
        viewFlipper.removeViewAt(viewFlipper.childCount - 1)
    }

    fun showNext() {
        // Stops at the last screen rather than wrapping. Animations are reloaded on every call
        // because showPrevious installs the reverse slides, and each new inAnimation needs the
        // listener attached again.
        if (viewFlipper.displayedChild < viewFlipper.childCount - 1) {
            viewFlipper.inAnimation = AnimationUtils.loadAnimation(viewFlipper.context, R.anim.slide_in_from_right)
            viewFlipper.outAnimation = AnimationUtils.loadAnimation(viewFlipper.context, R.anim.slide_out_to_left)
            viewFlipper.inAnimation.setAnimationListener(flipListener)
            viewFlipper.showNext()
        }
    }

    fun showPrevious() {
        // Needs at least two screens.
        if (viewFlipper.childCount > 1) {
            viewFlipper.inAnimation = AnimationUtils.loadAnimation(viewFlipper.context, R.anim.slide_in_from_left)
            viewFlipper.outAnimation = AnimationUtils.loadAnimation(viewFlipper.context, R.anim.slide_out_to_right)
            viewFlipper.inAnimation.setAnimationListener(flipListener)
            viewFlipper.showPrevious()
        }
    }

    /**
     * Listener
     */

    private val flipListener = object : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation) {

        }

        override fun onAnimationEnd(animation: Animation) {
            // Syncs the picto with the new screen only after the slide-in has finished.
            updateDialog()
        }

        override fun onAnimationRepeat(animation: Animation) {

        }


    }

    fun setLottieRepeat(shouldRepeat: Boolean) {
        lottieRepeat = shouldRepeat
    }

    @Subscribe
    fun onEvent(event: ShowNextEvent) {
        // An event with a null viewGroup is ignored entirely.
        event.viewGroup?.let { addNewScreenAndGo(it) }
    }

    @Subscribe
    fun onEvent(ev: ShowPreviousEvent) {
        showPrevious()
    }
}
