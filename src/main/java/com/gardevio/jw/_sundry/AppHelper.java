/*
 * Single shared helper for app-wide actions: Activity start and finish with a slide transition,
 * placeholder and list-loading state, progress and report dialogs, server image URLs, cache
 * directories and period arithmetic. Period lookups go through ConstantJW.PERIOD_LABELS and
 * PERIOD_VALUES by a shared index, and getRankScore reads a rank JSON by type index and that same
 * period index. It holds no state besides the instance and two static sample arrays.
 */
package com.gardevio.jw._sundry;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.eschao.android.widget.elasticlistview.ElasticListView;
import com.gardevio.jw.R;
import com.gardevio.jw._bean.JWPO;
import com.gardevio.jw._bean.RankLengthPO;
import com.gardevio.jw._bean.RankPeriodPO;
import com.gardevio.jw._bean.RankTypePO;
import com.gardevio.jw._cus.BackgroundView;
import com.google.gson.Gson;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import dmax.dialog.SpotsDialog;

/**
 * 应用内常用操作：界面跳转与关闭、占位背景、列表加载结束、进度框、举报、图片地址、本地路径、时间段换算
 */
public class AppHelper {

	private static AppHelper instance;

	public static AppHelper getInstance() {
		// Lazily creates the one instance; the second check inside the lock skips creation when
		// another thread made it while this one waited.
		if (instance == null) {
			synchronized (AppHelper.class) {
				if (instance == null) {
					instance = new AppHelper();
				}
			}
		}
		return instance;
	}

	// 只被ContentHelper.buildSampleContents读取的示例数据
	public static String[] contentImages = new String[30];
	public static String[] userAvatars = new String[10];

	// <editor-fold desc="界面跳转">
	/**
	 * 打开界面（右侧滑入）
	 */
	public void startActivity(Context context, Intent intent) {
		context.startActivity(intent);
		// The slide-in animation is applied only when the context is an Activity; otherwise the
		// start uses the default transition.
		if (context instanceof Activity) {
			((Activity) context).overridePendingTransition(R.anim.slide_right_in, 0);
		}
	}

	public void startActivity(Context context, Class<?> cls) {
		startActivity(context, new Intent(context, cls));
	}

	/**
	 * The context must be an Activity; any other context fails the cast.
	 */
	public void startActivityForResult(Context context, Intent intent, int requestCode) {
		((Activity) context).startActivityForResult(intent, requestCode);
		((Activity) context).overridePendingTransition(R.anim.slide_right_in, 0);
	}

	/**
	 * 关闭当前界面（向右滑出）；调用处cls都是null
	 */
	public void finishActivity(Context context, Class<?> cls) {
		((Activity) context).finish();
		((Activity) context).overridePendingTransition(0, R.anim.slide_right_out);
	}
	// </editor-fold>

	/**
	 * 占位背景：显示/隐藏、能否点击重试、提示文字（null时不改）
	 */
	public void setBackgroundState(BackgroundView backgroundView, int visibility, boolean clickable, String prompt) {
		backgroundView.setVisibility(visibility);
		backgroundView.setClickable(clickable);
		// A null prompt leaves both the text and the prompt's visibility unchanged.
		if (prompt != null) {
			backgroundView.setPrompt(prompt);
			backgroundView.setPromptVisibility(View.VISIBLE);
		}
	}

	/**
	 * 结束下拉刷新或上拉加载
	 */
	public void finishLoading(ElasticListView listView, ConstantJW.LOADTYPE loadType) {
		// Any load type other than refresh is treated as load-more.
		if (loadType == ConstantJW.LOADTYPE.refresh) {
			listView.notifyUpdated();
		} else {
			listView.notifyLoaded();
		}
	}

	/**
	 * 显示带文字的进度框，由调用者dismiss
	 */
	public SpotsDialog showLoadingDialog(Context context, String message) {
		SpotsDialog dialog = new SpotsDialog(context, message);
		dialog.show();
		return dialog;
	}

