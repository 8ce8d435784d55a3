/*
 * Adapts a list of JWPO records to ListView rows. Each record is either an original post or a
 * comment, depending on cmt_is. bindView fills a recycled ViewHolder from one record and stores
 * ids and records as view tags. One shared click listener reads those tags back, switches on view
 * id, and opens the arc menu, the comment panel, a vote request, or another screen. The
 * constructor registers row click and long-click listeners on the ListView. A long press goes
 * through confirmDelete, then deletePost, which removes the record and refreshes the list. The
 * comment button must store currentPost before the panel's publish listener can use it.
 */
package com.gardevio.jw.pub;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardevio.jw.R;
import com.gardevio.jw._bean.BaseVO;
import com.gardevio.jw._bean.JWPO;
import com.gardevio.jw._cus.CMTView;
import com.gardevio.jw._cus.PrecmtRelativeLayout;
import com.gardevio.jw._sundry.AppHelper;
import com.gardevio.jw._sundry.ArcMenuAnimator;
import com.gardevio.jw._sundry.ConstantJW;
import com.gardevio.jw._sundry.DateUtils;
import com.gardevio.jw._sundry.DensityUtil;
import com.gardevio.jw._sundry.ImageLoaderHelper;
import com.gardevio.jw._sundry.ProgressImageLoadingListener;
import com.gardevio.jw._sundry.ToastUtil;
import com.gardevio.jw._sundry.UtilNet;
import com.gardevio.jw.discover.AcMSGDetail;
import com.gardevio.jw.group.AcDetail;
import com.gardevio.jw.zone.AcUser;
import com.gardevio.jw.zone.JwListAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ms.square.android.expandabletextview.ExpandableTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sackcentury.shinebuttonlib.ShineButton;

import dmax.dialog.SpotsDialog;

import java.net.ConnectException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Every constructor chains into the four-argument one. So every constructor registers the row
 * listeners, and each only adds its optional collaborators afterwards.
 */
public class JWPostAdapter extends BaseAdapter {
    private final Context context;
    /**
     * The arc menu opens here for rows whose cmt_is is not "1". If this and secondaryContainer are
     * both null, bindView collapses the more button to zero width.
     */
    private ViewGroup container; // menu container used for original posts
    private ViewGroup secondaryContainer; // menu container used for comments
    private ListView listView;
    /**
     * The constructor replaces this empty list with the caller's list reference. Removals done by
     * deletePost act on the caller's list.
     */
    private List<JWPO> items = new ArrayList<>();
    /**
     * Set when a row's comment button is tapped and read later by publishListener. It must be set
     * before the user presses publish.
     */
    private JWPO currentPost;

    /**
     * Created in onPublish and handed to UtilNet.publishComment together with this adapter.
     */
    private SpotsDialog progressDialog;
    /**
     * Set only by the constructors that take a CMTView, or later through setCommentView. The
     * comment button case and publishListener both use it.
     */
    private CMTView commentView;

    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions displayOptions = ImageLoaderHelper.getInstance().createDisplayOptions();
    private ImageLoadingListener imageLoadListener = new ProgressImageLoadingListener();

    /**
     * Keyed by row position and passed to ExpandableTextView.setText for original posts. bindView
     * reads it with a default of true to pick the text colour.
     */
    private final SparseBooleanArray expandedStates; // ExpandableTextView

    /**
     * When true, vote requests pass null instead of this adapter to UtilNet.doActionOnView.
     */
    private boolean readOnly;
    /**
     * Only the value myJW enables delete on long press; it is assigned through setJwType.
     */
    protected ConstantJW.JWTYPE jwType;

    private View contentView;

    /**
     * Base constructor. It installs the row click and long-click listeners on the given ListView,
     * replacing any listeners already set there.
     */
    public JWPostAdapter(Context context, View container, ListView listView, List<JWPO> items) {
        this.context = context;
        this.expandedStates = new SparseBooleanArray();
        this.listView = listView;
        this.listView.setOnItemClickListener(rowClickListener);
        this.listView.setOnItemLongClickListener(rowLongClickListener);
        this.container = (ViewGroup) container;
        this.items = items;
    }

