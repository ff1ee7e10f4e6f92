/*
 * DELETE action on gifts/contents whose request body is a DeleteGiftContentRequestEntity built
 * from the given source and external id, parsed into DeleteGiftContentResponseEntity.
 */
package co.midalor.sdk.system.net.action.v2;

import co.midalor.sdk.system.net.action.v2.pojo.DeleteGiftContentRequestEntity;
import co.midalor.sdk.system.net.action.v2.pojo.DeleteGiftContentResponseEntity;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class DeleteGiftContent extends AbsNetworkAction<DeleteGiftContentRequestEntity> {

	private String _source;
	private String _ref;

	public DeleteGiftContent(String source, String externalId) {
		super("gifts/contents", ActionMethod.DELETE, DeleteGiftContentResponseEntity.class);
		_source = source;
		_ref = externalId;
		// The anonymous builder reads _source and _ref from the enclosing action, so serializing
		// the builder also serializes its reference to that action.
		initEntity(new RequestEntityBuilder<DeleteGiftContentRequestEntity>() {

			private static final long serialVersionUID = 6128324927652124783L;

			@Override
			public DeleteGiftContentRequestEntity initRequestEntityBuilder() {
				return new DeleteGiftContentRequestEntity(_source, _ref);
			}
			
		});
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		super.readExternal(in);
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);
	}

}
