/*
 * A popup that introduces a level before play starts. It inflates its layout into itself and binds
 * the content view, level text and play button. configureLevelIntroduction then styles them for a
 * given sequence and fills in the texts. Tapping play forwards to the Listener, which has to be
 * set beforehand because startSequence calls it without a null check.
 */
package com.cylelix.lom.sequences.wordspicker.game;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.button.MaterialButton;
import com.cylelix.lom.R;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.extensions.TextViewExtensionsKt;
import com.cylelix.lom.utils.LanguageUtils;
import com.cylelix.lom.utils.configuration.StyleManager;
import com.cylelix.lom.utils.localization.LocalizationManager;

public class LevelPopupView extends FrameLayout {

    // region Attributes
    @BindView(R.id.popup_layout) protected View contentView;
    @BindView(R.id.level_text_view) protected TextView levelTextView;
    @BindView(R.id.play_button) protected MaterialButton playButton;
    // endregion

    private Listener listener;

    // region Constructors
    public LevelPopupView(Context context) {
        super(context);
        init(context);
    }

    public LevelPopupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    // endregion

    // region Initializer
    public void init(Context context) {
        // Inflation has to come before binding so that the bound ids exist inside this view's
        // hierarchy.
        inflate(context, R.layout.view_level_popup, this);

        ButterKnife.bind(this);

        // Runs after binding, since contentView is null until bind has filled it.
        contentView.setBackgroundColor(Color.WHITE);
    }
    // endregion

    // region Configuration
    public void configureLevelIntroduction(Sequence sequence, String proposalText, String buttonText) {
        StyleManager styleManager = StyleManager.styleManagerForSequence(sequence);

        // The button is first styled with the localized play label; the setText below replaces
        // that label with buttonText, so the style and the final text come from different sources.
        styleManager.configureMaterialButton(playButton, LocalizationManager.localizedString("globals.play"), "button");
        // The proposal text is wrapped for bidirectional display in the sequence's training
        // language before being styled under the given key.
        TextViewExtensionsKt.styleWithParser(levelTextView, LanguageUtils.INSTANCE.getBidiText(proposalText, sequence.getTrainingLanguage()), "sequence.wordsPicker.level.text", styleManager, "body");

        playButton.setText(buttonText);
    }
    // endregion

    @OnClick(R.id.play_button)
    protected void startSequence() {
        // Passes this popup so that one listener can tell which popup finished.
        listener.sequenceLevelIntroductionCompleted(this);
    }

    public Listener getListener() {
        return listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void sequenceLevelIntroductionCompleted(LevelPopupView popupView);
    }

}
