package co.midalor.sdk.system.net.action.v2.auth.pojo;

import co.midalor.sdk.system.dao.User;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Body of POST auth/sessions: the register body ({@link PostRegisterRequestEntity}) plus "merge_user", the user
 * whose progress goes to the one signing in.
 */
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class PostSessionsRequestEntity extends PostRegisterRequestEntity {
	private static final long serialVersionUID = 5092318865317702871L;

	/**
	 * Both accessors name it "merge_user". When it is null the field is left out, and the body is
	 * the register body alone.
	 */
	private User mergeUser;

	@JsonProperty("merge_user")
	public User getMergeUser() {
		return mergeUser;
	}

	@JsonProperty("merge_user")
	public void setMergeUser(User mergeUser) {
		this.mergeUser = mergeUser;
	}
}
