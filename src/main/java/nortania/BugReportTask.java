/*
 * Holds the data for one bug report: target address, subject, version, bug file and the path of
 * the stored report text. It shares that data with the action set, email opener and revealer it
 * creates. Subclasses supply the message field, attachment name, archive contents, editability and
 * completion step. The send footer is enabled only when both the flag from setEnabled and the
 * editable flag passed to updateState are true.
 */
package nortania;

import com.miratra.io.EncodingWriters;
import com.miratra.io.FileRevealer;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Executor;
import java.util.zip.ZipOutputStream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

abstract class BugReportTask {
	
	/**
	 * Shared logger; BugReportErrorHandler writes failed reveals here.
	 */
	static final Logger LOG;
	
	final String title;
	final String subject;
	final Path bugFile;
	final String emailAddress;
	final String version;
	final String reportId;
	@NotNull
	final BugFileReporter options;
	private final Path reportPath;
	final DisposeCheck sender;
	final ShellProvider owner;
	final Executor executor;
	private final SendReportAction footer;
	/**
	 * Last value passed to setEnabled. updateState ANDs it with editability, so making the form
	 * editable cannot switch on a footer that setEnabled turned off.
	 */
	private boolean enabled;
	
	protected BugReportTask(@NotNull final String title, @NotNull final String footerLabel, @NotNull final String subject, @NotNull final Path bugFile, @NotNull final String emailAddress, @NotNull final String version, @NotNull final String reportId, @NotNull final BugFileReporter options, @NotNull final Path reportPath, @NotNull final DisposeCheck sender, @NotNull final Executor executor, @NotNull final ShellProvider owner) {
		this.title = title;
		this.subject = subject;
		this.bugFile = bugFile;
		this.emailAddress = emailAddress;
		this.version = version;
		this.reportId = reportId;
		this.reportPath = reportPath;
		this.sender = sender;
		this.options = options;
		this.owner = owner;
		this.executor = executor;
		this.footer = new SendReportAction(this, footerLabel);
		this.enabled = true;
	}
	
	@Nullable
	public String readReportText() {
		try {
			return EncodingWriters.readString(Files.newInputStream(this.reportPath));
		}
		catch (final IOException ignored) {
			// Without a stored file, fall back to the known token if it is a valid address
			final String s = UserIdentity.getToken();
			return UserIdentity.isRealEmail(s) ? s : null;
		}
	}
	
	protected abstract TextInput getMessageField();
	
	@Nullable
	protected abstract String getAttachmentName();
	
	/**
	 * Each call builds a new revealer, email opener and action set, all reading this task's
	 * fields.
	 */
	public StyleSettings createActions() {
		final FileRevealer handler = new BugReportErrorHandler(this);
		final EmailClientOpener sender = new BugReportJob(this, this.executor);
		return new BugReportActions(this, sender, handler);
	}
	
	public Action getFooter() {
		return this.footer;
	}
	
	public void resetFooter() {
		this.footer.reset();
	}
	
	public void setEnabled(final boolean enabled) {
		this.enabled = enabled;
		this.footer.setEnabled(enabled);
	}
	
	protected abstract void writeArchive(final ZipOutputStream p0) throws IOException;
	
	/**
	 * Write failures are swallowed, so storing the text never interrupts the caller.
	 */
	private void writeReport(final String text) {
		try {
			EncodingWriters.writeString(this.reportPath, text);
		}
		catch (final IOException ignored) {}
	}
	
	final void updateState(final boolean editable) {
		this.footer.setEnabled(this.enabled && editable);
		this.setEditable(editable);
	}
	
	protected abstract void setEditable(final boolean p0);
	
	protected abstract void onDone();
	
	static {
		LOG = Log2.getLogger("q.bugDialog");
	}
}
