package co.midalor.sdk.system.net.action.v2.pojo;

/*
*
* Defines processor for responses
*
* */
public interface IBaseResponseProcessor {

    /**
     * Receives a parsed error response; implementations decide how to report it.
     */
    void Error( ErrorEntity errorEntity );

}
