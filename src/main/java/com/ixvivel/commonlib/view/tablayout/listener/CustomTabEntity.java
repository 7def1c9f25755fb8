package com.ixvivel.commonlib.view.tablayout.listener;

/**
 * One tab of a CommonTabLayout: its title and its icons when selected and not.
 */
public interface CustomTabEntity {
	String getTabTitle();

	int getTabSelectedIcon();

	int getTabUnselectedIcon();
}
