/*
 * Base for table helpers: subclasses supply a table name and a CREATE statement, and inherit
 * create, drop and a byte transform for stored columns. Every instance holds the shared
 * IasDatabase from construction.
 */
package com.getui.gs.ias.database.table;

import android.database.sqlite.SQLiteDatabase;

import com.getui.gs.ias.database.IasDatabase;
import com.getui.gs.ias.util.CryptoUtil;

public abstract class DbTable {

	protected IasDatabase database;

	public DbTable() {
		database = IasDatabase.getInstance();
	}

	abstract String tableName();

	abstract String createSql();

	public void createTable(SQLiteDatabase db) {
		db.execSQL(createSql());
	}

	protected String dropSql() {
		// The "if exists" clause lets onUpgrade drop a table that was never created without
		// throwing.
		return "drop table if exists " + tableName();
	}

	public void dropTable(SQLiteDatabase db) {
		db.execSQL(dropSql());
	}

	// Symmetric transform: used both when storing and when reading column values
	protected byte[] crypt(byte[] bytes) {
		return CryptoUtil.crypt(bytes, "YOUR_DB_ENCRYPTION_KEY");
	}

	protected String decryptString(byte[] bytes) {
		// Decodes with the platform default charset, the same one String.getBytes uses when
		// EventTable encrypts values.
		return new String(crypt(bytes));
	}
}
