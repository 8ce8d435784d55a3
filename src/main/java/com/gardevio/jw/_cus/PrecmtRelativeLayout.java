/*
 * Renders the comment preview under one post in a list: three stacks of comment rows (earlier
 * comments, extra loaded comments, and the first two floors) plus a load-more button. bindData
 * must run before refreshPreview, which parses the post's JSON fields and fills each stack by
 * reusing or inflating rows. Tapping load more posts to the server, prepends the results to the
 * post's more-list, trims any overflow and notifies the list's wrapped adapter. A single click
 * listener routes taps on user names, on the more button and on comment rows.
 */
package com.gardevio.jw._cus;

import com.gardevio.jw._sundry.ConstantJW;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardevio.jw.R;
import com.gardevio.jw._bean.JWListVO;
import com.gardevio.jw._bean.JWPO;
import com.gardevio.jw._bean.PreCMTPO;
import com.gardevio.jw._sundry.AppHelper;
import com.gardevio.jw._sundry.ToastUtil;
import com.gardevio.jw.zone.AcUser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.net.ConnectException;
import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 观点评论列表OO封装<br>
 * 数据从列表传入，包括三部分：前面数据，中-更多评论，后12条评论
 * 
 */
public class PrecmtRelativeLayout extends RelativeLayout {

	private static final String TAG = "PrecmtRelativeLayout";
	/** 预览评论条数 */
	private static final int PREVIEW_COUNT = 2;
	/** 评论的第一层 */
	private static final int FIRST_INDEX = 1;
	/**
	 * Created on the first row tap and then reused; later taps only swap in the new item labels
	 * and the clicked comment.
	 */
	private ListDialog actionDialog;
	/** 当前单击项 */
	private JWPO clickedItem;
	private LinearLayout beforeWrap;
	private LinearLayout moreCmtWrap;
	private LinearLayout f12Wrap;
	private ViewGroup moreButtonWrap;
	private Context context;
	/** 观点列表视图 */
	protected ListView listView;
	private CMTView cmtView;

	/**
	 * Shared with the list's data: loadMoreComments changes this post's more-list in place, so
	 * what it loads stays on the list's own object.
	 */
	private JWPO post;

	/**
	 * Selects the more button's look: normal is clickable with the plain label, loading is
	 * unclickable and shows the spinner.
	 */
	private enum MORETYPE {
		normal, loading
	};
	
