/*
 * Keeps cross-app login data for several servers in one shared properties file on external
 * storage, with one numbered entry per server, such as entry.0.v3_server. Readers scan entries
 * from 0 upward and stop at the first missing server key, so entry numbers must stay contiguous.
 * readCALData finds the entry for the configured server URL. writeCALData reuses that entry's
 * number or takes the next free one, then rewrites the whole file. logOut keeps the entry but
 * drops its uuid and username and marks it anonymous.
 */
package co.midalor.sdk.system.cal;

import android.content.Context;
import android.os.Environment;

import co.midalor.sdk.RaveSettings;
import co.midalor.sdk.system.RaveCrossAppLoginManager;
import co.midalor.util.logger.RaveLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

public class CALV30Support {
    private static final String DIRNAME_30 = ".midalor";
    private static final String FILENAME_30_CAL = "sdk.shared_cal_data.v3";

    private static final String CAL_KEY_30_SERVER = "v3_server";
    private static final String CAL_KEY_30_UUID = "v3_user_uuid";
    private static final String CAL_KEY_30_USERNAME = "v3_username";
    private static final String CAL_KEY_30_IS_ANONYMOUS = "v3_is_anonymous";
    private static final String CAL_KEY_30_LAST_MODIFIED = "v3_last_modified";

    /**
     * Each key is this prefix, the entry number and a dot, then a field key; for example, entry
     * 2's server is stored under entry.2.v3_server.
     */
    private static final String CAL_ENTRY_PREFIX = "entry.";

    private static final String TAG = "CALV30Support";

    private Context context;

    public CALV30Support(Context context) {
        this.context = context;
    }

    /**
     * Returns the first entry whose server matches case-insensitively, tagged with its index, or
     * null when the file can't be read or no entry matches.
     */
    private MyCALData getEntryForServer(String server) {
        Properties properties = readRawProperties();
        if (properties == null) {
            return null;
        }

        int entryNum = 0;
        for (;;) {
            String entryPrefix = CAL_ENTRY_PREFIX + entryNum + ".";
            String serverVal = properties.getProperty(entryPrefix + CAL_KEY_30_SERVER);
            // A gap in the numbering ends the scan, so entries after a missing number are never
            // seen.
            if (serverVal == null) {
                // end of property file reached without a match
                break;
            }

            // a match, so return populated data for entry
            if (serverVal.equalsIgnoreCase(server)) {
                MyCALData data = new MyCALData();
                data.server = serverVal;
                data.entryIdx = entryNum;
                data.uuid = properties.getProperty(entryPrefix + CAL_KEY_30_UUID);
                data.username = properties.getProperty(entryPrefix + CAL_KEY_30_USERNAME);
                data.isAnonymous = Boolean.valueOf(properties.getProperty(entryPrefix + CAL_KEY_30_IS_ANONYMOUS, "false"));
                // A missing anonymous flag reads as false and a missing timestamp as 0.
                data.lastModified = Long.valueOf(properties.getProperty(entryPrefix + CAL_KEY_30_LAST_MODIFIED, "0"));
                return data;
            }

            entryNum++;
        }

        return null;
    }

    /**
     * Returns null both when the file is absent or unreadable and when loading fails, so callers
     * can't tell these cases apart.
     */
    private Properties readRawProperties() {
        File file = new File(Environment.getExternalStorageDirectory() + "/" + DIRNAME_30 + "/" + FILENAME_30_CAL);
        if (file.exists() && file.canRead()) {
            try {
                FileInputStream input = new FileInputStream(file);
                Properties properties = new Properties();
                properties.load(input);
                input.close();
                return properties;
            }
            catch (Exception e) {
                RaveLog.e(TAG, "Error reading cross app login data", e);
            }
        }
        return null;
    }

    private void writeRawProperties(File file, Properties properties) {
        try {
            // open the file for writing
            FileOutputStream output = new FileOutputStream(file);

            // store writes out the full property set, so every server's entry is rewritten, not
            // just the one that changed.
            properties.store(output, "Rave Social 2.10.9-306");
            output.close();
        }
        catch (Exception e) {
            RaveLog.e(TAG, "Error saving cross app login data", e);
        }
    }

    /**
     * Clears CAL data
     */
    public void clearCALData() {
        // Deletes the whole file, which removes the entries of every server, not only the
        // configured one.
        File file = new File(Environment.getExternalStorageDirectory() + "/" + DIRNAME_30 + "/" + FILENAME_30_CAL);
        if (file.exists() && file.canWrite()) {
            file.delete();
        }
    }

