// Stands in for what the kotlin-android-extensions compiler plugin generated for the layout
// view_introduction_page_final (the plugin no longer exists): one property per view id, looking the
// view up by id in the view that holds the layout.
package kotlinx.android.synthetic.main.view_introduction_page_final.view

import android.view.View
import com.google.android.material.button.MaterialButton
import com.cylelix.lom.R

val View.continueButton: MaterialButton get() = findViewById(R.id.continueButton)
