/*
 * Builds and holds a two-sided text comparison. It reads both sides into ContentLines, diffs them,
 * and lays the lines out as rows, with hidden runs folded into gap rows and annotations added as
 * extra rows. It then maps file lines and changes onto those rows for the left, right and unified
 * views. The settings snapshot `state` and the published `contents` are shared and guarded by
 * `lock`; setContents must run under that lock. The update methods read state under the lock,
 * compute outside it, then publish under the lock with the contents they started from. A result is
 * dropped if another update was published in between.
 */
package nortania;

import com.miratra.io.CancelledException2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import com.miratra.io.LineEndingType;
import com.miratra.io.LineSeparator;
import com.miratra.io.ReaderFactory;
import com.miratra.io.StreamSource;
import com.miratra.io.WriterFactory;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Subclasses supply the side-content hook computeSide. All the layout and mapping work lives in
 * the static helpers below, which take their inputs as arguments rather than reading instance
 * fields.
 */
public abstract class MergeModel
{
	/**
	 * Byte limit read at each call by resolveEncoding and readSide, so a changed setting affects
	 * only reads that start after it.
	 */
	private static final RangedIntSetting FILE_SIZE_SETTING =
		new FileSizeSetting();

	/*
	 * Sources.
	 */
	protected final static Logger log = Log2.getLogger("sc.changesview.model");

	/*
	 * Members.
	 */
	@NotNull
	private final ViewContext source;
	/**
	 * Every public entry point calls enable() or disable() on this before it touches shared state;
	 * the toggle is used only through those two calls.
	 */
	@NotNull 
	private final Toggle threadChecker;
	/**
	 * Private monitor guarding `state` and `contents`; setContents asserts that the caller holds
	 * it.
	 */
	private final Object lock;
	/**
	 * Replaced with a new ComparisonSettings on every change rather than edited in place, so a
	 * reference copied under the lock keeps the values it was read with.
	 */
	@NotNull
	private ComparisonSettings state;
	/**
	 * Null until a comparison is published, and again after clear or after updateContents is given
	 * no reader.
	 */
	@Nullable
	private DiffResult2 contents;

	/*
	 * Encoding resolution.
	 */

	@Nullable
	public static StreamSource resolveEncoding(@Nullable StreamSource streamSource)
	{
		// Applies only the current size limit to the given source through StreamSource.limited; no
		// other processing happens here.
		return StreamSource.limited(streamSource, FILE_SIZE_SETTING.getValue());
	}

	/*
	 * Construction.
	 */

	public static FileContents createFileContentsPair(@NotNull ContentMatcher contentMatcher, @NotNull ReaderFactory readerFactory1, @NotNull ReaderFactory readerFactory2, @Nullable WriterFactory writerFactory1, @Nullable WriterFactory writerFactory2, @Nullable StreamSource streamSource1, @Nullable StreamSource streamSource2, @Nullable LineEndingType defaultEolWriter1, @Nullable LineEndingType defaultEolWriter2, @Nullable LineEndingType defaultEolReader1, @Nullable LineEndingType defaultEolReader2, boolean writable1, boolean writable2, @NotNull CancelToken cancelToken, @NotNull FileContentsFactory fileContentsFactory, boolean clear) throws CancelledException
	{
		// Reads the left side first, then the right. An IOException on either side becomes error
		// placeholder text, so one unreadable side still yields a pair; cancellation propagates.
		final ContentLines side1 = readSideSafe(contentMatcher, readerFactory1, streamSource1, defaultEolWriter1, cancelToken, clear);
		final ContentLines side2 = readSideSafe(contentMatcher, readerFactory2, streamSource2, defaultEolWriter2, cancelToken, clear);

		// Line-ending resolution happens only after both sides are read, because each side may
		// borrow the other's separator.
		return buildFileContents(writerFactory1, writerFactory2, defaultEolWriter1, defaultEolWriter2, defaultEolReader1, defaultEolReader2, writable1, writable2, fileContentsFactory, clear, side1, side2);
	}

	/**
	 * Asserts that the given list of changes is continuous.
	 */
	public static void assertContinuous(List changes)
	{
		// Both cursors start at line zero, so the first range must start at 0 on both sides. Each
		// later range must start exactly where the previous one ended.
		int leftLine = 0;
		int rightLine = 0;
		for (Iterator it = changes.iterator(); it.hasNext();)
		{
			DiffRange change = (DiffRange) it.next();

			final int leftFrom = change.getLeftStart();
			final int leftTo = change.getLeftEnd();
			final int rightFrom = change.getRightStart();
			final int rightTo = change.getRightEnd();

			if (leftFrom != leftLine || leftTo <= leftFrom && !(leftTo == leftFrom && rightTo > rightFrom) || rightFrom != rightLine || rightTo <= rightFrom && !(rightTo == rightFrom && leftTo > leftFrom))
			{
				// The message lists every range, with the offending one prefixed by "!", so the
				// whole sequence can be inspected from the exception alone.
				StringBuilder builder = new StringBuilder();
				for (Iterator itError = changes.iterator(); itError.hasNext();)
				{
					DiffRange changeError = (DiffRange) itError.next();
					builder.append("\n");
					if (changeError == change)
					{
						builder.append("!");
					}
					builder.append("leftFrom=").append(changeError.getLeftStart());
					builder.append(";leftTo=").append(changeError.getLeftEnd());
					builder.append(";rightFrom=").append(changeError.getRightStart());
					builder.append(";rightTo=").append(changeError.getRightEnd());
				}
				throw new NamedException("assertContinuous", builder.toString());
			}
			// Ends are exclusive, so each end becomes the required start of the next range.
			leftLine = leftTo;
			rightLine = rightTo;
		}
	}

	/*
	 * Construction.
	 */

	protected MergeModel(@NotNull List items, @NotNull ViewContext source, @NotNull Toggle threadChecker)
	{
		// Each model has its own monitor, so separate models never block one another.
		lock = new Object();

		this.source = source;
		this.threadChecker = threadChecker;
		// Initial snapshot: algorithm options taken from the context, default language, compact
		// flag off, and preserveVisibleLines on.
		state = new ComparisonSettings(items, source.toCompareOptions(), LanguageDefinition.DEFAULT, false, CompactSettings.DEFAULT, true);
	}

	/**
	 * The base version returns null, and getSideContents hands that result straight to
	 * computeContents. The value ends up as the left or right OptionsBuilder of the result, and as
	 * the boolean "has side contents" flag of SideTextContent.
	 */
	@SuppressWarnings("NullableProblems")
	@Nullable
	protected OptionsBuilder computeSide(@NotNull Side side, @NotNull FileContents fileContents)
	{
		return null;
	}

	/*
	 * Properties.
	 */

	public final boolean isEditable()
	{
		// Reports the `compact` flag of the current settings snapshot.
		threadChecker.enable();

		synchronized (lock)
		{
			return state.compact;
		}
	}

	public final void setEditable(boolean editable)
	{
		threadChecker.enable();

		synchronized (lock)
		{
			{
				// Returns early when the flag is unchanged, which avoids rebuilding the layout and
				// publishing a new contents object.
				if (state.compact == editable)
				{
					return;
				}

				// Update state.
				state = new ComparisonSettings(state.items, state.algorithm, state.syntaxLanguage, editable, state.compactParams, state.preserveVisibleLines);

				// Update layout.
				if (contents == null)
				{
					// With nothing displayed, the new flag is only stored; it takes effect in the
					// layout of the next computeContents.
					return;
				}
				// Rebuilds only the layout from the existing diff and reuses every other part of
				// the current contents. Passing `contents` as the previous result lets its range
				// tables be remapped, and passing it as the expected contents makes the update
				// conditional on it still being current.
				setContents(
					createContents(
						contents.textContext,
						contents.fileContents,
						contents.metadata,
						contents.settings,
						contents,
						contents.version,
						contents.leftAnnotator,
						contents.rightAnnotator,
						createLayout(contents, state),
						state),
					contents);
			}
		}
	}

