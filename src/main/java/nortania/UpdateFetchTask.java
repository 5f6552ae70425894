/*
 * Downloads the files an update manifest lists into a download directory, then tells the update
 * manager to apply the upgrade, record a failure, or abort. run drives the process. fetchAll first
 * skips entries that are already downloaded with the right digest, or copies matching files from
 * the current installation, and then downloads the rest one by one through downloadTo, checking
 * each digest. Progress goes to the listener through FetchProgressReporter. cancel sets a flag
 * that FetchCancelCheck reads under this task's lock before each chunk is written.
 */
package nortania;

import com.miratra.io.EncodingWriters;
import com.miratra.io.PathUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class UpdateFetchTask implements Runnable {

	private static final Logger log = Log2.getLogger("q.application.update");

	private final Path updateFile;
	private final Path downloadDir;
	private final UpdateManifest updateInfo;
	private final UpdateManager handler;
	/**
	 * Package-visible because FetchProgressReporter sends progress through it.
	 */
	final UpdateEvents listener;
	private final ConnectionOpener connector;
	/**
	 * Guarded by this object's lock: cancel writes it and FetchCancelCheck reads it.
	 */
	boolean cancelled;

	/**
	 * Hands the URL to the consumer exactly once; any exception the consumer throws propagates to
	 * the caller.
	 */
	public static void fetchWithHttpFallback(@NotNull URL url, @NotNull UrlConsumer consumer) throws IOException, CancelledException {
		consumer.accept(url);
	}

	/**
	 * Streams the URL's body into the stream in 64 KiB chunks and checks for cancellation before
	 * each write. A non-null callback selects the connector overload that also takes the user
	 * identity, the proxy timeouts and that callback. The output stream is flushed but never
	 * closed here; the input is always closed.
	 */
	public static void downloadTo(@NotNull URL url, @NotNull OutputStream stream, @NotNull ConnectionOpener connector, long expectedLength, @NotNull ProgressReporter progress, @NotNull CancelToken cancel, @Nullable ShellProvider callback) throws IOException, CancelledException {
		fetchWithHttpFallback(url, target -> {
			log.debug("Connecting to " + target);

			final InputStream input;
			if (callback != null)
				input = connector.openStream(UserIdentity.getEmail(), target, ProxyConnector.timeouts, callback, true);
			else
				input = connector.openStream(target, true);

			try {
				try {
					final byte[] data = new byte[65536];

					long totalRead = 0;
					int currentRead = input.read(data);
					// The loop ends when read returns -1 at the end of the stream.
					while (currentRead > 0) {
						if (cancel.isCancelled())
							throw new CancelledException();

						stream.write(data, 0, currentRead);

						totalRead += currentRead;
						// Without a positive expected length no progress is reported. Bytes past
						// the expected length are logged but still written, and progress stops
						// updating from that point.
						if (expectedLength > 0) {
							if (totalRead > expectedLength) {
								log.error("Read more bytes (" + totalRead + ") than expected (" + expectedLength + ") from " + target);
							} else {
								progress.setProgress(totalRead, expectedLength);
							}
						}

						currentRead = input.read(data);
					}
				} finally {
					// Flushing in finally pushes out whatever was written, even when a read, a
					// write or a cancellation throws.
					stream.flush();
				}
			} finally {
				input.close();
			}
		});
	}

	public UpdateFetchTask(@NotNull Path updateFile, @NotNull Path downloadDir, @NotNull UpdateManifest updateInfo, @NotNull UpdateManager handler, @NotNull UpdateEvents listener, @NotNull ConnectionOpener connector) {
		this.updateFile = updateFile;
		this.downloadDir = downloadDir;
		this.updateInfo = updateInfo;
		this.handler = handler;
		this.listener = listener;
		this.connector = connector;
	}

	@Override
	public void run() {
		try {
			final Set<ManifestEntry> failedEntries = new HashSet<>();
			// A false result means an error that is not worth retrying, so the update is aborted
			// and no failure is recorded.
			if (!fetchAll(failedEntries)) {
				handler.abortUpdate(updateFile, listener);
				return;
			}

			// The message lists each failed path with its URL, for example [lib/a.jar(u1),
			// lib/b.jar(u2)], and the same text goes to the log and to recordFailure.
			if (failedEntries.size() > 0) {
				// Failed to download or some file's SHA doesn't match
				final StringBuilder sb = new StringBuilder();
				sb.append("Following files couldn't be fetched or have bad SHA: [");
				final Iterator<ManifestEntry> i = failedEntries.iterator();
				while (i.hasNext()) {
					final ManifestEntry e = i.next();
					sb.append(e.getPath() + "(" + e.getUrl() + ")");
					if (i.hasNext())
						sb.append(", ");
				}
				sb.append("]");

				log.warn(sb.toString());
				handler.recordFailure(updateFile, updateInfo, sb.toString(), listener);
			} else {
				handler.applyUpgrade(updateFile, updateInfo, listener);
			}
		} catch (CancelledException e) {
			log.warn("Fetching for '" + PathUtils.getAbsolutePathString(updateFile) + " cancelled.");
			handler.abortUpdate(updateFile, listener);
		} finally {
			// Runs on every path, including exceptions not caught above, so the manager's
			// clearActiveFetch is always called for this task.
			handler.clearActiveFetch(this);
		}
	}

	public @NotNull Path getUpdateFile() {
		return updateFile;
	}

	/**
	 * Only requests cancellation; the download loop sees it before writing its next chunk, and
	 * files already finished are left in place.
	 */
	public void cancel() {
		synchronized (this) {
			cancelled = true;
		}
	}

	/**
	 * Returns <code>false</code> if there was an I/O error such that the fetch should not be retried.
	 */
	private boolean fetchAll(Set<ManifestEntry> failedEntries) throws CancelledException {
		// Optional replacement for the location of every download URL; a null result keeps the
		// URLs from the manifest.
		final String base = TextUtil.trimToNull(SystemProperties.getProperty("updateCheck.repositoryBaseUrl", ""));

		try {
			final List<ManifestEntry> entries = updateInfo.getSortedEntries();

			final List<Pair<ManifestEntry,URL>> downloadEntries = new ArrayList<>();
			for (final ManifestEntry entry : entries) {
				final FsPath entryPath = entry.getPath();
				final String fileName = entry.getFileName();
				URL url = entry.getUrl();
				final EntryType type = entry.getType();

				if (fileName == null || url == null) {
					// entries without file name or URL must be archive entries
					Check.assertTrue(type == EntryType.ARCHIVE_FILE || type == EntryType.ARCHIVE_LINK || type == EntryType.ARCHIVE_EXECUTABLE);
					continue;
				}

				// Keeps only the last segment of the manifest URL, slash included, and appends it
				// to the base, so base B and a URL ending in /a.jar give B/a.jar.
				if (base != null) {
					final String fullUrlText = url.toString();
					final int lastSlashOffset = fullUrlText.lastIndexOf("/");
					final String urlTail = fullUrlText.substring(lastSlashOffset);
					url = new URL(base + urlTail);
				}

				// A file left in the download directory by an earlier attempt with the expected
				// digest is reused, so an interrupted update does not download it again.
				final Path updatePath = downloadDir.resolve(fileName);
				if (Files.exists(updatePath)) {
					final String actualDigest = BootloaderUtils.computeFileDigest(updatePath);
					final String expectedDigest = entry.getDigest();
					if (Objects.equals(actualDigest, expectedDigest)) {
						// digest matches; skip it
						continue;
					}
				}

				// Entries of other types that reach this point are downloaded unless they were
				// already found in the download directory.
				if (type == EntryType.FILE || type == EntryType.EXECUTABLE) {
					// if the file already exists in the current installation, use it instead of downloading a fresh copy
					final Path alreadyInstalledFile = FsPath.resolveInto(BootloaderUtils.getInstallRoot(), entryPath);
					if (Files.isRegularFile(alreadyInstalledFile)) {
						final String actualDigest = BootloaderUtils.computeFileDigest(alreadyInstalledFile);
						final String digest = entry.getDigest();
						if (Objects.equals(actualDigest, digest)) {
							log.info("Copying " + alreadyInstalledFile + " to " + updatePath);
							EncodingWriters.copyFile(alreadyInstalledFile, updatePath);
							continue;
						}
					}
				}

				// The URL, possibly rewritten above, is kept with the entry because the second
				// pass downloads from it.
				downloadEntries.add(new Pair<>(entry, url));
			}

			// Second pass: download each remaining entry in order. Progress counts only these
			// entries, not the ones skipped or copied.
			final int totalCount = downloadEntries.size();
			for (int i = 0; i < totalCount; i++) {
				final Pair<ManifestEntry,URL> download = downloadEntries.get(i);
				final ManifestEntry entry = download.first;
				final URL origUrl = download.second;

				final String fileName = entry.getFileName();
				final String message = "Fetching " + entry.getPath().getRelativeSuffix();
				final String text = Messages.get(message);

				final int updateIndex = i;
				// Announces the file as i of totalCount files. FetchProgressReporter later reports
				// on the finer scale of totalCount times 100.
				listener.showProgress(text, updateIndex, totalCount);

				final Path updatePath = PathUtils.resolveChild(downloadDir, fileName);
				try {
					log.info("Reading " + updatePath + " from " + origUrl);
					// Try-with-resources closes the file before its digest is computed below.
					try (OutputStream stream = Files.newOutputStream(updatePath)) {
						Debug.simulateIoFailure(0.25);
						downloadTo(origUrl, stream, connector, entry.getSize(),
								new FetchProgressReporter(this, text, updateIndex, totalCount),
								new FetchCancelCheck(this),
								null);
					}
					final String actualDigest = BootloaderUtils.computeFileDigest(updatePath);
					final String expectedDigest = entry.getDigest();
					// A mismatching download is deleted so that the next attempt fetches it again
					// instead of skipping it; the remaining files still download.
					if (!Objects.equals(actualDigest, expectedDigest)) {
						log.warn("File " + updatePath + " read from URL '" + origUrl + "' does not match expected SHA (" + actualDigest + " vs. " + expectedDigest + "); going to try again another time.");
						failedEntries.add(entry);
						Files.deleteIfExists(updatePath);
						continue;
					}
				} catch (IOException e) {
					log.warn("I/O-error encountered reading file " + updatePath + " from URL '" + origUrl + "': " + e.getMessage());
					if (e instanceof FileNotFoundException || e instanceof MalformedURLException || e instanceof SocketException || e instanceof UnknownHostException) {
						// missing file or no network; not worth retrying
						log.warn("... aborting the fetch.");
						return false;
					}
					// Any other I/O error marks the entry as failed and deletes the partial file,
					// and the loop moves on to the next entry.
					log.warn("... going to try again another time.");
					failedEntries.add(entry);
					Files.deleteIfExists(updatePath);
				}
			}
			return true;
		} catch (IOException e) {
			log.error(e.getMessage(), e);
			return false;
		}
	}

}
