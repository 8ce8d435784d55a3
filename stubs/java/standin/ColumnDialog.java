package standin;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Not outside code itself: the shared base of the dialog stand-ins in stubs/java (com.flyco.dialog,
 * com.popup.dialog, com.ui.dialog, com.sheet.dialog, com.input.dialog). A Dialog whose content is a white
 * column built in code: a title, then a list, a message or an input, then buttons.
 */
public class ColumnDialog extends Dialog {
    protected final LinearLayout column;
    protected final TextView titleView;
    protected ListView list;
    protected int itemTextColor = 0xFF303030;
    protected float itemTextSize = 16;
    protected int[] itemPadding = {16, 12, 16, 12};
    private final GradientDrawable background = new GradientDrawable();
    private float widthShare = 0.85f;
    private boolean atBottom;

    public ColumnDialog(Context context, int theme) {
        super(context, theme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(4));
        column.setBackgroundDrawable(background);
        titleView = new TextView(context);
        titleView.setTextSize(17);
        titleView.setTextColor(0xFF303030);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(dp(16), dp(14), dp(16), dp(14));
        titleView.setVisibility(View.GONE);
        column.addView(titleView);
        setContentView(column);
    }

    protected int dp(float v) {
        return Math.round(v * getContext().getResources().getDisplayMetrics().density);
    }

    protected void setTitleText(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    protected void setCornerRadius(float dpRadius) {
        background.setCornerRadius(dp(dpRadius));
    }

    protected void setWidthShare(float share) {
        widthShare = share;
    }

    /** Full width at the bottom of the screen (sheets). */
    protected void setAtBottom() {
        atBottom = true;
        widthShare = 1f;
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * widthShare);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = atBottom ? Gravity.BOTTOM : Gravity.CENTER;
        getWindow().setAttributes(lp);
    }

    /** Adds a list of the texts (icons may be null: centred rows) that answers taps to l. */
    protected ListView addList(final String[] texts, final int[] icons, AdapterView.OnItemClickListener l) {
        list = new ListView(getContext());
        list.setAdapter(new BaseAdapter() {
            public int getCount() { return texts.length; }
            public Object getItem(int p) { return texts[p]; }
            public long getItemId(int p) { return p; }
            public View getView(int p, View v, ViewGroup parent) {
                TextView t = v != null ? (TextView) v : new TextView(getContext());
                t.setText(texts[p]);
                t.setTextColor(itemTextColor);
                t.setTextSize(itemTextSize);
                t.setGravity(Gravity.CENTER_VERTICAL | (icons == null ? Gravity.CENTER_HORIZONTAL : Gravity.LEFT));
                t.setPadding(dp(itemPadding[0]), dp(itemPadding[1]), dp(itemPadding[2]), dp(itemPadding[3]));
                t.setCompoundDrawablesWithIntrinsicBounds(icons != null ? icons[p] : 0, 0, 0, 0);
                t.setCompoundDrawablePadding(dp(10));
                return t;
            }
        });
        list.setOnItemClickListener(l);
        column.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return list;
    }

    protected void restyleList() {
        if (list != null) ((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
    }

    /** Title, message and the two buttons (index 0 left, 1 right) of the confirm dialogs. */
    protected void buildMessage(String title, String message, boolean cancelable) {
        setTitleText(title);
        setCancelable(cancelable);
        TextView text = new TextView(getContext());
        text.setText(message);
        text.setTextSize(15);
        text.setTextColor(0xFF505050);
        text.setPadding(dp(20), dp(4), dp(20), dp(16));
        column.addView(text);
        addButtons("取消", "确定");
    }

    protected void addButtons(String left, String right) {
        LinearLayout row = new LinearLayout(getContext());
        String[] labels = {left, right};
        for (int i = 0; i < 2; i++) {
            final int index = i;
            Button b = new Button(getContext(), null, android.R.attr.borderlessButtonStyle);
            b.setText(labels[i]);
            b.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) { onButton(index); }
            });
            row.addView(b, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        column.addView(row);
    }

    /** A button was tapped; without a listener it closes the dialog. */
    protected void onButton(int index) {
        dismiss();
    }
}
