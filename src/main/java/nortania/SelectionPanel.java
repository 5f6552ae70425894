/*
 * Builds a panel that pairs a radio option with a sorted list of profiles from the profile
 * manager, and acts on the profiles chosen there. createControl must run before the other methods,
 * since it creates the selector and list they all use. loadItems fills the list, enables the
 * option only when profiles exist and preselects the last used one. compareItems opens each
 * selected profile and dispatches it to the update controller.
 */
package nortania;

import java.util.List;

import com.miratra.nortania.UpdateController;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class SelectionPanel {
	private final ProfileManager model;
	private final ShellProvider context;
	private EditorTable listView;
	private RadioOption2 selector;

	public SelectionPanel(@NotNull ProfileManager profileManager, @NotNull ShellProvider context) {
		model = profileManager;
		this.context = context;
	}

	public boolean isSelected() {
		return selector.isSelected();
	}

	public void addListener(@NotNull EditorListener listener) {
		selector.addListener(listener);
	}

	public void attach(@NotNull MnemonicAssigner mnemonics) {
		selector.addTo(mnemonics);
	}

	public Control createControl(
		@NotNull ButtonGroup group,
		@NotNull Action action,
		@NotNull Composite parent
	) {
		final Composite result = WidgetFactory.createInheritingComposite(parent);
		selector = new RadioOption2(UiText.getOpenProfileLabel(), group, result);

		listView = new EditorTable(
				true,
				result
		);
		listView.setLabelProvider(new ProfileNameProvider());
		listView.enableSorting();
		listView.setHeaderVisible(false);
		listView.setPreferredSize(6, 480);
		listView.setAction(action);

		// Any change that leaves at least one item in the list checks the radio option, so picking
		// a profile also selects this choice.
		listView.addChangeListener(() -> {
			if (listView.getItemCount() > 0) {
				selector.select();
			}
		});

		ViewSelection selection = ViewSelection.forViewer(listView);

		final RenameProfileAction renameAction = new RenameProfileAction(selection, this.listView, this.context);
		final NodeActionRunner moveAction = new NodeActionRunner(selection, this.listView, this.context);
		listView.setMenuFiller(menu -> {
			menu.addItem(renameAction);
			menu.addItem(moveAction);
		});

		GridBuilder builder = GridBuilder.create(result);
		builder.addGapColumn();
		builder.addFillColumn();
		builder.addPreferredRow();
		builder.addGapRow();

		builder.addFillRow();
		builder.add(selector, 0, 0, 1, 2);
		builder.add(listView.getControl(), 2, 1);
		return result;
	}

	/**
	 * Returns true only when profiles exist and a last-used profile was found and selected. An
	 * empty list disables the option and returns false.
	 */
	public boolean loadItems() {
		final List items = model.getProfiles();
		listView.setItems(items);
		if (items.isEmpty()) {
			this.setHasItems(false);
			return false;
		}

		this.setHasItems(true);
		final CompareProfile lastUsed = model.getLastUsedProfile();
		if (lastUsed == null) {
			return false;
		}
		listView.select(lastUsed);
		return true;
	}

	/**
	 * Throws if nothing is selected. If openProfile returns false for a profile, the method stops
	 * at once, so later profiles are not dispatched and the window's native handler is not
	 * disposed. loadItems is passed along so the list can be refreshed.
	 */
	public void compareItems(@NotNull MainWindow w, @NotNull UpdateController controller) throws OperationException {
		final List selected = listView.getSelectedItems();
		if (selected.isEmpty()) {
			throw new OperationException(selector, null, UiText.getSelectProfileMessage());
		}

		for (CompareProfile item : (List<CompareProfile>) selected) {
			if (!ProfileSelectionView.openProfile(item, this.context, model, (Runnable) this::loadItems)) {
				return;
			}
			controller.dispatch(item);
		}
		w.disposeNativeHandler();
	}

	/**
	 * Checks the radio option as a side effect before returning the list control.
	 */
	public Control getControl() {
		selector.select();
		return listView.getControl();
	}

	public void clearItems() {
		listView.clear();
	}

	private void setHasItems(boolean hasItems) {
		selector.setEnabled(hasItems);
	}

}
