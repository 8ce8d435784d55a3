/*
 * Shows one user's profile as a fixed list of seven rows. Rows 0 and 2 are dividers, row 1 is the
 * account, and rows 3 to 6 are nickname, gender, birthday and intro. Only when the stored uid
 * equals the user's id does the constructor attach the click listener. Then rows 3 to 5 open
 * editors that write straight into the shared UserPO, set modified and call notifyDataSetChanged,
 * so getView reads the new values. Row 6 starts the intro activity instead. The host reads and
 * resets the flag through isModified and setModified.
 */
package com.gardevio.jw.zone;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gardevio.jw.R;
import com.gardevio.jw._bean.UserPO;
import com.gardevio.jw._sundry.AppHelper;
import com.gardevio.jw._sundry.DateUtils;
import com.gardevio.jw._sundry.DensityUtil;
import com.gardevio.jw._sundry.PreferenceUtil;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.text.ParseException;

/**
 * 用户信息的适配器，个人资料用
 */
public class UserInfoAdapter extends BaseAdapter {
    private static final int TYPE_DIVIDER = 0;
    private static final int TYPE_ITEM = 1;
    private FragmentActivity activity;
    private boolean isOwnProfile;//是否是个人资料
    private UserPO user;
    private boolean modified;//资料是否已修改
    private ListView listView;
    /**
     * 昵称编辑对话框
     */
    private com.input.dialog.InputDialog nicknameDialog;
    /**
     * Positions here must match the rows laid out in getView; taps on rows 0 to 2 do nothing.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            switch (position) {
                case 3://昵称
                    showNicknameDialog();
                    break;
                case 4://性别
                    showGenderDialog();
                    break;
                case 5://生日
                    showBirthdayPicker();
                    break;
                case 6://简介
                    Intent intent = new Intent(activity, AcIntro.class);
                    intent.putExtra("intro", user.getIntro());
                    // The edited intro comes back to the activity's onActivityResult with request
                    // code 101, so this adapter does not change the user's intro itself.
                    AppHelper.getInstance().startActivityForResult(activity, intent, 101);
                    break;
            }
        }
    };

    public UserInfoAdapter(FragmentActivity activity, ListView lv, UserPO user) {
        this.activity = activity;
        this.user = user;
        this.listView = lv;
        //需要登录用户才能修改个人资料
        String uid = (String) PreferenceUtil.getPreference(activity, "account", "uid", "");
        // A null user id never equals the uid, so such a profile stays read-only.
        isOwnProfile = uid.equals(user.getUser_id());
        if (isOwnProfile) {
            this.listView.setOnItemClickListener(itemClickListener);
        }
    }

    /**
     * 列表内容类别
     */
    @Override
    public int getViewTypeCount() {
        // ListView needs every getItemViewType result to lie in 0..count-1, so TYPE_DIVIDER and
        // TYPE_ITEM must stay 0 and 1.
        return 2;
    }

    /**
     * 各个item的显示类别
     */
    @Override
    public int getItemViewType(int position) {
        int type;
        // Rows 0 and 2 are dividers; every other row, including 1, is an editable-style item.
        switch (position) {
            case 0:
            case 2:
                type = TYPE_DIVIDER; //分割线
                break;
            default:
                type = TYPE_ITEM;
        }
        return type;
    }

    @Override
    public int getCount() {
        // Fixed at seven rows, which must agree with the position switches in getItemViewType,
        // getView and the click listener.
        return 7;
    }

