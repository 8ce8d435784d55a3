/*
 * Shows a post's detail list: position 0 is the post itself, drawn by a separate JWPostAdapter,
 * position 1 is a row naming the users who voted up and down, and every later position is a
 * comment rendered by the parent CommentAdapter. Positions are shifted down by two before reaching
 * the parent, so the parent sees the comment list from index 0. The post and both voter lists are
 * held by reference and read whenever the voter row is filled.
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
import com.gardevio.jw._cus.CMTView;
import com.gardevio.jw._cus.ClickableTextView;
import com.gardevio.jw._sundry.ContentHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论列表
 *
 */
public class CommentAdapter extends com.gardevio.jw.pub.CommentAdapter {

	private Context context;
	/**
	 * Binds only row 0; built in the constructor with one of two JWPostAdapter constructors,
	 * chosen by the post's cmt_is value.
	 */
	private com.gardevio.jw.pub.JWPostAdapter headerAdapter;
	private List<JWPO> items;
	private JWPO post;

	private final static int TYPE_HEADER = 0x0;
	private final static int TYPE_ATTITUDE = 0x1;
	private final static int TYPE_COMMENT = 0x2;

	private ArrayList<JWPO> upUsers;
	private ArrayList<JWPO> downUsers;

	public CommentAdapter(Context context,
			View headerView, ListView listView,CMTView cmtView, List<JWPO> items,
			JWPO post, ArrayList<JWPO> upUsers, ArrayList<JWPO> downUsers) {
		super(context, listView,headerView, cmtView, items);

		this.context = context;
		this.items=items;
		this.post = post;

		//TODO 显示状态
		if(this.post.getCmt_is().equals("1")){
			// Only a cmt_is of exactly "1" takes the overload with the extra null argument; any
			// other value takes the shorter one. getCmt_is must not return null, since equals is
			// called on it.
			headerAdapter=new com.gardevio.jw.pub.JWPostAdapter(this.context, null, headerView, listView,cmtView, items,true);
		}else{
			headerAdapter=new com.gardevio.jw.pub.JWPostAdapter(this.context, headerView, listView,cmtView, items,true);
		}

		this.upUsers=upUsers;
		this.downUsers=downUsers;

		// Runs after both the parent and the header adapter are built, so the list's item-click
		// listener ends up cleared whatever they set.
		listView.setOnItemClickListener(null);
	}

	@Override
	public int getViewTypeCount() {
		// Matches the three TYPE_ constants, so the ListView only hands a recycled voter view back
		// to position 1, which the tag cast below relies on.
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		int itemType = TYPE_COMMENT;
		if (position == 0) {
			itemType = TYPE_HEADER;
		} else if (position == 1) {
			itemType = TYPE_ATTITUDE;
		} else{
			itemType = TYPE_COMMENT;
		}
		return itemType;
	}

