/*
 * Callback through which menus ask their owner to show another menu by class.
 */
package com.ixratec.agentrun.menu;

public interface MenuHolder {
	public void switchTo(Class<?> menuClass);
}