	/*
	 * Operations
	 */

	public void clear()
	{
		// Passing no expected contents makes the reset unconditional, even while an update is in
		// flight; that update's result is then dropped because its expected contents no longer
		// match.
		log.info("Clearing contents");
		threadChecker.enable();

		synchronized (lock)
		{
			// Null expectedContents bypasses the obsolete-update check in setContents.
			setContents(null, null);
		}
	}

	/**
	 * Returns the published result, or null; reading it under the lock pairs it with the latest
	 * setContents.
	 */
	@Nullable
	public DiffModel2 getContents()
	{
		threadChecker.enable();

		synchronized (lock)
		{
			return contents;
		}
	}

	/**
	 * Despite the method name, this returns only the syntax language of the current snapshot.
	 */
	@NotNull
	public LanguageDefinition getSettings()
	{
		threadChecker.enable();

		synchronized (lock)
		{
			return state.syntaxLanguage;
		}
	}

	/**
	 * Narrows the visible range of the current layout for the given file index and value, then
	 * republishes. It does nothing when no contents exist.
	 */
	public void applyEdit(ViewMode dc, int fileIndex, int value)
	{
		threadChecker.enable();

		synchronized (lock)
		{
			if (contents == null)
			{
				return;
			}
			// Only the visibility map changes; the diff, text and annotators of the current
			// contents are reused.
			VisibilityMap newLayout = contents.lineFormat.narrow(fileIndex, value, dc);
			setContents(createContents(contents.textContext, contents.fileContents, contents.metadata, contents.settings, contents, contents.version, contents.leftAnnotator, contents.rightAnnotator, newLayout, state), contents);
		}
	}

	/**
	 * Returns true when new settings were applied to existing contents and recomputed, even if the
	 * recomputed result is later discarded as obsolete. Returns false when nothing changed or
	 * nothing is displayed.
	 */
	public final boolean updateSettings(@NotNull LanguageDefinition syntaxLanguage) throws CancelledException
	{
		threadChecker.disable();

		final ComparisonSettings current0;
		final DiffResult2 current;
		final DiffResult2 previous;

		synchronized (lock)
		{
			/*
			 * Read state.
			 */

			final Environment2 algorithm = source.toCompareOptions();
			// Algorithm options are compared with equals, but the language is compared by
			// reference, so an equal but different LanguageDefinition instance also triggers a
			// recompute.
			if (!algorithm.equals(state.algorithm) || syntaxLanguage != state.syntaxLanguage)
			{
				// The contents seen here are the base for recomputing and also the expected
				// contents at publish time.
				current = this.contents;

				// Update state.
				current0 = new ComparisonSettings(state.items, algorithm, syntaxLanguage, state.compact, state.compactParams, state.preserveVisibleLines);
				state = current0;
				// Captured under the lock so that the later setContents can detect a publish that
				// happened while the diff ran outside the lock.
				previous = current;
			}
			else
			{
				return false;
			}

			// The new settings are already stored, so a later updateContents picks them up even
			// though nothing is recomputed now.
			if (current == null)
			{
				return false;
			}
		}

		/*
		 * Recompute with trivial transformer.
		 */

		final DiffResult2 contents1 = computeContents(
			current.getFileContents(),
			current.metadata,
			current0,
			current,
			current.version,
			current0.syntaxLanguage,
			current0.algorithm,
			null,
			CancelToken.NONE);

		/*
		 * Set contents.
		 */

		synchronized (lock)
		{
			// Skipped by setContents if another thread published different contents after the
			// first lock was released.
			setContents(contents1, previous);
		}

		// True means a recompute ran, not that its result was published.
		return true;
	}

	/**
	 * Reads new file contents, skips the work when they match what is displayed (unless
	 * forceCompare), and otherwise diffs and publishes. A null reader clears instead. Returns
	 * whether anything was attempted.
	 */
	protected final boolean updateContents(@Nullable ContentsReader contentsReader, @NotNull FileMetadata metadata, @Nullable LanguageDefinition syntaxLanguage, boolean reread, boolean forceCompare, @NotNull CancelToken cancelToken) throws CancelledException
	{
		threadChecker.disable();

		/*
		 * Read state.
		 */

		final DiffResult2 current;
		final ComparisonSettings current0;
		synchronized (lock)
		{
			// Saved both as the base for the comparison below and as the expected contents when
			// publishing.
			current = this.contents;

			/*
			 * Set state.
			 */

			if (contentsReader == null)
			{
				// Reports true only if there were contents to remove.
				final boolean updated = this.contents != null;
				setContents(null, null);
				return updated;
			}
			else
			{
				// A null language means keep the current one; the parameter is reassigned so the
				// compute step below uses the resolved value.
				if (syntaxLanguage == null)
				{
					syntaxLanguage = this.state.syntaxLanguage;
				}

				// Algorithm options are re-read from the context on every update, so context
				// changes take effect here even without updateSettings.
				this.state = new ComparisonSettings(this.state.items, source.toCompareOptions(), syntaxLanguage, this.state.compact, this.state.compactParams, this.state.preserveVisibleLines);
				current0 = this.state;
			}
		}

		/*
		 * Read contents.
		 */

		final FileContents fileContents = contentsReader.read(reread);
		// Reading happens outside the lock, so a slow read never blocks readers of the model.
		final FileContents currentFileContents = current != null ? current.getFileContents() : null;
		// Treated as unchanged when the text and flags of both sides (per sameContents), the
		// conflict flag and the algorithm all match the displayed result. Only then is the
		// recompute skipped, and only without forceCompare.
		if (currentFileContents != null && fileContents != null && sameContents(fileContents, currentFileContents) && fileContents.conflict == currentFileContents.conflict && Environment2.isSame(current.painter.algorithm, this.state.algorithm))
		{
			if (!forceCompare)
			{
				return false;
			}
		}
		threadChecker.disable();

		/*
		 * Compute contents.
		 */

		final DiffResult2 contents1;
		// A reader that returns no contents leads to a null result being published, which clears
		// the view.
		if (fileContents != null)
		{
			// New contents always start at version 0; only updateSettings carries the current
			// version forward.
			contents1 = computeContents(
				fileContents,
				metadata,
				current0,
				current,
				0,
				syntaxLanguage,
				this.state.algorithm,
				null,
				cancelToken);
		}
		else
		{
			contents1 = null;
		}

		/*
		 * Set contents.
		 */

		log.info("Updating contents to " + contents1);

		synchronized (lock)
		{
			// Discarded if another thread published after `current` was read, so a slow older read
			// cannot overwrite a newer result.
			setContents(contents1, current);
		}

		// True even when the result was discarded as obsolete or was null.
		return true;
	}

	protected final boolean updateContentsFromSource(@Nullable ContentsSource contentsSource, @NotNull FileMetadata metadata, @Nullable LanguageDefinition syntaxLanguage, boolean reread, boolean clear, @NotNull CancelToken cancelToken) throws CancelledException
	{
		try
		{
			if (false)
			{
				throw (IOException) null;
			}
			// The `clear` argument is passed on as forceCompare, so a clearing update always
			// recomputes.
			return updateContents(contentsSource, metadata, syntaxLanguage, reread, clear, cancelToken);
		}
		catch (IOException e)
		{
			// Any IOException is rethrown wrapped in BugException.
			throw new BugException(e);
		}
	}

