/*
 * Upgrades the app's local database schema step by step when the stored version is older than the
 * current one. onUpgrade tests the old version against each target from 31 to 36 in ascending
 * order, and after each step raises its local copy so the next test chains. Most steps drop and
 * recreate tables through the DAO classes, which discards their rows. One step only adds a column.
 * That column step is skipped when the leaderboard table was already rebuilt earlier in the same
 * upgrade.
 */
package co.midalor.sdk.system.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import co.midalor.sdk.system.dao.DaoMaster;
import co.midalor.sdk.system.dao.GiftDao;
import co.midalor.sdk.system.dao.GiftRequestDao;
import co.midalor.sdk.system.dao.LeaderboardDao;
import co.midalor.sdk.system.dao.LeaderboardViewDao;
import co.midalor.sdk.system.dao.ScoreDao;
import co.midalor.sdk.system.dao.UserApplicationDao;
import co.midalor.sdk.system.dao.UserDao;
import co.midalor.util.logger.RaveLog;

public class DbOpenHelper extends DaoMaster.OpenHelper {
	private static final String OLD_DB_NAME = "gorilla-graph-db";
	private static final int OLD_DB_VERSION = 27;

	private static final String TAG = "DbOpenHelper";
	private Context context;

	public DbOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
		super(context, name, factory);
		this.context = context;
	}

	/**
	 * Creates only the user-application table; the true flag makes the create conditional on the
	 * table not existing, so running it twice does not fail.
	 */
	private void migrateTo31(SQLiteDatabase db, int oldVersion) {
		RaveLog.d(TAG, "Upgrading to Schema 31");
		UserApplicationDao.createTable(db, true);
	}

	/**
	 * Drops the score, leaderboard-view and leaderboard tables, then recreates them in reverse
	 * order; every row they held is lost.
	 */
	private void migrateTo32(SQLiteDatabase db, int oldVersion) {
		RaveLog.d(TAG, "Upgrading to Schema 32");
		ScoreDao.dropTable(db, true);
		LeaderboardViewDao.dropTable(db, true);
		LeaderboardDao.dropTable(db, true);

		LeaderboardDao.createTable(db, true);
		LeaderboardViewDao.createTable(db, true);
		ScoreDao.createTable(db, true);
	}

	private void migrateTo33(SQLiteDatabase db, int oldVersion) {
		RaveLog.d(TAG, "Upgrading to Schema 33");
		GiftDao.dropTable(db, true);
		GiftRequestDao.dropTable(db, true);

		GiftRequestDao.createTable(db, true);
		GiftDao.createTable(db, true);
	}

	private void migrateTo34(SQLiteDatabase db, int oldVersion) {
		RaveLog.d(TAG, "Upgrading to Schema 34");
		// SQLite accepts a NOT NULL column added by ALTER only if it has a non-null default, so
		// existing rows get 0 here.
		db.execSQL("ALTER TABLE LEADERBOARD ADD " + LeaderboardDao.Properties.IsAsc.columnName
				+ " INTEGER NOT NULL DEFAULT 0");
	}

	/**
	 * Rebuilds the user table empty; migrateTo36 repeats the same drop and create for the next
	 * version.
	 */
	private void migrateTo35(SQLiteDatabase db, int oldVersion) {
		RaveLog.d(TAG, "Upgrading to Schema 35");
		UserDao.dropTable(db, true);
		UserDao.createTable(db, true);
	}
	
	private void migrateTo36(SQLiteDatabase db, int oldVersion) {
		RaveLog.d(TAG, "Upgrading to Schema 36");
		UserDao.dropTable(db, true);
		UserDao.createTable(db, true);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		super.onCreate(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		RaveLog.d(TAG, "Upgrading from Schema " + String.valueOf(oldVersion) + " to " + String.valueOf(newVersion));

		// Apply each migration step in order, starting from the current schema version.
		if (oldVersion < 31) {
			migrateTo31(db, oldVersion);
			oldVersion = 31;
		}

		// migrateTo32 recreates LEADERBOARD in its current shape, IS_ASC included, so migrateTo34 must not add it again.
		boolean leaderboardRecreated = oldVersion < 32;
		if (oldVersion < 32) {
			migrateTo32(db, oldVersion);
			oldVersion = 32;
		}

		if (oldVersion < 33) {
			migrateTo33(db, oldVersion);
			oldVersion = 33;
		}
		
		if(oldVersion < 34) {
			// Example: from version 30, leaderboardRecreated is true, so the ALTER is skipped,
			// because running it would fail on the already-present column; from version 33 it is
			// false and the ALTER runs.
			if (!leaderboardRecreated)
				migrateTo34(db, oldVersion);
			oldVersion = 34;
		}

		if (oldVersion < 35) {
			migrateTo35(db, oldVersion);
			oldVersion = 35;
		}

		// No version bump follows this last step; newVersion is only logged, so every upgrade ends
		// at this schema.
		if (oldVersion < 36) {
			migrateTo36(db, oldVersion);
		}
	}
}
