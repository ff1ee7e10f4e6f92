package co.midalor.sdk.system.net.action.v2.auth.pojo;

import co.midalor.sdk.system.net.action.v2.pojo.BaseResponseEntity;

import org.codehaus.jackson.map.annotate.JsonSerialize;
import org.codehaus.jackson.map.annotate.JsonSerialize.Inclusion;

/**
 * Response of POST auth/device; nothing reads its data, which is kept as parsed.
 */
@JsonSerialize(include = Inclusion.NON_NULL)
public class PostDeviceResponseEntity extends BaseResponseEntity<Object> {}
