/*
 * Drives sign-up, device registration, session creation and session deletion against the
 * AuthApiController obtained from the mediator. Each public operation builds a request with a
 * builder, records the operation in mState and sends it. The ResponseProcessor installed in the
 * constructor receives every reply, stores the SID after session creation and forwards success or
 * failure, tagged with mState, to the single external callback. For session creation the builder
 * and enter type are kept until the reply, so that certain merge-related errors can resend the
 * same request without a merge user UUID.
 */
package co.midalor.sdk.system;

import android.os.Build;

import co.midalor.sdk.RaveSettings;
import co.midalor.sdk.MidaLor;
import co.midalor.sdk.login.LoginProvider;
import co.midalor.sdk.system.dao.User;
import co.midalor.sdk.system.dao.UserDao;
import co.midalor.sdk.system.net.action.v2.auth.AuthApiController;
import co.midalor.sdk.system.net.action.v2.auth.IAuthApiResponseProcessor;
import co.midalor.sdk.system.net.action.v2.auth.PostDevice;
import co.midalor.sdk.system.net.action.v2.auth.PostRegister;
import co.midalor.sdk.system.net.action.v2.auth.PostSessions;
import co.midalor.sdk.system.net.action.v2.auth.pojo.PostDeviceResponseEntity;
import co.midalor.sdk.system.net.action.v2.auth.pojo.PostRegisterResponseEntity;
import co.midalor.sdk.system.net.action.v2.auth.pojo.PostSessionsResponseEntity;
import co.midalor.sdk.system.net.action.v2.enums.EnterType;
import co.midalor.sdk.system.net.action.v2.enums.UserKind;
import co.midalor.sdk.system.net.action.v2.pojo.BaseResponseEntity;
import co.midalor.sdk.system.net.action.v2.pojo.ErrorEntity;
import co.midalor.sdk.system.openudid.OpenUDIDGenerator;
import co.midalor.util.logger.RaveLog;

import java.util.Date;
import java.util.UUID;

public class RaveSessionManager {
    private static final String TAG = RaveSessionManager.class.getSimpleName();


    /**
     * Supplies the context, the API controllers and the DAO session used throughout.
     */
    private RaveSessionMediator mMediator;

    /**
     * The boolean returned by either method is ignored by this class.
     */
    public interface SessionsOperationCallback {
        boolean actionFailed(SessionState currentState, String errorMessage, int errorCode);

        boolean actionSuccess(SessionState currentState, Object data);
    }

    /**
     * SID from the last successful PostSessions reply; it is also pushed to the controller and the
     * login manager cache.
     */
    private String mSid;

    /**
     * Set just before each request is sent and read when the reply arrives, so a reply is reported
     * with the operation most recently started; starts as NONE.
     */
    private SessionState mState = SessionState.NONE;

    /**
     * Computed once at construction and reused for every session, register and anonymous register
     * request.
     */
    private String mDeviceId;

    private SessionsOperationCallback mExternalSessionOperationCallbackListener;
    private User mCurrentUser;
    private ResponseProcessor responseProcessor;
    /**
     * Together with the builder below, held only between postSessions and its reply; the success
     * handler clears both, and Error reuses them for the no-merge retry.
     */
    EnterType currentPostSessionsEnterType;
    PostSessions.PostSessionsEntityBuilder currentPostSessionsEntityBuilder;

    public enum SessionState {
        NONE,
        SIGN_UP,
        CREATE_SESSION,
        DELETE_SESSION,
        DEVICE_REGISTER
    }

    /**
     * Registering the processor on the shared controller routes the replies of all auth calls to
     * this instance.
     */
    RaveSessionManager(RaveSessionMediator mediator) {
        mMediator = mediator;
        mDeviceId = OpenUDIDGenerator.getOpenUDID(mMediator.getContext());
        responseProcessor = new ResponseProcessor();
        mMediator.getApiController(AuthApiController.class).setResultProcessor(responseProcessor);
    }

    public void deleteSession() {
        mState = SessionState.DELETE_SESSION;
        mMediator.getApiController(AuthApiController.class).deleteSessions();
        // The local SID and secret key are cleared right after the delete call is issued, without
        // waiting for its reply.
        clearPreviousSessionData();
    }


    /**
     * Active just means the controller currently holds a non-null SID; the server is not asked.
     */
    public boolean isSessionActive() {
        String SID = mMediator.getApiController(AuthApiController.class).getSID();
        return null != SID;
    }

