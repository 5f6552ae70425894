/*
 * Dialog that collects server, port, user, an optional private key file and a passphrase for an
 * SFTP connection, and manages saved profiles from a Profiles menu button. createContent builds
 * and lays out the fields, registers the dialog as checker for four of them, and fills them from
 * the given profile or the stored legacy profile. On Connect, the values are saved as the legacy
 * profile and turned into an SftpConnection that callers read through getConnection. The profile
 * menu's entries come from the store and the field values at the time fillProfileMenu runs.
 */
package nortania;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class SftpConnectDialog extends SyncEditorDialog implements EditorChecker {
    /**
     * Profile to prefill; when null, createContent falls back to the store's legacy profile.
     */
    private final SftpProfile initialProfile;
	final SftpProfiles profileStore;
	TextInput serverField;
	IntegerInputProvider portField;
	TextInput userField;
	FileChooserField keyFileField;
	TextInputField passphraseField;
	/**
	 * Stays null until onAffirmative runs.
	 */
	private SftpConnection connection;

	public SftpConnectDialog(@Nullable SftpProfile initialProfile, @NotNull SftpProfiles profileStore,
			@NotNull ShellProvider callback) {
		super(
				2144,
				"sftp",
				"Connect to SFTP-server",
				"Provide the details to connect to the SFTP-server.",
				callback);
        this.initialProfile = initialProfile;
		this.profileStore = profileStore;
		setTitle("Connect to SFTP-Server");
		getAffirmativeAction().setText("Connect");
	}
	
	@Override
	public void checkEditor(@NotNull final EditorBase editor) throws VetoException {
		if (editor == this.serverField) {
			if (this.serverField.getText2() == null) {
				throw new VetoException();
			}
		}
		else if (editor == this.portField.getTextInput()) {
			this.portField.getValueOrThrow("Port is invalid");
		}
		else if (editor == this.userField) {
			if (this.userField.getText2() == null) {
				throw new VetoException();
			}
		}
		else if (editor == this.keyFileField.getHost()) {
			Path privateKeyFile = this.keyFileField.getPath();
			// Empty key text is allowed, as password authentication; text that yields no path is
			// vetoed without a message.
			if (this.keyFileField.getRawText() != null) {
    			if (privateKeyFile == null) {
    				throw new VetoException();
    			}
    			else if (!Files.isRegularFile(privateKeyFile)) {
    				throw new VetoException("The private key file does not exist.");
    			}
			}
		}
	}
	
	@Override
	@NotNull protected Control createContent(@NotNull final Composite parent) {
		final Composite content = WidgetFactory.createInheritingComposite(parent);

		serverField = new TextInput("Server", false, content);
		portField = new IntegerInputProvider("Port", content, 1, 65535);
		userField = new TextInput("User", false, content);
		keyFileField = FileChooserField.create("Private Key File", FileChooser.forOpen((LabelProvider) null, null, null), 
				getShellProvider(), content);
		((TextInput) keyFileField.getHost()).setHint("leave empty for password authentication");
		passphraseField = new TextInputField("Passphrase", content);

		serverField.assignMnemonics(layoutHelper);
		portField.assignMnemonics(layoutHelper);
		userField.assignMnemonics(layoutHelper);
		keyFileField.attachTo(layoutHelper);
		passphraseField.assignMnemonics(layoutHelper);
		
        // Registration order does not matter, but each editor registered here needs a matching
        // identity branch in checkEditor; the port registers through its text input.
        CheckingEditorRegistry registry = createEditorRegistrar();
        registry.registerCheckingEditor(serverField, this);
        registry.registerCheckingEditor(userField, this);
        registry.registerCheckingEditor(portField.getTextInput(), this);
        registry.registerCheckingEditor(keyFileField.getHost(), this);
        
		// Must follow field creation, because loadProfile writes into the fields and reads the
		// profile directly, so the chosen profile must not be null.
		loadProfile(initialProfile != null ? initialProfile : profileStore.getLegacyProfile());

		// arrange controls
		var grid = GridBuilder.create(content);
		// Columns: 0 fills, 1 and 3 are gaps, and 2 and 4 to 6 take preferred width; the port goes
		// in column 4 on the server's row.
		grid.addFillColumn();
		grid.addGapColumn();
		grid.addPreferredColumn();
		grid.addGapColumn();
		
		grid.addPreferredColumn();
		grid.addPreferredColumn();
		grid.addPreferredColumn();
		grid.add(serverField, grid.addPreferredRow(), 0);
		// getLastRow reuses the row just added for the server, so both share a line.
		grid.add(portField.getTextInput(), grid.getLastRow(), 4);
		grid.addGapRow();
		grid.add(userField, grid.addPreferredRow(), 0, 1, 5);
		grid.addGapRow();
		grid.add(keyFileField, grid.addPreferredRow(), 0, 1, 5);
		grid.addGapRow();
		grid.add(passphraseField, grid.addPreferredRow(), 0, 1, 5);
		
		return content;
	}
	
	@Override
	protected void addButtons(@NotNull final ButtonBarBuilder builder) {
		MenuButton profilesButton = new MenuButton("Profiles");
		// The filler calls fillProfileMenu, which reads the field values at the time it runs.
		profilesButton.setMenuFiller(menu -> fillProfileMenu(menu));
		layoutHelper.addButton(builder.createComponentButton(profilesButton, ButtonType.OTHER));
		Button connectButton = builder.createButton(getAffirmativeAction(), ButtonType.AFFIRMATION);
		layoutHelper.addButton(connectButton);
		builder.createButton(getCancelAction(), ButtonType.CANCEL);
		setDefaultButton(connectButton);
	}
	
	@Override
	protected void onAffirmative() {
		final String server = this.serverField.getNonNullText();
		final int port = this.portField.getValueOrDefault();
		final String user = this.userField.getNonNullText();
		final Path privateKeyFile = this.keyFileField.getPath();
		// The passphrase goes only into the connection; the saved profile never includes it.
		final char[] passphraseChars = this.passphraseField.getNonNullText().toCharArray();
		// The legacy profile is overwritten whenever Connect is accepted, before the superclass
		// handles the confirmation.
		this.profileStore.saveLegacyProfile(new SftpProfile(server, port, user, privateKeyFile));
		// Assigned before delegating, so it is available to ConnectTask, which reads getConnection
		// when confirmed.
		this.connection = new SftpConnection(server, port, user, privateKeyFile, passphraseChars);
		super.onAffirmative();
	}
	
	protected void focusEmptyField() {
	    // Focus goes to the server when it has no text, otherwise straight to the passphrase.
	    if (this.serverField.getText2() == null) {
	        this.serverField.reveal();
	    }
	    else {
	        this.passphraseField.reveal();
	    }
	}
	
	public SftpConnection getConnection() {
		return connection;
	}

	/**
	 * Adds a select action per stored profile and checks the first profile whose server, port and
	 * user equal the current fields; the key file is not compared. It then adds Rename for that
	 * match or Add when none matched, followed by Delete for the match, which is hidden when there
	 * is none.
	 */
	private void fillProfileMenu(MenuBuilder menu) {
		final String currentServer = this.serverField.getText2();
		final int currentPort = this.portField.getValueOrDefault();
		final String currentUser = this.userField.getText2();
		final List profiles = this.profileStore.getProfiles();
		final ValueHolder activeProfile = new ValueHolder();
		// Names of all listed profiles, handed to Add and Rename so they can reject duplicates.
		final Set profileNames = new HashSet<String>();
		if (profiles.size() > 0) {
			for (final SftpProfile profile : (List<SftpProfile>) profiles) {
				final String name = profile.name;
				profileNames.add(name);
				final Action action = new SelectProfileAction(this, name, profile);
				// Objects.equals lets a null field match a null profile value; the activeProfile
				// check marks only the first match, e.g. of two root@srv:22 profiles only the
				// earlier one is checked.
				if (Objects.equals(currentServer, profile.server) 
				        && currentPort == profile.port 
				        && Objects.equals(currentUser, profile.user)
				        && activeProfile.get() == null) {
					action.setChecked(true);
					action.setEnabled(true);
					activeProfile.getAndSet(profile);
				}
				menu.addItem(action);
			}
		} else {
			menu.addLabel("No profiles");
		}
		menu.flagSeparatorPending();
		final SftpProfile currentProfile = (SftpProfile) activeProfile.get();
        if (currentProfile != null) {
            menu.addItem(new RenameProfileAction2(this, Messages.get("Rename"), currentProfile, profileNames));
        }
        else {
            // Null server or user text hides this Add action.
            menu.addItem(new AddProfileAction(this, Messages.get("Add"), currentServer, currentUser, profileNames));
        }
        // currentProfile is null when nothing matched, which hides Delete.
        menu.addItem(new DeleteProfileAction(this, "Delete", currentProfile));
	}
	
	/**
	 * Copies a profile's values into the fields; the passphrase field is left as it is.
	 */
	void loadProfile(final SftpProfile profile) {
		this.serverField.setText(profile.server);
		this.portField.setValue(profile.port);
		this.userField.setText(profile.user);
		this.keyFileField.setPath(profile.privateKeyFile);
	}
	
}
