/*
 * Shows a paged list of users fetched from the server for one user, picking one of two endpoints
 * by comparing the Intent's title with a string resource. onCreate reads the title and UserPO
 * extras, binds the action bar, and sets up the elastic list view. Its pull-down and pull-up
 * listeners both lead into loadData, and requestUpdate at the end of initListView starts the first
 * load. loadData posts an offset and a page size of 20. On success it replaces or appends rows in
 * the listVO instance handed to the adapter, and it switches the BackgroundView between hidden, an
 * empty prompt and a tap-to-retry message.
 */
package com.gardevio.jw.zone;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.gardevio.jw.R;
import com.gardevio.jw._bean.FFListVO;
import com.gardevio.jw._bean.UserPO;
import com.gardevio.jw._cus.ActionBar;
import com.gardevio.jw._cus.BackgroundView;
import com.gardevio.jw._cus.SlideRelativeLayout;
import com.gardevio.jw._sundry.ConstantJW;
import com.gardevio.jw._sundry.AppHelper;
import com.gardevio.jw._sundry.ToastUtil;
import com.gardevio.jw.pub.AcBase;
import com.eschao.android.widget.elasticlistview.ElasticListView;
import com.eschao.android.widget.elasticlistview.LoadFooter;
import com.eschao.android.widget.elasticlistview.UpdateHeader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.net.ConnectException;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 
 * 关注/关注我 Activity
 * 
 */
public class AcFF extends AcBase {
	/**
	 * Intent extra keys. The title must be non-null because bindActionBar and loadData use it
	 * directly, and loadData compares it to choose the endpoint.
	 */
	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_USER_PO = "userPO";

	private Context context;

