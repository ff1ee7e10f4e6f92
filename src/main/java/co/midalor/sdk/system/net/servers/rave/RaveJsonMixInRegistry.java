/*
 * Holds a fixed table pairing model classes with Jackson mix-in classes and applies it to an
 * ObjectMapper. This gives the models snake_case JSON names, date handling and ignored fields
 * without annotations on the models themselves. The table is built once, in the eager singleton's
 * constructor. configure copies each pair into both the serialization and deserialization configs
 * and turns off failure on unknown properties. Date fields pass through the nested converters,
 * which go through android.text.format.Time in RFC 3339 form. The sample images field passes
 * through the string and array helpers at the end of the class.
 */
package co.midalor.sdk.system.net.servers.rave;

import android.text.format.Time;
import android.util.Pair;

import co.midalor.sdk.system.dao.Achievement;
import co.midalor.sdk.system.dao.Activity;
import co.midalor.sdk.system.dao.Device;
import co.midalor.sdk.system.dao.Gift;
import co.midalor.sdk.system.dao.GiftRequest;
import co.midalor.sdk.system.dao.GiftType;
import co.midalor.sdk.system.dao.Leaderboard;
import co.midalor.sdk.system.dao.Resources;
import co.midalor.sdk.system.dao.Score;
import co.midalor.sdk.system.dao.User;
import co.midalor.sdk.system.dao.UserApplication;
import co.midalor.sdk.system.net.action.v2.me.pojo.ContainerForGetActivitiesByQueryResponseEntity;
import co.midalor.sdk.system.net.action.v2.me.pojo.FacebookEntity;
import co.midalor.sdk.system.net.proxy.ApplicationProxy;
import co.midalor.util.logger.RaveLog;

import java.io.IOException;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.JsonToken;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.DeserializationContext;
import org.codehaus.jackson.map.JsonDeserializer;
import org.codehaus.jackson.map.JsonSerializer;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializerProvider;
import org.codehaus.jackson.map.annotate.JsonDeserialize;
import org.codehaus.jackson.map.annotate.JsonSerialize;
import org.codehaus.jackson.map.annotate.JsonSerialize.Inclusion;
import org.json.JSONArray;

public class RaveJsonMixInRegistry {

	private static final String TAG = "JsonMixInRegistry";
	/**
	 * Created when the class loads, so the table is complete before instance() first returns.
	 */
	private static RaveJsonMixInRegistry instance = new RaveJsonMixInRegistry();

	/**
	 * A HashSet of pairs, so insertion order is not kept and adding an equal pair twice leaves one
	 * entry. Each target class appears once, so iteration order does not change what configure
	 * registers.
	 */
	private Set<Pair<Class<?>, Class<? extends BaseMixIn>>> mRegistry;

	private RaveJsonMixInRegistry() {
		mRegistry = new HashSet<Pair<Class<?>, Class<? extends BaseMixIn>>>();
		initRegistry();
	}

	/**
	 * To cover a new model, add its pair here. The mix-in must implement BaseMixIn to match the
	 * set's element type.
	 */
	private void initRegistry() {
		mRegistry.add(new Pair<Class<?>, Class<? extends BaseMixIn>>(
				User.class, UserMixIn.class));
		mRegistry.add(new Pair<Class<?>, Class<? extends BaseMixIn>>(
				Gift.class, GiftMixIn.class));
		mRegistry.add(new Pair<Class<?>, Class<? extends BaseMixIn>>(
				GiftRequest.class, GiftRequestMixIn.class));
		mRegistry.add(new Pair<Class<?>, Class<? extends BaseMixIn>>(
				Device.class, DeviceMixIn.class));
		mRegistry.add(new Pair<Class<?>, Class<? extends BaseMixIn>>(
				Achievement.class, AchievementMixIn.class));
		mRegistry.add(new Pair<Class<?>, Class<? extends BaseMixIn>>(
				Leaderboard.class, LeaderboardMixIn.class));
		mRegistry.add(new Pair<Class<?>, Class<? extends BaseMixIn>>(
				Score.class, ScoreMixIn.class));
		mRegistry.add(new Pair<Class<?>, Class<? extends BaseMixIn>>(
				FacebookEntity.class, FacebookEntityMixIn.class));
		mRegistry.add(new Pair<Class<?>, Class<? extends BaseMixIn>>(
				ApplicationProxy.class, ApplicationMixIn.class));
		mRegistry.add(new Pair<Class<?>, Class<? extends BaseMixIn>>(
				Resources.class, ResourcesMixIn.class));
		mRegistry.add(new Pair<Class<?>, Class<? extends BaseMixIn>>(
				GiftType.class, GiftTypeMixIn.class));
		mRegistry
				.add(new Pair<Class<?>, Class<? extends BaseMixIn>>(
						ContainerForGetActivitiesByQueryResponseEntity.class,
						ContainerForGetActivitiesByQueryResponseEntityMixIn.class));

	}

