/*
 * Runs plain SQLite queries against the table of a greenDAO entity and returns a Cursor instead of
 * mapped entities.
 */
package co.midalor.sdk.system;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;

public class CursorDaoWrapper<T>
{
    private AbstractDao<T, ?> mEntity;

    public CursorDaoWrapper(AbstractDao<T, ?> entity)
    {
        mEntity = entity;
    }

    public Cursor getCursor(String[] columns, String selection, String[] selectionArgs, String groupBy,
                            String having, String orderBy)
    {
        // Each call asks the DAO for its database and passes every argument straight to
        // SQLiteDatabase.query; the caller owns the returned Cursor and must close it.
        final SQLiteDatabase database = mEntity.getDatabase();

        return database.query(mEntity.getTablename(), columns, 
                              selection, selectionArgs,
                              groupBy, having, orderBy);
    }
}
