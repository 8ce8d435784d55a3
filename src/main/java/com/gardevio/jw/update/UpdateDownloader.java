/*
 * Offers an app update and installs it: showUpdateDialog compares the server's version code with
 * the installed one and, on a newer code, shows a dialog whose confirm button calls startDownload.
 * downloadApk streams the file on a background thread into external storage, reporting bytes
 * through progressHandler, which drives the progress and install dialogs. The finished file is
 * kept only if its package name and signing certificates match this app, and installApk repeats
 * that check before starting the system installer.
 */
package com.gardevio.jw.update;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.gardevio.jw._bean.VersionPO;
import com.gardevio.jw._sundry.DensityUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xutils.common.util.IOUtil;

public class UpdateDownloader	{
	private Context context ;
	private ProgressDialog progressDialog ;
	/**
	 * These three are written on the download thread: updateProgress passes downloadedBytes in
	 * each message, progressHandler divides by totalBytes, and installApk rebuilds the path from
	 * apkFileName, so install only works after a finished download.
	 */
	private int downloadedBytes = 0 ;
	private int totalBytes ;
	private String apkFileName ;
	String packageName ;
	String description ;
	private boolean silent ;
	
	public UpdateDownloader(Context context)	{
		this.context = context ;
	}
	
	private static boolean isNetworkAvailable(Context context)	{
		try	{
			ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE) ;
			NetworkInfo info = cm.getActiveNetworkInfo() ;
			// No active network, or one not available, counts as offline; any exception from the
			// lookup also yields false.
			if (info == null || !info.isAvailable())	{
				return false ;
			}else	{
				return true ;
			}
		}catch(Exception e)	{
			e.printStackTrace() ;
			return false ;
		}
	}

	/**
	 * Compares integer codes, not names: installed 12 with "13" gives true, "12" or "11" false,
	 * null false; a non-numeric string throws NumberFormatException.
	 */
	public boolean isNewerVersion(String strNewVersionCode){//param is the new version
		boolean flag = false;
		
		if (strNewVersionCode != null)	{
			int oldVersionCode = UtilSundry.getVersionCode(context) ;
			int newVersionCode = Integer.parseInt(strNewVersionCode);
			if (newVersionCode > oldVersionCode){
				flag = true;
			}
		}
		return flag ;
	}
	
	public void showUpdateDialog(final VersionPO versionPO)	{
		if (isNewerVersion(versionPO.getStrVersionCode()))	{//be newer version
			StringBuffer updateStringBuffer = new StringBuffer() ;
			updateStringBuffer.append ( "当前版本：");
			// If the version name lookup throws, the line keeps only its label and the dialog
			// still opens.
			try {
                updateStringBuffer.append (UtilSundry.getVersionName(context) + "\n");
            } catch (Exception e) {
                e.printStackTrace();
            }
			updateStringBuffer.append("最新版本：" + versionPO.getStrVersionName() + "\n") ;
			updateStringBuffer.append("更新内容：" + versionPO.getStrContent()) ;
			
			final com.flyco.dialog.widget.NormalDialog dialog = DensityUtil.getInstance().createDialog(context, "更新提示", updateStringBuffer.toString(), false) ;
			
			// The first listener only closes the dialog; the second closes it and starts the
			// download from the server URL.
			dialog.setOnBtnClickL(new com.flyco.dialog.listener.OnBtnClickL[]{
					new com.flyco.dialog.listener.OnBtnClickL() {
						@Override
						public void onBtnClick() {
							dialog.dismiss() ;
						}
					},	
					new com.flyco.dialog.listener.OnBtnClickL() {
						@Override
						public void onBtnClick() {
							dialog.dismiss() ;
							startDownload(versionPO.getStrDownloadUrl()) ;
						}
					}
			});
		}
	}
	
	protected void startDownload(String downloadUrl)	{
		// A still-visible dialog from an earlier attempt is cancelled before its reference is
		// replaced.
		if (progressDialog != null && progressDialog.isShowing())	{//have a progress dialog
			progressDialog.cancel() ;
		}
		
		progressDialog = new ProgressDialog(context) ;
		progressDialog.setTitle("更新提示") ;
		progressDialog.setMessage("正在加载..") ;
		progressDialog.setIndeterminate(false) ;
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL) ;
		progressDialog.setCancelable(true) ;
		progressDialog.setCanceledOnTouchOutside(false) ;
		progressDialog.setMax(100) ;
		
		downloadApk(downloadUrl) ;
	}
	
	public void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing())	{//have a progress dialog
			progressDialog.cancel() ;
		}
		
	}
	
	/**
	 * 下载APK并进度更新
	 * 
	 * @param url
	 *            下载地址
	 */
	protected void downloadApk(final String url) {
		if (isNetworkAvailable(context))	{//is available
			progressDialog.show() ;
			new Thread() {

				@Override
				public void run() {
					HttpClient httpClient = new DefaultHttpClient();
					HttpGet httpGet = new HttpGet(url + "");
					InputStream is = null;
					FileOutputStream fileOutputStream = null;
					try {
						HttpResponse response = httpClient.execute(httpGet);
						HttpEntity entity = response.getEntity();

						long length = entity.getContentLength();
						// An unknown length is negative, leaving totalBytes non-positive: the
						// handler switches to an indeterminate bar and the length check below
						// never stops the loop early.
						totalBytes = (int) length;

						is = entity.getContent();
						if (is != null) {

							// 计算文件名
							int idx = url.lastIndexOf("/");
							// The file is named after the URL's last segment, e.g. a path ending
							// in "/dl/jw.apk" gives jw.apk, and any older file with that name is
							// deleted.
							apkFileName = url.substring(idx + 1);

							File file = new File(Environment.getExternalStorageDirectory(), apkFileName);
							if (file.exists()){
								file.delete();
							}
							fileOutputStream = new FileOutputStream(file);

							// 下载文件
							byte[] buf = new byte[1024];
							int ch = -1;
							downloadedBytes = 0;
							while ((ch = is.read(buf)) > 0) {
								fileOutputStream.write(buf, 0, ch);
								downloadedBytes += ch;

								// 更新进度条
								updateProgress(downloadedBytes);

								// Stops once the declared length is reached; otherwise the loop
								// ends when read returns -1 at end of stream.
								if (downloadedBytes == totalBytes)	{
									break ;
								}
							}

							// 下载完成显示安装对话框
							is.close() ;
							fileOutputStream.close() ;
							if (!isSignedLikeThisApp(file))	{
								file.delete() ;
								// A mismatched file is removed and the exception falls into the
								// catch below, which shows the retry toast.
								throw new RuntimeException("apk signature mismatch");
							}
							showInstallDialog() ;

						} else {
							throw new RuntimeException("isStream is null");
						}

					} catch (Exception e) {
						e.printStackTrace();
						IOUtil.closeQuietly(fileOutputStream) ;// left open when a read or a write failed
						IOUtil.closeQuietly(is) ;

						((Activity) context).runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(context, "下载异常，请重新下载", Toast.LENGTH_SHORT).show();
								progressDialog.dismiss();
							}
						});
					}

				}
			}.start();
		}else	{
			Toast.makeText(context, "请检查网络连接", Toast.LENGTH_SHORT).show() ;
		}
	}
	
	/**
	 * Built with the no-argument Handler constructor, so it uses the Looper of the thread that
	 * creates the UpdateDownloader.
	 */
	@SuppressLint("HandlerLeak")
	Handler progressHandler = new Handler()	{

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			int arg1 = msg.arg1 ;
			if (totalBytes > 0)	{
				// The long multiply keeps large files from overflowing int: 30,000,000 bytes times
				// 100 exceeds 2,147,483,647, while 15,000,000 of 30,000,000 yields 50.
				progressDialog.setProgress((int) (arg1*100L/totalBytes));
			}else	{// no content length: a running bar
				progressDialog.setIndeterminate(true) ;
			}
		}
		
	} ;

	/**
	 * The archive must declare this app's package name and carry a non-empty signature array
	 * equal, element by element and in order, to the installed app's; an unparsable file or
	 * missing package gives false.
	 */
	private boolean isSignedLikeThisApp(File apkFile)	{
		try	{
			PackageManager pm = context.getPackageManager() ;
			PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES) ;
			if (archiveInfo == null || !context.getPackageName().equals(archiveInfo.packageName))	{
				return false ;
			}
			PackageInfo installedInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES) ;
			return archiveInfo.signatures != null && archiveInfo.signatures.length > 0
					&& installedInfo.signatures != null
					&& Arrays.equals(archiveInfo.signatures, installedInfo.signatures) ;
		}catch(PackageManager.NameNotFoundException e)	{
			return false ;
		}
	}

	private void updateProgress(int downloadedBytes)	{
		// Called once per 1 KB chunk, so the handler queue receives one message for every chunk
		// read.
		Message msg = progressHandler.obtainMessage() ;
		msg.arg1 = downloadedBytes ;
		progressHandler.sendMessage(msg) ;
	}

	protected void showInstallDialog()	{
		// Posted to progressHandler so the dialogs are built on its thread, after the progress
		// messages already queued.
		progressHandler.post(new Runnable() {
			
			@Override
			public void run() {
				progressDialog.cancel() ;
				
				new AlertDialog.Builder(context)
					.setTitle("加载已完成")
					.setMessage("你确认是否要安装")
					.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							installApk();
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					})
					.create().show();
			}
		});
	}
	
	protected void installApk()	{
		File apkFile = new File(Environment.getExternalStorageDirectory(), apkFileName) ;
		if (!isSignedLikeThisApp(apkFile))	{// checked again: on shared storage any app may have replaced it since the download
			apkFile.delete() ;
			Toast.makeText(context, "下载异常，请重新下载", Toast.LENGTH_SHORT).show() ;
			return ;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW) ;
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK) ;
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive") ;
		context.startActivity(intent) ;
	}

	public boolean isSilent() {
		return silent;
	}

	public void setSilent(boolean silent) {
		this.silent = silent;
	}
	
}