	public static RaveJsonMixInRegistry instance() {
		return instance;
	}

	/**
	 * Registers each mix-in for both directions, so the same JSON names apply when reading
	 * responses and when writing requests. Turning off FAIL_ON_UNKNOWN_PROPERTIES makes the mapper
	 * skip unmapped fields on every type, not only on those marked ignoreUnknown.
	 */
	public void configure(ObjectMapper mapper) {
		for (Pair<Class<?>, Class<? extends BaseMixIn>> pair : mRegistry) {

			mapper.getSerializationConfig().addMixInAnnotations(pair.first,
					pair.second);
			mapper.getDeserializationConfig().addMixInAnnotations(pair.first,
					pair.second);

		}

		mapper.configure(
				DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
	}

	/**
	 * Maps current_time to the container's date, reading and writing full RFC 3339 date-time text.
	 * Null fields are left out when written.
	 */
	@JsonSerialize(include = Inclusion.NON_NULL)
	private static abstract class ContainerForGetActivitiesByQueryResponseEntityMixIn
			extends ContainerForGetActivitiesByQueryResponseEntity implements
			BaseMixIn {

		@Override
		@JsonProperty("current_time")
		@JsonDeserialize(using = GGDateTimeDeserialization.class)
		public abstract Date getCurrentTime();

		@Override
		@JsonProperty("current_time")
		@JsonSerialize(using = GGDateTimeSerializer.class)
		public abstract void setCurrentTime(Date currentTime);

	}

	/**
	 * Renames the salt and verifier to their srp_ keys in both directions. Null fields are dropped
	 * on write.
	 */
	@JsonSerialize(include = Inclusion.NON_NULL)
	private static abstract class DeviceMixIn extends Device implements
			BaseMixIn {

		@Override
		@JsonProperty("srp_salt")
		public abstract String getSalt();

		@Override
		@JsonProperty("srp_verifier")
		public abstract String getVerifier();

		@Override
		@JsonProperty("srp_salt")
		public abstract void setSalt(String salt);

		@Override
		@JsonProperty("srp_verifier")
		public abstract void setVerifier(String verifier);

	}

	/**
	 * Uses the same names and date handling as gifts: created_at and time_sent as RFC 3339
	 * date-times, and gift_key for the type key.
	 */
	private static abstract class GiftRequestMixIn extends GiftRequest implements
			BaseMixIn {

		@Override
		@JsonProperty("created_at")
		@JsonDeserialize(using = GGDateTimeDeserialization.class)
		public abstract Date getCreateAt();

		@Override
		@JsonProperty("created_at")
		@JsonSerialize(using = GGDateTimeSerializer.class)
		public abstract void setCreateAt(Date createdAt);

		@Override
		@JsonProperty("gift_key")
		public abstract void setTypeKey(String typeKey);

		@Override
		@JsonProperty("gift_key")
		public abstract String getTypeKey();

		@Override
		@JsonProperty("time_sent")
		@JsonSerialize(using = GGDateTimeSerializer.class)
		public abstract void setTimeSent(Date timeSent);

		@Override
		@JsonProperty("time_sent")
		@JsonDeserialize(using = GGDateTimeDeserialization.class)
		public abstract Date getTimeSent();
	}

	/**
	 * created_at and time_sent go through the date-time converters, and the type key travels as
	 * gift_key.
	 */
	private static abstract class GiftMixIn extends Gift implements BaseMixIn {

		@Override
		@JsonProperty("created_at")
		@JsonDeserialize(using = GGDateTimeDeserialization.class)
		public abstract Date getCreateAt();

		@Override
		@JsonProperty("created_at")
		@JsonSerialize(using = GGDateTimeSerializer.class)
		public abstract void setCreateAt(Date createdAt);

		@Override
		@JsonProperty("gift_key")
		public abstract void setTypeKey(String typeKey);

		@Override
		@JsonProperty("gift_key")
		public abstract String getTypeKey();

		@Override
		@JsonProperty("time_sent")
		@JsonSerialize(using = GGDateTimeSerializer.class)
		public abstract void setTimeSent(Date timeSent);

		@Override
		@JsonProperty("time_sent")
		@JsonDeserialize(using = GGDateTimeDeserialization.class)
		public abstract Date getTimeSent();
	}

	/**
	 * Gives user fields their snake_case keys and runs created_at and updated_at through the
	 * date-time converters. The three list getters are ignored, so related applications,
	 * activities and achievements are not carried in user JSON.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	@JsonSerialize(include = Inclusion.NON_NULL)
	private static abstract class UserMixIn extends User implements BaseMixIn {

		@Override
		@JsonProperty("fb_uid")
		public abstract String getFbUid();

		@Override
		@JsonProperty("fb_uid")
		public abstract void setFbUid(String fbUid);

		@Override
		@JsonProperty("tw_uid")
		public abstract String getTwUid();

		@Override
		@JsonProperty("tw_uid")
		public abstract void setTwUid(String twUid);

		@Override
		@JsonProperty("gplus_uid")
		public abstract String getGplusUid();

		@Override
		@JsonProperty("gplus_uid")
		public abstract void setGplusUid(String gplusUid);

		@Override
		@JsonProperty("profile_image_source")
		public abstract String getPImageSource();

		@Override
		@JsonProperty("profile_image_source")
		public abstract void setPImageSource(String pImageSource);

		@Override
		@JsonProperty("profile_image_url")
		public abstract String getPImageUrl();

		@Override
		@JsonProperty("profile_image_url")
		public abstract void setPImageUrl(String pImageUrl);

		/**
		 * Only the getter carries the has_password name; this mix-in declares no setter for it.
		 */
		@Override
		@JsonProperty("has_password")
		public abstract Boolean getIsHasPassword();

		@Override
		@JsonProperty("is_confirmed")
		public abstract Boolean getIsConfirmed();

		@Override
		@JsonProperty("is_confirmed")
		public abstract void setIsConfirmed(Boolean isConfirmed);
		
		@Override
		@JsonProperty("display_name")
		public abstract String getDisplayName();
		
		@Override
		@JsonProperty("display_name")
		public abstract void setDisplayName(String displayName);
		
		@Override
		@JsonProperty("username_state")
		public abstract void setUsernameState(String usernameState);

		@Override
		@JsonProperty("username_state")
		public abstract String getUsernameState();

		@Override
		@JsonProperty("created_at")
		@JsonDeserialize(using = GGDateTimeDeserialization.class)
		public abstract Date getCreateAt();

		@Override
		@JsonProperty("created_at")
		@JsonSerialize(using = GGDateTimeSerializer.class)
		public abstract void setCreateAt(Date createdAt);

		@Override
		@JsonProperty("updated_at")
		@JsonDeserialize(using = GGDateTimeDeserialization.class)
		public abstract Date getUpdateAt();

		@Override
		@JsonProperty("updated_at")
		@JsonSerialize(using = GGDateTimeSerializer.class)
		public abstract void setUpdateAt(Date updateAt);

		@Override
		@JsonProperty("source_game_id")
		public abstract String getSourceGameId();

		@Override
		@JsonProperty("source_game_id")
		public abstract void setSourceGameId(String sourceGameId);

		@Override
		@JsonProperty("source_publisher_id")
		public abstract String getSourcePublisherId();

		@Override
		@JsonProperty("source_publisher_id")
		public abstract void setSourcePublisherId(String sourcePublisherId);

		@Override
		@JsonProperty("third_party_id")
		public abstract String getThirdPartyId();

		@Override
		@JsonProperty("third_party_id")
		public abstract void setThirdPartyId(String thirdPartyId);

		@Override
		@JsonIgnore
		public abstract List<UserApplication> getUserApplications();

		@Override
		@JsonIgnore
		public abstract List<Activity> getActivityList();

		@Override
		@JsonIgnore
		public abstract List<Achievement> getAchievementList();

		/**
		 * Written as a date with no time through GGDateSerializer, but read with the date-time
		 * deserializer, whose parse3339 also accepts date-only text.
		 */
		@Override
		@JsonSerialize(using = GGDateSerializer.class)
		public abstract Date getBirthdate();

		@Override
		@JsonDeserialize(using = GGDateTimeDeserialization.class)
		public abstract void setBirthdate(Date birthdate);

	}

