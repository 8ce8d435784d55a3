/*
 * Holds shared constants: string keys and column names, Chinese label and message strings, numeric
 * codes and limits, parallel period arrays, server connection settings and two enums. Every field
 * is static, so callers read them through the class, and the instance from getInstance carries no
 * state of its own. Most values are compile-time constants, which Java copies into each class that
 * uses them, so changing one means recompiling those classes. The server host, port and URL are
 * computed at class load instead.
 */
package com.gardevio.jw._sundry;

public class ConstantJW {
	private static ConstantJW INSTANCE;
	/**
	 * The instance is created lazily on the first call. The second null check inside the lock
	 * stops a thread that waited for the lock from building another one.
	 */
	public static ConstantJW getInstance() {
		if(INSTANCE == null) {
			synchronized (ConstantJW.class) {
				if(INSTANCE == null) {
					INSTANCE = new ConstantJW();
				}
			}
		}
		return INSTANCE;
	}

	/****************************************************************************
	 * 项目内常用常量
	 ****************************************************************************/
	public static final String COMMA_SEPARATOR = ",";
	public static final String SPECIAL_MARKER = "\u327f\u2593\u2627";

	public static final int MAX_WIDTH = 1280;
	public static final int MAX_WIDTH_SMALL = 960;

	public static final int CODE_ZERO = 0;

	/**
	 * CODE_ONE_B, _C and _D are separate constants that all equal 1, just as CODE_ZERO_B to _D all
	 * equal 0. Editing one leaves its siblings unchanged, so code comparing against a sibling
	 * would stop matching.
	 */
	public static final int CODE_ONE = 1;
	public static final int CODE_ONE_B = 1;
	public static final int CODE_ONE_C = 1;
	public static final int CODE_ONE_D = 1;

	public static final int CODE_TWO = 2;
	public static final int CODE_ZERO_B = 0;
	public static final int CODE_ZERO_C = 0;
	public static final int CODE_ZERO_D = 0;

	/**
	 * FLAG_ONE and FLAG_TRUE are both the string 1, so a value equal to one also equals the other.
	 * These are strings, not the int CODE_ONE, and must be compared with equals.
	 */
	public static final String FLAG_ONE = "1";
	public static final String FLAG_TRUE = "1";
	public static final String FLAG_FALSE = "0";
	public static final int FIVE = 5;
	/**
	 * DEFAULT_LIMIT and LIMIT_HUNDRED are both 100 but independent, so changing the default does
	 * not change LIMIT_HUNDRED.
	 */
	public static final int DEFAULT_LIMIT = 100;
	public static final int LIMIT_FIFTY = 50;
	public static final int LIMIT_HUNDRED = 100;
	public static final String FLAG_MINUS_ONE = "-1";
	public static final String FLAG_MINUS_TWO  ="-2";
	public static final String STATUS_ZERO = "0";
	public static final String STATUS_ONE = "1";
	public static final String STATUS_TWO = "2";
	/**
	 * STATUS_TWO_ALT repeats the value of STATUS_TWO, so either name matches the same string.
	 */
	public static final String STATUS_TWO_ALT = "2";
	public static final String TWENTY_STR = "20";
	public static final String DATABASE_NAME = "JW.db";
	/**
	 * These repeat the values of CODE_ZERO and CODE_ONE as separate constants.
	 */
	public static final int CODE_ZERO_ALT = 0;
	public static final int CODE_ONE_ALT = 1;

	// 态度标签
	public static final String ATTITUDE_NEUTRAL_LABEL = "中立";
	/**
	 * The praise and step labels share their strings with PRAISE_LABEL, STEP_LABEL, ACTION_PRAISE
	 * and ACTION_STEP, so an equals check on the text cannot tell which constant produced it.
	 */
	public static final String ATTITUDE_PRAISE_LABEL = "赞";
	public static final String ATTITUDE_STEP_LABEL = "踩";

