/*
 * Shows a list of users (the FFPO records inside an FFListVO), each with a portrait, a formatted
 * nickname and an intro, and installs the hosting ListView's tap and long-press handlers from the
 * constructor. A tap opens AcUser with the row's user id. A long press opens a one-option action
 * sheet, and confirming it sends UtilNet.actionFocus with that user id. Both handlers treat
 * ListView position 0 as a header, read data index position minus one, and ignore positions
 * outside 1..size. The relation string only chooses the wording of the dialog title.
 */
package com.gardevio.jw.zone;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gardevio.jw.R;
import com.gardevio.jw._bean.FFListVO;
import com.gardevio.jw._bean.FFPO;
import com.gardevio.jw._bean.JWPO;
import com.gardevio.jw._sundry.AppHelper;
import com.gardevio.jw._sundry.ImageLoaderHelper;
import com.gardevio.jw._sundry.ProgressImageLoadingListener;
import com.gardevio.jw._sundry.UtilNet;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 关注/粉丝 ListView 适配器
 */

public class FfListAdapter extends BaseAdapter {

    /**
     * Backing data read on every call: getCount, getView and both handlers dereference
     * list.getData(), so neither list nor its data may be null.
     */
    private FFListVO list;
    private Context context;
    private ListView listView;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    private com.nostra13.universalimageloader.core.listener.ImageLoadingListener imageLoadListener;
    //区分粉丝和关注
    private String relation;

    /**
     * The listener fields are initialised before this body runs, so they are non-null here;
     * registering them replaces any click or long-click listener already set on listView.
     */
    public FfListAdapter(Context context, ListView listView, FFListVO list, String relation) {
        imageLoader = ImageLoader.getInstance();
        displayOptions = ImageLoaderHelper.getInstance().createDisplayOptions();
        imageLoadListener = new ProgressImageLoadingListener();
        this.context = context;
        this.listView = listView;
        this.relation = relation;
        this.listView.setOnItemLongClickListener(itemLongClickListener);
        this.listView.setOnItemClickListener(itemClickListener);
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.getData().size();
    }

    @Override
    public Object getItem(int i) {
        // Returns no item and id 0; the handlers below index list.getData() directly instead of
        // going through these.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Standard holder reuse: a fresh row is inflated and its three child views looked up once,
        // then stored in the tag so recycled rows skip findViewById.
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.ff_lvi, viewGroup, false);

            holder.portraitView = (ImageView) view.findViewById(R.id.ff_lvi_portraitIV);

            holder.nameView = (TextView) view.findViewById(R.id.ff_lvi_nameTV);
            holder.introView = (TextView) view.findViewById(R.id.ff_lvi_introTV);

            view.setTag(holder);
        } else
            holder = (ViewHolder) view.getTag();

        // Here i is the adapter position and maps straight to the data index, unlike the ListView
        // positions the click handlers receive.
        FFPO item = list.getData().get(i);
        imageLoader.displayImage(AppHelper.getInstance().getPortraitUrl(item.getPortrait()), holder.portraitView, displayOptions, imageLoadListener);

        String name = item.getName_nick_format();
        String intro = item.getIntro_format();

        holder.nameView.setText(name);
        holder.introView.setText(intro);

        return view;
    }

    private class ViewHolder {
        private ImageView portraitView;
        private TextView nameView;
        private TextView introView;
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // Example: with three users, ListView positions 1..3 map to data 0..2, while position
            // 0 (header) and 4 (footer) return early.
            if (i < 1 || i > list.getData().size()) return; // 列表的头部、尾部行
            String userId = list.getData().get(i - 1).getUser_id();
            Intent intent = new Intent(context, AcUser.class);
            intent.putExtra("userId", userId);
            AppHelper.getInstance().startActivity(context, intent);
        }
    };

    private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
            // Returning true consumes the long press only for real data rows; header and footer
            // rows return false.
            if (i < 1 || i > list.getData().size()) return false; // 列表的头部、尾部行
            confirmFocusToggle(i);
            return true;
        }
    };

    /**
     * position is a ListView position, hence the minus one; the item is captured as final so the
     * dialog callback acts on the row that was long-pressed.
     */
    private void confirmFocusToggle(final int position) {
        final FFPO item = list.getData().get(position - 1);

        final String[] items = {"确定"};

        final com.flyco.dialog.widget.ActionSheetDialog dialog = new com.flyco.dialog.widget.ActionSheetDialog(context, items, null);
        String titleStr = "确定";
        // When relation equals the pub_focus string, the title appends an undo prompt naming the
        // relation; any other relation gets the follow prompt.
        if (relation.equals(context.getResources().getString(R.string.pub_focus)))
            titleStr += "取消" + relation + "?";
        else
            titleStr += "关注?";

        dialog.title(titleStr).titleTextSize_SP(14.5f).show();

        // The callback's position parameter shadows the outer one; index 0 is the only entry in
        // items, so only that case sends the request.
        dialog.setOnOperItemClickL(new com.flyco.dialog.listener.OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        dialog.dismiss();

                        String userId = item.getUser_id();

                        // The request object carries only the target user id.
                        JWPO focusPO = new JWPO();
                        focusPO.setUser_id(userId);

                        UtilNet.getInstance().doAction(context, UtilNet.actionFocus, focusPO);
                        break;
                    default:
                        break;
                }
                dialog.dismiss();
            }
        });
    }
}
