/*
 * Stand-in for Google Play services' PlusShare (stubs/): builds a plain ACTION_SEND share intent
 * whose extras carry the content link, deep-link id, call to action and recipients; reads the
 * deep-link id back from an incoming intent.
 */
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.plus.model.people.Person;

import java.util.ArrayList;
import java.util.List;

public final class PlusShare {
    private static final String EXTRA_CONTENT_URL = "com.google.android.gms.plus.PlusShare.CONTENT_URL";
    private static final String EXTRA_CONTENT_DEEP_LINK_ID = "com.google.android.gms.plus.PlusShare.CONTENT_DEEP_LINK_ID";
    private static final String EXTRA_CALL_TO_ACTION_LABEL = "com.google.android.gms.plus.PlusShare.CALL_TO_ACTION_LABEL";
    private static final String EXTRA_CALL_TO_ACTION_URL = "com.google.android.gms.plus.PlusShare.CALL_TO_ACTION_URL";
    private static final String EXTRA_CALL_TO_ACTION_DEEP_LINK_ID = "com.google.android.gms.plus.PlusShare.CALL_TO_ACTION_DEEP_LINK_ID";
    private static final String EXTRA_SENDER_ID = "com.google.android.gms.plus.PlusShare.SENDER_ID";
    private static final String EXTRA_RECIPIENT_IDS = "com.google.android.gms.plus.PlusShare.RECIPIENT_IDS";

    private PlusShare() {
    }

    public static String getDeepLinkId(Intent intent) {
        return intent == null ? null : intent.getStringExtra(EXTRA_CONTENT_DEEP_LINK_ID);
    }

    public static class Builder {
        private final Intent intent = new Intent(Intent.ACTION_SEND);

        /**
         * The activity is ignored here, so the intent names no target package, whereas the Play
         * services builder addresses the share to the Google+ app.
         */
        public Builder(Activity launchingActivity) {
        }

        public Builder setText(CharSequence text) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
            return this;
        }

        public Builder setType(String mimeType) {
            intent.setType(mimeType);
            return this;
        }

        public Builder setStream(Uri streamUri) {
            intent.putExtra(Intent.EXTRA_STREAM, streamUri);
            return this;
        }

        public Builder addCallToAction(String label, Uri uri, String deepLinkId) {
            intent.putExtra(EXTRA_CALL_TO_ACTION_LABEL, label);
            intent.putExtra(EXTRA_CALL_TO_ACTION_URL, uri);
            intent.putExtra(EXTRA_CALL_TO_ACTION_DEEP_LINK_ID, deepLinkId);
            return this;
        }

        public Builder setContentUrl(Uri uri) {
            intent.putExtra(EXTRA_CONTENT_URL, uri);
            return this;
        }

        public Builder setContentDeepLinkId(String deepLinkId) {
            intent.putExtra(EXTRA_CONTENT_DEEP_LINK_ID, deepLinkId);
            return this;
        }

        public Builder setRecipients(Person author, List<Person> recipients) {
            ArrayList<String> ids = new ArrayList<String>();
            for (Person recipient : recipients) {
                ids.add(recipient.getId());
            }
            intent.putExtra(EXTRA_SENDER_ID, author != null ? author.getId() : null);
            intent.putStringArrayListExtra(EXTRA_RECIPIENT_IDS, ids);
            return this;
        }

        public Intent getIntent() {
            return new Intent(intent);
        }
    }
}