	private UserPO user;
	private String title;// 标题
	private ActionBar actionBar;// actionbar
	private FfListAdapter adapter;
	private ElasticListView listView;
	private BackgroundView background;// 背景视图
	/**
	 * Rows are changed in place and this object is never reassigned, so the adapter built from it
	 * in initListView keeps showing the current rows after notifyDataSetChanged.
	 */
	private FFListVO listVO = new FFListVO();// 数据列表
	/**
	 * Set by the refresh or load listener just before loadData runs, then passed to finishLoading
	 * in both onSuccess and onError so the matching pull indicator is closed.
	 */
	private ConstantJW.LOADTYPE loadType;// 加载类型

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.ff);

		SlideRelativeLayout sl = (SlideRelativeLayout) findViewById(R.id.sildingFinishVG);
		sl.setOnSildeFinishListener(new BackKeyListener());

		title = getIntent().getStringExtra(EXTRA_TITLE);
		user = (UserPO) getIntent().getSerializableExtra(EXTRA_USER_PO);

		bindActionBar(clickListener);
		initListView();
		initBackground();
	}

	private void bindActionBar(View.OnClickListener onClkListener) {
		actionBar = (ActionBar) findViewById(R.id.ff_actionbar);
		actionBar.leftIcon1Layout.setOnClickListener(onClkListener);
		actionBar.rightIcon1Layout.setOnClickListener(onClkListener);
		actionBar.rightIcon2Layout.setOnClickListener(onClkListener);
		actionBar.setActionBarTitle(title);
	}

	private void initListView() {
		listView = (ElasticListView) findViewById(R.id.ff_LV);
		// The adapter gets the same listVO and title objects that loadData later fills and
		// compares.
		adapter = new FfListAdapter(context, listView, listVO, title);
		listView.setAdapter(adapter);
		listView.enableLoadFooter(true);// 能否上拉加载
		listView.enableUpdateHeader(true);// 能否下拉刷新
		listView.getLoadFooter().setLoadAction(LoadFooter.LoadAction.RELEASE_TO_LOAD);
		listView.getUpdateHeader().setUpdateAction(UpdateHeader.UpdateAction.RELEASE_TO_UPDATE);
		listView.setOnUpdateListener(refreshListener);
		listView.setOnLoadListener(loadMoreListener);
		// Starts the first fetch through the same refresh listener a pull-down uses, so the first
		// page goes through loadData(0).
		listView.requestUpdate();
	}

	private void initBackground() {
		background = (BackgroundView) findViewById(R.id.ff_bg);
		// The prompt stays hidden and clicks stay off until loadData puts a failure or empty state
		// on the background through setBackgroundState.
		background.setPromptVisibility(View.GONE);
		background.setOnBackgroundClickListener(backgroundClickListener);
		background.setClickable(false);
	}

	/** 加载数据 */
	private void loadData(final int startPosition) {
		RequestParams params;
		// A title equal to the pub_focus string fetches the focus list; any other title fetches
		// the fans list. Both requests send the user id, the offset as text and a fixed count of
		// 20; for example, a load with 40 rows held sends jw_startPosition "40".
		if (title.equals(getResources().getString(R.string.pub_focus))) {
			params = new RequestParams(ConstantJW.SERVER_URL + "/JW/UserController/getFocusList");
			params.addBodyParameter("user_id", user.getUser_id());
			params.addBodyParameter("jw_startPosition", startPosition + "");
			params.addBodyParameter("jw_count", "20");
		} else {
			params = new RequestParams(ConstantJW.SERVER_URL + "/JW/UserController/getFansList");
			params.addBodyParameter("user_id", user.getUser_id());
			params.addBodyParameter("jw_startPosition", startPosition + "");
			params.addBodyParameter("jw_count", "20");
		}
		// 30000 ms, that is 30 seconds, to connect before onError is called.
		params.setConnectTimeout(30000);
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				// The indicator is closed before parsing, so it closes even when the server
				// returns a non-200 code.
				AppHelper.getInstance().finishLoading(listView, loadType);
				Gson gson = new Gson();
				Type type = new TypeToken<FFListVO>() {
				}.getType();
				FFListVO data = gson.fromJson(result, type);
				// Only code 200 changes the list. Offset 0 (refresh) replaces all rows, and any
				// other offset appends the page; 20 held plus 20 received gives 40.
				if (data.getCode() == 200) {
					if (startPosition == 0)
						listVO.setData(data.getData());
					else
						listVO.getData().addAll(data.getData());
					if (listVO.getData().size() > 0)
						AppHelper.getInstance().setBackgroundState(AcFF.this.background, View.GONE, false, null);
					else {
						// The empty prompt depends on whether the title equals the title_focus
						// string.
						String content = title.equals(getResources().getString(R.string.title_focus)) ? "暂无关注" : "暂无读者";
						AppHelper.getInstance().setBackgroundState(background, View.VISIBLE, false, content);
					}
					adapter.notifyDataSetChanged();
				} else {
					// On a non-200 code the rows already shown stay. The retry background appears
					// only when the list exists and is empty.
					ToastUtil.showShortToast(context, "获取" + title + "列表失败");
					if (listVO.getData() != null && listVO.getData().size() == 0)
						AppHelper.getInstance().setBackgroundState(background, View.VISIBLE, true, "加载失败，点击重试...");
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// Both branches print the stack trace. HTTP and connection failures get a network
				// hint, and every other error gets a generic message.
				if (ex instanceof HttpException || ex instanceof ConnectException) {
					ex.printStackTrace();
					ToastUtil.showToast(context, "请检查网络情况...", Toast.LENGTH_SHORT);
				} else {
					ex.printStackTrace();
					ToastUtil.showToast(context, "获取失败", Toast.LENGTH_SHORT);
				}
				AppHelper.getInstance().finishLoading(listView, loadType);
				// Same rule as a non-200 reply: the tap-to-retry state appears only while no rows
				// are held.
				if (listVO.getData() != null && listVO.getData().size() == 0)
					AppHelper.getInstance().setBackgroundState(background, View.VISIBLE, true, "加载失败，点击重试...");
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
				// Cancellation only shows a toast. finishLoading is not called on this path.
				Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onFinished() {
			}
		});

	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View view) {
			switch (view.getId()) {

			case R.id.cusactionbar_left1IV_LIN:// 返回
				AppHelper.getInstance().finishActivity(context, null);
				break;

			// Handled here only by a toast.
			case R.id.user_detailIV:// 查看用户详情
				ToastUtil.showToast(context, "查看用户详情", Toast.LENGTH_SHORT);
				break;

			default:
				break;
			}
		}
	};

	/** 刷新监听 */
	private com.eschao.android.widget.elasticlistview.OnUpdateListener refreshListener = new com.eschao.android.widget.elasticlistview.OnUpdateListener() {
		@Override
		public void onUpdate() {
			// A refresh always restarts from offset 0, which makes onSuccess replace the rows.
			loadType = ConstantJW.LOADTYPE.refresh;
			loadData(0);
		}
	};
	/** 加载更多监听 */
	private com.eschao.android.widget.elasticlistview.OnLoadListener loadMoreListener = new com.eschao.android.widget.elasticlistview.OnLoadListener() {
		@Override
		public void onLoad() {
			loadType = ConstantJW.LOADTYPE.load;
			// The offset is the number of rows already held, so the next page starts right after
			// the last row shown.
			loadData(listVO.getData().size());
		}
	};
	/** 背景点击监听 */
	private BackgroundView.BackgroundClickListener backgroundClickListener = new BackgroundView.BackgroundClickListener() {
		@Override
		public void onBackgroundClick() {
			// Shows a loading message, then reuses the refresh path, so a retry reloads from
			// offset 0.
			AppHelper.getInstance().setBackgroundState(background, View.VISIBLE, false, "正在加载...");
			listView.requestUpdate();
		}
	};

}