	/**
	 * Runs the diff and syntax colouring, builds the row format and visibility layout, and
	 * assembles the result. It is called outside the lock, so it must only use its arguments and
	 * static helpers.
	 */
	private DiffResult2 computeContents(@NotNull FileContents fileContents, @NotNull FileMetadata metadata, @NotNull ComparisonSettings settings, @Nullable DiffResult2 previous, int version, @NotNull LanguageDefinition syntaxLanguage, @NotNull Environment2 algorithm, @Nullable ContextTransformer contextTransformer, @NotNull CancelToken cancelToken) throws CancelledException
	{
		threadChecker.disable();

		// In the early-exit cases of diffContents the ChangeGroup is built with a null change list
		// and no order data. buildMergeChanges and buildSideChanges each handle a null list on
		// their own path.
		final Pair2 diff = diffContents(fileContents, syntaxLanguage, algorithm, cancelToken);

		final TextLines lines1 = fileContents.getLeftContents().getLines();
		final TextLines lines2 = fileContents.getRightContents().getLines();

		try
		{
			// Format tokens.
			final TokenType[][] tokens1 = SyntaxColorizer.tokenTypesFor(lines1, syntaxLanguage);
			final TokenType[][] tokens2 = SyntaxColorizer.tokenTypesFor(lines2, syntaxLanguage);

			// Create change blocks.
			final List oldChanges = ((ChangeGroup) diff.first).getChanges();

			final int length1 = lines1.getLineCount();
			final int length2 = lines2.getLineCount();

			// Both arrays start with null in every slot; only indices reported by the merge result
			// are filled.
			final List[] order1 = newListArray(length1);
			final List[] order2 = newListArray(length2);

			// Null in the early-exit cases of diffContents, which leaves every order entry null.
			MergeResultPart e = (MergeResultPart) diff.second;
			if (e != null)
			{
				// Each callback stores the list reported for one line index, keyed by that index,
				// into the array for its side.
				e.apply(
					(ki, ri) -> order1[ki] = ri,
					(kx, rx) -> order2[kx] = rx,
					length1,
					length2);
			}

			// Determine file-metadata.
			final FileMetadata metadata1;
			// Metadata is kept only when both sides are plain text, so non-text content never
			// carries file metadata into the format.
			if (!fileContents.leftContents.isPlainText() || !fileContents.rightContents.isPlainText())
			{
				metadata1 = FileMetadata.EMPTY;
			}
			else
			{
				metadata1 = metadata;
			}

			// Create format.
			final ChangeGroup changeGroup = new ChangeGroup(oldChanges, ((ChangeGroup) diff.first).getOwner());
			final MergeDiff newFormat = MergeDiff.create(
				lines1,
				lines2,
				tokens1,
				tokens2,
				oldChanges,
				order1,
				order2,
				syntaxLanguage,
				metadata1);

			// Sanity check that the row format reproduces each side's original lines exactly,
			// before any layout depends on it.
			Check.assertTrue(TextLines.fromList(newFormat.textsFor(Side.LEFT)).equals(lines1));
			Check.assertTrue(TextLines.fromList(newFormat.textsFor(Side.RIGHT)).equals(lines2));

			// Compute side-contents.
			final OptionsBuilder leftContents = getSideContents(fileContents, Side.LEFT);
			final OptionsBuilder rightContents = getSideContents(fileContents, Side.RIGHT);

			// Create layout.
			VisibilityMap newLayout = VisibilityMap.computeVisibility(
				newFormat,
				oldChanges,
				settings.compact,
				settings.compactParams);

			// Apply transformer.
			if (contextTransformer != null)
			{
				// Both callers in this class pass null, so this step is skipped on every path
				// shown here.
				newLayout = contextTransformer.transform(
					newFormat,
					newLayout);
			}

			// Complete.
			return createContents(
				newFormat,
				fileContents,
				metadata1,
				changeGroup,
				previous,
				version,
				leftContents,
				rightContents,
				newLayout,
				settings);
		}
		catch (NamedException x)
		{
			// A NamedException already describes its failure, so it is rethrown unchanged rather
			// than wrapped again.
			throw x;
		}
		catch (RuntimeException x)
		{
			// Other runtime failures are logged with the contents and wrapped with the operation
			// name and settings snapshot.
			log.error("Failure for " + fileContents);
			throw stateError("computeContents", fileContents.getLeftContents().getLines(), fileContents.getRightContents().getLines(), settings, x);
		}
	}

	/**
	 * Publishes new contents under the lock, but only if `expectedContents` is null or is still
	 * the current object.
	 */
	private void setContents(@Nullable DiffResult2 contents, @Nullable DiffResult2 expectedContents)
	{
		// Callers must already hold `lock`; the method does not take it itself.
		Check.assertTrue(Thread.holdsLock(lock));
		if (log.isEnabled())
		{
			// Frame 0 is this method, so it is dropped. At most the next five callers are printed
			// as "SimpleClass.method:line", joined by commas.
			final List<StackTraceElement> frames = Arrays.asList(new Exception().getStackTrace());
			final List<StackTraceElement> filteredFrames = frames.size() > 1 ? frames.subList(1, frames.size()) : frames;
			final List<StackTraceElement> trimmedFrames = filteredFrames.size() > 5 ? filteredFrames.subList(0, 5) : filteredFrames;
			log.debug("Setting contents " + contents + " [" + trimmedFrames.stream()
				.map(e -> {
					final String className = e.getClassName();
					return className.substring(className.lastIndexOf(".") + 1) + "." + e.getMethodName() + ":" + e.getLineNumber();
				})
				.collect(Collectors.joining(",")) + "]");
		}

		// Identity comparison. For example, an update that read A is dropped if another thread has
		// since published B, even if B holds equal data.
		if (expectedContents != null && expectedContents != this.contents)
		{
			// Skip update of obsolete contents.
			log.warn("Skipping update of obsolete contents " + this.contents + ", current contents: " + this.contents);
			return;
		}

		this.contents = contents;
	}

	/**
	 * Returns null when the side is missing or unreadable, or is not plain text; otherwise it
	 * defers to computeSide.
	 */
	@Nullable
	@SuppressWarnings("NullableProblems")
	private OptionsBuilder getSideContents(FileContents fileContents, @NotNull Side side)
	{
		// The left side is tested with `exists` and the right side with `readable`.
		if (side.isLeft() && !fileContents.exists || side.isRight() && !fileContents.readable)
		{
			return null;
		}

		final ContentLines contentLines = side.isLeft() ? fileContents.leftContents : fileContents.rightContents;
		if (!contentLines.isPlainText())
		{
			return null;
		}

		return computeSide(side, fileContents);
	}

	/*
	 * Implementation.
	 */

