/*
 * Keeps a local copy of records in the zw_info table, keyed in practice by their url column.
 * saveZwInfo first calls loadZwInfoByUrl and inserts only when no row has that url, so a later
 * save of the same url leaves the first stored copy. updateZwInfo overwrites all thirteen columns
 * of the rows with that url. Every method logs and swallows exceptions and closes the helper in
 * finally.
 */
package com.elrevia.wenchang.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.elrevia.util.GlobalValue;
import com.elrevia.wenchang.model.ZwInfo;

public class ZwInfoDAO extends DatabaseHelper {
	final String TAG = "ZwInfoDAO";
	
	public ZwInfoDAO(Context context) {
		super(context, GlobalValue.DB_NAME, null, GlobalValue.DB_VERSION);
	}

	public void saveZwInfo(ZwInfo vo){		
		// loadZwInfoByUrl closes the helper before returning. The insert below reopens it through
		// getWritableDatabase.
		ZwInfo old = loadZwInfoByUrl(vo.getUrl());
		if(old != null)
			return ;
		try{
			ContentValues v = new ContentValues();
			v.put("xh", vo.getXh());
			v.put("wjbt", vo.getWjbt());
			v.put("fwjg", vo.getFwjg());
			v.put("wh", vo.getWh());
			v.put("fwrq", vo.getFwrq());
			v.put("fwjh", vo.getFwjh());
			v.put("url", vo.getUrl());
			v.put("column", vo.getColumn());
			v.put("syh", vo.getSyh());
			v.put("ztfl", vo.getZtfl());			
			v.put("zffl", vo.getZffl());			
			v.put("ztc", vo.getZtc());				
			v.put("content", vo.getContent());
			// A failed insert is only logged, so the caller cannot tell whether the row was
			// stored.
			getWritableDatabase().insert("zw_info", "id", v);
		}catch (Exception ex) {
			Log.e(TAG,             
					ex.getMessage(), ex);
		}finally{
			close();
		}
	}

	public void updateZwInfo(ZwInfo vo){
		try{
			ContentValues v = new ContentValues();
			v.put("xh", vo.getXh());
			v.put("wjbt", vo.getWjbt());
			v.put("fwjg", vo.getFwjg());
			v.put("wh", vo.getWh());
			v.put("fwrq", vo.getFwrq());
			v.put("fwjh", vo.getFwjh());
			v.put("url", vo.getUrl());
			v.put("column", vo.getColumn());
			v.put("syh", vo.getSyh());
			v.put("ztfl", vo.getZtfl());			
			v.put("zffl", vo.getZffl());			
			v.put("ztc", vo.getZtc());		
			v.put("content", vo.getContent());
			// A vo whose url is not stored changes nothing. The url value itself is written back
			// unchanged, since it is also the match key.
			getWritableDatabase().update("zw_info", v, "url=?", new String[]{vo.getUrl()});
		}catch (Exception ex) {
			Log.e(TAG,             
					ex.getMessage(), ex);
		}finally{
			close();
		}
	}
	
	/**
	 * 根据url加载
	 * 
	 */ 
	public ZwInfo loadZwInfoByUrl(String url) {
		ZwInfo vo = null;
		Cursor cursor = null;
		try {
			// When rows share a url, the lowest id is returned. The id is not copied into the vo.
			// The result is null when no row matches or the query fails.
			cursor = getReadableDatabase().query("zw_info", null, "url=?", new String[]{url}, null, null, "id");
			if (cursor.moveToNext()) {
				vo = new ZwInfo();
				vo.setXh(cursor.getString(cursor.getColumnIndex("xh")));
				vo.setWjbt(cursor.getString(cursor.getColumnIndex("wjbt")));
				vo.setFwjg(cursor.getString(cursor.getColumnIndex("fwjg")));
				vo.setWh(cursor.getString(cursor.getColumnIndex("wh")));
				vo.setFwrq(cursor.getString(cursor.getColumnIndex("fwrq")));
				vo.setFwjh(cursor.getString(cursor.getColumnIndex("fwjh")));
				vo.setUrl(cursor.getString(cursor.getColumnIndex("url")));
				vo.setColumn(cursor.getString(cursor.getColumnIndex("column")));
				vo.setSyh(cursor.getString(cursor.getColumnIndex("syh")));
				vo.setZtfl(cursor.getString(cursor.getColumnIndex("ztfl")));
				vo.setZffl(cursor.getString(cursor.getColumnIndex("zffl")));
				vo.setZtc(cursor.getString(cursor.getColumnIndex("ztc")));
				vo.setContent(cursor.getString(cursor.getColumnIndex("content")));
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
	 * 清空zw_info表
	 * 
	 */ 
	public void removeZwInfo() {
		try {
			// A null where clause deletes every row of zw_info.
			getReadableDatabase().delete("zw_info",null, null);
		} catch (Exception ex) {
			Log.e(TAG, ex.getMessage(), ex);
		} finally { 
			close(); 
		} 
	}
}
