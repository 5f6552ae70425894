package nortania;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.miratra.io.PathAliases;
import com.miratra.io.ReaderFactory;
import com.miratra.nortania.UpdateController;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Three-way file merge window: shows the left, the base/merged and the right file side by side and marks the
 * changes of both sides against the base and their conflicts, computed by a {@link MergeSession}.
 */
public final class FileMergePanel extends AbstractAboutPage {
	private static final Logger log = Log2.getLogger("nortania.three-way-merge");

	private final SyncContext threads;
	private final Environment2 compareOptions;
	private ReadOnlyTextField leftField;
	private ReadOnlyTextField baseField;
	private ReadOnlyTextField rightField;
	private MergeSession session;
	private MergeSession2 model;
	@Nullable private Path leftPath;
	@Nullable private Path rightPath;
	@Nullable private Path basePath;
	private int loading;

	@NotNull
	public static FileMergePanel create(@NotNull UpdateController controller) {
		return new FileMergePanel(controller);
	}

	private FileMergePanel(@NotNull UpdateController controller) {
		super(controller);
		forError("fileMerge");
		this.threads = controller.getNotifier();
		this.compareOptions = ((ViewContext) ViewContext.toOptions(getSettings().getSyncModel().getDefaultTextView().getSettings())
				.getSecond()).toCompareOptions();
		this.initShell();
		this.open(true);
	}

	@Override
	protected @NotNull Composite createContent(@NotNull Composite parent) {
		Composite panel = WidgetFactory.createInheritingComposite(parent);
		GridLayout layout = new GridLayout(3, true);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		panel.setLayout(layout);
		DiffColorScheme colorScheme = threads.createView(parent.getDisplay());
		leftField = ReadOnlyTextField.create("Left File", panel);
		baseField = ReadOnlyTextField.create("Base/Merged File", panel);
		rightField = ReadOnlyTextField.create("Right File", panel);
		for (ReadOnlyTextField field : new ReadOnlyTextField[] {leftField, baseField, rightField}) {
			field.getMainControl().setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		}
		AbstractMergePanel left = createSide("left", panel, colorScheme);
		AbstractMergePanel base = createSide("base", panel, colorScheme);
		AbstractMergePanel right = createSide("right", panel, colorScheme);
		model = new MergeSession2(left, right, base);
		session = new MergeSession(model, new NoOpListener(), this::refreshLabel, application.getExecutor(), this);
		return panel;
	}

	@Override
	protected @Nullable Control findMaximizedChild(@NotNull Shell shell) {
		return null;
	}

	@NotNull
	private AbstractMergePanel createSide(@NotNull String id, @NotNull Composite parent, @NotNull DiffColorScheme colorScheme) {
		AbstractMergePanel side = new AbstractMergePanel(id, parent, new HighlightStyler(colorScheme), threads.getToolbar(),
				new DiffDefaults(), colorScheme) {
		};
		side.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		return side;
	}

	/** Loads the three files in the background and shows their merge. */
	public void setFiles(@Nullable Path leftPath, @NotNull Encoding leftEncoding, @Nullable Path rightPath,
			@NotNull Encoding rightEncoding, @Nullable Path mergePath, @NotNull Encoding mergeEncoding) {
		SwtThreads.checkSwtThread();
		this.leftPath = leftPath;
		this.rightPath = rightPath;
		this.basePath = mergePath;
		leftField.setText(leftPath != null ? PathAliases.mapPath(leftPath) : null);
		rightField.setText(rightPath != null ? PathAliases.mapPath(rightPath) : null);
		baseField.setText(mergePath != null ? PathAliases.mapPath(mergePath) : null);
		if (leftPath != null && rightPath != null && mergePath != null) {
			getSettings().getFileCompare().addMerge(leftPath, rightPath, mergePath);
		}
		session.cancel();
		loading++;
		refreshLabel();
		application.getExecutor().execute(() -> {
			List leftLines = readLines(leftPath, leftEncoding);
			List rightLines = readLines(rightPath, rightEncoding);
			List baseLines = readLines(mergePath, mergeEncoding);
			SwtThreads.asyncExecWhile(() -> {
				loading--;
				if (leftPath != this.leftPath || rightPath != this.rightPath || mergePath != this.basePath) {
					return;
				}
				model.update(leftLines, rightLines, baseLines, null, null, null);
				session.start(compareOptions);
				refreshLabel();
			}, this);
		});
	}

	@Nullable
	private static List readLines(@Nullable Path path, @NotNull Encoding encoding) {
		if (path == null || !Files.isRegularFile(path)) {
			return null;
		}
		Charset charset = encoding.getCharset();
		ReaderFactory readerFactory = in -> new InputStreamReader(in, charset);
		try {
			return FileContent.load(path, readerFactory).getLines();
		}
		catch (IOException e) {
			log.error("Failed to read " + path, e);
			return null;
		}
	}

	@Override
	protected @NotNull ExitStatus getDefaultContext() {
		return loading > 0 ? ExitStatus.RUNNING_COMMAND : ExitStatus.OK;
	}

	@Override
	protected void onDisposed() {
		session.cancel();
		super.onDisposed();
	}

	@Override
	protected void appendVersionInfo(StringBuilder builder) {
		builder.append("[");
		builder.append(leftPath != null ? PathAliases.mapPath(leftPath) : "<none>");
		builder.append(" - ");
		builder.append(basePath != null ? PathAliases.mapPath(basePath) : "<none>");
		builder.append(" - ");
		builder.append(rightPath != null ? PathAliases.mapPath(rightPath) : "<none>");
		builder.append("] - ");
		builder.append("NortaNia ");
		builder.append(BuildInfo.getInstance().getProductName());
		builder.append(" (3-Way Merge)");
		super.appendVersionInfo(builder);
	}

	@Nullable
	public Path getLeftPath() {
		return leftPath;
	}

	@Nullable
	public Path getRightPath() {
		return rightPath;
	}

	@Nullable
	public Path getBasePath() {
		return basePath;
	}
}
