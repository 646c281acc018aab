/*
 * SQLite helper that builds four lookup tables, cardclass, cardstate, employ and allproject, and
 * fills them from lists held by ClientContext. onCreate creates the tables and then runs the four
 * fill methods. onUpgrade drops all four and reruns onCreate, so any version change discards
 * stored rows and rebuilds them from the current ClientContext lists. The most recently built
 * helper is kept statically so closeSqlHelper can close it. The query methods read allproject by
 * number or by classname.
 */
package com.rentelor.simplemanagerclient.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.rentelor.simplemanagerclient.service.ClientContext;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DatabaseHelper extends SQLiteOpenHelper {

	private final static String CREATE_CARD_CLASS = "create table cardclass(_id integer primary key autoincrement,name text not null)";
	private final static String CREATE_CARD_STATE = "create table cardstate(_id integer primary key autoincrement,name text not null)";

	private final static String CREATE_EMPLOY = "create table employ(_id integer primary key autoincrement,"
			+ "name text not null,number text not null,comp text not null)";
	private final static String CREATE_PRO = "create table allproject(_id integer primary key autoincrement,"
			+ "name text not null,compid text not null,number text not null,money text not null,classnumber text not null,"
			+ "classname text not null)";

	/**
	 * Only the last constructed instance is kept; it is null until the constructor has run once.
	 */
	private static SQLiteOpenHelper sqlHelper;
	public static void closeSqlHelper() {
		// Call only after a DatabaseHelper has been constructed, since sqlHelper is dereferenced
		// directly.
		sqlHelper.close();
		}

	public DatabaseHelper(Context context, int dbVersion) {
		// The database file name is the literal "DATABASE_NAMES". dbVersion decides whether
		// onCreate or onUpgrade runs when the database is opened.
		super(context, "DATABASE_NAMES", null, dbVersion);
		sqlHelper = this;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_CARD_CLASS);
		db.execSQL(CREATE_CARD_STATE);
		db.execSQL(CREATE_EMPLOY);
		db.execSQL(CREATE_PRO);
		// The fill methods need the tables created above. Each one reads only ClientContext lists,
		// not other tables, so their order among themselves does not change the data.
		insertDataCardState(db);
		insertDataCardClass(db);
		insertDataemploy(db);
		insertData(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("drop table if exists cardclass");
		db.execSQL("drop table if exists cardstate");
		db.execSQL("drop table if exists employ");
		db.execSQL("drop table if exists allproject");
		this.onCreate(db);
	}
	
	public void insertDataemploy(SQLiteDatabase db) {
		// Clearing first makes a repeat call replace the rows rather than add duplicates.
		db.execSQL("delete from employ");// 清空employ表数据
		List<Map<String, Object>> listemploy = ClientContext
				.createClientContext().getListemploy();
		Iterator<Map<String, Object>> iter = listemploy.iterator();
		while (iter.hasNext()) {
			Map<String, Object> row = iter.next();
			// Each row maps haa00c to comp, haa01c to number and haa02c to name. All three must be
			// present, or toString throws.
			String comp = row.get("haa00c").toString();
			String number = row.get("haa01c").toString();
			String name = row.get("haa02c").toString();
			String insertSql = "insert into employ(name,number,comp) values(?,?,?)";
			db.execSQL(insertSql, new Object[] { name, number, comp });
		}
	}

	/**
	 * Only rows whose gsb04c equals "会员卡状态" are stored, and they go into the cardstate table with
	 * gsb03c as name.
	 */
	public void insertDataCardState(SQLiteDatabase db) {
		db.execSQL("delete from cardstate");// 清空数据
		List<Map<String, Object>> listcardstate = ClientContext
				.createClientContext().getListcardstate();
		Iterator<Map<String, Object>> iter = listcardstate.iterator();
		while (iter.hasNext()) {
			Map<String, Object> row = iter.next();
			// gsb04c must be non-null in every row, since toString is called before the
			// comparison.
			if (row.get("gsb04c").toString().equals("会员卡状态")) {
				String name = row.get("gsb03c").toString();

				String insertSql = "insert into cardstate(name) values(?)";
				db.execSQL(insertSql, new Object[] { name });
			}
		}
	}

	/**
	 * Every row of getListcardclass goes into the cardclass table, with gak02c as name.
	 */
	public void insertDataCardClass(SQLiteDatabase db) {
		db.execSQL("delete from cardclass");// 清空数据
		List<Map<String, Object>> listcardclass = ClientContext
				.createClientContext().getListcardclass();
		Iterator<Map<String, Object>> iter = listcardclass.iterator();
		while (iter.hasNext()) {
			Map<String, Object> row = iter.next();
			String name = row.get("gak02c").toString();
			String insertSql = "insert into cardclass(name) values(?)";
			db.execSQL(insertSql, new Object[] { name });
		}
	}

	public void insertData(SQLiteDatabase db) {
		db.execSQL("delete from allproject");// 清空数据
		List<Map<String, Object>> list = ClientContext.createClientContext()
				.getListproject();
		// Project rows take their class name from the card-state list, not from cardclass.
		List<Map<String, Object>> listcardstate = ClientContext
				.createClientContext().getListcardstate();
		Iterator<Map<String, Object>> iter = list.iterator();
		while (iter.hasNext()) {
			Map<String, Object> row = iter.next();
			String compid = row.get("gda00c").toString();
			String name = row.get("gda03c").toString();
			String number = row.get("gda01c").toString();
			String money = row.get("gda10f").toString();
			String classNumber = row.get("gda04c").toString();
			Iterator<Map<String, Object>> iter1 = listcardstate.iterator();
			while (iter1.hasNext()) {
				Map<String, Object> row1 = iter1.next();
				// A project is stored only when some state row has gsb01c "L" and gsb02c equal to
				// the project's gda04c. For example, a project with gda04c "02" and a state row
				// ("L", "02", gsb03c "X") is stored with classname "X". A project with no such row
				// is skipped.
				if (row1.get("gsb01c").equals("L")
						&& row1.get("gsb02c").equals(classNumber)) {
					String className = row1.get("gsb03c").toString();
					String insertSql = "insert into allproject(name,compid,number,money,classnumber,classname)values(?,?,?,?,?,?)";
					db.execSQL(insertSql, new Object[] { name, compid, number, money, classNumber, className });
					// Stopping at the first match stores each project at most once.
					break;
				}
			}
		}
	}

	/**
	 * Returns whether any allproject row has this number. The selected column is only aliased, and
	 * existence is all that is used.
	 */
	public boolean getNumber(String number) {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db
				.rawQuery("select _id number from allproject where number=?", new String[] { number });
		return cursor.moveToFirst();
	}

	/**
	 * Returns an open cursor over the matching rows; the caller owns it and closes it.
	 */
	public Cursor getSearchNumber(String num){
		SQLiteDatabase db=this.getWritableDatabase();
		Cursor cursor=db.query("allproject", new String[]{"name","compid","number","money"}, "number=?",new String[]{num}, null, null, null, null);
		return cursor;
	}
	
	/**
	 * Exact match on classname. The cursor carries all seven columns, including _id.
	 */
	public Cursor getClassName(String name){
		SQLiteDatabase db=this.getWritableDatabase();
		Cursor cursor=db.query("allproject", new String[]{"_id","name","compid","number","money","classnumber","classname"},"classname=?",new String[]{name},null, null, null, null);
		return cursor;
	}
}