	// <editor-fold default state="collapse" desc="数据库相关的字段名">
	public static final String ACCOUNT_COLUMN = "account";//帐号
	public static final String USER_ID_COLUMN = "user_id";//用户ID
	public static final String NAME_COLUMN = "name";
	/**
	 * SEX_FIELD and SEX_COLUMN both hold sex, which SEX_KEY also holds. COUNTRY_COLUMN and
	 * PROVINCE_COLUMN likewise equal COUNTRY_KEY and PROVINCE_KEY.
	 */
	public static final String SEX_FIELD = "sex";//性别
	public static final String BIRTHDAY_COLUMN = "birthday";//生日
	public static final String COUNTRY_COLUMN = "country";//国家
	public static final String PROVINCE_COLUMN = "province";//省市
	public static final String INTRO_COLUMN = "intro";//简介
	public static final String SEX_COLUMN = "sex";//性别

	public static final String LOCATION_COLUMN = "location";//地址
	public static final String LONGITUDE_COLUMN = "longitude";//经度
	public static final String LATITUDE_COLUMN = "latitude";//纬度

	public static final String NICK_UNSET_HINT = "未设置昵称";
	public static final String INTRO_UNSET_HINT = "未设置简介";
	public static final String BIRTHDAY_UNSET_HINT = "未设置生日";
	public static final String SEX_UNSET_HINT = "未设置性别";

	public static final String SUFFIX_BIG = "_big";
	public static final String SUFFIX_MID = "_mid";
	public static final String SUFFIX_SMALL = "_small";
	public static final String PORTRAIT_FILE_NAME = "portrait.png";
	// </editor-fold>

	// <editor-fold default state="collapse" desc="键">
	public static final String USER_ID_KEY = "user_id";
	public static final String NAME_NICK_COLUMN = "name_nick";
	public static final String UID_COLUMN = "uid";
	public static final String PASSWORD_COLUMN = "password";
	public static final String PORTRAIT_COLUMN = "portrait";
	public static final String CITY_COLUMN = "city";

	public static final String DISTRICT_COLUMN = "district";

	/**
	 * The _LOC_ names repeat COUNTRY_COLUMN, PROVINCE_COLUMN, CITY_COLUMN, DISTRICT_COLUMN and
	 * LOCATION_COLUMN value for value, yet each remains an independent constant.
	 */
	public static final String COUNTRY_LOC_COLUMN = "country";
	public static final String PROVINCE_LOC_COLUMN = "province";
	public static final String CITY_LOC_COLUMN = "city";
	public static final String DISTRICT_LOC_COLUMN = "district";
	public static final String LOCATION_LOC_COLUMN = "location";

	public static final String LOCATION_WHERE_KEY = "locationWhere";
	public static final String LOC_TYPE_KEY = "locType";
	public static final String POI_NAME_KEY = "poiName";
	public static final String LOCATION_DESCRIBE_KEY = "locationDescribe";
	public static final String PROVIDER_KEY = "provider";
	public static final String SATELLITES_KEY = "satellites";
	public static final String RADIUS_KEY = "radius";

	public static final String STREET_KEY = "street";
	public static final String STREET_NUMBER_KEY = "streetNumber";

	/**
	 * These are string codes, so they compare with equals. The string 1 here never equals the int
	 * CODE_ONE.
	 */
	public static final String TYPE_CODE_ONE = "1";
	public static final String TYPE_CODE_TWO = "2";
	public static final String TYPE_CODE_THREE = "3";

	public static final String THIRD_ID_KEY = "thirdId";
	public static final String NICK_NAME_KEY = "nickName";
	/**
	 * PORTRAIT_KEY holds the same string as PORTRAIT_COLUMN.
	 */
	public static final String PORTRAIT_KEY = "portrait";
	public static final String PORTRAIT_PIC_KEY = "portrait_pic";
	public static final String LOG_TYPE_KEY = "logType";
	public static final String SEX_KEY = "sex";
	public static final String COUNTRY_KEY = "country";
	public static final String PROVINCE_KEY = "province";
	public static final String CITY_KEY = "city";
	public static final String TIME_KEY = "time";
	public static final String IS_SUCCESSED_KEY = "isSuccessed";
	public static final String SUNDRY_KEY = "sundry";

