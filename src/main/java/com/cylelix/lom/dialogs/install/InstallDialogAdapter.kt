/*
 * Supplies the install dialog's two pager pages, the settings page at position 0 and the download
 * page otherwise, each built fresh from the same training and options.
 */
package com.cylelix.lom.dialogs.install

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.data.types.InstallDialogType
import com.cylelix.lom.dialogs.install.pages.InstallDownloadPageFragment
import com.cylelix.lom.dialogs.install.pages.InstallSettingsPageFragment

class InstallDialogAdapter(fm: FragmentManager, private val training: Training, private val options: Bundle? = null, private val dialogType: InstallDialogType): FragmentStatePagerAdapter(fm) {

    override fun getCount(): Int {
        return 2
    }

    override fun getItem(position: Int): Fragment {
        return when(position) {
            // Only the download page receives the dialog type; positions above 1 never occur
            // because getCount is 2.
            0 -> InstallSettingsPageFragment.newInstance(training, options)
            else -> InstallDownloadPageFragment.newInstance(training, options, dialogType)
        }
    }
}
