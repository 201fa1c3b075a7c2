/*
 * Styles an on/off settings row. The base class calls configureStyle once its layout is inflated,
 * and this override adds the switch's two tint colors and the subtitle's caption style to the
 * title and separator styling. Both views are looked up by id on each call, so a layout without
 * either view skips that step instead of failing.
 */
package com.cylelix.lom.settings.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.cylelix.lom.R;
import com.cylelix.lom.utils.DrawableUtils;
import com.cylelix.lom.utils.configuration.StyleManager;

/**
 * A settings row with an on/off switch (R.id.settingsSwitch) and an optional subtitle
 * (R.id.settingsSubtitle) under its title.
 */
public abstract class AbstractSettingsSwitchView extends AbstractSettingsView {

    public AbstractSettingsSwitchView(Context context) {
        this(context, null);
    }

    public AbstractSettingsSwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbstractSettingsSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Looked up on each call; null when the subclass's layout has no R.id.settingsSwitch.
     */
    public SwitchCompat getSwitchView() {
        return findViewById(R.id.settingsSwitch);
    }

    /**
     * The subtitle, or null when the layout has none.
     */
    public TextView getSubtitleTextView() {
        return findViewById(R.id.settingsSubtitle);
    }

    @Override
    public void configureStyle(StyleManager style) {
        super.configureStyle(style);
        SwitchCompat switchView = getSwitchView();
        if (switchView != null) {
            // The switch gets one color for its off state and another for its on state.
            DrawableUtils.INSTANCE.tintSwitchCompat(switchView,
                    style.colorForKey("settings.items.switch.default"),
                    style.colorForKey("settings.items.switch.selected"));
        }
        TextView subtitleTextView = getSubtitleTextView();
        if (subtitleTextView != null) {
            style.configureTextView(subtitleTextView, "settings.caption.text");
        }
    }
}
