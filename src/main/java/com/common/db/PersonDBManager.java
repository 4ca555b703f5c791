/*
 * Stores and reads rows of the SQLite Person table through the helper's writable database, opening
 * it at the start of each operation and closing it at the end. Writes go through executeBySQL,
 * which wraps one parameterized statement in a transaction and reports success as a boolean. Reads
 * go through queryBySQL, which maps each cursor row to a Person. The sqlString and flag fields are
 * shared scratch state that each write method overwrites. checkPerson combines the read and write
 * paths to leave the table with a single row.
 */
package com.common.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class PersonDBManager {

	/**
	 * Set by getDataBaseConn and closed by releaseConn; each operation reopens it, so it is usable
	 * only between those two calls.
	 */
	private SQLiteDatabase sqLiteDatabase;
	private SaleDBHelper   saleDBHelper;
	private String sqlString = "";
	private boolean flag     = false;
	public PersonDBManager(Context context) {
		super();
		saleDBHelper = new SaleDBHelper(context);
	}
	

	
	/**
	 * Returns true only when execSQL completed and the transaction was marked successful. Any
	 * exception is printed and yields false, and endTransaction then rolls the statement back. The
	 * database is closed before returning in every case.
	 */
	public boolean executeBySQL(String ExecSQL,Object[] params){
		// Reset first so a failed call cannot return the previous call's success.
		this.flag = false;
		try{
			this.getDataBaseConn();
			sqLiteDatabase.beginTransaction();
			sqLiteDatabase.execSQL(ExecSQL,params);
			sqLiteDatabase.setTransactionSuccessful();
			this.flag = true;
		}catch(Exception e){
			e.printStackTrace();
		}
		finally{
			sqLiteDatabase.endTransaction();
			this.releaseConn();
		}
		return this.flag;
	}
	
	/**
	 * The eight bound values follow the column list order; pid is left out so the autoincrement
	 * key assigns it.
	 */
	public boolean save(Person person){
		this.sqlString = "insert into Person(Cno, Cname, Clubid, ClubName," +
						 "Pawd, Tel, Deptno, DeptName) ";
			this.sqlString = this.sqlString + " values(?,?,?,?,?,?,?,?)";
			this.flag = this.executeBySQL(this.sqlString, new String[]{person.getCno(),
					 person.getCname(),
					 person.getClubid(),
					 person.getClubName(),
					 person.getPawd(),
					 person.getTel(),
					 person.getDeptno(),
					 person.getDeptName()		
	           });	
		return this.flag;
	}
	
	/**
	 * Returns true even when no row has that Pid, because execSQL reports no affected-row count.
	 */
	public boolean delete(int id){
		this.sqlString =  " delete from Person where Pid = ?";
	    this.flag = this.executeBySQL(this.sqlString, new String[]{String.valueOf(id)});
		return this.flag;
	}	
	
	/**
	 * Binds the same eight fields as save and then the Pid for the where clause, so person must
	 * carry the Pid of an existing row; with no match nothing changes and true is still returned.
	 */
	public boolean update(Person person){
			this.sqlString =  " Update Person set Cno = ?, Cname  = ?, Clubid = ?, ClubName = ?,";
			this.sqlString = this.sqlString + " Pawd = ?, Tel = ?, Deptno = ?, DeptName = ? ";
			this.sqlString = this.sqlString + " where Pid = ?";
		    this.flag = this.executeBySQL(this.sqlString, new String[]{
		    		person.getCno(),
		    		person.getCname(),
		    		person.getClubid(),
		    		person.getClubName(),
		    		person.getPawd(),
		    		person.getTel(),
		    		person.getDeptno(),
		    		person.getDeptName(),
		    		String.valueOf(person.getPid())
		    });
		return this.flag;
	}
	/**
	 * Returns the first row of an unordered select, or null when the table is empty.
	 */
	public Person getPersonData() {
		this.sqlString = "select * from Person ";
		List<Person> list = this.queryBySQL(this.sqlString, null);
		if (list.size() > 0) {
			return list.get(0);
		}
		return null;
	}
	
	public List<Person>findPersonByAll(){
		this.sqlString = "select * from Person ";
		return this.queryBySQL(this.sqlString, null);
	}

	// Keeps only one stored person: updates the first row and deletes the rest, or inserts if none exist
	public void checkPerson(Person person){
		List<Person> list = this.findPersonByAll();
		int x;
		Person pers;
		if(list.size() >  0){
			for(x=0; x< list.size(); x++){
				pers = list.get(x);
				if(x == 0){
					// Copying the stored key into person makes update overwrite that row rather
					// than match nothing.
					person.setPid(pers.getPid());
					this.update(person);
				}
				else{
					this.delete(pers.getPid());
				}
			}
		}
		else{
		  this.save(person);
		}
	}
		
	/**
	 * count(*) always yields exactly one row, so moveToFirst and getLong(0) need no empty check.
	 */
	public long getPersonCount() {
		this.getDataBaseConn();
		long result = 0;
		String sqlString = "select count(*) from Person  ";
		Cursor cur = sqLiteDatabase.rawQuery(sqlString, null);
		cur.moveToFirst();
		result = cur.getLong(0);
		cur.close();
		this.releaseConn();
		return result;
	}
	
	
	
	/**
	 * params fills the ? placeholders in order and may be null when there are none. The query must
	 * return every Person column, since each one is looked up by name.
	 */
	public List<Person> queryBySQL(String sqlString, String[] params){
		List<Person> list = new ArrayList<Person>();
		this.getDataBaseConn();
		Cursor cur = sqLiteDatabase.rawQuery(sqlString, params);
		while(cur.moveToNext()){
			Person person = new Person();
			person.setPid(cur.getInt(cur.getColumnIndex("pid")));
			person.setCno(cur.getString(cur.getColumnIndex("Cno")));
			person.setCname(cur.getString(cur.getColumnIndex("Cname")));
			person.setClubid(cur.getString(cur.getColumnIndex("Clubid")));
			person.setClubName(cur.getString(cur.getColumnIndex("ClubName")));
			person.setPawd(cur.getString(cur.getColumnIndex("Pawd")));
			person.setTel(cur.getString(cur.getColumnIndex("Tel")));
			person.setDeptno(cur.getString(cur.getColumnIndex("Deptno")));
			person.setDeptName(cur.getString(cur.getColumnIndex("DeptName")));
			list.add(person);
		}
		cur.close();
		this.releaseConn();
		return list;
	}
	
	/**
	 * getWritableDatabase creates the file and runs the helper's onCreate on first use.
	 */
	public void getDataBaseConn(){
		this.sqLiteDatabase = this.saleDBHelper.getWritableDatabase();
	}
	
	public void releaseConn(){
		if(this.sqLiteDatabase != null){
			this.sqLiteDatabase.close();
		}
	}
}
