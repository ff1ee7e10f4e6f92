/*
 * Carries a gift request: the target users, a uuid, and an args payload of any type. Null fields
 * are omitted when writing.
 */
package co.midalor.sdk.system.net.action.v2.me.pojo;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonTypeName;
import org.codehaus.jackson.map.annotate.JsonSerialize;
import org.codehaus.jackson.map.annotate.JsonSerialize.Inclusion;

/**
 * Jackson uses this type name only when type information is enabled for this class; no
 * JsonTypeInfo is declared on it here.
 */
@JsonTypeName("gift")
@JsonSerialize(include = Inclusion.NON_NULL)
public class PostGiftRequestEntity implements Serializable {
    /**
     * Declared as Object, so Jackson writes args according to its runtime type. A
     * PostGiftContentRequestEntity placed here, for example, brings its own "gift_content"
     * wrapper.
     */
    private Object mArgs;
    private List<String> mUsers;
    private String mUuid;

    public Object getArgs() {
        return mArgs;
    }

    public List<String> getUsers() {
        return mUsers;
    }

    public String getUuid() {
        return mUuid;
    }
    
    public void setArgs(Object args) {
        this.mArgs = args;
    }
    
    public void setUsers(List<String> users) {
        this.mUsers = users;
    }
    
    public void setUuid(String uuid) {
        this.mUuid = uuid;
    }
    
}