	private static FileContents buildFileContents(@Nullable WriterFactory writerFactory1, @Nullable WriterFactory writerFactory2, @Nullable LineEndingType defaultEolWriter1, @Nullable LineEndingType defaultEolWriter2, @Nullable LineEndingType defaultEolReader1, @Nullable LineEndingType defaultEolReader2, boolean writable1, boolean writable2, @NotNull FileContentsFactory fileContentsFactory, boolean clear, ContentLines contentLines1, ContentLines contentLines2)
	{
		// Each side's `encoding` holds the line-ending kind detected while reading.
		final LineEndingType lineEnding1 = contentLines1.encoding;
		final LineEndingType lineEnding2 = contentLines2.encoding;

		// Either writer may be null here; the fallbacks below only run for a side whose text has
		// no line ending to learn from.
		LineSeparator writer1 = lineEnding1.supplyLineSeparatorWriter();
		LineSeparator writer2 = lineEnding2.supplyLineSeparatorWriter();

		// For a side with no usable line ending, the reader default comes first, then the other
		// side's separator. Left is resolved first, so the right side can borrow the separator the
		// left side just obtained.
		if (isLineEndingUnsupported(contentLines1))
		{
			if (writer1 == null)
			{
				if (defaultEolReader1 != null)
				{
					writer1 = defaultEolReader1.supplyLineSeparatorWriter();
				}
			}
			if (writer1 == null)
			{
				if (writer2 != null)
				{
					writer1 = writer2;
				}
			}
		}

		if (isLineEndingUnsupported(contentLines2))
		{
			if (writer2 == null)
			{
				if (defaultEolReader2 != null)
				{
					writer2 = defaultEolReader2.supplyLineSeparatorWriter();
				}
			}
			if (writer2 == null)
			{
				if (writer1 != null)
				{
					writer2 = writer1;
				}
			}
		}

		// Both separators must be known before either side's flag below can be true.
		final boolean hasResolvedLineEndings = writer1 != null && writer2 != null;

		String forceReadonly = null;
		// Mixed line endings on either side give a read-only reason to both sides.
		if (lineEnding1 == LineEndingType.MIXED || lineEnding2 == LineEndingType.MIXED)
		{
			forceReadonly = "Not editable because of mixed line-endings.";
		}

		// An explicit writer default overrides the detected ending for the resolved value; the
		// detected ending is passed along as well.
		final LineEndingType resolvedLineEnding1 = defaultEolWriter1 != null ? defaultEolWriter1 : lineEnding1;
		final LineEndingType resolvedLineEnding2 = defaultEolWriter2 != null ? defaultEolWriter2 : lineEnding2;

		// The two booleans are true only when the side's endsWithEol flag is false, both
		// separators were resolved, and the caller asked for that side to be writable.
		return fileContentsFactory.createFileContents(
			contentLines1,
			contentLines2,
			!contentLines1.endsWithEol && hasResolvedLineEndings && writable1,
			!contentLines2.endsWithEol && hasResolvedLineEndings && writable2,
			forceReadonly,
			writerFactory1,
			writerFactory2,
			writer1,
			writer2,
			lineEnding1,
			lineEnding2,
			resolvedLineEnding1,
			resolvedLineEnding2,
			clear);
	}

	/**
	 * With `clear`, the limit is 0 and no content match is computed (null is passed instead).
	 * Otherwise the configured limit applies and the matcher runs on the same source.
	 */
	@NotNull
	private static ContentLines readSide(@NotNull ContentMatcher contentMatcher, @NotNull ReaderFactory readerFactory, @Nullable StreamSource streamSource, @Nullable LineEndingType defaultEolRader, @NotNull CancelToken cancelToken, boolean clear) throws IOException, CancelledException
	{
		final int limit = !clear ? FILE_SIZE_SETTING.getValue() : 0;
		final FileCompareDetails fcd = FileCompareDetails.compare(readerFactory, streamSource, defaultEolRader, !clear ? contentMatcher.match(readerFactory, streamSource) : null, false, limit, cancelToken);

		// The fourth argument is the negation of hasContent.
		return new ContentLines(
			fcd.getDetails(),
			fcd.hasFileContentFlag(),
			fcd.hasReadError(),
			!fcd.hasContent(),
			fcd.getOrigin());
	}

	/**
	 * Converts an IOException into error placeholder contents and logs it. Cancellation and
	 * runtime exceptions still propagate.
	 */
	@NotNull
	private static ContentLines readSideSafe(@NotNull ContentMatcher contentMatcher, @NotNull ReaderFactory readerFactory, @Nullable StreamSource streamSource, @Nullable LineEndingType defaultEolRader, @NotNull CancelToken cancelToken, boolean clear) throws CancelledException
	{
		try
		{
			return readSide(contentMatcher, readerFactory, streamSource, defaultEolRader, cancelToken, clear);
		}
		catch (IOException e)
		{
			log.error(e.getMessage(), e);
			return errorSide(e);
		}
	}

	/**
	 * Three fixed lines that end with the root cause's message, in UNIX line endings to match
	 * their "\n" separators.
	 */
	@NotNull
	private static ContentLines errorSide(Exception e)
	{
		// Uses the innermost cause, so wrapper exceptions do not hide the actual read failure.
		final Throwable rootCause = ThrowableUtils.getRootCause(e);
		return new ContentLines(Arrays.asList(
			"Error reading file\n",
			"\n",
			"Details: " + rootCause.getMessage()),
			false,
			false,
			true,
			LineEndingType.UNIX);
	}

	/**
	 * Converts the row format and visibility layout into per-view row data and change ranges, then
	 * bundles them with the file contents into one DiffResult2.
	 */
	@NotNull
	private static DiffResult2 createContents(@NotNull MergeDiff format, @NotNull FileContents fileContents, @NotNull FileMetadata metadata1, ChangeGroup group, @Nullable DiffResult2 previous, int version, @Nullable OptionsBuilder leftContents, @Nullable OptionsBuilder rightContents, @NotNull VisibilityMap layout, @NotNull ComparisonSettings settings)
	{
		final List changes = group.getChanges();

		final ContentLines contents1 = fileContents.getLeftContents();
		final ContentLines contents2 = fileContents.getRightContents();

		// Previous range tables are reused only when `isSameAs` holds for the file contents.
		// Otherwise fresh tables are built from the snapshot items, so stale anchors are not
		// remapped onto different text.
		final DiffResult2 previous1 = (previous != null && previous.fileContents.isSameAs(fileContents)) ? previous : null;

		// Create compacted contents.
		final LineView leftView = format.viewFor(Side.LEFT);
		final LineView rightView = format.viewFor(Side.RIGHT);
		final LineView unifiedView = format.unifiedView();

		// Compact contents.
		final CompactTextData compactLeft = buildSideLines(leftView, layout, (previous1 != null) ? previous1.leftLines.rangeIndex : new RangeTable(settings.items), true, false);
		final CompactTextData rightLines = buildSideLines(rightView, layout, (previous1 != null) ? previous1.rightLines.rangeIndex : new RangeTable(settings.items), false, true);
		final CompactTextData unifiedLines = buildSideLines(unifiedView, layout, (previous1 != null) ? previous1.lineMapping.resolver : new RangeTable(settings.items), true, true);

		// Assertion checks comparing paired offset arrays of the compacted left and right data
		// before they are used to build ranges.
		Check.assertTrue(Arrays.equals(compactLeft.leftOffsets, compactLeft.compactMap));
		Check.assertTrue(Arrays.equals(rightLines.leftOffsets, rightLines.secondaryMap));

		// One continuous sequence of ranges in row coordinates for both sides, with unchanged
		// filler between the changes.
		final List mergeChanges = buildMergeChanges(
			changes,
			compactLeft,
			rightLines);
		// Drops the unchanged filler, keeping only real changes; these drive the per-side line
		// markers.
		final List mergeSideChanges = (List) mergeChanges.stream()
			.filter(range -> ((DiffRange) range).getType() != ChangeType.unchanged)
			.collect(Collectors.toList());

		// The unified view gets its own ranges, because its rows interleave both sides.
		final List unifiedSideChanges = buildSideChanges(changes, unifiedLines);
		final List unifiedSideChangesFiltered = (List) unifiedSideChanges.stream()
			.filter(range -> ((CompactRange) range).getType() != ChangeType.unchanged)
			.collect(Collectors.toList());

		// Maps each left row to the changes touching it; the row count bounds the indices that
		// buildLineMap asserts.
		final Multimap leftMarkers = buildLineMap(
			mergeSideChanges,
			Side.LEFT,
			compactLeft.lines.length);
		final Multimap rightMarkers = buildLineMap(
			mergeSideChanges,
			Side.RIGHT,
			rightLines.lines.length);

		final SideTextContent leftLines2 = new SideTextContent(compactLeft.tokens, compactLeft.primaryMap, (int[]) Check.requireNonNull(compactLeft.rightOffsets), (int[]) Check.requireNonNull(compactLeft.leftOffsets), compactLeft.lines, compactLeft.lineData, leftMarkers, leftContents != null, Side.LEFT, mergeChanges, (RangeTable) Check.requireNonNull(compactLeft.rangeIndex), format);
		final SideTextContent rightLines2 = new SideTextContent(rightLines.tokens, rightLines.primaryMap, (int[]) Check.requireNonNull(rightLines.rightOffsets), (int[]) Check.requireNonNull(rightLines.leftOffsets), rightLines.lines, rightLines.lineData, rightMarkers, rightContents != null, Side.RIGHT, mergeChanges, (RangeTable) Check.requireNonNull(rightLines.rangeIndex), format);
		final LineMapping unifiedLines2 = new LineMapping(unifiedLines.tokens, unifiedLines.primaryMap, unifiedLines.rightOffsets, unifiedLines.leftOffsets, unifiedLines.lines, unifiedLines.lineData, unifiedSideChanges, unifiedSideChangesFiltered, (RangeTable) Check.requireNonNull(unifiedLines.rangeIndex), format);

		// Each of these flags is true if either side has it.
		final boolean endsWithEol = contents1.isEndsWithEol() || contents2.isEndsWithEol();
		final boolean ignoreCase = contents1.isIgnoreCase() || contents2.isIgnoreCase();
		final boolean ignoreEmpty = contents1.isIgnoreEmpty() || contents2.isIgnoreEmpty();

		return new DiffResult2(
			fileContents,
			group,
			format.getOptions(),
			format,
			metadata1,
			version,
			endsWithEol,
			ignoreCase,
			ignoreEmpty,
			fileContents.getPathName(),
			fileContents.getDisplayLabel(),
			fileContents.getStatus(),
			mergeSideChanges,
			mergeChanges,
			leftLines2,
			rightLines2,
			unifiedLines2,
			leftContents,
			rightContents,
			layout,
			settings);
	}

