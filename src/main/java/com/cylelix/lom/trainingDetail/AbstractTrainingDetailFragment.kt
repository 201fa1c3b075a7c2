/*
 * Shows the detail screen of one training, looked up by the UID passed in the fragment arguments.
 * onCreate resolves the training and adds a settings child fragment. onViewCreated binds the
 * header and cover. Each onResume calls configure, which rebinds the views and asks subclasses for
 * their content through configureContent. EventBus events received between onStart and onStop
 * toggle the settings panel, rebind the screen or replay deep-link options. The download button
 * leads to a login prompt, an install dialog or a publisher contact screen, depending on guest
 * status, access and demo state.
 */
package com.cylelix.lom.trainingDetail

import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider

import com.google.android.material.appbar.AppBarLayout
import com.cylelix.framework.utils.AlertsUtils
import com.cylelix.framework.utils.CollectionUtils
import com.cylelix.lom.AbstractFragment
import com.cylelix.lom.R
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.data.dataUpdate.UpdateManager
import com.cylelix.lom.data.dataUpdate.UpdateManagerFailureReason
import com.cylelix.lom.data.model.factories.EntitiesFactory
import com.cylelix.lom.data.model.impl.CoachingToolbox
import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.data.model.impl.Sequence
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.data.model.impl.TrainingWebContent
import com.cylelix.lom.data.model.realm.RealmTraining
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.data.types.GuestAccessType
import com.cylelix.lom.data.types.InstallDialogType
import com.cylelix.lom.data.types.RecommendationAlgorithmType
import com.cylelix.lom.data.types.TrainingType
import com.cylelix.lom.dialogs.install.InstallDialogFragment
import com.cylelix.lom.events.TrainingSettingsEvent
import com.cylelix.lom.events.TrainingUpdatedEvent
import com.cylelix.lom.events.UpdateEvent
import com.cylelix.lom.events.login.TrainingProgressSyncEvent
import com.cylelix.lom.extensions.invisible
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.visible
import com.cylelix.lom.search.views.SearchLoadingView
import com.cylelix.lom.settings.training.TrainingDetailSettingsFragment
import com.cylelix.lom.trainingDetail.community.TrainingCommunityViewModel
import com.cylelix.lom.trainingDetail.content.TrainingDetailContentFragment
import com.cylelix.lom.trainingDetail.views.LearningCommunitiesTrainingView
import com.cylelix.lom.trainingDetail.views.TrainingDetailInformationView
import com.cylelix.lom.utils.BackstackCode
import com.cylelix.lom.utils.DrawableUtils
import com.cylelix.lom.utils.LoginManager
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.StringUtils
import com.cylelix.lom.utils.Utils
import com.cylelix.lom.utils.analytics.EventsTrackingManager
import com.cylelix.lom.utils.configuration.StyleManager
import com.cylelix.lom.utils.fresco.FrescoUtils
import com.cylelix.lom.views.HeaderImageView
import com.cylelix.lom.views.HeaderView

import io.realm.RealmChangeListener

import java.util.Date

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Subclasses must implement configureContent and may override configure, configureDownloadButton
 * and onDownloadClick to change how the screen reacts to the training's access state.
 */
abstract class AbstractTrainingDetailFragment: AbstractFragment() {

    /**
     * Assigned only in onCreate, and only when arguments are present; any later access without
     * arguments throws because the property is lateinit.
     */
    protected lateinit var training: Training
    /**
     * Set by configureStyle from the training, so subclasses can read it only after that call has
     * run.
     */
    protected lateinit var style: StyleManager

    /**
     * Source of truth for whether the settings panel is slid open; showSettings writes it and
     * toggleSettings reads it to flip the state.
     */
    private var isSettingShown = false
    /**
     * Keeps the contact-publisher alert to at most once per fragment instance, even though it is
     * attempted in onViewCreated and again after the install dialog closes.
     */
    private var haveShownPublisherAlert = false

    /**
     * Runs on every change of the training's Realm object while resumed. It posts an update event
     * only when the object is still valid and an update is flagged.
     */
    private val trainingUpdateListener = RealmChangeListener<RealmTraining> {
        if (training.isRealmObjectValid && training.isUpdateAvailable) {
            EventBus.getDefault().post(TrainingUpdatedEvent(training))
        }
    }

