/*
 * Builds the "me" screen as a list of rows: spacers, a user header filled from the local database,
 * and entries that open the favorites, overview and settings screens. Rows are rebuilt from the
 * database on every resume. markLoaded triggers a single server fetch of the user record, which is
 * saved into the local database and then shown through the same rebuild. Clicks go to a screen
 * chosen by row position for the header and by row text for the others.
 */
package com.gardevio.jw.main;

import com.gardevio.jw._sundry.ConstantJW;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.gardevio.jw._bean.SlviBean;
import com.gardevio.jw._bean.UserPO;
import com.gardevio.jw._bean.UserVO;
import com.gardevio.jw._sundry.AppHelper;
import com.gardevio.jw._sundry.DatabaseConfig;
import com.gardevio.jw._sundry.PreferenceUtil;
import com.gardevio.jw._sundry.ToastUtil;
import com.gardevio.jw.pub.FmBase;
import com.gardevio.jw.pub.SlviAdapter;
import com.gardevio.jw.zone.AcFavorite;
import com.gardevio.jw.zone.AcScore;
import com.gardevio.jw.zone.AcSet;
import com.gardevio.jw.zone.AcUser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.ex.DbException;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 我的
 */
public class FmZone extends FmBase {
    /**
     * Row kinds passed to SlviBean; the user header row uses kind 3 directly.
     */
    private static final int TYPE_EMPTY = 0;
    private static final int TYPE_USER = 1;
    private static final int TYPE_ITEM = 2;

    private LinearLayout rootView;
    private Context context;
    private ListView listView;
    /**
     * Kept as one list for the fragment's life; loadItems clears and refills it in place rather
     * than replacing it, so the field always points to the list given to SlviAdapter.
     */
    private List<SlviBean> items = new ArrayList<>();
    private SlviAdapter adapter;

    private boolean loaded = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is built once and cached; later calls only detach it from its previous parent
        // before it is returned.
        if (rootView == null) {
            LogUtil.d("初次调用我的");
            context = this.getActivity();
            ItemClickHandler clickHandler = new ItemClickHandler();
            rootView = (LinearLayout) inflater.inflate(com.gardevio.jw.R.layout.main_fm_zone, container, false);
            listView = (ListView) rootView.findViewById(com.gardevio.jw.R.id.main_zone_lv);
            // Rows are filled before the adapter is created, so the list shows them on first
            // display.
            loadItems();

            adapter = new SlviAdapter(context, items);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(clickHandler);
        } else {
            LogUtil.d("再次调用我的");
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
                parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the rows from the database each time the screen resumes, picking up changes
        // made on screens opened from here.
        refresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void loadItems() {
        // The user is looked up in the local database by the uid saved in preferences. If the
        // query throws, user stays null and the header row is built with null.
        SlviBean item_empty = new SlviBean(TYPE_EMPTY, 0, null, null, null, 0, false, false);
        DbManager db;
        UserPO user = null;
        try {
            db = x.getDb(DatabaseConfig.getInstance().getDaoConfig());
            String userId = (String) PreferenceUtil.getPreference(context, "account", "uid", "");
            user = db.selector(UserPO.class).where("user_id", "=", userId).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        // user header row
        SlviBean item_user = new SlviBean(3, user);
        SlviBean item_empty1 = new SlviBean(TYPE_EMPTY, 0, null, null, null, 0, false, false);
        SlviBean item_favorite = new SlviBean(TYPE_ITEM, 0, "收藏", "demo账号：100000001", null, 0, false, false);
        new SlviBean(TYPE_ITEM, 0, "态度", null, "3", 0, false, false);
        SlviBean item_score = new SlviBean(TYPE_ITEM, 0, "概况", null, null, 0, false, false);
        SlviBean item_empty2 = new SlviBean(TYPE_EMPTY, 0, null, null, null, 0, false, false);
        SlviBean item_set = new SlviBean(TYPE_ITEM, 0, "设置", null, null, 0, false, false);
        // The order sets the positions: 0 spacer, 1 user header, 2 spacer, 3 favorites, 4
        // overview, 5 spacer, 6 settings. ItemClickHandler relies on the header being at position
        // 1.
        items.clear();
        items.add(item_empty);
        items.add(item_user);
        items.add(item_empty1);
        items.add(item_favorite);
        items.add(item_score);
        items.add(item_empty2);
        items.add(item_set);
    }

    private void fetchUserInfo() {
        RequestParams requestParams = new RequestParams(ConstantJW.SERVER_URL + "/JW/UserController/getUserInfo");
        // The connection timeout is set to 30000 ms.
        requestParams.setConnectTimeout(30000);
        String id = (String) PreferenceUtil.getPreference(context, "account", "uid", "");
        requestParams.addBodyParameter("user_id", id);
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Gson gson = new Gson();
                UserVO userVO = gson.fromJson(s, new TypeToken<UserVO>() {
                }.getType());
                // On code 200 the server record is written locally and the rows are rebuilt; any
                // other code shows the server message in a toast.
                if (userVO.getCode() == 200) {
                    UserPO userPO = userVO.getData();
                    try {
                        DbManager db = x.getDb(DatabaseConfig.getInstance().getDaoConfig());
                        UserPO userPO2local = db.selector(UserPO.class).where("user_id", "=", userPO.getUser_id()).findFirst();
                        // When a local row exists, its logType and id are copied onto the server
                        // record so that update hits the same row and keeps the locally held log
                        // type; otherwise the record is inserted.
                        if (userPO2local != null) {
                            userPO.setLogType(userPO2local.getLogType());
                            userPO.setId(userPO2local.getId());
                            db.update(userPO);
                        } else {
                            db.save(userPO);
                        }
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    refresh();
                } else {
                    ToastUtil.showToast(context, "获取用户信息失败：" + userVO.getMessage(), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network and HTTP failures get a connection hint; other errors show a generic
                // failure message.
                if (ex instanceof HttpException || ex instanceof ConnectException) {
                    ex.printStackTrace();
                    ToastUtil.showToast(context, "请检查网络情况...", Toast.LENGTH_SHORT);
                } else {
                    ex.printStackTrace();
                    ToastUtil.showToast(context, "获取失败", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Rebuilds the rows and tells the adapter; adapter must already exist, which holds once
     * onCreateView has run.
     */
    private void refresh() {
        loadItems();
        adapter.notifyDataSetChanged();
    }

    /**
     * The first call fetches user info from the server; later calls only keep loaded true.
     */
    public void markLoaded() {
        if (!loaded) {
            fetchUserInfo();
        }
        loaded = true;
    }

    private class ItemClickHandler implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position 1 is the header row and opens the user screen with the saved uid.
            if (position == 1) {
                Intent intent = new Intent(context, AcUser.class);
                String userId = (String) PreferenceUtil.getPreference(context, "account", "uid", "");
                intent.putExtra("userId", userId);
                AppHelper.getInstance().startActivity(context, intent);
            } else if (items.get(position).getLeft1TXT() != null && items.get(position).getLeft1TXT().equals("设置")) {
                AppHelper.getInstance().startActivity(context, AcSet.class);
            } else if (items.get(position).getLeft1TXT() != null && items.get(position).getLeft1TXT().equals(getResources().getString(com.gardevio.jw.R.string.title_score))) {
                AppHelper.getInstance().startActivity(context, AcScore.class);
            } else if (items.get(position).getLeft1TXT() != null && items.get(position).getLeft1TXT().equals(getResources().getString(com.gardevio.jw.R.string.title_favorite))) {
                AppHelper.getInstance().startActivity(context, AcFavorite.class);
            }
        }
    }
}
