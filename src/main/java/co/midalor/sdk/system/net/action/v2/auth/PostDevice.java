/*
 * POSTs a device and its user to the "device" path, with the response parsed as
 * PostDeviceResponseEntity. The nested builder fills the request entity's device and user through
 * chained setters.
 */
package co.midalor.sdk.system.net.action.v2.auth;

import co.midalor.sdk.system.dao.Device;
import co.midalor.sdk.system.dao.User;
import co.midalor.sdk.system.net.action.v2.AbsNetworkAction;
import co.midalor.sdk.system.net.action.v2.IAction;
import co.midalor.sdk.system.net.action.v2.auth.pojo.PostDeviceRequestEntity;
import co.midalor.sdk.system.net.action.v2.auth.pojo.PostDeviceResponseEntity;

public class PostDevice  extends AbsNetworkAction<PostDeviceRequestEntity>{
	private static final String PATH = "device";

	public PostDevice()
	{
		this(PATH);
	}

	public PostDevice(String pathPrefix) {
		super(pathPrefix, AbsNetworkAction.ActionMethod.POST, PostDeviceResponseEntity.class);
	}

	public static class PostDeviceEntityBuilder extends IAction.RequestEntityBuilder<PostDeviceRequestEntity>
	{
		/**
		 * Puts a fresh Device and User on the entity so that every setter below can dereference
		 * getDevice() and getUser().
		 */
		public PostDeviceEntityBuilder() {
			pEntity.setDevice(new Device());
			pEntity.setUser( new User() );
		}

		@Override
		public PostDeviceRequestEntity initRequestEntityBuilder()
		{
			return new PostDeviceRequestEntity();
		}

		public PostDeviceEntityBuilder setDeviceIdentifier(String identifier) {
			pEntity.getDevice().setIdentifier(identifier);
			return this;
		}

		public PostDeviceEntityBuilder setDeviceName(String name) {
			pEntity.getDevice().setName(name);
			return this;
		}

		public PostDeviceEntityBuilder setDeviceSalt( String salt )
		{
			pEntity.getDevice().setSalt(salt);
			return this;
		}

		public PostDeviceEntityBuilder setDeviceVerifier( final String verifier )
		{
			pEntity.getDevice().setVerifier(verifier);
			return this;
		}

		public PostDeviceEntityBuilder setUsername(String username) {
			pEntity.getUser().setUsername(username);
			return this;
		}

	}
}