	/**
	 * Only setters are declared here, so these snake_case names apply when a leaderboard is read.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	@JsonSerialize(include = Inclusion.NON_NULL)
	private static abstract class LeaderboardMixIn extends Leaderboard
			implements BaseMixIn {
		@Override
		@JsonProperty("high_score")
		public abstract void setHighScore(Integer highScore);

		@Override
		@JsonProperty("contacts_position")
		public abstract void setContactsPosition(Integer contactsPosition);

		@Override
		@JsonProperty("global_position")
		public abstract void setGlobalPosition(Integer globalPosition);

		@Override
		@JsonProperty("is_asc")
		public abstract void setIsAsc(Boolean isAsc);
	}

	@JsonSerialize(include = Inclusion.NON_NULL)
	private static abstract class ScoreMixIn extends Score implements BaseMixIn {

		@Override
		@JsonProperty("user")
		public abstract void setUser(User user);

	}

	/**
	 * can_gift, can_request and created_at get their snake_case keys, and created_at uses the
	 * date-time converters.
	 */
	@JsonSerialize(include = Inclusion.NON_NULL)
	private static abstract class GiftTypeMixIn extends GiftType implements BaseMixIn {

		@Override
		@JsonProperty("can_gift")
		public abstract Boolean getCanGift();

		@Override
		@JsonProperty("can_request")
		public abstract Boolean getCanRequest();