    @Override
    public Object getItem(int position) {
        // The rows are hard-coded from the user, so there are no backing items or ids.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DividerViewHolder divider;
        ItemViewHolder item = null;

        if (convertView == null) {
            switch (getItemViewType(position)) {
                case TYPE_DIVIDER:
                    divider = new DividerViewHolder();
                    convertView = LayoutInflater.from(activity).inflate(R.layout.pub_slvi_divider, parent, false);
                    convertView.setTag(divider);
                    break;
                case TYPE_ITEM:
                    convertView = LayoutInflater.from(activity).inflate(R.layout.userinfo_lvi, parent, false);
                    item = new ItemViewHolder();
                    item.titleView = (TextView) convertView
                            .findViewById(R.id.userinfo_lvi_titleTV);
                    item.contentView = (TextView) convertView
                            .findViewById(R.id.userinfo_lvi_conTV);
                    item.arrowView = (ImageView) convertView.findViewById(R.id.userinfo_lvi_arrowIV);
                    break;
            }
            convertView.setTag(item);
        } else {
            // ListView only hands back a recycled view of the same view type, so the tag cast
            // matches the row type.
            switch (getItemViewType(position)) {
                case TYPE_DIVIDER:
                    divider = (DividerViewHolder) convertView.getTag();
                    break;
                case TYPE_ITEM:
                    item = (ItemViewHolder) convertView.getTag();
                    break;
            }
        }

        //item对象的数据
        switch (getItemViewType(position)) {
            case TYPE_ITEM:
                // Reset on every bind because a recycled view may come from row 1, where the arrow
                // is hidden.
                item.arrowView.setVisibility(View.VISIBLE);
                switch (position) {
                    case 1://账号
                        // If the formatted login type is 未知, the row is titled 用户名 and shows the
                        // nickname; otherwise it is titled 登陆方式 and shows the type itself.
                        String accTitle = user.getLogType_format().equals("未知") ? "用户名" : "登陆方式";
                        item.titleView.setText(accTitle);
                        String accContent = user.getLogType_format().equals("未知") ? user.getName_nick_format() : user.getLogType_format();
                        item.contentView.setText(accContent);
                        //不能修改
                        item.arrowView.setVisibility(View.GONE);
                        break;
                    case 3://昵称
                        item.titleView.setText("昵称");
                        item.contentView.setText(user.getName_nick_format());
                        break;
                    case 4://性别
                        item.titleView.setText("性别");
                        item.contentView.setText(user.getSex_format());
                        break;
                    case 5://生日
                        item.titleView.setText("生日");
                        item.contentView.setText(user.getBirthday_format());
                        break;
                    case 6://简介
                        item.titleView.setText("简介");
                        item.contentView.setText(user.getIntro_format());
                        break;
                }
                break;
        }

        return convertView;
    }

