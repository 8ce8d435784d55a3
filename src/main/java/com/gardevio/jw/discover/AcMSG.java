/*
 * Shows the current user's messages in a pull-to-refresh, pull-to-load list, fetched 20 at a time
 * by POST and parsed with Gson into the shared dataList that the adapter displays. Pull-down sets
 * loadType to refresh and reloads from offset 0; pull-up sets it to load and asks for the next
 * page starting at the current list size. Both response callbacks read loadType to close the
 * matching indicator, and a BackgroundView covers the list with an empty, failed or loading state;
 * tapping it starts a new refresh. onCreate triggers the first load through requestUpdate.
 */
package com.gardevio.jw.discover;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.gardevio.jw.R;
import com.gardevio.jw._bean.JWListVO;
import com.gardevio.jw._bean.JWPO;
import com.gardevio.jw._cus.ActionBar;
import com.gardevio.jw._cus.BackgroundView;
import com.gardevio.jw._cus.SlideRelativeLayout;
import com.gardevio.jw._sundry.AppHelper;
import com.gardevio.jw._sundry.CacheBustingRequestParams;
import com.gardevio.jw._sundry.ConstantJW;
import com.gardevio.jw._sundry.PreferenceUtil;
import com.gardevio.jw._sundry.ToastUtil;
import com.gardevio.jw.pub.AcBase;
import com.eschao.android.widget.elasticlistview.ElasticListView;
import com.eschao.android.widget.elasticlistview.LoadFooter;
import com.eschao.android.widget.elasticlistview.UpdateHeader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class AcMSG extends AcBase {
	private Context context ;
	private ActionBar actionBar ;
	private List<JWPO> dataList = new ArrayList<JWPO>() ;
	private MessageAdapter adapter ;
	private ElasticListView listView ;
	private BackgroundView backgroundView ;
	
	/**
	 * Last gesture that started a request; read in the response callbacks to stop the right
	 * indicator.
	 */
	private ConstantJW.LOADTYPE loadType ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this ;
		
		setContentView(R.layout.message) ;
		
		View.OnClickListener clickListener = new BackClickListener() ;
		
		SlideRelativeLayout slideRelativeLayout = (SlideRelativeLayout) findViewById(R.id.sildingFinishVG) ;
		slideRelativeLayout.setOnSildeFinishListener(new AcBase.BackKeyListener()) ;
		
		setupActionBar(clickListener) ;
		initListView() ;
		initBackground() ;
	}
	
	private void setupActionBar(View.OnClickListener clickListener)	{
		actionBar = (ActionBar) findViewById(R.id.message_actionbar) ;
		
		actionBar.leftIcon1Layout.setOnClickListener(clickListener) ;
		actionBar.rightIcon1Layout.setOnClickListener(clickListener) ;
		actionBar.rightIcon2Layout.setOnClickListener(clickListener) ;
	}
	
	private void initListView()	{
		listView = (ElasticListView) findViewById(R.id.message_elv) ;
		// dataList is only ever changed in place with clear and addAll, followed by
		// notifyDataSetChanged, and the field is never reassigned.
		adapter = new MessageAdapter(context, listView, dataList) ;
		listView.setAdapter(adapter) ;
		listView.enableLoadFooter(true) ;
		listView.enableUpdateHeader(true) ;
		listView.getLoadFooter().setLoadAction(LoadFooter.LoadAction.RELEASE_TO_LOAD) ;
		listView.getUpdateHeader().setUpdateAction(UpdateHeader.UpdateAction.RELEASE_TO_UPDATE) ;
		listView.setOnUpdateListener(refreshListener) ;
		listView.setOnLoadListener(loadListener) ;
		// Both listeners are registered before this, so the initial update runs refreshListener
		// and fetches page 0.
		listView.requestUpdate() ;
	} 
	
	private void initBackground()	{
		backgroundView = (BackgroundView) findViewById(R.id.message_bgView) ;
		backgroundView.setPromptVisibility(View.GONE) ;
		backgroundView.setOnBackgroundClickListener(emptyClickListener) ;
		// Set non-clickable at start; the later setBackgroundState calls pass true only together
		// with the retry prompt.
		backgroundView.setClickable(false) ;
	}
	
	private void loadMessages(final int startPosition)	{
		RequestParams params = new CacheBustingRequestParams(ConstantJW.SERVER_URL + "/JW/SundryController/getMessageListByUId") ;
		// The user id comes from the account preferences, defaulting to an empty string when none
		// is stored.
		params.addBodyParameter("user_id", PreferenceUtil.getPreference(context, "account", "uid", "").toString()) ;
		// Offset into the server list: 0 for a refresh, or the count already shown, e.g. 40 after
		// two pages, so the next 20 follow.
		params.addBodyParameter("jw_startPosition", startPosition+"") ;
		params.addBodyParameter("jw_count", "20") ;
		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(Callback.CancelledException cex) {
				Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show() ;
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// Network and HTTP failures get a connection hint; any other exception gets a
				// generic failure toast.
				if (ex instanceof HttpException || ex instanceof ConnectException) { // 网络错误
					ex.printStackTrace() ;
					ToastUtil.showToast(context, "请检查网络情况...", Toast.LENGTH_SHORT) ;
					
				} else { // 其他错误
					ex.printStackTrace() ;
					ToastUtil.showToast(context, "获取失败", Toast.LENGTH_SHORT) ;
				}
				
				AppHelper.getInstance().finishLoading(listView, loadType) ;
				
				// With items already shown, a failed page keeps them and only toasts; the retry
				// screen appears only when nothing is loaded.
				if (dataList.size() == 0)	{
					AppHelper.getInstance().setBackgroundState(backgroundView, View.VISIBLE, true, "加载失败，点击重试...") ;
				}
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onSuccess(String result) {
				// The indicator is stopped before parsing, so it ends even when the body carries a
				// non-200 code.
				AppHelper.getInstance().finishLoading(listView, loadType) ;
				
				JWListVO jwListVO = new Gson().fromJson(result, new TypeToken<JWListVO>(){}.getType()) ;
				if (jwListVO.getCode() == 200)	{
					// A refresh replaces the list: page 0 clears old items first, while later
					// pages append.
					if (startPosition == 0)	{
						dataList.clear() ;
					}
					dataList.addAll(jwListVO.getData()) ;
					adapter.notifyDataSetChanged() ;
					
					// After a refresh that returns no rows the list is empty, so the no-messages
					// state is shown instead of a blank list.
					if (dataList.size() > 0)	{
						AppHelper.getInstance().setBackgroundState(backgroundView, View.GONE, false, null) ;
						
					}else	{
						AppHelper.getInstance().setBackgroundState(backgroundView, View.VISIBLE, false, "暂无消息") ;
					}
				}else	{
					ToastUtil.showToast(context, "获取消息失败 "+jwListVO.getMessage(), Toast.LENGTH_SHORT) ;
					
					if (dataList.size() == 0)	{
						AppHelper.getInstance().setBackgroundState(backgroundView, View.VISIBLE, true, "加载失败，点击重试...") ;
					}
				}
			}
		}) ;
	}
	
	private com.eschao.android.widget.elasticlistview.OnUpdateListener refreshListener = new com.eschao.android.widget.elasticlistview.OnUpdateListener() {
		@Override
		public void onUpdate() {
			loadType = ConstantJW.LOADTYPE.refresh ;
			loadMessages(0) ;
		}
	};
	
	private com.eschao.android.widget.elasticlistview.OnLoadListener loadListener = new com.eschao.android.widget.elasticlistview.OnLoadListener() {
		@Override
		public void onLoad() {
			loadType = ConstantJW.LOADTYPE.load ;
			// Next offset equals the number of items held, e.g. 20 after the first page.
			loadMessages(dataList.size()) ;
		}
	};
	
	private BackgroundView.BackgroundClickListener emptyClickListener = new BackgroundView.BackgroundClickListener()	{
		@Override
		public void onBackgroundClick() {
			// 0 is View.VISIBLE: the background shows a loading prompt while requestUpdate reruns
			// the refresh path.
			AppHelper.getInstance().setBackgroundState(backgroundView, 0, false, "正在加载...") ;
			listView.requestUpdate() ;
		}
	};
	
	private class BackClickListener implements View.OnClickListener	{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.cusactionbar_left1IV_LIN:
				AppHelper.getInstance().finishActivity(context, null) ;
				break ;
			}
		}
	};
}
