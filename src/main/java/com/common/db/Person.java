/*
 * A plain data holder for one salesperson row, with a getter and setter per field. The
 * eight-argument constructor fills every field except pid. BindingSaleActivity builds one from a
 * bind reply and hands it to PersonDBManager.checkPerson.
 */
package com.common.db;

/**
 * 导购员信息(本地Person表的一行)
 */
public class Person {

	/**
	 * Neither constructor assigns this field, so it stays 0 until setPid is called.
	 */
	private int pid;
	private String cno;
	private String cname;
	private String clubid;
	private String clubName;
	private String pawd;
	private String tel;
	private String deptno;
	private String deptName;

	public Person() {
		super();
	}

	/**
	 * The argument order matters. BindingSaleActivity passes the reply's cno, cname and clubName,
	 * the locally typed clubid, pawd and tel, and then the reply's ctype and ctyename as deptno
	 * and deptName.
	 */
	public Person(String cno, String cname, String clubid, String clubName,
			String pawd, String tel, String deptno, String deptName) {
		super();
		this.cno = cno;
		this.cname = cname;
		this.clubid = clubid;
		this.clubName = clubName;
		this.pawd = pawd;
		this.tel = tel;
		this.deptno = deptno;
		this.deptName = deptName;
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public String getCno() {
		return cno;
	}

	public void setCno(String cno) {
		this.cno = cno;
	}

	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	public String getClubid() {
		return clubid;
	}

	public void setClubid(String clubid) {
		this.clubid = clubid;
	}

	public String getClubName() {
		return clubName;
	}

	public void setClubName(String clubName) {
		this.clubName = clubName;
	}

	public String getPawd() {
		return pawd;
	}

	public void setPawd(String pawd) {
		this.pawd = pawd;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getDeptno() {
		return deptno;
	}

	public void setDeptno(String deptno) {
		this.deptno = deptno;
	}

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}
}
