/*
 * Gives the app static access to one SQLite database file at a fixed path on external storage. The
 * file is opened directly by path, not through the SQLiteOpenHelper lifecycle, whose hooks here
 * are empty. Open_Database must succeed before ExecuteQuery, any ExecuteNonQuery_* method or
 * ExecuteSQL runs, because they all use the static handle it sets. The open, close and write
 * methods catch SQLite errors, log them, and report the outcome through a shared static flag.
 */
package com.prirario.smartutility;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;

public class DBAdapter extends SQLiteOpenHelper {
    
    /**
     * Single connection used by every static method; it stays null until Open_Database succeeds,
     * and Close_Database closes it without clearing it.
     */
    private static SQLiteDatabase db;
    
    private static Boolean result = false;
    private static Integer record = 0;
    
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = RBS.FILE_DATABASE_NAME;
    
    private static final String DB_PATH = RBS.PATH_RBS_DB;
    /**
     * True only after an Open_Database that left the handle open; failed opens and Close_Database
     * set it to false.
     */
    private static Boolean database_connected = false;
    
    public DBAdapter(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
    
    public void onCreate(SQLiteDatabase db) {
        
    }
    
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        
    }
    
    
    /**
     * Opens read-write without the create flag, so a missing file raises SQLiteException and
     * returns false rather than creating an empty database; finally copies the outcome into the
     * flag on both paths.
     */
    public static Boolean Open_Database(){
        try{
            
            db = SQLiteDatabase.openDatabase(DB_PATH + File.separator + DATABASE_NAME, null, SQLiteDatabase.OPEN_READWRITE );
            result = db.isOpen();
        }
        catch(SQLiteException ex){
            result = false;
            Log.e("ERROR", "Open_Database : " + ex.getMessage());
            Log.d("DEBUG", "DEBUG : " + Log.getStackTraceString(ex));
        }
        finally{
            database_connected = result;
        }
        
        return result;
    }
    
    /**
     * Also returns true when nothing was open; the connection flag is cleared in every case.
     */
    public static Boolean Close_Database(){
        try{
            if(db != null && db.isOpen()) db.close();
            result = true;
        }
        catch(SQLiteException ex){
            result = false;
            Log.e("ERROR", "Close_Database : " + ex.getMessage());
            Log.d("DEBUG", "DEBUG : " + Log.getStackTraceString(ex));
        }
        finally{
            database_connected = false;
        }
        
        return result;
    }
    
    public static Boolean Database_Connected(){ return database_connected; }
    
    public static Boolean Exists_Database_File()
    {
        try
        {
            File dbFile = new File(DB_PATH + File.separator + DATABASE_NAME);
            result = dbFile.exists();
        }
        catch(Exception ex)
        {
            result = false;
            Log.e("ERROR", "Open_Database : " + ex.getMessage());
        }
        
        return result;
    }
    
    /**
     * No bind arguments and no catch, so errors reach the caller, who owns the returned cursor and
     * must close it.
     */
    public static Cursor ExecuteQuery(String cmdtext){
        
        Cursor c = db.rawQuery(cmdtext, null);
        return c;
    }
    
    public static Boolean ExecuteNonQuery_Insert(Context context, String xtable, ContentValues xcv)
    {
        try
        {
            // insert yields the new row ID, or -1 when the row is rejected, so -1 maps to false.
            record = (int)db.insert(xtable, null, xcv);
            if(record > 0){ result = true; }else{ result = false; }
        }
        catch(SQLiteException ex)
        {
            result = false;
            Log.e("ERROR", "ExecuteNonQuery_Insert:(" + xtable + "): " + ex.getMessage());
            Log.d("DEBUG", "DEBUG : " + Log.getStackTraceString(ex));
        }
        
        return result;
    }
    
    public static Boolean ExecuteNonQuery_Update(Context context, String xtable, String xWhereClause, ContentValues xcv)
    {
        try
        {
            // The where clause takes no bind arguments, so values must be written into it;
            // matching no rows returns 0 and reports false without any error, and a null clause
            // updates every row.
            record = (int)db.update(xtable, xcv, xWhereClause, null);
            if(record > 0){ result = true; }else{ result = false; }
        }
        catch(SQLiteException ex)
        {
            result = false;
            Log.e("ERROR", "ExecuteNonQuery_Update:(" + xtable + "): " + ex.getMessage());
            Log.d("DEBUG", "DEBUG : " + Log.getStackTraceString(ex));
        }
        
        return result;
    }
    
    public static Boolean ExecuteNonQuery_Delete(Context context, String xtable, String xWhereClause)
    {
        try
        {
            // As with update, zero deleted rows gives false; a null clause deletes every row.
            record = (int)db.delete(xtable, xWhereClause, null);
            if(record > 0){ result = true; }else{ result = false; }
        }
        catch(SQLiteException ex)
        {
            result = false;
            Log.e("ERROR", "ExecuteNonQuery_Delete:(" + xtable + "): " + ex.getMessage());
            Log.d("DEBUG", "DEBUG : " + Log.getStackTraceString(ex));
        }
        
        return result;
    }
    
    public static Boolean ExecuteSQL(Context context, String sql)
    {
        try
        {
            // True only means no SQLiteException was thrown.
            db.execSQL(sql);
            result = true;
        }
        catch(SQLiteException ex)
        {
            result = false;
            Log.e("ERROR", "ExecuteSQL: " + ex.getMessage());
            Log.d("DEBUG", "DEBUG : " + Log.getStackTraceString(ex));
        }
        
        return result;
    }
}
