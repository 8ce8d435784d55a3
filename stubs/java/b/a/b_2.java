package b.a;

import android.content.Context;
import android.text.InputFilter;
import android.widget.EditText;

import standin.ColumnDialog;

/** Stands in for the text-input dialog b.a.b_2 (zone/UserInfoAdapter): a title, an input and cancel/OK. */
public class b_2 extends ColumnDialog {
    /** Answers: a(text) on OK, a() on cancel. */
    public interface b_3 {
        void a(String text);

        void a();
    }

    private final EditText input;
    private b_3 callback;

    public b_2(Context context, int theme) {
        super(context, theme);
        input = new EditText(context);
        column.addView(input);
        addButtons("取消", "确定");
        ((android.widget.LinearLayout.LayoutParams) input.getLayoutParams()).setMargins(dp(16), 0, dp(16), dp(8));
    }

    public void a(b_3 callback) {
        this.callback = callback;
    }

    /** Title. */
    public void a(String title) {
        setTitleText(title);
    }

    /** Text in the input. */
    public void b(String text) {
        input.setText(text);
        input.setSelection(input.length());
    }

    /** Hint. */
    public void c(String hint) {
        input.setHint(hint);
    }

    /** Single-line input. */
    public void a(boolean singleLine) {
        input.setSingleLine(singleLine);
    }

    /** Maximum length. */
    public void a(int maxLength) {
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    @Override
    protected void onButton(int index) {
        dismiss();
        if (callback == null) return;
        if (index == 1) callback.a(input.getText().toString());
        else callback.a();
    }
}
