/*
 * Keeps a title-to-url collection in the sys_collect table, with title as the logical key.
 * saveSysCollect(String, String) is the upsert entry point: it loads by title, then either inserts
 * a new UrlContent or updates the url of the existing one, and returns that insert or update
 * result. The other methods list all entries in id order, look one up by title, return just its
 * url, test whether it exists, or delete by url or all at once. Each method that opens the
 * database closes the helper in finally and logs exceptions, returning 0, false, null, "" or an
 * empty list instead.
 */
package com.elrevia.wenchang.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.elrevia.util.GlobalValue;
import com.elrevia.wangning.model.UrlContent;

import java.util.ArrayList;

public class SysCollectDAO extends DatabaseHelper {
    final String TAG = "SysCollectDAO";
    
    public SysCollectDAO(Context context) {

        super(context, GlobalValue.DB_NAME, null, GlobalValue.DB_VERSION);
    }
    
    /**
     * Returns the number of rows updated, which is 0 when no row has this title or on error. The
     * title is both the match key and the written value, so it never changes here.
     */
    public int updateSysCollect(UrlContent vo){
        int result = 0;
        try{
            ContentValues values = new ContentValues();
            values.put("title", vo.getTitle());
            values.put("url", vo.getUrl());
            SQLiteDatabase db = getWritableDatabase();
            result = db.update("sys_collect", values, "title=?", new String[]{String.valueOf(vo.getTitle())});
        }catch(Exception ex){
            Log.e(TAG, ex.getMessage(), ex);
        }finally{
            close();
        }
        return result;
    }
    
    /**
     * Upserts by title. Example: a first call ("A", "u1") inserts and returns the new row id, such
     * as 1. A second call ("A", "u2") updates the url and returns 1 row affected. So the int is a
     * row id after an insert and a row count after an update.
     */
    public int saveSysCollect(String title, String url){
        UrlContent vo = loadSysCollect(title);
        int result = 0;
        if(vo == null){
            vo = new UrlContent();
            vo.setTitle(title);
            vo.setUrl(url);
            
            result = saveSysCollect(vo);
        }else{
            vo.setUrl(url);
            result = updateSysCollect(vo);
        }
        
        return result;
    }
    
    public int saveSysCollect(UrlContent vo) {
        int result = 0;
        try{
            ContentValues values = new ContentValues();
            values.put("title", vo.getTitle());
            values.put("url", vo.getUrl());
            SQLiteDatabase db = getWritableDatabase();
            // SQLiteDatabase.insert returns the new row id, or -1 on failure. The result is
            // therefore -1 for a rejected insert and 0 only when an exception was caught.
            result = (int)db.insert("sys_collect", "id", values);
        }catch(Exception ex){
            Log.e(TAG, ex.getMessage(), ex);
        }finally{
            close();
        }
        return result;
    }

    /**
     * Deletes every entry with this url, whatever its title, and returns how many rows were
     * removed.
     */
    public int deleteSysCollect(String url) {
        int result = 0;
        try{
            result = getWritableDatabase().delete("sys_collect", 
                    "url=?", new String[] { url });
        }catch(Exception ex){
            Log.e(TAG, ex.getMessage(), ex);
        }finally{
            close();
        }
        return result;
    }
    
    public void deleteAllSysCollect() {
        try{
            getReadableDatabase().delete("sys_collect", null, null);
        }catch(Exception ex){
            Log.e(TAG, ex.getMessage(), ex);
        }finally{
            close();
        }
    }
    
    /**
     * Returns entries in id order. The result is an empty list, never null, when the table is
     * empty or the query fails.
     */
    public ArrayList<UrlContent> loadSysCollect() {
        Cursor cursor = null;
        ArrayList<UrlContent> list = new ArrayList<UrlContent>();
        
        try{
            SQLiteDatabase db = getReadableDatabase();
            String[] columns = null;
            cursor = db.query("sys_collect", 
                    columns, null,
                    null, null, null, "id");
            while(cursor.moveToNext()){
                UrlContent vo = new UrlContent();
                vo.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                vo.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                list.add(vo);
            }
            
        }catch(Exception ex){
            Log.e(TAG, ex.getMessage(), ex);
        }finally{
            if (cursor != null) {
                cursor.close();
            }
            close();
        }
        return list;
    }

    /**
     * Returns the first match for the title in id order, or null. saveSysCollect relies on that
     * null to choose an insert over an update.
     */
    public UrlContent loadSysCollect(String title) {
        Cursor cursor = null;
        UrlContent vo = null;
        try{
            SQLiteDatabase db = getReadableDatabase();
            cursor = db.query("sys_collect", 
                    null, "title=?", new String[]{String.valueOf(title)},
                    null, null, "id");
            if(cursor.moveToNext()){
                vo = new UrlContent();
                vo.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                vo.setUrl(cursor.getString(cursor.getColumnIndex("url")));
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
    
    /**
     * Reads only the url column. Returns "" when no title matches or the query fails.
     */
    public String getValue(String title) {
        Cursor cursor = null;
        String result = "";
        try{
            SQLiteDatabase db = getReadableDatabase();
            String[] columns = {"url"};
            cursor = db.query("sys_collect", 
                    columns, "title=?", 
                    new String[]{String.valueOf(title)}, null, null, "id");
            if(cursor.moveToNext()){
                result = cursor.getString(cursor.getColumnIndex("url"));
            }
        }catch(Exception ex){
            Log.e(TAG, ex.getMessage(), ex);
        }finally{
            if (cursor != null) {
                cursor.close();
            }
            close();
        }
        return result;
    }
    
    /**
     * Queries only the id column and reports whether any row has the title. An error yields false.
     */
    public boolean exists(String title) {
        Cursor cursor = null;
        boolean result = false;
        try{
            SQLiteDatabase db = getReadableDatabase();
            String[] columns = {"id"};
            cursor = db.query("sys_collect", 
                    columns, "title=?", 
                    new String[]{String.valueOf(title)}, null, null, "id");
            result = cursor.moveToNext();
            
        }catch(Exception ex){
            Log.e(TAG, ex.getMessage(), ex);
        }finally{
            if (cursor != null) {
                cursor.close();
            }
            close();
        }
        return result;
    }
    
    
}
