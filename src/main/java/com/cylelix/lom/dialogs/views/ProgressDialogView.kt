/*
 * An alert dialog view with a progress bar. Configure resets the bar to 0 out of 100 and colours
 * it using the shared style manager.
 */
package com.cylelix.lom.dialogs.views

import android.content.Context
import android.util.AttributeSet
import butterknife.BindView
import com.cylelix.lom.utils.configuration.StyleManager
import com.cylelix.lom.views.AppCompatProgressBar
import com.cylelix.tom.cylelix.R

class ProgressDialogView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : AlertDialogView(context, attrs, defStyle) {
    @BindView(R.id.progressBar)
    lateinit var progressBar: AppCompatProgressBar

    override fun getLayoutResourceID(): Int {
        // Fully qualified because the imported R is from another package, which is still where the
        // progressBar view ID comes from.
        return com.cylelix.lom.R.layout.view_dialog_send
    }

    override fun configure() {
        super.configure()
        configureProgressBar()
    }

    private fun configureProgressBar() {
        // Every configure call resets the bar to 0 out of 100.
        progressBar.max = 100
        progressBar.progress = 0
        progressBar.setProgressBackgroundColor(StyleManager.sharedInstance().colorForKey("popup.progressBar.track"))
        progressBar.setProgressColor(StyleManager.sharedInstance().colorForKey("popup.progressBar.progress"))
    }
}
