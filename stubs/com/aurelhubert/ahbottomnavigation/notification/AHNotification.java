// Stands in for AHNotification of com.aurelhubert:ahbottomnavigation 2.3.x (AndroidX), which the
// registry does not serve at that version: the badge shown on a tab, made with its Builder.
package com.aurelhubert.ahbottomnavigation.notification;

import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.ColorInt;

public class AHNotification {
    private String text;
    @ColorInt
    private int textColor = Color.WHITE;
    @ColorInt
    private int backgroundColor = Color.RED;

    /** An empty badge: no text, nothing shown. */
    public boolean isEmpty() {
        return TextUtils.isEmpty(text);
    }

    public String getText() {
        return text;
    }

    @ColorInt
    public int getTextColor() {
        return textColor;
    }

    @ColorInt
    public int getBackgroundColor() {
        return backgroundColor;
    }

    public static class Builder {
        private String text;
        @ColorInt
        private int textColor = Color.WHITE;
        @ColorInt
        private int backgroundColor = Color.RED;

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setTextColor(@ColorInt int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder setBackgroundColor(@ColorInt int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        /** Each call gives a new notification, so the builder can be kept and reused. */
        public AHNotification build() {
            AHNotification notification = new AHNotification();
            notification.text = text;
            notification.textColor = textColor;
            notification.backgroundColor = backgroundColor;
            return notification;
        }
    }
}
