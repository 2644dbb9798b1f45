/*
 * Stand-in for the ShanYan one-key login SDK (com.chuanglan.shanyan_sdk): the look of its auth
 * page. The Builder keeps each value it is given under its setter's name, and the custom views in
 * order; build() hands them to the config.
 */
package com.chuanglan.shanyan_sdk.tool;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Nothing reads the kept values, as there are no getters, so no setting changes anything in this
 * stub; the real SDK draws its auth page from them.
 */
public class ShanYanUIConfig {
    private final Map<String, List<Object>> values;
    private final List<View> customViews;

    private ShanYanUIConfig(Builder builder) {
        values = Collections.unmodifiableMap(new LinkedHashMap<>(builder.values));
        customViews = Collections.unmodifiableList(new ArrayList<>(builder.customViews));
    }

    /** Told when a custom view of the auth page is clicked. */
    public interface CustomViewListener {
        /**
         * Never called in this stub, since it shows no auth page; the real SDK calls it when the
         * user taps such a view.
         */
        void onClick(Context context, View view);
    }

    public static class Builder {
        private final Map<String, List<Object>> values = new LinkedHashMap<>();
        private final List<View> customViews = new ArrayList<>();

        private Builder keep(String name, Object... args) {
            values.put(name, Arrays.asList(args));
            return this;
        }

        public Builder setActivityTranslateAnim(String enterAnim, String exitAnim) {
            return keep("activityTranslateAnim", enterAnim, exitAnim);
        }

        public Builder setNavColor(int color) {
            return keep("navColor", color);
        }

        public Builder setNavText(String text) {
            return keep("navText", text);
        }

        public Builder setNavTextColor(int color) {
            return keep("navTextColor", color);
        }

        public Builder setNavReturnBtnWidth(int width) {
            return keep("navReturnBtnWidth", width);
        }

        public Builder setNavReturnBtnHeight(int height) {
            return keep("navReturnBtnHeight", height);
        }

        public Builder setDialogDimAmount(float amount) {
            return keep("dialogDimAmount", amount);
        }

        public Builder setFullScreen(boolean fullScreen) {
            return keep("fullScreen", fullScreen);
        }

        public Builder setStatusBarHidden(boolean hidden) {
            return keep("statusBarHidden", hidden);
        }

        public Builder setLogoImgPath(Drawable logo) {
            return keep("logoImgPath", logo);
        }

        public Builder setLogoWidth(int width) {
            return keep("logoWidth", width);
        }

        public Builder setLogoHeight(int height) {
            return keep("logoHeight", height);
        }

        public Builder setLogoOffsetY(int offsetY) {
            return keep("logoOffsetY", offsetY);
        }

        public Builder setLogoOffsetX(int offsetX) {
            return keep("logoOffsetX", offsetX);
        }

        public Builder setLogoHidden(boolean hidden) {
            return keep("logoHidden", hidden);
        }

        public Builder setNumberColor(int color) {
            return keep("numberColor", color);
        }

        public Builder setNumFieldOffsetBottomY(int offsetBottomY) {
            return keep("numFieldOffsetBottomY", offsetBottomY);
        }

        public Builder setNumberSize(int size) {
            return keep("numberSize", size);
        }

        public Builder setNumFieldHeight(int height) {
            return keep("numFieldHeight", height);
        }

        public Builder setNumFieldOffsetX(int offsetX) {
            return keep("numFieldOffsetX", offsetX);
        }

        public Builder setLogBtnText(String text) {
            return keep("logBtnText", text);
        }

        public Builder setLogBtnTextColor(int color) {
            return keep("logBtnTextColor", color);
        }

        public Builder setLogBtnTextSize(int size) {
            return keep("logBtnTextSize", size);
        }

        public Builder setLogBtnHeight(int height) {
            return keep("logBtnHeight", height);
        }

        public Builder setLogBtnOffsetBottomY(int offsetBottomY) {
            return keep("logBtnOffsetBottomY", offsetBottomY);
        }

        public Builder setLogBtnWidth(int width) {
            return keep("logBtnWidth", width);
        }

        public Builder setAppPrivacyOne(String name, String url) {
            return keep("appPrivacyOne", name, url);
        }

        public Builder setAppPrivacyTwo(String name, String url) {
            return keep("appPrivacyTwo", name, url);
        }

        public Builder setAppPrivacyColor(int baseColor, int linkColor) {
            return keep("appPrivacyColor", baseColor, linkColor);
        }

        public Builder setPrivacyText(String before, String and1, String and2, String and3, String after) {
            return keep("privacyText", before, and1, and2, and3, after);
        }

        public Builder setPrivacyOffsetBottomY(int offsetBottomY) {
            return keep("privacyOffsetBottomY", offsetBottomY);
        }

        public Builder setPrivacyState(boolean checked) {
            return keep("privacyState", checked);
        }

        public Builder setPrivacyTextSize(int size) {
            return keep("privacyTextSize", size);
        }

        public Builder setPrivacyOffsetX(int offsetX) {
            return keep("privacyOffsetX", offsetX);
        }

        public Builder setCheckBoxMargin(int left, int top, int right, int bottom) {
            return keep("checkBoxMargin", left, top, right, bottom);
        }

        public Builder setSloganHidden(boolean hidden) {
            return keep("sloganHidden", hidden);
        }

        public Builder setShanYanSloganTextColor(int color) {
            return keep("shanYanSloganTextColor", color);
        }

        /**
         * The view and its flags are only stored; finishOnClick never closes a page here, unlike
         * in the real SDK.
         */
        public Builder addCustomView(View view, boolean finishOnClick, boolean landscape, CustomViewListener listener) {
            customViews.add(view);
            return keep("customView" + customViews.size(), finishOnClick, landscape, listener);
        }

        public ShanYanUIConfig build() {
            return new ShanYanUIConfig(this);
        }
    }
}
