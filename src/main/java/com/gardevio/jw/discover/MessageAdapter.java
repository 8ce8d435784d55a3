/*
 * Lists message entries, each showing a thumbnail, a title, an unread counter and the latest reply
 * with its time. Each row's data comes from a JWPO whose picture list and latest-reply record are
 * JSON strings, parsed with Gson on every bind. The constructor installs its own item-click
 * listener on the ElasticListView, which opens the detail screen for the tapped entry and clears
 * its unread counter both in the row view and in the shared item.
 */
package com.gardevio.jw.discover;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardevio.jw.R;
import com.gardevio.jw._bean.JWPO;
import com.gardevio.jw._sundry.AppHelper;
import com.gardevio.jw._sundry.ImageLoaderHelper;
import com.gardevio.jw._sundry.ProgressImageLoadingListener;
import com.eschao.android.widget.elasticlistview.ElasticListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 消息（动态列表）
 *
 */
public class MessageAdapter extends BaseAdapter {

	private Context context;
	private ElasticListView listView;

	/**
	 * One loader, option set and progress listener serve every row.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions displayOptions = ImageLoaderHelper.getInstance().createDisplayOptions();
	private ImageLoadingListener loadingListener=new ProgressImageLoadingListener();

	private ArrayList<JWPO> items;

	public MessageAdapter(Context context,ElasticListView elv, List<JWPO> items){
		super();
		this.context=context;
		this.listView=elv;
		// Set here so each adapter brings its own click handling to the list it is given.
		listView.setOnItemClickListener(itemClickListener);
		// The cast requires an ArrayList; the list is kept by reference, so the click handler's
		// changes land in the caller's items.
		this.items=(ArrayList<JWPO>) items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int index, View convertView, ViewGroup parent) {

		MessageHolder h;

		//启用复用机制
		if (convertView == null) {
			// Inflated once per recycled view; the holder in the tag saves later lookups.
			convertView = LayoutInflater.from(context).inflate(R.layout.message_lvi, parent, false);
			h = new MessageHolder();

			h.thumbnail = (ImageView) convertView.findViewById(R.id.pub_sum1_IV);
			h.countView=(TextView) convertView.findViewById(R.id.pub_sum1_num);
			h.titleView=(TextView) convertView.findViewById(R.id.pub_sum1_titleTV);
			h.timeView=(TextView) convertView.findViewById(R.id.pub_sum1_timeTV);
			h.subView=(TextView) convertView.findViewById(R.id.pub_sum1_subTV);

			convertView.setTag(h);
		} else {
			h = (MessageHolder) convertView.getTag();
		}

		JWPO m = items.get(index);

		ArrayList<String> jwPics=new ArrayList<String>();
		Gson gson=null;
		Type listType=null;
		//相关动态
		if(Integer.parseInt(m.getCmt_is())==1){//如果是评论
			// cmt_is must parse as an integer. A value of 1 takes pictures and text from the cmt_
			// fields; any other value takes the jw_ pictures and the title and content joined by
			// one space.
			gson = new Gson();
			listType=new TypeToken<ArrayList<String>>(){}.getType();
			jwPics=gson.fromJson(m.getCmt_jw_pics(), listType);

			h.titleView.setText(m.getCmt_content());
		}else{
			gson = new Gson();
			listType=new TypeToken<ArrayList<String>>(){}.getType();
			jwPics=gson.fromJson(m.getJw_pics(), listType);

			h.titleView.setText(m.getJw_title()+" "+m.getJw_content());
		}



		//缩略图
		if(jwPics!=null&&jwPics.size()>0){
			// Only the first picture is shown, passed through buildImageUri before loading; the
			// null check covers a null result from Gson.
			imageLoader.displayImage(
					AppHelper.getInstance().buildImageUri(jwPics.get(0)),
					h.thumbnail,
					displayOptions,
					loadingListener
			);
		}else{
			// Rows without pictures still go through the loader, with an empty URI and the same
			// options and listener.
			imageLoader.displayImage(
					"",
					h.thumbnail,
					displayOptions,
					loadingListener
			);
		}

		//显示计数
		String m_numview_new=m.getPub_numview_new();
		// Hidden when null, empty or "0"; INVISIBLE keeps the badge's space so the layout does not
		// shift.
		if(m_numview_new==null||"".equals(m_numview_new)||"0".equals(m_numview_new)){
			h.countView.setVisibility(View.INVISIBLE);
		}else{
			h.countView.setText(m_numview_new);
			h.countView.setVisibility(View.VISIBLE);
		}

		//最后评论信息
		gson=new Gson();
		Type objType = new TypeToken<JWPO>() {}.getType();
		// pub_message holds one JSON object read as a JWPO; a reply by Ann saying "hi" shows as
		// "Ann: hi" beside its formatted time.
		JWPO m_view=gson.fromJson(m.getPub_message(), objType);

		h.subView.setText(m_view.getUser_name()+": "+m_view.getCmt_content());
		h.timeView.setText(m_view.getPub_datetime_format());


		return convertView;
	}

	private class MessageHolder{
		private ImageView thumbnail;
		private TextView countView;
		private TextView titleView;
		private TextView subView;
		private TextView timeView;
	}

	private AdapterView.OnItemClickListener itemClickListener=new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> listview, View itemView, int position,long itemId) {
			// List positions count one header row before the items, so position 1 is item 0;
			// positions outside the items return early.
			int index=position-1;
			if (index < 0 || index >= items.size()) return; // 列表的头部、尾部行
			Intent intent=new Intent(context,AcMSGDetail.class);
			intent.putExtra("originalJWPO",(Serializable) items.get(index));
			AppHelper.getInstance().startActivity(context,intent);

			// Hides the badge at once and stores "0", so later binds hit the "0" case at the
			// counter step and keep it hidden.
			itemView.findViewById(R.id.pub_sum1_num).setVisibility(View.INVISIBLE);
			items.get(index).setPub_numview_new("0");
		}
	};
}