    /**
     * Obtained in onCreate and scoped to this fragment, so it is kept across configuration
     * changes.
     */
    private lateinit var trainingCommunityViewModel: TrainingCommunityViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            training = EntitiesFactory.entityForUID("Training", it.getString(ARG_TRAINING_ID)) as Training
        }

        // The first value comes from the initial access state; configure calls this again so the
        // menu appears once the training becomes accessible.
        setHasOptionsMenu(training.isAccessible)
        // Tracked only on a fresh creation, so recreation after rotation or process restore does
        // not count a second display.
        if (savedInstanceState == null) {
            EventsTrackingManager.trackEvent("TrainingDisplayed", "Educational", CollectionUtils.orderedMapFromPairs("training", training.uid), false)
        }
        showRecommendationBannerIfNeeded()

        // Added only on a fresh creation because the child fragment manager restores this fragment
        // by itself when state is saved; the transaction also goes on the child back stack.
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction()
                    .add(R.id.settingsLayout, TrainingDetailSettingsFragment.newInstance(training))
                    .addToBackStack(null)
                    .setReorderingAllowed(true)
                    .commit()
        }

        trainingCommunityViewModel = ViewModelProvider(this).get(TrainingCommunityViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        configureInformation()
        showContactPublisherAlertIfNeeded()
        // Makes the overlay fully transparent at once. The end action turns off clicks so that a
        // hidden overlay does not swallow taps, and it checks the view first because it may run
        // after the view is gone.
        requireView().findViewById<View>(R.id.fadingView)
                .animate()
                .alpha(FADING_TRANSPARENT_ALPHA)
                .setDuration(0).withEndAction {
                    if (this.view?.findViewById<View>(R.id.fadingView) != null) {
                        requireView().findViewById<View>(R.id.fadingView).isClickable = false
                    }
                }
                .start()
        // A tap on the overlay closes the panel only while it is open; while hidden, the overlay
        // is not clickable.
        requireView().findViewById<View>(R.id.fadingView).setOnClickListener {
            if (isSettingShown) {
                showSettings(false)
                showFadingView(false)
            }
        }

        view.findViewById<Button>(R.id.trainingDetailDownloadButton).setOnClickListener { onDownloadClick() }
    }

    override fun onStart() {
        super.onStart()
        // Registration lasts until onStop, so the @Subscribe handlers below receive events only
        // while the fragment is started.
        EventBus.getDefault().register(this)
        EventsTrackingManager.trackView("TrainingDetailDescription")
        // Records the time of this visit on the Realm object, which needs a write transaction.
        RealmManager.getDefaultRealm().executeTransaction { training.lastAccessDate = Date() }
    }

    override fun onResume() {
        super.onResume()
        configure()
        if(training.isCommentEnabled){
            // The comment count is pushed into the community view together with the community
            // identifier; the observer is removed in onStop.
            trainingCommunityViewModel.commentsNumber.observe(viewLifecycleOwner) {
                val trainingView = requireView().findViewById<LearningCommunitiesTrainingView>(R.id.learningCommunitiesTrainingView)
                trainingView.updateCommentsNumberAndEnableButton(it, trainingCommunityViewModel.communityIdentifier)
            }
            // With a known guid the summary is fetched directly; otherwise the view model first
            // resolves the guid from the training uid.
            if(training.guid != null) {
                trainingCommunityViewModel.getActivitySummary(training.guid!!)
            }
            else {
                trainingCommunityViewModel.getTrainingGuid(training.uid!!)
            }
        }
        // Attached here and detached in onPause, so Realm changes are observed only while the
        // fragment is resumed.
        training.realmObject.addChangeListener(trainingUpdateListener)
    }

    override fun onPause() {
        training.realmObject.removeChangeListener(trainingUpdateListener)
        super.onPause()
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        trainingCommunityViewModel.commentsNumber.removeObservers(viewLifecycleOwner)
        super.onStop()
    }

    /**
     * The menu, with its settings entry, exists only for accessible trainings, and its icons are
     * tinted with the navbar icon color.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        if (training.isAccessible) {
            inflater.inflate(R.menu.fragment_menu_training_detail, menu)
            DrawableUtils.tintAllMenuIcons(menu, StyleManager.sharedInstance().colorForKey("navbar.icon.default"))
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Posts an event rather than toggling directly; this fragment's own onEvent subscriber
            // receives it and calls toggleSettings.
            R.id.action_settings -> EventBus.getDefault().post(TrainingSettingsEvent())
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The cover padding depends on the screen configuration, so it is recomputed after
        // rotation or a size change.
        requireView().findViewById<HeaderImageView>(R.id.trainingDetailCover).updatePadding()
    }

    override fun getLayoutResource(): Int =
        R.layout.fragment_training_detail_v2

    override fun configureStyle() {
        // Uses a style specific to the training, so colors and button styles can differ per
        // training.
        style = StyleManager.styleManagerForTraining(training)
        view?.setBackgroundColor(style.colorForKey("trainingDetail.background"))
        requireView().findViewById<AppBarLayout>(R.id.trainingDetailAppBarLayout).setBackgroundColor(style.colorForKey("trainingDetail.background"))
        requireView().findViewById<View>(R.id.trainingDetailTimeline).background = DrawableUtils.getEnabledDisabledDrawable(style, "trainingDetail.path.line", "trainingDetail.disabled.color")
        style.configureButton(requireView().findViewById<View>(R.id.trainingDetailDownloadButton) as TextView, "defaultButton")
        requireView().findViewById<HeaderImageView>(R.id.trainingDetailCover).configure(R.dimen.fresco_training_banner_ratio, R.dimen.training_detail_cover_horizontal_padding)

        style.configureTextView(requireView().findViewById<TextView>(R.id.trainingDetailBanner), "catalog.training.ribbon.text")
        style.configureAlignment(requireView().findViewById<TextView>(R.id.trainingDetailBanner), style.alignmentForKey("catalog.training.ribbon.text"))
        requireView().findViewById<TextView>(R.id.trainingDetailBanner).setBackgroundColor(style.colorForKey("catalog.training.ribbon.background"))

        requireView().findViewById<TrainingDetailInformationView>(R.id.trainingDetailInformationView).configureStyle(style)
    }

    override fun backStackCode(): String? {
        return BackstackCode.TRAINING_DETAIL
    }

    private fun showRecommendationBannerIfNeeded() {
        // The recommendation alert shows only for trainings that came from a known recommendation
        // algorithm and are not yet accessible.
        if (training.recommendationAlgorithmType != RecommendationAlgorithmType.UNKNOWN
                && !training.isAccessible) {
            AlertsUtils.alertInfo(training.recommendationAlgorithmType.localizableKey.localized())
        }
    }

    /**
     * showSettings flips isSettingShown first, so the also block reads the new value. For example,
     * from closed, showSettings(true) sets the flag to true and the overlay fades to 0.7.
     */
    private fun toggleSettings() =
        showSettings(!isSettingShown)
            .also { showFadingView(isSettingShown) }

    private fun showSettings(show: Boolean) {
        isSettingShown = show

        // The panel's measured height sets how far the main layout slides down to reveal the
        // settings underneath; null when the settings fragment or its view is missing.
        val height = childFragmentManager.findFragmentById(R.id.settingsLayout)?.view?.measuredHeight
        requireView().findViewById<FrameLayout>(R.id.mainLayout)
                .animate()
                .translationY(if (show) height!!.toFloat() else 0f)
                .setDuration(ANIMATION_DURATION)
                .setInterpolator(AccelerateDecelerateInterpolator())
                .withLayer()
                .start()
        if (show) {
            EventsTrackingManager.trackView("TrainingDetailSettings")
        }

    }

    /**
     * Fades the overlay to 0.7 or 0 over 300 ms. The end action makes it clickable only when it
     * ended fully opaque, so taps close the panel only while it is visible.
     */
    private fun showFadingView(show: Boolean) = requireView().findViewById<View>(R.id.fadingView)
        .animate()
        .alpha(if (show) FADING_OPAQUE_ALPHA else FADING_TRANSPARENT_ALPHA)
        .setDuration(ANIMATION_DURATION)
        .setInterpolator(AccelerateDecelerateInterpolator())
        .withLayer()
        .withEndAction {
            if (view?.findViewById<View>(R.id.fadingView) != null) {
                requireView().findViewById<View>(R.id.fadingView).isClickable = requireView().findViewById<View>(R.id.fadingView).alpha == FADING_OPAQUE_ALPHA
            }
        }
        .start()

    /**
     * Blanks and disables the button while the spinner shows, so repeated taps cannot start a
     * second download preparation.
     */
    private fun showDownloadLoadingMode() {
        requireView().findViewById<Button>(R.id.trainingDetailDownloadButton).isEnabled = false
        requireView().findViewById<Button>(R.id.trainingDetailDownloadButton).text = ""

        requireView().findViewById<View>(R.id.trainingDetailDownloadLoading).visible()
    }

    /**
     * Restores the button after a one-second delay. If the view is already gone, the whole call
     * does nothing and returns null.
     */
    private fun hideDownloadLoadingMode() =
        view?.findViewById<SearchLoadingView>(R.id.trainingDetailDownloadLoading)?.postDelayed({
            // The fragment's view may be destroyed during the delay, so the runnable stops if the
            // loading view can no longer be found.
            if (view?.findViewById<View>(R.id.trainingDetailDownloadLoading) == null) {
                return@postDelayed
            }
            requireView().findViewById<View>(R.id.trainingDetailDownloadLoading).invisible()

            requireView().findViewById<Button>(R.id.trainingDetailDownloadButton).text = StringUtils.toUpperCase("globals.download".localized())
            requireView().findViewById<Button>(R.id.trainingDetailDownloadButton).isEnabled = true
        }, 1000)

    private fun showContactPublisherAlertIfNeeded() {
        // Only accessible demo trainings that have a publisher qualify, and the flag keeps the
        // alert to a single showing.
        if (!haveShownPublisherAlert && training.isAccessible && training.isDemo && training.publisher != null) {
            AlertsUtils.alertInfo("TrainingDetailViewController.alert.contactPublisher.message".localized())
            haveShownPublisherAlert = true
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: TrainingSettingsEvent) = toggleSettings()

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: UpdateEvent) {
        if (event.eventType == UpdateEvent.UpdateEventType.UpdateCompleted) {
            if (isSettingShown) {
                toggleSettings()
            }
            configure()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: TrainingProgressSyncEvent) {
        // Progress sync changes what the information view and the settings entries show, so both
        // are refreshed.
        configure()

        val fragment = childFragmentManager.findFragmentById(R.id.settingsLayout)
        if (fragment is TrainingDetailSettingsFragment) {
            fragment.updateItems()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: InstallDialogFragment.InstallDialogDismissedEvent) {
        // Deep-link options are replayed once installation is done. Web content trainings then
        // leave this screen and open in the in-app browser with the same options.
        handleOptions()
        if (training.trainingType == TrainingType.WEB_CONTENT) {
            NavigationUtils.goBack()
            val context = requireContext()
            NavigationUtils.showTrainingWebContentInAppBrowser(context, training as TrainingWebContent, options)
        } else {
            showContactPublisherAlertIfNeeded()
        }
    }

    /**
     * Reads the activity, toolbox and exercise keys from options. The activity block and the
     * toolbox/exercise block are independent, so both can run for the same options. A target that
     * cannot be found, or a training that is not accessible, falls back to onDownloadClick.
     */
    override fun handleOptions() {
        if (options != null) {
            val activityId = options!!.getString("activity")
            val toolboxId = options!!.getString("toolbox")
            val exerciseId = options!!.getString("exercise")

            if (!TextUtils.isEmpty(activityId)) {
                val sequence = Sequence.sequenceForTraining(activityId, training.uid)
                if (sequence != null && training.isAccessible) {
                    // When the options come from login, the training is marked accessible and
                    // unsynced in a Realm transaction before navigating, so progress is synced
                    // again later.
                    if ("options_origin_from_login".equals(options!!.getString("options_origin"), ignoreCase = true)) {
                        RealmManager.getDefaultRealm().executeTransaction {
                            sequence.training!!.isProgressSynced = false;
                            sequence.training!!.isAccessible = true;
                        };
                    }
                    val context = requireContext()
                    NavigationUtils.showSequence(context, sequence, options)
                    // Clears the options so the same deep link is not replayed on a later call.
                    removeOptionsFromArguments()
                } else {
                    onDownloadClick()
                }
            }
            if (!TextUtils.isEmpty(toolboxId) || !TextUtils.isEmpty(exerciseId)) {
                // toolboxId wins whenever it is non-null; exerciseId is used only when toolboxId
                // is null, and both are looked up as toolbox entries.
                val toolbox = CoachingToolbox.coachingToolboxForTraining(if (toolboxId != null) toolboxId else exerciseId, training.uid)
                if (toolbox != null && training.isAccessible) {
                    if ("options_origin_from_login".equals(options!!.getString("options_origin"), ignoreCase = true)) {
                        RealmManager.getDefaultRealm().executeTransaction {
                            toolbox.training!!.isProgressSynced = false;
                            toolbox.training!!.isAccessible = true;
                        };
                    }
                    NavigationUtils.showFragment(TrainingDetailContentFragment.newInstance(toolbox))
                    removeOptionsFromArguments()
                } else {
                    onDownloadClick()
                }
            }
        }
    }

    private fun configureInformation() {
        // A training without a root category shows an empty subtitle instead of failing on null.
        requireView().findViewById<HeaderView>(R.id.trainingDetailHeader).bind(training.title, if (training.rootCategory == null) "" else training.rootCategory.title)
        // The cover image is cropped from the top before the cover source is set.
        FrescoUtils.setCropTop(requireView().findViewById<HeaderImageView>(R.id.trainingDetailCover).cover)
        requireView().findViewById<HeaderImageView>(R.id.trainingDetailCover).setCover(AssetsManager.forTraining(training), training.coverImageDownloadUrl)

        Utils.showBannerOverlayIfNeeded(training, requireView().findViewById<TextView>(R.id.trainingDetailBanner))
    }

    /**
     * Called on every resume and after update or sync events, so every step must be repeatable;
     * subclasses that override it should keep the configureContent and menu refresh.
     */
    protected open fun configure() {
        requireView().findViewById<View>(R.id.trainingDetailInformationView).let { (it as TrainingDetailInformationView).bind(training) }

        requireView().findViewById<View>(R.id.learningCommunitiesTrainingView).let { (it as LearningCommunitiesTrainingView).bind(training) }

        configureDownloadButton()
        configureContent()

        setHasOptionsMenu(training.isAccessible)
    }

    /**
     * Not accessible: shows "download". Accessible demo with a publisher: shows a
     * contact-publisher label. Any other accessible training leaves the download layout as it
     * already was.
     */
    protected open fun configureDownloadButton() {
        val accessible = training.isAccessible
        if (!accessible) {
            requireView().findViewById<View>(R.id.trainingDetailDownloadLayout).visible()
            requireView().findViewById<Button>(R.id.trainingDetailDownloadButton).text = StringUtils.toUpperCase("globals.download".localized())
        } else if (training.isDemo && training.publisher != null) {
            requireView().findViewById<View>(R.id.trainingDetailDownloadLayout).visible()
            requireView().findViewById<Button>(R.id.trainingDetailDownloadButton).text = StringUtils.toUpperCase("PublisherContactViewController.header.title".localized())
        }
    }

    abstract fun configureContent()

    /**
     * Mirrors the cases of configureDownloadButton, with one more check first. A guest on a
     * training with visible guest access is asked to log in, and the extras let the login flow
     * come back to this training's content.
     */
    protected open fun onDownloadClick() {
        if (Learner.currentLearner().learnerLoggedAsGuest()
                && training.guestAccess == GuestAccessType.VISIBLE.intValue) {
            LoginManager.showLoginRequiredPopup {
                val extras = bundleOf("name" to "showContent", "training" to training.uid)
                NavigationUtils.showLogin(requireContext(), extras)
            }
        } else if (!training.isAccessible) {
            // The loading mode stays on until UpdateManager calls the success or failure action;
            // both actions restore the button.
            showDownloadLoadingMode()
            UpdateManager.sharedInstance().prepareTrainingUpdateInformationForDownload(
                    training,
                    object : UpdateManager.SuccessAction {
                        override fun execute() {
                            hideDownloadLoadingMode()
                            // On success the install dialog receives the pending options; when it
                            // is dismissed, the InstallDialogDismissedEvent handler replays them.
                            NavigationUtils.showDialogFragment(InstallDialogFragment.newInstance(training, InstallDialogType.DOWNLOAD, options))
                        }
                    }, object : UpdateManager.FailureAction {
                override fun execute(reason: UpdateManagerFailureReason) {
                    hideDownloadLoadingMode()
                }
            })
        } else if (training.isDemo && training.publisher != null) {
            NavigationUtils.showPublisherContact(training)
            EventsTrackingManager.trackEvent("PublisherContactFromTrainingButton",
                    "Navigation",
                    CollectionUtils.orderedMapFromPairs("training", training.uid, "publisher", training.publisher?.uid),
                    false)
        }
    }

    companion object {
        const val ARG_TRAINING_ID = "arg_training_id"
        /**
         * Duration in milliseconds for the settings slide and the overlay fade.
         */
        private const val ANIMATION_DURATION = 300L
        /**
         * Overlay alpha while settings are open; showFadingView's end action compares against it
         * to decide whether the overlay is clickable.
         */
        private const val FADING_OPAQUE_ALPHA = 0.7f
        private const val FADING_TRANSPARENT_ALPHA = 0.0f
    }

}