	/**
	 * Indexes changes by row on one side. A null list gives an empty map.
	 */
	private static Multimap buildLineMap(List changes, @NotNull Side primary, int length)
	{
		final Multimap lineToChange = Multimap.create();
		if (changes == null)
		{
			return lineToChange;
		}
		for (final Iterator i = changes.iterator(); i.hasNext();)
		{
			final DiffRange change = (DiffRange) i.next();
			final int from = change.getStart(primary);
			final int to = change.getEnd(primary);

			// Every start and end must lie within 0..length, where length itself is allowed as an
			// exclusive end.
			Check.assertTrue(from >= 0 && from <= length && to >= 0 && to <= length);

			// A change that is empty on this side is an insertion point, so it is registered on
			// the row after and the row before. For example, from=to=3 with length 10 gives rows 3
			// and 2; from=to=0 gives only row 0, and from=to=10 gives only row 9.
			if (to <= from)
			{
				if (from < length)
				{
					lineToChange.addValue(from, change);
				}
				if (to > 0)
				{
					lineToChange.addValue(to - 1, change);
				}
			}
			else
			{
				// A non-empty range is registered on every row from `from` up to, but not
				// including, `to`.
				for (int j = from; j < to; ++j)
				{
					lineToChange.addValue(j, change);
				}
			}
		}
		return lineToChange;
	}

	private static boolean isLineEndingUnsupported(ContentLines contentLines)
	{
		final TextLines lines = contentLines.getLines();
		// True for no lines, or for a single line without a line ending; in both cases no
		// separator can be detected from the text.
		return lines.isEmpty() || lines.getLineCount() == 1 && !LineEndingType.hasLineEnding(lines.getLine(0));
	}

	private static boolean sameSide(ContentLines contentLines1, ContentLines contentLines2)
	{
		// Sides match only if their lines and all three flags are equal.
		return contentLines1.lines.equals(contentLines2.lines) && contentLines1.isEndsWithEol() == contentLines2.isEndsWithEol() && contentLines1.isIgnoreCase() == contentLines2.isIgnoreCase() && contentLines1.isIgnoreEmpty() == contentLines2.isIgnoreEmpty();
	}

	private static boolean sameContents(FileContents contents1, FileContents contents2)
	{
		// The whole-file contents are compared first with Objects.equals, which handles nulls; the
		// per-side checks run only if they match.
		if (!Objects.equals(contents1.getContents(), contents2.getContents()))
		{
			return false;
		}
		return sameSide(contents1.getLeftContents(), contents2.getLeftContents()) && sameSide(contents1.getRightContents(), contents2.getRightContents());
	}

	private static Pair2 diffContents(@NotNull FileContents fileContents, @NotNull LanguageDefinition syntaxLanguage, @NotNull Environment2 algorithm, @NotNull CancelToken cancelToken) throws CancelledException
	{
		final ContentLines contents1 = fileContents.getLeftContents();
		final ContentLines contents2 = fileContents.getRightContents();

		// If either side has the ignore-empty flag, or their endsWithEol flags differ, no diff is
		// run. A group with a null change list and no order data is returned.
		if (contents1.isIgnoreEmpty() || contents2.isIgnoreEmpty())
		{
			return new Pair2(new ChangeGroup(null, algorithm), null);
		}

		if (contents1.isEndsWithEol() != contents2.isEndsWithEol())
		{
			return new Pair2(new ChangeGroup(null, algorithm), null);
		}

		// Diff lines.
		final TextLines leftText = contents1.getLines();
		final TextLines rightText = contents2.getLines();
		final SidePair pair = new SidePair(leftText, rightText);

		// Diff options.
		final DiffOptions diffOptions = algorithm.getDiffOptions();
		final SearchLimits searchLimits = algorithm.getSearchLimits();

		// Compute change-blocks.

		try
		{
			if (false)
			{
				throw (CancelledException2) null;
			}
			// Both callbacks check the cancel token. They cannot declare CancelledException2, so
			// sneakyThrow raises it unchecked; it is caught below and converted to
			// CancelledException.
			final Pair result = CompareBlockBuilder.compare(leftText, rightText, syntaxLanguage, new SequenceDiffer(pair, diffOptions, () -> {
				try
				{
					if (cancelToken.isCancelled())
					{
						throw new CancelledException2();
					}
				}
				catch (Throwable thrown)
				{
					throw sneakyThrow(thrown);
				}
			}, algorithm.isCoalesceNearby()).getBlocks(), algorithm, true, () -> {
				try
				{
					if (cancelToken.isCancelled())
					{
						throw new CancelledException2();
					}
				}
				catch (Throwable thrown)
				{
					throw sneakyThrow(thrown);
				}
			});

			// The first result part becomes the change list and the second part the merge order
			// data read by computeContents.
			return new Pair2(new ChangeGroup((List) result.first, algorithm), (MergeResultPart) result.second);
		}
		catch (CancelledException2 x)
		{
			throw new CancelledException(x);
		}
	}

