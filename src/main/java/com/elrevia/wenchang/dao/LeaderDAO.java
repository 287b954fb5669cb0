/*
 * Stores leader records in the leader table and uses the url column as the lookup key. saveLeader
 * first looks up the url and inserts only when no row matches, while updateLeader rewrites the row
 * whose url equals the given one. Each data method opens the database through the inherited helper
 * and calls close() in finally, so every call is its own open and close cycle. Errors are logged
 * rather than thrown.
 */
package com.elrevia.wenchang.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.elrevia.util.GlobalValue;
import com.elrevia.wenchang.model.Leader;

public class LeaderDAO extends DatabaseHelper {
    final String TAG = "LeaderDAO";
    
    public LeaderDAO(Context context) {

        super(context, GlobalValue.DB_NAME, null, GlobalValue.DB_VERSION);
    }
    
    /**
     * A duplicate url is skipped silently: the lookup returns a row, so nothing is written and the
     * caller is not told.
     */
    public void saveLeader(Leader vo) {
        Leader old = loadLeaderByUrl(vo.getUrl());
        if(old != null){
            return;
        }
        
        try{
            ContentValues values = new ContentValues();
            values.put("name", vo.getName());
            values.put("job", vo.getJob());
            values.put("url", vo.getUrl());
            values.put("face", vo.getFace());
            values.put("content", vo.getContent());
            SQLiteDatabase db = getWritableDatabase();
            // The nullColumnHack "id" lets an all-null value set still insert. id itself is never
            // put, so SQLite assigns it.
            db.insert("leader", "id", values);
        }catch(Exception ex){
            Log.e(TAG, ex.getMessage(), ex);
        }finally{
            close();
        }
    }
    
    public void updateLeader(Leader vo) {
        
        try{
            ContentValues values = new ContentValues();
            values.put("name", vo.getName());
            values.put("job", vo.getJob());
            values.put("url", vo.getUrl());
            values.put("face", vo.getFace());
            values.put("content", vo.getContent());
            SQLiteDatabase db = getWritableDatabase();
            // Matches on url, so this call cannot change the url itself. When no row matches, the
            // update affects nothing.
            db.update("leader", values, "url=?", new String[]{String.valueOf(vo.getUrl())});
        }catch(Exception ex){
            Log.e(TAG, ex.getMessage(), ex);
        }finally{
            close();
        }
    }

    /**
     * Returns the lowest-id row for the url, or null when nothing matches or the query fails.
     * String.valueOf turns a null url into the text "null", and that text is what gets matched.
     * The id column is not copied into the Leader.
     */
    public Leader loadLeaderByUrl(String url) {
        Cursor cursor = null;
        Leader vo = null;
        try{
            SQLiteDatabase db = getReadableDatabase();
            cursor = db.query("leader", 
                    null, "url=?", new String[]{String.valueOf(url)},
                    null, null, "id");
            if(cursor.moveToNext()){
                vo = new Leader();
                vo.setName(cursor.getString(cursor.getColumnIndex("name")));
                vo.setJob(cursor.getString(cursor.getColumnIndex("job")));
                vo.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                vo.setFace(cursor.getString(cursor.getColumnIndex("face")));
                vo.setContent(cursor.getString(cursor.getColumnIndex("content")));
            }
        }catch(Exception ex){
            Log.e(TAG, ex.getMessage(), ex);
        }finally{
            if (cursor != null) {
                cursor.close();
            }
            close();
        }
        return vo;
    }

    public void removeLeader() {
        try{
            // A null where clause deletes every leader row.
            getReadableDatabase().delete("leader", null, null);
        }catch(Exception ex){
            Log.e(TAG, ex.getMessage(), ex);
        }finally{
            close();
        }
    }
}
