/*
 * Wraps one SQLite database of four tables: finished games (class, race, dungeon, survival flag,
 * completion flag, score), achievements, unlocks and seen items, the last three keyed by a name
 * with an integer flag. Callers construct it and call open(), then use the create, update, count
 * and fetch methods. The tables are created by DatabaseHelper.onCreate when the file does not yet
 * exist. Every method that calls into mDbHelper holds databaseDataLock, so exporting or replacing
 * the whole file cannot interleave with query calls on the same instance. Fetch methods return
 * open cursors that the caller must close; the count methods close their own.
 */
package com.sollafen.dungeonascendance;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.format.DateFormat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HighScoreDatabase {
	private static final String TAG = "NotesDbAdapter";

	/**
	 * Android cursor adapters expect a row key column named _id.
	 */
	public static final String KEY_ROWID = "_id";
	public static final String KEY_DATETIME = "datetime";
	public static final String KEY_PLAYER_CLASS = "class";
	public static final String KEY_PLAYER_RACE = "race";
	public static final String KEY_DUNGEON_NAME = "dungeon";
	/**
	 * Survived and completed are stored as integers, and the fetch filters treat only the value 1
	 * as true.
	 */
	public static final String KEY_SURVIVED = "survive";
	public static final String KEY_COMPLETED = "complete";
	public static final String KEY_SCORE = "score";
	public static final String KEY_ACHIEVEMENT_NAME = "achievementName";
	public static final String KEY_ACHIEVED = "achieved";
	public static final String KEY_UNLOCK_NAME = "unlockName";
	public static final String KEY_UNLOCKED = "unlocked";
	public static final String KEY_SEEN_ITEM_NAME = "seenName";
	public static final String KEY_SEEN = "seen";

	private static final String TABLE_GAMES = "gameRecord";
	private static final String TABLE_ACHIEVEMENTS = "achievementRecord";
	private static final String TABLE_UNLOCKS = "unlockRecord";
	private static final String TABLE_SEEN = "seenRecord";

	/**
	 * Every game column is NOT NULL, so inserting a null string fails and SQLiteDatabase.insert
	 * returns -1.
	 */
	private static final String TABLE_CREATE_GAMES = "create table "
			+ TABLE_GAMES + " (" + KEY_ROWID
			+ " integer primary key autoincrement, " + KEY_DATETIME
			+ " text not null, " + KEY_PLAYER_CLASS + " text not null, "
			+ KEY_PLAYER_RACE + " text not null, " + KEY_DUNGEON_NAME
			+ " text not null, " + KEY_SURVIVED + " integer not null, "
			+ KEY_COMPLETED + " integer not null, " + KEY_SCORE
			+ " integer not null);";
	private static final String TABLE_CREATE_ACHIEVEMENTS = "create table "
			+ TABLE_ACHIEVEMENTS + " (" + KEY_ROWID
			+ " integer primary key autoincrement, " + KEY_DATETIME
			+ " text not null, " + KEY_ACHIEVEMENT_NAME + " text not null, "
			+ KEY_ACHIEVED + " int not null);";
	private static final String TABLE_CREATE_UNLOCKS = "create table "
			+ TABLE_UNLOCKS + " (" + KEY_ROWID
			+ " integer primary key autoincrement, " + KEY_DATETIME
			+ " text not null, " + KEY_UNLOCK_NAME + " text not null, "
			+ KEY_UNLOCKED + " int not null);";
	/**
	 * Unlike the other three tables, the seen table has no datetime column.
	 */
	private static final String TABLE_CREATE_SEEN = "create table " + TABLE_SEEN
			+ " (" + KEY_ROWID + " integer primary key autoincrement, "
			+ KEY_SEEN_ITEM_NAME + " text not null, " + KEY_SEEN
			+ " int not null);";

	/**
	 * Null until open() runs. Each data method calls through it, so open() must come first.
	 */
	private DatabaseHelper mDbHelper;

	public static final String DEFAULT_DATABASE_NAME = "dungeonClearerDatabase";
	/**
	 * This is handed to SQLiteOpenHelper; a higher number makes the helper call onUpgrade on an
	 * existing file.
	 */
	public static final int DEFAULT_DATABASE_VERSION = 1;
	private final String databaseName;
	private final int databaseVersion;

	/**
	 * A zero-length array used only as a monitor. Java monitors are reentrant, so a method holding
	 * it can call close(), open() or another locked method of this class without deadlocking.
	 */
	final Object[] databaseDataLock = new Object[0];

	/**
	 * Highest score first.
	 */
	public static final String SORT_STR = KEY_SCORE + " DESC";
	public static final String SORT_ACHIEVEMENTS = KEY_ACHIEVEMENT_NAME + " ASC";

	/**
	 * Zero-padded pattern for android.text.format.DateFormat, so stored timestamps sort in time
	 * order as plain text; HH gives a 24-hour clock.
	 */
	public static final String DATABASE_DATETIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	private final Context mCtx;

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context, String dbName, int version) {
			super(context, dbName, null, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// All four tables are created in this one callback, so a new file always has the full
			// schema.
			db.execSQL(TABLE_CREATE_GAMES);
			db.execSQL(TABLE_CREATE_ACHIEVEMENTS);
			db.execSQL(TABLE_CREATE_UNLOCKS);
			db.execSQL(TABLE_CREATE_SEEN);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}
	}

	/**
	 * Uses the default file name and version; the other constructor points at a different file.
	 */
	public HighScoreDatabase(Context ctx) {
		this.mCtx = ctx;
		this.databaseName = DEFAULT_DATABASE_NAME;
		this.databaseVersion = DEFAULT_DATABASE_VERSION;
	}

	public HighScoreDatabase(Context ctx, String databaseName, int databaseVersion) {
		this.mCtx = ctx;
		this.databaseName = databaseName;
		this.databaseVersion = databaseVersion;
	}

	/**
	 * Only builds the helper; SQLiteOpenHelper opens or creates the file on the first
	 * getWritableDatabase call. It replaces mDbHelper without closing the old helper, and the
	 * callers inside this class call close() before calling it again.
	 */
	public HighScoreDatabase open() throws SQLException {
		mDbHelper = new DatabaseHelper(mCtx, databaseName, databaseVersion);

		return this;
	}

	/**
	 * Calling this before open() throws NullPointerException, because mDbHelper is still null.
	 */
	public void close() {
		synchronized (databaseDataLock) {
			mDbHelper.close();
		}
	}

	/**
	 * Overwrites the database file with the given bytes while the lock keeps the other methods of
	 * this instance out. It closes the helper, writes to dataDir/databases/<name> and builds a new
	 * helper. If the write fails, it logs the error and still reopens on whatever file is then on
	 * disk.
	 */
	public void closeAndReplaceDatabase(byte[] new_database_byte_array) {

		synchronized (databaseDataLock) {
			// An empty array is rejected before close(), so the current database stays open and
			// unchanged.
			if (new_database_byte_array.length == 0) {
				Logger.Log().LogEntry(
						TAG,
						"Attempted to write a 0 length new database - aborting",
						LogLevel.High);
				return;
			}

			// Closing first means the helper does not hold the old file open while it is
			// overwritten.
			close();

			// The path uses the name that was passed to the constructor.
			String path = (mCtx.getApplicationInfo().dataDir)
					+ "/databases/" + databaseName;

			try {
				IOUtils.writeFile(path, new_database_byte_array);
			} catch (IOException e) {
				Logger.Log()
						.LogEntry(TAG,
								"Failed to write new database file from bytes",
								LogLevel.High);
			}

			// The new helper reads the replaced file on its next getWritableDatabase call.
			open();
		}
	}

	/**
	 * Closes the helper, reads the whole file into memory, then builds a new helper. An
	 * IOException from readFile propagates before open() runs, which leaves the closed helper in
	 * place.
	 */
	public byte[] getDatabaseAsByteStream() throws IOException {
		synchronized (databaseDataLock) {
			close();

			String path = (mCtx.getApplicationInfo().dataDir)
					+ "/databases/" + databaseName;
			byte[] file_data = IOUtils.readFile(path);

			open();

			return file_data;
		}
	}

	/**
	 * Inserts one game row and returns its row id, or -1 if the insert fails. The parameters list
	 * race before class, but each value goes to its own column by key.
	 */
	public long createGameRecord(String datetime_valueString,
			String race_valueString, String class_valueString,
			String dungeon_valueString, int player_did_survive,
			int player_exited_dungeon, int score) {

		synchronized (databaseDataLock) {
			ContentValues initialValues = new ContentValues();
			initialValues.put(KEY_DATETIME, datetime_valueString);
			initialValues.put(KEY_PLAYER_CLASS, class_valueString);
			initialValues.put(KEY_PLAYER_RACE, race_valueString);
			initialValues.put(KEY_DUNGEON_NAME, dungeon_valueString);
			initialValues.put(KEY_SURVIVED, player_did_survive);
			initialValues.put(KEY_COMPLETED, player_exited_dungeon);
			initialValues.put(KEY_SCORE, score);

			return mDbHelper.getWritableDatabase().insert(TABLE_GAMES, null,
					initialValues);
		}
	}

	/**
	 * Stamps the row with the current local time in DATABASE_DATETIME_FORMAT.
	 */
	public long createGameRecordNow(String race_valueString,
			String class_valueString, String dungeon_valueString,
			int player_did_survive, int player_exited_dungeon, int score) {
		return createGameRecord(DateFormat.format(
				DATABASE_DATETIME_FORMAT, new Date()).toString(),
				race_valueString, class_valueString, dungeon_valueString,
				player_did_survive, player_exited_dungeon, score);
	}

	/**
	 * Inserts unconditionally, so two calls with one name leave two rows;
	 * createAchievementRecordIfNotExists checks for an existing row first.
	 */
	public long createAchievementRecord(String datetime_valueString,
			String achievementName, int achieved) {
		synchronized (databaseDataLock) {
			ContentValues initialValues = new ContentValues();
			initialValues.put(KEY_DATETIME, datetime_valueString);
			initialValues.put(KEY_ACHIEVEMENT_NAME, achievementName);
			initialValues.put(KEY_ACHIEVED, achieved);

			return mDbHelper.getWritableDatabase().insert(TABLE_ACHIEVEMENTS,
					null, initialValues);
		}
	}

	/**
	 * The check and the insert run under one hold of the lock, so two callers on this instance
	 * cannot both insert the same name. It returns -1 when a row already exists, which callers
	 * cannot tell apart from the -1 of a failed insert.
	 */
	public long createAchievementRecordIfNotExists(String datetime_valueString,
			String achievementName, int achieved) {

		synchronized (databaseDataLock) {

			Cursor cursor = fetchAchievementRecord(achievementName);
			// moveToFirst is false on an empty cursor, so exists means at least one row has this
			// name.
			boolean exists = (cursor.moveToFirst());
			cursor.close();

			if (exists) {
				return -1;
			}

			return createAchievementRecord(datetime_valueString,
					achievementName, achieved);
		}
	}

	/**
	 * Unlike updateAchievementRecordNow, this always adds a new row.
	 */
	public long createAchievementRecordNow(String achievementName, int achieved) {
		return createAchievementRecord(DateFormat.format(
				DATABASE_DATETIME_FORMAT, new Date()).toString(),
				achievementName, achieved);
	}

	/**
	 * Rewrites every row with a matching name, setting the achieved flag and refreshing the
	 * timestamp. It returns the number of rows changed, which is 0 when the name has no row;
	 * nothing is inserted in that case.
	 */
	public long updateAchievementRecordNow(String achievement_name,
			int achievement_status_achieved) {
		synchronized (databaseDataLock) {
			String datetime_valueString = DateFormat
					.format(DATABASE_DATETIME_FORMAT, new Date())
					.toString();
			String achievementName = achievement_name;
			int achieved = achievement_status_achieved;

			// The name is passed as a bound argument, so any quotes in it are matched as text and
			// are not parsed as SQL.
			String where_argument = KEY_ACHIEVEMENT_NAME + "=?";

			ContentValues contentValues = new ContentValues();
			contentValues.put(KEY_DATETIME, datetime_valueString);
			contentValues.put(KEY_ACHIEVEMENT_NAME, achievementName);
			contentValues.put(KEY_ACHIEVED, achieved);

			return mDbHelper.getWritableDatabase().update(TABLE_ACHIEVEMENTS,
					contentValues, where_argument,
					new String[] { String.valueOf(achievement_name) });
		}
	}

	/**
	 * These three calls must pair up: beginTransaction, the writes, setTransactionSuccessful, then
	 * endTransaction. endTransaction without the success call rolls the writes back. The lock is
	 * held only for each call, not across the whole transaction.
	 */
	public void beginTransaction(){
		synchronized(databaseDataLock)
		{
			mDbHelper.getWritableDatabase().beginTransaction();
		}
	}
	
	public void setTransactionSuccessful(){
		synchronized(databaseDataLock)
		{
			mDbHelper.getWritableDatabase().setTransactionSuccessful();
		}
	}
	
	public void endTransaction(){
		synchronized(databaseDataLock)
		{
			mDbHelper.getWritableDatabase().endTransaction();
		}
	}
	
	/**
	 * Same check-then-insert pattern as the achievement version, applied to unlock names, with -1
	 * when the name exists.
	 */
	public long createUnlockRecordIfNotExists(String datetime_valueString,
			String unlockName, int unlocked) {

		synchronized (databaseDataLock) {

			Cursor cursor = fetchUnlockRecord(unlockName);
			boolean exists = (cursor.moveToFirst());
			cursor.close();

			if (exists) {
				return -1;
			}

			return createUnlockRecord(datetime_valueString, unlockName, unlocked);
		}
	}

	public long createUnlockRecord(String datetime_valueString,
			String unlockName, int unlocked) {
		synchronized (databaseDataLock) {
			ContentValues initialValues = new ContentValues();
			initialValues.put(KEY_DATETIME, datetime_valueString);
			initialValues.put(KEY_UNLOCK_NAME, unlockName);
			initialValues.put(KEY_UNLOCKED, unlocked);

			return mDbHelper.getWritableDatabase().insert(TABLE_UNLOCKS, null,
					initialValues);
		}
	}

	/**
	 * Seen rows carry no timestamp, so only the name and flag are checked and stored.
	 */
	public long createSeenRecordIfNotExists(String seenName, int seen) {
		synchronized (databaseDataLock) {
			Cursor cursor = fetchSeenRecord(seenName);
			boolean exists = (cursor.moveToFirst());
			cursor.close();

			if (exists) {
				return -1;
			}

			return createSeenRecord(seenName, seen);
		}
	}

	public long createSeenRecord(String seenName, int seen) {
		synchronized (databaseDataLock) {
			ContentValues initialValues = new ContentValues();
			initialValues.put(KEY_SEEN_ITEM_NAME, seenName);
			initialValues.put(KEY_SEEN, seen);

			return mDbHelper.getWritableDatabase().insert(TABLE_SEEN, null,
					initialValues);
		}
	}

	/**
	 * Returns the number of rows changed, which is 0 when the name has no row, since this method
	 * never inserts.
	 */
	public long updateSeenRecord(String seenName, int seen) {
		synchronized (databaseDataLock) {

			String where_argument = KEY_SEEN_ITEM_NAME + "=?";

			ContentValues contentValues = new ContentValues();
			contentValues.put(KEY_SEEN_ITEM_NAME, seenName);
			contentValues.put(KEY_SEEN, seen);

			return mDbHelper.getWritableDatabase().update(TABLE_SEEN,
					contentValues, where_argument,
					new String[] { String.valueOf(seenName) });
		}
	}

	/**
	 * Works like updateAchievementRecordNow, but for unlocks: it refreshes the datetime and the
	 * flag on every matching row.
	 */
	public long updateUnlockRecordNow(String unlock_name, int unlock_status) {
		synchronized (databaseDataLock) {
			String datetime_valueString = DateFormat
					.format(DATABASE_DATETIME_FORMAT, new Date())
					.toString();

			String where_argument = KEY_UNLOCK_NAME + "=?";

			ContentValues contentValues = new ContentValues();
			contentValues.put(KEY_DATETIME, datetime_valueString);
			contentValues.put(KEY_UNLOCK_NAME, unlock_name);
			contentValues.put(KEY_UNLOCKED, unlock_status);

			return mDbHelper.getWritableDatabase().update(TABLE_UNLOCKS,
					contentValues, where_argument,
					new String[] { String.valueOf(unlock_name) });
		}
	}

	/**
	 * Returns all games, highest score first. Reads also go through getWritableDatabase. The lock
	 * covers only the query call, not later reads from the returned cursor, which the caller must
	 * close.
	 */
	public Cursor fetchAllGameRecords() {
		synchronized (databaseDataLock) {

			return mDbHelper.getWritableDatabase().query(
					TABLE_GAMES,
					new String[] { KEY_ROWID, KEY_DATETIME, KEY_PLAYER_CLASS,
							KEY_PLAYER_RACE, KEY_DUNGEON_NAME, KEY_SURVIVED,
							KEY_COMPLETED, KEY_SCORE }, null, null, null, null,
					SORT_STR);
		}
	}

	/**
	 * Matches games whose class text and race text both equal the filters exactly. String.valueOf
	 * turns a null filter into the text "null" rather than failing.
	 */
	public Cursor fetchGamesCategory(String classNameFilter,
			String raceNameFilter) {
		synchronized (databaseDataLock) {
			String where_class = KEY_PLAYER_CLASS + "=?";
			String where_race = KEY_PLAYER_RACE + "=?";

			String class_and_race = where_class + " AND " + where_race;

			Cursor query = mDbHelper.getWritableDatabase().query(
					TABLE_GAMES,
					new String[] { KEY_ROWID, KEY_DATETIME, KEY_PLAYER_CLASS,
							KEY_PLAYER_RACE, KEY_DUNGEON_NAME, KEY_SURVIVED,
							KEY_COMPLETED, KEY_SCORE }, class_and_race,
					new String[] { String.valueOf(classNameFilter),
							String.valueOf(raceNameFilter) },
					null, null, SORT_STR);

			return query;
		}
	}

	/**
	 * Returns the surviving games for one class in one dungeon. The enums are compared through
	 * toString(), so matching rows must have been stored with that same text.
	 */
	public Cursor fetchGamesClassDungeonSurvived(PlayerClass class_index,
			DungeonType dungeon_index) {

		synchronized (databaseDataLock) {
			String class_where_clause = KEY_PLAYER_CLASS + "=?";
			String dungeon_where_clause = KEY_DUNGEON_NAME + "=?";

			String where_clause = class_where_clause + " AND "
					+ dungeon_where_clause + " AND " + KEY_SURVIVED + "=" + "1";

			Cursor query = mDbHelper.getWritableDatabase().query(
					TABLE_GAMES,
					new String[] { KEY_ROWID, KEY_DATETIME, KEY_PLAYER_CLASS,
							KEY_PLAYER_RACE, KEY_DUNGEON_NAME, KEY_SURVIVED,
							KEY_COMPLETED, KEY_SCORE }, where_clause,
					new String[] { class_index.toString(),
							dungeon_index.toString() },
					null, null, SORT_STR);

			return query;
		}
	}

	public Cursor fetchGamesClassAnyDungeonSurvived(PlayerClass class_index) {

		synchronized (databaseDataLock) {
			String class_where_clause = KEY_PLAYER_CLASS + "=?";

			// The literal column name here is the same as KEY_SURVIVED.
			String where_clause = class_where_clause + " AND " + "survive=1";

			Cursor query = mDbHelper.getWritableDatabase().query(
					TABLE_GAMES,
					new String[] { KEY_ROWID, KEY_DATETIME, KEY_PLAYER_CLASS,
							KEY_PLAYER_RACE, KEY_DUNGEON_NAME, KEY_SURVIVED,
							KEY_COMPLETED, KEY_SCORE }, where_clause,
					new String[] { class_index.toString() },
					null, null, SORT_STR);

			return query;
		}
	}

	/**
	 * Returns surviving games whose class is any entry of class_index and whose dungeon is any
	 * entry of dungeon_index. Both lists must be non-empty: for an empty list size()-1 is -1, the
	 * loop is skipped and get(-1) throws.
	 */
	public Cursor fetchGamesAnyClassAnyDungeonsSurvived(
			List<PlayerClass> class_index, List<DungeonType> dungeon_index) {
		synchronized (databaseDataLock) {
			List<String> where_args = new ArrayList<String>();

			StringBuilder WHERE_class_statement_string = new StringBuilder();
			// The first placeholder is written here. The loop adds one more placeholder per value
			// except the last, and the line after it adds the last value. Example: classes A and B
			// give (class=? OR class=?) with arguments A then B.
			WHERE_class_statement_string.append("("
					+ HighScoreDatabase.KEY_PLAYER_CLASS + "=?");

			for (int class_idx = 0; class_idx < class_index.size() - 1; class_idx++) {
				where_args.add(class_index.get(class_idx).toString());
				WHERE_class_statement_string.append(" OR "
						+ HighScoreDatabase.KEY_PLAYER_CLASS + "=?");
			}

			where_args.add(class_index.get(class_index.size() - 1).toString());
			WHERE_class_statement_string.append(")");

			StringBuilder WHERE_dungeon_statement_string = new StringBuilder();
			WHERE_dungeon_statement_string.append("(" + KEY_DUNGEON_NAME + "=?");

			for (int dungeon_idx = 0; dungeon_idx < dungeon_index.size() - 1; dungeon_idx++) {
				where_args.add(dungeon_index.get(dungeon_idx).toString());
				WHERE_dungeon_statement_string.append(" OR " + KEY_DUNGEON_NAME
						+ "=?");
			}

			where_args.add(dungeon_index.get(dungeon_index.size() - 1)
					.toString());
			WHERE_dungeon_statement_string.append(")");

			// Class values were added first and dungeon values after them, matching the
			// placeholder order. Example: classes A and B with dungeon D give (class=? OR class=?)
			// AND (dungeon=?) AND survive=1 with arguments A, B, D.
			String dungeon_class_where_clause = WHERE_class_statement_string
					.toString()
					+ " AND "
					+ WHERE_dungeon_statement_string.toString()
					+ " AND " + HighScoreDatabase.KEY_SURVIVED + "=1";

			Cursor query = mDbHelper.getWritableDatabase().query(
					TABLE_GAMES,
					new String[] { KEY_ROWID, KEY_DATETIME, KEY_PLAYER_CLASS,
							KEY_PLAYER_RACE, KEY_DUNGEON_NAME, KEY_SURVIVED,
							KEY_COMPLETED, KEY_SCORE },
					dungeon_class_where_clause,
					where_args.toArray(new String[where_args.size()]), null,
					null, SORT_STR);
			return query;
		}
	}

	/**
	 * Built the same way as fetchGamesAnyClassAnyDungeonsSurvived, with the same non-empty
	 * requirement, but it filters on complete=1 instead of survive=1.
	 */
	public Cursor fetchGamesAnyClassAnyDungeonsCompleted(
			List<PlayerClass> class_index, List<DungeonType> dungeon_index) {
		synchronized (databaseDataLock) {
			List<String> where_args = new ArrayList<String>();

			StringBuilder WHERE_class_statement_string = new StringBuilder();
			WHERE_class_statement_string.append("("
					+ HighScoreDatabase.KEY_PLAYER_CLASS + "=?");

			for (int class_idx = 0; class_idx < class_index.size() - 1; class_idx++) {
				where_args.add(class_index.get(class_idx).toString());
				WHERE_class_statement_string.append(" OR "
						+ HighScoreDatabase.KEY_PLAYER_CLASS + "=?");
			}

			where_args.add(class_index.get(class_index.size() - 1).toString());
			WHERE_class_statement_string.append(")");

			StringBuilder WHERE_dungeon_statement_string = new StringBuilder();
			WHERE_dungeon_statement_string.append("(" + KEY_DUNGEON_NAME + "=?");

			for (int dungeon_idx = 0; dungeon_idx < dungeon_index.size() - 1; dungeon_idx++) {
				where_args.add(dungeon_index.get(dungeon_idx).toString());
				WHERE_dungeon_statement_string.append(" OR " + KEY_DUNGEON_NAME
						+ "=?");
			}

			where_args.add(dungeon_index.get(dungeon_index.size() - 1)
					.toString());
			WHERE_dungeon_statement_string.append(")");

			String dungeon_class_where_clause = WHERE_class_statement_string
					.toString()
					+ " AND "
					+ WHERE_dungeon_statement_string.toString()
					+ " AND " + HighScoreDatabase.KEY_COMPLETED + "=1";

			Cursor query = mDbHelper.getWritableDatabase().query(
					TABLE_GAMES,
					new String[] { KEY_ROWID, KEY_DATETIME, KEY_PLAYER_CLASS,
							KEY_PLAYER_RACE, KEY_DUNGEON_NAME, KEY_SURVIVED,
							KEY_COMPLETED, KEY_SCORE },
					dungeon_class_where_clause,
					where_args.toArray(new String[where_args.size()]), null,
					null, SORT_STR);
			return query;
		}
	}

	/**
	 * Returns surviving games in one dungeon for any class, matched through the enum's toString().
	 */
	public Cursor fetchGamesDungeonSurvived(DungeonType dungeon_index) {

		synchronized (databaseDataLock) {

			String dungeon_where_clause = KEY_DUNGEON_NAME + "=?";

			String where_clause = dungeon_where_clause + " AND "
					+ KEY_SURVIVED + "=" + "1";

			Cursor query = mDbHelper.getWritableDatabase().query(
					TABLE_GAMES,
					new String[] { KEY_ROWID, KEY_DATETIME, KEY_PLAYER_CLASS,
							KEY_PLAYER_RACE, KEY_DUNGEON_NAME, KEY_SURVIVED,
							KEY_COMPLETED, KEY_SCORE }, where_clause,
					new String[] { dungeon_index.toString() },
					null, null, SORT_STR);

			return query;
		}
	}

	/**
	 * Returns every game of one class regardless of outcome, highest score first.
	 */
	public Cursor fetchScoresCategoryClass(String classNameFilter) {
		synchronized (databaseDataLock) {
			String where_clause = KEY_PLAYER_CLASS + "=?";

			Cursor query = mDbHelper.getWritableDatabase().query(
					TABLE_GAMES,
					new String[] { KEY_ROWID, KEY_DATETIME, KEY_PLAYER_CLASS,
							KEY_PLAYER_RACE, KEY_DUNGEON_NAME, KEY_SURVIVED,
							KEY_COMPLETED, KEY_SCORE }, where_clause,
					new String[] { String.valueOf(classNameFilter) },
					null, null, SORT_STR);

			return query;
		}
	}

	/**
	 * Returns every game of one race regardless of outcome, highest score first.
	 */
	public Cursor fetchScoresCategoryRace(String raceNameFilter) {
		synchronized (databaseDataLock) {
			String where_clause = KEY_PLAYER_RACE + "=?";

			Cursor query = mDbHelper.getWritableDatabase().query(
					TABLE_GAMES,
					new String[] { KEY_ROWID, KEY_DATETIME, KEY_PLAYER_CLASS,
							KEY_PLAYER_RACE, KEY_DUNGEON_NAME, KEY_SURVIVED,
							KEY_COMPLETED, KEY_SCORE }, where_clause,
					new String[] { String.valueOf(raceNameFilter) },
					null, null, SORT_STR);

			return query;
		}
	}

	/**
	 * Ordering by name has no effect here, since every row shares the one name, so duplicate rows
	 * come back in no defined order.
	 */
	public Cursor fetchAchievementRecord(String achievement_name) {
		synchronized (databaseDataLock) {
			String where_argument = KEY_ACHIEVEMENT_NAME + "=?";

			Cursor mCursor = mDbHelper.getWritableDatabase().query(
					TABLE_ACHIEVEMENTS,
					new String[] { KEY_ROWID, KEY_DATETIME,
							KEY_ACHIEVEMENT_NAME, KEY_ACHIEVED },
					where_argument,
					new String[] { String.valueOf(achievement_name) }, null,
					null, SORT_ACHIEVEMENTS);
			return mCursor;
		}
	}

	
	public Cursor fetchAllAcheivementRecords(){
		synchronized(databaseDataLock)
		{
			Cursor mCursor = mDbHelper.getWritableDatabase().query(
					TABLE_ACHIEVEMENTS,
					new String[] { KEY_ROWID, KEY_DATETIME,
							KEY_ACHIEVEMENT_NAME, KEY_ACHIEVED },
					null, null, null, null, SORT_ACHIEVEMENTS);
			return mCursor;
		}
	}
	
	/**
	 * count(*) always yields exactly one row, so moveToFirst and getInt(0) need no check. Each row
	 * with achieved=1 counts, so duplicate rows for one name are counted separately.
	 */
	public int fetchTotalNumberOfAchievements() {
		synchronized (databaseDataLock) {
			Cursor cursor = mDbHelper.getWritableDatabase().rawQuery(
					"SELECT count(*) FROM " + TABLE_ACHIEVEMENTS + " WHERE "
							+ KEY_ACHIEVED + "=1", null);

			cursor.moveToFirst();
			int logSize = cursor.getInt(0);
			cursor.close();
			return logSize;
		}
	}

	/**
	 * Counts the same way as fetchTotalNumberOfAchievements, over rows with seen=1.
	 */
	public int fetchTotalNumberOfSeens() {
		synchronized (databaseDataLock) {
			Cursor cursor = mDbHelper.getWritableDatabase().rawQuery(
					"SELECT count(*) FROM " + TABLE_SEEN + " WHERE " + KEY_SEEN
							+ "=1", null);

			cursor.moveToFirst();
			int logSize = cursor.getInt(0);
			cursor.close();
			return logSize;
		}
	}

	/**
	 * Counts rows with unlocked=1; a duplicate row for one name adds to the total.
	 */
	public int fetchTotalNumberOfUnlocks() {
		synchronized (databaseDataLock) {
			Cursor cursor = mDbHelper.getWritableDatabase().rawQuery(
					"SELECT count(*) FROM " + TABLE_UNLOCKS + " WHERE "
							+ KEY_UNLOCKED + "=1", null);

			cursor.moveToFirst();
			int logSize = cursor.getInt(0);
			cursor.close();
			return logSize;
		}
	}

	/**
	 * No sort order is given, so rows come back in whatever order SQLite returns them.
	 */
	public Cursor fetchUnlockRecord(String unlock) {
		synchronized (databaseDataLock) {

			String where_clause = KEY_UNLOCK_NAME + "=?";

			Cursor mCursor = mDbHelper.getWritableDatabase().query(
					TABLE_UNLOCKS,
					new String[] { KEY_ROWID, KEY_DATETIME, KEY_UNLOCK_NAME,
							KEY_UNLOCKED }, where_clause,
					new String[] { String.valueOf(unlock) }, null, null,
					null);

			return mCursor;
		}
	}

	/**
	 * Returns the id, name and flag for one seen name, unsorted, in a cursor the caller closes.
	 */
	public Cursor fetchSeenRecord(String seen) {
		synchronized (databaseDataLock) {
			String where_clause = KEY_SEEN_ITEM_NAME + "=?";

			Cursor mCursor = mDbHelper.getWritableDatabase().query(
					TABLE_SEEN,
					new String[] { KEY_ROWID, KEY_SEEN_ITEM_NAME, KEY_SEEN },
					where_clause, new String[] { String.valueOf(seen) }, null,
					null, null);
			return mCursor;
		}
	}

	/**
	 * Returns every unlock row, unsorted, in a cursor the caller must close.
	 */
	public Cursor fetchAllUnlockRecords() {

		synchronized (databaseDataLock) {
			Cursor mCursor = mDbHelper.getWritableDatabase().query(
					TABLE_UNLOCKS,
					new String[] { KEY_ROWID, KEY_DATETIME, KEY_UNLOCK_NAME,
							KEY_UNLOCKED }, null, null, null, null, null);
			return mCursor;
		}
	}
}