	/**
	 * Recomputes only the visibility, from the existing format and changes of the current
	 * contents, using the compact flag and parameters of the given settings.
	 */
	@NotNull
	private static VisibilityMap createLayout(DiffResult2 contents, ComparisonSettings state)
	{
		// Create new layout.
		return VisibilityMap.computeVisibility(
			contents.textContext,
			contents.settings.getChanges(),
			state.compact,
			state.compactParams);
	}

	/**
	 * Walks the view's rows and keeps the visible ones. Each run of hidden rows is folded into one
	 * gap row, and each annotation becomes its own row. For example, with six view rows where rows
	 * 2 and 3 are hidden, map1 becomes [0,1,2,2,3,4]: the gap is row 2, and view rows 4 and 5
	 * become rows 3 and 4.
	 */
	@NotNull
	private static CompactTextData buildSideLines(@NotNull LineView view, @NotNull VisibilityMap format, @Nullable RangeTable markers, boolean isLeft, boolean isRight)
	{
		final int primaryCount = view.lineCount();

		// Create map without deleted lines.

		final List lineKinds = new ArrayList();
		final List texts = new ArrayList();
		final List<Integer> formattedIndices = new ArrayList<>();
		final List lines = new ArrayList();

		// -1 marks a file line not yet mapped to a row; the arrays exist only for the sides this
		// view covers.
		final int[] lefts = isLeft ? filledArray(view.leftCount(), -1) : null;
		final int[] rights = isRight ? filledArray(view.rightCount(), -1) : null;
		final int[] map1 = filledArray(view.lineCount(), -1);
		// -1 means no gap is open; otherwise it holds the first hidden view row of the current
		// run.
		int gapStart = -1;

		boolean anyMeta = false;
		for (int i = 0; i < primaryCount; ++i)
		{
			final int primary = view.sourceIndex(i);
			// Hidden rows only open or extend a gap; they are mapped to the gap row when it is
			// closed.
			if (!format.isVisible(primary))
			{
				if (gapStart == -1)
				{
					gapStart = i;
				}
				continue;
			}

			// Close the previous gap.
			addMetaBlock(
				gapStart,
				i,
				primaryCount,
				lineKinds,
				formattedIndices,
				texts,
				lines,
				view,
				lefts,
				rights,
				map1);

			// Add line.

			mapSideIndex(
				i,
				view,
				lefts,
				texts.size(),
				Side.LEFT);
			// Runs after the previous gap is closed, so texts.size() is now the index of the row
			// about to be added.
			mapSideIndex(
				i,
				view,
				rights,
				texts.size(),
				Side.RIGHT);

			// Records the same row index for the view row as for its file lines.
			map1[i] = texts.size();
			final Object[] annotations = view.annotations(i);

			final String line = view.text(i);
			final boolean inhibitNewLine;
			// A line without a newline that is not the last view row must be the last line of some
			// side, or missing on a side. Its newline is suppressed so it is not rendered with a
			// line break.
			if (i < primaryCount - 1 && !endsWithNewline(line))
			{
				Check.assertTrue(view.leftLineNumber(i) == -1 || view.leftLineNumber(i) == view.leftCount() - 1 || view.rightLineNumber(i) == -1 || view.rightLineNumber(i) == view.rightCount() - 1);
				inhibitNewLine = true;
			}
			else if (annotations.length > 0 && !endsWithNewline(line))
			{
				// Line is followed by annotations.
				inhibitNewLine = true;
			}
			else
			{
				inhibitNewLine = false;
			}

			lineKinds.add(LineKind.text);
			formattedIndices.add(primary);
			appendLine(
				line,
				texts,
				inhibitNewLine);
			// Text rows carry null, while gap and annotation rows carry their objects, so index
			// positions line up with lineKinds.
			lines.add(null);

			// Each annotation becomes an empty meta row with index -1. A newline is added unless
			// this is the last annotation of the last view row.
			for (int annotationIndex = 0, annotationCount = annotations.length; annotationIndex < annotationCount; ++annotationIndex)
			{
				final Object annotation = annotations[annotationIndex];
				lineKinds.add(LineKind.meta);
				formattedIndices.add(-1);
				appendLine(
					"",
					texts,
					annotationIndex < annotationCount - 1 || i < primaryCount - 1);
				lines.add(annotation);

				anyMeta = true;
			}

			// A visible row ends any gap, so the next hidden row starts a new one.
			gapStart = -1;
		}

		// End the last gap.
		addMetaBlock(
			gapStart,
			primaryCount,
			primaryCount,
			lineKinds,
			formattedIndices,
			texts,
			lines,
			view,
			lefts,
			rights,
			map1);

		// Remap.
		final int lineCount2 = lineKinds.size();

		// The reverse map from rows to view rows. Gaps and annotations are allowed as -1 only when
		// annotation rows exist.
		final int[] map2 = invertIndex(map1, lineCount2, anyMeta);
		// Anchors are moved into row coordinates only if the caller supplied a table.
		final RangeTable newMarkers = markers != null ? remapAnchors(markers, lineCount2, map1, map2) : null;

		// Complete.
		return new CompactTextData(
			lineCount2,
			(LineKind[]) lineKinds.toArray(LineKind[]::new),
			formattedIndices.stream().mapToInt(Integer::intValue).toArray(),
			map2,
			map1,
			(String[]) texts.toArray(String[]::new),
			lines.toArray(Object[]::new),
			lefts,
			rights,
			newMarkers);
	}

	/**
	 * Copies each anchored entry into a new table, converting its view row to a row index.
	 */
	@NotNull
	private static RangeTable remapAnchors(@NotNull RangeTable markers, int lineCount2, @NotNull int[] map1, int[] map2)
	{
		final RangeTable newMarkers = new RangeTable(markers.keys);
		for (final Iterator i = markers.keys.iterator(); i.hasNext();)
		{
			final Label2 key = (Label2) i.next();
			final Frame marker = markers.get(key);
			if (marker == null)
			{
				continue;
			}
			// Clamped to the last view row, so an anchor past the end still maps to a row.
			final int anchor = Math.min(marker.index, map1.length - 1);
			int formattedIndex = map1[anchor];

			Check.assertTrue(formattedIndex < lineCount2);

			// Skip following invisible lines, at most the marker's length.
			int formattedLength = marker.length;
			// Moves forward past rows that have no view row of their own, such as annotation rows,
			// but by no more than the marker's length.
			while (formattedIndex < map2.length - 1 && formattedLength > 0 && map2[formattedIndex + 1] == -1)
			{
				++formattedIndex;
				--formattedLength;
			}
			newMarkers.createEntry(key, formattedIndex, anchor, marker.length);
		}
		return newMarkers;
	}

	/**
	 * Builds, for each row, the first view row that maps to it. For example, [0,1,2,2,3,4] inverts
	 * to [0,1,2,4,5].
	 */
	private static int[] invertIndex(int[] formattedIndices, int lineCount, boolean generatedLines)
	{
		final int[] result0 = filledArray(lineCount, -1);
		for (int i = 0; i < formattedIndices.length; ++i)
		{
			final int j = formattedIndices[i];
			// Every view row must already be mapped, either to itself or to a gap row.
			Check.assertTrue(j >= 0);
			// Without annotation rows, consecutive view rows can advance by at most one row.
			Check.assertTrue(generatedLines || i == 0 || formattedIndices[i] <= formattedIndices[i - 1] + 1);
			// When several view rows map to one gap row, the first of them is kept.
			if (result0[j] == -1)
			{
				result0[j] = i;
			}
		}
		// Every row must be mapped, in increasing order; an unmapped row is allowed only when
		// annotation rows exist.
		for (int i = 1; i < result0.length; ++i)
		{
			int ix = result0[i];
			Check.assertTrue(generatedLines && ix == -1 || ix >= 0 && result0[i - 1] < ix);
		}
		return result0;
	}

