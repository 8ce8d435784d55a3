/*
 * One user in a list, with id, portrait, nickname and intro. The _format getters replace null,
 * empty or the literal text (null) with a fixed placeholder.
 */
package com.gardevio.jw._bean;

/**
 * 关注/读者列表中的一个用户
 */
public class FFPO {

	private String user_id;
	private String portrait;
	private String name_nick;
	private String intro;

	public String getUser_id() {
		return user_id;
	}

	public String getPortrait() {
		return portrait;
	}

	public String getName_nick_format() {
		// 与UserPO相同：null、空或字面(null)时显示未设置昵称
		return (name_nick!=null&&!name_nick.equals("(null)")&&!name_nick.equals("")?name_nick:"未设置昵称");
	}

	/**
	 * Same test as for the nickname: null, "" or "(null)" give the no-intro placeholder.
	 */
	public String getIntro_format() {
		return (intro!=null&&!intro.equals("(null)")&&!intro.equals("")?intro:"未设置简介");
	}
}
