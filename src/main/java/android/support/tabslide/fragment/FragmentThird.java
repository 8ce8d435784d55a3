/*
 * Returns a centered TextView reading 便民 as the whole page. A new view is built on every
 * onCreateView, and the inflater and container are not used.
 */
package android.support.tabslide.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 演示的第三页：便民
 */
public class FragmentThird extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TextView textView = new TextView(getActivity());
		textView.setGravity(Gravity.CENTER);
		textView.setText("便民");
		return textView;
	}
}
