/*
 * Shows the current learner's profile: avatar, name, optional job title, a banner cover, a row of
 * statistics built from the configured profile indicators, and a grid of trainings that carry
 * badges, with a placeholder when none exist. onViewCreated reads the learner once and passes it
 * to each configure step. onConfigurationChanged rebuilds only the badge grid and the banner
 * padding. Between onStart and onStop the fragment is registered on the default EventBus, so an
 * AvatarUpdatedEvent reloads the avatar. Tapping the avatar posts a ChangeAvatarEvent, and the
 * edit button opens profile edition.
 */
package com.cylelix.lom.profile

import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.appbar.AppBarLayout
import com.cylelix.framework.utils.ValuesUtils
import com.cylelix.lom.AbstractFragment
import com.cylelix.lom.R
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.data.types.ProfileIndicatorFormatType
import com.cylelix.lom.data.types.ProfileIndicatorType
import com.cylelix.lom.events.AvatarUpdatedEvent
import com.cylelix.lom.events.ChangeAvatarEvent
import com.cylelix.lom.extensions.gone
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.style
import com.cylelix.lom.extensions.visible
import com.cylelix.lom.profile.badges.BadgeByTrainingAdapter
import com.cylelix.lom.utils.DrawableUtils
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.StringUtils
import com.cylelix.lom.utils.configuration.AppConfig
import com.cylelix.lom.utils.configuration.ConfigurationManager
import com.cylelix.lom.utils.configuration.ConfigurationManagerModel
import com.cylelix.lom.utils.configuration.StyleManager
import com.cylelix.lom.views.AvatarLettersView
import com.cylelix.lom.views.HeaderImageView
import com.cylelix.lom.views.NoDataView
import com.cylelix.lom.views.itemDecorators.SpacingItemDecorator
import com.cylelix.modules.widget.circularImageView.CircularImageView

