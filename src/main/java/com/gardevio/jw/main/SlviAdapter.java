/*
 * Adapter that draws a list of SlviBean rows, each either a divider (bean type 0) or an item row
 * with an optional left icon, left text, right text, right icon, switch and a message badge.
 * getView inflates one of two layouts according to getItemViewType and stores a holder in the
 * view's tag. When the list recycles a view, that holder is reused, so each bind has to reset
 * every part it can change.
 */
package com.gardevio.jw.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardevio.jw.R;
import com.gardevio.jw._bean.SlviBean;
import com.gardevio.jw._cus.BadgeView;
import com.gardevio.jw._sundry.PreferenceUtil;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.List;

public class SlviAdapter extends BaseAdapter {

	private Context context;
	private List<SlviBean> items;
	
	/**
	 * These values must stay within 0 to getViewTypeCount() - 1 because the list uses them to pick
	 * the pool of recycled views.
	 */
	private final static int TYPE_DIVIDER = 0;
	private final static int TYPE_ITEM = 1;

	public SlviAdapter(List<SlviBean> items, Context context) {
		this.items = items;
		this.context = context;
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Only type 0 is a divider; any other type, for example 2, is drawn as an item row.
		return items.get(position).getType() == 0 ? TYPE_DIVIDER : TYPE_ITEM;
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
		ViewHolder holder = null;
		DividerHolder dHolder = null;
		SlviBean item = items.get(position);
		// The list only hands back a convertView made for the same view type, so the tag casts in
		// the else branch match the holder stored here.
		if(convertView == null){
			switch(getItemViewType(position)){
			case TYPE_DIVIDER:
				dHolder = new DividerHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.pub_slvi_divider, parent, false);
				convertView.setTag(dHolder);
				break;
			case TYPE_ITEM:
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.pub_slvi2, parent, false);
				holder.leftIcon = (ImageView) convertView.findViewById(R.id.pub_slvi2_left1IV);
				holder.left1Text = (TextView) convertView.findViewById(R.id.pub_slvi2_left1TV);
				holder.left2Text = (TextView) convertView.findViewById(R.id.pub_slvi2_left2TV);
				holder.right1Text = (TextView) convertView.findViewById(R.id.pub_slvi2_right1TV);
				holder.rightIcon = (ImageView) convertView.findViewById(R.id.pub_slvi2_rightIV);
				holder.switchButton = (SwitchButton) convertView.findViewById(R.id.pub_slvi2_rightSB);
				convertView.setTag(holder);
				break;
			}
		}else{
			switch(getItemViewType(position)){
			case TYPE_DIVIDER:
				dHolder = (DividerHolder) convertView.getTag();
				break;
			case TYPE_ITEM:
				holder = (ViewHolder) convertView.getTag();
				break;
			}
		}
		
		switch(getItemViewType(position)){
		case TYPE_DIVIDER:
			break;
		case TYPE_ITEM:
			// An image id of 0 means no icon, and GONE also removes the space the icon would take.
			if(item.getLeft1ImageId() != 0){
				holder.leftIcon.setVisibility(View.VISIBLE);
				holder.leftIcon.setImageResource(item.getLeft1ImageId());
			}else
				holder.leftIcon.setVisibility(View.GONE);
			// Rows whose left text is "活动" or "欠条" are drawn in the gray colour and all others in
			// the major colour; a recycled view is recoloured either way.
			if(item.getLeft1TXT().equals("活动") || item.getLeft1TXT().equals("欠条"))
				holder.left1Text.setTextColor(context.getResources().getColor(R.color.font_gray));
			else
				holder.left1Text.setTextColor(context.getResources().getColor(R.color.font_major));
			holder.left1Text.setText(item.getLeft1TXT());
			// The second left text is hidden on every item row.
			holder.left2Text.setVisibility(View.GONE);
			holder.right1Text.setText(item.getRight1TXT());
			//loadBadge
			if (item.getLeft1TXT().equals("消息") && !((String)PreferenceUtil.getPreference(context,"sundry","badge_message","0")).equals("0")) {
				// The badge is created once per holder and then reused, and the else branch hides
				// it, so a recycled view shows no badge on a row that does not need one.
				if(holder.badge_message == null)
					holder.badge_message = new BadgeView(context, holder.right1Text);
				BadgeView badge_message = holder.badge_message;
				badge_message.prepare();
				badge_message.setBadgeMargin(0, 0);
				badge_message.setBadgePosition(5);
				badge_message.show();
			}else if(holder.badge_message != null)
				holder.badge_message.hide();
			if(item.getRight1ImageId() != 0){
				holder.rightIcon.setVisibility(View.VISIBLE);
				holder.rightIcon.setImageResource(item.getRight1ImageId());
			}else
				holder.rightIcon.setVisibility(View.GONE);
			// The switch is shown with the bean's checked state only when the bean asks for one.
			if(item.isSwitchButton()){
				holder.switchButton.setVisibility(View.VISIBLE);
				holder.switchButton.setChecked(item.isSwitchButtonOn());
			}else
				holder.switchButton.setVisibility(View.GONE);
			break;
		}
		return convertView;
	}
	
	private class ViewHolder{
		private ImageView leftIcon;
		private TextView left1Text;
		private TextView left2Text;
		private TextView right1Text;
		private ImageView rightIcon;
		private SwitchButton switchButton;
		private BadgeView badge_message;
	}
	
	/**
	 * Divider rows have nothing to bind; the empty holder only marks the tag as belonging to a
	 * divider view.
	 */
	private class DividerHolder{
		
	}
}
