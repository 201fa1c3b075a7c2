package com.cylelix.lom.login.language

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.SpinnerAdapter
import com.cylelix.lom.utils.localization.LocalizationManager

/**
 * The languages of the login screen's language choice: the closed choice shows the chosen name
 * (SpinnerView), the open list every name (SpinnerItemView), the application's language checked.
 * [codes] and [names] go in the same order.
 */
class SpinnerDropDownAdapter(
        private val context: Context,
        private val codes: MutableList<String>,
        private val names: MutableList<String>
) : BaseAdapter(), SpinnerAdapter {

    /**
     * The count follows names. When codes is shorter, getOrNull below keeps the extra rows from
     * failing.
     */
    override fun getCount(): Int = names.size

    override fun getItem(position: Int): String = names[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A recycled view is reused only when it is a SpinnerView; any other view is replaced.
        val view = convertView as? SpinnerView ?: SpinnerView(context)
        view.text = names[position]
        return view
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = convertView as? SpinnerItemView ?: SpinnerItemView(context)
        // Converts 16 dp to pixels, truncated: 32 px at density 2.0, and 24 px at 1.5.
        val padding = (ITEM_PADDING_DP * context.resources.displayMetrics.density).toInt()
        view.setPadding(padding, padding, padding, padding)
        view.text = names[position]
        // A row with no code is never checked.
        view.isChecked = codes.getOrNull(position) == LocalizationManager.currentLanguageCode
        return view
    }

    companion object {
        private const val ITEM_PADDING_DP = 16
    }
}
