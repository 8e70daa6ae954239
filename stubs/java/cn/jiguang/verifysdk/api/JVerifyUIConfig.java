// Stand-in for the JVerification SDK's auth page config (see JVerificationInterface): it keeps
// the values it is given; no auth page is ever shown.
package cn.jiguang.verifysdk.api;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class JVerifyUIConfig {

    final List<View> customViews;

    private JVerifyUIConfig(Builder builder) {
        customViews = builder.customViews;
    }

    public static class Builder {
        private final List<View> customViews = new ArrayList<>();
        private String authBGImgPath;
        private String navReturnImgPath;
        private int logoWidth, logoHeight, logoOffsetY, navColor, numberColor, numberSize;
        private int numFieldOffsetY, sloganOffsetY, logBtnOffsetY, privacyBaseColor, privacyColor;
        private boolean privacyState;

        public Builder setAuthBGImgPath(String path) { authBGImgPath = path; return this; }
        public Builder setLogoHeight(int value) { logoHeight = value; return this; }
        public Builder setLogoWidth(int value) { logoWidth = value; return this; }
        public Builder setLogoOffsetY(int value) { logoOffsetY = value; return this; }
        public Builder setNavColor(int value) { navColor = value; return this; }
        public Builder setNavReturnImgPath(String path) { navReturnImgPath = path; return this; }
        public Builder setNumberColor(int value) { numberColor = value; return this; }
        public Builder setNumberSize(int value) { numberSize = value; return this; }
        public Builder setNumFieldOffsetY(int value) { numFieldOffsetY = value; return this; }
        public Builder setSloganOffsetY(int value) { sloganOffsetY = value; return this; }
        public Builder setLogBtnOffsetY(int value) { logBtnOffsetY = value; return this; }
        public Builder setPrivacyState(boolean value) { privacyState = value; return this; }

        public Builder setAppPrivacyColor(int baseColor, int color) {
            privacyBaseColor = baseColor;
            privacyColor = color;
            return this;
        }

        /**
         * finishFlag and the callback are dropped, so the callback is never called. The SDK calls
         * it when the view is tapped on its auth page.
         */
        public Builder addCustomView(View view, boolean finishFlag, JVerifyUIClickCallback callback) {
            customViews.add(view);
            return this;
        }

        public JVerifyUIConfig build() {
            return new JVerifyUIConfig(this);
        }
    }
}
