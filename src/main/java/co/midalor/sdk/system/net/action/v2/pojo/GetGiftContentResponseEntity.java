package co.midalor.sdk.system.net.action.v2.pojo;

import org.codehaus.jackson.map.annotate.JsonSerialize;

/*
*
* Class represents get gift content response entity
*
* */
@JsonSerialize ( include = JsonSerialize.Inclusion.NON_NULL )
public class GetGiftContentResponseEntity extends BaseResponseEntity<ContainerForGetAndDeleteGiftContentResponseEntity> {

}
