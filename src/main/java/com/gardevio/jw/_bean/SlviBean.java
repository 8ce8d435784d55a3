/*
 * Describes one row to be shown and is built through one of two constructors: a type with a
 * UserPO, or a type with two image ids, three texts and two switch flags. Each constructor leaves
 * the other group at Java defaults, so a user row has null texts, zero image ids and false flags,
 * and the other kind has a null UserPO.
 */
package com.gardevio.jw._bean;

public class SlviBean {
	
	/**
	 * Plain int with no range check; it is the only field both constructors set, so it is what
	 * callers can read to tell which group is filled.
	 */
	private int type;
	
	private UserPO userPO;
	
	private int left1ImageId;
	
	private String left1TXT;
	
	private String left2TXT;
	
	private String right1TXT;
	
	private int right1ImageId;
	
	/**
	 * Both flags follow the bean pattern for booleans: the getters are isSwitchButton and
	 * isSwitchButtonOn, and the setters drop the is prefix.
	 */
	private boolean isSwitchButton;
	
	private boolean isSwitchButtonOn;

	public SlviBean(int type, UserPO userPO){
		this.type = type;
		this.userPO = userPO;
	}
	public SlviBean(int type, int left1ImageId, String left1TXT, String left2TXT, String right1TXT, int right1ImageId, boolean isSwitchButton, boolean isSwitchButtonOn) {
		super();
		this.type = type;
		this.left1ImageId = left1ImageId;
		this.left1TXT = left1TXT;
		this.left2TXT = left2TXT;
		this.right1TXT = right1TXT;
		this.right1ImageId = right1ImageId;
		this.isSwitchButton = isSwitchButton;
		this.isSwitchButtonOn = isSwitchButtonOn;
	}

	public int getType() {
		return type;
	}

	public UserPO getUserPO() {
		return userPO;
	}
	public void setUserPO(UserPO userPO) {
		this.userPO = userPO;
	}
	public void setType(int type) {
		this.type = type;
	}

	public int getLeft1ImageId() {
		return left1ImageId;
	}

	public void setLeft1ImageId(int left1ImageId) {
		this.left1ImageId = left1ImageId;
	}

	public String getLeft1TXT() {
		return left1TXT;
	}

	public void setLeft1TXT(String left1TXT) {
		this.left1TXT = left1TXT;
	}

	public String getLeft2TXT() {
		return left2TXT;
	}

	public void setLeft2TXT(String left2TXT) {
		this.left2TXT = left2TXT;
	}

	public String getRight1TXT() {
		return right1TXT;
	}

	public void setRight1TXT(String right1TXT) {
		this.right1TXT = right1TXT;
	}

	public int getRight1ImageId() {
		return right1ImageId;
	}

	public void setRight1ImageId(int right1ImageId) {
		this.right1ImageId = right1ImageId;
	}

	public boolean isSwitchButton() {
		return isSwitchButton;
	}

	public void setSwitchButton(boolean isSwitchButton) {
		this.isSwitchButton = isSwitchButton;
	}

	public boolean isSwitchButtonOn() {
		return isSwitchButtonOn;
	}

	public void setSwitchButtonOn(boolean isSwitchButtonOn) {
		this.isSwitchButtonOn = isSwitchButtonOn;
	}
	
	
}
