/*
 * Holds the details of an available app update and builds them from a JSON object. parseUpdateInfo
 * reads each key it needs and returns null if any key is missing or has the wrong type, so callers
 * must check for null.
 */
package com.zenbedor.updater;

import java.io.Serializable;

import org.json.JSONObject;

public class UpdateInfo implements Serializable {
	public String name;// 新版本的名称

	public int size;// 新版本的大小

	public String downurl;// 新版本的下载地址

	public String pkgname;// 程序包名

	public String md5;// md5校验值

	public String updatelog;// 更新的内容描述

	public String versionName;// 新版本的版本号

	public int versionCode;// 新版本的版本码

	public String channel;// 渠道名称

	private static final long serialVersionUID = 5418022102393012415L;

	/**
	 * The JSON keys are lowercase ("versionname", "versioncode") while the fields are camelCase.
	 * getString and getInt throw on an absent key, and the catch turns that into a null result.
	 */
	public static UpdateInfo parseUpdateInfo(JSONObject obj) {
		UpdateInfo info = null;
		try {
			info = new UpdateInfo();
			info.name = obj.getString("name");
			info.size = obj.getInt("size");
			info.downurl = obj.getString("downurl");
			info.pkgname = obj.getString("pkgname");
			info.updatelog = obj.getString("updatelog");
			info.versionName = obj.getString("versionname");
			info.versionCode = obj.getInt("versioncode");
			return info;
		} catch (Exception e) {
			return null;
		}
	}
}
