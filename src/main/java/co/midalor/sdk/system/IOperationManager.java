/*
 * Declares a manager that reports operation results and error messages, each tagged with an int
 * operation type, to a callback set through setOperationCallback.
 */
package co.midalor.sdk.system;

public interface IOperationManager
{
    public static interface IOperationCallback
    {
        void publishResult(int operationType, Object object);

        void error(int operationType, String message);
    }

    void setOperationCallback(IOperationCallback callback);

    void publishOperationResult(int operationType, Object object);

    void publishError(int operationType, String message);

}
