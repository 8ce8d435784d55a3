/*
 * Backs a list whose rows each come from a SlviBean, and the bean's type picks one of four
 * layouts: a divider, a blank spacer, an item row with icons, texts and an optional switch, or a
 * user profile header. getView builds a view and caches a holder in its tag the first time, then
 * binds the bean on every call, so a reused view is always fully rebound. Switch toggles all go
 * through one shared listener, which writes the new state back to the bean at the switch's tagged
 * position. The switch at position 5 also drives every switch created so far. Taps on the profile
 * header's three areas open AcMyJW or AcFF with that row's UserPO.
 */
package com.gardevio.jw.pub;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardevio.jw.R;
import com.gardevio.jw._bean.SlviBean;
import com.gardevio.jw._bean.UserPO;
import com.gardevio.jw._sundry.AppHelper;
import com.gardevio.jw._sundry.ImageLoaderHelper;
import com.gardevio.jw._sundry.ProgressImageLoadingListener;
import com.gardevio.jw.zone.AcFF;
import com.gardevio.jw.zone.AcMyJW;
import com.kyleduo.switchbutton.SwitchButton;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class SlviAdapter extends BaseAdapter{
	
	/**
	 * The four type values run from 0 to 3, matching getViewTypeCount; each SlviBean's getType
	 * must return one of them.
	 */
	private static final int TYPE_DIVIDER = 0;
	private static final int TYPE_EMPTY = 1;
	private static final int TYPE_ITEM2 = 2;
	private static final int TYPE_ZONE = 3;
	
	private Context context;
	private List<SlviBean> beans;

	/**
	 * Each switch inflated for an item row is added here and none is removed, so the list holds
	 * every switch view created so far, recycled ones included; the position 5 switch loops over
	 * it.
	 */
	private List<SwitchButton> switchButtons = new ArrayList<SwitchButton>();
	/**
	 * One listener instance serves all switches and tells them apart by the position stored in
	 * each switch's tag.
	 */
	CheckedChangeListener checkedListener = new CheckedChangeListener();
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions displayOptions = ImageLoaderHelper.getInstance().createDisplayOptions();
	private ImageLoadingListener loadingListener = new ProgressImageLoadingListener();
	
	/**
	 * The adapter reads its rows from the given list and writes switch states back into the beans
	 * in it.
	 */
	public SlviAdapter(Context context, List<SlviBean> beans) {
		this.context = context;
		this.beans = beans;
	}
	
	@Override
	public int getViewTypeCount() {
		//判断过程中，如果返回了一个大于此数的 type，将报异常。
		return 4;
	}
	
	@Override
	public int getItemViewType(int position) {
		// The bean's own type chooses the layout, so a view is reused only for rows of the same
		// type.
		return beans.get(position).getType();
	}
	
	@Override
	public int getCount() {
		return beans.size();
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
		// Only the holder for this row's type is filled; the other stays null and is not touched
		// below.
		ZoneViewHolder zoneHolder = null;
		Slvi2ViewHolder holder2 = null;
		
		SlviBean bean = beans.get(position);
		// A new view is built and its holder stored as the tag; a reused view of the same type
		// gives its holder back from the tag.
		if(convertView == null){
			switch (getItemViewType(position)) {
			case TYPE_DIVIDER:
				// The divider holder has no fields, because the inflated divider layout needs no
				// binding.
				DividerViewHolder divider = new DividerViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.pub_slvi_divider, parent, false);
				convertView.setTag(divider);
				break;
			case TYPE_EMPTY:
				// an empty row still needs a view: the list lays out every row it is given
				convertView = new View(context);
				break;

			case TYPE_ITEM2:
				holder2 = new Slvi2ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.pub_slvi2, parent, false);
				holder2.iconLeft = (ImageView) convertView.findViewById(R.id.pub_slvi2_left1IV);
				holder2.textLeft1 = (TextView) convertView.findViewById(R.id.pub_slvi2_left1TV);
				holder2.textLeft2 = (TextView) convertView.findViewById(R.id.pub_slvi2_left2TV);
				holder2.textRight1 = (TextView) convertView.findViewById(R.id.pub_slvi2_right1TV);
				holder2.iconRight = (ImageView) convertView.findViewById(R.id.pub_slvi2_rightIV);
				holder2.switchRight = (SwitchButton) convertView.findViewById(R.id.pub_slvi2_rightSB);
				switchButtons.add(holder2.switchRight);
				convertView.setTag(holder2);
				break;
				
			case TYPE_ZONE:
				zoneHolder = new ZoneViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.pub_slvi_zone, parent, false);
				zoneHolder.portrait = (ImageView) convertView.findViewById(R.id.pub_slvi_zone_portrait);
				zoneHolder.nameText = (TextView) convertView.findViewById(R.id.pub_slvi_zone_userName);
				zoneHolder.introText = (TextView) convertView.findViewById(R.id.pub_slvi_zone_userInfo);
				zoneHolder.jwWrap = convertView.findViewById(R.id.pub_slvi_zone_jwWrap);
				// The three wraps share one click listener, which tells them apart by view id.
				zoneHolder.jwWrap.setOnClickListener(itemClickListener);
				zoneHolder.jwNumText = (TextView) convertView.findViewById(R.id.pub_slvi_zone_jwNnum);
				zoneHolder.focusWrap = convertView.findViewById(R.id.pub_slvi_zone_focusWrap);
				zoneHolder.focusWrap.setOnClickListener(itemClickListener);
				zoneHolder.focusNumText = (TextView) convertView.findViewById(R.id.pub_slvi_zone_focusNum);
				zoneHolder.readerWrap = convertView.findViewById(R.id.pub_slvi_zone_readerWrap);
				zoneHolder.readerWrap.setOnClickListener(itemClickListener);
				zoneHolder.fansNumText = (TextView) convertView.findViewById(R.id.pub_slvi_zone_fansNum);
				convertView.setTag(zoneHolder);
				break;
			}
			
		}else {
			switch (getItemViewType(position)) {
			case TYPE_DIVIDER:
				DividerViewHolder divider = (DividerViewHolder) convertView.getTag();
				break;
				
			case TYPE_EMPTY:
				break;
				
			case TYPE_ITEM2:
				holder2 = (Slvi2ViewHolder) convertView.getTag();
				break;
				
			case TYPE_ZONE:
				zoneHolder = (ZoneViewHolder) convertView.getTag();
				break;
			}
			
		}
		
		
		switch (getItemViewType(position)) {
		case TYPE_DIVIDER:
			
			break;
			
		case TYPE_EMPTY:
			break;
			
		case TYPE_ITEM2:
			// A resource id of 0 means no icon. The view is hidden then, and shown again when a
			// reused view gets a row that has an icon.
			if(bean.getLeft1ImageId()!=0){
				holder2.iconLeft.setVisibility(View.VISIBLE);
				holder2.iconLeft.setImageResource(bean.getLeft1ImageId());
			}else {
				holder2.iconLeft.setVisibility(View.GONE);
			}
			
			holder2.textLeft1.setText(bean.getLeft1TXT());
			// The second left text is hidden on every bind.
			holder2.textLeft2.setVisibility(View.GONE);
			holder2.textRight1.setText(bean.getRight1TXT());
			if(bean.getRight1ImageId()!=0){
				holder2.iconRight.setVisibility(View.VISIBLE);
				holder2.iconRight.setImageResource(bean.getRight1ImageId());
			}else {
				holder2.iconRight.setVisibility(View.GONE);
			}
			
			// The tag is the position this view is bound to now, a reused view included;
			// CheckedChangeListener reads it back as an Integer.
			holder2.switchRight.setTag(position);
			// Visibility is set on both branches because the view may come from a row that showed
			// a switch. The bean's state is shown without calling the listener: binding is no toggle.
			if(bean.isSwitchButton()){
				holder2.switchRight.setVisibility(View.VISIBLE);
				holder2.switchRight.setCheckedNoEvent(bean.isSwitchButtonOn());
			}else {
				holder2.switchRight.setVisibility(View.GONE);
			}
			holder2.switchRight.setOnCheckedChangeListener(checkedListener);
			
			break;
		case TYPE_ZONE:
			// The bean may carry no user. A placeholder with the texts and zero counts below is
			// then bound and also set as the tag of the three wraps, so a tap still passes a
			// UserPO on.
			UserPO po = bean.getUserPO();
			if(po == null){
				//没有用户信息时显示默认值
				po = new UserPO();
				po.setName_nick("未设置昵称");
				po.setIntro("未设置简介");
				po.setNum_mJW_pub("0");
				po.setNum_mJW_focus("0");
				po.setFocusNum("0");
				po.setFansNum("0");
			}
			// The portrait key becomes a full URL through AppHelper, and the image loader loads it
			// into the portrait view with the shared display options and progress listener.
			String portraitURI = AppHelper.getInstance().getPortraitUrl(po.getPortrait());
			imageLoader.displayImage(portraitURI, zoneHolder.portrait, displayOptions, loadingListener);
			
			String name = po.getName_nick_format();
			String intro = po.getIntro_format();
			String num_jw_pub = po.getNum_mJW_pub();
			String num_jw_focus = po.getNum_mJW_focus();
			String num_focus = po.getFocusNum();
			String num_fans = po.getFansNum();
			zoneHolder.nameText.setText(name);
			zoneHolder.introText.setText(intro);
			// Two counts are joined by a plus sign: with num_mJW_pub "3" and num_mJW_focus "4" the
			// text reads "3+4".
			zoneHolder.jwNumText.setText(num_jw_pub + "+" + num_jw_focus);
			zoneHolder.focusNumText.setText(num_focus);
			zoneHolder.fansNumText.setText(num_fans);
			
			// Each wrap carries the bound UserPO so itemClickListener can pass it on. The tag is
			// reset on every bind, so a reused view never keeps a former row's user.
			zoneHolder.jwWrap.setTag(po);
			zoneHolder.focusWrap.setTag(po);
			zoneHolder.readerWrap.setTag(po);
			
			break;
		}
		
		
		
		
		// A TYPE_EMPTY row returns the bare View made above, with nothing bound.
		return convertView;
	}
	
	private class DividerViewHolder{
		
	}
	
	/**
	 * Each clickable wrap is paired with the count text shown inside it.
	 */
	private class ZoneViewHolder{
		private ImageView portrait;
		
		private TextView nameText;
		
		private TextView introText;
		
		private View jwWrap;
		private TextView jwNumText;
		
		private View focusWrap;
		private TextView focusNumText;
		
		private View readerWrap;
		private TextView fansNumText;
	}
	
	private class Slvi2ViewHolder{
		private ImageView iconLeft;
		private TextView textLeft1;
		private TextView textLeft2;
		private TextView textRight1;
		private ImageView iconRight;
		private SwitchButton switchRight;
		
	}
	
	/**
	 * Runs when a switch is toggled. Binding uses setCheckedNoEvent, so showing a bean's state
	 * does not come through here.
	 */
	private class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Throws if the tag is missing or not an Integer; it is set when a switch row is bound.
			int position = (Integer) buttonView.getTag();
			// The row's bean keeps the state, so the row shows it again when it is bound anew.
			beans.get(position).setSwitchButtonOn(isChecked);
			// Position 5's new state is pushed by setChecked, not setCheckedNoEvent, to every
			// switch in switchButtons. That includes this switch itself and switches now bound to
			// other rows.
			if(position == 5){
				//位置5的开关同步所有开关的状态
				for (SwitchButton btn : switchButtons) {
					btn.setChecked(isChecked);
				}
			}
		}
	}
	
	//listeners
	private View.OnClickListener itemClickListener = new View.OnClickListener() {
		
		// Dispatches by the tapped view's id. Each case reads the UserPO that getView put in the
		// wrap's tag and starts the next activity through AppHelper.
		@Override
		public void onClick(View v) {
			int id=v.getId();
			switch (id) {
			case R.id.pub_slvi_zone_jwWrap:
				Intent toJW = new Intent(context, AcMyJW.class);
				UserPO po = (UserPO) v.getTag();
				toJW.putExtra("userPO", po);
				AppHelper.getInstance().startActivity(context, toJW);
				break;
			case R.id.pub_slvi_zone_focusWrap:
				// The focus and reader wraps open the same AcFF screen and differ only in the
				// title string passed with it.
				Intent toFocus = new Intent(context, AcFF.class); 
				toFocus.putExtra("title", context.getResources().getString(R.string.pub_focus));
				UserPO po1 = (UserPO) v.getTag();
				toFocus.putExtra("userPO", po1);
				AppHelper.getInstance().startActivity(context, toFocus);
				break;
			case R.id.pub_slvi_zone_readerWrap:
				Intent toReader = new Intent(context, AcFF.class); 
				toReader.putExtra("title", context.getResources().getString(R.string.pub_reader));
				UserPO po2 = (UserPO) v.getTag();
				toReader.putExtra("userPO", po2);
				AppHelper.getInstance().startActivity(context, toReader);
				break;
			// Only the three wraps use this listener, so in practice no other id arrives here.
			default:
				break;
			}
		}
	};

}