    /**
     * Chains through the CMTView constructor and then records readOnly.
     */
    public JWPostAdapter(Context context, View container, ListView listView, CMTView commentView,
                         List<JWPO> items, boolean readOnly) {
        this(context, container, listView, commentView, items);
        this.readOnly = readOnly;
    }

    /**
     * Adds the comment menu container after readOnly and the comment panel are set up.
     */
    public JWPostAdapter(Context context, View container, View secondaryContainer, ListView listView,
                         CMTView commentView, List<JWPO> items, boolean readOnly) {
        this(context, container, listView, commentView, items, readOnly);
        this.secondaryContainer = (ViewGroup) secondaryContainer;
    }

    public JWPostAdapter(Context context, View container, ListView listView, CMTView commentView, List<JWPO> items) {
        this(context, container, listView, items);
        this.commentView = commentView;
    }

    /**
     * Variant without a comment panel; commentView stays null unless setCommentView is called.
     */
    public JWPostAdapter(Context context, View container, View secondaryContainer, ListView listView, List<JWPO> items) {
        this(context, container, listView, items);
        this.secondaryContainer = (ViewGroup) secondaryContainer;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Row clicks read items directly by adjusted position and do not go through this method.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // bindView is public and takes the record as a parameter, so it can render a record that
        // is not in items.
        return bindView(position, convertView, parent, items.get(position));
    }

