/*
 * Carries the identifiers of contacts to post, as lists of emails, usernames and UUIDs, plus a
 * source string. Jackson takes the property names from the getters and setters, not from the field
 * names. Any list left null is omitted from the JSON, so a caller sends only the identifier kinds
 * it sets.
 */
package co.midalor.sdk.system.net.action.v2.me.pojo;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.map.annotate.JsonSerialize;
import org.codehaus.jackson.map.annotate.JsonSerialize.Inclusion;

@JsonSerialize(include = Inclusion.NON_NULL)
public class PostContactsRequestEntity implements Serializable {
    private List<String> mEmails;
    private String source;
    private List<String> mUsernames;
    private List<String> mUUIDS;

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in the request.
     */
    public List<String> getEmails() {
        return this.mEmails;
    }

    public String getSource() {
        return this.source;
    }

    public List<String> getUUIDS() {
        return this.mUUIDS;
    }
    
    public List<String> getUsernames() {
        return this.mUsernames;
    }

    public void setEmails(List<String> emails) {
        this.mEmails = emails;
    }

    public void setSource(String source) {
        this.source = source;
    }
    
    public void setUUIDS(List<String> uuids) {
        this.mUUIDS = uuids;
    }
    
    public void setUsernames(List<String> usernames) {
        this.mUsernames = usernames;
    }
}
