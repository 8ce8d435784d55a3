/*
 * Checks for an app update: the task shows an optional loading dialog, POSTs url with the given
 * parameters on a worker thread, then on the UI thread closes the dialog and either toasts a known
 * status message from UtilNet.statusMessages or forwards the raw response under "data" to a
 * Handler. Constructors without a Handler argument install UpdateHandler, which parses the
 * response as a JSON list of VersionPO, takes the first entry and hands it to UpdateDownloader.
 * Silent mode, set only by the two-argument constructor, skips the loading dialog and the
 * up-to-date toast and limits repeat prompts.
 */
package com.gardevio.jw.update;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.gardevio.jw._bean.VersionPO;
import com.gardevio.jw._cus.LoadingDialog;
import com.gardevio.jw._sundry.PreferenceUtil;
import com.gardevio.jw._sundry.UtilNet;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.apache.http.NameValuePair;

public class VersionCheckTask extends AsyncTask<Activity, Integer, String>{
	private Context context ;
	private LoadingDialog loadingDialog ;
	private Handler handler ;
	private int requestType ;
	private String url ;
	private List<NameValuePair> params ;
	private boolean silent = false ;
	
	public VersionCheckTask(Context context, Handler handler, LoadingDialog loadingDialog, int requestType, String url, List<NameValuePair> params)	{
		this.context = context ;
		this.handler = handler ;
		this.loadingDialog = loadingDialog ;
		this.requestType = requestType ;
		this.url = url ;
		this.params = params ;
	}
	
	public VersionCheckTask(Context context, Handler handler, LoadingDialog loadingDialog, int requestType, String url, List<NameValuePair> params, int temp)	{
		this.context = context ;
		this.handler = handler ;
		this.loadingDialog = loadingDialog ;
		this.requestType = requestType ;
		this.url = url ;
		this.params = params ;
	}
	
	/**
	 * UpdateHandler uses the Looper of the constructing thread, so these constructors belong on
	 * the UI thread.
	 */
	public VersionCheckTask(Context context, LoadingDialog loadingDialog, int requestType, String url, List<NameValuePair> params)	{
		this.context = context ;
		this.loadingDialog = loadingDialog ;
		this.requestType = requestType ;
		this.url = url ;
		this.params = params ;
		
		handler = new UpdateHandler() ;
	}
	
	/**
	 * 静默升级
	 * @param context
	 */
	public VersionCheckTask(Context context, String url)	{
		this.context = context ;
		this.url = url ;
		
		handler = new UpdateHandler() ;
		silent = true ;
	}
	
	public VersionCheckTask(Context context, String url, List<NameValuePair> params)	{
		this.context = context ;
		this.loadingDialog = LoadingDialog.create(context) ;
		this.url = url ;
		this.params = params ;
		
		handler = new UpdateHandler() ;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (loadingDialog != null && !loadingDialog.isShowing())	{
			loadingDialog.show() ;
		}
		
	}

	@Override
	protected String doInBackground(Activity... params) {
		String result = requestVersion(params) ;
		return result;
	}
	
	@Override
	protected void onPostExecute(String result) {
		showResult(result) ;
	}

	protected String requestVersion(Activity... params)	{
		return UtilNet.getInstance().httpPost(context, url, this.params) ;
	}
	
	/**
	 * Runs on the UI thread via onPostExecute.
	 */
	protected void showResult(String result) {
		super.onPostExecute(result);
		
		if (loadingDialog != null && loadingDialog.isShowing())	{
			loadingDialog.dismiss() ;
		}
		
		String toastErrorString;
		
		
		// A result that is a key in statusMessages is an error shown as a toast; anything else
		// goes to the handler.
		if ((toastErrorString = UtilNet.statusMessages.get(result)) == null)	{
			Message msg = handler.obtainMessage() ;
			
			Bundle bundle = new Bundle() ;
			bundle.putString("data", result) ;
			msg.setData(bundle) ;
			handler.sendMessage(msg) ;
			
		}else {
			Toast.makeText(context, toastErrorString, Toast.LENGTH_SHORT).show() ;
			
		}
	}
	
	private class UpdateHandler extends Handler	{

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			String json = msg.getData().getString("data") ;
			// A "0" response ends here with no message.
			if (!json.equals("0"))	{//be not 0
				Gson gson = new Gson() ;
				
				List<VersionPO> versionPOs ;
				versionPOs = gson.fromJson(json, new TypeToken<List<VersionPO>>(){}.getType()) ;
				
				if (versionPOs != null && versionPOs.size() > 0)	{//be not null and has one or more objects
					UpdateDownloader downloader = new UpdateDownloader(context) ;
					
					// Only the first VersionPO is used.
					VersionPO versionPO = versionPOs.get(0) ;
					if (silent)	{
						//判断是否已经升级并提示过本次升级版本
						int realCode = Integer.parseInt(versionPO.getStrVersionCode()) ;
						int preCode = (Integer) PreferenceUtil.getPreference(context, "sundry", "versionCode", Integer.valueOf(0)) ;
						long versionTime = (Long) PreferenceUtil.getPreference(context, "sundry", "versionTime", Long.valueOf(0L)) ;
						long time = 432000000L ; // 5 days
						// Suppressed only when both hold: e.g. stored code 14 recorded 2 days ago
						// and server code 14 returns here; server code 15, or 6 days elapsed, goes
						// on.
						if (realCode <= preCode && (System.currentTimeMillis()) - versionTime < time)	{
							return ;
						}
						
						// Records the prompted code and time, restarting the 5-day window.
						PreferenceUtil.putPreference(context, "sundry", "versionCode", Integer.valueOf(Integer.parseInt(versionPO.getStrVersionCode()))) ;
						PreferenceUtil.putPreference(context, "sundry", "versionTime", Long.valueOf(System.currentTimeMillis())) ;
					}
					// Silent checks stay quiet when already current; manual checks confirm it with
					// a toast.
					if (!downloader.isNewerVersion(versionPO.getStrVersionCode()))	{//is not newer version
						if (!silent)	{
							Toast.makeText(context, "已是最新版本！", Toast.LENGTH_SHORT).show() ;
						}
					}else	{
						downloader.setSilent(true) ;
						downloader.showUpdateDialog(versionPO) ;
					}
				}else	{
					Toast.makeText(context, "返回数据空！", Toast.LENGTH_SHORT).show() ;
				}
				
			}
		}
		
	}
}
