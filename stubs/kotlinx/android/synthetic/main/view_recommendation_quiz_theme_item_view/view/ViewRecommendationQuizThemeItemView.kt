// Stands in for what the kotlin-android-extensions compiler plugin generated for the layout
// view_recommendation_quiz_theme_item_view (the plugin no longer exists): one property per view id, looking the view up by id
// in the view that holds the layout.
package kotlinx.android.synthetic.main.view_recommendation_quiz_theme_item_view.view

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cylelix.lom.R
import com.cylelix.lom.views.AppCompatProgressBar

val View.recommendationQuizItemTitle: TextView get() = syntheticView(R.id.recommendationQuizItemTitle)
val View.recommendationQuizItemDescription: TextView get() = syntheticView(R.id.recommendationQuizItemDescription)
val View.recommendationQuizItemScore: TextView get() = syntheticView(R.id.recommendationQuizItemScore)
val View.recommendationQuizItemProgress: AppCompatProgressBar get() = syntheticView(R.id.recommendationQuizItemProgress)
val View.recommendationQuizTrainingsRecyclerView: RecyclerView get() = syntheticView(R.id.recommendationQuizTrainingsRecyclerView)

@Suppress("UNCHECKED_CAST")
private fun <T : View> View.syntheticView(id: Int): T = findViewById<View>(id) as T
