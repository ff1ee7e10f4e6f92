/*
 * Wraps one payload of type E in a response object that can be externalized and compared. The
 * payload is written and read as a single object. equals and hashCode depend only on the payload,
 * and two null payloads count as equal.
 */
package co.midalor.sdk.system.net.action.v2.pojo;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/*
*
* Class represents generic action response
*
* */
public class BaseResponseEntity<E> implements Externalizable {

    E mData;
    
    public E getData() {
		return mData;
	}
    
    public void setData(E data) {
		mData = data;
	}
    
    @Override
	public void readExternal( ObjectInput in ) throws IOException, ClassNotFoundException {
		// The cast to E is unchecked, so a payload of the wrong type surfaces only where a caller
		// uses it.
		mData = (E) in.readObject();
	}
    
    @Override
	public void writeExternal( ObjectOutput out ) throws IOException {
		out.writeObject( mData );
    }
    
    @Override
	public String toString() {
		return "BaseResponseEntity [mData=" + mData + "]";
	}
    
    @Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ( ( mData == null ) ? 0 : mData.hashCode() );
		return result;
	}

    @Override
	public boolean equals(Object obj) {
		if ( this == obj ) {
			return true;
		}
		if ( obj == null ) {
			return false;
		}
		// instanceof accepts subclasses, so entities of two different subclasses with equal
		// payloads compare equal.
		if ( !( obj instanceof BaseResponseEntity ) ) {
			return false;
		}
		BaseResponseEntity<?> other = (BaseResponseEntity<?>) obj;
		if ( mData == null ) {
			if ( other.mData != null ) {
				return false;
			}
		} else if ( !mData.equals( other.mData ) ) {
			return false;
		}
		return true;
	}
}