    public long getLastModifiedTimestamp() {
        MyCALData data = readCALData();
        // Returns 0 when there is no entry for the configured server.
        return data!=null ? data.lastModified : 0;
    }

    public void logOut() {
        //Auto Cross App Login does not occur
        if (!RaveSettings.getAsBoolean("RaveAutoCrossAppLogin")) {
            return;
        }

        // This server's entry keeps its place (entries are numbered) but names no player any more
        MyCALData data = readCALData();
        if (data != null) {
            Properties properties = readRawProperties();
            // Reuses the matched index and keeps the server key; removing that key would cut the
            // contiguous numbering and hide every later entry from the scan.
            String entryPrefix = CAL_ENTRY_PREFIX + data.entryIdx + ".";
            properties.remove(entryPrefix + CAL_KEY_30_UUID);
            properties.remove(entryPrefix + CAL_KEY_30_USERNAME);
            properties.put(entryPrefix + CAL_KEY_30_IS_ANONYMOUS, Boolean.toString(true));
            // Records the logout time in epoch milliseconds as this entry's timestamp.
            properties.put(entryPrefix + CAL_KEY_30_LAST_MODIFIED, Long.toString(System.currentTimeMillis()));
            writeRawProperties(new File(Environment.getExternalStorageDirectory() + "/" + DIRNAME_30 + "/" + FILENAME_30_CAL), properties);
        }
    }

    /**
     * Reads data for cross-app login (version 3.0)
     * @return user data for cross-app login
     */
    public MyCALData readCALData() {
        // Looks up the entry by the configured server URL, compared case-insensitively.
        return getEntryForServer(RaveSettings.get("RaveServerURL"));
    }

    public void writeCALData(RaveCrossAppLoginManager.CALData data) {
        File sharedDir = new File(Environment.getExternalStorageDirectory() + "/" + DIRNAME_30);
        if (!sharedDir.exists()) {
            if (!sharedDir.mkdirs()) {
                RaveLog.e(TAG, "Unable to create shared data dir " + sharedDir.getPath() + "!");
                return;
            }
        }

        File file = new File(sharedDir, FILENAME_30_CAL);
        // Writability is checked on the directory, since the file may not exist yet.
        if (!sharedDir.canWrite()) {
            RaveLog.e(TAG, "Unable to write to " + file.getPath());
            return;
        }

        String server = RaveSettings.get("RaveServerURL");

        // try content of existing file
        Properties properties = readRawProperties();
        int entryNum;
        // A missing or unreadable file is treated as empty, so the write replaces it with a single
        // entry 0.
        if (properties == null) {
            // no readable existing file, so start with empty properties
            properties = new Properties();
            entryNum = 0;
        }
        else {
            MyCALData dataForServer = getEntryForServer(server);
            // With no match, the loop counts the existing server keys from 0; for example, if
            // entries 0 and 1 exist, entryNum becomes 2.
            if (dataForServer == null) {
                // file exists, but there is no entry for the server so find the next available entry number
                for (entryNum=0; properties.getProperty(CAL_ENTRY_PREFIX + entryNum + "." + CAL_KEY_30_SERVER) != null; entryNum++);
            }
            else {
                // file exists, and entry for the server turned up, so use that entry number
                entryNum = dataForServer.entryIdx;
            }
        }

        String entryPrefix = CAL_ENTRY_PREFIX + entryNum + ".";
        properties.put(entryPrefix + CAL_KEY_30_SERVER, server);
        // A null uuid or username is skipped rather than stored, so when an entry is reused its
        // earlier value under that key stays.
        if (data.uuid != null) {
            properties.put(entryPrefix + CAL_KEY_30_UUID, data.uuid);
        }

        if (data.username != null) {
            properties.put(entryPrefix + CAL_KEY_30_USERNAME, data.username);
        }

        properties.put(entryPrefix + CAL_KEY_30_IS_ANONYMOUS, Boolean.toString(data.isAnonymous));
        // The timestamp is taken from the clock at write time and stored inside the entry, so each
        // server keeps its own timestamp.
        properties.put(entryPrefix + CAL_KEY_30_LAST_MODIFIED, Long.toString(System.currentTimeMillis()));

        writeRawProperties(file, properties);
    }

    /**
     * Adds the entry index so that logOut can rewrite the same numbered keys.
     */
    public static class MyCALData extends RaveCrossAppLoginManager.CALData {
        public int entryIdx;
    }

}
