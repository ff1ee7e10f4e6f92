package co.midalor.sdk;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The host's part: a ResultReceiver as a device has it. A result sent to a receiver made with a
 * Handler is handled on that Handler's thread (the SDK's request results on the main thread, where
 * the SDK made the Handler); Robolectric's own shadow handles it on the sending thread.
 */
@Implements(ResultReceiver.class)
public class DeviceResultReceiverShadow {
	@RealObject
	private ResultReceiver receiver;

	@Implementation
	protected void send(final int resultCode, final Bundle resultData) {
		Runnable deliver = new Runnable() {
			@Override
			public void run() {
				ReflectionHelpers.callInstanceMethod(receiver, "onReceiveResult",
						ClassParameter.from(int.class, resultCode), ClassParameter.from(Bundle.class, resultData));
			}
		};
		// mHandler is the receiver's own Handler, and null when it was made without one.
		Handler handler = ReflectionHelpers.getField(receiver, "mHandler");
		if (handler != null) {
			// Posting means the result arrives only when that Handler's looper is idled, so tests
			// must idle the main looper to see it.
			handler.post(deliver);
		} else {
			// No Handler: the result is handled at once on the sending thread.
			deliver.run();
		}
	}
}
