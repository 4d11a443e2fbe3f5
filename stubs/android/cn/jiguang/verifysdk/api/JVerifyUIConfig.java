// Stand-in for JiGuang JVerification's auth page look (JVerifyUIConfig): the stand-in shows no auth page, so values are dropped.
package cn.jiguang.verifysdk.api;

import android.view.View;
import android.view.animation.Animation;
import android.widget.Toast;

import java.util.List;

public class JVerifyUIConfig {
    public static class Builder {
        public Builder setAuthBGImgPath(String v) { return this; }
        public Builder setNavColor(int v) { return this; }
        public Builder setNavText(String v) { return this; }
        public Builder setNavTextColor(int v) { return this; }
        public Builder setNavReturnImgPath(String v) { return this; }
        public Builder setPrivacyNavReturnBtnPath(String v) { return this; }
        public Builder setNeedCloseAnim(boolean v) { return this; }
        public Builder setNeedStartAnim(boolean v) { return this; }
        public Builder setLogoWidth(int v) { return this; }
        public Builder setLogoHeight(int v) { return this; }
        public Builder setLogoHidden(boolean v) { return this; }
        public Builder setNumberColor(int v) { return this; }
        public Builder setLogBtnText(String v) { return this; }
        public Builder setLogBtnTextColor(int v) { return this; }
        public Builder setLogBtnImgPath(String v) { return this; }
        public Builder setPrivacyNameAndUrlBeanList(List<PrivacyBean> v) { return this; }
        public Builder setPrivacyWithBookTitleMark(boolean v) { return this; }
        public Builder setPrivacyUnderlineText(boolean v) { return this; }
        public Builder setUncheckedImgPath(String v) { return this; }
        public Builder setCheckedImgPath(String v) { return this; }
        public Builder setPrivacyCheckboxSize(int v) { return this; }
        public Builder setSloganTextColor(int v) { return this; }
        public Builder setLogoOffsetY(int v) { return this; }
        public Builder setSloganOffsetY(int v) { return this; }
        public Builder setNumFieldOffsetY(int v) { return this; }
        public Builder setLogBtnOffsetY(int v) { return this; }
        public Builder setPrivacyOffsetY(int v) { return this; }
        public Builder setLogBtnHeight(int v) { return this; }
        public Builder setLogoImgPath(String v) { return this; }
        public Builder setNumberSize(int v) { return this; }
        public Builder setPrivacyState(boolean v) { return this; }
        public Builder setNavTransparent(boolean v) { return this; }
        public Builder setStatusBarHidden(boolean v) { return this; }
        public Builder setNavHidden(boolean v) { return this; }
        public Builder setVirtualButtonHidden(boolean v) { return this; }
        public Builder setStatusBarTransparent(boolean v) { return this; }
        public Builder setVirtualButtonTransparent(boolean v) { return this; }
        public Builder setPrivacyVirtualButtonTransparent(boolean v) { return this; }
        public Builder setStatusBarDarkMode(boolean v) { return this; }
        public Builder setNavBarDarkMode(boolean v) { return this; }
        public Builder setPrivacyCheckboxInCenter(boolean v) { return this; }
        public Builder setPrivacyOffsetX(int v) { return this; }
        public Builder setPrivacyCheckboxHidden(boolean v) { return this; }
        public Builder setPrivacyText(String prefix, String suffix) { return this; }
        public Builder setAppPrivacyColor(int base, int name) { return this; }
        public Builder enablePrivacyCheckDialog(boolean v) { return this; }
        public Builder enableHintToast(boolean v, Toast toast) { return this; }
        public Builder setLoadingView(View view, Animation animation) { return this; }
        /**
         * The view and its click callback are dropped, so the callback is never called, whereas
         * the real SDK adds the view to its auth page and calls the callback when the view is
         * tapped.
         */
        public Builder addCustomView(View view, boolean finish, JVerifyUIClickCallback callback) { return this; }
        public Builder addNavControlView(View view, JVerifyUIClickCallback callback) { return this; }
        public JVerifyUIConfig build() { return new JVerifyUIConfig(); }
    }
}
