/*
 * Builds the top-level menus once, during construction. Each builder fills a Menu2 with actions,
 * separators and images from shared helpers, and the constructor registers each menu as a
 * contributor with the inherited dispatcher. Only after all six are registered does it call
 * updateAll, and then it creates the lookup that getModel returns. Every builder gets the same
 * inherited item factory and the caller's display-name provider, so all items draw on one source
 * of actions and labels.
 */
package nortania;

public final class MainMenuFactory extends AbstractMenuProvider {
	/**
	 * Assigned last in the constructor, after every menu has been registered and updateAll has
	 * run.
	 */
	private final MenuItemNamer model;

	public MainMenuFactory(DisplayNameProvider shell) {
		this.dispatcher.addContributor(this.createFileMenu(this.menu, shell));
		this.dispatcher.addContributor(this.createViewMenu(this.menu, shell));
		this.dispatcher.addContributor(this.createToolsMenu(this.menu, shell));
		this.dispatcher.addContributor(this.createNavigateMenu(this.menu, shell));
		this.dispatcher.addContributor(this.createWindowsMenu(this.menu, shell));
		this.dispatcher.addContributor(this.createMainMenu(this.menu, shell));
		this.dispatcher.updateAll();
		this.model = this.createLookup();
	}

	public MenuItemNamer getModel() {
		return this.model;
	}

	/**
	 * Shared items come first, then the open, save, reload and auto-merge file actions, then the
	 * standard items; separators split the three groups.
	 */
	private Menu2 createFileMenu(ItemFactory logic, DisplayNameProvider dialog) {
		Menu2 menu = new Menu2(MenuLabels.getFile());
		this.addSharedItems(menu, logic, dialog);
		menu.addSeparator();
		menu.addAction(ActionIds.OPEN_FILE, dialog, logic);
		// withImageAndText gives the item an image, a short label and a description. Here the
		// label and description are literals, whereas Save All takes both from MenuLabels.
		menu.addAction(ActionIds.SAVE_FILE, dialog, logic)
				.withImageAndText(CompareImages.getSaveImage(), "Save", "Save the current file.");
		menu.addAction(ActionIds.SAVE_AS, dialog, logic);
		menu.addAction(ActionIds.SAVE_ALL, dialog, logic)
				.withImageAndText(CompareImages.getSaveImage(), MenuLabels.getSaveAll(), MenuLabels.getSaveAllDescription());
		menu.addAction(ActionIds.RELOAD_FILE, dialog, logic)
				.withImageAndText(FileCompareIcons.getRefreshIcon(), "Reload", "Reload files from disk.");
		menu.addAction(ActionIds.FILE_AUTO_MERGE, dialog, logic);
		menu.addSeparator();
		this.addStandardItems(menu, logic, dialog);
		return menu;
	}

	private Menu2 createViewMenu(ItemFactory logic, DisplayNameProvider dialog) {
		// Carries the Edit label. Editing and search actions come first, then taking text from the
		// left or right side, then the optional items.
		Menu2 menu = new Menu2(MenuLabels.getEdit());
		EditorShortcuts.registerEditActions(menu, logic, dialog);
		menu.addSeparator();
		EditorShortcuts.registerSearchActions(menu, true, logic, dialog);
		menu.addSeparator();
		menu.addAction(TextCompareActions.TAKE_LEFT, dialog, logic)
				.withImageAndText(CompareImages.getTakeLeftImage(), EditorStrings.takeLeft(), EditorStrings.takeLeftDescription());
		menu.addAction(TextCompareActions.TAKE_RIGHT, dialog, logic)
				.withImageAndText(CompareImages.getTakeRightImage(), EditorStrings.takeRight(), EditorStrings.takeRightDescription());
		menu.addSeparator();
		this.addOptionalItems(menu, logic, dialog);
		return menu;
	}

	private Menu2 createToolsMenu(ItemFactory logic, DisplayNameProvider dialog) {
		// Carries the View label. The layout submenu from createSettingsMenu comes first, followed
		// by full-screen, compare-view, syntax, synchronized-scrolling and view items.
		Menu2 menu = new Menu2(MenuLabels.getView());
		menu.appendMenu(this.createSettingsMenu(logic, dialog));
		menu.addSeparator();
		AbstractWindow.addFullScreenItem(menu, logic, dialog);
		TextCompareActions.addViewItems(menu, logic, dialog);
		menu.addSeparator();
		EditorShortcuts.registerSyntaxActions(menu, logic, dialog);
		menu.addAction(ActionIds.VIEW_SYNCHRONIZE_SCROLLING, dialog, logic);
		menu.addSeparator();
		EditorShortcuts.registerViewActions(menu, logic, dialog);
		return menu;
	}

	private Menu2 createNavigateMenu(ItemFactory logic, DisplayNameProvider dialog) {
		// Carries the Go To label, with previous-change and next-change items, then go-to-line.
		Menu2 menu = new Menu2(MenuLabels.getGoTo());
		menu.addAction(TextCompareActions.PREVIOUS_CHANGE, dialog, logic)
				.withImageAndText(CompareImages.getPreviousImage(), EditorStrings.previousChangeShortLabel(),
						EditorStrings.previousChangeDescription());
		menu.addAction(TextCompareActions.NEXT_CHANGE, dialog, logic)
				.withImageAndText(CompareImages.getNextImage(), EditorStrings.nextChangeTitle(),
						EditorStrings.nextChangeDescription());
		menu.addSeparator();
		EditorShortcuts.registerGotoLine(menu, logic, dialog);
		return menu;
	}

	private Menu2 createSettingsMenu(ItemFactory logic, DisplayNameProvider dialog) {
		// The layout entries use addLabeledAction with an explicit title instead of the
		// display-name provider, and the same title becomes each item's text. Every MergeLabels
		// call here receives false.
		Menu2 menu = new Menu2(MenuLabels.getLayout());
		menu.addLabeledAction(ActionIds.VIEW_LAYOUT_LEFT_MERGE_RIGHT, MergeLabels.allTitle(), logic)
				.withImageAndText(Icons.getAllImage(), MergeLabels.allTitle(), MergeLabels.allSummary());
		menu.addLabeledAction(ActionIds.VIEW_LAYOUT_LEFT_MERGE, MergeLabels.leftPlusBaseLabel(false), logic)
				.withImageAndText(Icons.getLeftBaseImage(), MergeLabels.leftPlusBaseLabel(false), MergeLabels.leftBaseHint(false));
		menu.addLabeledAction(ActionIds.VIEW_LAYOUT_MERGE_RIGHT, MergeLabels.basePlusRightLabel(false), logic)
				.withImageAndText(Icons.getBaseRightImage(), MergeLabels.basePlusRightLabel(false), MergeLabels.baseRightHint(false));
		menu.addLabeledAction(ActionIds.VIEW_LAYOUT_LEFT_RIGHT_MERGE, MergeLabels.belowLabel(false), logic)
				.withImageAndText(Icons.getBelowImage(), MergeLabels.belowLabel(false), MergeLabels.aboveDescription(false));
		return menu;
	}
}
