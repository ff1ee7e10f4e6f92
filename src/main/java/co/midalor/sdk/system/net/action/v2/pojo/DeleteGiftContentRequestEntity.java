/*
 * Builds the body of a delete gift content request. Jackson wraps it in an object keyed
 * gift_content and leaves out null fields.
 */
package co.midalor.sdk.system.net.action.v2.pojo;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonTypeInfo;
import org.codehaus.jackson.annotate.JsonTypeName;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/*
*
* Class represents delete gift content request entity
*
* */
@JsonTypeInfo( include = JsonTypeInfo.As.WRAPPER_OBJECT, use = JsonTypeInfo.Id.NAME )
@JsonTypeName( "gift_content" )
@JsonSerialize ( include = JsonSerialize.Inclusion.NON_NULL )
public class DeleteGiftContentRequestEntity implements Serializable {

    // This value is fixed, so Java serialization does not derive the version from the class shape.
    private static final long serialVersionUID = -8713115921664672482L;
    
    public String source;
    public String ref;

    public DeleteGiftContentRequestEntity( String source, String ref ) {
    	this.source = source;
    	this.ref = ref;
    }
}
