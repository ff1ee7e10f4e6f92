/*
 * Represents a contact in one of two modes. A local contact is built from a source, key, name and
 * picture. A server-backed contact wraps a DAO Contact and its user. Most getters read from the
 * DAO user when daoContact is set and fall back to the local fields otherwise. setContactData can
 * turn a local contact into a server-backed one.
 */
package co.midalor.sdk.core;

import co.midalor.sdk.system.net.action.v2.me.pojo.Contact;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RaveContact {
    private Contact daoContact;
    private String displayName;
    private String pictureURL;
    private HashMap<String, String> externalIds;
    private String externalKey;
    private List<String> source;
    private RaveUser user;

    public RaveContact(String source, String externalKey, String displayName, String pictureURL) {
        this.source = new ArrayList<String>();
        this.source.add(source);
        this.externalIds = new HashMap<String, String>();
        this.externalIds.put(source, externalKey);
        this.displayName = displayName;
        this.pictureURL = pictureURL;
        // For example, source "facebook" with key "123" gives "facebook:123".
        this.externalKey = source + ":" + externalKey;
    }

    public RaveContact(Contact daoContact) {
        this.daoContact = daoContact;
        // daoContact.user must be non-null, since the lines below read its ids.
        this.user = new RaveUser(daoContact.user);
        this.externalIds = new HashMap<String, String>();
        // The third-party ids are copied once, from the user at construction. setContactData does
        // not refresh them.
        this.externalIds.put("Facebook", user.getFacebookId());
        this.externalIds.put("Google+", user.getGooglePlusId());
        this.externalIds.put("Twitter", user.getTwitterId());
    }

    public String getPictureURL() {
        return daoContact != null ? daoContact.user.getPImageUrl() : this.pictureURL;
    }

    public String getDisplayName() {
        return daoContact != null ? daoContact.user.getDisplayName() : this.displayName;
    }

    public String getKey() {
        // A server-backed contact is keyed by the user uuid; a local one by the composite key.
        return daoContact != null ? daoContact.user.getUuid() : this.externalKey;
    }

    public String getRaveId() {
        // Local contacts have no id here and return null.
        return daoContact != null ? daoContact.user.getUuid() : null;
    }

    public String getThirdPartySource() {
        // Uses user, which is set by the Contact constructor and by setContactData when a local
        // contact is made server-backed.
        return daoContact != null ? user.getDaoUser().getThirdPartySource() : null;
    }

    public boolean isFacebook() {
        // Checks the list from getSource, so a server-backed contact uses the DAO's source list.
        return sourceContains(Facebook);
    }

    public boolean isGooglePlus() {
        return sourceContains(GooglePlus);
    }

    public boolean isMidaLor() {
        return sourceContains(MidaLor);
    }

    public boolean isTwitter() {
        return sourceContains(Twitter);
    }

    public boolean isEmail() {
        return sourceContains("contacts");
    }

    public List<String> getSource() {
        return daoContact != null ? daoContact.source : this.source;
    }

    public HashMap<String, String> getExternalIds() {
        // A local contact has one entry; a server-backed one has three fixed keys whose values may
        // be null.
        return externalIds;
    }

    public RaveUser getUser() {return user;}

    public void setContactData(Contact daoContact) {
        this.daoContact = daoContact;
        // Passing null switches the getters back to the local fields but keeps the previous user.
        if (daoContact != null) this.user = new RaveUser(daoContact.user);
    }

    private boolean sourceContains(String s) {
        List<String> source = this.getSource();
        // A missing source list counts as not containing the value.
        return (source != null) && source.contains(s);
    }

    // Source identifiers used in a contact's source list
    private final String Facebook = "facebook";
    private final String GooglePlus = "gplus";
    private final String MidaLor = "gg";
    private final String Twitter = "twitter";
}