	/**
	 * Every constructor comes here, which sets context and finds the wrap views that
	 * refreshPreview and the click listener read.
	 */
	public PrecmtRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);  
        
        this.context = context;

		LayoutInflater.from(context).inflate(R.layout.pub_lvi_precmt_frame, this, true);
		beforeWrap = (LinearLayout) findViewById(R.id.precmt_frame_beforeWrap);
		moreButtonWrap = (ViewGroup) findViewById(R.id.precmt_frame_moreBTNWrap);
		moreCmtWrap = (LinearLayout) findViewById(R.id.precmt_frame_moreCMTWrap);
		f12Wrap = (LinearLayout) findViewById(R.id.precmt_frame_f12Wrap);
    }  
  
    public PrecmtRelativeLayout(Context context, AttributeSet attrs) { 
        this(context, attrs, 0);
    }
    
	public PrecmtRelativeLayout(Context context) {
		this(context, null);
    }
    
	/**
	 * Must run before refreshPreview or any click, since those read post, listView and cmtView
	 * without checks.
	 */
	public void bindData(ListView listView, CMTView cmtView, JWPO post){
		this.listView = listView;
		this.cmtView = cmtView;
		this.post = post;
	}

	/**
	 * The first-two-floor stack is filled first, from the cmt_content_12 JSON, and the earlier
	 * stack last, from cmt_content_before; the more stack comes from the in-memory list that
	 * loadMoreComments builds up.
	 */
	public void refreshPreview(int newCount){
		Gson gson = new Gson();
		Type type = new TypeToken<ArrayList<JWPO>>(){}.getType();
		@SuppressWarnings("unchecked")
		ArrayList<JWPO> f12List = (ArrayList<JWPO>) gson.fromJson(post.getCmt_content_12(), type);
		// 刷新前两层评论
		fillCommentLayout(f12List, f12Wrap, true);
		
		ArrayList<JWPO> moreList = post.getCmt_content_more();
		// 【评论更多】 显示逻辑
		if(moreList!=null && moreList.size()>0){
			// 刷新并显示更多
			fillCommentLayout(moreList, moreCmtWrap, true);
			// The button stays while loaded comments plus the three preview floors are below floor
			// − 1. Example: cmt_floor "10" with 3 loaded gives 6 < 9, so it is shown; with 6
			// loaded, 9 < 9 fails and it is hidden. cmt_floor must parse as an int.
			if(moreList.size() + PREVIEW_COUNT + FIRST_INDEX < Integer.parseInt(post.getCmt_floor()) - 1){
				update_moreButton(true, MORETYPE.normal);
			}else{
				update_moreButton(false, MORETYPE.normal);
			}
		}else{
			moreCmtWrap.setVisibility(View.GONE);
			// 没有【评论更多】时，楼层足够多才显示【加载更多】
			if(Integer.parseInt(post.getCmt_floor()) > PREVIEW_COUNT + FIRST_INDEX + 1){
				update_moreButton(true, MORETYPE.normal);
			}else{
				update_moreButton(false, MORETYPE.normal);
			}
		}

		// 前面的显示
		ArrayList<JWPO> beforeList = (ArrayList<JWPO>) gson.fromJson(post.getCmt_content_before(), type);
		fillCommentLayout(beforeList, beforeWrap, false);
	}

	/**
	 * The request is anchored at the first entry of the loaded more-list. Because each result is
	 * prepended, every later fetch starts from the earliest comment shown so far. With nothing
	 * loaded, the anchor is the last id in the comma-separated cmt_cmt_ids, e.g. "a,b,c" gives
	 * "c".
	 */
	private void loadMoreComments(final View moreView) {
		String cmt_jw_upstair = "";
		if(post.getCmt_content_more() != null && post.getCmt_content_more().size() > 0){
			cmt_jw_upstair = post.getCmt_content_more().get(0).getId();
		}else{
			String[] cmt_cmt_ids = post.getCmt_cmt_ids().split(",");
			cmt_jw_upstair = cmt_cmt_ids[cmt_cmt_ids.length-1];
		}
		
		// Switching to loading makes the button unclickable before the request, so repeated taps
		// cannot start a second request until a result resets it.
		update_moreButton(true, MORETYPE.loading);

		RequestParams params = new RequestParams(ConstantJW.SERVER_URL + "/JW/CMTController/getMoreCMTList");
		// 添加 参数
		params.addBodyParameter("jw_id_upstair", cmt_jw_upstair);
		
		// Connect timeout of 30 000 ms.
		params.setConnectTimeout(30 * 1000);
		// 发送网络请求
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			// 服务器返回的数据
			public void onSuccess(String result) {
				Gson gson = new Gson();
				JWListVO listVO = gson.fromJson(result, new TypeToken<JWListVO>() {}.getType());
				
				// On code 200 the results are put ahead of any already loaded. The list's adapter
				// is then cast to a HeaderViewListAdapter wrapping a BaseAdapter and notified, so
				// the rows rebind from the changed post.
				if(listVO.getCode() == 200){
					if(post.getCmt_content_more() == null){
						post.setCmt_content_more(listVO.getData());
					}else{
						post.getCmt_content_more().addAll(0, listVO.getData());
					}
					
					// 超出楼层数的条数，从头部移除
					int newCount = ( post.getCmt_content_more().size() + FIRST_INDEX + PREVIEW_COUNT) - ( Integer.parseInt(post.getCmt_floor()) - 1);
					if(newCount > 0){
						for (int i = 0; i < newCount; i++) {
							if(post.getCmt_content_more() != null && post.getCmt_content_more().size() > 0)
								post.getCmt_content_more().remove(0);
						}
					}

					((BaseAdapter)((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();// 刷新列表
				}else{
					// A non-200 code restores the normal look directly on the tapped view and
					// leaves the post's data unchanged.
					ToastUtil.showToast(context, "获取更多失败", Toast.LENGTH_SHORT);
					// 不刷新列表样式
					moreView.setClickable(true);
					((TextView) moreView.findViewById(R.id.precmt_frame_moreTV)).setText("加载更多");
					moreView.findViewById(R.id.precmt_frame_moreTV).setVisibility(View.VISIBLE);
					moreView.findViewById(R.id.precmt_frame_morePB).setVisibility(View.GONE);
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// Both kinds of error restore the button through update_moreButton; only the toast
				// text differs.
				if (ex instanceof HttpException || ex instanceof ConnectException) { // 网络错误
					ex.printStackTrace();
					ToastUtil.showToast(context, "请检查网络情况...", Toast.LENGTH_SHORT);
				} else { // 其他错误
					ex.printStackTrace();
					ToastUtil.showToast(context, "获取失败", Toast.LENGTH_SHORT);
				}

				update_moreButton(true, MORETYPE.normal);
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
				Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onFinished() {}
		});
	}
	
	/**
	 * Rows already in the layout are reused and surplus rows are hidden. For example, 5 children
	 * and 3 comments leave rows 0–2 visible and 3–4 GONE, while 2 children and 3 comments show
	 * both and inflate a third. A null list hides the whole stack.
	 */
	private void fillCommentLayout(final ArrayList<JWPO> commentList, final  LinearLayout commentLayout, final boolean isForceRefresh) {
		if (commentList != null) {
			final int listSize = commentList.size();
			// 子项多于数据时隐藏多余项
			if(commentLayout.getChildCount() > listSize){
				for (int i = 0; i < listSize; i++) {
					Log.d(TAG, "显示已有 -  - "+i);
					commentLayout.getChildAt(i).setVisibility(View.VISIBLE);
				}
				for (int i = listSize; i < commentLayout.getChildCount(); i++) {
					Log.d(TAG, "隐藏多余 -  - "+i);
					commentLayout.getChildAt(i).setVisibility(View.GONE);
				}
			}else{ // 全部显示
				for (int i = 0; i < commentLayout.getChildCount(); i++) {
					Log.d(TAG, "全部显示 -  - "+i);
					commentLayout.getChildAt(i).setVisibility(View.VISIBLE);
				}
			}
			
			for (int i = 0; i < commentList.size(); i++) {
				JWPO comment = commentList.get(i);

				TextView pubNameTV;
				TextView pubInfoTV;
				TextView pubFloorTV;
				TextView pubCmtTV;
				View commentLayoutChild = commentLayout.getChildAt(i);

				// A null child means index i is past the existing rows, so a row is inflated with
				// the layout as parent for its layout params only (attach false) and then added at
				// the end.
				if(commentLayoutChild != null){
					Log.d(TAG, "填充已有 -  - "+i);
					pubNameTV = (TextView) commentLayoutChild.findViewById(R.id.precmt_item_nameTV);
					pubInfoTV = (TextView) commentLayoutChild.findViewById(R.id.precmt_item_infoTV);
					pubFloorTV = (TextView) commentLayoutChild.findViewById(R.id.precmt_item_floorTV);
					pubCmtTV = (TextView) commentLayoutChild.findViewById(R.id.precmt_item_cmtTV);
				}else{
					Log.d(TAG, "创建 -  - "+i);
					RelativeLayout preCMTItemRL = (RelativeLayout) LayoutInflater.from(context)
							.inflate(R.layout.pub_lvi_precmt_item, commentLayout, false);

					pubNameTV = (TextView) preCMTItemRL.findViewById(R.id.precmt_item_nameTV);
					pubInfoTV = (TextView) preCMTItemRL.findViewById(R.id.precmt_item_infoTV);
					pubFloorTV = (TextView) preCMTItemRL.findViewById(R.id.precmt_item_floorTV);
					pubCmtTV = (TextView) preCMTItemRL.findViewById(R.id.precmt_item_cmtTV);
					commentLayout.addView(preCMTItemRL);
				}

				pubNameTV.setText(comment.getUser_name());
				pubNameTV.setTag(comment.getUser_id());
				pubNameTV.setOnClickListener(itemClickListener);
				pubInfoTV.setText(comment.getPub_province_format() + " " + comment.getPub_datetime_format());
				pubInfoTV.setTag(comment.getUser_id());
				pubInfoTV.setOnClickListener(itemClickListener);
				pubFloorTV.setText(comment.getCmt_floor());

				// pub_isDeleted must parse as an int; the value 1 replaces the text with a deleted
				// notice.
				if (Integer.parseInt(comment.getPub_isDeleted())==1) {// 该观点已被删除
					pubCmtTV.setText("该观点已经被删除^_^");
				} else { // 观点未被删除
					pubCmtTV.setText(comment.getCmt_content());
				}
				
				// 3层及以上继承前两层评论；第2层只带上第1层评论
				if (Integer.parseInt(comment.getCmt_floor())>=3) {
					comment.setCmt_content_12(post.getCmt_content_12());
				}else if(Integer.parseInt(comment.getCmt_floor()) == 2){
					ArrayList<PreCMTPO> f12CMTList = new ArrayList<PreCMTPO>();
					JWPO sharedcmtPO = commentList.get(0);
					PreCMTPO preCMTPO = new PreCMTPO();
					preCMTPO.setId(sharedcmtPO.getId());
					preCMTPO.setPub_country(sharedcmtPO.getPub_country());
					preCMTPO.setPub_province(sharedcmtPO.getPub_province());
					preCMTPO.setPub_city(sharedcmtPO.getPub_city());
					preCMTPO.setPub_datetime(sharedcmtPO.getPub_datetime());
					preCMTPO.setUser_id(sharedcmtPO.getUser_id());
					preCMTPO.setUser_name(sharedcmtPO.getUser_name());
					preCMTPO.setCmt_content(sharedcmtPO.getCmt_content());
					preCMTPO.setCmt_jw_id(sharedcmtPO.getCmt_jw_id());
					preCMTPO.setCmt_jw_userid(sharedcmtPO.getCmt_jw_userid());
					preCMTPO.setCmt_cmt_ids(sharedcmtPO.getCmt_cmt_ids());
					preCMTPO.setCmt_floor(sharedcmtPO.getCmt_floor());
					f12CMTList.add(preCMTPO);
					comment.setCmt_content_12(new Gson().toJson(f12CMTList));
				}

				// The row's tag carries the comment, which the click listener casts back to JWPO.
				commentLayout.getChildAt(i).setTag(comment);
				commentLayout.getChildAt(i).setOnClickListener(itemClickListener);
			}
			commentLayout.setVisibility(View.VISIBLE);
		}else{
			commentLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Each time the button is shown, its tag and listener are set again; msg_tag_cmtIds holds the
	 * post's comma-separated comment ids.
	 */
	private void update_moreButton(boolean isShow, MORETYPE moreType){
		if(isShow){
			moreButtonWrap.setVisibility(View.VISIBLE);
			
			TextView moreTextView = (TextView) moreButtonWrap.findViewById(R.id.precmt_frame_moreTV);
			ProgressBar morePB = (ProgressBar) moreButtonWrap.findViewById(R.id.precmt_frame_morePB);
			if(moreType == MORETYPE.normal){
				moreButtonWrap.setClickable(true);
				moreTextView.setText("加载更多");
				morePB.setVisibility(View.GONE);
			}else if(moreType == MORETYPE.loading){
				moreButtonWrap.setClickable(false);
				moreTextView.setText("正在加载...");
				morePB.setVisibility(View.VISIBLE);
			}

			moreButtonWrap.setTag(R.id.msg_tag_cmtIds, post.getCmt_cmt_ids());
			moreButtonWrap.setOnClickListener(itemClickListener);
		}else{
			moreButtonWrap.setVisibility(View.GONE);
		}
	}
	
	/** 列表项各按钮的监听事件类 */
	private OnClickListener itemClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 用户名、信息 - 启动该用户界面，并传递此用户参数
			case R.id.precmt_item_nameTV:
			case R.id.precmt_item_infoTV:
				String userId = (String) v.getTag();
				Intent userIntent = new Intent(context, AcUser.class);
				userIntent.putExtra("userId", userId);
				AppHelper.getInstance().startActivity(context, userIntent);
				break;

			// v is moreButtonWrap here, so loadMoreComments resets the same view on failure.
			case R.id.precmt_frame_moreBTNWrap: // more
				loadMoreComments(v);
				
				break;

			// Relies on each row's root having the id precmt_item_wrap. The dialog keeps the
			// cmtView it was created with; later taps pass only items and the clicked comment.
			case R.id.precmt_item_wrap: // cmt item
				clickedItem = (JWPO) v.getTag();
				// 单击评论项弹出操作列表
				String[] items = new String[] {
						clickedItem.getUser_name(),
						"关注该用户",
						"评论",
						"赞",
						"踩",
						"举报"
				};
				// 首次单击时新建Dialog，之后复用
				if (actionDialog == null) {
					Log.d(TAG, "新建Dialog");
					actionDialog = new ListDialog(context, R.style.ListDialogStyle, -1.0F, items, clickedItem, cmtView);
				}else{
					Log.d(TAG, "调用之前Dialog");
					actionDialog.setItems(items);
					actionDialog.setItem(clickedItem);
				}
				// 显示Dialog
				actionDialog.show();
				break;

			default:
				break;
			}
		}
	};
	
}
