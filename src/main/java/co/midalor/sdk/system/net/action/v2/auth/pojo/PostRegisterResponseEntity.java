package co.midalor.sdk.system.net.action.v2.auth.pojo;

import co.midalor.sdk.system.dao.User;
import co.midalor.sdk.system.net.action.v2.pojo.BaseResponseEntity;

import org.codehaus.jackson.map.annotate.JsonSerialize;
import org.codehaus.jackson.map.annotate.JsonSerialize.Inclusion;

/**
 * Response of POST auth/register: the registered user, {"data":{…user…}}.
 */
@JsonSerialize(include = Inclusion.NON_NULL)
public class PostRegisterResponseEntity extends BaseResponseEntity<User> {}
