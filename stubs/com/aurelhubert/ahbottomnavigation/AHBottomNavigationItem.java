// Stands in for AHBottomNavigationItem of com.aurelhubert:ahbottomnavigation 2.3.x (AndroidX), which
// the registry does not serve at that version: one tab, its title and icon resource.
package com.aurelhubert.ahbottomnavigation;

import androidx.annotation.DrawableRes;

public class AHBottomNavigationItem {
    private final String title;
    @DrawableRes
    private final int drawableRes;

    public AHBottomNavigationItem(String title, @DrawableRes int drawableRes) {
        this.title = title;
        this.drawableRes = drawableRes;
    }

    public String getTitle() {
        return title;
    }

    @DrawableRes
    public int getDrawableRes() {
        return drawableRes;
    }
}
