/*
 * Describes a POST to the fixed path "gifts/contents", marked as an IPendingAction, with success
 * mapped to BaseResponseEntity. The four constructor values are kept in fields. The anonymous
 * builder passes them to the PostGiftContentRequestEntity constructor. writeExternal stores them
 * after the superclass state in the order source, num, ref, key, and readExternal restores them in
 * that same order.
 */
package co.midalor.sdk.system.net.action.v2.me;

import co.midalor.sdk.system.net.action.v2.AbsNetworkAction;
import co.midalor.sdk.system.net.action.v2.IAction;
import co.midalor.sdk.system.net.action.v2.IPendingAction;
import co.midalor.sdk.system.net.action.v2.me.pojo.PostGiftContentRequestEntity;
import co.midalor.sdk.system.net.action.v2.pojo.BaseResponseEntity;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class PostGiftContent extends AbsNetworkAction<PostGiftContentRequestEntity>
    implements
    IPendingAction {

    /**
     * The builder reads these fields at the time initRequestEntityBuilder runs, not the
     * constructor parameters.
     */
    private String _source;
    private int _num;
    private String _ref;
    private String _key;

    public PostGiftContent(String source, int num, String ref, String key) {
        super("gifts/contents", ActionMethod.POST, BaseResponseEntity.class);

        _source = source;
        _num = num;
        _ref = ref;
        _key = key;
        initEntity(new IAction.RequestEntityBuilder<PostGiftContentRequestEntity>() {

            private static final long serialVersionUID = 6128324927652124783L;

            @Override
            public PostGiftContentRequestEntity initRequestEntityBuilder() {
                // Returns a new entity directly instead of assigning pEntity, unlike the builders
                // in sibling actions.
                return new PostGiftContentRequestEntity(_source,_num,_ref,_key);
            }
        });
    }

    @Override
    public void readExternal(ObjectInput input) throws IOException, ClassNotFoundException {
        super.readExternal(input);

        _source = (String)input.readObject();
        // readInt pairs with writeInt; the four reads must stay in the same order as the writes.
        _num = input.readInt();
        _ref = (String)input.readObject();
        _key = (String)input.readObject();

    }

    @Override
    public void writeExternal(ObjectOutput output) throws IOException {
        super.writeExternal(output);

        output.writeObject(_source);
        output.writeInt(_num);
        output.writeObject(_ref);
        output.writeObject(_key);

    }
}