	// <editor-fold desc="举报">
	/**
	 * 举报view的tag中的见闻或观点
	 */
	public void report(Context context, View view) {
		// The view's tag must hold a JWPO; any other tag type fails the cast.
		report(context, (JWPO) view.getTag());
	}

	/**
	 * 选择举报类型后提交
	 */
	public void report(final Context context, final JWPO jwpo) {
		final String[] reasons = {ConstantJW.REPORT_AD_FRAUD, ConstantJW.REPORT_OBSCENE,
				ConstantJW.REPORT_HARASSMENT, ConstantJW.REPORT_FALSE_INFO, ConstantJW.REPORT_OTHER};
		new AlertDialog.Builder(context)
				.setTitle(ConstantJW.REPORT_LABEL)
				.setItems(reasons, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the tapped row, so reasons[which] is the chosen text sent along
						// with the item.
						UtilNet.getInstance().doAction(context, UtilNet.actionReport, jwpo, reasons[which], null);
					}
				})
				.show();
	}
	// </editor-fold>

	// <editor-fold desc="图片地址">
	/**
	 * 见闻图片地址
	 */
	public String buildImageUri(String fileName) {
		return ConstantJW.SERVER_URL + "/" + ConstantJW.IMAGE_DIR + "/" + fileName;
	}

	/**
	 * 头像地址；第三方登录的头像本身就是完整地址
	 */
	public String getPortraitUrl(String fileName) {
		// Names that start with http are returned unchanged, so full http and https addresses pass
		// through.
		if (fileName != null && fileName.startsWith("http")) {
			return fileName;
		}
		return ConstantJW.SERVER_URL + "/" + ConstantJW.PORTRAIT_DIR + "/" + fileName;
	}

	/**
	 * 上传的头像在服务器上的文件名（去掉本地路径）
	 */
	public String getPortraitFileName(String filePath) {
		// lastIndexOf gives -1 when there is no separator, so the whole string is returned. For
		// example, /a/b/p.jpg gives p.jpg.
		return filePath.substring(filePath.lastIndexOf(File.separatorChar) + 1);
	}
	// </editor-fold>

	// <editor-fold desc="本地路径：都在应用的缓存目录（优先外部存储）下，以分隔符结尾">
	private String getAppPath(Context context, String dir) {
		// External cache is used when it is available, otherwise the internal cache.
		File cacheDir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
		// The path always ends with "/", so callers append file names directly, as
		// getTempImagePath does.
		String path = cacheDir.getAbsolutePath() + "/" + dir + "/";
		FileUtil.getInstance().createDir(path);
		return path;
	}

	/**
	 * 图片缓存：拍照临时图、剪裁的头像、压缩待上传的图片
	 */
	public String getImageCachePath(Context context) {
		return getAppPath(context, "image");
	}

	/**
	 * 压缩待上传图片的目录（在图片缓存中，清除缓存时一并清除）
	 */
	public String getCachePath(Context context) {
		// Nested under image/, so it sits inside the image cache directory.
		return getAppPath(context, "image/cache");
	}

	public String getDataPath(Context context) {
		return getAppPath(context, "data");
	}

	public String getTempImagePath(Context context) {
		return getImageCachePath(context) + "temp.jpg";
	}

	public String getCropImagePath(Context context) {
		return getImageCachePath(context) + ConstantJW.PORTRAIT_FILE_NAME;
	}
	// </editor-fold>

	/**
	 * 千位分隔
	 */
	public String formatNumber(int number) {
		// Groups of three digits with at least one digit, so 1234567 gives 1,234,567 where the
		// locale uses commas, and 0 gives 0.
		return new DecimalFormat("###,###,###,##0").format(number);
	}

	// <editor-fold desc="时间段">
	/**
	 * 时间段标签在ConstantJW.PERIOD_LABELS中的下标，未知为-1
	 */
	private int getPeriodIndex(String periodLabel) {
		for (int i = 0; i < ConstantJW.PERIOD_LABELS.length; i++) {
			// Exact label match, first match wins.
			if (ConstantJW.PERIOD_LABELS[i].equals(periodLabel)) return i;
		}
		return -1;
	}

	/**
	 * 时间段对应的小时数（值见PERIOD_VALUES，单位是标签的最后一个字），未知为0
	 */
	private int getPeriodHours(String periodLabel) {
		int index = getPeriodIndex(periodLabel);
		if (index < 0) return 0;
		// The value at the same index must parse as an int, otherwise NumberFormatException is
		// thrown.
		int value = Integer.parseInt(ConstantJW.PERIOD_VALUES[index]);
		// The week unit is checked before the day unit, and anything else counts as hours.
		// Example: value 2 with the week unit gives 2*24*7 = 336 hours.
		if (periodLabel.endsWith(ConstantJW.WEEK_UNIT)) return value * 24 * 7;
		if (periodLabel.endsWith(ConstantJW.DAY_UNIT)) return value * 24;
		return value;
	}

	/**
	 * 现在减去时间段，格式yyyy-MM-dd HH:mm:ss，作为发布时间的下限
	 */
	public String toPubDatetime(String periodLabel) {
		Calendar calendar = Calendar.getInstance();
		// Subtracting hours lets Calendar roll days, months and years back; an unknown label
		// subtracts 0 and gives the current time.
		calendar.add(Calendar.HOUR_OF_DAY, -getPeriodHours(periodLabel));
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(calendar.getTime());
	}

	/**
	 * 时间段的总时长（分钟，与jw_rank的单位相同）
	 */
	public float getPeriodTotal(String periodLabel) {
		// Hours times 60: the 336-hour example gives 20160 minutes, and unknown labels give 0.
		return getPeriodHours(periodLabel) * 60;
	}

	/**
	 * 见闻在该类型、该时间段内排名第一（position为0）或前十的时长（分钟），取自jw_rank（RankTypePO的JSON）
	 */
	public int getRankScore(String jw_rank, int typeIndex, String periodLabel, int position) {
		// A null JSON string gives null here, so the result is 0; malformed JSON throws.
		RankTypePO typePO = new Gson().fromJson(jw_rank, RankTypePO.class);
		if (typePO == null) return 0;
		RankPeriodPO periodPO = null;
		// Type indexes 0 to 7 map to getType0 through getType7; any other index leaves null and
		// scores 0.
		switch (typeIndex) {
			case 0: periodPO = typePO.getType0(); break;
			case 1: periodPO = typePO.getType1(); break;
			case 2: periodPO = typePO.getType2(); break;
			case 3: periodPO = typePO.getType3(); break;
			case 4: periodPO = typePO.getType4(); break;
			case 5: periodPO = typePO.getType5(); break;
			case 6: periodPO = typePO.getType6(); break;
			case 7: periodPO = typePO.getType7(); break;
		}
		if (periodPO == null) return 0;
		RankLengthPO lengthPO = null;
		// Period index 0 and unknown labels (-1) have no case, so they score 0; indexes 1 to 7
		// pick the matching field.
		switch (getPeriodIndex(periodLabel)) {
			case 1: lengthPO = periodPO.getH8(); break;
			case 2: lengthPO = periodPO.getH16(); break;
			case 3: lengthPO = periodPO.getD1(); break;
			case 4: lengthPO = periodPO.getD3(); break;
			case 5: lengthPO = periodPO.getD5(); break;
			case 6: lengthPO = periodPO.getW1(); break;
			case 7: lengthPO = periodPO.getW2(); break;
		}
		if (lengthPO == null) return 0;
		// position 0 reads top1, and any other position reads top10.
		String length = position == 0 ? lengthPO.getTop1() : lengthPO.getTop10();
		// Missing or empty text scores 0; non-numeric text throws NumberFormatException.
		return length == null || length.equals("") ? 0 : Integer.parseInt(length);
	}
	// </editor-fold>
}
