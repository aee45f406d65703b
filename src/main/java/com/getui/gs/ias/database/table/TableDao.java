/*
 * Names table t and supplies its creation SQL, with an autoincrement _id and one text column d.
 */
package com.getui.gs.ias.database.table;

/**
 * Table t; only created and dropped with the database.
 */
public class TableDao extends DbTable {

	private static TableDao instance;

	private TableDao() {
	}

	public synchronized static TableDao getInstance() {
		if (instance == null) {
			instance = new TableDao();
		}
		return instance;
	}

	@Override
	String tableName() {
		return "t";
	}

	@Override
	String createSql() {
		// "if not exists" lets the statement run again on an existing database without error.
		return "create table if not exists t(_id integer primary key autoincrement, d text)";
	}
}
