/*
 * Shows a list of text actions as a dialog, with the first row styled as a title, and runs a
 * network or helper call picked by the text of the tapped row against the current JWPO item.
 * onCreate inflates the layout and puts ItemAdapter over the shared items list. On each layout
 * pass it sizes the window to 75% of the screen width and either centres it vertically on anchorY
 * or centres it on screen when anchorY is NO_ANCHOR. The comment row hands off to the CMTView
 * input: it fills in the reply hint, shows the keyboard and installs publishListener, which later
 * posts the typed text for the same item.
 */
package com.gardevio.jw._cus;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.gardevio.jw.R;
import com.gardevio.jw._bean.JWPO;
import com.gardevio.jw._sundry.AppHelper;
import com.gardevio.jw._sundry.DensityUtil;
import com.gardevio.jw._sundry.ToastUtil;
import com.gardevio.jw._sundry.UtilNet;
import com.gardevio.jw.pub.CommentAdapter;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * JW - 对话框
 */
public class ListDialog extends Dialog {
    private static final String TAG = "ListDialog_cmt";
    /**
     * Passed as anchorY to skip anchoring; onGlobalLayout then switches the window to centre
     * gravity instead of placing it by offset.
     */
    public static final int NO_ANCHOR = -1;
    private Context context;
    private View contentView;
    private ListView listView;
    private float anchorY;
    private SpotsDialog loadingDialog;
    private CommentAdapter actionListener;
    /**
     * ItemAdapter reads this list directly, so setItems edits it in place and only has to notify
     * the adapter.
     */
    private List<String> items = new ArrayList<>();
    private JWPO item;
    private CMTView inputView;
    /**
     * Id of the item the input box was last prepared for; it is compared on each comment tap to
     * decide whether to keep the draft text.
     */
    private String currentCommentId;

    /**
     * Copies the labels into items, so later writes to the array do not reach the list; a null
     * array fails at items.length.
     */
    public ListDialog(Context context, int themeResId, float anchorY, String[] items) {
        super(context, themeResId);
        this.context = context;
        this.anchorY = anchorY;
        for (int i = 0; i < items.length; i++) {
            this.items.add(items[i]);
        }
    }

    public ListDialog(Context context, int themeResId, float anchorY, String[] items, JWPO item, CMTView inputView, CommentAdapter actionListener) {
        super(context, themeResId);
        this.context = context;
        this.anchorY = anchorY;
        for (int i = 0; i < items.length; i++) {
            this.items.add(items[i]);
        }
        this.item = item;
        this.inputView = inputView;
        this.actionListener = actionListener;
    }

    /**
     * Same as the full constructor but with no action listener, so the doAction calls made from
     * this dialog receive null.
     */
    public ListDialog(Context context, int themeResId, float anchorY, String[] items, JWPO item, CMTView inputView) {
        this(context, themeResId, anchorY, items, item, inputView, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cus_listdialog);
        contentView = findViewById(R.id.cus_listDialog);
        ItemAdapter adapter = new ItemAdapter();
        listView = (ListView) contentView.findViewById(R.id.cus_listDialog_LV);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ItemClickListener());
        // Runs after every layout pass, so the position is recomputed from the measured height,
        // which is not known before the first layout.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Window window = getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();

                window.setGravity(Gravity.TOP);

