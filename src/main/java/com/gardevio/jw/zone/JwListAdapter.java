/*
 * Extends JWPostAdapter by putting a segment row at adapter position 0 and shifting every post row
 * down by one, so each post is drawn by the superclass at position minus one. The segment row
 * holds three tab containers mapped to JWTYPE myJW, myCMT and myUD. It highlights the one matching
 * the inherited jwType and reports clicks through OnSegmentClickListener. Both constructors
 * install a long-press handler that offers confirmDelete for the current user's own items in myJW
 * or myCMT mode.
 */
package com.gardevio.jw.zone;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.gardevio.jw.R;
import com.gardevio.jw._bean.JWPO;
import com.gardevio.jw._sundry.ConstantJW;
import com.gardevio.jw._sundry.PreferenceUtil;
import com.gardevio.jw.pub.JWPostAdapter;

import java.util.List;

/**
 * Description : 我&他的圈与六元均 ListView 适配器
 */

public class JwListAdapter extends JWPostAdapter {
    private Context context;
    private List<JWPO> jwList;
    private boolean showSegments;

    private OnSegmentClickListener segmentListener;

    /**
     * View type ids must stay below getViewTypeCount (2) so that ListView recycling keeps segment
     * and post rows apart.
     */
    private static final int TYPE_SEGMENT = 0, TYPE_ITEM = 1;

    public JwListAdapter(Context context, View headerView, ListView listView, List<JWPO> jwList) {
        super(context, headerView, listView, jwList);
        this.context = context;
        this.jwList = jwList;
        // This replaces any long-click listener already on listView; the second constructor does
        // the same.
        listView.setOnItemLongClickListener(itemLongClickListener);
    }

    public JwListAdapter(Context context, View topView, View headerView, ListView listView, List<JWPO> jwList) {
        super(context, topView, headerView, listView, jwList);
        this.context = context;
        this.jwList = jwList;
        listView.setOnItemLongClickListener(itemLongClickListener);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Only adapter position 0 is the segment row; every other position is a post.
        return position == 0 ? TYPE_SEGMENT : TYPE_ITEM;
    }

    @Override
    public int getCount() {
        // One extra row for the segment, so an empty list still yields a count of 1 and shows the
        // tabs.
        return jwList.size() + 1;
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
        View resultView;
        SegmentHolder segmentHolder;
        switch (getItemViewType(position)) {
            case TYPE_SEGMENT:
                // ListView passes back only a convertView of the same type, so the tag cast to
                // SegmentHolder below holds. Click listeners are attached once, at inflation.
                if (convertView == null) {
                    resultView = LayoutInflater.from(context).inflate(R.layout.user_lvi_segment, null);

                    segmentHolder = new SegmentHolder();

                    segmentHolder.jwContainer = (ViewGroup) resultView.findViewById(R.id.user_lvi_seg_jwLIN);
                    segmentHolder.jwContainer.setOnClickListener(segmentClickListener);
                    segmentHolder.cmtContainer = (ViewGroup) resultView.findViewById(R.id.user_lvi_seg_cmtLIN);
                    segmentHolder.cmtContainer.setOnClickListener(segmentClickListener);
                    segmentHolder.udContainer = (ViewGroup) resultView.findViewById(R.id.user_lvi_seg_udLIN);
                    segmentHolder.udContainer.setOnClickListener(segmentClickListener);

                    resultView.setTag(segmentHolder);
                } else {
                    resultView = convertView;
                    segmentHolder = (SegmentHolder) resultView.getTag();
                }

                ((TextView) segmentHolder.jwContainer.findViewById(R.id.user_lvi_seg_jwTV)).setTextColor(context.getResources().getColor(R.color.font_minor));
                ((TextView) segmentHolder.cmtContainer.findViewById(R.id.user_lvi_seg_cmtTV)).setTextColor(context.getResources().getColor(R.color.font_minor));
                ((TextView) segmentHolder.udContainer.findViewById(R.id.user_lvi_seg_udTV)).setTextColor(context.getResources().getColor(R.color.font_minor));

                // jwType comes from the superclass; when it is null, no tab is highlighted.
                if (jwType != null) {
                    switch (jwType) {
                        case myJW:
                            ((TextView) segmentHolder.jwContainer.findViewById(R.id.user_lvi_seg_jwTV)).setTextColor(context.getResources().getColor(R.color.app_theme_blue_dark));
                            break;
                        case myCMT:
                            ((TextView) segmentHolder.cmtContainer.findViewById(R.id.user_lvi_seg_cmtTV)).setTextColor(context.getResources().getColor(R.color.app_theme_blue_dark));
                            break;
                        case myUD:
                            ((TextView) segmentHolder.udContainer.findViewById(R.id.user_lvi_seg_udTV)).setTextColor(context.getResources().getColor(R.color.app_theme_blue_dark));
                            break;
                    }
                }
                break;
            case TYPE_ITEM:
                // Shifts past the segment row, e.g. adapter position 3 asks the superclass for
                // post index 2.
                resultView = super.getView(position - 1, convertView, parent);
                break;
            default:
                resultView = super.getView(position - 1, convertView, parent);
        }
        return resultView;
    }

    public void setSegmentListener(OnSegmentClickListener segmentListener) {
        this.segmentListener = segmentListener;
    }

    public interface OnSegmentClickListener {
        void onSegmentClick(ConstantJW.JWTYPE type, int count);
    }

    /**
     * Maps the clicked container's id to its JWTYPE and always reports a count of 0. Nothing
     * happens when no listener is set.
     */
    private View.OnClickListener segmentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.user_lvi_seg_jwLIN:
                    if (segmentListener != null) {
                        segmentListener.onSegmentClick(ConstantJW.JWTYPE.myJW, 0);
                    }
                    break;
                case R.id.user_lvi_seg_cmtLIN:
                    if (segmentListener != null) {
                        segmentListener.onSegmentClick(ConstantJW.JWTYPE.myCMT, 0);
                    }
                    break;
                case R.id.user_lvi_seg_udLIN:
                    if (segmentListener != null) {
                        segmentListener.onSegmentClick(ConstantJW.JWTYPE.myUD, 0);
                    }
                    break;
            }
        }
    };

    private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
            // ListView positions run two ahead of post indices (one row ahead of the adapter plus
            // the segment row), e.g. i = 4 means jwList index 2. Delete is offered only in myJW or
            // myCMT mode, and only when the item's user id equals the uid stored under
            // "account"/"uid".
            if ((jwType == ConstantJW.JWTYPE.myJW || jwType == ConstantJW.JWTYPE.myCMT) && i >= 2 && i - 2 < jwList.size() && jwList.get(i - 2).getUser_id().equals(PreferenceUtil.getPreference(context, "account", "uid", "")))
                confirmDelete(i - 2);
            return false;
        }
    };

    private class SegmentHolder {
        private ViewGroup jwContainer;
        private ViewGroup cmtContainer;
        private ViewGroup udContainer;
    }
}
