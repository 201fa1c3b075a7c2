// Stands in for what the kotlin-android-extensions compiler plugin generated for the layout
// fragment_comments (the plugin no longer exists): one property per view id, looking the view up by id in
// the fragment's view (null while the fragment has no view, as the plugin's lookup was).
package kotlinx.android.synthetic.main.fragment_comments

import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.cylelix.lom.R
import com.cylelix.lom.comments.CommentsInputView
import com.cylelix.lom.comments.views.MentionedUsersListView
import com.cylelix.lom.views.HeaderView
import com.cylelix.lom.views.NoDataView

/**
 * Each access looks the view up again, unlike the plugin, which cached views.
 */
val Fragment.recyclerView: RecyclerView get() = syntheticView(R.id.recyclerView)
val Fragment.swipeRefreshLayout: SwipeRefreshLayout get() = syntheticView(R.id.swipeRefreshLayout)
val Fragment.commentInputView: CommentsInputView get() = syntheticView(R.id.commentInputView)
val Fragment.inputView: EditText get() = syntheticView(R.id.inputView)
val Fragment.mentionedUsersView: MentionedUsersListView get() = syntheticView(R.id.mentionedUsersView)
val Fragment.noDataView: NoDataView get() = syntheticView(R.id.noDataView)
val Fragment.seeCommunicationButton: Button get() = syntheticView(R.id.seeCommunicationButton)
val Fragment.headerView: HeaderView get() = syntheticView(R.id.headerView)

@Suppress("UNCHECKED_CAST")
private fun <T : View?> Fragment.syntheticView(id: Int): T = view?.findViewById<View>(id) as T
