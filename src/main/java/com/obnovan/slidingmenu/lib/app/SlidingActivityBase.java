/*
 * Declares what an activity hosting a SlidingMenu offers: toggling between content and the primary
 * or secondary menu, setting the view behind the content, getting the menu, and turning action bar
 * sliding on or off.
 */
package com.obnovan.slidingmenu.lib.app;

import android.view.View;
import android.view.ViewGroup;

import com.obnovan.slidingmenu.lib.SlidingMenu;

public interface SlidingActivityBase {

	public abstract void toggle();

	public abstract void showContent();

	public abstract void showMenu();

	public abstract void showSecondaryMenu();

	public abstract void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams);

	public abstract void setBehindContentView(View view);

	public abstract void setBehindContentView(int layoutResID);

	public abstract SlidingMenu getSlidingMenu();

	public abstract void setSlidingActionBarEnabled(boolean b);
}
