/*
 * Builds a list of candidate addresses from the two addresses passed in the intent and the last
 * located place stored in the "location" preferences. It shows them under a title in a layout
 * built in code, and a tap returns the chosen address and the isJW flag as the activity result.
 * onCreate fills the addresses field, and the click listener reads the same list. Because the
 * adapter wraps that exact list, a clicked position indexes it directly.
 */
package com.gardevio.jw.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gardevio.jw._sundry.AppHelper;
import com.gardevio.jw._sundry.PreferenceUtil;
import com.gardevio.jw.pub.AcBase;

import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * 选择见闻发生地或发表地：列出已定位位置附近的几个地址，点一个返回给AcPublish
 */
public class AcPoiLocation extends AcBase {

	private Context context;
	private boolean isJW;
	private ArrayList<String> addresses;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must be set before any getLocation call, because getLocation reads the preferences
		// through this field.
		context = this;

		// The flag decides which passed address is listed first and which title is shown. It is
		// also echoed back in the result so the caller knows which address was chosen.
		isJW = getIntent().getBooleanExtra(AcPublish.LOCATION_IS_JW_KEY, false);
		String jwAddress = getIntent().getStringExtra("location_jw");
		String currentAddress = getIntent().getStringExtra("location_current");

		// 当前所选的地址在前，再是另一处、定位到的地址、兴趣点、街道、区县
		String city = getLocation("city");
		// 直辖市的省与市同名，只写一次
		String region = getLocation("province").equals(city) ? city : getLocation("province") + city;
		String district = getLocation("district");
		// A LinkedHashSet keeps the order of first insertion and drops repeats. If the two passed
		// addresses are equal, or equal to a derived one, the address appears once, in its
		// earliest position.
		LinkedHashSet<String> choices = new LinkedHashSet<>();
		choices.add(isJW ? jwAddress : currentAddress);
		choices.add(isJW ? currentAddress : jwAddress);
		choices.add(getLocation("location"));
		// A POI or street entry is added only when a non-empty value is stored. Otherwise the row
		// would be just city plus district.
		if (!getLocation("poiName").equals("")) choices.add(city + district + getLocation("poiName"));
		if (!getLocation("street").equals("")) choices.add(city + district + getLocation("street") + getLocation("streetNumber"));
		choices.add(region + district);
		choices.add(region);
		// An absent extra gives null, and empty stored parts can give "". Both are removed so the
		// list never shows a blank row.
		choices.remove(null);
		choices.remove("");
		addresses = new ArrayList<>(choices);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView titleView = new TextView(context);
		// 12 dp is converted to pixels by hand: at density 2.0 the padding is 24 px.
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		titleView.setPadding(padding, padding, padding, padding);
		titleView.setGravity(Gravity.CENTER);
		titleView.setTextSize(18);
		titleView.setText(isJW ? "见闻发生地" : "当前位置");
		layout.addView(titleView);
		ListView listView = new ListView(context);
		listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, addresses));
		listView.setOnItemClickListener(itemClickListener);
		layout.addView(listView);
		setContentView(layout);
	}

	private String getLocation(String key) {
		// The cast assumes the stored value is a String. The "" default is what the callers'
		// equals("") checks compare against.
		return (String) PreferenceUtil.getPreference(context, "location", key, "");
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent data = new Intent();
			data.putExtra(AcPublish.LOCATION_IS_JW_KEY, isJW);
			// The position indexes addresses directly because the adapter was built over this same
			// list.
			data.putExtra(AcPublish.LOCATION_ADDRESS_KEY, addresses.get(position));
			setResult(RESULT_OK, data);
			// setResult runs before finishing so the calling activity receives the chosen address.
			AppHelper.getInstance().finishActivity(context, null);
		}
	};
}