    /**
     * Counts local User rows whose Email equals socialId; true only when the count is zero.
     */
    public boolean checkIsNeedRegister(String socialId) {
        UserDao userDao = mMediator.getDaoSession().getUserDao();
        return userDao.queryBuilder().where(UserDao.Properties.Email.eq(socialId)).buildCount().count() == 0;
    }


    public void createSession(EnterType type) {
        // Enter-type overloads use the configured application ID as the app UUID.
        createSession(type, null, null, RaveSettings.get(RaveSettings.General.ApplicationID));
    }

    public void createSession(EnterType enterType, String username) {
        createSession(enterType, username, null, RaveSettings.get(RaveSettings.General.ApplicationID));
    }

    public void createSession(String username) {
        // With a null enter type the main overload puts the username on the builder.
        createSession(null, username, null, RaveSettings.get(RaveSettings.General.ApplicationID));
    }

    /**
     * No user UUID is passed to appendMergeUser, so a cached Rave ID that qualifies is never
     * skipped as the same user.
     */
    public void createSessionForThirdPartyService(String source, Object entity, String appUuid) {
        RaveLog.d(TAG, "createSessionForThirdPartyService " + source + " " + appUuid);
        PostSessions.PostSessionsEntityBuilder postSessionsBuilder = new PostSessions.PostSessionsEntityBuilder();
        postSessionsBuilder.setAppUUID(appUuid).setDeviceIdentifier(mDeviceId);
        postSessionsBuilder.setSource(source).setThirdPartyEntity(source, entity);

        appendMergeUser(postSessionsBuilder, null);
        currentPostSessionsEntityBuilder = postSessionsBuilder;
        // Saved so Error can resend this request without a merge UUID.
        currentPostSessionsEnterType = EnterType.THIRD_PARTY;

        mState = SessionState.CREATE_SESSION;
        // create session
        mMediator.getApiController(AuthApiController.class).postSessions(EnterType.THIRD_PARTY, postSessionsBuilder);

    }

    /**
     * Same as the username overload, but with a caller-supplied app UUID.
     */
    public void createSession(String username, String appUuid) {
        createSession(null, username, null, appUuid);
    }

    /**
     * With a social enter type only the provider token is put on the builder; username and uuid
     * are added only when enterType is null, where uuid wins. Example: (null, "bob", "abc", app)
     * sends user UUID "abc" and no username.
     */
    public void createSession(EnterType enterType, final String username, String uuid, String appUuid) {
        RaveLog.d(TAG, "createSession " + enterType + " " + username + " " + uuid + " " + appUuid);

        PostSessions.PostSessionsEntityBuilder postSessionsBuilder = new PostSessions.PostSessionsEntityBuilder();
        postSessionsBuilder.setAppUUID(appUuid).setDeviceIdentifier(mDeviceId);
        if (enterType != null) {
            switch (enterType) {
                case FACEBOOK:
                    String facebookToken = MidaLor.authenticationManager.getToken("Facebook");
                    if (facebookToken == null || "".equals(facebookToken)) {
                        // mState has not been updated yet here, so the failure is reported with
                        // the state of the previous operation, code 0, and no request is sent.
                        sendActionFailedMessage(mState, "Facebook token missing", 0);
                        return;
                    }
                    postSessionsBuilder.setFacebookToken(facebookToken);
                    break;
                case GPLUS:
                    String googleToken = MidaLor.authenticationManager.getToken("Google+");
                    if (googleToken == null || "".equals(googleToken)) {
                        sendActionFailedMessage(mState, "Google+ token missing", 0);
                        return;
                    }
                    postSessionsBuilder.setGplusToken(googleToken);
                    break;
                case TWITTER: {
                    String twitterAccessToken = MidaLor.authenticationManager.getToken("Twitter", LoginProvider.TokenType.TOKEN_ACCESS);
                    String twitterSecretToken = MidaLor.authenticationManager.getToken("Twitter", LoginProvider.TokenType.TOKEN_SECRET);
                    if (twitterAccessToken == null || "".equals(twitterAccessToken)) {
                        sendActionFailedMessage(mState, "Twitter access token missing", 0);
                        return;
                    }
                    if (twitterSecretToken == null || "".equals(twitterSecretToken)) {
                        sendActionFailedMessage(mState, "Twitter secret token missing", 0);
                        return;
                    }

                    postSessionsBuilder.setTwitterKey(twitterAccessToken);
                    postSessionsBuilder.setTwitterSecret(twitterSecretToken);
                    break;
                }
                case THIRD_PARTY:
                    break;
                default:
                    // Covers every enter type not listed above; it only validates, and neither
                    // username nor uuid is added to the builder in this branch.
                    if (username == null && uuid == null) {
                        RaveLog.e(TAG, "No social network credentials provided, no username and no uuid! Can not create session.");
                        sendActionFailedMessage(mState, "No social network credentials provided, no username and no uuid! Can not create session.", 0);
                        return;
                    }
                    break;
            }
        } else {
            if (uuid != null) {
                postSessionsBuilder.setUserUUID(uuid);
            } else {
                postSessionsBuilder.setUsername(username);
            }
        }

        // Merge data is added after the credentials, and the builder is saved before sending so a
        // merge error can resend it.
        appendMergeUser(postSessionsBuilder, uuid);
        currentPostSessionsEntityBuilder = postSessionsBuilder;
        currentPostSessionsEnterType = enterType;
        mState = SessionState.CREATE_SESSION;
        // create session
        mMediator.getApiController(AuthApiController.class).postSessions(enterType, postSessionsBuilder);
    }

