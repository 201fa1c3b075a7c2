/*
 * Tests the wall and notifications screens of a logged-in learner against the platform server of
 * PlatformTestRule. MainScreen, which shares the rule, logs users in, shows fragments and lays
 * lists out. rowsOf and showWall build on it so that tests read the rows a RecyclerView has
 * actually attached. Each assertion follows a platform.await loop. Two tests then check the
 * server's own data: the read flag of a notification and the sessions sent for an article.
 */
package com.cylelix.lom.wall

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import com.cylelix.lom.R
import com.cylelix.lom.comments.CommentsFragment
import com.cylelix.lom.comments.MainScreen
import com.cylelix.lom.data.model.factories.EntitiesFactory
import com.cylelix.lom.data.model.impl.Communication
import com.cylelix.lom.data.model.realm.RealmCommunication
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.views.NoDataView
import com.cylelix.lom.wall.details.WallArticleDetailFragment
import com.cylelix.lom.wall.items.WallImageItem
import com.cylelix.lom.wall.items.WallNotificationsItem
import com.cylelix.lom.wall.items.featured.HomeCarouselView
import com.cylelix.lom.wall.notifications.NotificationsAdapter
import com.cylelix.lom.wall.notifications.NotificationsFragment
import com.cylelix.lom.wsTom.PlatformTestRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WallScreenTest {
    @get:Rule
    val platform = PlatformTestRule()
    private val screen = MainScreen(platform)

    private fun rowsOf(list: RecyclerView): List<View> {
        // Rows exist only once the list has been laid out, and childCount counts only the attached
        // views, so the rows returned are the ones laid out.
        screen.layOut(list)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * The wall, once its first page is stored and shown.
     */
    private fun showWall(): WallFragment {
        val wall = screen.show(WallFragment.newInstance())
        val list = wall.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // Waits until the refresh has stopped and the adapter holds at least the three rows that
        // the tests read.
        platform.await { !wall.requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing && list.adapter!!.itemCount >= 3 }
        return wall
    }

    @Test
    fun theWallShowsEachCommunicationAsItsType() {
        screen.open("bob", "bob-password")
        val list = showWall().requireView().findViewById<RecyclerView>(R.id.recyclerView)

        // The two featured communications in the carousel, Bob's unread notification, then the
        // picture communication of the wall.
        val rows = rowsOf(list)
        val carousel = rows[0] as HomeCarouselView
        // The carousel's pager holds the two featured communications.
        assertEquals(2, carousel.findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.featuredPager).adapter!!.itemCount)
        assertTrue(rows[1] is WallNotificationsItem)
        // The cast fails if the third row is not the picture item.
        val picture = rows[2] as WallImageItem
        assertEquals("Fire drill on Thursday", picture.findViewById<android.widget.TextView>(R.id.titleView).text.toString())
    }

    @Test
    fun theWallTabShowsABadgeWhileNotificationsAreUnread() {
        screen.open("bob", "bob-password")
        val tabBar = screen.activity.findViewById<AHBottomNavigation>(R.id.bottom_navigation)
        // Before the wall is shown, the first tab has no badge.
        assertTrue(tabBar.getNotification(0).isEmpty)

        // The wall (first tab) fetches Bob's unread count: one.
        showWall()
        // The badge counts as set once its notification is no longer empty.
        platform.await { !tabBar.getNotification(0).isEmpty }
    }

    @Test
    fun anEmptyBookmarksListSaysSoInWords() {
        screen.open("bob", "bob-password")
        val wall = showWall()

        // The bookmarks entry is clicked through the activity's options menu.
        shadowOf(screen.activity).clickMenuItem(R.id.action_bookmarks)

        // The empty state is read from the no-data view's title.
        assertEquals("No bookmarks yet.", wall.requireView().findViewById<NoDataView>(R.id.noDataView).noDataTitleTextView.text.toString())
    }

    @Test
    fun anOpenedNotificationShowsItsCommentAndIsMarkedRead() {
        screen.open("bob", "bob-password")
        val notifications = screen.show(NotificationsFragment.newInstance())
        val list = notifications.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // Both of Bob's notifications are loaded.
        platform.await { (list.adapter as NotificationsAdapter).count == 2 }
        val header = notifications.requireView().findViewById<android.widget.TextView>(R.id.sectionView)
        // The section header shows the unread count, 1.
        platform.await { header.text.toString().contains("1") }

        // The newest: Alice's reply, unread.
        rowsOf(list).first().performClick()
        platform.await { screen.activity.currentFragment is CommentsFragment }

        // Checked in the server's data rather than the app's, so this proves the read mark reached
        // the platform.
        assertTrue(platform.server.data.notifications.first { it.identifier == "notification-1" }.read)
    }

    @Test
    fun anArticleReadSendsItsReadingSession() {
        screen.open("alice", "alice-password")
        // The article is written straight into Realm inside a transaction, under the primary key
        // com-article, so it exists locally without the platform serving it.
        RealmManager.getDefaultRealm().executeTransaction { it.createObject(RealmCommunication::class.java, "com-article").apply { type = "article"; title = "Our new offices" } }
        NavigationUtils.showCommunications(screen.activity, EntitiesFactory.entityForUID("Communication", "com-article") as Communication, 4)
        platform.await { screen.activity.currentFragment is WallArticleDetailFragment }

        // Left for the wall: the time it was read is sent.
        val wall = screen.show(WallFragment.newInstance())
        // Sessions are grouped by learner; orEmpty keeps the wait going while Alice has none.
        platform.await { platform.server.data.sessions["learner-alice"].orEmpty().any { it.get("communicationId")?.asString == "com-article" } }
        // The test ends only after the wall's own refresh has finished.
        platform.await { !wall.requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing }
    }
}