    /**
     * 更改性别
     */
    private void showGenderDialog() {
        // Sheet position maps to the stored code: 男 at 0 becomes "1", 女 at 1 becomes "2".
        String[] gender = new String[]{"男", "女"};
        final com.flyco.dialog.widget.ActionSheetDialog dialog = new com.flyco.dialog.widget.ActionSheetDialog(activity, gender, null);
        dialog.title("真的要改变性别？").titleTextSize_SP(14.5f).show();
        dialog.setOnOperItemClickL(new com.flyco.dialog.listener.OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        modified = true;
                        user.setSex("1");
                        break;
                    case 1:
                        modified = true;
                        user.setSex("2");
                        break;
                }
                // Refreshing after the change makes row 4 show the new getSex_format value.
                dialog.dismiss();
                notifyDataSetChanged();
            }
        });
    }

    /**
     * 编辑生日
     */
    private void showBirthdayPicker() {
        //初始选中的时间
        long currentTime;
        //看是否已经设置了生日
        if (user.getBirthday() == null) {
            //默认为系统时间前20年
            currentTime = System.currentTimeMillis() - 630720000000L;
        } else {
            // A stored birthday starts the wheel on that date; a birthday that cannot be parsed
            // starts it at 0, the epoch.
            try {
                currentTime = DateUtils.getInstance().parseToMillis(user.getBirthday(), "yyyy-MM-dd");
            } catch (ParseException e) {
                currentTime = 0;
                e.printStackTrace();
            }
        }

        // Both limits count 365-day years back from now. For the maximum, the int product
        // 10*365*24*60*60 = 315,360,000 fits before the multiplication by 1000L, giving
        // 315,360,000,000 ms. The minimum starts with 100L, so its product is long from the first
        // step.
        TimePickerDialog dialog = new TimePickerDialog.Builder()
                .setCallBack(birthdayPickerListener)
                .setCancelStringId("取消")
                .setSureStringId("确定")
                .setTitleStringId("选择生日")
                .setYearText("年")
                .setMonthText("月")
                .setDayText("日")
                .setHourText("Hour")
                .setMinuteText("Minute")
                //是否循环
                .setCyclic(false)
                //开始时间（系统时间前100年）
                .setMinMillseconds(System.currentTimeMillis() - 100L * 365 * 24 * 60 * 60 * 1000L)
                //结束时间（系统时间前10年）
                .setMaxMillseconds(System.currentTimeMillis() - 10 * 365 * 24 * 60 * 60 * 1000L)
                //当前时间
                .setCurrentMillseconds(currentTime)
                .setThemeColor(activity.getResources().getColor(R.color.timepicker_dialog_bg))
                .setType(Type.YEAR_MONTH_DAY)
                .setWheelItemTextNormalColor(activity.getResources().getColor(R.color.timetimepicker_default_text_color))
                .setWheelItemTextSelectorColor(activity.getResources().getColor(R.color.app_theme_red))
                .setWheelItemTextSize(DensityUtil.getInstance().pxToSp(activity, activity.getResources().getDimensionPixelSize(R.dimen.font_major)))
                .build();
        // The dialog is shown through the support FragmentManager; the second argument is only the
        // fragment tag.
        dialog.show(activity.getSupportFragmentManager(), "tag也不知道有啥用");
    }

    //生日选择监听器
    private OnDateSetListener birthdayPickerListener = new OnDateSetListener() {
        @Override
        public void onDateSet(TimePickerDialog timePickerDialog, long millis) {
            try {
                // The picked time is stored as yyyy-MM-dd; if formatting throws, the birthday and
                // the modified flag stay unchanged.
                String birth = DateUtils.getInstance().formatNormalized(millis, "yyyy-MM-dd");
                user.setBirthday(birth);
                notifyDataSetChanged();
                modified = true;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 更改昵称
     */
    private void showNicknameDialog() {
        // The dialog is built and configured only on its first use, with its setup calls made
        // after show(). A later open reuses it without prefilling the user's current nickname
        // again.
        if (nicknameDialog == null) {
            nicknameDialog = new com.input.dialog.InputDialog(activity, R.style.CusDialogStyle);
            nicknameDialog.setOnInputListener(this.nicknameCallback);
            nicknameDialog.show();
            nicknameDialog.setTitle("编辑昵称");
            if (user.getName_nick() != null) {
                nicknameDialog.setInputText(user.getName_nick());
            }
            nicknameDialog.setHint("纵观互联网发展史，昵称很重要");
            nicknameDialog.setSingleLine(true);
            // Input is limited to one line of at most 16 characters.
            nicknameDialog.setMaxLength(16);
        } else {
            nicknameDialog.show();
        }
    }

    private com.input.dialog.InputDialog.OnInputListener nicknameCallback = new com.input.dialog.InputDialog.OnInputListener() {
        @Override
        public void onConfirm(String content) {
            // The confirmed text is stored with no further checks here, and row 3 redraws with it.
            modified = true;
            user.setName_nick(content);
            notifyDataSetChanged();
        }

        @Override
        public void onCancel() {
        }
    };

    /**
     * Lets the host clear the flag, for example after it has saved the profile.
     */
    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public boolean isModified() {
        return modified;
    }

    /**
     * Caches the three views of an item row so a recycled row is bound without findViewById.
     */
    private class ItemViewHolder {
        private TextView titleView;
        private TextView contentView;
        private ImageView arrowView;
    }

    /**
     * Divider rows have nothing to bind, so their holder has no fields.
     */
    private class DividerViewHolder {
    }
}
