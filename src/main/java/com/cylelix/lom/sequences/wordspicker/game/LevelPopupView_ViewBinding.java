/*
 * Connects a LevelPopupView to its layout. The constructor looks up the content view, level text
 * view and play button by id inside source and assigns them to the target's fields. It also
 * attaches a debounced click listener to the play button that calls startSequence. unbind reverses
 * this once, clearing the fields and the listener, and a second call throws.
 */
package com.cylelix.lom.sequences.wordspicker.game;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.button.MaterialButton;
import com.cylelix.lom.R;

public class LevelPopupView_ViewBinding implements Unbinder {
    private LevelPopupView target;

    private View view7f090304;

    public LevelPopupView_ViewBinding(LevelPopupView target) {
        // This form searches the popup itself for the bound views.
        this(target, target);
    }

    public LevelPopupView_ViewBinding(final LevelPopupView target, View source) {
        this.target = target;

        View view;
        target.contentView = Utils.findRequiredView(source, R.id.popup_layout, "field 'contentView'");
        target.levelTextView = Utils.findRequiredViewAsType(source, R.id.level_text_view, "field 'levelTextView'", TextView.class);
        // A required lookup fails with this description when the id is absent from source.
        view = Utils.findRequiredView(source, R.id.play_button, "field 'playButton' and method 'startSequence'");
        target.playButton = Utils.castView(view, R.id.play_button, "field 'playButton'", MaterialButton.class);
        // The button is kept here so that unbind can detach the listener from the same view.
        view7f090304 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.startSequence();
            }
        });
    }

    @Override
    public void unbind() {
        LevelPopupView target = this.target;
        // target also serves as the bound flag, so null means unbind has already run.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.contentView = null;
        target.levelTextView = null;
        target.playButton = null;

        view7f090304.setOnClickListener(null);
        view7f090304 = null;
    }
}
