/*
 * A settings row whose value text is looked up by id on each access. Every accessor accepts a
 * layout without R.id.value: getValue then gives null and setValue does nothing.
 */
package com.cylelix.lom.settings.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.cylelix.lom.R;
import com.cylelix.lom.utils.configuration.StyleManager;

/**
 * A settings row showing a value (R.id.value) after its title.
 */
public abstract class AbstractSettingsValueView extends AbstractSettingsView {

    public AbstractSettingsValueView(Context context) {
        this(context, null);
    }

    public AbstractSettingsValueView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbstractSettingsValueView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TextView getValueTextView() {
        return findViewById(R.id.value);
    }

    /**
     * Runs from the base constructor after inflation, so the value view already exists when it is
     * styled here.
     */
    @Override
    public void configureStyle(StyleManager style) {
        super.configureStyle(style);
        TextView valueTextView = getValueTextView();
        if (valueTextView != null) {
            style.configureTextView(valueTextView, "settings.items.value.text");
        }
    }

    /**
     * Reads back the text as shown, which is whatever setValue or the layout last put there.
     */
    public String getValue() {
        TextView valueTextView = getValueTextView();
        return valueTextView == null ? null : valueTextView.getText().toString();
    }

    public void setValue(String value) {
        TextView valueTextView = getValueTextView();
        if (valueTextView != null) {
            valueTextView.setText(value);
        }
    }
}