    /**
     * Adds a merge UUID only when a cached SID exists. A cached merge-user UUID wins; otherwise
     * the cached Rave ID is used if it differs from uuid and the cached user was anonymous or
     * personalized. Example: SID cached, no merge UUID, Rave ID "u1", uuid "u2", isAnon true →
     * merge "u1"; with uuid "u1" nothing is set.
     */
    private void appendMergeUser(PostSessions.PostSessionsEntityBuilder builder, String uuid) {

        String mergeUserUUID = MidaLor.getManager().getLoginManager().getCachedMergeUserUUID();
        String sinceMeUserUuid = MidaLor.getManager().getLoginManager().getCachedRaveID();
        boolean previouslyLoggedOut = MidaLor.getManager().getLoginManager().getCachedSID() != null;

        if (previouslyLoggedOut && mergeUserUUID != null) {
            builder.setMergeUserUUID(mergeUserUUID);
        } else if (previouslyLoggedOut && sinceMeUserUuid != null) {
            // A null uuid never equals the non-null cached ID, so in that case the merge is
            // attempted.
            if (!sinceMeUserUuid.equals(uuid)) { // don't try to merge the same user
                boolean isAnon = MidaLor.getManager().getLoginManager().getCachedIsAnon();
                boolean isPersonalized = MidaLor.getManager().getLoginManager().getCachedIsPersonalized();

                if (isAnon || isPersonalized) {
                    builder.setMergeUserUUID(sinceMeUserUuid);
                }
            }
        }
    }

    /**
     * Passing a null enter type sends username, email and birthdate through the else branch below.
     */
    public void registerNewUser(String name, String username, String email, Date birthDay) {
        registerNewUser(null, name, username, email, birthDay);
    }

    public void registerNewUser(EnterType enterType, String displayName) {
        registerNewUser(enterType, displayName, null, null, null);
    }

    public void registerNewUser(EnterType enterType, String displayName, String username) {
        registerNewUser(enterType, displayName, username, null, null);
    }

