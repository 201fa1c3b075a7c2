// Stands in for AHBottomNavigation of com.aurelhubert:ahbottomnavigation 2.3.x (AndroidX), which
// the registry does not serve at that version (2.2.0 is built on the support library). It keeps only
// what the app calls: a row of tab views (icon and badge), the selected tab with its listener, the
// colours and the notifications. Titles are never shown (the app hides them) and the bar does not
// hide on scroll.
package com.aurelhubert.ahbottomnavigation;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import com.aurelhubert.ahbottomnavigation.notification.AHNotification;

import java.util.ArrayList;
import java.util.List;

/**
 * This bar is a LinearLayout of equal-weight tabs. In the library the bar is a FrameLayout.
 */
public class AHBottomNavigation extends LinearLayout {

    public enum TitleState {
        SHOW_WHEN_ACTIVE,
        ALWAYS_SHOW,
        ALWAYS_HIDE
    }

    public interface OnTabSelectedListener {
        /**
         * @param position    the tab selected
         * @param wasSelected whether it was already the selected tab
         * @return whether the selection is kept
         */
        boolean onTabSelected(int position, boolean wasSelected);
    }

    private final List<AHBottomNavigationItem> items = new ArrayList<>();
    private final List<AHNotification> notifications = new ArrayList<>();
    private OnTabSelectedListener tabSelectedListener;
    private TitleState titleState = TitleState.SHOW_WHEN_ACTIVE;
    private boolean behaviorTranslationEnabled = true;
    private boolean forceTint = true;
    private int currentItem = 0;
    @ColorInt
    private int accentColor = 0xFF3F51B5;
    @ColorInt
    private int inactiveColor = 0xFF747474;
    @ColorInt
    private int defaultBackgroundColor = 0xFFFFFFFF;

    public AHBottomNavigation(Context context) {
        this(context, null);
    }

    public AHBottomNavigation(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AHBottomNavigation(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setBackgroundColor(defaultBackgroundColor);
    }

    // Items

    public void addItem(AHBottomNavigationItem item) {
        items.add(item);
        notifications.add(new AHNotification());
        createItems();
    }

    public void removeAllItems() {
        items.clear();
        notifications.clear();
        createItems();
    }

    public int getItemsCount() {
        return items.size();
    }

    public AHBottomNavigationItem getItem(int position) {
        return items.get(position);
    }

    // Selection

    public void setOnTabSelectedListener(OnTabSelectedListener tabSelectedListener) {
        this.tabSelectedListener = tabSelectedListener;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int position) {
        setCurrentItem(position, true);
    }

    /**
     * Selects a tab; with useCallback the listener hears of it, told whether the tab was already the
     * selected one. A position outside the tabs is ignored.
     */
    public void setCurrentItem(int position, boolean useCallback) {
        if (position < 0 || position >= items.size()) {
            return;
        }
        boolean wasSelected = position == currentItem;
        currentItem = position;
        updateItems();
        // The tab is already selected before the listener is called, and its answer is ignored. In
        // the library the listener is asked first, and a false answer keeps the old tab.
        if (useCallback && tabSelectedListener != null) {
            tabSelectedListener.onTabSelected(position, wasSelected);
        }
    }

    // Appearance

    public TitleState getTitleState() {
        return titleState;
    }

    public void setTitleState(TitleState titleState) {
        this.titleState = titleState;
    }

    public boolean isBehaviorTranslationEnabled() {
        return behaviorTranslationEnabled;
    }

    public void setBehaviorTranslationEnabled(boolean behaviorTranslationEnabled) {
        this.behaviorTranslationEnabled = behaviorTranslationEnabled;
    }

    public void setDefaultBackgroundColor(@ColorInt int defaultBackgroundColor) {
        this.defaultBackgroundColor = defaultBackgroundColor;
        setBackgroundColor(defaultBackgroundColor);
    }

    @ColorInt
    public int getDefaultBackgroundColor() {
        return defaultBackgroundColor;
    }

    @ColorInt
    public int getAccentColor() {
        return accentColor;
    }

    public void setAccentColor(@ColorInt int accentColor) {
        this.accentColor = accentColor;
        updateItems();
    }

    @ColorInt
    public int getInactiveColor() {
        return inactiveColor;
    }

    public void setInactiveColor(@ColorInt int inactiveColor) {
        this.inactiveColor = inactiveColor;
        updateItems();
    }

    public boolean isForceTint() {
        return forceTint;
    }

    public void setForceTint(boolean forceTint) {
        this.forceTint = forceTint;
        updateItems();
    }

    // Notifications

    /** Puts a badge on a tab; an empty text removes it. A position outside the tabs is ignored. */
    public void setNotification(AHNotification notification, int position) {
        // A position outside the tabs is ignored here. In the library this call throws an
        // IndexOutOfBoundsException.
        if (position < 0 || position >= items.size()) {
            return;
        }
        notifications.set(position, notification == null ? new AHNotification() : notification);
        updateItems();
    }

    public AHNotification getNotification(int position) {
        return notifications.get(position);
    }

    // Views

    private void createItems() {
        removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            final int position = i;
            FrameLayout tab = new FrameLayout(getContext());
            tab.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            tab.setClickable(true);
            tab.setOnClickListener(v -> setCurrentItem(position, true));

            ImageView icon = new ImageView(getContext());
            int iconSize = dp(24);
            tab.addView(icon, new FrameLayout.LayoutParams(iconSize, iconSize, Gravity.CENTER));

            TextView badge = new TextView(getContext());
            badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            badge.setGravity(Gravity.CENTER);
            badge.setMinWidth(dp(16));
            badge.setMinHeight(dp(16));
            FrameLayout.LayoutParams badgeParams = new FrameLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            badgeParams.leftMargin = dp(14);
            badgeParams.bottomMargin = dp(14);
            tab.addView(badge, badgeParams);
            addView(tab);
        }
        updateItems();
    }

    private void updateItems() {
        for (int i = 0; i < getChildCount() && i < items.size(); i++) {
            FrameLayout tab = (FrameLayout) getChildAt(i);
            boolean selected = i == currentItem;
            tab.setSelected(selected);

            ImageView icon = (ImageView) tab.getChildAt(0);
            Drawable drawable = ContextCompat.getDrawable(getContext(), items.get(i).getDrawableRes());
            if (drawable != null) {
                drawable = drawable.mutate();
                drawable.setState(selected ? new int[]{android.R.attr.state_selected} : new int[0]);
                if (forceTint) {
                    drawable.setColorFilter(selected ? accentColor : inactiveColor, PorterDuff.Mode.SRC_IN);
                }
            }
            icon.setImageDrawable(drawable);
            icon.setSelected(selected);

            TextView badge = (TextView) tab.getChildAt(1);
            AHNotification notification = notifications.get(i);
            if (notification.isEmpty()) {
                badge.setVisibility(GONE);
            } else {
                badge.setVisibility(VISIBLE);
                badge.setText(notification.getText());
                badge.setTextColor(notification.getTextColor());
                GradientDrawable background = new GradientDrawable();
                background.setShape(GradientDrawable.OVAL);
                background.setColor(notification.getBackgroundColor());
                badge.setBackground(background);
            }
        }
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
