/*
 * Gift request body. Jackson wraps it in a single-key object named request, for example
 * {"request":{"uuid":…,"key":…,"users":[…]}}, and leaves out any null field.
 */
package co.midalor.sdk.system.net.action.v2.me.pojo;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonTypeInfo;
import org.codehaus.jackson.annotate.JsonTypeName;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonTypeInfo(include = JsonTypeInfo.As.WRAPPER_OBJECT, use = JsonTypeInfo.Id.NAME)
@JsonTypeName("request")
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class RequestGiftRequestEntity implements Serializable {
    private static final long serialVersionUID = -8373215452253070346L;
    public String uuid;
    public String key;
    public List<String> users;
    
    /**
     * No-arg constructor, so Jackson can create instances and fill the public fields.
     */
    public RequestGiftRequestEntity(){    	
    }
    
    public RequestGiftRequestEntity(String giftId, String key, List<String> users){
    	// The gift id is stored in uuid; key is a separate value.
    	uuid = giftId;
    	this.key = key;
    	this.users = users;
    }
}
