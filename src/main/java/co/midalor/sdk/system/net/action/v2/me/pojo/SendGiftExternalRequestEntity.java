/*
 * Body for a gift sent to external accounts, wrapped under the key external_gift. The accounts are
 * given as lists of facebook and gplus ids, and the gift id goes in key.
 */
package co.midalor.sdk.system.net.action.v2.me.pojo;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonTypeInfo;
import org.codehaus.jackson.annotate.JsonTypeName;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonTypeInfo(include = JsonTypeInfo.As.WRAPPER_OBJECT, use = JsonTypeInfo.Id.NAME)
@JsonTypeName("external_gift")
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class SendGiftExternalRequestEntity implements Serializable {
	private static final long serialVersionUID = -8713115921664672482L;
	
	public String key;
	/**
	 * NON_EMPTY drops both null and empty lists, so a send with only facebook ids omits gplus_uids
	 * entirely.
	 */
	@JsonSerialize(include=JsonSerialize.Inclusion.NON_EMPTY)
	public List<String> facebook_uids;
	@JsonSerialize(include=JsonSerialize.Inclusion.NON_EMPTY)
	public List<String> gplus_uids;

	public SendGiftExternalRequestEntity(String giftId,
										 List<String> facebook_uids,
										 List<String> gplus_uids){
		// Here giftId goes to key, while SendGiftRequestEntity stores it in uuid.
		this.key = giftId;
		this.facebook_uids = facebook_uids;
		this.gplus_uids = gplus_uids;
	}
}
