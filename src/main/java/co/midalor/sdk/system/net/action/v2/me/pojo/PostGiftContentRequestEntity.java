/*
 * Describes gift content by source, count, ref and key. Because of the type annotations, Jackson
 * writes it inside an object keyed by its type name.
 */
package co.midalor.sdk.system.net.action.v2.me.pojo;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonTypeInfo;
import org.codehaus.jackson.annotate.JsonTypeInfo.As;
import org.codehaus.jackson.annotate.JsonTypeInfo.Id;
import org.codehaus.jackson.annotate.JsonTypeName;
import org.codehaus.jackson.map.annotate.JsonSerialize;
import org.codehaus.jackson.map.annotate.JsonSerialize.Inclusion;

/**
 * With WRAPPER_OBJECT and Id.NAME the output is wrapped in an object keyed by the type name, for
 * example {"gift_content":{"source":"s","num":3,"ref":"r","key":"k"}}.
 */
@JsonTypeInfo(include = As.WRAPPER_OBJECT, use = Id.NAME)
@JsonTypeName("gift_content")
@JsonSerialize(include = Inclusion.NON_NULL)
public class PostGiftContentRequestEntity implements Serializable {

    public String source;
    /**
     * num is a primitive int, so NON_NULL never omits it; a count of 0 is still written.
     */
    public int num;
    public String ref;
    public String key;

    private static final long serialVersionUID = -8713115921664672482L;

    public PostGiftContentRequestEntity(String source, int num, String ref, String key) {
        super();
        this.source = source;
        this.num = num;
        this.ref = ref;
        this.key = key;
    }

}
