/*
 * Fragment that shows the test_list layout and carries a text string, set by newInstance and kept
 * in the saved instance state across recreation.
 */
package com.gardevio.jw.test;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gardevio.jw.R;

import org.xutils.common.util.LogUtil;

public final class TestFragment extends Fragment{
	/**
	 * Bundle key under which content is saved and restored.
	 */
	private static final String KEY_CONTENT = "TestFragment:Content";
	 
    private String content = "???";
 
    public static TestFragment newInstance(String content) {
        TestFragment fragment = new TestFragment();
        StringBuilder builder = new StringBuilder();
        // The given text is repeated 20 times with a space after each copy, and the trailing space
        // is then removed: "ab" gives 20 copies joined by 19 spaces, 59 characters.
        for (int i = 0; i < 20; i++) {
        	builder.append(content).append(" ");
        }
        builder.deleteCharAt(builder.length() - 1);
        fragment.content = builder.toString();
        return fragment;
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the text that onSaveInstanceState saved under KEY_CONTENT; otherwise the value
		// from newInstance, or "???", stays.
		if (savedInstanceState != null && savedInstanceState.containsKey(KEY_CONTENT)) {
            content = savedInstanceState.getString(KEY_CONTENT);
            LogUtil.d("TestFragment："+content);
	   }
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated with no parent, so its root takes no layout params from the
		// container.
		View view = inflater.inflate(R.layout.test_list, null);
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saving content here lets onCreate restore it when the fragment is recreated.
		super.onSaveInstanceState(outState);
        outState.putString(KEY_CONTENT, content);
	}
	
	
}
