/*
 * Lists contact sources, some with a path postfix: getPathWithSource appends "/" plus that postfix
 * only when it is non-empty, so FACEBOOK turns "contacts" into "contacts/facebook" while GG leaves
 * it unchanged.
 */
package co.midalor.sdk.system.net.action.v2.enums;

import android.text.TextUtils;

public enum ContactsSource {
    GG(null),
    FACEBOOK("facebook"),
    TWITTER(null),
    GPLUS("gplus"),
    CONTACTS(null);

    private String mPostfix;
    /**
     * Enum constants are single shared instances, so a value set here is seen by every user of
     * that constant.
     */
    private String mExtraData;

    ContactsSource(String pPost) {
        mPostfix = pPost;
    }

    public String getExtraData() {
        return mExtraData;
    }

    public String getPathWithSource(String pPath) {
        if (!TextUtils.isEmpty(mPostfix)) {
            pPath += "/" + mPostfix;
        }

        return pPath;
    }

    public void setExtraData(String pExtraData) {
        mExtraData = pExtraData;
    }
}
