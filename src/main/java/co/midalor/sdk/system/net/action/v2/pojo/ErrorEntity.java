/*
 * Represents a server error as an entity that holds one nested Error with a message, a numeric
 * code and an argument. Both levels support Java externalization and value equality. The outer
 * class writes the nested Error as one object, and Error in turn writes message, code and argument
 * in that order. A new ErrorEntity starts with an empty Error rather than null. setError and
 * readExternal can still set it to null, and hashCode and equals handle that case.
 */
package co.midalor.sdk.system.net.action.v2.pojo;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/*
*
* Class represents error entity
*
* */
public class ErrorEntity implements Externalizable {

    /**
     * This static nested class shares its simple name with java.lang.Error. Inside this file,
     * Error refers to the nested class.
     */
    public static class Error implements Externalizable {
    	private String mMessage;
    	private int mCode;
    	private String mArgument;
    	
    	public String getMessage() {
			return mMessage;
		}
    	
    	public int getCode() {
			return mCode;
		}
    	
    	public String getArgument() {
			return mArgument;
		}
    	
    	public void setMessage(String message) {
			mMessage = message;
		}
    	
    	public void setCode(int code) {
			mCode = code;
		}
    	
    	public void setArgument(String argument) {
			mArgument = argument;
		}
    	
    	@Override
    	public String toString() {
    		return "Error{" +
    				"mMessage='" + mMessage + '\'' +
    				", mCode=" + mCode +
    				", mArgument='" + mArgument + '\'' +
    				'}';
    	}

		@Override
		public void readExternal(ObjectInput in) throws IOException,
				ClassNotFoundException {
			mMessage = (String) in.readObject();
			// The code is a primitive int between two objects, so its position must match
			// writeExternal exactly.
			mCode = in.readInt();
			mArgument = (String) in.readObject();
		}

		@Override
		public void writeExternal(ObjectOutput out) throws IOException {
			out.writeObject( mMessage );
			out.writeInt( mCode );
			out.writeObject( mArgument );
		}
		
		@Override
		public int hashCode() {
			final int prime = 31;
			// The hash starts from the message hash instead of a seed of 1. An Error whose fields
			// are all null or zero hashes to 0 (0, then 31*0+0, then 31*0+0).
			int result = ( mMessage != null ? mMessage.hashCode() : 0 );
			result = prime * result + mCode;
			result = prime * result + ( mArgument != null ? mArgument.hashCode() : 0 );
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if ( this == obj )
				return true;
			// instanceof also rejects null, so no separate null check is needed.
			if ( !( obj instanceof Error ) )
				return false;
			Error other = (Error) obj;
			if ( mCode != other.mCode )
				return false;
			if ( mArgument == null ) {
				if ( other.mArgument != null )
					return false;
			} else if ( !mArgument.equals( other.mArgument ) )
				return false;
			if ( mMessage == null ) {
				if ( other.mMessage != null )
					return false;
			} else if ( !mMessage.equals( other.mMessage ) )
				return false;
			return true;
		}
    }

    private Error mError = new Error();
    
    public Error getError() {
		return mError;
	}
    
    public void setError(Error error) {
		mError = error;
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		// Reads back whatever writeExternal wrote, including null if mError was null.
		mError = (Error) in.readObject();
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeObject( mError );
	}
	
	@Override
	public String toString() {
		return "ErrorEntity [mError=" + mError + "]";
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ( ( mError == null ) ? 0 : mError.hashCode() );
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
		if ( !( obj instanceof ErrorEntity ) ) {
			return false;
		}
		ErrorEntity other = (ErrorEntity) obj;
		if ( mError == null ) {
			if ( other.mError != null ) {
				return false;
			}
		} else if ( !mError.equals( other.mError ) ) {
			return false;
		}
		return true;
	}
}
