package com.zenbedor.browser.view;

/**
 * What DragGridView asks of its adapter.
 */
public interface DragGridBaseAdapter {

	/** True once the home pager has scrolled during the current touch; no drag starts then. */
	boolean isViewPagerScrolled();

	void setViewPagerScrolled(boolean viewPagerScrolled);

	/** Moves the item at oldPosition to newPosition. */
	void reorderItems(int oldPosition, int newPosition);

	/** Hides the item at this position (the one being dragged); -1 shows all. */
	void setHideItem(int hidePosition);

	/** Enters edit mode. */
	void startShake();

	/** Leaves edit mode. */
	void endShake();

	/**
	 * The number of cells; outside edit mode the last one is the add button.
	 */
	int getAdapterCount();

	/**
	 * True while edit mode is on.
	 */
	boolean isShake();

	void addBtnClick();
}
