/*
 * Bug-report task backed by a SendBugReportPage. Its message field is the page's email input, its
 * attachment name is the log area's text, and finishing exits through the page. The archive holds
 * a single "bug.txt" entry whose bytes are copied from emailFile.
 */
package nortania;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Executor;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.miratra.io.EncodingWriters;
import org.jetbrains.annotations.Nullable;

class EmailBugReportTask extends BugReportTask {
	final Path emailFile;
	final SendBugReportPage page;
	
	EmailBugReportTask(final SendBugReportPage page, final String dialogTitle, final String sendLabel, final String commitName, final Path bugFile, final String supportAddress, final String version, final String reporterEmailAddress, final BugFileReporter options, final Path reportPath, final DisposeCheck app, final Executor taskExecutor, final ShellProvider shell, final Path emailFile) {
		// Arguments are passed on in order: commitName becomes the subject, supportAddress the
		// email address, and reporterEmailAddress the reportId.
		super(dialogTitle, sendLabel, commitName, bugFile, supportAddress, version, reporterEmailAddress, options, reportPath, app, taskExecutor, shell);
		this.page = page;
		this.emailFile = emailFile;
	}
	
	@Override
	protected TextInput getMessageField() {
		return this.page.emailField;
	}
	
	@Nullable
	@Override
	protected String getAttachmentName() {
		return this.page.logTextArea.getText2();
	}
	
	@Override
	protected void writeArchive(final ZipOutputStream zip) throws IOException {
		zip.putNextEntry(new ZipEntry("bug.txt"));
		// try-with-resources closes the input stream before closeEntry. If copying throws, the
		// stream is still closed, the entry stays open and the exception propagates.
		try (final InputStream in = Files.newInputStream(this.emailFile)) {
			EncodingWriters.copy(in, zip);
		}
		zip.closeEntry();
	}
	
	@Override
	protected void setEditable(final boolean editable) {
		this.page.logTextArea.getTextWidget().setEditable(editable);
		this.page.emailField.setEditable(editable);
	}
	
	@Override
	protected void onDone() {
		this.page.exitApplication();
	}
}
