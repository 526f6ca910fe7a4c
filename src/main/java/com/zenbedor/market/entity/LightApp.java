/*
 * Carries one row's values between the table and the home grid. It has only getters and setters,
 * so any rule on the values lies with the code that reads and writes them.
 */
package com.zenbedor.market.entity;

/**
 * A light app: a site shortcut of the home grid, one row of the lightapp table. equals stays
 * identity: the grid removes its "add" entry from the list by that instance.
 */
public class LightApp {

	/**
	 * There are two separate identifiers, the long _id and the String id, each with its own
	 * accessors.
	 */
	private long _id;
	private String id;
	private String title;
	private String link;
	private String icon;
	/**
	 * The flags are kept as ints, and nothing here limits them to 0 and 1 or checks siteIndex or
	 * page.
	 */
	private int isDelAbled;
	private int isDeskTop;
	private int isAddByUser;
	private int siteIndex;
	private int isDeledByUser;
	private int page;
	private int isNew;

	public long get_id() {
		return _id;
	}

	public void set_id(long _id) {
		this._id = _id;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public int getIsDelAbled() {
		return isDelAbled;
	}

	public void setIsDelAbled(int isDelAbled) {
		this.isDelAbled = isDelAbled;
	}

	public int getIsDeskTop() {
		return isDeskTop;
	}

	public void setIsDeskTop(int isDeskTop) {
		this.isDeskTop = isDeskTop;
	}

	public int getIsAddByUser() {
		return isAddByUser;
	}

	public void setIsAddByUser(int isAddByUser) {
		this.isAddByUser = isAddByUser;
	}

	public int getSiteIndex() {
		return siteIndex;
	}

	public void setSiteIndex(int siteIndex) {
		this.siteIndex = siteIndex;
	}

	public int getIsDeledByUser() {
		return isDeledByUser;
	}

	public void setIsDeledByUser(int isDeledByUser) {
		this.isDeledByUser = isDeledByUser;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getIsNew() {
		return isNew;
	}

	public void setIsNew(int isNew) {
		this.isNew = isNew;
	}
}
