package com.gardevio.jw.zone;

import com.gardevio.jw._sundry.ConstantJW;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.gardevio.jw.R;
import com.gardevio.jw._bean.BaseVO;
import com.gardevio.jw._bean.UserPO;
import com.gardevio.jw._cus.ActionBar;
import com.gardevio.jw._cus.SlideRelativeLayout;
import com.gardevio.jw._sundry.AppHelper;
import com.gardevio.jw._sundry.CacheBustingRequestParams;
import com.gardevio.jw._sundry.DatabaseConfig;
import com.gardevio.jw._sundry.DensityUtil;
import com.gardevio.jw._sundry.PreferenceUtil;
import com.gardevio.jw._sundry.ToastUtil;
import com.gardevio.jw.main.AcMain;
import com.gardevio.jw.pub.AcFmBase;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.popup.dialog.listener.OnButtonClickListener;
import com.popup.dialog.widget.ConfirmDialog;

import java.net.ConnectException;

import dmax.dialog.SpotsDialog;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class AcUserInfo extends AcFmBase {
    public static final String EXTRA_USER_PO = "userPO";
    public static final String EXTRA_INTRO_RESULT = "intro_result";
    public static final int EDIT_INTRO_REQUEST = 101;
    public static final String EXTRA_IS_FROM_LOGIN = "isFromLogin";

    private UserInfoAdapter adapter;

    private UserPO userPO;

    private boolean fromLogin;

    private FragmentActivity activity;

    private SpotsDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = AcUserInfo.this;
        setContentView(R.layout.userinfo);

        userPO = (UserPO) getIntent().getSerializableExtra(EXTRA_USER_PO);
        fromLogin = getIntent().getBooleanExtra(EXTRA_IS_FROM_LOGIN, false);

        ((SlideRelativeLayout)findViewById(R.id.sildingFinishVG)).setOnSildeFinishListener(new SlideFinishListener());

        setupActionBar(actionBarClickListener);
        initListView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == EDIT_INTRO_REQUEST && resultCode == RESULT_OK) {
            userPO.setIntro(data.getStringExtra(EXTRA_INTRO_RESULT));
            adapter.notifyDataSetChanged();
            adapter.setModified(true);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (adapter.isModified()) showExitConfirm();
            else AppHelper.getInstance().finishActivity(activity, (Class<?>)null);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    public class SlideFinishListener extends com.gardevio.jw.pub.AcFmBase.BackKeyListener {
        @Override
        public void onSwipeRightFinished() {
            super.onSwipeRightFinished();
        }

        @Override
        public void onSwipeLeft() {
            super.onSwipeLeft();
        }

        @Override
        public boolean canSwipe() {
            if (adapter.isModified()) {
                showExitConfirm();
                return false;
            } else {
                return super.canSwipe();
            }
        }
    }
    private void setupActionBar(View.OnClickListener onClickListener) {
        ActionBar cusactionbar = (ActionBar) findViewById(R.id.userinfo_actionbar);
        cusactionbar.leftIcon1Layout.setOnClickListener(onClickListener);

        // only the logged-in user may edit and save their own profile
        String preferLoginUserId = (String) PreferenceUtil.getPreference(activity, "account", "uid", "");
        if (preferLoginUserId.equals(userPO.getUser_id())) {
            cusactionbar.rightTextLayout.setOnClickListener(onClickListener);
        } else {
            cusactionbar.rightTextLayout.setVisibility(View.GONE);
        }

        if (fromLogin) cusactionbar.leftIcon1Layout.setVisibility(View.GONE);

        cusactionbar.rightIcon2Layout.setOnClickListener(onClickListener);
        cusactionbar.rightIcon3Layout.setOnClickListener(onClickListener);

        if (((String) PreferenceUtil.getPreference(activity, "account", "uid", "")).equals(userPO.getUser_id())) cusactionbar.setActionBarTitle("编辑资料");
        else cusactionbar.setActionBarTitle("用户资料");
    }

    private void initListView() {
        ListView listView = (ListView) findViewById(R.id.userinfo_lv);

        adapter = new UserInfoAdapter(AcUserInfo.this, listView, userPO);
        listView.setAdapter(adapter);
    }

    private View.OnClickListener actionBarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cusactionbar_left1IV_LIN:
                    if (adapter.isModified()) showExitConfirm();
                    else AppHelper.getInstance().finishActivity(activity, (Class<?>)null);
                    break;
                case R.id.cusactionbar_right1TV_LIN:
                    onSaveClicked();
                    break;

            }
        }
    };

    private void uploadUserInfo() {
        RequestParams params = new CacheBustingRequestParams(ConstantJW.SERVER_URL + "/JW/PublishController/updateUserInfo");
        params.setConnectTimeout(30 * 1000);

        params.addBodyParameter("user_id", PreferenceUtil.getPreference(activity, "account", "uid", "").toString());
        params.addBodyParameter("name_nick", userPO.getName_nick());
        params.addBodyParameter("sex", userPO.getSex() == null ? "0" : userPO.getSex());
        if (userPO.getBirthday() != null) params.addBodyParameter("birthday", userPO.getBirthday());
        if (userPO.getIntro() != null) params.addBodyParameter("intro", userPO.getIntro());

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();

                BaseVO resp = gson.fromJson(result, new TypeToken<BaseVO>() {}.getType());
                if (resp.getCode() == 200) {
                    adapter.setModified(false);
                    //insert into SQLite.
                    try {
                        DbManager.DaoConfig cfg = DatabaseConfig.getInstance().getDaoConfig();
                        DbManager db = x.getDb(cfg);

                        UserPO po = db.selector(UserPO.class).where("user_id", "=", userPO.getUser_id()).findFirst();
                        if (po != null) db.update(userPO);
                        else db.save(userPO);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }


                    progressDialog.dismiss();
                    ToastUtil.showShortToast(activity, "保存成功");
                    if (fromLogin) {
                        Intent intent = new Intent();
                        intent.setClass(activity, AcMain.class);
                        AppHelper.getInstance().startActivity(activity, intent);
                        AppHelper.getInstance().finishActivity(activity, (Class<?>)null);
                    } else {
                        setResult(RESULT_OK, null);
                        AppHelper.getInstance().finishActivity(activity, (Class<?>)null);
                    }
                } else {
                    progressDialog.dismiss();
                    ToastUtil.showShortToast(activity, "更新失败 " + resp.getMessage());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (ex instanceof HttpException || ex instanceof ConnectException) {
                    ex.printStackTrace();
                    ToastUtil.showToast(activity, "请检查网络情况...", Toast.LENGTH_SHORT);
                } else {
                    ex.printStackTrace();
                    ToastUtil.showToast(activity, "设置失败", Toast.LENGTH_SHORT);
                }
                progressDialog.dismiss();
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

    private void showExitConfirm() {
        ConfirmDialog dialog = DensityUtil.getInstance().showConfirmDialog(activity, "退出提示", "是否保存修改?", false);
        dialog.setOnButtonClickListeners(new OnButtonClickListener[] {
                new OnButtonClickListener() {
                    @Override
                    public void onButtonClick() {
                        dialog.dismiss();
                        AppHelper.getInstance().finishActivity(activity, (Class<?>)null);
                    }
                },
                new OnButtonClickListener() {
                    @Override
                    public void onButtonClick() {
                        onSaveClicked();
                    }
                }
        });
    }

    private void onSaveClicked() {
        if (adapter.isModified()) {
            progressDialog = AppHelper.getInstance().showLoadingDialog(activity, "正在保存...");
            uploadUserInfo();
        } else {
            if (fromLogin) {
                Intent intent = new Intent();
                intent.setClass(activity, AcMain.class);
                AppHelper.getInstance().startActivity(activity, intent);
                AppHelper.getInstance().finishActivity(activity, (Class<?>)null);
            } else {
                AppHelper.getInstance().finishActivity(activity, (Class<?>)null);
            }
        }
    }
}
