/*
 * Dialog that lists compare profiles in a reorderable table with rename, edit and remove actions.
 * createContent builds the table, binds it to an observable list, and wires the three actions to
 * one shared selection, to buttons, to shortcuts and to a context menu. onShown selects the last
 * used profile, and onClose writes the list back to the ProfileManager, including reorders and
 * removals.
 */
package nortania;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class ProfileManagerDialog extends CustomContentDialog
{
	private final ProfileManager settings;

	private final FrameManager profileSource;
	private final ShellProvider context;

	private EditorTable tree;
	private ViewerListBinder treeModel;

	public ProfileManagerDialog(
			final @NotNull ProfileManager settings,
			final @NotNull FrameManager profileSource,
			@NotNull ShellProvider context)
	{
		super(67696, "fcProfileManager", context);

		this.settings = settings;
		this.profileSource = profileSource;
		this.context = context;

		setTitle(ProfileTexts.getProfileManagerName());
	}

	@Override
	protected @NotNull Control createContent(@NotNull Composite parent)
	{
		Composite result = WidgetFactory.createInheritingComposite(parent);

		tree = new EditorTable(
				false,
				result
			);

		tree.setLabelProvider(new ProfileNameProvider());
		tree.configureDefaults();
		tree.setPreferredSize(new Point(280, 200));

		treeModel = new ViewerListBinder(tree);
		treeModel.setList(
				new ObservableList(settings.defaultXmlName())
			);

		DragReorderSupport.install(treeModel);

		// One selection object is shared by all three actions, which keeps their enabled state in
		// step with the table.
		ViewSelection selection = ViewSelection.forModel(treeModel);
		RenameProfileAction rename = new RenameProfileAction(selection, tree, context);
		NodeActionRunner enter = new NodeActionRunner(selection, tree, context);
		RemoveProfilesAction remove = new RemoveProfilesAction(selection, treeModel, profileSource);

		tree.setAction(rename);

		final MnemonicAssigner adapter = MnemonicAssigner.create();

		// The buttons reach the mnemonic assigner in this creation order, but the layout below
		// places them as rename, edit, remove.
		Button enterButton = createButton(enter, adapter, result);
		Button renameButton = createButton(rename, adapter, result);
		Button removeButton = createButton(remove, adapter, result);

		tree.setMenuFiller(
				(MenuFiller) filler ->
				{
					filler.addItem(rename);
					filler.addItem(enter);
					filler.flagSeparatorPending();
					filler.addItem(remove);
				}
			);

		final GridCellBuilder layout = GridCellBuilder.createDefault(result);
		layout.addControlDefault(tree.getControl());

		layout.newRow();
		layout.addItemAligned(
				BorderManager.createHorizontal(result)
					.add(renameButton)
					.addGap()
					.add(
							enterButton)
					.addGap()
					.add(removeButton),
				GridAlign.BEGIN
			);

		return result;
	}

	@Override
	protected void onShown()
	{
		super.onShown();
		tree.select(settings.getLastUsedProfile());
	}

	@Override
	protected void onClose(int returnCode)
	{
		super.onClose(returnCode);
		// Runs for any return code, so closing the dialog always keeps the edited list.
		settings.replaceProfiles(treeModel.getList());
	}

	/**
	 * Needs tree to be built first, because an action that has a shortcut, such as remove with
	 * Delete, is bound on the table.
	 */
	private Button createButton(
			final Action action,
			final MnemonicAssigner adapter,
			final Composite parent)
	{
		if (action.getShortcut() != null)
			tree.bindShortcut(action, action.getShortcut());

		Button button = ActionControls.createButton(action, parent);
		adapter.addButton(button);

		return button;
	}
}
