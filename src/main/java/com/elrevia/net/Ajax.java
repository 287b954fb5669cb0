/*
 * Runs an HTTP GET on a new worker thread and delivers the result to an OnLoadDataListener on the
 * thread that called get. The Handler is created before the thread starts, so it binds to the
 * caller's Looper and the listener runs there; a caller without a Looper makes that constructor
 * throw. The worker posts either the body under "dataContent" with DATA_RECEIVE or an error text
 * under "errorMessage" with ERROR_WHAT.
 */
package com.elrevia.net;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.elrevia.view.OnLoadDataListener;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class Ajax{
	private static Ajax inst;
	
	public Ajax(){
	}
	
	/**
	 * While inst is null, each call returns a fresh Ajax; this works because an instance keeps no
	 * per-request state.
	 */
	public static Ajax getInst(){
		if(inst==null){
			return new Ajax();
		}
		return inst;
	}
	
	public final int ERROR_WHAT = -110;
	public final int DATA_RECEIVE = 200;

	public void get(final String url,final OnLoadDataListener listener){
		this.get(url, "UTF-8", listener);
	}
	
	/**
	 * A null url returns without any callback, so the listener never hears back.
	 */
	public void get(final String url,final String charset,final OnLoadDataListener listener){
		if(url!=null){
			final Handler handler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					if(msg.what == DATA_RECEIVE){
						listener.onDataReceiver(msg.getData().getString("dataContent"));
					}else if(msg.what==ERROR_WHAT){
						listener.onError(msg.getData().getString("errorMessage"));
					}
				}
				
			};
			
			
			new Thread(new Runnable() {
				public void run() {
					HttpURLConnection conn = null;
					try{
						URL url2 = new URL(url);
						conn = (HttpURLConnection)url2.openConnection();
						conn.setConnectTimeout(10 * 1000);
						conn.setRequestMethod("GET");
						conn.setRequestProperty("Connection", "Keep-Alive");
						conn.setRequestProperty("Accept", "*/*");
						conn.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 7.0; Windows NT 6.0; Trident/5.0)");
						conn.connect();
						int rc = conn.getResponseCode();
						// Only status 200 is success; any other code, even another 2xx, is
						// reported as an error.
						if(rc == 200){
							InputStreamReader in = new InputStreamReader(conn.getInputStream(), charset);   
							StringBuffer buffer = new StringBuffer();
							char[] content = new char[2048];
							int num = 0;
							while(num > -1){
								num = in.read(content);
								if(num <= 0){
									break;
								}
								buffer.append(new String(content, 0, num));
							}
							in.read(content);
							in.close();
							Message msg = new Message();
							msg.what = DATA_RECEIVE;
							Bundle bundle = new Bundle();
							bundle.putString("dataContent", buffer.toString());
							msg.setData(bundle);
							sendMessage(handler,msg);
						}else{
							// The code ends the text, e.g. "...错误代码：404", so callers can match on
							// it.
							String e = "读取数据失败:" + conn.getResponseMessage() + " 错误代码：" + rc;
							Message msg = new Message();
							msg.what = ERROR_WHAT;
							Bundle bundle = new Bundle();
							bundle.putString("errorMessage", e);
							msg.setData(bundle);
							sendMessage(handler,msg);
						}
					}catch (MalformedURLException e) {
						e.printStackTrace();
						Message msg = new Message();
						msg.what = ERROR_WHAT;
						Bundle bundle = new Bundle();
						bundle.putString("errorMessage", e.getMessage());
						msg.setData(bundle);
						sendMessage(handler,msg);
					}catch (IOException e) {
						e.printStackTrace();
						Message msg = new Message();
						msg.what = ERROR_WHAT;
						Bundle bundle = new Bundle();
						bundle.putString("errorMessage", e.getMessage());
						msg.setData(bundle);
						sendMessage(handler,msg);
					}finally{
						// Runs on every path, so the connection is released after success or
						// failure.
						if(conn!=null){
							conn.disconnect();
						}
					}
				}
			}).start();
		}
	}
	
	public void sendMessage(Handler handler,Message msg){
		handler.sendMessage(msg);
	}
}
