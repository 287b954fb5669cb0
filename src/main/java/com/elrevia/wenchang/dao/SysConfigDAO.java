/*
 * Stores key-value settings in the sys_config table, where each row holds a topic, an itemkey, an
 * itemvalue and an integer flag that groups rows. Every method opens the helper's database, runs
 * one query or write, logs and swallows any exception, and closes the helper in finally, so no
 * connection is held between calls. saveSysConfig(String, String, String, int) looks up a key and
 * then either inserts or updates. getBoolean and getInteger convert the text returned by getValue.
 */
package com.elrevia.wenchang.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.elrevia.util.GlobalValue;
import com.elrevia.wenchang.model.SysConfig;

import java.util.ArrayList;

public class SysConfigDAO  extends DatabaseHelper{

	public SysConfigDAO(Context context){
		super(context, GlobalValue.DB_NAME, null, GlobalValue.DB_VERSION);
	}
	
	/**
	 * 更新
	 * @param vo
	 */
	public void updateSysConfig(SysConfig vo){
		try{
			ContentValues v = new ContentValues();
			v.put("topic",vo.topic);
			v.put("itemkey",vo.itemkey);
			v.put("itemvalue",vo.itemvalue);
			v.put("flag", vo.flag);		
			// The row is matched by itemkey, not id, so every row with that key is rewritten,
			// including topic and flag. If no row matches, nothing is written and no error is
			// raised.
			getWritableDatabase().update("sys_config", v, "itemkey=?", new String[]{vo.itemkey});
		}catch (Exception ex) {
			Log.e(TAG,             
					ex.getMessage(), ex);
		}finally{
			// Closing after each call means the next call reopens the database through
			// getWritableDatabase or getReadableDatabase.
			close();
		}
	}
	/**
	 * 保存
	 * @param topic 标题
	 * @param itemKey itemKey
	 * @param itemValue 值
	 * @param flag flag
	 */
	public void saveSysConfig(String topic, String itemKey, String itemValue,int flag) {
		// An existing row keeps its stored topic and flag. Only itemvalue changes, so passing a
		// new topic or flag for a known key has no effect on the row.
		SysConfig vo = loadSysConfig(itemKey);		
		if(vo == null){
			vo = new SysConfig();
			vo.itemkey = itemKey;
			vo.itemvalue = itemValue;
			vo.flag = flag;
			vo.topic = topic;
			saveSysConfig(vo);
		} else{
			vo.itemvalue = itemValue;
			updateSysConfig(vo);
		}
	}
	
	/**
	 * 保存
	 * @param vo
	 */ 
	public void saveSysConfig(SysConfig vo){		
		try{
			ContentValues v = new ContentValues();
			v.put("topic",vo.topic);
			v.put("itemkey",vo.itemkey);
			v.put("itemvalue",vo.itemvalue);
			v.put("flag", vo.flag);		
			// The insert does not check itemkey, so calling this directly can add a second row
			// with the same key. The keyed overload avoids that by looking the key up first.
			getWritableDatabase().insert("sys_config", "id", v);
		}catch (Exception ex) {
			Log.e(TAG,             
					ex.getMessage(), ex);
		}finally{
			close();
		}
	}

	/**
	 * 根据类型，加载列表
	 * 
	 */ 
	public ArrayList<SysConfig> loadSysConfig(int flag) {
		ArrayList<SysConfig> list = new ArrayList<SysConfig>();
		Cursor cursor = null;
		try {
			// A flag of -1 selects every row, and any other value filters on it. The int is
			// concatenated into the clause, so no quoting is needed. For example, loadSysConfig(2)
			// returns only rows with flag 2, in id order.
			if(flag != -1)
				cursor = getReadableDatabase().query("sys_config", null, "flag="+flag, null, null, null, "id");
			else
				cursor = getReadableDatabase().query("sys_config", null, null, null, null, null, "id");
			while (cursor.moveToNext()) { 
				SysConfig vo = new SysConfig();
				vo.id = cursor.getInt(cursor.getColumnIndex("id"));
				vo.topic = cursor.getString(cursor.getColumnIndex("topic"));
				vo.itemkey = cursor.getString(cursor.getColumnIndex("itemkey"));
				vo.itemvalue = cursor.getString(cursor.getColumnIndex("itemvalue"));
				vo.flag = cursor.getInt(cursor.getColumnIndex("flag"));
				
				list.add(vo);
			}
		} catch (Exception ex) {
			Log.e(TAG, ex.getMessage(), ex);
		} finally {
			if (cursor != null)
				cursor.close();
			close(); 
		}
		// On an exception the rows read so far are returned, so the result may be empty but is
		// never null.
		return list;
	}  

