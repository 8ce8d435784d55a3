/*
 * Backs a ListView of JWPO posts by inflating one row per item and binding the author, location
 * and time info, vote counts, vote state and a comment preview. All row widgets share one click
 * listener, which reads a user id, a position or the JWPO from the clicked view's tag, so getView
 * must set those tags before any click. Tapping the comment wrapper stores the post in
 * selectedJWPO and opens the shared CMTView, whose publish callback later reads that stored post.
 * Row clicks open a detail screen, with the list position shifted by one for a header row.
 * setCmtAllowed replaces the per-post preview rule with one fixed flag.
 */
package com.gardevio.jw.pub;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardevio.jw.R;
import com.gardevio.jw._bean.JWPO;
import com.gardevio.jw._cus.CMTView;
import com.gardevio.jw._cus.PrecmtRelativeLayout;
import com.gardevio.jw._sundry.AppHelper;
import com.gardevio.jw._sundry.ArcMenuAnimator;
import com.gardevio.jw._sundry.ImageLoaderHelper;
import com.gardevio.jw._sundry.ProgressImageLoadingListener;
import com.gardevio.jw._sundry.ToastUtil;
import com.gardevio.jw._sundry.UtilNet;
import com.gardevio.jw.discover.AcMSGDetail;
import com.gardevio.jw.zone.AcUser;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sackcentury.shinebuttonlib.ShineButton;

import dmax.dialog.SpotsDialog;

import java.util.List;

public class CommentAdapter extends BaseAdapter{
	private static final String TAG = "AdapterCMT";
	private Context context;
	protected ListView listView;
	private ViewGroup anchorView;
	private List<JWPO> items;
	/**
	 * Set by a tap on a row's comment wrapper and read by onPublish, so it always refers to the
	 * last post whose comment button was tapped.
	 */
	private JWPO selectedJWPO;//cmtBtn中获取，发布时使用

	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions displayOptions = ImageLoaderHelper.getInstance().createDisplayOptions();
	private ImageLoadingListener bitmapDisplayer = new ProgressImageLoadingListener();

	private CMTView cmtView;
	private SpotsDialog publishDialog;
	
	/**
	 * Stays false until setCmtAllowed is called. Once it is true, cmtAllowed alone decides preview
	 * visibility for every row.
	 */
	private boolean cmtLocked;
	private boolean cmtAllowed;
	
