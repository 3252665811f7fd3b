/*
 * Opens the wars.db SQLite file at schema version 1 and, on first creation, makes the userscore
 * table with an autoincrement _id plus nation, phone info, date, right and wrong counts, score and
 * user name columns; onUpgrade leaves the table as it is.
 */
package selrabex.game.wars;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class warsSQLiteOpenHelper extends SQLiteOpenHelper {

	public static final int DATABASE_VERSION = 1;
	public static final String DATABASE_FILE = "wars.db";
	public static final String TABLE_NAME = "userscore";
	
	public warsSQLiteOpenHelper(Context context) {
		super(context, DATABASE_FILE, null, DATABASE_VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
	
		String sql = "create table "+TABLE_NAME+" (_id integer primary key autoincrement, "
				+ "nation varchar, phoneinfo varchar, regdate varchar, "
		+"rightCount integer, wrongCount integer, score integer, userName varchar);";
		db.execSQL(sql);
	}
		

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			
	}

}