	@Override
	public int getCount() {
		// Two fixed rows plus one per comment: 0 comments gives 2 rows, 5 comments gives 7.
		return items.size()==0?2:items.size()+2;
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
	 * Index 0 is the post, index 1 the voter row, and index n ≥ 2 is comment n − 2, e.g. index 5
	 * binds the fourth comment.
	 */
	@Override
	public View getView(int index, View convertView, ViewGroup parent) {

		CommentAttitudeHolder cah;

		if(index==0){
			// The header adapter gets the post and the recycled view and returns the view to show.
			convertView=headerAdapter.bindView(index,convertView,parent,post);
		}else if(index==1){
			if(convertView==null){
				// Inflated once; the holder caches the child views in the tag so recycled rows
				// skip findViewById.
				convertView=LayoutInflater.from(context).inflate(R.layout.pub_lvi_attitude,parent,false);
				cah=new CommentAttitudeHolder();
				convertView.setTag(cah);

				cah.upWrap=convertView.findViewById(R.id.pub_upWrap);
				cah.upIcon=(ImageView)convertView.findViewById(R.id.pub_upIV);
				cah.upName=(ClickableTextView)convertView.findViewById(R.id.pub_up_TV_name);
				cah.upCount=(TextView)convertView.findViewById(R.id.pub_up_TV_num);
				cah.downWrap=convertView.findViewById(R.id.pub_downWrap);
				cah.downIcon=(ImageView)convertView.findViewById(R.id.pub_downIV);
				cah.downName=(ClickableTextView)convertView.findViewById(R.id.pub_down_TV_name);
				cah.downCount=(TextView)convertView.findViewById(R.id.pub_down_TV_num);
			}else{
				cah=(CommentAttitudeHolder)convertView.getTag();
			}

			// The row is filled only while the up count is empty. Once the up list has users the
			// count is set, so a recycled row keeps that content; with no up users the count stays
			// empty and the row is rebuilt on every bind.
			if(cah.upCount.getText().equals("")){
				if(upUsers.size()==0){
					cah.upWrap.setVisibility(View.GONE);
				}else{
					//TODO 点赞人数
					StringBuffer sb1=new StringBuffer();
					// Names are joined with "、" placed inside each later link, e.g. users A, B, C
					// give link(A) link(、A-less B) written as link("A"), link("、B"), link("、C"),
					// each carrying its own userId parameter.
					for(int i=0;i<upUsers.size();i++){
						JWPO puser=upUsers.get(i);
						if(sb1.length()==0){
							sb1.append(ContentHelper.getInstance().buildLinkHtml(new String[]{"userId"},new String[]{puser.getUser_id()},puser.getUser_name()));
						}else{
							sb1.append(ContentHelper.getInstance().buildLinkHtml(new String[]{"userId"},new String[]{puser.getUser_id()},"、"+puser.getUser_name()));
						}
					}

					cah.upWrap.setVisibility(View.VISIBLE);
					cah.upName.setHtmlText(sb1.toString());
					cah.upName.setIntentClassname("com.gardevio.jw.zone.AcUser");
					// The count comes from the post's pub_numup, not from the size of upUsers.
					cah.upCount.setText(post.getPub_numup());
					cah.upCount.setOnClickListener(noOpClickListener);
				}

				// Same steps as the up list, using downUsers and pub_numdown.
				if(downUsers.size()==0){
					cah.downWrap.setVisibility(View.GONE);
				}else{
					//TODO 踩人数
					StringBuffer sb1=new StringBuffer();
					for(int i=0;i<downUsers.size();i++){
						JWPO puser=downUsers.get(i);
						if(sb1.length()==0){
							sb1.append(ContentHelper.getInstance().buildLinkHtml(new String[]{"userId"},new String[]{puser.getUser_id()},puser.getUser_name()));
						}else{
							sb1.append(ContentHelper.getInstance().buildLinkHtml(new String[]{"userId"},new String[]{puser.getUser_id()},"、"+puser.getUser_name()));
						}
					}
					cah.downWrap.setVisibility(View.VISIBLE);
					cah.downName.setHtmlText(sb1.toString());
					cah.downName.setIntentClassname("com.gardevio.jw.zone.AcUser");
					cah.downCount.setText(post.getPub_numdown());
					cah.downCount.setOnClickListener(noOpClickListener);
				}
			}
		}else{
			//评论信息
			convertView=super.getView(index-2,convertView,parent);
		}
		return convertView;
	}

	/**
	 * Caches the voter row's views; stored as the row's tag.
	 */
	private class CommentAttitudeHolder {
		private View upWrap;
		private ImageView upIcon;
		private ClickableTextView upName;
		private TextView upCount;
		private View downWrap;
		private ImageView downIcon;
		private ClickableTextView downName;
		private TextView downCount;
	}

	private View.OnClickListener noOpClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v.getId()==R.id.pub_up_TV_num){

			}else if(v.getId()==R.id.pub_down_TV_num){

			}
		}
	};
}