    public void registerNewUser(EnterType enterType, String displayName, String username, String email) {
        registerNewUser(enterType, displayName, username, email, null);
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    /**
     * Reported as SIGN_UP when the reply arrives; the device name comes from Build.MODEL.
     */
    public void registerDevice(String deviceId, String username) {
        clearPreviousSessionData();
        PostDevice.PostDeviceEntityBuilder deviceBuilder = new PostDevice.PostDeviceEntityBuilder();

        deviceBuilder.setUsername(username).setDeviceName(Build.MODEL).setDeviceIdentifier(deviceId);

        mState = SessionState.SIGN_UP;

        mMediator.getApiController(AuthApiController.class).postDevice(deviceBuilder);
    }

    /**
     * A random UUID with its four hyphens removed, leaving 32 hex characters.
     */
    public static String createUUID() {
        String uuid = UUID.randomUUID().toString();
        return uuid.replace("-", "");
    }

    /**
     * Make new account on the rave server for current user.
     */
    public void registerNewUser(EnterType enterType, String displayName, String username, String email, Date birthdate) {

        RaveLog.d(TAG, "enter type:" + enterType + " displayName:" + displayName + " userName:" + username +
                " email:" + email + " date:" + birthdate);

        // Drops the old SID and secret key from the controller before the registration request is
        // built.
        clearPreviousSessionData();

        // Each registration gets a fresh random UUID from createUUID.
        PostRegister.PostRegisterEntityBuilder registerBuilder = new PostRegister.PostRegisterEntityBuilder(createUUID(), enterType);

        registerBuilder.setDeviceName(Build.MODEL).setDeviceIdentifier(mDeviceId);
        registerBuilder.setAppUuid(RaveSettings.get(RaveSettings.General.ApplicationID));
        // Display name and username are set for every enter type, social ones included.
        registerBuilder.setUserDislayName(displayName).setUsername(username);

        if (enterType != null) {
            switch (enterType) {
                case FACEBOOK:
                    // Social tokens are put on the builder exactly as returned.
                    registerBuilder.setFacebookToken(MidaLor.authenticationManager.getToken("Facebook"));
                    break;
                case GPLUS:
                    registerBuilder.setGplusToken(MidaLor.authenticationManager.getToken("Google+"));
                    break;
                case TWITTER:
                    String twitterKey = MidaLor.authenticationManager.getToken("Twitter", LoginProvider.TokenType.TOKEN_ACCESS);
                    String twitterSecret = MidaLor.authenticationManager.getToken("Twitter", LoginProvider.TokenType.TOKEN_SECRET);

                    registerBuilder.setTwitterKey(twitterKey);
                    registerBuilder.setTwitterSecret(twitterSecret);
                    break;
                // Also reached for THIRD_PARTY and any other unlisted enter type.
                default: // register with name, email and birthdate
                    // The builder's name is filled from username, not displayName.
                    registerBuilder.setName(username).setEmail(email).setBirthdate(birthdate);
                    break;
            }
        } else {
            registerBuilder.setName(username).setEmail(email).setBirthdate(birthdate);
        }

        mState = SessionState.SIGN_UP;

        mMediator.getApiController(AuthApiController.class).postRegister(enterType, registerBuilder);

    }

    public void registerNewUserUsingThirdPartyService(String source, Object entity) {
        RaveLog.d(TAG, "signUpForThirdPartService spurce:" + source + " entityMap:" + entity);

        clearPreviousSessionData();

        PostRegister.PostRegisterEntityBuilder registerBuilder = new PostRegister.PostRegisterEntityBuilder(createUUID(), EnterType.THIRD_PARTY);
        registerBuilder.setDeviceName(Build.MODEL).setDeviceIdentifier(mDeviceId);
        // The application ID is read by the literal key "RaveApplicationID" here, and the source
        // with its entity is attached for the server.
        registerBuilder.setAppUuid(RaveSettings.get("RaveApplicationID")).setSource(source).setThirdPartyEntity(source, entity);

        mState = SessionState.SIGN_UP;
        mMediator.getApiController(AuthApiController.class).postRegister(EnterType.THIRD_PARTY, registerBuilder);
    }

    /**
     * Make new account on the rave server with the given uuid.
     */
    public void registerNewAnonymousUser(String uuid) {
        clearPreviousSessionData();

        // The caller's uuid identifies the new account, and a null enter type is sent with it.
        PostRegister.PostRegisterEntityBuilder registerBuilder = new PostRegister.PostRegisterEntityBuilder(uuid);
        registerBuilder.setDeviceName(Build.MODEL).setDeviceIdentifier(mDeviceId);
        registerBuilder.setAppUuid(RaveSettings.get("RaveApplicationID"));

        mState = SessionState.SIGN_UP;
        mMediator.getApiController(AuthApiController.class).postRegister(null, registerBuilder);

    }

    /**
     * Only one listener is kept; a new call replaces the old one, and null stops all
     * notifications.
     */
    public void setSessionCallbackListener(SessionsOperationCallback callback) {
        mExternalSessionOperationCallbackListener = callback;
    }

    /**
     * Clears what the controller sends with later requests; the login manager's cached SID is left
     * as is.
     */
    private void clearPreviousSessionData() {
        mMediator.getApiController(AuthApiController.class).setSID(null);
        mMediator.getApiController(AuthApiController.class).setSecretKey(null);
    }


    /**
     * Every handler reports with mState as it is when the reply arrives.
     */
    public class ResponseProcessor implements IAuthApiResponseProcessor {

        @Override
        public void PostRegister(PostRegisterResponseEntity responseEntity) {
            RaveLog.d(TAG, "PostRegister complete:" + responseEntity);
            // The registered user is cached as the ACTIVE user before the listener is told.
            MidaLor.getManager().getMeManager().getCache().saveUser(UserKind.ACTIVE, responseEntity.getData());
            sendActionResult(mState, responseEntity);
        }

        @Override
        public void PostSessions(PostSessionsResponseEntity responseEntity) {
            RaveLog.d(TAG, "PostSession complete:" + responseEntity);
            // Clearing the pending request stops a later error from resending it.
            currentPostSessionsEntityBuilder = null;
            currentPostSessionsEnterType = null;

            mSid = responseEntity.getData().getSID();
            RaveLog.d(TAG, "sid:" + mSid);
            mMediator.getApiController(AuthApiController.class).setSID(mSid);
            // The cached SID is what appendMergeUser checks on the next createSession.
            MidaLor.getManager().getLoginManager().cacheSID(mSid);
            sendActionResult(mState, responseEntity);
        }

        @Override
        public void DeleteSessions(BaseResponseEntity responseEntity) {
            RaveLog.d(TAG, "DeleteSessions:" + responseEntity);
            sendActionResult(mState, responseEntity);
        }

        @Override
        public void PostDevice(PostDeviceResponseEntity responseEntity) {
            RaveLog.d(TAG, "PostDevice complete:" + responseEntity);
            sendActionResult(mState, responseEntity);
        }

        @Override
        public void Error(ErrorEntity errorEntity) {
            RaveLog.d(TAG, "ErrorEntity:" + errorEntity);

            boolean fallbackNecessary = false;

            // 452, 453, 454, 416 and 121 are merge failures and trigger a retry without merging.
            // 401 and every other code go straight to the listener with the server's message and
            // code.
            int errorCode = errorEntity.getError().getCode();
            if (errorCode == 452) {
                fallbackNecessary = true;
                RaveLog.w(TAG, "Error 452 - Attempt to merge a user that was not anonymous");
            } else if (errorCode == 453) {
                fallbackNecessary = true;
                RaveLog.w(TAG, "Error 453 - Attempted to merge a user that did not share a device ID with the user that is being logged in");
            } else if (errorCode == 454) {
                fallbackNecessary = true;
                RaveLog.w(TAG, "Error 454 - Attempted to merge a user that has already been merged ");
            } else if (errorCode == 416) {
                fallbackNecessary = true;
                RaveLog.w(TAG, "Error 416 - Attempted to merge a user that doesn't exist");
            } else if (errorCode == 121) {
                fallbackNecessary = true;
                RaveLog.w(TAG, "Error 121 - Attempted to merge two anonymous accounts");
            } else if (errorCode == 401) {
                fallbackNecessary = false;
                RaveLog.w(TAG, "Error 401 - Attempted to create session for user that does not exist");
            }

            if (fallbackNecessary) {
                // A retry needs a pending createSession request; errors from register, device or
                // delete calls find these null and are reported as failures.
                if (currentPostSessionsEntityBuilder != null && currentPostSessionsEnterType != null) {
                    currentPostSessionsEntityBuilder.setMergeUserUUID(null);
                    mMediator.getApiController(AuthApiController.class).postSessions(currentPostSessionsEnterType, currentPostSessionsEntityBuilder);
                    // The state is set to CREATE_SESSION again so the retry's reply is reported as
                    // a session creation.
                    mState = SessionState.CREATE_SESSION;
                } else {
                    RaveLog.e(TAG, "Need fallback for post session but no request builders available!");
                    sendActionFailedMessage(mState, errorEntity.getError().getMessage(), errorEntity.getError().getCode());
                }
            } else {
                sendActionFailedMessage(mState, errorEntity.getError().getMessage(), errorEntity.getError().getCode());
            }
        }
    }

    /**
     * With no listener the result is only logged and then dropped.
     */
    private void sendActionResult(SessionState currentState, Object data) {
        if (mExternalSessionOperationCallbackListener != null) {
            RaveLog.d(TAG, "Sending action result to " +
                    mExternalSessionOperationCallbackListener.getClass().getName());
            mExternalSessionOperationCallbackListener.actionSuccess(currentState, data);
        } else {
            RaveLog.d(TAG, "No external session operation callback registered to callback to");
        }
    }

    /**
     * With no listener the failure is dropped without a log entry.
     */
    private void sendActionFailedMessage(SessionState currentState, String errorMessage, int errorCode) {
        if (mExternalSessionOperationCallbackListener != null) {
            mExternalSessionOperationCallbackListener.actionFailed(currentState, errorMessage, errorCode);
        }
    }
}
