package co.midalor.sdk.system.cal;

import android.content.Context;
import android.os.Environment;

import co.midalor.sdk.RaveSettings;
import co.midalor.sdk.system.RaveCrossAppLoginManager;
import co.midalor.util.logger.RaveLog;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Cross-app login data lives in two external-storage files: a v2.3 file holding only a username
 * written with writeUTF, and a v2.4 properties file in the .midalor directory holding one record
 * stamped with the server URL.
 */
public class CALV24Support {
    private static final String DIRNAME_24 = ".midalor";

    private static final String FILENAME_23_CAL = "co.midalor.sdk.shared_username";
    private static final String FILENAME_24_CAL = "sdk.shared_cal_data";

    private static final String CAL_KEY_24_SERVER = "v2.4_server";
    private static final String CAL_KEY_24_UUID = "v2.4_user_uuid";
    private static final String CAL_KEY_24_USERNAME = "v2.4_username";
    private static final String CAL_KEY_24_IS_ANONYMOUS = "v2.4_is_anonymous";

    private static final String TAG = "CALV24Support";

    private Context context;

    public CALV24Support(Context context) {
        this.context = context;
    }

    /**
     * get the last modified timestamp of existing v23 Cross App Login data
     * @return 0 if file does not exist or cannot be accessed
     */
    private long getv23ModifiedTimestamp() {
        File file = getv23SharedUsername();
        long ts = 0;
        if (file.exists() && file.canRead()) {
            ts = file.lastModified();
        }
        return ts;
    }

    private File getv23SharedUsername() {
        File sharedDir = Environment.getExternalStorageDirectory();
        return new File(sharedDir, FILENAME_23_CAL);
    }

    /**
     * get the last modified timestamp of existing v24 Cross App Login data
     * @return 0 if file does not exist or cannot be accessed
     */
    private long getv24ModifiedTimestamp() {
        // This path is built the same way in clearCALData, readv24CALData and writeCALData, so all
        // four must change together.
        File file = new File(Environment.getExternalStorageDirectory() + "/" + DIRNAME_24 + "/" + FILENAME_24_CAL);
        long ts = 0;
        if (file.exists() && file.canRead()) {
            ts = file.lastModified();
        }
        return ts;
    }

    private String readv23SharedUsername() {
        File file = getv23SharedUsername();
        if (!file.exists() || !file.canRead())
            return null;

        try {
            DataInputStream input = new DataInputStream(new FileInputStream(file));
            // readUTF expects the two-byte length prefix that writeUTF adds in
            // writev23SharedUsername; other content raises an IOException and yields null.
            String username = input.readUTF();
            input.close();
            return username;
        }
        catch (FileNotFoundException e) {
            //file should be readable at this point, since it was checked at the start of this method
            RaveLog.e(TAG, e.getMessage(), e);
        }
        catch (IOException e) {
            RaveLog.e(TAG, e.getMessage(), e);
        }
        return null;
    }

