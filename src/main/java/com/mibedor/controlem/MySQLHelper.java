/*
 * Builds and versions the local SQLite file controlem.db through the platform's SQLiteOpenHelper.
 * The framework calls onCreate when the file has no schema yet, and onUpgrade when the stored
 * version is lower than DATABASE_VERSION. The public column-name constants let other code build
 * queries from the same names the create statements use. onUpgrade drops the tables it knows and
 * calls onCreate, so any version bump rebuilds an empty schema.
 */
package com.mibedor.controlem;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MySQLHelper extends SQLiteOpenHelper {
	
	/**
	 * Each of these four table names is created in onCreate and dropped in onUpgrade.
	 */
	public static final String TABLE_MEDICACION = "medicacion";
	public static final String TABLE_BROTES = "brotes";
	public static final String TABLE_EFECTOS_MEDICACION = "efectos_medicacion";
	public static final String TABLE_CITAS = "citas";
	/**
	 * Each table uses _id as its autoincrement key, the column name Android's CursorAdapter
	 * classes require.
	 */
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_NOMBRE = "nombre";
	public static final String COLUMN_NOMBREALTERNATIVO = "nombrealternativo";
	public static final String COLUMN_INICIO = "inicio";
	public static final String COLUMN_FIN = "fin";
	public static final String COLUMN_PERIODICIDAD = "periodicidad";
	public static final String COLUMN_INYECCION = "inyeccion";
	public static final String COLUMN_ALARMA = "alarma";
	public static final String COLUMN_HORA = "hora";
	public static final String COLUMN_INTENSIDAD = "intensidad";
	public static final String COLUMN_ALIVIADOR = "aliviador";
	public static final String COLUMN_DESENCADENADOR = "desencadenador";
	public static final String COLUMN_FRECUENCIA = "frecuencia";
	public static final String COLUMN_COMENTARIOS = "comentarios";
	public static final String COLUMN_DOCTOR = "doctor";
	public static final String COLUMN_DIRECCION = "direccion";
	
	
	public static final String TABLE_EVENTOS = "eventos";

	private static final String DATABASE_NAME = "controlem.db";
	/**
	 * Raising this number makes onUpgrade run on devices that hold an older file, which wipes
	 * every stored row.
	 */
	private static final int DATABASE_VERSION = 22;

	// Database creation sql statement
		private static final String DATABASE_CREATE = "create table "
			+ TABLE_MEDICACION + "(" + COLUMN_ID
			+ " integer primary key autoincrement, " 
			+ COLUMN_NOMBRE	+ " text not null, " 
			+ COLUMN_NOMBREALTERNATIVO + " text, " 
			+ COLUMN_INICIO + " date, " 
			+ COLUMN_FIN + " date , "
			+ COLUMN_PERIODICIDAD + " text , "
			+ COLUMN_INYECCION + " bool , "
			+ COLUMN_ALARMA + " bool ,"
			+ COLUMN_HORA + " date ); ";
		
		/**
		 * Shares nombre, nombrealternativo, inicio and fin with the medicacion table and adds its
		 * own columns; intensidad is declared int, so SQLite gives it integer affinity.
		 */
		private static final String DATABASE_CREATE_BROTES = "create table "
				+ TABLE_BROTES + "(" + COLUMN_ID
				+ " integer primary key autoincrement, " 
				+ COLUMN_NOMBRE	+ " text not null, " 
				+ COLUMN_NOMBREALTERNATIVO + " text, " 
				+ COLUMN_INICIO + " date, " 
				+ COLUMN_FIN + " date , "				
				+ COLUMN_INTENSIDAD + " int , "
				+ COLUMN_ALIVIADOR + " text , "
				+ COLUMN_DESENCADENADOR + " text , "
				+ COLUMN_FRECUENCIA + " text , "
				+ COLUMN_COMENTARIOS + " text); ";
		
		/**
		 * SQLite has no date or bool storage class; columns declared with those types get NUMERIC
		 * affinity and keep whatever value the inserting code supplies.
		 */
		private static final String DATABASE_CREATE_EFECTOS_MEDICACION = "create table "
				+ TABLE_EFECTOS_MEDICACION + "(" + COLUMN_ID
				+ " integer primary key autoincrement, " 
				+ COLUMN_NOMBRE	+ " text not null, " 
				+ COLUMN_NOMBREALTERNATIVO + " text, " 
				+ COLUMN_INICIO + " date, " 
				+ COLUMN_COMENTARIOS + " text); ";
		
		/**
		 * Here doctor, not nombre, is the required text column, and the date and time go in
		 * separate inicio and hora columns.
		 */
		private static final String DATABASE_CREATE_CITAS = "create table "
				+ TABLE_CITAS + "(" + COLUMN_ID
				+ " integer primary key autoincrement, " 
				+ COLUMN_DOCTOR	+ " text not null, " 
				+ COLUMN_DIRECCION + " text, " 
				+ COLUMN_INICIO + " date, " 
				+ COLUMN_HORA + " date, "
				+ COLUMN_ALARMA + " bool, "
				+ COLUMN_COMENTARIOS + " text); ";

	public MySQLHelper(Context context) {
		// A null cursor factory selects the default cursor; the file itself is opened only on the
		// first getReadableDatabase or getWritableDatabase call.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		// Each create statement is run by its own execSQL call, because execSQL runs a single
		// statement per call.
		database.execSQL(DATABASE_CREATE);
		database.execSQL(DATABASE_CREATE_BROTES);
		database.execSQL(DATABASE_CREATE_EFECTOS_MEDICACION);
		database.execSQL(DATABASE_CREATE_CITAS);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(MySQLHelper.class.getName(),
				"Upgrading database from version " + oldVersion + " to "
						+ newVersion + ", which will destroy all old data");
		// IF EXISTS keeps the drop from failing when a table is absent.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_MEDICACION);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_BROTES);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_EFECTOS_MEDICACION);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CITAS);
		
		// Recreating through onCreate keeps the schema defined in one place; any rows the user had
		// are gone from here on.
		onCreate(db);
	}


}
