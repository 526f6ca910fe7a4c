/*
 * Callback that NavOfBase calls just before a collapsed card opens.
 */
package com.zenbedor.browser.website;

public abstract interface NavOfBaseClickListener {
	public abstract void onClick();
}
