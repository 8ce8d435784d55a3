/*
 * Shows a list of strings in a dialog and passes a tapped row to a caller's listener before
 * closing. onCreate inflates the layout, binds an inner adapter over the items array to the list,
 * and routes clicks through an inner delegate that forwards each click and then dismisses.
 */
package com.gardevio.jw._cus;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gardevio.jw.R;
import com.gardevio.jw._sundry.DensityUtil;

import java.util.Map;

public class ListDialog2 extends Dialog {

	private static final String DIALOG_TAG = "Dialog_list";

	/**
	 * Set only by the four-argument constructor. The adapter inflates rows with it, and the layout
	 * listener passes it to DensityUtil's getScreenWidth.
	 */
	private Context context;
	private String[] items;

	private View contentView;
	private ListView listView;

	private AdapterView.OnItemClickListener itemClickListener;

	private Map<String, String> extraData;

	public ListDialog2(Context context, boolean cancelable,
					   DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public ListDialog2(Context context, int theme) {
		super(context, theme);
	}

	public ListDialog2(Context context) {
		super(context);
	}

	/**
	 * This is the only constructor that fills context and items, which the adapter and the width
	 * listener both read.
	 */
	public ListDialog2(Context context, int theme, String[] items) {
		super(context, theme);
		this.context = context;
		this.items = items;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.cus_listdialog);

		contentView = findViewById(R.id.cus_listDialog);

		ItemAdapter itemAdapter = new ItemAdapter();
		listView = (ListView) contentView.findViewById(R.id.cus_listDialog_LV);
		listView.setAdapter(itemAdapter);
		listView.setOnItemClickListener(new ItemClickDelegate());

		// 布局完成后将对话框居中，宽度为屏幕宽度的 3/4
		contentView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {

						// The listener is never removed, so it runs again on every global layout
						// pass of the content view and reapplies the same gravity and width.
						Window window = getWindow();
						WindowManager.LayoutParams params = window.getAttributes();
						window.setGravity(Gravity.CENTER);
						// The cast truncates toward zero. If getScreenWidth returns 1080 the width
						// is 810; if it returns 1366 the width is 1024, with 1024.5 cut down.
						params.width = (int) (DensityUtil.getInstance()
								.getScreenWidth(context) * 0.75);
						window.setAttributes(params);
					}
				});

	}

	/**
	 * Set this before the user taps a row, because the delegate calls it directly.
	 */
	public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	private class ItemClickDelegate implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			// The caller's listener runs first with the list's own parent, view, position and id.
			// dismiss follows, so every tap closes the dialog.
			itemClickListener.onItemClick(parent, view, position, id);
			dismiss();
		}
	}

	private class ItemAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The row count is the length of the items array given at construction.
			return items.length;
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

			// A fresh row is inflated on every call rather than reusing convertView. With
			// attachToRoot false, the ListView adds the row itself while parent still supplies its
			// layout params.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.cus_listdialog_lvi, parent, false);

			TextView tv = (TextView) convertView
					.findViewById(R.id.listDialog_TV);
			tv.setText(items[position]);

			return convertView;
		}
	}
}
