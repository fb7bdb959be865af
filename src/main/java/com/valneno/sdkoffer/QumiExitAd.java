/*
 * Builds an exit dialog with one ad picture above Exit and Cancel buttons. showAd reads a cached
 * JSON ad list and a stored rotation index from SharedPrefs, then picks an entry through
 * ExitAdPicker. It loads that entry's picture from a local cache folder via getBitmapFromLocal and
 * schedules PictureDownloader for the next entries. It then posts the show through mHandler and
 * saves the next index. Exit dismisses the dialog and calls the listener; Cancel only dismisses.
 */
package com.valneno.sdkoffer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.game.android.main.qu.startactivity2.R;

import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QumiExitAd extends Dialog {
	/**
	 * Copied from QuMiConnect.displayAdURLParams on each construction; no method here reads it.
	 */
	private static String popUpAdURLParams;
	/**
	 * Subfolder under the chosen storage root where pictures are looked up by file name.
	 */
	private static String TEMP_STORAGE_PATH_DIR = "/qumi/";
	Context mctx;
	Handler mHandler = new Handler();
	private RelativeLayout container;
	private ImageView mimage1;
	private Button btn1;
	private Button btn2;
	private Button btn3;
	/**
	 * Storage root chosen in the constructor; the methods here do not read it.
	 */
	private String filesavepath = "";
	/**
	 * Set by getBitmapFromLocal to the folder plus the last URL path segment; a URL ending in
	 * /ads/p.png gives /qumi/p.png.
	 */
	private String TEMP_STORAGE_PATH_FILE = null;
	public QumiExitAd(Context context) {
		super(context);
		this.mctx=context;
		container=new RelativeLayout(mctx);
		mimage1=new ImageView(mctx);
		btn1=new Button(mctx);
		btn2=new Button(mctx);
		btn3=new Button(mctx);
		popUpAdURLParams = QuMiConnect.displayAdURLParams;
		// External storage is used when mounted, otherwise the app's files directory;
		// getBitmapFromLocal makes the same choice again when it reads.
		boolean SDCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);  
		if (SDCardExist){
			filesavepath =  Environment.getExternalStorageDirectory().getAbsolutePath();
		}else{ 
			filesavepath =mctx.getFilesDir().getPath();
		}
	}
	/** 从本地缓存目录读取图片，文件不存在时先创建缓存目录 */
	private Bitmap getBitmapFromLocal(String urls)
	{
		Bitmap map=null;
		try {
			// A null or malformed URL throws here, and the empty catch turns that into a null
			// result.
			URL jsonurl = new URL(urls);
			String[] parts=jsonurl.toString().split("/");
			TEMP_STORAGE_PATH_FILE = TEMP_STORAGE_PATH_DIR + parts[parts.length-1];
			boolean SDCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);  
			String pathfiles="";
			if (SDCardExist){
				pathfiles = Environment.getExternalStorageDirectory().getAbsolutePath() + TEMP_STORAGE_PATH_FILE;
			}else{ 
				pathfiles = mctx.getFilesDir().getPath() + TEMP_STORAGE_PATH_FILE;
			}
			File tempfile = new File(pathfiles);
			if(tempfile.exists()){
				FileInputStream fis = new FileInputStream(tempfile);
				fis.available();
				fis.close();
			}else {
				// With no cached file, only the folder is created; tempfile still does not exist,
				// so the next check fails and null is returned.
				File fileDisFolder = null;
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
					fileDisFolder =new File(Environment.getExternalStorageDirectory().getAbsolutePath() + TEMP_STORAGE_PATH_DIR);
				}else{
					fileDisFolder = new File(mctx.getFilesDir().getPath(), "/qumi");
				}
				fileDisFolder.mkdirs(); 
			}
			if(tempfile.exists()){
				FileInputStream in=new FileInputStream(tempfile);
				map=BitmapFactory.decodeStream(in);
				in.close();
			}
		} catch (Exception e) {	}
		return map;
	}
	/**
	 * Shows one picked ad picture with Exit and Cancel buttons, moving the stored rotation index
	 * forward.
	 */
	public void showAd(Context context,QMExitListener qmExitListener){
		mctx=context;
		// removeAllViews detaches the reused buttons from the old container, since a view that
		// still has a parent cannot be added to the new one.
		if(container!=null){
			container.removeAllViews();
			container=new RelativeLayout(mctx);
		}else{
			container=new RelativeLayout(mctx);}
		RelativeLayout.LayoutParams parambtn1=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		DisplayMetrics dm = mctx.getResources().getDisplayMetrics();
		int w_screen = dm.widthPixels;
		int h_screen = dm.heightPixels;
		// Swaps so that w_screen holds the longer side and h_screen the shorter, whatever the
		// orientation.
		if(w_screen<=h_screen){
			int t=w_screen;w_screen=h_screen;h_screen=t;
		}
		LayoutParams param=new LayoutParams(7 * h_screen / 10, 7 * w_screen / 10);
		// The picture area is 400 by 400 pixels and is centred in the container.
		RelativeLayout.LayoutParams paramimg=new LayoutParams(400, 400);
		RelativeLayout.LayoutParams paramimgbtn= new RelativeLayout.LayoutParams((ViewGroup.MarginLayoutParams)paramimg);
		paramimgbtn.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		String url_pop=null;
		// This default stays when no list is cached, because mimage1 is replaced only inside the
		// list branch.
		mimage1.setImageResource(R.drawable.icon);
		SharedPrefs psArr = new SharedPrefs(mctx, "qupoptuarray");
		String getArr = psArr.getValue("previousarr");
		SharedPrefs psPop = new SharedPrefs(mctx, "qupoptu");
		// Index of the entry to try; the end of showAd stores the chosen index plus one here.
		int arr_n = psPop.getInt("previous");
		int arr_num_ret = 0;
		if (getArr != null) {
			JSONArray adList = null;
			try {
				adList = new JSONArray(getArr);
				// Subtracts only one length: with 5 ads, a stored 7 becomes 2.
				if (arr_n >= adList.length()) {
					arr_n = arr_n - adList.length();
				}
				arr_num_ret = ExitAdPicker.getIndexToShow(mctx, adList,
						arr_n);
				int arr_nn,arr_nnn;
				// The two following entries are handed to PictureDownloader on new threads after 1 s
				// and 2 s.
				arr_nn = ExitAdPicker.getIndexToShow(mctx, adList, arr_num_ret + 1);
				arr_nnn = ExitAdPicker.getIndexToShow(mctx, adList, arr_nn + 1);
				JSONObject jsonObj2 = (JSONObject) adList.get(arr_nn);
				String url_pop2 = jsonObj2.getString("picture_url");
				JSONObject jsonObj3 = (JSONObject) adList.get(arr_nnn);
				String url_pop3 = jsonObj3.getString("picture_url");
				Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						PictureDownloader cc = new PictureDownloader(url_pop2);
						Thread tt = new Thread(cc);
						tt.start();
						timer.cancel();
					}
				}, 1000);
				
				Timer timer1 = new Timer();
				timer1.schedule(new TimerTask() {
					@Override
					public void run() {
						PictureDownloader cc = new PictureDownloader(url_pop3);
						Thread tt = new Thread(cc);
						tt.start();
						timer1.cancel();
					}
				}, 2000);
				// A result of -1 from the picker falls back to the wrapped stored index.
				if(arr_num_ret==-1){
					arr_num_ret = arr_n;
				}
				JSONObject jsonObj = (JSONObject) adList.get(arr_num_ret);
				url_pop = jsonObj.getString("picture_url");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mimage1 =new ImageView(mctx);
			// url_pop is still null if a JSON step threw, and getBitmapFromLocal then returns
			// null.
			Bitmap picture = getBitmapFromLocal(url_pop);
			// If the picture is not cached, popReady is cleared and its URL goes to
			// PictureDownloader after 1 s. This dialog still shows, with an empty image.
			if(picture==null){
				QuMiConnect.popReady = false;
				final String url_pop1 = url_pop;
				Timer timer1 = new Timer();
				timer1.schedule(new TimerTask() {
					@Override
					public void run() {
						PictureDownloader cc = new PictureDownloader(url_pop1);
						Thread tt = new Thread(cc);
						tt.start();
						timer1.cancel();
					}
				}, 1000);
			}
			mimage1.setImageBitmap(picture);
		}
		mimage1.setId(0x6aaa252f);
		container.addView(mimage1,paramimgbtn);
		// Exit and Cancel sit below the picture; Exit closes the dialog and tells the listener.
		btn1.setText("退出");
		// Exit sits under the picture's left edge and Cancel under its right edge, both anchored
		// by the picture's ID.
		parambtn1.addRule(RelativeLayout.BELOW, mimage1.getId());
		parambtn1.addRule(RelativeLayout.ALIGN_LEFT, mimage1.getId());
		container.addView(btn1,parambtn1);
		btn1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// alertDialog is assigned near the end of this method, and these listeners run
				// only after it is shown.
				alertDialog.dismiss();
				if (qmExitListener != null) {
					qmExitListener.onExit();
				}
			}
		});
		btn2.setText("取消");
		RelativeLayout.LayoutParams parambtn2=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		parambtn2.addRule(RelativeLayout.BELOW, mimage1.getId());
		parambtn2.addRule(RelativeLayout.ALIGN_RIGHT, mimage1.getId());
		container.addView(btn2,parambtn2);
		btn2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog=new AlertDialog.Builder(mctx).setView(container).create();
		// The show is posted through mHandler, so it runs after showAd returns, on the looper
		// thread the Handler was bound to when this object was built.
		mHandler.post(mUpdateResults);
		// Saved even when no list is cached; in that case arr_num_ret is still 0, so 1 is stored.
		psPop.putInt("previous", arr_num_ret + 1);
	}
	final Runnable mUpdateResults = new Runnable() {
		public void run() {
			updateResultsInUi();
		}
	};
	private Dialog alertDialog;
	/**
	 * Shows the AlertDialog built in showAd, not this Dialog itself.
	 */
	protected void updateResultsInUi() {
		alertDialog.show();
	}
}