	public static final String DEVICE_ID_KEY = "device_id";
	public static final String DEVICE_MODEL_KEY = "device_model";

	public static final String CMT_JW_ID_KEY = "cmt_jw_id";
	public static final String CMT_CMT_ID_KEY = "cmt_cmt_id";
	public static final String CMT_IS_KEY = "cmt_is";

	public static final String ATTITUDE_TYPE_KEY = "attitudeType";
	/**
	 * ATTITUDE_TYPE_PARAM is the same string as ATTITUDE_TYPE_KEY.
	 */
	public static final String ATTITUDE_TYPE_PARAM = "attitudeType";
	public static final String ATTITUDE_KEY = "attitude";
	public static final String JW_ID_KEY = "jw_id";
	public static final String PERIOD_KEY = "period";
	public static final String BADGE_MESSAGE_KEY = "badge_message";

	public static final String VERSION_TIME_KEY = "versionTime";
	public static final String VERSION_CODE_KEY = "versionCode";

	public static final String CMT_CONTENT_12_KEY = "cmt_content_12";
	public static final String CMT_CONTENT_BEFORE_KEY = "cmt_content_before";

	// -------------发布与关注用的键----------------------------
	public static final String PUB_MESSAGE_KEY = "pub_message";
	public static final String IS_PUBLISH_KEY = "isPublish";
	public static final String USER_ID_FOCUS_KEY = "user_id_focus";
	/**
	 * The value is user_id_ed, which does not repeat the constant's name, so search for that
	 * string when tracing where it is sent or read.
	 */
	public static final String USER_ID_FOCUSED_KEY = "user_id_ed";

	// -------------上传信息---------------------------------------------------
	public static final String PUB_DATETIME_KEY = "pub_datetime";
	public static final String PUB_LONGITUDE_KEY = "pub_longitude";
	public static final String PUB_LATITUDE_KEY = "pub_latitude";
	public static final String PUB_COUNTRY_KEY = "pub_country";
	public static final String PUB_PROVINCE_KEY = "pub_province";
	public static final String PUB_CITY_KEY = "pub_city";
	public static final String PUB_DISTRICT_KEY = "pub_district";
	public static final String PUB_LOCATION_KEY = "pub_location";
	public static final String PUB_LOCATION_PUBLISH_KEY = "pub_location_publish";
	public static final String JW_AT_KEY = "jw_at";
	public static final String JW_TITLE_KEY = "jw_title";
	public static final String JW_CONTENT_KEY = "jw_content";

	//举报
	public static final String IS_TO_CMT_KEY = "isToCmt";
	public static final String REPORT_STRING_KEY = "reportString";
	// 评论键
	public static final String CMT_FLOOR_KEY = "cmt_floor";
	public static final String CMT_CMT_IDS_KEY = "cmt_cmt_ids";
	public static final String CMT_KEY = "cmt";// 评论内容
	public static final String USER_ID_JWED_KEY = "user_id_jwed";
	public static final String USER_ID_CMTED_KEY = "user_id_cmted";
	public static final String CMT_USER_ID_KEY = "cmt_user_id";
	public static final String CMT_USER_NAME_KEY = "cmt_user_name";
	public static final String CMT_ID_KEY = "cmt_id";
	/**
	 * CMT_FLOOR_INDEX_KEY holds the same cmt_floor as CMT_FLOOR_KEY.
	 */
	public static final String CMT_FLOOR_INDEX_KEY = "cmt_floor";
	public static final String CMT_TOKKID_KEY = "cmt_tokkid";
	public static final String KKID_KEY = "kkid";

	public static final String CLASS_OG_KEY = "class_og";

	// A setting: the system properties jw.server.host and jw.server.port, else these defaults.
	public static final String SERVER_HOST = System.getProperty("jw.server.host", "203.0.113.10");
	public static final int SERVER_PORT = Integer.getInteger("jw.server.port", 8080);

	public static final int CONNECT_TIMEOUT = 30000;
	public static final int READ_TIMEOUT = 30000;

	/**
	 * Built from SERVER_HOST and SERVER_PORT when the class loads.
	 */
	public static final String SERVER_URL = "http://" + SERVER_HOST + ":"
			+ SERVER_PORT;

