package co.midalor.sdk.system.net.action.v2.me.pojo;

import co.midalor.sdk.system.net.action.v2.pojo.BaseResponseEntity;

/*
{
	"status": 0,
	"response": {
		"activities": [
			{
				"object_id": "",
				"user": {
					"name": "",
					"role": "Facebook User"
				},
				"objects": [
					{
						"object": {
							"name": "",
							"role": "Car"
						},
						"tag_ids": [
							0
						]
					}
				],
				"like_count": 0,
				"like_others": [
				],
				"like_mine": true,
				"like_ids": [
					""
				],
				"comment_count": 0,
				"comment_ids": [
					""
				],
				"created_at": "0000-00-00T00:00:00Z",
				"source_type": {
					"source_type": "",
					"source": {
						"type": "mobile",
						"id": "android"
					},
					"app": {}
				},
				"fc_user": {
					"name": "",
					"role": "User",
					"status": 2,
					"first_name": "",
					"last_name": "",
				},
				"user_id": "",
				"is_sticky": false,
				"sticky_rank": 0,
				"target_users": [
					""
				]
			}
		]
	}
}
 */
public class GetActivitiesByQueryResponseEntity extends BaseResponseEntity<ContainerForGetActivitiesByQueryResponseEntity> {
}
