package co.midalor.sdk.system;

import android.Manifest;
import android.content.Context;

import co.midalor.sdk.RaveSettings;
import co.midalor.sdk.RaveSettings.General;
import co.midalor.sdk.core.RaveUser;
import co.midalor.sdk.system.cal.CALV24Support;
import co.midalor.sdk.system.cal.CALV30Support;
import co.midalor.util.logger.RaveLog;

/**
 * Keeps cross-app login data in two stores, a v24 one and a v30 one. Every write and clear goes to
 * both, and reads reconcile the two.
 */
public class RaveCrossAppLoginManager {
	private static final String TAG = RaveCrossAppLoginManager.class.getSimpleName();
	
	private Context context;
	private CALV30Support v30support;
	private CALV24Support v24support;
	
	public RaveCrossAppLoginManager(Context context) {
		this.context = context;
		this.v24support = new CALV24Support(context);
		this.v30support = new CALV30Support(context);		
	}
	
	public static class CALData {
		public String username;
		public String uuid;
		public boolean isAnonymous;
		public String server;
		public long lastModified;
	}
	
	public static class CALResult extends CALData {
		public boolean needsNewSID;
	}

	/**
	 * Leaves server and lastModified unset. Writes both formats so that an app reading only one of
	 * them still sees the same user.
	 */
	private void actuallySave(String username, String uuid, boolean isAnonymous) {
		CALData data = new CALData();
		data.username = username;
		data.uuid = uuid;
		data.isAnonymous = isAnonymous;
		
		v24support.writeCALData(data);
		v30support.writeCALData(data);
	}
	
	/**
	 * Copies the stored identity into a result and sets needsNewSID when the stored user should
	 * replace the current session. The cases are tested in order and the first match wins.
	 */
	private CALResult toResult(String currentUsername, String currentUuid, 
			RaveUser.RaveUserState state, CALData data) {
		CALResult result = new CALResult();
		result.username = data.username;
		result.uuid = data.uuid;
		result.isAnonymous = data.isAnonymous;
		
		/*
		 * #1: If we don't currently have an uuid and the cal has an uuid, use the new SID from CAL data.
		 * #2: If we are not currently AUTHENTICATED and the cal isAnonymous is false, then use the new
		 *     SID from the CAL data.
		 * #3: If we don't currently have a username and the cal has a username, use the new SID
		 *     from the CAL data.
		 */
		if (currentUuid == null && data.uuid != null) {
			// #1
			RaveLog.d(TAG, "Cross app login enabled - shared uuid is " + data.uuid);
			result.needsNewSID = true;
		} else if (state != RaveUser.RaveUserState.AUTHENTICATED 
				&& data.isAnonymous == false) {
			// #2
			RaveLog.d(TAG, "Cross app login enabled - shared username is " + data.username);
			result.needsNewSID = true;
		} else if (currentUsername == null && data.username != null) {
			// #3
			RaveLog.d(TAG, "Cross app login enabled - shared username is " + data.username);
			result.needsNewSID = true;
		} else {
			// #4.  uuid is null and username in cal data is not equal to username
			// All other checks have failed, if the username in the cal data is different than currentUsername
			// then create new sid with the username in the cal data
			if (data.uuid == null && data.username != null && currentUsername != null && 
					!data.username.equals(currentUsername)) {
				RaveLog.d(TAG, "Cross app login enabled - shared username is " + data.username);
				result.needsNewSID = true;
				result.username = data.username;
			} else {
				// Same user or nothing usable in the stored data, so the current session is kept.
				result.needsNewSID = false;
			}
		}
		
		return result;
	}
	
	public void clearCALData() {
		v24support.clearCALData();
		v30support.clearCALData();
	}
	
	/**
	 * Does nothing when AutoCrossAppLogin is off, so shared data from other apps is left alone.
	 */
	public void logOut() {
		if (RaveSettings.getAsBoolean(General.AutoCrossAppLogin)) {
			v24support.logOut();
			v30support.logOut();
		}
	}
	
	/**
	 * Silently skips the write when the setting is off or the permission check fails. The caller
	 * gets no signal either way.
	 */
	public void save(String username, String uuid, boolean isAnonymous) {
		if (RaveSettings.getAsBoolean(General.AutoCrossAppLogin)) {
			if (RavePermissionManager.checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				actuallySave(username, uuid, isAnonymous);
			}
		}
	}
		
	/**
	 * Returns an empty result with needsNewSID false when the setting is off, the permission check
	 * fails, or neither store has data.
	 */
	public CALResult update(String currentUsername, String currentUuid, 
			RaveUser.RaveUserState state) {
		CALResult result = new CALResult();
		
		if (RaveSettings.getAsBoolean(General.AutoCrossAppLogin)) {
			CALData v24Data = null;
			CALData v30Data = null;			
			
			if (RavePermissionManager.checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {				
				v24Data = v24support.readCALData();
				v30Data = v30support.readCALData();
			}
						
			if (v30Data != null && v24Data == null) {
				// Only the v30 cal data is present. Use it.
				RaveLog.d(TAG, "Using v30 CAL data");
				result = toResult(currentUsername, currentUuid, state, v30Data);				
			} else if (v24Data != null && v30Data == null) {
				// Only the v24 cal data is present. Use it.
				RaveLog.d(TAG, "Using v23/v24 CAL data");
				result = toResult(currentUsername, currentUuid, state, v24Data);  
			} else if (v30Data != null && v24Data != null) {
				// This condition reduces to v30Data.isAnonymous alone. The timestamp comparison
				// only happens when the v30 data is anonymous. A non-anonymous v30 record always
				// wins.
				if (v30Data.isAnonymous && (!v30Data.isAnonymous || !v24Data.isAnonymous)) {
					// Both cal data are present, the v30 cal data is anon and the v24 is not.
					if (isNewerWithEpsilon(v30Data.lastModified, v24Data.lastModified)) {
						// The v30 cal data has been modified recently (with 2 second epsilon). 
						RaveLog.d(TAG, "Using v30 CAL data");
						result = toResult(currentUsername, currentUuid, state, v30Data);
					} else {
						// The v30 cal data must be older than the v24.  Use v24
						RaveLog.d(TAG, "Using v23/v24 CAL data");
						result = toResult(currentUsername, currentUuid, state, v24Data);
					}
				} else {
					// Otherwise use the v30 cal data.
					RaveLog.d(TAG, "Using v30 CAL data");
					result = toResult(currentUsername, currentUuid, state, v30Data);
				}
			}
		}
		
		return result;
	}
	/**
	 * True when lastModOld is no more than 2000 ms older than lastModNew. For example, old=10000
	 * and new=11500 gives true, while old=10000 and new=12500 gives false. Callers pass the v30
	 * time first, so v30 wins near-ties.
	 */
	public static boolean isNewerWithEpsilon(long lastModOld, long lastModNew) {
		return (lastModNew - 2000 <= lastModOld);
	}
}
