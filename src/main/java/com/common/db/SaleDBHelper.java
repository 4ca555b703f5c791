/*
 * Opens or creates the SnSale.db SQLite file at version 1 and defines the Person table that
 * PersonDBManager reads and writes.
 */
package com.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SaleDBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "SnSale.db";
	private static final int VERSION = 1;

	public SaleDBHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase sqliteDatabase) {
		
        // pid is the autoincrement key used by update and delete; the other column names must
        // match those that queryBySQL reads.
        String sql = "create table Person(pid integer primary key autoincrement,";
        sql = sql + "Cno varchar(128), Cname varchar(128),Clubid varchar(128),ClubName varchar(500),";
        sql = sql + "Pawd varchar(1000),Tel varchar(128),Deptno varchar(128),DeptName varchar(500))";
        sqliteDatabase.execSQL(sql);		
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqliteDatabase, int oldVersion, int newVersion) {
		
	}


}
