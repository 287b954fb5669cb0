/*
 * Persists pushed news items in the wengchange_new_push table. Lookups go by the newid text
 * column, and one query goes by recurl. saveNewPush inserts only when loadNewPush finds no row for
 * the newid. updateReaded loads the item, sets the flag, then writes the whole record back through
 * updateNewPush. Both load methods build a NewPush from the first row in id order. Each method
 * that queries or writes closes the helper in finally, so chained calls run separate open and
 * close cycles. Failures are logged and come back as null, false or no change.
 */
package com.elrevia.wenchang.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.elrevia.util.GlobalValue;
import com.elrevia.wenchang.model.NewPush;

public class NewPushDAO extends DatabaseHelper {
    final String TAG = "NewPushDAO";
    
    public NewPushDAO(Context context) {

        super(context, GlobalValue.DB_NAME, null, GlobalValue.DB_VERSION);
    }
    
    /**
     * For a duplicate newid the existing row is kept unchanged, including its readed value, and
     * the new item is dropped.
     */
    public void saveNewPush(NewPush vo) {
        NewPush old = loadNewPush(vo.getNewid());
        if(old != null){
            return;
        }
        
        try{
            ContentValues values = new ContentValues();
            values.put("newid", vo.getNewid());
            values.put("posttime", vo.getPosttime());
            values.put("recurl", vo.getRecurl());
            values.put("title", vo.getTitle());
            values.put("titleimg", vo.getTitleimg());
            values.put("attachpic", vo.getAttachpic());
            values.put("doclink", vo.getDoclink());
            values.put("docflag", vo.getDocflag());
            values.put("attribute", vo.getAttribute());
            values.put("thumburl", vo.getThumburl());
            // readed is stored as given, and updateReaded later sets it to 1.
            values.put("readed", vo.getReaded());
            SQLiteDatabase db = getWritableDatabase();
            db.insert("wengchange_new_push", "id", values);
        }catch(Exception ex){
            Log.e(TAG, ex.getMessage(), ex);
        }finally{
            close();
        }
    }
    
    public void updateNewPush(NewPush vo) {
        
        try{
            ContentValues values = new ContentValues();
            values.put("newid", vo.getNewid());
            values.put("posttime", vo.getPosttime());
            values.put("recurl", vo.getRecurl());
            values.put("title", vo.getTitle());
            values.put("titleimg", vo.getTitleimg());
            values.put("attachpic", vo.getAttachpic());
            values.put("doclink", vo.getDoclink());
            values.put("docflag", vo.getDocflag());
            values.put("attribute", vo.getAttribute());
            values.put("thumburl", vo.getThumburl());
            values.put("readed", vo.getReaded());
            SQLiteDatabase db = getWritableDatabase();
            // Every column, newid included, is overwritten from vo. All rows that share the newid
            // receive the same values.
            db.update("wengchange_new_push", values, "newid=?", new String[]{String.valueOf(vo.getNewid())});
        }catch(Exception ex){
            Log.e(TAG, ex.getMessage(), ex);
        }finally{
            close();
        }
    }
    
    /**
     * This is a read-modify-write. Because updateNewPush rewrites every column, the values written
     * back are the ones loadNewPush copied out, plus readed = 1. An unknown newid does nothing.
     */
    public void updateReaded(String newid) {
        NewPush vo = loadNewPush(newid);
        if(vo != null){
            vo.setReaded(1);
            updateNewPush(vo);
        }
    }
    
    /**
     * True only for a stored row. loadNewPush returns null when nothing matches or an error
     * occurs. A loaded row carries its SQLite-assigned id, which starts at 1, so the id > 0 test
     * passes for it.
     */
    public boolean hasNewPush(String newid){
        NewPush vo = loadNewPush(newid);
        return (vo != null && vo.getId() > 0);
    }

    /**
     * Takes the first row ordered by id, so when several rows share one newid the earliest id
     * wins. A null newid is bound as the text "null". The readed column is not copied into the
     * result.
     */
    public NewPush loadNewPush(String newid) {
        Cursor cursor = null;
        NewPush vo = null;
        try{
            SQLiteDatabase db = getReadableDatabase();
            cursor = db.query("wengchange_new_push", 
                    null, "newid=?", new String[]{String.valueOf(newid)},
                    null, null, "id");
            if(cursor.moveToNext()){
                vo = new NewPush();
                vo.setId(cursor.getInt(cursor.getColumnIndex("id")));
                vo.setNewid(cursor.getString(cursor.getColumnIndex("newid")));
                vo.setPosttime(cursor.getString(cursor.getColumnIndex("posttime")));
                vo.setRecurl(cursor.getString(cursor.getColumnIndex("recurl")));
                vo.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                vo.setTitleimg(cursor.getString(cursor.getColumnIndex("titleimg")));
                vo.setAttachpic(cursor.getString(cursor.getColumnIndex("attachpic")));
                vo.setDoclink(cursor.getString(cursor.getColumnIndex("doclink")));
                vo.setDocflag(cursor.getString(cursor.getColumnIndex("docflag")));
                vo.setAttribute(cursor.getString(cursor.getColumnIndex("attribute")));
                vo.setThumburl(cursor.getString(cursor.getColumnIndex("thumburl")));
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
     * Uses the same row mapping as loadNewPush but matches on recurl. When several items share a
     * url, the first row in id order wins.
     */
    public NewPush loadNewPushByUrl(String url) {
        Cursor cursor = null;
        NewPush vo = null;
        try{
            SQLiteDatabase db = getReadableDatabase();
            cursor = db.query("wengchange_new_push", 
                    null, "recurl=?", new String[]{String.valueOf(url)},
                    null, null, "id");
            if(cursor.moveToNext()){
                vo = new NewPush();
                vo.setId(cursor.getInt(cursor.getColumnIndex("id")));
                vo.setNewid(cursor.getString(cursor.getColumnIndex("newid")));
                vo.setPosttime(cursor.getString(cursor.getColumnIndex("posttime")));
                vo.setRecurl(cursor.getString(cursor.getColumnIndex("recurl")));
                vo.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                vo.setTitleimg(cursor.getString(cursor.getColumnIndex("titleimg")));
                vo.setAttachpic(cursor.getString(cursor.getColumnIndex("attachpic")));
                vo.setDoclink(cursor.getString(cursor.getColumnIndex("doclink")));
                vo.setDocflag(cursor.getString(cursor.getColumnIndex("docflag")));
                vo.setAttribute(cursor.getString(cursor.getColumnIndex("attribute")));
                vo.setThumburl(cursor.getString(cursor.getColumnIndex("thumburl")));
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
    
    public void removeNewPush() {
        try{
            // A null where clause clears every pushed item, read or unread.
            getReadableDatabase().delete("wengchange_new_push", null, null);
        }catch(Exception ex){
            Log.e(TAG, ex.getMessage(), ex);
        }finally{
            close();
        }
    }
    
    
}