	/**
	 * 根据itemKey，加载
	 * 
	 */ 
	public SysConfig loadSysConfig(String itemKey) {
		SysConfig vo = null;
		Cursor cursor = null;
		try {
			cursor = getReadableDatabase().query("sys_config", null, "itemkey=?", new String[]{itemKey}, null, null, "id");
			// If several rows share the key, the ordering by id makes the lowest id win. The
			// method returns null when the key is missing or the query fails.
			if (cursor.moveToNext()) {
				vo = new SysConfig();
				vo.id = cursor.getInt(cursor.getColumnIndex("id"));
				vo.topic = cursor.getString(cursor.getColumnIndex("topic"));
				vo.itemkey = cursor.getString(cursor.getColumnIndex("itemkey"));
				vo.itemvalue = cursor.getString(cursor.getColumnIndex("itemvalue"));
				vo.flag = cursor.getInt(cursor.getColumnIndex("flag"));
			} 
		} catch (Exception ex) {
			Log.e(TAG, ex.getMessage(), ex);
		} finally {
			if (cursor != null)
				cursor.close();
			close(); 
		}

		return vo;
	} 
	
	/**
	 * 根据itemKey，加载值
	 * 
	 */ 
	public String getValue(String itemKey) {
		// A missing key or a failed query gives "", while a stored NULL value gives null.
		// getBoolean and getInteger check for both.
		String value = "";
		Cursor cursor = null;
		try {
			cursor = getReadableDatabase().query("sys_config", new String[]{"itemvalue"}, "itemkey=?", new String[]{itemKey}, null, null, "id");
			if (cursor.moveToNext()) { 
				value = cursor.getString(cursor.getColumnIndex("itemvalue")); 
			} 
		} catch (Exception ex) {
			Log.e(TAG, ex.getMessage(), ex);
		} finally {
			if (cursor != null)
				cursor.close();
			close(); 
		}

		return value;
	} 
	
	
	public boolean getBoolean(String key){
		String value = getValue(key);
		
		boolean result = false;
		// Only "true" in any letter case gives true. Values such as "1", "yes", "" or null all
		// give false.
		if(value != null && value.equalsIgnoreCase("true"))
			result = true;
		
		return result;		
	}
	
	public int getInteger(String key){
		int result = 0;
		String value = getValue(key);
		// A missing, NULL or blank value gives 0. Any other value goes to parseInt untrimmed, so " 5 "
		// or "abc" throws NumberFormatException to the caller.
		if(value != null && value.trim().length()>0)
			result = Integer.parseInt(value);
		
		return result;
	}
	/**
	 * 查找，根据条件
	 * 
	 */ 
	public boolean exists(String itemKey) {
		boolean blEncounter = false;
		Cursor cursor = null;
		try {
			// Only the id column is fetched, because the method needs just whether at least one
			// row exists.
			cursor = getReadableDatabase().query("sys_config", new String[]{"id"}, "itemkey=?", new String[]{itemKey}, null, null, "id");
			if (cursor.moveToNext()) { 
				blEncounter = true;
			} 
		} catch (Exception ex) {
			Log.e(TAG, ex.getMessage(), ex);
		} finally {
			if (cursor != null)
				cursor.close();
			close(); 
		}

		return blEncounter;
	} 
	  
	final String TAG = "WorkItemDAO";
}