import java.util.Locale

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class ProfileContentFragment : AbstractFragment() {

    private val assetsManager = AssetsManager.sharedInstance()

    companion object {
        fun newInstance() = ProfileContentFragment()
    }

    override fun getLayoutResource(): Int {
        return R.layout.fragment_profile_v2_content
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(
            view,
            savedInstanceState
        )

        // One learner instance is shared by all four steps, so the statistics, badges and header
        // all describe the same read.
        val currentLearner = Learner.currentLearner()

        configureStatistics(currentLearner)
        configureBadges(currentLearner)
        configureLearnerInfo(currentLearner)
        configureClickListeners()
    }


    override fun onStart() {
        super.onStart()
        // Registering after super.onStart and unregistering before super.onStop means events reach
        // this fragment only while it is started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        val currentLearner = Learner.currentLearner()
        // The grid column count comes from an integer resource that can vary with the
        // configuration, so the badge grid is rebuilt. The statistics and learner info are left as
        // they were.
        configureBadges(currentLearner)
        requireView().findViewById<HeaderImageView>(R.id.bannerImageView).updatePadding()
    }

    override fun configureStyle() {
        requireView().findViewById<CircularImageView>(R.id.avatarImageView).setBorderColor(styleManager.colorForKey("profile.avatar.border"))
        requireView().findViewById<CircularImageView>(R.id.avatarImageView).setBackgroundColor(styleManager.colorForKey("leaderboard.header.placeholder.background"))

        val background = styleManager.colorForKey("profile.background")

        requireView().findViewById<CoordinatorLayout>(R.id.coordinatorLayout).setBackgroundColor(background)

        requireView().findViewById<AppBarLayout>(R.id.headerLayout).setBackgroundColor(background)

        requireView().findViewById<TextView>(R.id.nameTextView).style("profile.title.text")
        requireView().findViewById<TextView>(R.id.functionTextView).style("profile.subtitle.text")

        // The placeholder is only configured here. configureBadgesForMultiTrainings decides
        // whether it is shown.
        requireView().findViewById<NoDataView>(R.id.noDataView).configure(
            "ui/placeholders/my_trainings.png",
            message = localized("MyTrainingsViewController.noTrainings.caption"),
            assetsManager = assetsManager
        )

        requireView().findViewById<View>(R.id.separator).setBackgroundColor(styleManager.colorForKey("profile.section.separator"))

    }

    /**
     * With no thread mode given, EventBus delivers this on the posting thread. The learner is read
     * again instead of taking data from the event, and the handler touches views.
     */
    @Subscribe
    fun onEvent(event: AvatarUpdatedEvent) {
        val currentLearner = Learner.currentLearner()
        loadAvatar(currentLearner)
    }

    private fun loadAvatar(currentLearner: Learner) {
        requireView().findViewById<AvatarLettersView>(R.id.avatarImageImageView).bind(
            currentLearner.avatarImageDownloadUrl,
            Learner.getInitials(currentLearner),
            assetsManager
        )
    }

    private fun configureLearnerInfo(currentLearner: Learner) {
        loadAvatar(currentLearner)

        // The aspect ratio and margins are set first, then the cover path is resolved through
        // assetsManager.
        requireView().findViewById<HeaderImageView>(R.id.bannerImageView)
            .configure(
                coverAspectRatioDimension = R.dimen.fresco_category_banner_ratio,
                marginsDimension = R.dimen.catalog_category_cover_horizontal_padding
            )
        requireView().findViewById<HeaderImageView>(R.id.bannerImageView).setCover(
            assetsManager = assetsManager,
            coverUrl = "customer/covers/profile.jpg"
        )

        requireView().findViewById<TextView>(R.id.nameTextView).text = currentLearner.fullName

        // A null or empty title hides the line with gone(), so it takes no space. Otherwise the
        // line is made visible explicitly, so a line hidden earlier appears again.
        if (TextUtils.isEmpty(currentLearner.title)) {
            requireView().findViewById<TextView>(R.id.functionTextView).gone()
        } else {
            requireView().findViewById<TextView>(R.id.functionTextView).visible()
            requireView().findViewById<TextView>(R.id.functionTextView).text = currentLearner.title
        }

        // The edit button exists only when an edition URL is configured. Its icon is tinted with
        // the profile.picto colour.
        if (TextUtils.isEmpty(AppConfig.sharedInstance().editionUrlRaw())) {
            requireView().findViewById<ImageButton>(R.id.editButton).gone()
        } else {
            requireView().findViewById<ImageButton>(R.id.editButton).setImageResource(R.drawable.ic_edit)
            DrawableUtils.tintImageDrawable(
                requireView().findViewById<ImageButton>(R.id.editButton),
                StyleManager.sharedInstance().colorForKey("profile.picto")
            )
            requireView().findViewById<ImageButton>(R.id.editButton).visible()
        }
    }

    private fun configureStatistics(currentLearner: Learner) {

        // With no indicator list in the configuration, the function returns before removeAllViews,
        // so the existing stats row is left as it is rather than cleared.
        val profiles = ConfigurationManager.get().ui?.profile ?: run { return }
        val statistics = ArrayList<StatDescription>()
        for (profile in profiles) {
            // Each configured indicator adds at most one stat, in configuration order, and
            // unrecognised types add nothing. The !! means a null entry in the list throws.
            when (ProfileIndicatorType.fromString(profile!!.type)) {
                ProfileIndicatorType.TIME -> statistics.add(buildHoursSpent(currentLearner))
                ProfileIndicatorType.STUDIOUSNESS -> statistics.add(buildStudiousness(currentLearner))
                ProfileIndicatorType.COMPLETED_TRAININGS -> statistics.add(buildCompletedTraining(currentLearner))
                ProfileIndicatorType.TOTAL_POINTS -> statistics.add(buildTotalPoints(currentLearner))
                ProfileIndicatorType.TOTAL_PROGRESS -> statistics.add(buildTotalProgress(currentLearner))
                ProfileIndicatorType.METADATA -> statistics.add(buildMetadata(currentLearner, profile))
                else -> {
                }
            }
        }

        // A width of 0 with weight 1 splits the row evenly, so three stats each take a third of
        // the width. The same params object is passed to every child.
        val params = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT)
        params.weight = 1f
        // Clearing the row first stops repeated calls from stacking duplicate stat views.
        requireView().findViewById<LinearLayout>(R.id.statsLayout).removeAllViews()

        for (stat in statistics) {
            val statisticView = StatisticView(requireContext())
            statisticView.setData(stat)
            requireView().findViewById<LinearLayout>(R.id.statsLayout).addView(
                statisticView,
                params
            )
        }
    }

    private fun configureBadges(currentLearner: Learner) {
        configureBadgesSection()
        configureBadgesForMultiTrainings(currentLearner)
    }

    private fun configureBadgesForMultiTrainings(currentLearner: Learner) {
        val spaceInPixels = resources.getDimensionPixelSize(
            R.dimen.profile_training_list_divider_height
        )
        val itemDecorator = SpacingItemDecorator(
            spaceInPixels,
            2,
            false,
            true
        )

        // Drop the spacing added by a previous call so it does not pile up
        while (requireView().findViewById<RecyclerView>(R.id.badgesRecyclerView).itemDecorationCount > 0) {
            requireView().findViewById<RecyclerView>(R.id.badgesRecyclerView).removeItemDecorationAt(0)
        }
        requireView().findViewById<RecyclerView>(R.id.badgesRecyclerView).addItemDecoration(itemDecorator)

        // A new GridLayoutManager is created on each call, so a changed column resource after
        // rotation takes effect.
        val spanCount = resources.getInteger(R.integer.profile_grid_column_number)
        val layoutManager = GridLayoutManager(context, spanCount)
        requireView().findViewById<RecyclerView>(R.id.badgesRecyclerView).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.badgesRecyclerView).setHasFixedSize(false)

        // The query result decides between the grid and the placeholder below. An empty list shows
        // the NoDataView and hides the grid.
        val trainings = Training.getTrainingsWithBadgesForProfile(
            RealmManager.getDefaultRealm(),
            currentLearner
        )
        val adapter = BadgeByTrainingAdapter(trainings)
        requireView().findViewById<RecyclerView>(R.id.badgesRecyclerView).adapter = adapter

        if (trainings.isEmpty()) {
            requireView().findViewById<NoDataView>(R.id.noDataView).visible()
            requireView().findViewById<RecyclerView>(R.id.badgesRecyclerView).gone()

        } else {
            requireView().findViewById<NoDataView>(R.id.noDataView).gone()
            requireView().findViewById<RecyclerView>(R.id.badgesRecyclerView).visible()
        }
    }

    private fun configureBadgesSection() {
        styleManager.configureTextView(
            requireView().findViewById<TextView>(R.id.badgeTitle),
            "profile.section.text"
        )
        // Both the text style and the alignment come from the same profile.section.text style key.
        styleManager.configureAlignment(requireView().findViewById<TextView>(R.id.badgeTitle), styleManager.alignmentForKey("profile.section.text"))
        requireView().findViewById<TextView>(R.id.badgeTitle).text = localized("ProfileBadgeViewController.badges.count.caption")
    }

    private fun configureClickListeners() {
        // The fragment only posts the request. Whatever subscribes to ChangeAvatarEvent does the
        // change, and the resulting AvatarUpdatedEvent refreshes the view here.
        requireView().findViewById<AvatarLettersView>(R.id.avatarImageImageView).setOnClickListener {
            EventBus.getDefault().post(ChangeAvatarEvent())
        }

        requireView().findViewById<ImageButton>(R.id.editButton).setOnClickListener {

            val context = requireContext()
            NavigationUtils.showProfileEdition(context, false)
        }
    }

    private fun buildHoursSpent(currentLearner: Learner): StatDescription {
        // overallTimeSpent is formatted by overallTimeSpentString; see the examples there.
        val data = overallTimeSpentString(currentLearner.overallTimeSpent)
        val title = localized("StatisticsDynamicViewController.timeSpent.title")
        return StatDescription(
            data,
            false,
            title
        )
    }

    private fun buildCompletedTraining(currentLearner: Learner): StatDescription {
        val data = currentLearner.completedTrainings.toString()
        val title = localized("UserStatisticsViewController.trainingsCompleted.caption")
        return StatDescription(
            data,
            false,
            title
        )
    }

    private fun buildTotalPoints(currentLearner: Learner): StatDescription {
        // The title key follows the point count: 0 gives the none key, 1 gives the one key, and
        // any other value, such as 250 or a negative count, gives the many key.
        var title = when (currentLearner.totalPoints) {
            0L -> "StatisticsDynamicViewController.totalPoints.title.none"
            1L -> "StatisticsDynamicViewController.totalPoints.title.one"
            else -> "StatisticsDynamicViewController.totalPoints.title.many"
        }
        title = localized(title)
        return StatDescription(
            StringUtils.getHumanReadableNumber(currentLearner.totalPoints),
            false,
            title
        )
    }

    private fun buildStudiousness(currentLearner: Learner): StatDescription {
        // Studiousness is multiplied by 100 and truncated, so 0.456 becomes "45". Total progress
        // below is truncated as returned, without scaling. Only these two stats pass true as the
        // second argument, and all others pass false.
        return StatDescription(
            "" + (currentLearner.studiousness * 100).toInt(),
            true,
            localized("StatisticsDynamicViewController.studiousness.title")
        )
    }

    private fun buildTotalProgress(currentLearner: Learner): StatDescription {
        val totalProgress = currentLearner.getTotalProgress(RealmManager.getDefaultRealm())
        return StatDescription(
            "" + totalProgress.toInt(),
            true,
            localized("ProgressViewController.progress.title")
        )
    }

    private fun buildMetadata(currentLearner: Learner, profile: ConfigurationManagerModel.Ui.Profile): StatDescription {
        val code = profile.code
        val title = profile.title
        val metaData = currentLearner.getMetadataValue(code)
        // "-" stays as the value for an unrecognised format, or when a STRING metadata value is
        // null or empty.
        var data = "-"
        when (ProfileIndicatorFormatType.fromString(profile.format)) {
            // INT values go through getHumanReadableNumber, the same formatter used for total
            // points.
            ProfileIndicatorFormatType.INT -> data = StringUtils.getHumanReadableNumber(ValuesUtils.integerFromObject(metaData).toLong())
            ProfileIndicatorFormatType.STRING -> {
                val md = ValuesUtils.stringFromObject(metaData)
                if (!TextUtils.isEmpty(md)) {
                    data = md
                }
            }
            else -> {
            }
        }
        return StatDescription(
            data,
            false,
            localized(title)
        )
    }


    /**
     * Time is treated as seconds. 0 gives "0m", and any value under 60, such as 45, gives "1m".
     * Under an hour, 150 gives 150 / 60 = 2.5, truncated to "2m". From one hour up, 3725 gives 1
     * hour and (3725 / 60) % 60 = 2.08, which becomes 2, giving "1h02" with the minutes padded to
     * two digits.
     */
    private fun overallTimeSpentString(time: Double): String {
        if (time == 0.0) {
            return "0m"
        }
        return if (time < 60) {
            "1m"
        } else if (time < 60 * 60) {
            String.format(
                Locale.getDefault(),
                "%dm",
                ((time / 60) % 60).toInt()
            )
        } else {
            String.format(
                Locale.getDefault(),
                "%dh%02d",
                (time / (60 * 60)).toInt(),
                ((time / 60) % 60).toInt()
            )
        }
    }
}
