/*
 * Specialises BaseResponseEntity with a map from String keys to Integer values as its payload,
 * leaving null properties out when serialized.
 */
package co.midalor.sdk.system.net.action.v2.me.pojo;

import co.midalor.sdk.system.net.action.v2.pojo.BaseResponseEntity;

import java.util.Map;

import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class GetGiftsCountResponseEntity extends BaseResponseEntity<Map<String, Integer>> {

}