	/**
	 * Installs the row-click listener on the given list, so any listener set there earlier is
	 * replaced. The view argument is cast to ViewGroup and used as the anchor for the arc menu.
	 */
	public CommentAdapter(Context context, ListView listView, View view, CMTView cmtView, List<JWPO> items){
		this.context = context;
		this.listView = listView;
		this.listView.setOnItemClickListener(itemClickListener);
		
		this.anchorView = (ViewGroup) view;
		
		this.cmtView = cmtView;
		this.items = items;
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Listeners and the margin change are applied only when a row is inflated. A recycled row
		// keeps them and only has its data and tags rebound below.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.pub_lvi_cmt_mul, parent, false);
			holder = new ViewHolder();
			holder.portraitIV = (ImageView) convertView.findViewById(R.id.userinfo_portraitIV);
			holder.portraitIV.setOnClickListener(buttonClickListener);
			
			holder.unameTV = (TextView) convertView.findViewById(R.id.userinfo_unameTV);
			holder.unameTV.setOnClickListener(buttonClickListener);
			
			holder.infoTV = (TextView) convertView.findViewById(R.id.userinfo_infoTV);
			
			holder.moreBtnIV = (ImageView) convertView.findViewById(R.id.userinfo_moreBtnIV);
			holder.moreBtnIV.setOnClickListener(buttonClickListener);
			
			holder.cmtBtnWrap = (ViewGroup) convertView.findViewById(R.id.userinfo_cmtBtnWrap);
			// Sets the comment wrapper's right margin to zero on every newly inflated row,
			// overriding the value from the layout.
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.cmtBtnWrap.getLayoutParams();
			layoutParams.rightMargin = 0;
			holder.cmtBtnWrap.setLayoutParams(layoutParams);
			holder.cmtBtnWrap.setOnClickListener(buttonClickListener);
			holder.cmtBtn = (ShineButton) convertView.findViewById(R.id.userinfo_cmtBtn);
			// The ShineButtons are not clickable, so taps reach the wrapper. The wrapper's
			// listener plays the animation through showAnim() and sends the vote.
			holder.cmtBtn.setClickable(false);
			holder.cmtNumTV = (TextView) convertView.findViewById(R.id.userinfo_cmtNumTV);
			
			holder.cmtCountTV = (TextView) convertView.findViewById(R.id.pub_cmt_cnt);
			
			holder.downBtnWrap = (ViewGroup) convertView.findViewById(R.id.userinfo_downBtnWrap);
			holder.downBtnWrap.setOnClickListener(buttonClickListener);
			holder.downIV = (ShineButton) convertView.findViewById(R.id.userinfo_downIV);
			holder.downIV.setClickable(false);
			holder.downNumTV = (TextView) convertView.findViewById(R.id.userinfo_downNumTV);
	
			holder.upBtnWrap = (ViewGroup) convertView.findViewById(R.id.userinfo_upBtnWrap);
			holder.upBtnWrap.setOnClickListener(buttonClickListener);
			holder.upIV = (ShineButton) convertView.findViewById(R.id.userinfo_upIV);
			holder.upIV.setClickable(false);
			holder.upNumTV = (TextView) convertView.findViewById(R.id.userinfo_upNumTV);
		
			holder.preCmtWrap = (PrecmtRelativeLayout) convertView.findViewById(R.id.pub_cmt_preWrap);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		JWPO jwpo = this.items.get(position);
		this.imageLoader.displayImage(AppHelper.getInstance().getPortraitUrl(jwpo.getUser_portrait()), holder.portraitIV, displayOptions, bitmapDisplayer);
		// The portrait and name carry the user id, the more button carries the row position, and
		// the vote and comment wrappers carry the JWPO. The click listener casts these tags back
		// to exactly these types.
		holder.portraitIV.setTag(jwpo.getUser_id());
		holder.unameTV.setText(jwpo.getUser_name());
		holder.unameTV.setTag(jwpo.getUser_id());
		holder.infoTV.setText(this.context.getString(R.string.placeHolder_info, jwpo.getPub_country_format(), jwpo.getPub_province_format(), 
				jwpo.getPub_city_unDuplicate(), jwpo.getPub_datetime_format()));
		holder.infoTV.setTag(jwpo.getUser_id());
		holder.moreBtnIV.setTag(position);
		
		holder.upBtnWrap.setTag(jwpo);
		holder.upNumTV.setText(jwpo.getPub_numup());
		holder.downBtnWrap.setTag(jwpo);
		holder.downNumTV.setText(jwpo.getPub_numdown());
		holder.cmtBtnWrap.setTag(jwpo);
		holder.cmtNumTV.setText(jwpo.getPub_numview_total());
		
		// Integer.parseInt throws if pub_isDeleted is null or not numeric. A value of 1 shows a
		// fixed notice in place of the comment text.
		if(Integer.parseInt(jwpo.getPub_isDeleted()) == 1){
			holder.cmtCountTV.setText("该观点已经被删除^_^");
		}else{
			holder.cmtCountTV.setText(jwpo.getCmt_content());
		}
		holder.cmtCountTV.setTag(jwpo);
		
		// The preview is bound to the list, the comment view and this post before it is refreshed
		// for the row's position.
		holder.preCmtWrap.bindData(this.listView, cmtView, jwpo);
		holder.preCmtWrap.refreshPreview(position);
		//评论是不是开启了
		if((jwpo.getCmt_cmt_ids() != null && !this.cmtLocked) || (this.cmtLocked && this.cmtAllowed)){
			holder.preCmtWrap.setVisibility(View.VISIBLE);
		}else{
			holder.preCmtWrap.setVisibility(View.GONE);
		}
		
		// ud_type 1 checks the up button and 2 checks the down button, and a checked count turns
		// red. A null ud_type leaves both unchecked, and any other number is parsed and matches
		// neither.
		boolean checked = jwpo.getUd_type() != null && Integer.parseInt(jwpo.getUd_type())== 1? true : false;
		holder.upIV.setChecked(checked);
		int colorRes = checked? R.color.app_theme_red : R.color.font_minor;
		holder.upNumTV.setTextColor(context.getResources().getColor(colorRes));
		checked = jwpo.getUd_type() != null && Integer.parseInt(jwpo.getUd_type())== 2? true : false;
		holder.downIV.setChecked(checked);
		colorRes = checked? R.color.app_theme_red : R.color.font_minor;
		holder.downNumTV.setTextColor(context.getResources().getColor(colorRes));
		
		return convertView;
	}
	
	private class ViewHolder{
		private ImageView portraitIV;
		private TextView unameTV;
		private TextView infoTV;
		
		private ImageView moreBtnIV;
		private ViewGroup cmtBtnWrap;
		private ShineButton cmtBtn;
		private TextView cmtNumTV;
		private ViewGroup upBtnWrap;
		private ShineButton upIV;
		private TextView upNumTV;
		private ViewGroup downBtnWrap;
		private ShineButton downIV;
		private TextView downNumTV;
		
		//评论
		private TextView cmtCountTV;
		
