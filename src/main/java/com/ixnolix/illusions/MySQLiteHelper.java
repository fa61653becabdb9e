/*
 * Stores call entries (name, number, image name and type) in the single table "call" of the SQLite
 * database "CallDB". Each method gets a database from SQLiteOpenHelper, maps CallItem getters or
 * setters to the columns in a fixed order, and runs one insert, query, update or delete. The table
 * is created on first open, and a version change drops it, so every stored row is lost on upgrade.
 */
package com.ixnolix.illusions;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.LinkedList;
import java.util.List;

public class MySQLiteHelper extends SQLiteOpenHelper
{
	public static final String DATABASE_NAME = "CallDB";
	private static final int DATABASE_VERSION = 1;

	private static final String TABLE_CALLS = "call";
	 
	private static final String KEY_ID = "id";
	private static final String KEY_NAME = "name";
	private static final String KEY_NUMBER = "number";
	private static final String KEY_IMAGE = "image";
	private static final String KEY_TYPE = "type";
 
	/**
	 * The order matters because both readers fetch fields by index 0 to 4: getCallItem through
	 * this array, and getAllCallItems through SELECT *, which follows the order used in CREATE
	 * TABLE.
	 */
	private static final String[] COLUMNS = { KEY_ID, KEY_NAME, KEY_NUMBER, KEY_IMAGE, KEY_TYPE };

	public MySQLiteHelper(Context context)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// The id is assigned by SQLite; the image column holds a text value such as a drawable
		// name like "img_o", and type is an integer.
		String CREATE_CALL_TABLE = "CREATE TABLE " + TABLE_CALLS + " ( "
				+ KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ KEY_NAME + " TEXT, "
				+ KEY_NUMBER + " TEXT, "
				+ KEY_IMAGE + " TEXT, "
				+ KEY_TYPE + " INTEGER )";
 
		db.execSQL(CREATE_CALL_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// Dropping the table loses all rows, defaults included, before onCreate makes a new empty
		// table.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CALLS);

		// create fresh call table
		this.onCreate(db);
	}

	// Add new call
	public void addCallItem(CallItem callItem)
	{
		// The id set on callItem is ignored, since SQLite assigns a new one; the row id that
		// insert returns is not kept.
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_NAME, callItem.getName());
		values.put(KEY_NUMBER, callItem.getNumber());
		values.put(KEY_IMAGE, callItem.getImage());
		values.put(KEY_TYPE, callItem.getType());
 
		db.insert(TABLE_CALLS, null, values);
		db.close();
	}

	// Get Call
	public CallItem getCallItem(int id)
	{
		SQLiteDatabase db = this.getReadableDatabase();
 
		// The id is bound as a string argument, and at most one row matches because id is the
		// primary key.
		Cursor cursor = db.query(TABLE_CALLS, COLUMNS, " id = ?", new String[] { String.valueOf(id) }, null, null, null, null);
		
		// If no row matches, moveToFirst fails and the reads below throw.
		if (cursor != null)
		{
			cursor.moveToFirst();
		}
 
		CallItem callItem = new CallItem();
		// The id and type columns are read as strings and parsed, so a type that is null or not a
		// number throws NumberFormatException.
		callItem.setId(Integer.parseInt(cursor.getString(0)));
		callItem.setName(cursor.getString(1));
		callItem.setNumber(cursor.getString(2));
		callItem.setImage(cursor.getString(3));
		callItem.setType(Integer.parseInt(cursor.getString(4)));
		cursor.close();
 
		return callItem;
	}
 
	// List all call items
	public List<CallItem> getAllCallItems()
	{
		// Rows are returned in the order the cursor yields them.
		List<CallItem> callItems = new LinkedList<CallItem>();
 
		// Select All Query
		String query = "SELECT  * FROM " + TABLE_CALLS;
 
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(query, null);
        // On an empty table moveToFirst returns false and an empty list is returned.
        if (cursor.moveToFirst())
        {
            do
            {
            	CallItem callItem = new CallItem();
        		callItem.setId(Integer.parseInt(cursor.getString(0)));
        		callItem.setName(cursor.getString(1));
        		callItem.setNumber(cursor.getString(2));
        		callItem.setImage(cursor.getString(3));
        		callItem.setType(Integer.parseInt(cursor.getString(4)));            	
        		
        		// Add call item to list
        		callItems.add(callItem);
            } while (cursor.moveToNext());			
		}
		cursor.close();
				
		return callItems;
	}	

	// Update single call
	public int updateCallItem(CallItem callItem)
	{
		SQLiteDatabase db = this.getWritableDatabase();
 
		ContentValues values = new ContentValues();
		values.put(KEY_NAME, callItem.getName());
		values.put(KEY_NUMBER, callItem.getNumber());
		values.put(KEY_IMAGE, callItem.getImage());
		values.put(KEY_TYPE, callItem.getType());
 
		// Rewrites every column except id for the row whose id matches; it returns 1 when that row
		// exists and 0 when it does not.
		int i = db.update(TABLE_CALLS, values, KEY_ID + " = ?", new String[] { String.valueOf(callItem.getId()) });
 
		db.close();
		return i;
	}

	// Delete single call
	public void deleteCallItem(CallItem callItem)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		// Only the id of callItem is used to pick the row; its other fields are ignored.
		db.delete(TABLE_CALLS, KEY_ID + " = ?", new String[] { String.valueOf(callItem.getId()) });
		db.close();
	}
}