	/**
	 * Records the row for the file line behind view row `primary` on one side. It does nothing if
	 * that side is not tracked, the row is out of range, or the row has no line on that side.
	 */
	private static void mapSideIndex(int primary, @NotNull LineView view, @Nullable int[] sides, int formattedIndex, @NotNull Side side)
	{
		if (sides == null)
		{
			return;
		}
		if (primary < 0 || primary >= view.lineCount())
		{
			return;
		}

		final int lineIndex = side.isLeft() ? view.leftLineNumber(primary) : view.rightLineNumber(primary);
		if (lineIndex < 0)
		{
			return;
		}

		// Each file line may be mapped only once.
		Check.assertTrue(sides[lineIndex] == -1);
		sides[lineIndex] = formattedIndex;
	}

	private static void addMetaBlock(int gapStart, int i, int limit, @NotNull List sideKinds, @NotNull List formattedIndices, @NotNull List texts, @NotNull List lines, @NotNull LineView view, @Nullable int[] lefts, @Nullable int[] rights, @NotNull int[] map1)
	{
		// Does nothing when no gap is open or the gap is empty.
		if (gapStart == -1 || i - gapStart < 1)
		{
			return;
		}

		// A gap that runs to the end of the view gets no trailing newline.
		final boolean newline = i < limit;

		// Add gap.

		final int formattedIndex = texts.size();

		// Hidden file lines on each tracked side all point to the single gap row.
		if (lefts != null)
		{
			for (int j = gapStart; j < i; ++j)
			{
				final int index = view.leftLineNumber(j);
				if (index >= 0)
				{
					lefts[index] = formattedIndex;
				}
			}
		}
		if (rights != null)
		{
			for (int j = gapStart; j < i; ++j)
			{
				final int index = view.rightLineNumber(j);
				if (index >= 0)
				{
					rights[index] = formattedIndex;
				}
			}
		}
		for (int j = gapStart; j < i; ++j)
		{
			map1[j] = formattedIndex;
		}

		sideKinds.add(LineKind.meta);
		formattedIndices.add(-1);
		appendLine(
			"",
			texts,
			newline);
		// The block records the hidden count and the start and end view rows.
		lines.add(new GapBlock(i - gapStart, gapStart, i));
	}

	private static boolean endsWithNewline(String line)
	{
		// The "\r\n" test is already covered by the "\n" test.
		return line.endsWith("\n") || line.endsWith("\r") || line.endsWith("\r\n");
	}

	/**
	 * The first row gets "\n" when a newline is wanted. Later rows reuse the delimiter detected on
	 * the previous row, so a file's line endings stay consistent.
	 */
	private static void appendLine(String line, List texts, boolean newline)
	{
		if (texts.isEmpty())
		{
			if (!newline)
			{
				texts.add(line);
			}
			else
			{
				texts.add(line + "\n");
			}
		}
		else
		{
			final String lastLine = (String) texts.get(texts.size() - 1);
			final String base = EolChecker.detectDelimiter(lastLine);
			if (newline)
			{
				line = line + base;
			}
			else if (base.endsWith("\r") && line.equals("\n"))
			{
				// Keeps the line compatible with SWT StyledText.
				log.warn("Adjusting line from \\n to \\r, to be compatible with SWT StyledText.");
				line = "\r";
			}
			else
			{
				// Otherwise a row starting with "\n" must not follow a row ending in "\r", because
				// the two would join into a single "\r\n" break.
				Check.assertTrue(!base.endsWith("\r") || !line.startsWith("\n"));
			}
			texts.add(line);
		}
	}


	@NotNull
	private static int[] filledArray(int length, int defaultValue)
	{
		final int[] result = new int[length];
		Arrays.fill(result, defaultValue);
		return result;
	}

	/**
	 * Builds the two-sided sequence of ranges in row coordinates: unchanged filler before each
	 * change, the change itself, then an unchanged tail. The result is checked with
	 * assertContinuous.
	 */
	private static List buildMergeChanges(@Nullable List changes, CompactTextData compactLeft, CompactTextData rightLines)
	{
		final int[] map1 = compactLeft.compactMap;
		final int lineCount1 = compactLeft.count;
		final int[] map2 = rightLines.secondaryMap;
		final int lineCount2 = rightLines.count;

		if (changes == null)
		{
			// Without changes, one unchanged range covers every row on both sides.
			return Collections.singletonList(new DiffRange(0, 0, lineCount1, 0, lineCount2, ChangeType.unchanged, null));
		}

		final List result = new ArrayList();

		// Last row consumed on each side; -1 means nothing has been consumed yet.
		int lastLine1 = -1;
		int lastLine2 = -1;
		int index = 0;

		for (final Iterator i = changes.iterator(); i.hasNext();)
		{
			final DiffRange2 change = (DiffRange2) i.next();
			final int firstLine1 = change.getLeftStart();
			final int firstLine2 = change.getRightStart();
			final int lastLine1b = change.getLeftEnd();
			final int lastLine2b = change.getRightEnd();
			// Change ends are inclusive here. For example, start 4 and end 3 give length 0, an
			// empty side.
			final int length1 = lastLine1b - firstLine1 + 1;
			final int length2 = lastLine2b - firstLine2 + 1;
			final int firstLineFormatted1 = mapIndex(firstLine1, map1, lineCount1);
			final int firstLineFormatted2 = mapIndex(firstLine2, map2, lineCount2);
			Check.assertTrue(firstLineFormatted1 >= 0 && firstLineFormatted2 >= 0);
			final int lastLineFormatted1b = findLineEnd(firstLine1, lastLine1b, firstLineFormatted1, map1, compactLeft.rightOffsets);
			final int lastLineFormatted2b = findLineEnd(firstLine2, lastLine2b, firstLineFormatted2, map2, rightLines.rightOffsets);
			Check.assertTrue(lastLineFormatted1b >= 0 || lastLineFormatted1b == -1 && lastLine1b < firstLine1);
			Check.assertTrue(lastLineFormatted2b >= 0 || lastLineFormatted2b == -1 && lastLine2b < firstLine2);

			// Rows skipped since the previous change become an unchanged range. For example, with
			// one change at left 3..4 and right 3..5, ten rows per side and no hidden or
			// annotation rows, the output is unchanged (0,3|0,3), modified (3,5|3,6), then
			// unchanged (5,10|6,10).
			if (firstLineFormatted1 > lastLine1 + 1)
			{
				final int firstLine1b = lastLine1 + 1;
				final int firstLine2b = lastLine2 + 1;
				// The left side advanced, so the right side must have as well; otherwise the
				// filler range could not be continuous and the operation fails here.
				if (firstLineFormatted2 <= lastLine2)
				{
					throw new NamedException("rightFrom > lastRight: leftFrom=" + firstLineFormatted1 + ";leftTo=" + lastLineFormatted1b + ";rightFrom=" + firstLineFormatted2 + ";rightTo=" + lastLineFormatted2b + ";lastLeft=" + lastLine1 + ";lastRight=" + lastLine2);
				}
				result.add(new DiffRange(
					index++,
					firstLine1b,
					firstLineFormatted1,
					firstLine2b,
					firstLineFormatted2,
					ChangeType.unchanged,
					null));
			}

			final ChangeType type;
			// Empty on the left means added and empty on the right means removed; both empty is
			// rejected by the assertion.
			if (length1 == 0)
			{
				Check.assertTrue(length2 > 0);
				type = ChangeType.added;
			}
			else if (length2 == 0)
			{
				type = ChangeType.removed;
			}
			else
			{
				type = ChangeType.modified;
			}

			// Range ends are exclusive, so one is added to the inclusive last row.
			result.add(new DiffRange(
				index++,
				firstLineFormatted1,
				lastLineFormatted1b + 1,
				firstLineFormatted2,
				lastLineFormatted2b + 1,
				type,
				wrapChange(change)));

			lastLine1 = lastLineFormatted1b;
			lastLine2 = lastLineFormatted2b;
		}

		// Add unchanged lines to the end.

		if (lastLine1 < lineCount1 - 1)
		{
			if (lastLine2 < lineCount2 - 1)
			{
				final int firstLine1b = lastLine1 + 1;
				final int firstLine2b = lastLine2 + 1;
				final int lastLineFormatted1b = lineCount1;
				final int lastLineFormatted2b = lineCount2;
				result.add(new DiffRange(
					index,
					firstLine1b,
					lastLineFormatted1b,
					firstLine2b,
					lastLineFormatted2b,
					ChangeType.unchanged,
					null));
			}
			else
			{
				final boolean isEmptyLastLine = "".equals(compactLeft.lines[compactLeft.lines.length - 1]);
				Check.assertTrue(lastLine1 == -1 || isEmptyLastLine);
			}
		}

		// Throws NamedException, listing every range, if any range breaks continuity.
		assertContinuous(result);

		return result;
	}

