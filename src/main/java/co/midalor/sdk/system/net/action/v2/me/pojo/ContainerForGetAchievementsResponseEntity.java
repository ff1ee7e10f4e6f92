package co.midalor.sdk.system.net.action.v2.me.pojo;

import co.midalor.sdk.system.dao.Achievement;
import co.midalor.sdk.system.net.action.v2.pojo.BaseResponseEntity;

import java.util.List;

import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Achievement retrieval response
 */
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class ContainerForGetAchievementsResponseEntity extends BaseResponseEntity<List<Achievement>> {

}
