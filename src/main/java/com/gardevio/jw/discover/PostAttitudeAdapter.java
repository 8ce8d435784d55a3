/*
 * Extends JWPostAdapter to show a post at position 0, a row of up and down voters at position 1,
 * and the parent's rows after that, shifted down by two. The post is drawn through the parent's
 * own bindView. The voter row is filled from fixed link texts and count strings rather than from
 * user lists.
 */
package com.gardevio.jw.discover;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gardevio.jw.R;
import com.gardevio.jw._bean.JWPO;
import com.gardevio.jw._cus.ClickableTextView;
import com.gardevio.jw._sundry.ContentHelper;
import com.gardevio.jw.pub.JWPostAdapter;

import java.util.List;

/**
 * 展开评论列表
 *
 */

public class PostAttitudeAdapter extends JWPostAdapter {

	private Context context;
	private final static int TYPE_HEADER=0x0;

	private final static int TYPE_ATTITUDE=0x1;

	private JWPO post;
	private List<JWPO> items;
	private ClickHandler clickListener=new ClickHandler();


	public PostAttitudeAdapter(Context context, View headerView, ListView listView, List<JWPO> items, JWPO post){
		super(context, headerView, listView, items);
		this.context=context;
		this.items=items;
		this.post=post;
	}

	@Override
	public int getViewTypeCount(){
		// Positions 2 and up fall through getItemViewType and report TYPE_HEADER as well.
		return 2;
	}

	@Override
	public int getItemViewType(int position){
		int itemType=TYPE_HEADER;
		if(position==0){
			itemType=TYPE_HEADER;
		}else if(position==1){
			itemType=TYPE_ATTITUDE;
		}
		return itemType;
	}

	@Override
	public int getCount() {
		// An empty list gives no rows at all, not even the post or voter row; 3 items give 5 rows.
		return items.size()==0?0:items.size()+2;
	}

	@Override
	public Object getItem(int index) {
		return null;
	}

	@Override
	public long getItemId(int index) {
		return 0l;
	}

	/**
	 * Index 0 is the post, index 1 the voter row, and index n ≥ 2 is the parent's row n − 2.
	 */
	@Override
	public View getView(int index, View convertView, ViewGroup parent) {

		//点赞内容
		AttitudeHolder ah;

		if(index==0){
			// The post is bound through the parent's bindView with the recycled view.
			convertView=super.bindView(index,convertView,parent,post);
		}else if(index==1){
			if(convertView==null){
				convertView=LayoutInflater.from(context).inflate(R.layout.pub_lvi_attitude,parent,false);
				ah=new AttitudeHolder();
				convertView.setTag(ah);
				ah.upIcon=(ImageView)convertView.findViewById(R.id.pub_upIV);
				ah.upName=(ClickableTextView)convertView.findViewById(R.id.pub_up_TV_name);
				ah.upCount=(TextView)convertView.findViewById(R.id.pub_up_TV_num);
				ah.downIcon=(ImageView)convertView.findViewById(R.id.pub_downIV);
				ah.downName=(ClickableTextView)convertView.findViewById(R.id.pub_down_TV_name);
				ah.downCount=(TextView)convertView.findViewById(R.id.pub_down_TV_num);
			}else{
				ah=(AttitudeHolder)convertView.getTag();
			}

			// Filled only while the up count is empty; the count is set below, so a recycled voter
			// row keeps its first content.
			if(ah.upCount.getText().equals("")){
				//TODO 点赞人数
				StringBuffer sb1=new StringBuffer();
				// Five links, each followed by "、", so the joined text ends with a separator.
				for(int i=0;i<5;i++){
					sb1.append(ContentHelper.getInstance().buildLinkHtml(new String[]{"userId"},new String[]{"userid2"},"用户名1")+"、");
				}
				ah.upName.setHtmlText(sb1.toString());
				ah.upName.setIntentClassname("com.gardevio.jw.zone.AcUser");
				// The count is a fixed string, not a figure taken from the post.
				ah.upCount.setText("2 / 赞总数");
				ah.upCount.setOnClickListener(clickListener);

				//TODO 踩人数
				StringBuffer sb2=new StringBuffer();
				// Three links, each followed by "、", built like the up list.
				for(int i=0;i<3;i++){
					sb2.append(ContentHelper.getInstance().buildLinkHtml(new String[]{"userId"},new String[]{"userid1"},"用户名")+"、");
				}
				ah.downName.setHtmlText(sb2.toString());
				ah.downName.setIntentClassname("com.gardevio.jw.zone.AcUser");
				ah.downCount.setText("12 / 踩总数");
				ah.downCount.setOnClickListener(clickListener);
			}
		}else{
			//其它说说信息
			convertView=super.getView(index-2,convertView,parent);
		}
		return convertView;
	}

	private class ClickHandler implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if(v.getId()==R.id.pub_up_TV_num){

			}else if(v.getId()==R.id.pub_down_TV_num){

			}
		}
	}

	/**
	 * Caches the voter row's views; stored as the row's tag.
	 */
	private class AttitudeHolder {
		private ImageView upIcon;
		private ClickableTextView upName;
		private TextView upCount;
		private ImageView downIcon;
		private ClickableTextView downName;
		private TextView downCount;
	}
}
