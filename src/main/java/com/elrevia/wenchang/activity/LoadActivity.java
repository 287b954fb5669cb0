/*
 * Splash screen that shows a cached startup image, fetches the current image's details from the
 * server, then moves on to the main activity. onCreate displays load.png from the base directory
 * if it exists and starts loadPageImage. The response is parsed and recorded through NewPushDAO,
 * and the image is downloaded over the cached file when needed. A finished download is reported
 * through the Handler as message 100, which redraws the image. Whether the fetch succeeds or
 * fails, checkUpdate runs next; it may start an update check, then opens WenChangNewActivity and
 * finishes this activity.
 */
package com.elrevia.wenchang.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.elrevia.net.Ajax;
import com.elrevia.net.Updater;
import com.elrevia.util.GlobalValue;
import com.elrevia.view.BaseView;
import com.elrevia.view.OnLoadDataListener;
import com.elrevia.wenchang.dao.NewPushDAO;
import com.elrevia.wenchang.model.NewPush;
import com.elrevia.wenchange.util.Command;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * 欢迎界面
 */
public class LoadActivity extends Activity {

    private ImageView loadpage;
    /**
     * Created while the Activity is constructed on the main thread, so it is bound to the main
     * looper and processMessage runs there whatever thread calls sendMessage.
     */
    private final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            processMessage(msg);
        }
    };

    public void sendMessage(int messageCode) {
        Message msg = new Message();
        msg.what = messageCode;
        handler.sendMessage(msg);
    }

    public void processMessage(Message msg) {
        // TOAST_TEXT shows the "text" string from the message data as a long toast.
        if (msg.what == Command.TOAST_TEXT) {
            Toast.makeText(LoadActivity.this, msg.getData().getString("text"), Toast.LENGTH_LONG).show();
        } else if (msg.what == 100) {
        	// Code 100 is sent by downloadImage after load.png has been rewritten; decoding the
        	// file again replaces the image already on screen.
        	File load=new File(GlobalValue.baseDir + "/load.png");
    		if (load.exists()) {
            Bitmap bm = BitmapFactory.decodeFile(GlobalValue.baseDir + "/load.png");
            loadpage.setImageBitmap(bm);
            
    		}
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Runs before this class first reads GlobalValue.baseDir.
        GlobalValue.init();

        setContentView(R.layout.load_layout);
        loadpage = (ImageView) findViewById(R.id.imageView1);
        
        Intent intent = new Intent("WenChangeNewActivity.onCreate");
      	sendBroadcast(intent);
       
      	 // The cached image is shown at once, before the network request below can replace it.
      	 File load=new File(GlobalValue.baseDir + "/load.png");
  		if (load.exists()) {
             Bitmap bm = BitmapFactory.decodeFile(GlobalValue.baseDir + "/load.png");
             loadpage.setImageBitmap(bm);
             
     		}
         
      	
        // From here on, the splash screen depends on the request's callbacks to move on.
        loadPageImage();
    }

    private void checkUpdate() {
        // 升级操作
        if (GlobalValue.checkNetworkStateWJB(LoadActivity.this)) {
            // The update check starts only when the network check passes, but goMainFrame runs in
            // either case straight after.
            new Updater(LoadActivity.this, new BaseView(this)).startCheckUpdate();
        }
        goMainFrame();
    }

    private void checkRemind(String version, String content, String apkurl) {
        if (!GlobalValue.APP_VERSION.equals(version)) {
            String message = "新版本:" + version + "\n"
                    + "1.添加消息推送功能\n2.添加收藏、分享功能";
            System.out.println(message + "--messagemessage");
            new AlertDialog.Builder(LoadActivity.this).setTitle("有新版本更新")
                    .setMessage(message)
                    .setPositiveButton("现在更新",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    Intent intent = new Intent(
                                            Intent.ACTION_VIEW, Uri
                                            .parse(apkurl));
                                    startActivity(intent);
                                    System.exit(0);
                                }
                            }).setNegativeButton("以后再说",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            goMainFrame();
                        }
                    }).show();
        } else {
            goMainFrame();
        }

    }

    /**
     * loadPageImage 请求服务器地址，获得启动广告图片链接
     */
    private void loadPageImage() {
        String url = "http://www.wenchang.gov.cn/wcgov/app/loadpage/index.json";
        Ajax.getInst().get(url, new OnLoadDataListener() {
            public void onError(String errorMessage) {
            	//服务器地址请求异常 调起检查更新接口
                checkUpdate();
            }

            public void onDataReceiver(String dataContent) {

                try {
                    // The body is expected to use '|' where JSON needs double quotes: real double
                    // quotes become single quotes first, then each '|' becomes a double quote, so
                    // {|id|:|7|,|titleimg|:|a.png|} parses as {"id":"7","titleimg":"a.png"}.
                    dataContent= dataContent.replaceAll("\"", "'");
                    dataContent=dataContent.replaceAll("\\|", "\"");
                    JSONObject json = new JSONObject(dataContent);
                    // The link is a fixed server prefix followed by the titleimg value, so a
                    // titleimg of "a.png" gives a URL ending in "loadpage/a.png".
                    String imgurl = "http://www.wenchang.gov.cn/wcgov/app/loadpage/" + json.getString("titleimg");
                    NewPushDAO dao = new NewPushDAO(LoadActivity.this);

                    //缓存广告图信息到数据库，只保存编号和图片链接
                    if (!dao.hasNewPush(json.getString("id"))) {
                        // Every field except the id and image link is set to an empty string and
                        // readed is set to 0, so the stored row holds no article data.
                        NewPush vo = new NewPush();
                        vo.setNewid(json.getString("id"));
                        vo.setTitleimg(imgurl);
                        vo.setPosttime("");
                        vo.setRecurl("");
                        vo.setTitle("");
                        vo.setAttachpic("");
                        vo.setDoclink("");
                        vo.setAttribute("");
                        vo.setDocflag("");
                        vo.setReaded(0);
                        dao.saveNewPush(vo);
                        downloadImage(imgurl);
                    }else{
                    	// For an id that is already stored, the image is downloaded again only
                    	// when load.png is missing from the base directory.
                    	File load=new File(GlobalValue.baseDir + "/load.png");
                 		if (!load.exists()) {
                 			downloadImage(imgurl);
                 		}
                    }
                } catch (Exception e) {
                    // Parse, database and download failures all end up here and are only printed.
                    e.printStackTrace();
                } finally {
                    // Runs on success and failure alike, so the splash screen moves on after any
                    // response.
                    checkUpdate();
                }
            }
        });
    }

    //下载要显示的广告到客户端，并以固定路径存放之
    private void downloadImage(String url) throws Exception {
        GlobalValue.init();
        URL u = new URL(url);
        HttpURLConnection httpConnection = (HttpURLConnection) u
                .openConnection();
        // A status other than 200 leaves the cached file untouched and sends no message; the
        // connection is then disconnected.
        if (httpConnection.getResponseCode() == 200) {
            Bitmap bm = BitmapFactory.decodeStream(httpConnection
                    .getInputStream());
            // Always written to the same load.png path, replacing the previous image; onCreate
            // reads this path the next time the splash screen starts.
            saveMyBitmap(GlobalValue.baseDir + "/load.png", bm);
            sendMessage(100);
        }
        httpConnection.disconnect();
    }

    /**
     * Creates the file if needed and writes the bitmap as PNG, which is lossless, so the quality
     * value of 100 has no effect. Exceptions and Errors raised inside are printed and not passed
     * on, so this body does not throw the IOException it declares.
     */
    public void saveMyBitmap(String bitName, Bitmap mBitmap) throws IOException {
        try {
            File f = new File(bitName);
            f.createNewFile();
            FileOutputStream fOut = null;
            try {
                fOut = new FileOutputStream(f);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            try {
                fOut.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                fOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (Error er) {
            er.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 跳转至主界面
     */
    private void goMainFrame() {
        // finish takes the splash screen off the back stack, so pressing Back on the main screen
        // does not return here.
        Intent intent = new Intent(LoadActivity.this, WenChangNewActivity.class);
        startActivity(intent);
        finish();
    }

}
