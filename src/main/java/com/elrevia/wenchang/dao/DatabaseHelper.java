/*
 * Creates the SQLite schema that the DAO classes in this package share. It is an SQLiteOpenHelper
 * subclass whose onCreate builds five tables, each keyed by an integer id. Subclasses pass in the
 * database name and version, and the open helper calls onCreate the first time that database file
 * is opened.
 */
package com.elrevia.wenchang.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper{

    /**
     * Passes every argument to SQLiteOpenHelper unchanged. The database itself opens only later,
     * when a subclass calls getReadableDatabase or getWritableDatabase.
     */
    public DatabaseHelper(Context context, String name,
            SQLiteDatabase.CursorFactory factory, int version) {

        super(context, name, factory, version);
    }

    /**
     * Runs once, when the database file is first created. The statements run in order, so a
     * failing CREATE skips every table after it, and the exception is only logged, not rethrown.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        try{
            Log.v("DATA", "onCreate...");
            
            // An "integer primary key" id column aliases the rowid, so inserts that omit id get
            // the next value automatically.
            String sql = "create table if not exists wengchange_new_push("
                + "id integer primary key,"
                + "newid varchar(32),posttime varchar(32),"
                + "recurl varchar(255),title varchar(255),"
                + "titleimg varchar(255),attachpic varchar(4),"
                +"doclink varchar(4),docflag varchar(4),"
                +"attribute varchar(4),thumburl varchar(255),"
                +"readed integer)";
            db.execSQL(sql);
            
            sql = "create table if not exists sys_config("
                + "id integer primary key," 
                + "topic varchar(200),itemkey varchar(200),"
                + "itemvalue varchar(200),flag integer)";
            db.execSQL(sql);
            
            sql = "create table if not exists sys_collect("
                + "id integer primary key," 
                + "title varchar(255),url varchar(255))";
            db.execSQL(sql);
            
            sql = "create table if not exists leader("
                + "id integer primary key,name varchar(30),"
                + "job varchar(200),url varchar(255),"
                + "face varchar(255),content varchar(255))";
            db.execSQL(sql);
            
            sql = "create table if not exists zw_info("
                + "id integer primary key," 
                + "xh varchar(255),wjbt varchar(255),fwjg varchar(255),"
                + "wh varchar(255),fwrq varchar(255),"
                + "fwjh varchar(255),url varchar(255),"
                + "column varchar(255),syh varchar(255),"
                +"ztfl varchar(255),zffl varchar(255),"
                +"ztc varchar(255),content varchar(255))";
            db.execSQL(sql);
            
            initData(db);
        }catch(Exception ex){
            Log.e("DATA", ex.getMessage(), ex);
        }
    }
    
    private void initData(SQLiteDatabase db) {
        
    }

    /**
     * The body is empty, so raising the version alters no existing table. Because onCreate runs
     * only for a new file, tables added there reach only fresh installs.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        
    }
    
}
