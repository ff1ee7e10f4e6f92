/*
 * Jackson-tagged holder that pairs a user with its source list and a third-party source string.
 */
package co.midalor.sdk.system.net.action.v2.me.pojo;

import co.midalor.sdk.system.dao.User;

import java.util.List;

import org.codehaus.jackson.annotate.JsonTypeName;

@JsonTypeName(value = "Contact")
public class Contact {
	public User user;
	public List<String> source;
	public String third_party_source;

}
