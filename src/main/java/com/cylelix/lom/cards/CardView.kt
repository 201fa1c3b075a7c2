package com.cylelix.lom.cards

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import butterknife.ButterKnife
import com.cylelix.lom.data.model.impl.Card
import com.cylelix.lom.utils.configuration.StyleManager
import com.cylelix.lom.utils.localization.LocalizationManager
import org.greenrobot.eventbus.EventBus

/**
 * A page of a sequence: the view of one card. It inflates getLayoutResource() into itself and binds
 * its views when built; bind(card) then styles it with the style of the card's sequence and fills
 * it. A card view that listens to the EventBus (useEventBus) is registered only while attached.
 */
abstract class CardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Set only by bind; reading card before the first bind throws.
     */
    lateinit var card: Card
    /**
     * Defaults for a card without a sequence; bind replaces both from the sequence.
     */
    var styleManager: StyleManager = StyleManager.sharedInstance()
    var trainingLanguage: String = LocalizationManager.getCurrentLanguageCode()

    init {
        // Runs in init, before the subclass's own property initializers, so getLayoutResource must
        // return a constant and read no subclass field.
        View.inflate(context, getLayoutResource(), this)
        ButterKnife.bind(this)
    }

    abstract fun getLayoutResource(): Int

    open fun bind(card: Card) {
        this.card = card
        // Language and style are set before configureStyle and configure, which read both.
        card.sequence?.let {
            trainingLanguage = it.trainingLanguage
            styleManager = StyleManager.styleManagerForSequence(it)
        }
        configureStyle(styleManager)
        configure()
    }

    open fun configureStyle(styleManager: StyleManager) {
        setBackgroundColor(styleManager.colorForKey("sequence.cards.background"))
    }

    /**
     * Fills the views from the card; may run again (on attach, for some cards).
     */
    open fun configure() {}

    open fun useEventBus(): Boolean = false

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The isRegistered check keeps a second attach from registering twice, which EventBus
        // rejects with an exception.
        if (useEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDetachedFromWindow() {
        if (useEventBus()) {
            EventBus.getDefault().unregister(this)
        }
        super.onDetachedFromWindow()
    }
}