    private void writev23SharedUsername(String sharedUsername) {
        if (sharedUsername == null)
            return;

        File file = getv23SharedUsername();
        // A missing file passes this check and is created by FileOutputStream; an existing
        // read-only file is left untouched.
        if (file.exists() && !file.canWrite())
            return;

        try {
            // open the file for writing
            DataOutputStream output = new DataOutputStream(new FileOutputStream(file));
            output.writeUTF(sharedUsername);
            output.close();
        }
        catch (FileNotFoundException e) {
            //file should be writable at this point, since it was checked at the start of this method
            RaveLog.e(TAG, e.getMessage(), e);
        }
        catch (IOException e) {
            RaveLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Clears Cross app login data
     */
    public void clearCALData() {
        File file = new File(Environment.getExternalStorageDirectory() + "/" + DIRNAME_24 + "/" + FILENAME_24_CAL);
        // The v2.4 file is deleted only when writable, while deleting the v2.3 file is attempted
        // regardless; a failed delete is ignored.
        if (file.exists() && file.canWrite())
            file.delete();

        file = getv23SharedUsername();
        file.delete();
    }

    public void logOut() {
        //Auto Cross App Login does not occur
        if (!RaveSettings.getAsBoolean("RaveAutoCrossAppLogin")) {
            return;
        }

        // The logged-out player is no longer shared: files holding data of this server go
        if (readCALData() != null) {
            // v2.3 data alone, which carries no server, is enough to trigger clearing of both
            // files.
            clearCALData();
        }
    }

    /**
     * Reads data for cross-app login (version 2.4)
     * @return user data for cross-app login
     */
    public RaveCrossAppLoginManager.CALData readCALData() {
        // try reading v2.4 data first
        RaveCrossAppLoginManager.CALData data24 = readv24CALData();

        // try reading v2.3 data next
        String sharedUsername = readv23SharedUsername();
        RaveCrossAppLoginManager.CALData data23 = null;
        if (sharedUsername != null) {
            data23 = new RaveCrossAppLoginManager.CALData();
            data23.username = sharedUsername;
            data23.isAnonymous = false;
            // A v2.3 username is always treated as a named user; its age is the file's
            // modification time.
            data23.lastModified = getv23ModifiedTimestamp();
            data23.server = null; // v23 data did not contain server url.  will assume ok to use
        }

        // no cross-app login data found
        if (data24 == null && data23 == null) {
            return null;
        }
        // only v23 data found so return that
        else if (data24 == null && data23 != null) {
            RaveLog.d(TAG, "Using v23 CAL data");
            return data23;
        }
        // only v24 data found so return that
        else if (data24 != null && data23 == null) {
            RaveLog.d(TAG, "Using v24 CAL data");
            return data24;
        }
        // both v23 and v24 exist so extra smarts needed
        else {
            // user is not anonymous so use v24 data
            if (!data24.isAnonymous) {
                RaveLog.d(TAG, "Using v24 CAL data");
                return data24;
            }

            // user is anonymous so more complicated
            // anonymous users have a v23 data file, but the shared username is null since there is no shared username
            // anonymous users have an actual v24 data file

            // see if v24 data is newer than v23 (plus some epsilon)
            if (RaveCrossAppLoginManager.isNewerWithEpsilon(data24.lastModified, data23.lastModified)) {
                RaveLog.d(TAG, "Using v24 CAL data");
                return data24;
            }
            // v23 data is close enough to v24 data so just use v23 data
            else {
                RaveLog.d(TAG, "Using v23 CAL data");
                return data23;
            }
        }
    }

    /**
     * Reads Cross App Login V2.4 data
     * @return Cross App Login V2.4 data
     */
    public RaveCrossAppLoginManager.CALData readv24CALData() {
        File file = new File(Environment.getExternalStorageDirectory() + "/" + DIRNAME_24 + "/" + FILENAME_24_CAL);
        if (!file.exists() || !file.canRead())
            return null;

        try {
            FileInputStream input = new FileInputStream(file);
            Properties properties = new Properties();
            properties.load(input);
            input.close();

            RaveCrossAppLoginManager.CALData data = new RaveCrossAppLoginManager.CALData();
            String server = properties.getProperty(CAL_KEY_24_SERVER);

            // check this is the same server
            if (!RaveSettings.get("RaveServerURL").equalsIgnoreCase(server)) {
                RaveLog.d(TAG, "Server in v24 CAL data does not match our server.  Not using data");
                return null;
            }

            data.server = server;
            // A missing anonymous key reads as false, as does any value other than "true" in any
            // case.
            data.isAnonymous = Boolean.valueOf(properties.getProperty(CAL_KEY_24_IS_ANONYMOUS, "false"));
            data.username = properties.getProperty(CAL_KEY_24_USERNAME);
            data.uuid = properties.getProperty(CAL_KEY_24_UUID);
            // lastModified is the file's modification time, not a stored property.
            data.lastModified = getv24ModifiedTimestamp();

            return data;
        }
        catch (Exception e) {
            RaveLog.e(TAG, "Error reading cross app login data", e);
        }
        return null;
    }

    /**
     * Saves Cross app login data
     */
    public void save(String username, String sysUserUUID, boolean isAnonymous) {
        // Nothing is written when auto cross-app login is off.
        if (!RaveSettings.getAsBoolean("RaveAutoCrossAppLogin")) {
            return;
        }

        RaveCrossAppLoginManager.CALData data = new RaveCrossAppLoginManager.CALData();
        data.username = username;
        data.uuid = sysUserUUID;
        data.isAnonymous = isAnonymous;

        writeCALData(data);
    }

    public void writeCALData(RaveCrossAppLoginManager.CALData data) {
        // This is needed for v2.3 support
        if (!data.isAnonymous)
            writev23SharedUsername(data.username);

        File sharedDir = new File(Environment.getExternalStorageDirectory() + "/" + DIRNAME_24);
        if (!sharedDir.exists()) {
            // If the directory cannot be created the v2.4 write stops, though the v2.3 file may
            // already have been written above.
            if (!sharedDir.mkdirs()) {
                RaveLog.e(TAG, "Unable to create shared data dir " + sharedDir.getPath() + "!");
                return;
            }
        }

        File sharedFile = new File(sharedDir, FILENAME_24_CAL);
        // Writability is checked on the directory, not on the file itself.
        if (!sharedDir.canWrite()) {
            RaveLog.e(TAG, "Unable to write to " + sharedFile.getPath());
            return;
        }

        Properties properties = new Properties();
        // Each write replaces the whole file with a single record for the current server URL.
        properties.put(CAL_KEY_24_SERVER, RaveSettings.get("RaveServerURL"));
        // Null uuid or username keys are omitted, since Properties rejects null values.
        if (data.uuid != null) {
            properties.put(CAL_KEY_24_UUID, data.uuid);
        }

        if (data.username != null) {
            properties.put(CAL_KEY_24_USERNAME, data.username);
        }

        properties.put(CAL_KEY_24_IS_ANONYMOUS, Boolean.toString(data.isAnonymous));

        try {
            FileOutputStream output = new FileOutputStream(sharedFile);
            properties.store(output, "Rave Social 2.10.9-306");
            output.close();
        }
        catch (Exception e) {
            RaveLog.e(TAG, "Error saving cross app login data", e);
        }
    }

}
