/*
 * Gift send body wrapped under the key gift. It has the same three fields as the request-gift
 * body, with null fields left out.
 */
package co.midalor.sdk.system.net.action.v2.me.pojo;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonTypeInfo;
import org.codehaus.jackson.annotate.JsonTypeName;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonTypeInfo(include = JsonTypeInfo.As.WRAPPER_OBJECT, use = JsonTypeInfo.Id.NAME)
@JsonTypeName("gift")
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class SendGiftRequestEntity implements Serializable {
    private static final long serialVersionUID = -8713115921664672482L;
    public String uuid;
    public String key;
    public List<String> users;
    
    /**
     * No no-arg constructor is declared, so Jackson's default bean deserializer cannot create this
     * class; it is built here and written.
     */
    public SendGiftRequestEntity(String giftId, String key, List<String> users){
    	uuid = giftId;
    	this.key = key;
    	this.users = users;
    }
}
