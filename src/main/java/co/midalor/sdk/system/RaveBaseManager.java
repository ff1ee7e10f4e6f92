/*
 * Abstract base for managers that pair a response processor with an API controller held by the
 * session mediator. The constructor looks up the controller by the class a subclass names and
 * installs that subclass's processor on it. Afterwards, results, errors and the operation callback
 * are all forwarded to that same controller.
 */
package co.midalor.sdk.system;

import co.midalor.sdk.MidaLor;
import co.midalor.sdk.system.net.action.v2.pojo.IBaseResponseProcessor;
import co.midalor.sdk.system.net.controllers.AbsApiController;

/**
 * Abstract class for all Managers
 *
 * @param <E> result processor
 * @param <T> api controller
 */
abstract class RaveBaseManager<E extends IBaseResponseProcessor, T extends AbsApiController<E>> implements IOperationManager {

    /** LOG TAG */
    private static final String TAG = RaveBaseManager.class.getSimpleName();
    /** mediator */
    protected RaveSessionMediator mMediator;

    /**
     * Constructor
     * @param mediator mediator
     */
    @SuppressWarnings("unchecked")
    protected RaveBaseManager(RaveSessionMediator mediator) {
        mMediator = mediator;
        // getApiController and getResponseProcessor are overridden methods called from this
        // constructor, so they run before the subclass's own fields are assigned and must not rely
        // on them.
        AbsApiController<E> apiContr = (AbsApiController<E>) mMediator.getApiController(getApiController());
        apiContr.setResultProcessor(getResponseProcessor());
    }

    /**
     * Get Api Controller type
     * @return Api Controller type
     */
    public abstract Class<T> getApiController();

    /**
     *  Get the mediator;
     * @return RaveSessionMediator
     */	
    public RaveSessionMediator getMediator() {
        return mMediator;
    }

    /**
     * Get Result processor
     * @return Result processor
     */
    public abstract E getResponseProcessor();

    @Override
    public void publishOperationResult(int opId, Object object) {
        @SuppressWarnings("unchecked")
        AbsApiController<E> apiContr = (AbsApiController<E>) mMediator.getApiController(getApiController());
        // The controller is fetched from the mediator on each call rather than kept in a field.
        apiContr.publishOperationResult(opId, object);
    }

    @Override
    public void publishError(int code, String message) {
        @SuppressWarnings("unchecked")
        AbsApiController<E> apiContr = (AbsApiController<E>) mMediator.getApiController(getApiController());
        apiContr.publishError(code, message);
        // Error code 205 is passed to the controller like any other code and is then also reported
        // to the login manager through onInvalidSIDError.
        if(code == 205)
        {
            MidaLor.getManager().getLoginManager().onInvalidSIDError();
        }
    }

    @Override
    public void setOperationCallback(IOperationCallback callback) {
        @SuppressWarnings("unchecked")
        AbsApiController<E> apiContr = (AbsApiController<E>) mMediator.getApiController(getApiController());
        apiContr.setOperationCallback(callback);
    }
}
