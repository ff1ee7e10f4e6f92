/*
 * Defines a POST action on the "gifts" path whose request entity is built from a uuid, a key and a
 * list of user strings. The constructor gives the base class the path, method and response type,
 * stores the values and registers the entity builder. Externalization appends the values after the
 * base state.
 */
package co.midalor.sdk.system.net.action.v2.me;

import co.midalor.sdk.system.net.action.v2.AbsNetworkAction;
import co.midalor.sdk.system.net.action.v2.IAction;
import co.midalor.sdk.system.net.action.v2.IPendingAction;
import co.midalor.sdk.system.net.action.v2.me.pojo.SendGiftRequestEntity;
import co.midalor.sdk.system.net.action.v2.me.pojo.SendGiftResponseEntity;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.List;

public class SendGift extends AbsNetworkAction<SendGiftRequestEntity> implements IPendingAction {
	
	String uuid;
	String key;
	List<String> users;
	
	public SendGift(String uuid, String key, List<String> users) {

		super("gifts", AbsNetworkAction.ActionMethod.POST, SendGiftResponseEntity.class);

		this.uuid = uuid;
		this.key = key;
		this.users = users;

		// The builder reads the fields through SendGift.this when it is invoked, so it sees their
		// current values.
		initEntity(new IAction.RequestEntityBuilder<SendGiftRequestEntity>() {

			private static final long serialVersionUID = 6128324927652124783L;

			@Override
			public SendGiftRequestEntity initRequestEntityBuilder() {
				return new SendGiftRequestEntity(SendGift.this.uuid, SendGift.this.key, SendGift.this.users);
			};
		});

	}

	@SuppressWarnings("unchecked")
	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {

		super.readExternal(in);
		
		// The order must match writeExternal: base state, then uuid, key and users.
		uuid = (String) in.readObject();
		key = (String) in.readObject();
		users = (List<String>) in.readObject();

	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {

		super.writeExternal(out);
		
		out.writeObject(uuid);
		out.writeObject(key);
		out.writeObject(users);

	}
	
}
