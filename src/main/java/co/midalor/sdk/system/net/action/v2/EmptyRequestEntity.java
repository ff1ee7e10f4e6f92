/*
 * Serializable request body with no fields, the entity type of GetGiftContent.
 */
package co.midalor.sdk.system.net.action.v2;

import java.io.Serializable;

public class EmptyRequestEntity implements Serializable{
	private static final long serialVersionUID = 1L;
	
	public EmptyRequestEntity(){
	}
}
