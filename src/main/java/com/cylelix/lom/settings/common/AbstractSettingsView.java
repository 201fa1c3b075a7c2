package com.cylelix.lom.settings.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylelix.lom.R;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.utils.configuration.StyleManager;

/**
 * A row of a settings screen: an optional icon, a title and a bottom separator, laid out by the
 * subclass's layout (getLayout), which holds the views R.id.settingsIcon, R.id.settingsTitle and
 * R.id.settingsSeparator. The layout is inflated and styled (configureStyle) during construction.
 */
public abstract class AbstractSettingsView extends LinearLayout {

    protected TextView titleTextView;
    protected ImageView iconView;
    protected View separatorView;
    private boolean drawBottomSeparator = true;

    public AbstractSettingsView(Context context) {
        this(context, null);
    }

    public AbstractSettingsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The order matters: the layout is inflated before its views are looked up, and those views
     * must be found before configureStyle styles them.
     */
    public AbstractSettingsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // getLayout() is called from this constructor, before the subclass's own fields are
        // initialised, so implementations must return a constant and not read those fields.
        inflate(context, getLayout(), this);
        titleTextView = findViewById(R.id.settingsTitle);
        iconView = findViewById(R.id.settingsIcon);
        separatorView = findViewById(R.id.settingsSeparator);
        // Overrides of configureStyle also run here, before subclass fields exist. They should
        // look views up by id rather than use their own fields.
        configureStyle(StyleManager.sharedInstance());
    }

    /**
     * The layout of the row.
     */
    public abstract int getLayout();

    /**
     * Each view is optional, since a subclass's layout may leave it out.
     */
    public void configureStyle(StyleManager style) {
        if (titleTextView != null) {
            style.configureTextView(titleTextView, "settings.items.title.text");
        }
        if (separatorView != null) {
            separatorView.setBackgroundColor(style.colorForKey("settings.separator"));
        }
    }

    public String getTitle() {
        return titleTextView == null ? null : titleTextView.getText().toString();
    }

    public void setTitle(String title) {
        if (titleTextView != null) {
            titleTextView.setText(title);
        }
    }

    public boolean getDrawBottomSeparator() {
        return drawBottomSeparator;
    }

    /**
     * Shows or hides the line under the row (hidden above a section separator, for instance).
     */
    public void setDrawBottomSeparator(boolean drawBottomSeparator) {
        // The flag is kept even when the layout has no separator view.
        this.drawBottomSeparator = drawBottomSeparator;
        if (separatorView != null) {
            separatorView.setVisibility(drawBottomSeparator ? VISIBLE : GONE);
        }
    }

    /**
     * Shows the picture at assetPath (in the application's assets) as the row's icon; the icon is
     * hidden when there is no such picture.
     */
    public void setIcon(String assetPath) {
        if (iconView == null) {
            return;
        }
        iconView.setImageDrawable(AssetsManager.Companion.sharedInstance().imageForFile(assetPath));
        // The icon is shown only when a picture was found; a null drawable hides it rather than
        // leaving an empty gap.
        iconView.setVisibility(iconView.getDrawable() == null ? GONE : VISIBLE);
    }
}