	public static final String IMAGE_DIR = "img";
	/**
	 * The img prefix is written out rather than built from IMAGE_DIR, so renaming one directory
	 * does not rename the other.
	 */
	public static final String PORTRAIT_DIR = "img/portrait";

	/**
	 * This class name is held as a string, so moving or renaming that class breaks it without a
	 * compile error.
	 */
	public static final String USER_ACTIVITY_CLASS = "com.gardevio.jw.zone.AcUser";

	/**
	 * name on these enum constants returns each one exactly as declared, for example refresh or
	 * myJW.
	 */
	public enum LOADTYPE {
		refresh, load
	}

	public enum JWTYPE {
		jw, focus, celebrity, position, favorite, myJW, myCMT, myUD
	}

	public static final String START_POSITION_KEY = "startPosition";
	public static final String COUNT_KEY = "count";
	/**
	 * These two are defined from the key constants, so they follow any change to JW_ID_KEY and
	 * CMT_CMT_IDS_KEY.
	 */
	public static final String JW_ID_PARAM = JW_ID_KEY;
	public static final String CMT_CMT_IDS_PARAM = CMT_CMT_IDS_KEY;
	public static final String JW_ID_UPSTAIR_KEY = "jw_id_upstair";
	public static final String JW_TYPE_KEY = "jw_type";
	public static final String NOT_IN_KEY = "notin";
	public static final String JW_START_POSITION_KEY = "jw_startPosition";
	public static final String JW_COUNT_KEY = "jw_count";

	/**
	 * This array runs parallel to PERIOD_LABELS by index: index 1 is 8 with 8时, index 3 is 1 with
	 * 1天, and index 6 is 1 with 1周. A value alone does not fix the unit; the index or the label
	 * does. Both arrays must keep eight entries in the same order.
	 */
	public static final String[] PERIOD_VALUES = { "0", "8", "16", "1", "3", "5",
										"1", "2" };

	/**
	 * Each label is the matching value followed by one of HOUR_UNIT, DAY_UNIT or WEEK_UNIT.
	 */
	public static final String[] PERIOD_LABELS = { "0时", "8时", "16时", "1天", "3天", "5天",
										"1周", "2周" };

	public static final String CATEGORY_ERROR_CANCEL_HINT = "取消分类错误";

	// </editor-fold>


	public static final int HTTP_OK = 200;
	/**
	 * 200 and 204 are the standard HTTP status codes for OK and No Content. A 204 response carries
	 * no body.
	 */
	public static final int HTTP_NO_CONTENT = 204;

	/**
	 * RESULT_OK here is 1, unlike Android's Activity.RESULT_OK of -1, so the two are not
	 * interchangeable. RESULT_SUCCESS below holds the same 1.
	 */
	public static final int RESULT_OK = 1;

	// <editor-fold default state="collapse" desc="常用操作标签">
	public static final String PRAISE_LABEL = "赞";
	public static final String UNPRAISE_LABEL = "取消赞";
	public static final String STEP_LABEL = "踩";
	public static final String UNSTEP_LABEL = "取消踩";
	public static final String FAVORITE_LABEL = "收藏";
	public static final String UNFAVORITE_LABEL = "取消收藏";
	public static final String FOLLOW_LABEL = "关注";
	public static final String UNFOLLOW_LABEL = "取消关注";
	public static final String CATEGORY_ERROR_HINT = "分类错误";
	public static final String EGG_LABEL = "鸡肋";
	public static final String EGG_CANCEL_LABEL = "取消鸡肋";
	public static final String REPORT_LABEL = "举报";

	public static final String GO_SETTINGS_LABEL = "去设置";

	public static final int MODE_ZERO = 0;
	public static final int MODE_MINUS_ONE = -1;

	public static final int LEVEL_ZERO = 0;
	public static final int SORT_NONE = 0;
	public static final int SORT_ONE = 1;
	public static final int SORT_TWO = 2;
	public static final int SORT_THREE = 3;
	// </editor-fold>

	public static final int RESULT_SUCCESS = 1;

