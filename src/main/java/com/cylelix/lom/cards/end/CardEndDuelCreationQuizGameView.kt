/*
 * A variant of the quiz end screen that keeps CardEndQuizGameView's layout but hides the
 * next-activity texts and the secondary button. It leaves one primary button, labelled with the
 * localized back text, that calls onBackClick.
 */
package com.cylelix.lom.cards.end

import android.content.Context
import android.util.AttributeSet
import com.cylelix.lom.R
import com.cylelix.lom.extensions.gone
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.styleMaterial
import com.google.android.material.button.MaterialButton
import android.widget.LinearLayout

open class CardEndDuelCreationQuizGameView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : CardEndQuizGameView(context, attrs, defStyleAttr) {
    override fun configureBottomTexts() {
        // Overridden to hide this block instead of filling it.
        findViewById<LinearLayout>(R.id.nextActivityLayout).gone()
    }

    override fun configurePrimaryButton() {
        val primaryButton = findViewById<MaterialButton>(R.id.primaryButton)
        primaryButton.styleMaterial("button", styleManager, localized("globals.back", trainingLanguage))
        primaryButton.setOnClickListener { onBackClick() }
    }

    override fun configureSecondaryButton() {
        findViewById<MaterialButton>(R.id.secondaryButton).gone()
    }
}
