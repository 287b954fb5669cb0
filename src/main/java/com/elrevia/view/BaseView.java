/*
 * Base for screen parts that hold an Activity and a root View. Its Handler passes every message to
 * processMessage on the thread that built the object. Subclasses override processMessage for their
 * own commands. makeToast lets any thread show a toast by posting TOAST_TEXT with the text in the
 * message Bundle.
 */
package com.elrevia.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.elrevia.wenchange.util.Command;

public class BaseView {
	protected Activity context;
	protected View view;
	private Handler handler;

	public BaseView(Activity context){
		this.context = context;
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				processMessage(msg);
			}
		};
	}

	public View getView(){
		return view;
	}

	public Activity getContext(){
		return context;
	}

	public void sendMessage(int what){
		Message msg = new Message();
		msg.what = what;
		sendMessage(msg);
	}

	public void sendMessage(Message msg){
		handler.sendMessage(msg);
	}

	/**
	 * An override that does not call super loses the TOAST_TEXT handling.
	 */
	public void processMessage(Message msg){
		if(msg.what == Command.TOAST_TEXT){
			Toast.makeText(context, msg.getData().getString("text"), Toast.LENGTH_LONG).show();
		}
	}

	public void makeToast(String text){
		Message msg = new Message();
		msg.what = Command.TOAST_TEXT;
		Bundle data = new Bundle();
		data.putString("text", text);
		msg.setData(data);
		sendMessage(msg);
	}
}
