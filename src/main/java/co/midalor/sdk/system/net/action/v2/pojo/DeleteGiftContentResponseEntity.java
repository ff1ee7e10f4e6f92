package co.midalor.sdk.system.net.action.v2.pojo;

import org.codehaus.jackson.map.annotate.JsonSerialize;

/*
*
* Class represents delete gift content response entity
*
* */
@JsonSerialize ( include = JsonSerialize.Inclusion.NON_NULL )
public class DeleteGiftContentResponseEntity extends BaseResponseEntity<ContainerForGetAndDeleteGiftContentResponseEntity> {

}
