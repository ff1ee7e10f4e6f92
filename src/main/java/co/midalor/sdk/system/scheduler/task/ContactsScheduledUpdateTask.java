package co.midalor.sdk.system.scheduler.task;

import android.content.Context;
import co.midalor.sdk.MidaLor;
import co.midalor.sdk.system.scheduler.ScheduledTask;
import co.midalor.sdk.util.PhoneBookContactsHelper;

/**
 * Uploads the phone book's addresses every interval while the current user shares the phone book.
 * The scheduler never reschedules a task, so each run sets its own next time.
 */
public class ContactsScheduledUpdateTask extends ScheduledTask {

	/**
	 * @param context unused: the phone book is read through the SDK's own context
	 */
	public ContactsScheduledUpdateTask(int taskId, long executionInterval, Context context) {
		super(taskId, executionInterval);
	}

	@Override
	public void doTask() {
		// Set first, so the next time is in place even when the upload below is skipped or throws.
		// For example, an interval of 3600000 ms sets the next run one hour ahead.
		setExecutionTime(System.currentTimeMillis() + getExecutionInterval());
		String raveId = MidaLor.getManager().getLoginManager().getCachedRaveID();
		// Without a cached id, the task only reschedules itself.
		if (raveId != null && PhoneBookContactsHelper.isPhoneBookConnected(raveId)) {
			PhoneBookContactsHelper.sendPhoneBookContacts();
		}
	}
}