    /**
     * Both row kinds share one layout. Each branch below sets the visibility of every view it
     * uses, because a recycled row may last have shown the other kind.
     */
    public View bindView(final int position, View convertView, ViewGroup parent, JWPO item) {
        final ViewHolder holder;
        // Listeners are attached only at inflation. They are stateless dispatchers that read the
        // row's current data from tags, and bindView refreshes those tags on every bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.pub_lvi_jw, parent, false);
            holder = new ViewHolder();
            holder.preWrap = (PrecmtRelativeLayout) convertView.findViewById(R.id.pub_jw_preWrap); // wrap precommentTVs
            holder.commentText = (TextView) convertView.findViewById(R.id.pub_jw_cmtTV);
            holder.usernameText = (TextView) convertView.findViewById(R.id.pub_jw_username_tojw);
            holder.contentFrame = convertView.findViewById(R.id.pub_jw_cntFrame);
            holder.deletedText = (TextView) convertView.findViewById(R.id.pub_jw_deletedTV);
            holder.imageWrap = (LinearLayout) convertView.findViewById(R.id.pub_jw_imgWrap);
            holder.expandText = (ExpandableTextView) convertView.findViewById(R.id.expand_text_view);
            holder.expandText.setOnExpandStateChangeListener(expandStateListener);
            holder.albumButton = (ImageButton) convertView.findViewById(R.id.pub_jw_album);
            holder.moreButton = (ImageView) convertView.findViewById(R.id.userinfo_moreBtnIV);
            holder.moreButton.setOnClickListener(buttonClickListener);
            holder.commentButtonWrap = (ViewGroup) convertView.findViewById(R.id.userinfo_cmtBtnWrap);
            holder.commentButtonWrap.setOnClickListener(buttonClickListener);
            holder.commentButton = (ShineButton) convertView.findViewById(R.id.userinfo_cmtBtn);
            // The ShineButtons are not clickable, so taps land on their wrapping views. The wraps
            // carry the record tag that the click handler needs.
            holder.commentButton.setClickable(false);
            holder.commentCount = (TextView) convertView.findViewById(R.id.userinfo_cmtNumTV);
            holder.downButtonWrap = (ViewGroup) convertView.findViewById(R.id.userinfo_downBtnWrap);
            holder.downButtonWrap.setOnClickListener(buttonClickListener);
            holder.downButton = (ShineButton) convertView.findViewById(R.id.userinfo_downIV);
            holder.downButton.setClickable(false);
            holder.downCount = (TextView) convertView.findViewById(R.id.userinfo_downNumTV);
            holder.upButtonWrap = (ViewGroup) convertView.findViewById(R.id.userinfo_upBtnWrap);
            holder.upButtonWrap.setOnClickListener(buttonClickListener);
            holder.upButton = (ShineButton) convertView.findViewById(R.id.userinfo_upIV);
            holder.upButton.setClickable(false);
            holder.upCount = (TextView) convertView.findViewById(R.id.userinfo_upNumTV);
            holder.userWrap = (ViewGroup) convertView.findViewById(R.id.userinfo_userWrap);
            holder.userName = (TextView) convertView.findViewById(R.id.userinfo_unameTV);
            holder.portrait = (ImageView) convertView.findViewById(R.id.userinfo_portraitIV);
            holder.portrait.setOnClickListener(buttonClickListener);
            holder.infoText = (TextView) convertView.findViewById(R.id.userinfo_infoTV);
            holder.rewardWrap = (HorizontalScrollView) convertView.findViewById(R.id.pub_jw_rewardWrap);
            holder.progressBarWrap = (LinearLayout) convertView.findViewById(R.id.pub_jw_progressWrap);
            holder.progressView = convertView.findViewById(R.id.pub_jw_progressView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // adjust arrow view size
        LinearLayout.LayoutParams arrowParams = (LinearLayout.LayoutParams) holder.expandText.getChildAt(1).getLayoutParams();
        // The arrow, the ExpandableTextView's second child, gets a square side of font_major plus
        // 4dp. A negative top margin of the same size lifts it up by its own height. For example,
        // if font_major were 16px and 4dp were 8px, the arrow is 24x24 with topMargin -24.
        arrowParams.height = (int) context.getResources().getDimension(R.dimen.font_major) +
                (int) DensityUtil.getInstance().dpToPx(context, 4);
        arrowParams.width = (int) context.getResources().getDimension(R.dimen.font_major) +
                (int) DensityUtil.getInstance().dpToPx(context, 4);
        arrowParams.topMargin = -((int) context.getResources().getDimension(R.dimen.font_major) +
                (int) DensityUtil.getInstance().dpToPx(context, 4));
        holder.expandText.getChildAt(1).setLayoutParams(arrowParams);

        // cmt_is must parse as an integer, because Integer.parseInt throws on null or non-numeric
        // text. A value of 1 selects the comment layout.
        if (Integer.parseInt(item.getCmt_is()) == 1) { // a comment, commented JW included
            holder.commentText.setVisibility(View.VISIBLE);
            // precomment
            if (item.getCmt_cmt_ids() == null || item.getCmt_cmt_ids().equals("")) {
                holder.preWrap.setVisibility(View.GONE);
            } else {
                // The preview block is shown only when cmt_cmt_ids is non-empty. It gets the list
                // and comment panel so that it can work with them itself.
                holder.preWrap.setVisibility(View.VISIBLE);
                holder.preWrap.bindData(listView, commentView, item);
                holder.preWrap.refreshPreview(position);
            }

            // commentText
            holder.commentText.setText(item.getCmt_content());

            // contents
            holder.contentFrame.setOnClickListener(buttonClickListener);
            // Read by the pub_jw_cntFrame click case to open the commented post's detail page.
            holder.contentFrame.setTag(item.getCmt_jw_id());
            holder.usernameText.setVisibility(View.GONE);
            // The name view stays hidden, but its text and tag are still filled in.
            holder.usernameText.setTag(item.getCmt_jw_userid());
            holder.usernameText.setText(item.getCmt_jw_username());

            // get images
            ArrayList<String> al = new ArrayList<>();
            // cmt_jw_pics holds a JSON array of image names. A malformed value is logged and
            // leaves only the entries read before the error, often none.
            if (item.getCmt_jw_pics() != null && !item.getCmt_jw_pics().equals("")) {
                try {
                    JSONArray picsArray = new JSONArray(item.getCmt_jw_pics());
                    for (int i = 0; i < picsArray.length(); i++) {
                        al.add(picsArray.getString(i));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The number of image slots comes from the layout. URLs beyond the slot count are not
            // displayed but still reach the album tag. For example, with 5 URLs and 3 slots, 3
            // images show and the album gets all 5.
            for (int i = 0; i < holder.imageWrap.getChildCount(); i++) {
                ImageView img = (ImageView) holder.imageWrap.getChildAt(i);
                img.setVisibility(View.GONE);
                if (al.size() > i) {
                    img.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(AppHelper.getInstance().buildImageUri(al.get(i)), img, displayOptions, imageLoadListener);
                }
            }
            // The album button's click handler reads this array from the tag and passes it to
            // AcAlbumVP.
            holder.albumButton.setTag(R.id.img_tag_key_imgArr, al.toArray(new String[0]));
            // Unlike the original-post branch, this call passes no expandedStates, so comment rows
            // are not tied to the saved expand state.
            holder.expandText.setText(item.getCmt_jw_title() + "\n" + item.getCmt_jw_content());

            // a comment on a deleted JW
            holder.deletedText.setText("该见闻已经被删除^_^");
            // When the commented post is marked deleted, the placeholder text replaces the whole
            // content frame.
            if (Integer.parseInt(item.getCmt_is()) == 1 &&
                    Integer.parseInt(item.getCmt_jw_isDeleted()) == 1) {
                holder.contentFrame.setVisibility(View.GONE);
                holder.deletedText.setVisibility(View.VISIBLE);
            } else {
                holder.contentFrame.setVisibility(View.VISIBLE);
                holder.deletedText.setVisibility(View.GONE);
            }

            // reward
            holder.rewardWrap.setVisibility(View.GONE);

            // progress part, only display in JW
            holder.progressBarWrap.setVisibility(View.INVISIBLE);
        } else { // an original JW type entity
            // Undoes everything a recycled comment row may have shown: preview, comment text,
            // deleted placeholder and name.
            holder.preWrap.setVisibility(View.GONE);
            holder.commentText.setVisibility(View.GONE);
            // The comment branch attached a click listener to this frame. Making it non-clickable
            // stops original-post rows from opening a detail page through it.
            holder.contentFrame.setClickable(false);
            holder.contentFrame.setVisibility(View.VISIBLE);
            holder.deletedText.setVisibility(View.GONE);
            holder.usernameText.setVisibility(View.GONE);

            // images
            ArrayList<String> al = new ArrayList<>();
            // Same JSON image parsing as the comment branch, but using the post's own jw_pics.
            if (item.getJw_pics() != null && !item.getJw_pics().equals("")) {
                try {
                    JSONArray picsArray = new JSONArray(item.getJw_pics());
                    for (int i = 0; i < picsArray.length(); i++) {
                        al.add(picsArray.getString(i));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            for (int i = 0; i < holder.imageWrap.getChildCount(); i++) {
                ImageView img = (ImageView) holder.imageWrap.getChildAt(i);
                img.setVisibility(View.GONE);
                if (al.size() > i) {
                    img.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(AppHelper.getInstance().buildImageUri(al.get(i)), img, displayOptions, imageLoadListener);
                }
            }
            // Passing expandedStates and the position lets the library restore this row's expanded
            // or collapsed state after recycling.
            holder.expandText.setText(item.getJw_title() + "\n" + item.getJw_content(), expandedStates, position);
            holder.albumButton.setTag(R.id.img_tag_key_imgArr, al.toArray(new String[0]));

            // jw_rank
            holder.rewardWrap.setVisibility(View.GONE);

            // The rank bar is considered only for the first 10 positions, and only when the record
            // has both a rank and a type index.
            if (item.getJw_rank() != null && position < 10 && item.getJwTypeIndex() != null) {
                int rankScore = AppHelper.getInstance().getRankScore(item.getJw_rank(),
                        Integer.parseInt(item.getJwTypeIndex()), item.getJwPeriod(), position);
                if (rankScore > 0) {
                    holder.progressBarWrap.setVisibility(View.VISIBLE);

                    // The bar's fraction is rankScore divided by one tenth of the period total,
                    // capped at 1. For example, a score of 30 with a period total of 500 gives 30
                    // / 50 = 0.6, so the bar spans 60% of the screen width.
                    float progress = (float) rankScore / (AppHelper.getInstance().getPeriodTotal(item.getJwPeriod()) / 10);
                    if (progress > 1) progress = 1;
                    // adjust progressView's width, then set its layoutParams
                    LinearLayout.LayoutParams progressViewLayoutParams = (LinearLayout.LayoutParams) holder.progressView.getLayoutParams();
                    progressViewLayoutParams.width =
                            (int) (progress * DensityUtil.getInstance().getScreenWidth(context));
                    holder.progressView.setLayoutParams(progressViewLayoutParams);

                    // adjust progressView bgColor
                    if (position == 0) {
                        holder.progressView.setBackgroundResource(R.color.app_theme_red);
                    } else {
                        holder.progressView.setBackgroundResource(R.color.app_theme_blue);
                    }
                } else {
                    holder.progressBarWrap.setVisibility(View.GONE);
                }
            } else {
                holder.progressBarWrap.setVisibility(View.GONE);
            }
        }

        // set expand text color according to its state
        if (expandedStates.get(position, true)) {
            ((TextView) holder.expandText.findViewById(com.ms.square.android.expandabletextview.R.id.expandable_text)).setTextColor(context.getResources().getColor(R.color.font_white_translucence));
        } else {
            ((TextView) holder.expandText.findViewById(com.ms.square.android.expandabletextview.R.id.expandable_text)).setTextColor(context.getResources().getColor(R.color.font_white));
        }
        // Alpha 0 hides the library's collapse arrow image while it keeps its space in the layout.
        holder.expandText.findViewById(com.ms.square.android.expandabletextview.R.id.expand_collapse).setAlpha(0f);
        // Attached on every bind, for both row kinds, so the album button always uses the shared
        // dispatcher.
        holder.albumButton.setOnClickListener(buttonClickListener);

        holder.userName.setText(item.getUser_name());
        imageLoader.displayImage(AppHelper.getInstance().getPortraitUrl(item.getUser_portrait()), holder.portrait,
                displayOptions, imageLoadListener);
        // The portrait click handler reads this user id to open AcUser.
        holder.portrait.setTag(item.getUser_id());

        // If parsing fails, relativeTime stays null, and string concatenation then shows the text
        // "null" after the location.
        String relativeTime = null;
        try {
            relativeTime = DateUtils.getInstance().formatRelative(
                    DateUtils.getInstance().parseToMillis(item.getPub_datetime(), "yyyy-MM-dd HH:mm:ss"));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String infoTextStr = "";
        // Comment rows show the province, or province plus city when they differ, and an empty
        // string when either is null. Post rows also append the district, and fall back to a fixed
        // placeholder text when the location is missing. For example, province "P", city "P",
        // district "D" gives "PD" for a post and "P" for a comment.
        if (Integer.parseInt(item.getCmt_is()) == 1) { // comment
            if (item.getPub_province() != null && item.getPub_city() != null) {
                infoTextStr = item.getPub_province().equals(item.getPub_city()) ? item.getPub_province() :
                        item.getPub_province() + item.getPub_city();
            }
        } else { // a type entity
            infoTextStr = "未获取位置";
            if (item.getPub_province() != null && item.getPub_city() != null) {
                infoTextStr = item.getPub_province().equals(item.getPub_city()) ?
                        item.getPub_province() + item.getPub_district() :
                        item.getPub_province() + item.getPub_city() + item.getPub_district();
            }
        }
        holder.infoText.setText(infoTextStr + " " + relativeTime);

        // With no menu container at all, the more button is shrunk to zero width instead of
        // hidden. Otherwise it is made visible, because recycled rows may carry an older
        // visibility.
        if (container == null && secondaryContainer == null) { // reset some views
            RelativeLayout.LayoutParams moreBtnParams = (RelativeLayout.LayoutParams) holder.moreButton.getLayoutParams();
            moreBtnParams.width = 0;
            moreBtnParams.leftMargin = 0;
            holder.moreButton.setLayoutParams(moreBtnParams);
        } else { // need to set views to visible (its visibility might be set for GONE type before)
            holder.moreButton.setVisibility(View.VISIBLE);
            // The more-button case reads both tags to choose a container and to tell the menu
            // which row opened it.
            holder.moreButton.setTag(R.id.jw_position, position);
            holder.moreButton.setTag(R.id.jw_entity, item);
        }
        // Comments count
        holder.commentCount.setText(item.getPub_numview_total());
        // Each wrap carries the record, so the click handler and UtilNet.doActionOnView can act on
        // it.
        holder.commentButtonWrap.setTag(item);
        holder.downCount.setText(item.getPub_numdown());
        holder.downButtonWrap.setTag(item);
        holder.upCount.setText(item.getPub_numup());
        holder.upButtonWrap.setTag(item);
        // up
        boolean upChecked = false;
        // ud_type 1 checks the up button and colours its count red. Null or any other value leaves
        // it unchecked and in the minor colour.
        if (item.getUd_type() != null && Integer.parseInt(item.getUd_type()) == 1) {
            upChecked = true;
        }
        holder.upButton.setChecked(upChecked);
        int fontColor = R.color.font_minor;
        if (item.getUd_type() != null && Integer.parseInt(item.getUd_type()) == 1) {
            fontColor = R.color.app_theme_red;
        }
        holder.upCount.setTextColor(context.getResources().getColor(fontColor));
        // down
        boolean downChecked = false;
        // ud_type 2 does the same for the down button, so at most one of the two is highlighted.
        if (item.getUd_type() != null && Integer.parseInt(item.getUd_type()) == 2) {
            downChecked = true;
        }
        holder.downButton.setChecked(downChecked);
        fontColor = R.color.font_minor;
        if (item.getUd_type() != null && Integer.parseInt(item.getUd_type()) == 2) {
            fontColor = R.color.app_theme_red;
        }
        holder.downCount.setTextColor(context.getResources().getColor(fontColor));
        return convertView;
    }

    /**
     * One instance serves every row. Each case relies on the tags that bindView stored on the
     * clicked view.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View view) {
            switch (view.getId()) {
                case R.id.userinfo_moreBtnIV:
                    int[] buttonLocations = new int[2];
                    view.getLocationOnScreen(buttonLocations);

                    int[] secondaryContainerLocations = new int[2];
                    ViewGroup activeContainer;
                    // Records with cmt_is "1" open the menu in secondaryContainer, and all others
                    // open it in container.
                    JWPO miniItem = (JWPO) view.getTag(R.id.jw_entity);
                    if (miniItem.getCmt_is().equals("1")) {
                        activeContainer = secondaryContainer;
                    } else {
                        activeContainer = container;
                    }
                    activeContainer.getLocationOnScreen(secondaryContainerLocations);
                    // Stores the row position on the container so the menu's actions know which
                    // row they target.
                    activeContainer.setTag(view.getTag(R.id.jw_position));

                    // The offset is the vertical distance from the container's centre to the
                    // button's centre. For example, a button at y=800 with height 40 has its
                    // centre at 820; a container at y=300 with height 200 has its centre at 400;
                    // the offset is 420.
                    int offset = buttonLocations[1] + view.getHeight() / 2 -
                            secondaryContainerLocations[1] - activeContainer.getHeight() / 2;
                    ArcMenuAnimator.getInstance(context).openMenu(activeContainer, view, offset);
                    break;

                case R.id.userinfo_cmtBtnWrap:
                    // Must be stored before the panel opens, because publishListener reads
                    // currentPost when the user publishes.
                    currentPost = (JWPO) view.getTag();

                    // show comment panel
                    commentView.setVisibility(View.VISIBLE);
                    commentView.bringToFront();
                    // The listener is set again on every open, so the panel always publishes
                    // through this adapter.
                    commentView.setOnCmtPublishListener(publishListener);
                    EditText et = commentView.getInputET();
                    et.setText("");
                    et.requestFocus();
                    InputMethodManager imm = (InputMethodManager) et.getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    // Opens the keyboard for the focused input; it stays open if it already was.
                    imm.showSoftInput(et, 0);
                    break;
                // Plays the down animation at once, then sends the tread action with the wrap
                // view, which carries the record tag.
                case R.id.userinfo_downBtnWrap:
                    ((ShineButton) view.findViewById(R.id.userinfo_downIV)).showAnim();
                    if (readOnly) {
                        UtilNet.getInstance().doActionOnView(context, UtilNet.actionTread, view, null);
                    } else {
                        UtilNet.getInstance().doActionOnView(context, UtilNet.actionTread, view, JWPostAdapter.this);
                    }
                    break;
                // Same flow as the down case, using the praise action and the up button.
                case R.id.userinfo_upBtnWrap:
                    ((ShineButton) view.findViewById(R.id.userinfo_upIV)).showAnim();
                    if (readOnly) {
                        UtilNet.getInstance().doActionOnView(context, UtilNet.actionPraise, view, null);
                    } else {
                        UtilNet.getInstance().doActionOnView(context, UtilNet.actionPraise, view, JWPostAdapter.this);
                    }
                    break;
                case R.id.userinfo_portraitIV:
                    // The tag holds the user id set in bindView.
                    String jw_userId = (String) view.getTag();
                    Intent i2 = new Intent(context, AcUser.class);
                    i2.putExtra("userId", jw_userId);
                    AppHelper.getInstance().startActivity(context, i2);
                    break;

                // Only comment rows register this listener; the tag is the commented post's id.
                case R.id.pub_jw_cntFrame:
                    Intent i3 = new Intent(context, AcDetail.class);
                    String jwId = (String) view.getTag();
                    i3.putExtra("jw_id", jwId);
                    context.startActivity(i3);
                    ((Activity) context).overridePendingTransition(R.anim.slide_right_in, 0);
                    break;
                // The array may be empty when the post had no images or its JSON was malformed.
                case R.id.pub_jw_album:
                    Intent i4 = new Intent(context, AcAlbumVP.class);
                    i4.putExtra("imgArr", (String[]) view.getTag(R.id.img_tag_key_imgArr));
                    context.startActivity(i4);
                    break;
            }
        }
    };

    /**
     * Converts the ListView position to an index into items. It assumes the ListView wraps this
     * adapter in a HeaderViewListAdapter.
     */
    private AdapterView.OnItemClickListener rowClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            int actualPosition;
            // skip the list's header rows
            if (((HeaderViewListAdapter) parent.getAdapter()).getWrappedAdapter().getClass().equals(JwListAdapter.class)) {
                // Lists whose wrapped adapter is JwListAdapter have two leading rows, and all
                // other lists have one. For example, position 3 maps to index 1 in a JwListAdapter
                // list and to index 2 in any other list.
                actualPosition = position - 2;
            } else {
                actualPosition = position - 1;
            }
            // Positions that fall outside items are header or footer rows and are ignored.
            if (actualPosition < 0 || actualPosition >= items.size()) return; // 列表的头部、尾部行
            final JWPO miniItem = items.get(actualPosition);
            // Only cmt_is 0 opens the post detail page with the whole record. Null or any other
            // value opens the comment detail page.
            if (miniItem.getCmt_is() != null && Integer.parseInt(miniItem.getCmt_is()) == 0) { // detail page
                Intent intent = new Intent(context, AcDetail.class);
                intent.putExtra("jwPO", miniItem);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.slide_right_in, 0);
            } else { // sub level comment page
                Intent intent = new Intent(context, AcMSGDetail.class);
                intent.putExtra("originalJWPO", miniItem);
                intent.putExtra("title", "详情");
                AppHelper.getInstance().startActivity(context, intent);
            }
        }
    };

    /**
     * The mapping subtracts one header row, so positions 1 through items.size() map to indices 0
     * through size-1.
     */
    private AdapterView.OnItemLongClickListener rowLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            if (jwType == ConstantJW.JWTYPE.myJW && position >= 1 && position <= items.size()) { // 不含头部、尾部行
                // Only lists flagged myJW offer deletion on long press. The long press is consumed
                // there, so its release does not also click the row; elsewhere it stays unconsumed.
                confirmDelete(position - 1);
                return true;
            }
            return false;
        }
    };

    /**
     * Confirm dialog to delete this post.
     *
     * @param index position of the post in the item list
     */
    protected void confirmDelete(final int index) {
        // The sheet offers a single confirm entry, which arrives as position 0.
        String[] listArr = {"确定"};
        final com.flyco.dialog.widget.ActionSheetDialog menu = new com.flyco.dialog.widget.ActionSheetDialog(context, listArr, null);
        menu.title("确定删除？").titleTextSize_SP(14.5f).show();
        menu.setOnOperItemClickL(new com.flyco.dialog.listener.OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        // The record is looked up when the user confirms, not when the sheet
                        // opens.
                        JWPO item = items.get(index);
                        deletePost(item);
                        break;
                }
                // The sheet closes after any entry is chosen.
                menu.dismiss();
            }
        });
    }

