/*
 * About screen. onCreate sets the layout, hooks up slide-to-finish, and sends the action bar areas
 * and two text links to one click listener. It also shows the app's version name. Tapping the rule
 * or contact text starts AcExplain with a title and two parallel string lists, titles and
 * contents. The left action bar area finishes the activity. Any other id shows a toast.
 */
package com.gardevio.jw.zone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.gardevio.jw.R;
import com.gardevio.jw._cus.ActionBar;
import com.gardevio.jw._cus.SlideFrameLayout;
import com.gardevio.jw._sundry.AppHelper;
import com.gardevio.jw._sundry.ToastUtil;
import com.gardevio.jw.group.AcExplain;
import com.gardevio.jw.pub.AcBase;
import com.gardevio.jw.update.UtilSundry;

import java.util.ArrayList;

public class AcAbout extends AcBase{
	
	/**
	 * Holds this activity, set in onCreate; the click listener uses it for intents, toasts and
	 * finishing.
	 */
	private Context context;
	
	private ActionBar actionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		context = this;
		SlideFrameLayout slide=(SlideFrameLayout) findViewById(R.id.sildingFinishVG);
		slide.setOnSildeFinishListener(new BackKeyListener());
		// clickListener is a field initializer, so it already exists when onCreate passes it here.
		bindActionBarListeners(clickListener);
		
		TextView rule = (TextView) findViewById(R.id.about_ruleTV);
		rule.setOnClickListener(clickListener);
		TextView contact = (TextView) findViewById(R.id.about_contactTV);
		contact.setOnClickListener(clickListener);
		TextView version = (TextView) findViewById(R.id.about_version);
		// The version name comes from UtilSundry and is shown after a fixed prefix.
		version.setText("见闻 version " + UtilSundry.getVersionName(context));
		
	}
	
	/**
	 * All three action bar areas share the given listener, which tells them apart by view id.
	 */
	private void bindActionBarListeners(View.OnClickListener listener){
		actionBar = (ActionBar) findViewById(R.id.about_actionbar);
		actionBar.leftIcon1Layout.setOnClickListener(listener);
		actionBar.rightIcon1Layout.setOnClickListener(listener);
		actionBar.rightIcon2Layout.setOnClickListener(listener);
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			int id = arg0.getId();
			switch (id) {
			// The left action bar area finishes this activity through AppHelper, passing null as
			// the second argument.
			case R.id.cusactionbar_left1IV_LIN:
				AppHelper.getInstance().finishActivity(context, null);
				break;
				
			case R.id.about_ruleTV:
				Intent rule = new Intent(context, AcExplain.class);
				rule.putExtra("title", "规则");
				
				// Titles and contents are built in the same order, five entries each, so entry i
				// of one goes with entry i of the other.
				ArrayList<String> ruleTitleArr = new ArrayList<String>();
				ruleTitleArr.add("发布于 : ");
				ruleTitleArr.add("见闻类型 : ");
				ruleTitleArr.add("本月剩余次数 : ");
				ruleTitleArr.add("见闻赞踩 : ");
				ruleTitleArr.add("观点赞踩 : ");
				ArrayList<String> ruleContentArr = new ArrayList<String>();
				ruleContentArr.add("用于确定发布内容的展示模块。\n见闻 : 内容将发布到“见闻模块”，所有人都可以看到。\n关注 : 内容将发布到“关注模块”，关注你的人可以在“关注模块”看到。\n\n");
				ruleContentArr.add("当用户选择发布到“见闻”模块时，可以选择最多2个“见闻类型”，发布的内容将显示于此。\n用户必须选择与所述内容相符的类型，否则一经发现将受到严肃处理。\n\n");
				ruleContentArr.add("用户在“见闻模块”发布的见闻，若在一个活动月内得分没有达到指定分数，将消耗一次在“见闻模块”发布见闻的机会。\n一个活动月最多消耗3次机会。\n\n");
				ruleContentArr.add("表示对见闻所述内容的态度，赞/踩都将给该见闻加分。\n\n");
				ruleContentArr.add("表示对评论者观点的态度，踩将给该观点减分。");
				rule.putStringArrayListExtra("explain_titleArr", ruleTitleArr);
				rule.putStringArrayListExtra("explain_contentArr", ruleContentArr);
				
				AppHelper.getInstance().startActivity(context, rule);
				break;
			case R.id.about_contactTV:
				Intent contact = new Intent(context, AcExplain.class);
				contact.putExtra("title", "联系");
				
				// Same extras layout as the rule screen, with two title entries and two content
				// entries.
				ArrayList<String> contactTitleArr = new ArrayList<String>();
				contactTitleArr.add("QQ : ");
				contactTitleArr.add("邮箱 : ");
				ArrayList<String> contactContentArr = new ArrayList<String>();
				contactContentArr.add("123456789\n\n");
				contactContentArr.add("contact@mail.example");
				contact.putStringArrayListExtra("explain_titleArr", contactTitleArr);
				contact.putStringArrayListExtra("explain_contentArr", contactContentArr);
				AppHelper.getInstance().startActivity(context, contact);
				break;
			
				
			// Any id without a case above shows a toast here.
			default:
				ToastUtil.showToast(context, "查看用户详情", Toast.LENGTH_SHORT);
				break;
			
			}
		}
	};
}
