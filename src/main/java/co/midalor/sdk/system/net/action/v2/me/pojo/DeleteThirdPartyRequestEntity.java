/*
 * Carries one source string. Equality and hashing depend only on that string and treat null as a
 * valid value. Externalization writes and reads the string as a single object.
 */
package co.midalor.sdk.system.net.action.v2.me.pojo;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Request entity for DeleteThirdParty request
 */
public class DeleteThirdPartyRequestEntity implements Externalizable {

	private String source;

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		// Comparing getClass rather than using instanceof means an instance of a subclass never
		// equals an instance of this class.
		if (getClass() != obj.getClass()) return false;
		DeleteThirdPartyRequestEntity other = (DeleteThirdPartyRequestEntity) obj;
		// Two null sources count as equal; a null and a non-null source never do.
		if (source == null) {
			if (other.source != null) return false;
		} else if (!source.equals(other.source)) return false;
		return true;
	}

	/**
	 * @return the source
	 */
	public String getSource() {
		return source;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// A null source gives 31 * 1 + 0 = 31; otherwise the result is 31 + source.hashCode(),
		// which keeps equal sources at equal hashes.
		result = prime * result + ((source == null) ? 0 : source.hashCode());
		return result;
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		source = (String) in.readObject();
	}

	/**
	 * @param source the source to set
	 */
	public void setSource(String source) {
		this.source = source;
	}

	@Override
	public String toString() {
		return "DeleteThirdPartyRequestEntity [source=" + source + "]";
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeObject(source);

	}

}
