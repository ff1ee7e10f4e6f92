/*
 * Defines a POST action on the "gifts/external" path whose request entity holds a key and two
 * string lists, fbUids and gpUids. The constructor gives the base class the path, method and
 * response type, stores the values and registers the entity builder. Externalization appends the
 * values after the base state.
 */
package co.midalor.sdk.system.net.action.v2.me;

import co.midalor.sdk.system.net.action.v2.AbsNetworkAction;
import co.midalor.sdk.system.net.action.v2.IAction;
import co.midalor.sdk.system.net.action.v2.IPendingAction;
import co.midalor.sdk.system.net.action.v2.me.pojo.SendGiftExternalRequestEntity;
import co.midalor.sdk.system.net.action.v2.me.pojo.SendGiftExternalResponseEntity;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.List;

public class SendGiftExternal extends AbsNetworkAction<SendGiftExternalRequestEntity> implements IPendingAction {
	
	String key;
	List<String> fbUids;
	List<String> gpUids;
	
	public SendGiftExternal(String key, List<String> fbUids, List<String> gpUids) {

		super("gifts/external", AbsNetworkAction.ActionMethod.POST, SendGiftExternalResponseEntity.class);

		this.key = key;
		this.fbUids = fbUids;
		this.gpUids = gpUids;

		// The builder reads the fields through SendGiftExternal.this when it is invoked, so it
		// uses the values restored by readExternal.
		initEntity(new IAction.RequestEntityBuilder<SendGiftExternalRequestEntity>() {

			private static final long serialVersionUID = 6128324927652124783L;

			@Override
			public SendGiftExternalRequestEntity initRequestEntityBuilder() {
				return new SendGiftExternalRequestEntity(SendGiftExternal.this.key, SendGiftExternal.this.fbUids,
						SendGiftExternal.this.gpUids);
			};
		});

	}

	@SuppressWarnings("unchecked")
	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {

		super.readExternal(in);
		
		// The order must match writeExternal: base state, then key, fbUids and gpUids. The two
		// lists share a type, so swapping them would raise no error but would mix them up.
		key = (String) in.readObject();
		fbUids = (List<String>) in.readObject();
		gpUids = (List<String>) in.readObject();

	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {

		super.writeExternal(out);
		
		out.writeObject(key);
		out.writeObject(fbUids);
		out.writeObject(gpUids);

	}
	
}
