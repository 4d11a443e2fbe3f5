// Stand-in for JiGuang JVerification's PrivacyBean (an agreement name and page on the auth page).
package cn.jiguang.verifysdk.api;

public class PrivacyBean {
    public PrivacyBean(String name, String url, String separator) {}
}
