/*
 * Builds a profile-update body. Setters on the outer class write straight into a private nested
 * user object that the constructor creates, and each public field of that object becomes a JSON
 * key. Java serialization goes through writeExternal and readExternal, which write and read only
 * that nested object, so the two must stay in step. equals and hashCode depend on the nested
 * object alone.
 */
package co.midalor.sdk.system.net.action.v2.me.pojo;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.map.JsonSerializer;
import org.codehaus.jackson.map.SerializerProvider;
import org.codehaus.jackson.map.annotate.JsonSerialize;

public class PutMeRequestEntity implements Externalizable {
	private PutMeUserJSON user;
	
	/**
	 * Externalizable needs this public no-arg constructor; readExternal then replaces the user
	 * created here with the stored one.
	 */
	public PutMeRequestEntity() {
		user = new PutMeUserJSON();
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final PutMeRequestEntity other = (PutMeRequestEntity) obj;
		// Null-safe comparison: two instances whose user is null count as equal.
		if (user == null) {
			if (other.user != null) {
				return false;
			}
		} else if (!user.equals(other.user)) {
			return false;
		}
		return true;
	}

	public PutMeUserJSON getUser() {
		return user;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((user == null) ? 0 : user.hashCode());
		return result;
	}

	@Override
	public void readExternal(final ObjectInput in) throws IOException, ClassNotFoundException {
		// Must read exactly what writeExternal wrote, one object, cast back to the nested type.
		user = (PutMeUserJSON) in.readObject();
	}

	/**
	 * Every setter writes into user, which the constructor makes non-null.
	 */
	public void setBirthdate(final Date birthdate) {
		user.birthdate = birthdate;
	}

	public void setDisplayName(final String displayName) {
		user.display_name= displayName;
	}

	public void setEmail(final String email) {
		user.email = email;
	}

	public void setGender(final String gender) {
		user.gender = gender;
	}

	public void setRealName(final String realName) {
		// The real name goes under the JSON key name, not realName.
		user.name = realName;
	}

	public void setUsername(final String username) {
		user.username = username;
	}

	@Override
	public String toString() {
		return "PutMeRequestEntity [user=" + user + "]";
	}

	@Override
	public void writeExternal(final ObjectOutput out) throws IOException {
		out.writeObject(user);
	}
	
	/**
	 * Written both by Jackson, where each public field name is the JSON key, for example
	 * display_name, and by Java serialization inside writeExternal, which is why it is
	 * Serializable.
	 */
	private static class PutMeUserJSON implements Serializable {
		private static final long serialVersionUID = 4662877846800871780L;
		
		/*
		 * Field names are serialized as the JSON keys
		 */
		public Date birthdate;
		public String display_name;
		public String email;
		public String gender;
		public String username;
		public String name;
		
		/**
		 * Birthdate goes through the serializer below instead of Jackson's default date output.
		 */
		@JsonSerialize(using=GGDateTimeSerializer.class)
		public Date getBirthdate() {
			return birthdate;
		}
		
		private static final class GGDateTimeSerializer extends JsonSerializer<Date> {
	        @Override
	        public void serialize(final Date date    ,
	                              final JsonGenerator gen,
	                              final SerializerProvider provider) throws IOException {
	        	if (date != null) {
	        		// A new formatter on each call, with Locale.US and the default time zone. A
	        		// date of 5 March 1990 is written as 1990-03-05, with no time part.
	        		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
			    	gen.writeString(dateFormat.format(date));
	        	}else{
	        		// This branch writes the four-letter string "null", not a JSON null.
	        		gen.writeString("null");
	        	}
	        }
	    }
	}

}