	// <editor-fold default state="collapse" desc="常用提示语">
	public static final String OPERATION_FAILED_HINT = "操作失败";
	public static final String NETWORK_CHECK_HINT = "请检查网络情况...";
	public static final String DB_ERROR_HINT = "数据库异常";
	public static final String SET_FAILED_HINT = "设置失败";
	public static final String PUBLISH_FAILED_HINT = "发表失败";
	public static final String UPLOAD_FAILED_HINT = "上传失败";
	public static final String UPLOAD_SUCCESS_HINT = "上传成功";
	public static final String FETCH_FAILED_HINT = "获取失败";
	public static final String JW_DELETED_HINT = "该见闻已经被删除^_^";
	public static final String VIEWPOINT_DELETED_HINT = "该观点已经被删除^_^";
	public static final String REPORT_REPEAT_HINT = "无法多次举报";
	// </editor-fold>

	public static final int CACHE_SECONDS = 60;

	// <editor-fold default state="collapse" desc="时间单位">
	public static final String HOUR_UNIT = "时";
	public static final String DAY_UNIT = "天";
	public static final String WEEK_UNIT = "周";
	// </editor-fold>

	// <editor-fold default state="collapse" desc="标签与提示">
	/**见闻 生活 社会 风景 运动 文娱 搞笑 旅游*/
	public static final String[] TOPIC_TAGS = { "见闻", "生活", "社会", "风景",
			"运动", "文娱", "搞笑", "旅游" };

	/**
	 * There are two entries, so the valid indexes are 0 and 1. The first title equals
	 * TOPIC_TAGS[0].
	 */
	public static final String[] TAB_TITLES = { "见闻", "关注" };

	//加载中
	public static final String LOADING_HINT = "正在加载...";
	public static final String LOAD_FAILED_TAP_HINT = "加载失败，点击重试...";
	public static final String LOAD_FAILED_PULL_HINT = "加载失败，下拉重试...";
	//暂无内容
	public static final String EMPTY_CONTENT_HINT = "暂无内容";
	public static final String EMPTY_FOLLOW_HINT = "暂无关注";
	public static final String EMPTY_READER_HINT = "暂无读者";
	public static final String EMPTY_JW_HINT = "暂无见闻";
	public static final String EMPTY_MESSAGE_HINT = "暂无消息";

	/**
	 * Four entries, so the valid indexes are 0 to 3.
	 */
	public static final String[] SORT_LABELS = { "时间", "热门", "争议", "名人" };

	// 举报类型
	public static final String REPORT_AD_FRAUD = "广告欺诈";
	public static final String REPORT_OBSCENE = "淫秽色情";
	public static final String REPORT_HARASSMENT = "骚扰谩骂";
	public static final String REPORT_FALSE_INFO = "虚假信息";
	public static final String REPORT_OTHER = "其他";
	// </editor-fold>


	// 操作菜单项
	public static final String ACTION_UNPRAISE = "取消赞";
	/**
	 * ACTION_UNPRAISE, ACTION_UNSTEP, ACTION_PRAISE and ACTION_STEP equal UNPRAISE_LABEL,
	 * UNSTEP_LABEL, PRAISE_LABEL and STEP_LABEL, and ACTION_REPORT equals REPORT_LABEL.
	 */
	public static final String ACTION_UNSTEP = "取消踩";
	public static final String ACTION_PRAISE = "赞";
	public static final String ACTION_STEP = "踩";
	public static final String ACTION_DELETE = "删除";
	public static final String ACTION_COMMENT = "评论";
	/**
	 * This string has one more character than UNFAVORITE_LABEL, and ACTION_FOLLOW_USER likewise
	 * differs from FOLLOW_LABEL, so neither pair compares equal.
	 */
	public static final String ACTION_UNFAVORITE = "取消该收藏";
	public static final String ACTION_REPORT = "举报";
	public static final String ACTION_FOLLOW_USER = "关注该用户";
	//----------------------------------------
	public static final int VIEW_TYPE_1 = 1;
	public static final int VIEW_TYPE_2 = 2;
	public static final int VIEW_TYPE_3 = 3;

}
