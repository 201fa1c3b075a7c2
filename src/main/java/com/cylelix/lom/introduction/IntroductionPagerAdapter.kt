/*
 * Supplies one IntroductionPageFragment for each entry of the configuration's cards list, which is
 * read once at construction.
 */
package com.cylelix.lom.introduction

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class IntroductionPagerAdapter(
    configurationData: Map<String, Any>,
    fm: FragmentManager
) : FragmentPagerAdapter(fm) {

    companion object {
        private const val CARDS_KEY = "cards"
    }

    /**
     * A missing cards entry leaves this null, which gives a count of 0.
     */
    private val cardsData =
        configurationData.get(CARDS_KEY) as List<Map<String, Any>>?

    override fun getItem(position: Int): Fragment {
        // Each card map must be a HashMap, as newInstance() requires.
        return IntroductionPageFragment.newInstance(cardsData!![position] as HashMap<String, Any>)
    }

    override fun getCount(): Int {
        return cardsData?.size ?: 0
    }
}