		@Override
		@JsonProperty("created_at")
		@JsonDeserialize(using = GGDateTimeDeserialization.class)
		public abstract Date getCreateAt();

		@Override
		@JsonProperty("can_gift")
		public abstract void setCanGift(Boolean canGift);

		@Override
		@JsonProperty("can_request")
		public abstract void setCanRequest(Boolean canRequest);

		@Override
		@JsonProperty("created_at")
		@JsonSerialize(using = GGDateTimeSerializer.class)
		public abstract void setCreateAt(Date createdAt);

	}

	/**
	 * Targets ApplicationProxy, the type that holds the resources field. facebook_object_id,
	 * image_url and the twitter_secret key are bound to the accessors declared below.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	@JsonSerialize(include = Inclusion.NON_NULL)
	private static abstract class ApplicationMixIn extends ApplicationProxy
			implements BaseMixIn {

		@Override
		@JsonProperty("resources")
		public Resources getResources() {
			RaveLog.i(TAG, "getResources");
			return getResources();
		}

		@Override
		@JsonProperty("resources")
		public void setResources(Resources resources) {
			RaveLog.i(TAG, "setResources:" + resources);
			setResources(resources);
		}

		@Override
		@JsonProperty("facebook_object_id")
		public abstract void setFacebookObjectId(String facebookObjectId);

		@Override
		@JsonProperty("facebook_object_id")
		public abstract String getFacebookObjectId();


		@Override
		@JsonProperty("image_url")
		public abstract void setImageUrl(String imageUrl);

		@Override
		@JsonProperty("image_url")
		public abstract String getImageUrl();		

		@Override
		@JsonProperty("twitter_secret")
		public abstract void setTwitterHandle(String twitterHandle);

		@Override
		@JsonProperty("twitter_secret")
		public abstract String getTwitterHandle();

	}

	/**
	 * The promo image URL maps to promo_image. sample_images is kept as a single string whatever
	 * JSON form arrives, by way of DataToStringDeserializer.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	@JsonSerialize(include = Inclusion.NON_NULL)
	private static abstract class ResourcesMixIn extends Resources implements
			BaseMixIn {

		@Override
		@JsonProperty("promo_image")
		public abstract void setPromoImageUrl(String promoImageUrl);

		@Override
		@JsonProperty("promo_image")
		public abstract String getPromoImageUrl();

		@Override
		@JsonProperty("sample_images")
		@JsonDeserialize(using = DataToStringDeserializer.class)
		public abstract void setSmapleImageUrls(String smapleImageUrls);

		/**
		 * Array text, such as that produced on read, is written raw; any other stored string is
		 * written as a JSON string.
		 */
		@Override
		@JsonProperty("sample_images")
		@JsonSerialize(using = JSONArraySerializer.class)
		public abstract String getSmapleImageUrls();

	}

	/**
	 * received_at and refreshed_at pass through the date-time converters in both directions.
	 */
	@JsonSerialize(include = Inclusion.NON_NULL)
	private static abstract class FacebookEntityMixIn extends FacebookEntity
			implements BaseMixIn {

		@Override
		@JsonProperty("received_at")
		@JsonDeserialize(using = GGDateTimeDeserialization.class)
		public abstract Date getReceivedAt();

		@Override
		@JsonProperty("received_at")
		@JsonSerialize(using = GGDateTimeSerializer.class)
		public abstract void setReceivedAt(Date receivedAt);

		@Override
		@JsonProperty("refreshed_at")
		@JsonDeserialize(using = GGDateTimeDeserialization.class)
		public abstract Date getRefreshedAt();

		@Override
		@JsonProperty("refreshed_at")
		@JsonSerialize(using = GGDateTimeSerializer.class)
		public abstract void setRefreshedAt(Date refreshedAt);
	}

	/**
	 * Binds image_url to the achievement's image URL accessors.
	 */
	@JsonSerialize(include = Inclusion.NON_NULL)
	private static abstract class AchievementMixIn extends Achievement
			implements BaseMixIn {

		@Override
		@JsonProperty("image_url")
		public abstract String getImageUrl();

		@Override
		@JsonProperty("image_url")
		public abstract void setImageUrl(String imageUrl);

	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	private static interface BaseMixIn {

		@JsonIgnore
		public Long getId();

		@JsonIgnore
		public Long getServerId();

		@JsonIgnore
		public void setServerId(Long id);

		@JsonIgnore
		public Integer getSyncStatus();

	}

	/**
	 * Turns RFC 3339 text into a Date through Time.parse3339 and toMillis(false). The placeholder
	 * date tested below yields null instead of a Date. Text that parse3339 cannot read makes it
	 * throw TimeFormatException, which escapes the mapper; in parseResponse that lands in the
	 * catch and becomes the default error.
	 */
	private static final class GGDateTimeDeserialization extends
			JsonDeserializer<Date> {

		/**
		 * Reused on every call to this instance; each parse overwrites its fields.
		 */
		private Time mTime;

		public GGDateTimeDeserialization() {
			super();
			mTime = new Time();
		}

		@Override
		public Date deserialize(JsonParser jp, DeserializationContext ctxt)
				throws IOException {
			Date ret = null;
			String value = jp.getText();
			if (value != null && value.equals("1900-01-01")) {
				ret = null;
			} else {
				mTime.parse3339(jp.getText());
				ret = new Date(mTime.toMillis(false));
			}
			return ret;
		}
	}

	/**
	 * Writes the date part only: format3339(true) gives year-month-day with no time. Used for the
	 * user's birthdate.
	 */
	private static final class GGDateSerializer extends JsonSerializer<Date> {

		private Time mTime;

		public GGDateSerializer() {
			super();
			mTime = new Time();
		}

		@Override
		public void serialize(Date value, JsonGenerator jgen,
				SerializerProvider provider) throws IOException,
				JsonProcessingException {
			mTime.set(value.getTime());
			jgen.writeString(mTime.format3339(true));
		}
	}

	/**
	 * Writes full date-time text: format3339(false) includes the time. The Time uses the device's
	 * default zone, so the text carries that zone's offset, or Z when the zone is UTC.
	 */
	private static final class GGDateTimeSerializer extends
			JsonSerializer<Date> {

		private Time mTime;

		public GGDateTimeSerializer() {
			super();
			mTime = new Time();
		}

		@Override
		public void serialize(Date value, JsonGenerator jgen,
				SerializerProvider provider) throws IOException,
				JsonProcessingException {
			mTime.set(value.getTime());
			jgen.writeString(mTime.format3339(false));
		}
	}

	/**
	 * The bracket test looks at the trimmed text, but the value written raw is the untrimmed
	 * original.
	 */
	private static final class JSONArraySerializer extends
			JsonSerializer<String> {

		@Override
		public void serialize(String value, JsonGenerator jgen,
				SerializerProvider provider) throws IOException,
				JsonProcessingException {
			if (value.trim().startsWith("[")) {
				jgen.writeRawValue(value);
			} else {
				jgen.writeString(value);
			}
		}
	}

	/**
	 * Turns whatever JSON value sits at sample_images into one string. A string is kept as is, a
	 * number goes through Long.toString or Double.toString, a boolean becomes "true" or "false",
	 * and JSON null becomes null. An array becomes JSON array text. Objects and other tokens fall
	 * to the default case and return an empty string.
	 */
	private static final class DataToStringDeserializer extends
			JsonDeserializer<String> {

		@Override
		public String deserialize(JsonParser jp, DeserializationContext ctxt)
				throws IOException, JsonProcessingException {
			JsonToken token = jp.getCurrentToken();
			String strToken = "";

			switch (token) {
			case VALUE_STRING:
				strToken = jp.getText();
				break;
			case VALUE_NUMBER_FLOAT:
				// Double.toString drops trailing zeros and switches to exponent form for large
				// values: 2.50 gives "2.5" and ten million gives "1.0E7".
				strToken = Double.toString(jp.getDoubleValue());
				break;
			case VALUE_NUMBER_INT:
				// A whole number beyond the long range makes getLongValue throw, which fails the
				// whole read.
				strToken = Long.toString(jp.getLongValue());
				break;
			case VALUE_TRUE:
				strToken = Boolean.toString(jp.getBooleanValue());
				break;
			case VALUE_FALSE:
				strToken = Boolean.toString(jp.getBooleanValue());
				break;
			case VALUE_NULL:
				strToken = null;
				break;
			case START_ARRAY:
				JSONArray jsonArray = new JSONArray();
				// Stops on END_ARRAY, leaving the parser on the array's last token, where Jackson
				// expects it when a deserializer returns. Each element is added as its text, so
				// numbers turn into strings: [1, "a"] becomes ["1","a"].
				while (jp.nextToken() != JsonToken.END_ARRAY) {
					jsonArray.put(jp.getText());
				}
				strToken = jsonArray.toString();
				break;
			default:
				break;
			}

			return strToken;
		}
	}

}
