/*
 * Parses a delimited comment record into a CmtPO, builds an anchor whose href carries key/value
 * pairs as JSON, creates ten hard-coded KkContentBean samples, and offers two String-array
 * utilities for prefix lookup and removal by index. One lazily created instance is returned by
 * getInstance, and no other state is kept, so the methods are independent and need no call order.
 */
package com.gardevio.jw._sundry;

import com.gardevio.jw._bean.CmtPO;
import com.gardevio.jw._bean.KkContentBean;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContentHelper {

	private static ContentHelper instance;

	public static ContentHelper getInstance() {

		// Created on the first getInstance call and returned unchanged on every later call.
		if (instance == null) {
			instance = new ContentHelper();
		}
		return instance;
	}

	// =============================评论===================
	public CmtPO parseComment(String txt) {
		// Needs at least five fields in the order user name, user id, province, content, comment
		// id; fewer throws ArrayIndexOutOfBoundsException.
		String[] aa = txt.split("\u327f\u2593\u2627");
		CmtPO po = new CmtPO();
		po.setUser_name(aa[0]);
		// Both id fields must be decimal integers, otherwise NumberFormatException is thrown.
		po.setUser_id(Integer.parseInt(aa[1]));
		po.setPub_province(aa[2]);
		po.setCmt_content(aa[3]);
		po.setId(Integer.parseInt(aa[4]));
		return po;
	}

	public String buildLinkHtml(String[] keys, String[] values, String txt) {
		Gson gson = new Gson();
		// All pairs go into one map wrapped in a one-element list, so the href holds a JSON array;
		// e.g. keys {"id"} and values {"7"} give href='[{"id":"7"}]'.
		List<Map<String, String>> aaa = new ArrayList<Map<String, String>>();
		Map<String, String> bbb = new HashMap<String, String>();
		// values must be at least as long as keys, and a repeated key keeps its last value.
		for (int i = 0; i < keys.length; i++) {
			bbb.put(keys[i], values[i]);
		}
		aaa.add(bbb);
		return "<a href='" + gson.toJson(aaa) + "'><u>" + txt + "</u></a>";
	}

	public ArrayList<KkContentBean> buildSampleContents() {
		// Entry n (1-based) takes images 3(n-1) to 3n-1 of AppHelper.contentImages and avatar n-1
		// of AppHelper.userAvatars, so those arrays need at least 30 and 10 elements.
		ArrayList<KkContentBean> aa = new ArrayList<KkContentBean>();
		// 1
		List<String> images = new ArrayList<String>();
		images.add(AppHelper.contentImages[0]);
		images.add(AppHelper.contentImages[1]);
		images.add(AppHelper.contentImages[2]);
		aa.add(new KkContentBean("userId", "用户甲", null, AppHelper.userAvatars[0],
				null, "头衔", "奖惩", "位置等信息", "kkId", "港媒：等待中国失败是美国犯下的最大错误",
				"从1987到2013年，中国人的家庭收入增长16倍，堪称世界历史上最大的经济成就。", "内容", images, "反馈",
				"得分1789", "评论120", "顶踩差", "北京市海淀区", "8-5 16:33"));
		// 2
		images = new ArrayList<String>();
		// images is reassigned before each entry, so each bean is handed its own new list.
		images.add(AppHelper.contentImages[3]);
		images.add(AppHelper.contentImages[4]);
		images.add(AppHelper.contentImages[5]);
		aa.add(new KkContentBean("userId", "用户乙", null, AppHelper.userAvatars[1],
				null, "头衔", "奖惩", "位置等信息", "kkId",
				"韩女星李允美怀二胎水中分娩 老公陪伴当靠垫",
				"韩女星李允美怀二胎水中分娩 老公陪伴当靠垫", "内容", images, "反馈", "得分1689",
				"评论110", "顶踩差", "北京市朝阳区", "8-5 16:30"));
		// 3
		images = new ArrayList<String>();
		images.add(AppHelper.contentImages[6]);
		images.add(AppHelper.contentImages[7]);
		images.add(AppHelper.contentImages[8]);
		aa.add(new KkContentBean("userId", "用户丙", null, AppHelper.userAvatars[2],
				null, "头衔", "奖惩", "位置等信息", "kkId",
				"《捉妖记》内地票房三连冠 新片乏力 一周市场大盘未破10亿",
				"《捉妖记》在暑期档轻松三连冠", "内容", images, "反馈", "得分1639", "评论100",
				"顶踩差", "天津市河西区", "8-5 16:20"));
		// 4
		images = new ArrayList<String>();
		images.add(AppHelper.contentImages[9]);
		images.add(AppHelper.contentImages[10]);
		images.add(AppHelper.contentImages[11]);
		aa.add(new KkContentBean("userId", "用户丁", null, AppHelper.userAvatars[3],
				null, "头衔", "奖惩", "位置等信息", "kkId", "厦门90万移动用户下月打电话将受限",
				"早就听说了移动要在9月1日前完成实名登记，但是很多童鞋都抱有侥幸心理，想着我不去登记还能拿我怎么办呢？我是他的客户难道还会停我机吗？",
				"内容", images, "反馈", "得分1609", "评论110", "顶踩差", "天津市红桥区",
				"8-5 16:20"));
		// 5
		images = new ArrayList<String>();
		images.add(AppHelper.contentImages[12]);
		images.add(AppHelper.contentImages[13]);
		images.add(AppHelper.contentImages[14]);
		aa.add(new KkContentBean("userId", "用户戊", null, AppHelper.userAvatars[4],
				null, "头衔", "奖惩", "位置等信息", "kkId",
				"《蒙面歌王》:\"羊驼\"孙楠有夺冠的可能吗?",
				"上周日，《蒙面歌王》第三期战罢，狼牙连续三场未过第一轮而遭到淘汰，虽然没有选择返场揭面，但谁都能猜得出来他就是欧弟。",
				"内容", images, "反馈", "得分1509", "评论110", "顶踩差", "山东省威海市",
				"8-5 17:20"));
		// 6
		images = new ArrayList<String>();
		images.add(AppHelper.contentImages[15]);
		images.add(AppHelper.contentImages[16]);
		images.add(AppHelper.contentImages[17]);
		aa.add(new KkContentBean("userId", "用户己", null, AppHelper.userAvatars[5],
				null, "头衔", "奖惩", "位置等信息", "kkId",
				"监控实拍：马路杀手横扫停车场，司机惨遭众人暴打！",
				"这蓝翔应该在国外设立分校了！", "内容", images, "反馈", "得分1309", "评论130",
				"顶踩差", "山东省潍坊市", "8-5 17:20"));
		// 7
		images = new ArrayList<String>();
		images.add(AppHelper.contentImages[18]);
		images.add(AppHelper.contentImages[19]);
		images.add(AppHelper.contentImages[20]);
		aa.add(new KkContentBean("userId", "用户庚", null, AppHelper.userAvatars[6],
				null, "头衔", "奖惩", "位置等信息", "kkId",
				"《偶像来了》:差强人意不只因抄袭！", "首播就拿下2.26的收视率，芒果台邀请林青霞出山果然是明智的选择，然而问题是，集齐十位女神召唤的《偶像来了》竟陷入“抄袭门”？",
				"内容", images, "反馈", "得分1109", "评论130", "顶踩差", "山东省淄博市",
				"8-5 17:20"));
		// 8
		images = new ArrayList<String>();
		images.add(AppHelper.contentImages[21]);
		images.add(AppHelper.contentImages[22]);
		images.add(AppHelper.contentImages[23]);
		aa.add(new KkContentBean("userId", "用户辛", null, AppHelper.userAvatars[7],
				null, "头衔", "奖惩", "位置等信息", "kkId",
				"iPhone手机内存不足怎么办？学学这招",
				"内存不够用，已经是越来越多16G iPhone用户面临的普遍问题！", "内容", images, "反馈",
				"得分1009", "评论130", "顶踩差", "山东省莱芜市", "8-5 13:20"));
		// 9
		images = new ArrayList<String>();
		images.add(AppHelper.contentImages[24]);
		images.add(AppHelper.contentImages[25]);
		images.add(AppHelper.contentImages[26]);
		aa.add(new KkContentBean("userId", "用户壬", null, AppHelper.userAvatars[8],
				null, "头衔", "奖惩", "位置等信息", "kkId",
				"赵本山广告重现央视疑将东山再起 首席弟子小沈阳或让位宋小宝",
				"从去年开始，赵本山陷入一轮轮的批斗漩涡，不仅新剧遭遇停播，之后更是被曝出囤积黄金被抓的消息，更有称小沈阳极力撇清与师父的关系。", "内容",
				images, "反馈", "得分909", "评论130", "顶踩差", "山东省莱芜市", "8-5 12:20"));
		// 10
		images = new ArrayList<String>();
		images.add(AppHelper.contentImages[27]);
		images.add(AppHelper.contentImages[28]);
		images.add(AppHelper.contentImages[29]);
		aa.add(new KkContentBean("userId", "用户癸", null, AppHelper.userAvatars[9],
				null, "头衔", "奖惩", "位置等信息", "kkId",
				"那些手持无保障合同的NBA球员过着什么生活",
				"这三个数字可不是银行保险库的密码，这是在三个NBA夏季联赛中拿着无保障合同打球的球员人数。", "内容", images,
				"反馈", "得分900", "评论130", "顶踩差", "山东省德州市", "8-5 10:20"));
		return aa;
	}

	/**
	 * Returns the first index whose element equals txt or is a prefix of it, else -1; e.g.
	 * {"ab","a"} with "abc" gives 0, and an empty-string element matches any txt.
	 */
	public int indexOfMatch(String[] aa, String txt) {
		int index = -1;
		if (aa.length == 0) {
			return index;
		}
		for (int i = 0; i < aa.length; i++) {
			if (aa[i].equals(txt) || txt.startsWith(aa[i])) {
				index = i;
				break;
			}
		}
		return index;
	}

	/**
	 * 删除索引
	 */
	public String[] removeAt(String[] aa, int index) {
		// Every input element is printed to standard output, followed by a separator line, before
		// the result is built.
		for (String e : aa) {
			System.out.println(e);
		}
		System.out.println("========");
		// aa must be non-empty and index within 0..aa.length-1, otherwise array creation or
		// copying throws.
		String[] result = new String[aa.length - 1];
		// The first copy takes aa's leading elements, then the second shifts everything after
		// index down one; for {"a","b","c"} and index 1 this gives {"a","b"}, then {"a","c"}.
		System.arraycopy(aa, 0, result, 0, result.length);
		System.arraycopy(aa, index + 1, result, index,
				result.length - index);
		return result;
	}
}