                // With TOP gravity lp.y is an offset from the top. Example: anchorY 800, status
                // bar 60 and content height 400 give 800 - 60 - 200 = 540, putting the view's
                // centre on the anchor.
                if (anchorY != NO_ANCHOR) {
                    lp.y = (int) anchorY - DensityUtil.getInstance().getStatusBarHeight(context) - contentView.getHeight() / 2;//view的中心对齐锚点
                } else {
                    window.setGravity(Gravity.CENTER);
                }
                // Example: a 1080 px wide screen gives a dialog 810 px wide.
                lp.width = (int) (DensityUtil.getInstance().getScreenWidth(context) * .75);
                window.setAttributes(lp);
            }
        });
        listView.setOnItemClickListener(new ItemClickListener());
    }

    /**
     * Must run after onCreate, because contentView is only set there. It uses the same centring
     * formula as onGlobalLayout but does not change the anchorY field that onGlobalLayout reads on
     * the next layout pass.
     */
    public void setAnchorY(float y) {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.y = (int) y - DensityUtil.getInstance().getStatusBarHeight(context) - contentView.getHeight() / 2;//view的中心对齐锚点
        window.setAttributes(lp);
    }

    public void setItems(String[] items) {
        this.items.clear();
        for (int i = 0; i < items.length; i++) {
            this.items.add(items[i]);
        }
        // listView is null until onCreate; before that only the list changes, and the adapter
        // reads it once it is created.
        if (listView != null) {
            ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
        }
    }

    public void setItem(JWPO item) {
        this.item = item;
    }

    public void setCallback(DismissCallback callback) {
        this.callback = callback;
    }

    private DismissCallback callback;

    public interface DismissCallback {
        void onDismiss();
    }

    /**
     * Row i shows items.get(i); getItem and getItemId carry no data, so the click listener reads
     * the label from the row view instead.
     */
    private class ItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A fresh row is inflated on every call and the recycled view is not reused, so the
            // title styling of row 0 cannot carry over to other rows.
            view = LayoutInflater.from(context).inflate(R.layout.cus_listdialog_lvi, viewGroup, false);
            TextView itemTV = (TextView) view.findViewById(R.id.listDialog_TV);
            itemTV.setText(items.get(i));
            if (i == 0) {//标题位居中
                itemTV.setGravity(Gravity.CENTER);
                itemTV.setTextColor(context.getResources().getColor(R.color.appFg));
                ((ViewGroup) view).setBackgroundResource(R.color.bg_app);
            }
            return view;
        }
    }

    private class ItemToastListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            Toast.makeText(context, "位置：" + i + " - 举报评论id：" + item.getId(), Toast.LENGTH_SHORT).show();
        }
    }

    private class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // The action is chosen by matching this label text against the literals below, so
            // labels passed in must match them exactly; a label that matches none only dismisses
            // the dialog.
            String str = ((TextView) view.findViewById(R.id.listDialog_TV)).getText().toString();
            // Tapping the title row at position 0 keeps the dialog open; any other row dismisses
            // it before its action runs.
            if (i != 0) {
                dismiss();
            }
            if (str.equals("赞")) {
                UtilNet.getInstance().doAction(context, UtilNet.actionPraise, item, actionListener);
            } else if (str.equals("踩")) {
                UtilNet.getInstance().doAction(context, UtilNet.actionTread, item, actionListener);
            } else if (str.equals("评论")) {
                final EditText inputET = inputView.getInputET();
                inputView.bringToFront();
                // The tag marks which listener last prepared the box. The text is cleared and the
                // hint reset only when another listener prepared it or the item changed, so a
                // draft for the same item survives closing and reopening.
                if (inputET.getTag() != this || !currentCommentId.equals(item.getId())) {
                    inputET.setText("");
                    inputET.setHint("回复 " + item.getUser_name() + "：");
                    inputET.setTag(this);
                    currentCommentId = item.getId();
                }
                inputView.setVisibility(View.VISIBLE);
                inputET.requestFocus();
                // Focus is requested first because the soft keyboard is shown for the focused
                // view.
                InputMethodManager imm = (InputMethodManager) inputET.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(inputET, 0);
                // Installed on every comment tap so that publishing goes through this dialog and
                // its current item.
                inputView.setOnCmtPublishListener(publishListener);
            } else if (str.equals("举报")) {
                AppHelper.getInstance().report(context, item);
            } else if (str.equals("关注该用户")) {
                UtilNet.getInstance().doAction(context, UtilNet.actionFocus, item, actionListener);
            }
        }
    }

    /**
     * Rejects an empty box with a toast; otherwise keeps the loading dialog in loadingDialog and
     * passes it, the text, the input view and item to publishComment.
     */
    private CMTView.PublishListener publishListener = new CMTView.PublishListener() {

        @Override
        public void onPublish() {
            String content = inputView.getInputET().getText().toString();
            if (content == null || content.equals("")) {
                ToastUtil.showShortToast(context, "评论内容不能为空");
            } else {
                loadingDialog = AppHelper.getInstance().showLoadingDialog(context, "正在发布...");
                UtilNet.getInstance().publishComment(context, null, loadingDialog, content, inputView, false, item);
            }
        }
    };
}