    /**
     * Deleting corresponding entity on server.
     *
     * @param item the post to delete
     */
    private void deletePost(final JWPO item) {
        // Sends the post id, owner id, cmt_is and jw_at as form fields, with a 30-second connect
        // timeout.
        RequestParams rp = new RequestParams(ConstantJW.SERVER_URL + "/JW/PublishController/publishDeleteJW");
        rp.setConnectTimeout(30 * 1000);
        rp.addBodyParameter("jw_id", item.getId());
        rp.addBodyParameter("user_id", item.getUser_id());
        rp.addBodyParameter("cmt_is", item.getCmt_is());
        rp.addBodyParameter("jw_at", item.getJw_at());
        x.http().post(rp, new Callback.CommonCallback<String>()
                {

                    @Override
                    public void onSuccess(final String result) {
                       // Only a response code of 200 counts as success.
                       BaseVO vo = new Gson().fromJson(result, new TypeToken<BaseVO>() {
                        }.getType());
                        if (vo.getCode() == 200) {
                            // Removes the first element equal to the record and redraws the list.
                            items.remove(item);
                            notifyDataSetChanged();
                        } else {
                            ToastUtil.showShortToast(context, "删除失败");
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // HTTP and connection failures get a network-check message, and every
                        // other failure gets a generic failure message.
                        if (ex instanceof HttpException || ex instanceof ConnectException) { // 网络错误
                            ex.printStackTrace();
                            ToastUtil.showToast(context, "请检查网络情况...", Toast.LENGTH_SHORT);
                        } else { // 其他错误
                            ex.printStackTrace();
                            ToastUtil.showToast(context, "操作失败", Toast.LENGTH_SHORT);
                        }
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {
                        // The cancel notice uses the xUtils application context rather than this
                        // adapter's context.
                        Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onFinished() {
                    }
                }
        );
    }

    private CMTView.PublishListener publishListener = new CMTView.PublishListener() {
        @Override
        public void onPublish() {
            // Empty input only shows a toast, and no request is sent.
            String text = commentView.getInputET().getText().toString();
            if (text == null || text.equals("")) {
                ToastUtil.showShortToast(context, "评论内容不能为空");
            } else {
                progressDialog = AppHelper.getInstance().showLoadingDialog(context, "正在发布...");
                // A cmt_jw_id of "0" marks currentPost as top-level. The flag is passed on to
                // UtilNet.publishComment along with the text, panel and record.
                boolean isTopLevel = currentPost.getCmt_jw_id().equals("0");
                UtilNet.getInstance().publishComment(context, JWPostAdapter.this, progressDialog,
                        text, commentView, isTopLevel, currentPost);
            }
        }
    };

    /**
     * Expanded text turns white and collapsed text turns translucent. bindView applies the same
     * colours on bind, treating positions with no saved state as translucent.
     */
    private ExpandableTextView.OnExpandStateChangeListener expandStateListener = new ExpandableTextView.OnExpandStateChangeListener() {
        @Override
        public void onExpandStateChanged(TextView textView, boolean isExpanded) {
            if (isExpanded)
                textView.setTextColor(context.getResources().getColor(R.color.font_white));
            else
                textView.setTextColor(context.getResources().getColor(R.color.font_white_translucence));
        }
    };

    /**
     * Caches each row's view lookups and is stored as the row's tag, so recycled rows skip
     * findViewById.
     */
    private static class ViewHolder {
        private PrecmtRelativeLayout preWrap;
        private TextView commentText;
        private TextView usernameText;
        private View contentFrame;
        private LinearLayout imageWrap;
        private TextView deletedText;
        private ExpandableTextView expandText;
        private ImageButton albumButton;
        private ImageView moreButton;

        private ViewGroup commentButtonWrap;
        private ShineButton commentButton;
        private TextView commentCount;
        private ViewGroup upButtonWrap;
        private ShineButton upButton;
        private TextView upCount;
        private ViewGroup downButtonWrap;
        private ShineButton downButton;
        private TextView downCount;

        private ViewGroup userWrap;
        private TextView userName;
        private ImageView portrait;
        private TextView infoText;

        private HorizontalScrollView rewardWrap;

        private LinearLayout progressBarWrap;
        private View progressView;
    }

    /**
     * Allows attaching the comment panel after construction. It must be set before a comment
     * button is tapped.
     */
    public void setCommentView(CMTView commentView) {
        this.commentView = commentView;
    }

    /**
     * Returns the live list that the adapter renders and that deletePost modifies.
     */
    public List<JWPO> getItems() {
        return items;
    }

    /**
     * Set this to myJW to enable delete on long press.
     */
    public void setJwType(ConstantJW.JWTYPE jwType) {
        this.jwType = jwType;
    }

}
