/*
 * Settings card that lets the user pick one encoding for left-side files and one for right-side
 * files. createControl builds an editor for each side and seeds it from EncodingSettings. populate
 * passes the mnemonic assigner to both editors, and saveSettings copies the chosen encodings back,
 * so nothing is written until saveSettings is called.
 */
package nortania;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public final class FileEncodingPage implements Card
{
	/**
	 * Read only in createControl and written only in saveSettings.
	 */
	private final EncodingSettings settings;

	private final EncodingPanelModel leftEncoding = new EncodingPanelModel();
	private final EncodingPanelModel rightEncoding = new EncodingPanelModel();

	public FileEncodingPage(EncodingSettings settings)
	{
		this.settings = settings;
	}

	@Override
	public String getTitle()
	{
		return "File Encoding";
	}

	@Override
	public @NotNull Control createControl(@NotNull Composite parent)
	{
		Composite result = WidgetFactory.createInheritingComposite(parent);

		Editor leftControl = leftEncoding.createEditor("Files from Left Directory", result);
		leftEncoding.setEncoding(settings.getLeftEncoding());

		Editor rightControl = rightEncoding.createEditor("Files from Right Directory", result);
		rightEncoding.setEncoding(settings.getRightEncoding());

		ControlBinder panel = ControlBinder.create(result);
		panel.add(leftControl);
		panel.addGap();
		panel.add(rightControl);

		return result;
	}

	@Override
	public void populate(@NotNull MnemonicAssigner adapter)
	{
		leftEncoding.setEditorOptions(adapter);
		rightEncoding.setEditorOptions(adapter);
	}

	public void saveSettings()
	{
		settings.setLeftEncoding(leftEncoding.getEncoding());
		settings.setRightEncoding(rightEncoding.getEncoding());
	}
}
