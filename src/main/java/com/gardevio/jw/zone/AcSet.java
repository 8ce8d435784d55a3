/*
 * Shows the settings screen as a list of SlviBean rows, with textless spacer rows between groups,
 * and acts on taps by matching each row's left text. loadSettingItems refills the shared items
 * list with the saved default period, the combined size of three cache folders and the app version
 * name. After any change the code reloads the list and calls notifyDataSetChanged so the shown
 * values follow. Taps open a period picker, clear caches, start a version check, open the about
 * page, or show a logout menu. Logging out clears the stored uid and restarts at the login screen
 * in a fresh task.
 */
package com.gardevio.jw.zone;

import com.gardevio.jw._sundry.ConstantJW;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.gardevio.jw.R;
import com.gardevio.jw._bean.SlviBean;
import com.gardevio.jw._cus.ActionBar;
import com.gardevio.jw._cus.SlideLinearLayout;
import com.gardevio.jw._sundry.AppHelper;
import com.gardevio.jw._sundry.FileUtil;
import com.gardevio.jw._sundry.PreferenceUtil;
import com.gardevio.jw.group.AcLogin;
import com.gardevio.jw.pub.AcBase;
import com.gardevio.jw.pub.SlviAdapter;
import com.gardevio.jw.update.UtilSundry;
import com.gardevio.jw.update.VersionCheckTask;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AcSet extends AcBase {
    private Context context;
    private ActionBar actionBar;
    /**
     * loadSettingItems clears and refills this same list object rather than assigning a new one,
     * and ItemClickHandler indexes into it by list position.
     */
    private List<SlviBean> items = new ArrayList<SlviBean>();
    private SlviAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        setContentView(R.layout.set);

        // Only the left action bar icon has a case in BackClickListener, so the two right icons do
        // nothing on this screen.
        View.OnClickListener rightListener = new BackClickListener();
        AdapterView.OnItemClickListener itemClickHandler = new ItemClickHandler();

        //左滑关闭页面
        SlideLinearLayout slidingFinishView = (SlideLinearLayout) findViewById(R.id.sildingFinishVG);
        slidingFinishView.setOnSildeFinishListener(new BackKeyListener());
        //头部
        bindActionBar(rightListener);

        ListView listView = (ListView) findViewById(R.id.main_set_lv);
        // Must run before the adapter is created so the list already holds its rows.
        loadSettingItems();
        adapter = new SlviAdapter(context, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickHandler);
    }

    //头部
    private void bindActionBar(View.OnClickListener listener) {
        actionBar = (ActionBar) findViewById(R.id.set_actionbar);
        actionBar.leftIcon1Layout.setOnClickListener(listener);
        actionBar.rightIcon1Layout.setOnClickListener(listener);
        actionBar.rightIcon2Layout.setOnClickListener(listener);
    }

    //加载Item
    private void loadSettingItems() {
        // Spacer rows carry null left text, so the null checks in ItemClickHandler skip them.
        SlviBean padding1 = new SlviBean(0, 0, null, null, null, 0, false, false);

        // The right-hand value is the saved period label, or an empty string if none has been
        // chosen yet.
        SlviBean period = new SlviBean(2, 0, "默认加载时间段", null, (String) PreferenceUtil.getPreference(context, "sundry", "period", ""), 0, false, false);

        SlviBean padding2 = new SlviBean(0, 0, null, null, null, 0, false, false);

        // Sizes of the image loader's disk cache and the app's image and data folders are summed
        // in bytes before formatting. For example, 1,000,000 + 500,000 + 0 bytes give 1,500,000,
        // which becomes the single figure on the row.
        String imgcachefolder = ImageLoader.getInstance().getDiskCache().getDirectory().getAbsolutePath();
        long imgcachesize = FileUtil.getInstance().getFolderSize(imgcachefolder);
        long appcachesize = FileUtil.getInstance().getFolderSize(AppHelper.getInstance().getImageCachePath(context));
        long datacachesize = FileUtil.getInstance().getFolderSize(AppHelper.getInstance().getDataPath(context));
        String totalcachesize = FileUtil.getInstance().formatFileSize(imgcachesize + appcachesize + datacachesize);
        SlviBean clearcache = new SlviBean(2, 0, "清除缓存", null, totalcachesize, 0, false, false);

        SlviBean padding3 = new SlviBean(0, 0, null, null, null, 0, false, false);

        SlviBean versioncheck = new SlviBean(2, 0, "检查新版本", null, UtilSundry.getVersionName(context), 0, false, false);

        SlviBean about = new SlviBean(2, 0, "了解见闻", null, null, 0, false, false);

        SlviBean padding4 = new SlviBean(0, 0, null, null, null, 0, false, false);

        SlviBean logout = new SlviBean(2, 0, "退出", null, null, 0, false, false);
        // Clearing first keeps repeated calls from stacking duplicate rows. The resulting
        // positions are 0 spacer, 1 period, 2 spacer, 3 clear cache, 4 spacer, 5 version, 6 about,
        // 7 spacer, 8 logout.
        items.clear();

        items.add(padding1);
        items.add(period);
        items.add(padding2);
        items.add(clearcache);
        items.add(padding3);
        items.add(versioncheck);
        items.add(about);
        items.add(padding4);
        items.add(logout);
    }

    //显示默认加载时间段列表
    private void showPeriodDialog() {
        // Menu order must match the switch in the click listener below, which maps positions 0 to
        // 6 to stored labels.
        final ArrayList<com.flyco.dialog.entity.DialogMenuItem> items = new ArrayList<com.flyco.dialog.entity.DialogMenuItem>();
        items.add(new com.flyco.dialog.entity.DialogMenuItem("最新", 0));
        items.add(new com.flyco.dialog.entity.DialogMenuItem("8小时", 0));
        items.add(new com.flyco.dialog.entity.DialogMenuItem("16小时", 0));
        items.add(new com.flyco.dialog.entity.DialogMenuItem("1天", 0));
        items.add(new com.flyco.dialog.entity.DialogMenuItem("3天", 0));
        items.add(new com.flyco.dialog.entity.DialogMenuItem("1周", 0));
        items.add(new com.flyco.dialog.entity.DialogMenuItem("2周", 0));

        com.flyco.animation.BaseAnimatorSet dialogAnimIn = new com.flyco.animation.SlideEnter.SlideBottomEnter();
        final com.flyco.animation.BaseAnimatorSet dialogAnimOut = new com.flyco.animation.SlideExit.SlideBottomExit();
        // Both slide animations run for 300 ms.
        dialogAnimIn.duration(300L);
        dialogAnimOut.duration(300L);

        final com.flyco.dialog.widget.NormalListDialog dialog = new com.flyco.dialog.widget.NormalListDialog(context, items);

        dialog.title("请选择")
                .layoutAnimation(null)
                .isTitleShow(false)
                .itemPadding(0, 5, 0, 5)
                .itemPressColor(Color.parseColor("#85D3EF"))
                .itemTextColor(Color.parseColor("#303030"))
                .itemTextSize(15.0F)
                .cornerRadius(2.0F)
                .widthScale(0.75f)
                .showAnim(dialogAnimIn)
                .dismissAnim(dialogAnimOut)
                .show();

        dialog.setOnOperItemClickL(new com.flyco.dialog.listener.OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Example: tapping the fourth entry (position 3) stores 1天 under sundry/period,
                // and the reload below shows 1天 on the period row.
                dialog.dismissAnim(dialogAnimOut).dismiss();
                switch (position) {
                    case 0:
                        PreferenceUtil.putPreference(context, "sundry", "period", "0时");
                        break;
                    case 1:
                        PreferenceUtil.putPreference(context, "sundry", "period", "8时");
                        break;
                    case 2:
                        PreferenceUtil.putPreference(context, "sundry", "period", "16时");
                        break;
                    case 3:
                        PreferenceUtil.putPreference(context, "sundry", "period", "1天");
                        break;
                    case 4:
                        PreferenceUtil.putPreference(context, "sundry", "period", "3天");
                        break;
                    case 5:
                        PreferenceUtil.putPreference(context, "sundry", "period", "1周");
                        break;
                    case 6:
                        PreferenceUtil.putPreference(context, "sundry", "period", "2周");
                        break;
                }
                // Rebuilds the rows from preferences so the period row shows the new choice at
                // once.
                loadSettingItems();
                adapter.notifyDataSetChanged();
            }
        });
    }

    //显示退出列表
    private void showLogoutDialog() {
        // The menu has one entry, so only position 0 in the listener below does anything.
        ArrayList<com.flyco.dialog.entity.DialogMenuItem> items = new ArrayList<com.flyco.dialog.entity.DialogMenuItem>();
        items.add(new com.flyco.dialog.entity.DialogMenuItem("退出当前账号", R.drawable.main_zone_account));

        com.flyco.animation.BaseAnimatorSet dialogAnimIn = new com.flyco.animation.SlideEnter.SlideBottomEnter();
        com.flyco.animation.BaseAnimatorSet dialogAnimOut = new com.flyco.animation.SlideExit.SlideBottomExit();
        dialogAnimIn.duration(300L);
        dialogAnimOut.duration(300L);

        final com.flyco.dialog.widget.NormalListDialog dialog = new com.flyco.dialog.widget.NormalListDialog(context, items);

        dialog.title("请选择")
                .layoutAnimation(null)
                .isTitleShow(false)
                .itemPadding(0, 10, 0, 10)
                .itemPressColor(Color.parseColor("#85D3EF"))
                .itemTextColor(Color.parseColor("#303030"))
                .itemTextSize(15.0F)
                .cornerRadius(2.0F)
                .widthScale(0.75f)
                .showAnim(dialogAnimIn)
                .dismissAnim(dialogAnimOut)
                .show();

        dialog.setOnOperItemClickL(new com.flyco.dialog.listener.OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Closes without an exit animation before switching to the login screen.
                dialog.dismissAnim(null).dismiss();
                switch (position) {
                    case 0:
                        // Removing uid logs the user out for every screen that reads it; the
                        // stored message badge count is cleared with it.
                        PreferenceUtil.removePreference(context, "account", "uid");
                        PreferenceUtil.removePreference(context, "sundry", "badge_message");

                        Intent intent = new Intent(context, AcLogin.class);
                        // NEW_TASK together with CLEAR_TASK discards the existing back stack, so
                        // pressing back on the login screen cannot return to logged-in screens.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        AppHelper.getInstance().startActivity(context, intent);
                        AppHelper.getInstance().finishActivity(context, null);
                        break;
                }
            }
        });
    }

    //返回
    private class BackClickListener implements View.OnClickListener {
        /**
         * Handles only the left action bar icon; other ids fall through and are ignored.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cusactionbar_left1IV_LIN:
                    AppHelper.getInstance().finishActivity(context, null);
                    break;
            }
        }
    }

    //系列Item点击事件
    private class ItemClickHandler implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

            // Rows are matched by their left text, so renaming a label in loadSettingItems without
            // changing it here leaves that row inert. The about row is compared against the
            // R.string.title_about resource rather than a literal.
            if (items.get(position).getLeft1TXT() != null && items.get(position).getLeft1TXT().equals("默认加载时间段"))
                showPeriodDialog();
            else if (items.get(position).getLeft1TXT() != null && items.get(position).getLeft1TXT().equals("清除缓存")) {
                // Clears the image loader's disk and memory caches, then deletes the app's image
                // and data folders.
                ImageLoader.getInstance().clearDiskCache();
                ImageLoader.getInstance().clearMemoryCache();

                FileUtil.getInstance().deleteFolder(AppHelper.getInstance().getImageCachePath(context));
                FileUtil.getInstance().deleteFolder(AppHelper.getInstance().getDataPath(context));

                // Reloading recomputes the total cache size so the clear-cache row shows the
                // reduced figure.
                loadSettingItems();
                adapter.notifyDataSetChanged();
            } else if (items.get(position).getLeft1TXT() != null && items.get(position).getLeft1TXT().equals("检查新版本"))
                new VersionCheckTask(context, ConstantJW.SERVER_URL + "/JW/UserController/androidVersion", null).execute();
            else if (items.get(position).getLeft1TXT() != null && items.get(position).getLeft1TXT().equals(getResources().getString(R.string.title_about)))
                AppHelper.getInstance().startActivity(context, AcAbout.class);
            else if (items.get(position).getLeft1TXT() != null && items.get(position).getLeft1TXT().equals("退出"))
                showLogoutDialog();
        }
    }
}
