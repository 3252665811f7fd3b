/*
 * Exposes one SQLite table through ContentProvider without looking at the URI. insert writes the
 * values straight into the table and returns the URI with the new row id, and query passes
 * projection, selection, arguments and sort order straight through. update and delete report 0
 * rows and getType returns null.
 */
package selrabex.game.wars;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * The score provider behind content://selrabex.game.wars.ContentProvider/wars, on
 * warsSQLiteOpenHelper's table.
 */
public class warsContentProvider extends ContentProvider {

	private warsSQLiteOpenHelper helper;

	@Override
	public boolean onCreate() {
		// Only constructs the helper; SQLiteOpenHelper opens the database on the first
		// getWritableDatabase or getReadableDatabase call.
		helper = new warsSQLiteOpenHelper(getContext());
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// SQLiteDatabase.insert returns -1 when the row is not written, and that value is appended
		// as it is.
		long id = helper.getWritableDatabase().insert(warsSQLiteOpenHelper.TABLE_NAME, null, values);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		// There is no grouping or having clause; selectionArgs bind the ? placeholders in
		// selection.
		return helper.getReadableDatabase().query(warsSQLiteOpenHelper.TABLE_NAME, projection,
				selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
