/*
 * Hooks into the macOS system application menu through SWT. install finds the About, Preferences
 * and Quit items by their SWT IDs and relabels About and Quit with the application name. It lets
 * subclasses insert extra items right after Preferences. It then routes selection of the three
 * items to onAbout, onPreferences and the frame manager's exitApplication. A single listener
 * serves all three items and tells them apart by the event's widget. A missing system menu or a
 * missing item throws BugException.
 */
package com.miratra.sc.application;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.jetbrains.annotations.NotNull;

import nortania.BugException;
import nortania.FrameManager;
import nortania.Log2;
import nortania.Translations;
import nortania.UiComponentType;

public abstract class MacApplicationMenu {

	protected MacApplicationMenu() {
	}

	protected abstract void onAbout();
	
	protected abstract void onPreferences();


	public final void install(@NotNull String _appName, @NotNull FrameManager _frameManager, @NotNull Display _display) {
		final Menu menubar = _display.getSystemMenu();
		if (menubar == null) {
			throw new BugException("no system menu supported");
		}
		final MenuItem aboutItem = findMenuItemById(menubar, SWT.ID_ABOUT);
		aboutItem.setText(Translations.translateRequired("About "+_appName, UiComponentType.menuItem, menubar.getParent()));
		final MenuItem preferencesItem = findMenuItemById(menubar, SWT.ID_PREFERENCES);
		// Extra items go directly below Preferences; Quit is looked up by ID only afterwards, so
		// the inserted items cannot shift which item is found.
		insertMenuItems(menubar, menubar.indexOf(preferencesItem)+1);
		final MenuItem quitItem = findMenuItemById(menubar, SWT.ID_QUIT);
		quitItem.setText("Quit "+_appName);

		// Add listeners to respond to the About, Preferences and Quit items.
		final Listener listener = e -> {
			if (e.widget==aboutItem) {
				onAbout();
			} else if (e.widget==preferencesItem) {
				onPreferences();
			} else if (e.widget==quitItem) {
				// Cancelling the event suppresses SWT's default quit, so shutdown happens only
				// through exitApplication.
				e.doit = false;
				Log2.getLogger("osx.applicationMenu").info("exit request");
				_frameManager.exitApplication();
			}
		};
		aboutItem.addListener(SWT.Selection, listener);
		preferencesItem.addListener(SWT.Selection, listener);
		quitItem.addListener(SWT.Selection, listener);
	}


	protected void insertMenuItems(Menu _menubar, int _position) {
		//default implementation does nothing
	}


	private static MenuItem findMenuItemById(Menu _menu, int _id) {
		for (MenuItem item : _menu.getItems()) {
			if (item.getID()==_id)
				return item;
		}
		throw new BugException("No menu item with ID "+_id+" found.");
	}
}
