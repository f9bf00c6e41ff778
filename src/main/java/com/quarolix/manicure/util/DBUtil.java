/*
 * Wraps one SQLite file in the app's files directory, reached through a lazily created singleton.
 * The connection sits in a static field shared by every caller. OpenDB must run before getMaxID,
 * exists, execute or query, and CloseDB closes the connection for everyone. Failures are caught
 * and reported as 0, false or null instead of being thrown.
 */
package com.quarolix.manicure.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quarolix.manicure.ZLHApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DBUtil{

	private static SQLiteDatabase DbSqlite;

	// 数据库操作类的实例
	private static DBUtil dbHelper = null;

	/**
	 * Resolved when the class loads, so getApplication must already return the running application
	 * by then.
	 */
	private static final String DATABASE_NAME = ZLHApplication.getApplication().getFilesDir().getPath() + "/Manicure/" + "manicure.db";

	
	
	/** 得到dbhelper */
	public static synchronized DBUtil getInstance() {

		// synchronized stops two threads from each creating an instance; the instance holds no
		// state of its own, because the connection is static.
		if (dbHelper == null) {
			dbHelper = new DBUtil();
		}
		return dbHelper;
	}

	/** 在这里完成所有表的建立 */
	private void createDatabase(SQLiteDatabase db) {

		
	}

	/** 在这里给所有表初始化 注意一定是和表一一对应 */
	private void initDatabase(SQLiteDatabase db) {

		
	}

	/** 打开数据库 */
	public void OpenDB() {

		try {

			// On a connection that is already open this does nothing, so repeated calls reuse it.
			if (!isOpened()) {
				// 确保数据库的目录存在
				String dbDir = DATABASE_NAME.substring(0,
						DATABASE_NAME.lastIndexOf("/"));
				// The directory is the path up to the last slash, and mkdirs creates it because
				// SQLite creates only the database file, not its parent folders.
				if (!new File(dbDir).exists())
					new File(dbDir).mkdirs();

				// Only a missing file counts as a first run, so createDatabase and initDatabase
				// never run on a file that already exists.
				if (!new File(DATABASE_NAME).exists()) {
					//第一次打开才创建
					DbSqlite = SQLiteDatabase.openOrCreateDatabase(
							DATABASE_NAME, null);
					// Closes the handle from openOrCreateDatabase before it is replaced.
					DbSqlite.close();
					DbSqlite = SQLiteDatabase.openDatabase(DATABASE_NAME, null, SQLiteDatabase.OPEN_READWRITE);
					createDatabase(DbSqlite);
					initDatabase(DbSqlite);
				} else {
					DbSqlite = SQLiteDatabase.openDatabase(DATABASE_NAME, null,
							SQLiteDatabase.OPEN_READWRITE);
				}

			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static void CloseDB() {
		try {
			// Closing the shared connection affects every user of the singleton; a later OpenDB
			// reopens it, because isOpened then reports false.
			if (isOpened()) {
				DbSqlite.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private static boolean isOpened() {
		if (DbSqlite == null) {
			return false;
		} else {
			return DbSqlite.isOpen();
		}
	}

	/**
	 * 获取自增变量的最大值
	 * 
	 * @param FieldName
	 *            自增变量字段名称
	 * @param TableName
	 *            表名
	 * @return 最大值
	 */
	public int getMaxID(String FieldName, String TableName) {

		// Takes the highest value by sorting in descending order with limit 1, so ids 3 and 7 give
		// 7 and an empty table gives 0.
		String s = "select  " + FieldName + " from " + TableName + " order by "
				+ FieldName + " desc limit 1 ";

		return getMaxIDHelper(s);

	}

	private int getMaxIDHelper(String sql) {

		int returnNum = 0;

		try {
			Cursor cursor = DbSqlite.rawQuery(sql, null);

			// Reads column 0 as an int; no rows or any error leaves the result at 0.
			if (cursor.getCount() > 0 && cursor.moveToNext()) {
				returnNum = cursor.getInt(0);
			}

			if (cursor != null && !cursor.isClosed())
				cursor.close();

			
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return returnNum;
	}

	/**
	 * 判断是否存在
	 * 
	 * @param strSql
	 *            查询语句
	 * @return 是否存在
	 */
	public boolean exists(String strSql) {
		boolean isExists = false;
		try {
			Cursor cursor = DbSqlite.rawQuery(strSql, null);
			// Any returned row counts as existing; a malformed query or a closed database is
			// swallowed and reported as false, the same as no rows.
			if (cursor.getCount() > 0) {
				isExists = true;
			} else {
				isExists = false;
			}
			if (cursor != null && !cursor.isClosed())
				cursor.close();

			
		} catch (Exception ex) {

		}
		return isExists;

	}

	/**
	 * 执行SQL语句
	 * 
	 * @param SQLString
	 *            SQL语句
	 * @return 是否成功
	 */
	public boolean execute(String SQLString) {
		boolean isSuccess = false;
		try {
			DbSqlite.execSQL(SQLString);
			isSuccess = true;
		} catch (Exception ex) {
			isSuccess = false;
		}
		return isSuccess;
	}

	/**
	 * 执行查询语句
	 * 
	 * @param SQLString
	 *            查询语句
	 * @return 结果集
	 */
	public List<HashMap<String, String>> query(String SQLString) {
		List<HashMap<String, String>> ds = new ArrayList<HashMap<String, String>>();
		Cursor cursor = null;
		try {
			cursor = DbSqlite.rawQuery(SQLString, null);
			// Each row becomes a map from column name to its value as a string; a SQL NULL is
			// stored as null, and columns with the same name overwrite each other.
			if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
				do {
					HashMap<String, String> hs = new HashMap<String, String>();
					for (int i = 0; i < cursor.getColumnCount(); i++) {
						hs.put(cursor.getColumnName(i), cursor.getString(i));
					}
					ds.add(hs);
				} while (cursor.moveToNext());

			}
			if (cursor != null && !cursor.isClosed())
				cursor.close();

			// No matching rows give an empty list, but an error gives null, so callers must tell
			// the two apart.
			return ds;
		} catch (Exception ex) {
			ex.printStackTrace();
			if (cursor != null && !cursor.isClosed())
				cursor.close();
			return null;
		}

	}

	
}
