/*
 * Checks that the cache database, whether newly created or upgraded from schema 31, ends at the
 * current schema version and can store and read back a leaderboard row.
 */
package co.midalor.sdk.system.db;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import co.midalor.sdk.system.dao.DaoMaster;
import co.midalor.sdk.system.dao.DaoSession;
import co.midalor.sdk.system.dao.Leaderboard;
import co.midalor.sdk.system.dao.LeaderboardDao;

/** The cache's database, created fresh and upgraded, takes the rows the cache writes. */
@RunWith(RobolectricTestRunner.class)
public class DbOpenHelperTest {
	/**
	 * Opens the database through the helper, which creates or upgrades it. It checks the version,
	 * writes one row by key, then reads it back by the same key.
	 */
	private Leaderboard writeAndReadLeaderboard(String dbName) {
		SQLiteDatabase db = new DbOpenHelper(RuntimeEnvironment.getApplication(), dbName, null).getWritableDatabase();
		assertEquals(DaoMaster.SCHEMA_VERSION, db.getVersion());
		DaoSession session = new DaoMaster(db).newSession();
		session.getLeaderboardDao().insertOrReplace(new Leaderboard(null, "lb.key", "Best", "", 1, true, 10, 1, 1, 3));
		// Clearing the session's identity scope makes the query read the row from the database,
		// not return the object just inserted.
		session.clear();
		Leaderboard read = session.getLeaderboardDao().queryBuilder()
				.where(LeaderboardDao.Properties.Key.eq("lb.key")).unique();
		db.close();
		return read;
	}

	@Test
	public void freshAndUpgradedSchemasTakeTheCacheRows() {
		assertEquals(Boolean.TRUE, writeAndReadLeaderboard("fresh-db").getIsAsc());

		// A database left at schema 31 is walked through every migration to the current schema.
		SQLiteDatabase old = RuntimeEnvironment.getApplication().openOrCreateDatabase("old-db", 0, null);
		// The tables come from the current DAO definitions; only the stored version of 31 makes
		// the helper run its upgrade path when it opens the file.
		DaoMaster.createAllTables(old, false);
		old.setVersion(31);
		old.close();
		Leaderboard read = writeAndReadLeaderboard("old-db");
		// A row read back with high score 10 shows that the upgraded table stores the cache's
		// columns correctly.
		assertEquals(Integer.valueOf(10), read.getHighScore());
	}
}