	/**
	 * Builds ranges for the unified view, where the left lines of a change come before its right
	 * lines. Each range holds a start, a midpoint that separates the two parts, and an exclusive
	 * end.
	 */
	private static List buildSideChanges(@Nullable List changes, CompactTextData compactLines)
	{
		if (changes == null)
		{
			return Collections.emptyList();
		}
		final int[] map1 = compactLines.compactMap;
		final int[] map2 = compactLines.secondaryMap;
		final int lineCount = compactLines.count;

		final List result = new ArrayList();

		// Exclusive cursor of the last row covered; the first filler starts at row 0.
		int lastLine = 0;
		int index = 0;

		for (final Iterator i = changes.iterator(); i.hasNext();)
		{
			final DiffRange2 change = (DiffRange2) i.next();
			final int firstLine1 = change.getLeftStart();
			final int firstLine2 = change.getRightStart();
			// Ends are clamped to the map size, so a change reaching past the end still maps.
			final int lastLine1b = Math.min(change.getLeftEnd(), map1.length - 1);
			final int lastLine2b = Math.min(change.getRightEnd(), map2.length - 1);
			final int length1 = lastLine1b - firstLine1 + 1;
			final int length2 = lastLine2b - firstLine2 + 1;
			final int firstLineFormatted1 = mapIndex(firstLine1, map1, lineCount);
			final int firstLineFormatted2 = mapIndex(firstLine2, map2, lineCount);
			final int lastLineFormatted1b = findLineEnd(firstLine1, lastLine1b, firstLineFormatted1, map1, compactLines.rightOffsets);
			final int lastLineFormatted2b = findLineEnd(firstLine2, lastLine2b, firstLineFormatted2, map2, compactLines.rightOffsets);

			final int crActualFrom;
			final int crActualMid;
			final int crActualTo;
			final ChangeType crActualType;

			// For a modified change, the left block must end right before the right block begins,
			// with the midpoint at the first right row.
			if (length1 > 0 && length2 > 0)
			{
				crActualTo = lastLineFormatted2b + 1;
				crActualFrom = firstLineFormatted1;
				crActualMid = firstLineFormatted2;
				crActualType = ChangeType.modified;

				Check.assertTrue(crActualFrom < lastLineFormatted2b);
				Check.assertTrue(crActualFrom <= lastLineFormatted1b);
				Check.assertTrue(lastLineFormatted1b == crActualMid - 1);
				Check.assertTrue(crActualMid <= lastLineFormatted2b);
			}
			else if (length1 > 0 && length2 == 0)
			{
				// For a removed change, the range has only a left part, so the midpoint equals the
				// end.
				crActualTo = lastLineFormatted1b + 1;
				crActualFrom = firstLineFormatted1;
				crActualMid = lastLineFormatted1b + 1;
				crActualType = ChangeType.removed;

				Check.assertTrue(crActualFrom <= lastLineFormatted1b);
				Check.assertTrue(firstLineFormatted2 > lastLineFormatted2b);
			}
			else if (length1 == 0 && length2 > 0)
			{
				// For an added change, the range has only a right part, so the start and midpoint
				// are both the first right row.
				crActualTo = lastLineFormatted2b + 1;
				crActualFrom = firstLineFormatted2;
				crActualMid = firstLineFormatted2;
				crActualType = ChangeType.added;

				Check.assertTrue(crActualFrom <= lastLineFormatted2b);
				Check.assertTrue(firstLineFormatted1 > lastLineFormatted1b);
			}
			else
			{
				// A change that is empty on both sides cannot be placed.
				throw new BugException();
			}

			// Add block before.
			if (crActualFrom > lastLine)
			{
				result.add(new CompactRange(
					index++,
					lastLine,
					lastLine,
					crActualFrom,
					ChangeType.unchanged,
					null));
			}

			// Add changed block.
			result.add(new CompactRange(
				index++,
				crActualFrom,
				crActualMid,
				crActualTo,
				crActualType,
				wrapChange(change)));

			lastLine = crActualTo;
		}

		// Add last block.
		if (lastLine < lineCount)
		{
			result.add(new CompactRange(
				index,
				lastLine,
				lastLine,
				lineCount,
				ChangeType.unchanged,
				null));
		}

		return result;
	}

	private static int mapIndex(int fileIndex, int[] map, int lineCount)
	{
		// An index just past the end maps to the line count.
		if (fileIndex == map.length)
		{
			return lineCount;
		}

		return map[fileIndex];
	}

	/**
	 * Finds the last row of an inclusive file range. An empty range (end = start - 1) returns the
	 * row before its start. Otherwise it takes the row of the end line, then moves forward while
	 * the next entry of the second array is -1, so trailing unmapped rows are included.
	 */
	private static int findLineEnd(int fileLineFrom, int fileLineTo0, int formattedLineFrom, int[] map1, int[] map2)
	{
		Check.assertTrue(fileLineFrom <= fileLineTo0 + 1);
		if (fileLineTo0 < fileLineFrom)
		{
			return formattedLineFrom - 1;
		}

		int ix = map1[fileLineTo0];

		while (ix < map2.length - 1 && map2[ix + 1] == -1)
		{
			++ix;
		}
		return ix;
	}

	@NotNull
	private static DiffChange wrapChange(DiffRange2 source)
	{
		return new DiffChange(source);
	}

	/**
	 * Every slot starts as null.
	 */
	@NotNull
	private static List[] newListArray(int length)
	{
		List[] ep = new List[length];
		return ep;
	}

	/**
	 * The message carries the operation name and the settings snapshot; the cause is kept as the
	 * wrapped exception.
	 */
	private static NamedException stateError(String operation, TextLines lines1, TextLines lines2, ComparisonSettings state, RuntimeException x)
	{
		return new NamedException("state-and-hashes2;" + operation + ";configuration=(" + state + ")", x);
	}

	/**
	 * Rethrows the given throwable without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// Generics are erased, so the cast never checks anything, and a checked exception can
		// escape a lambda that does not declare it. The return type lets callers write `throw
		// sneakyThrow(...)`.
		throw (T) thrown;
	}
}