		private PrecmtRelativeLayout preCmtWrap;
	}

	/**
	 * Dispatches on the id of the clicked view, so the same instance serves every row, and each
	 * case depends on the tag that getView stored.
	 */
	private View.OnClickListener buttonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.userinfo_portraitIV:
			case R.id.userinfo_unameTV:
			// Any view with this id must also carry a String user id as its tag, or the cast below
			// fails.
			case R.id.precmt_item_nameTV:
				String userId = (String) v.getTag();
				Intent intent = new Intent(context, AcUser.class);
				intent.putExtra("userId", userId);
				AppHelper.getInstance().startActivity(context, intent);
				break;
			case R.id.userinfo_moreBtnIV:
				int[] mIVLoc = new int[2];
				v.getLocationOnScreen(mIVLoc);
				int[] ancViewLoc = new int[2];
				anchorView.getLocationOnScreen(ancViewLoc);
				// Passes the row position from the more button's tag on to the anchor view before
				// the menu opens.
				anchorView.setTag(v.getTag());
				// Vertical offset from the anchor's centre to the button's centre. For example, a
				// button at y=500 with height 40 has its centre at 520, and an anchor at y=100
				// with height 200 has its centre at 200, so deltaHeight is 320.
				final int deltaHeight = (mIVLoc[1] + v.getHeight()/2) - ancViewLoc[1] - anchorView.getHeight()/2;
				
				final ArcMenuAnimator arcMenuAnimator = ArcMenuAnimator.getInstance(context);
				arcMenuAnimator.openMenu(anchorView, v, deltaHeight);
				break;
			case R.id.userinfo_cmtBtnWrap:
				selectedJWPO = (JWPO) v.getTag();
				// The publish listener is set again on each tap. selectedJWPO is updated first, so
				// a later publish targets this post.
				cmtView.setOnCmtPublishListener(publishListener);
				cmtView.setVisibility(View.VISIBLE);
				cmtView.bringToFront();
				EditText editText = cmtView.getInputET();
				editText.requestFocus();
				InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(editText, 0);
				break;
			case R.id.userinfo_downBtnWrap:
				// The animation is played by hand because the ShineButton itself is not clickable.
				// The request is sent with this adapter as its last argument.
				ShineButton downBtn = (ShineButton) v.findViewById(R.id.userinfo_downIV);
				downBtn.showAnim();
				JWPO jwpoDown = (JWPO) v.getTag();
				UtilNet.getInstance().doAction(context, UtilNet.actionTread, jwpoDown, CommentAdapter.this);
				break;
			case R.id.userinfo_upBtnWrap:
				ShineButton upBtn = (ShineButton) v.findViewById(R.id.userinfo_upIV);
				upBtn.showAnim();
				JWPO jwpoUp = (JWPO) v.getTag();
				UtilNet.getInstance().doAction(context, UtilNet.actionPraise, jwpoUp, CommentAdapter.this);
				break;
			}
		}
	};
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Position 0 and positions past items.size() belong to header or footer rows. With
			// three items, position 4 is ignored.
			if (position < 1 || position > items.size()) return; // 列表的头部、尾部行
			Intent intent = new Intent(context, AcMSGDetail.class);
			// Reads the list directly, because getItem always returns null.
			JWPO selectedJWPO = items.get(position - 1);//列表位置比数据下标多一
			intent.putExtra("originalJWPO", selectedJWPO);
			intent.putExtra("title", context.getResources().getString(R.string.title_discussion));
			AppHelper.getInstance().startActivity(context, intent);
		}
	};

	private CMTView.PublishListener publishListener = new CMTView.PublishListener() {
		@Override
		public void onPublish() {
			String content = cmtView.getInputET().getText().toString();
			// Only an exactly empty string is rejected, so whitespace-only text is still
			// published.
			if(content == null || content.equals("")){
				ToastUtil.showShortToast(context, "评论内容不能为空");
			}else{
				// Keeps the dialog in a field and also hands it to publishComment along with the
				// comment view.
				publishDialog = AppHelper.getInstance().showLoadingDialog(context, "正在发布...");
				// A cmt_jw_id of "0" marks the post as original. A null id would throw here.
				boolean isOriginal = selectedJWPO.getCmt_jw_id().equals("0")? true : false;
				UtilNet.getInstance().publishComment(context, CommentAdapter.this, publishDialog,
						content, cmtView, isOriginal, selectedJWPO);
			}
		}
	};

	/**
	 * Locks the visibility rule permanently, since nothing resets cmtLocked. Rows pick up the new
	 * rule only when they are next bound in getView.
	 */
	public void setCmtAllowed(boolean cmtAllowed){
		this.cmtLocked = true;
		this.cmtAllowed = cmtAllowed;
	}
}
