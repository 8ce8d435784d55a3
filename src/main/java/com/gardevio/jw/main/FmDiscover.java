/*
 * Shows the discover page as a fixed list of rows and opens a screen or shows a message when a row
 * is tapped. The view and rows are built on the first onCreateView and reused after that. The
 * click listener works by row position, so its cases depend on the order in which initItems adds
 * rows.
 */
package com.gardevio.jw.main;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.gardevio.jw.R;
import com.gardevio.jw._bean.SlviBean;
import com.gardevio.jw._sundry.AppHelper;
import com.gardevio.jw._sundry.PreferenceUtil;
import com.gardevio.jw._sundry.ToastUtil;
import com.gardevio.jw.discover.AcCelebrity;
import com.gardevio.jw.discover.AcCity;
import com.gardevio.jw.discover.AcMSG;
import com.gardevio.jw.pub.FmBase;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;

/**
 * @description 主页的"发现" - fragment 
 */
public class FmDiscover extends FmBase {
	private Context context;
	private LinearLayout rootView;
	private ListView listView;
	private DiscoverItemClickListener itemListener;
	private List<SlviBean> items = new ArrayList<SlviBean>();
	private boolean loaded = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		// The root view is cached, so the list, rows and adapter are set up once per fragment
		// instance; later calls reuse it.
		if(rootView == null)
		{
			LogUtil.d("初次调用发现");
			context = getActivity();
			itemListener = new DiscoverItemClickListener();
			rootView = (LinearLayout)inflater.inflate(R.layout.main_fm_discover, container, false );
			
			listView = (ListView)rootView.findViewById(R.id.main_discover_lv);
			
			initItems();
			SlviAdapter adapter = new SlviAdapter(items, context);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(itemListener);
		}
		else
		{
			LogUtil.d("再次调用FmDiscover");
			// A View can have only one parent, so the cached root is detached from a container that
			// still holds it before it is returned for the new container.
			ViewGroup parent = (ViewGroup)rootView.getParent();
			if(parent != null)
				parent.removeView(rootView);
		}
		return rootView;
	}
	
	/** 配置item项目条数据 */
	private void initItems()
	{
		SlviBean gap1 = new SlviBean(0, 0, null, null, null, 0, false,false);
		SlviBean item1 = new SlviBean(2, R.drawable.main_discover_message, "消息", "iebox账号：123456789", null , 0, false,false);
		SlviBean gap2 = new SlviBean(0, 0, null, null, null, 0, false,false);
		SlviBean item3 = new SlviBean(2, R.drawable.main_discover_celebrity, "名人", null, null , 0, false,false);
		SlviBean item4 = new SlviBean(2, R.drawable.main_discover_city, "同城", null, null, 0, false,false);
		SlviBean gap3 = new SlviBean(0, 0, null, null, null, 0, false,false);
		SlviBean item6 = new SlviBean(2, R.drawable.main_discover_activity_developing, "活动", null, null, 0, false,false);
		SlviBean item7 = new SlviBean(2, R.drawable.main_discover_owe_developing, "欠条", null, null , 0, false,false);
		
		// Insertion order fixes the positions the click listener uses: 0, 2 and 5 are rows with no
		// icon or text, 1 is 消息, 3 名人, 4 同城, 6 活动 and 7 欠条. Adding or moving a row shifts every
		// later position.
		items.add(gap1);items.add(item1);
		items.add(gap2);items.add(item3);items.add(item4);
		items.add(gap3);items.add(item6);items.add(item7);
	}
	
	/** 标记为可见状态 */
	public void markVisible()
	{
		if(!loaded){
			
		}
		// Set on every call, so it stays true after the first.
		loaded = true;
	}
	
	/**
	 * Discover条目点击监听类
	 */
	private class DiscoverItemClickListener implements AdapterView.OnItemClickListener
    {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Positions 0, 2 and 5 have no case, so tapping those rows does nothing.
			switch (position)
			{
				case 1:
					AppHelper.getInstance().startActivity(context, AcMSG.class);
					break;
				case 3:
					AppHelper.getInstance().startActivity(context, AcCelebrity.class);
					break;
				case 4:
					Object city = PreferenceUtil.getPreference(context, "location", "city", "");
					// The 同城 screen opens only when a city is stored under location/city. The
					// empty-string default means no stored city and shows the message instead.
					if(!city.equals(""))
					{
						AppHelper.getInstance().startActivity(context, AcCity.class);
					}
					else
					{// 如果为空，说明未成功获取定位，提示信息
						ToastUtil.showToast(context, "无法获取你的位置...", Toast.LENGTH_SHORT);
					}
					
					break;
				// Rows 6 and 7 only show a long toast.
				case 6:
					ToastUtil.showLongToast(context, "敬请期待");
					break;
				case 7:
					ToastUtil.showLongToast(context, "敬请期待");
					break;
			}
		}
    }
}
