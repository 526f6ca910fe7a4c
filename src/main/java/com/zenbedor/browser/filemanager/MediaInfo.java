/*
 * Mutable record of one media file; the file list uses its path.
 */
package com.zenbedor.browser.filemanager;

public class MediaInfo{
	public String title ;
	public String path ;
	public String format ; 
	public String date  ;
	public long size ;
	public int resId;
	public int type;
}
