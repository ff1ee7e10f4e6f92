package co.midalor.sdk.ui;

/**
 * Shows the SDK's progress messages while it works, e.g. "Signing in with Facebook".
 */
public interface RaveProgressDisplay {

	/**
	 * Called when the user cancels the operation in progress.
	 */
	interface CancelHandler {
		void onCancel();
	}

	/**
	 * @param cancelHandler told if the user cancels; may be null
	 */
	void show(CharSequence message, CancelHandler cancelHandler);

	/**
	 * Changes the text of the display that show() opened.
	 */
	void setMessage(CharSequence message);

	void dismiss();
}
