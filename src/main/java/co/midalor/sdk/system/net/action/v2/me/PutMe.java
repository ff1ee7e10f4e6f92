/*
 * Describes a PUT, by default with an empty path, whose success is mapped to PutMeResponseEntity.
 * The nested builder starts from a new PutMeRequestEntity. Each chained setter assigns exactly one
 * profile field and returns the builder, so any field never set keeps whatever value
 * PutMeRequestEntity starts with.
 */
package co.midalor.sdk.system.net.action.v2.me;

import co.midalor.sdk.system.net.action.v2.AbsNetworkAction;
import co.midalor.sdk.system.net.action.v2.IAction;
import co.midalor.sdk.system.net.action.v2.me.pojo.PutMeRequestEntity;
import co.midalor.sdk.system.net.action.v2.me.pojo.PutMeResponseEntity;

import java.util.Date;

/**
 * Updates the user details.
 */
public class PutMe extends AbsNetworkAction<PutMeRequestEntity> {

    /**
     * Uses the empty string as the path, unlike sibling actions that pass a named segment such as
     * "twitter".
     */
    public PutMe() {
        this("");
    }

    public PutMe(String path) {
        super(path, ActionMethod.PUT, PutMeResponseEntity.class);
    }

    /**
     * Constructs {@link PutMeRequestEntity} objects and is used in order to build the entity.
     * 
     */
    public static class PutMeRequestEntityBuilder extends IAction.RequestEntityBuilder<PutMeRequestEntity> {

        private static final long serialVersionUID = -1961379013031895166L;

        @Override
        public PutMeRequestEntity initRequestEntityBuilder() {
            // Each call starts a fresh entity, so fields set on an earlier one are not carried
            // over.
            pEntity = new PutMeRequestEntity();
            return pEntity;
        }

        @SuppressWarnings("javadoc")
        public PutMeRequestEntityBuilder setBirthdate(Date birthdate) {
            // The Date is handed to the entity as given; how it is formatted for the request is
            // left to PutMeRequestEntity.
            pEntity.setBirthdate(birthdate);
            return this;
        }

        @SuppressWarnings("javadoc")
        public PutMeRequestEntityBuilder setDisplayName(String displayName) {
            pEntity.setDisplayName(displayName);
            return this;
        }

        @SuppressWarnings("javadoc")
        public PutMeRequestEntityBuilder setEmail(String email) {
            pEntity.setEmail(email);
            return this;
        }

        @SuppressWarnings("javadoc")
        public PutMeRequestEntityBuilder setGender(String gender) {
            pEntity.setGender(gender);
            return this;
        }

        @SuppressWarnings("javadoc")
        public PutMeRequestEntityBuilder setRealName(String realName) {
            pEntity.setRealName(realName);
            return this;
        }

        @SuppressWarnings("javadoc")
        public PutMeRequestEntityBuilder setUserName(String userName) {
            // The builder method is named setUserName but calls the entity's setUsername.
            pEntity.setUsername(userName);
            return this;
        }
    }
}
