/*
 * Counts added, removed and changed lines between a file pair and reports them to a ChangesTarget.
 * A file present on one side only counts wholly as added or removed, using LineCounter2. With both
 * present, the blocks from FileComparison are tallied, or a null diff is reported when identity is
 * requested and found. Nothing is reported when neither file exists or the comparison is
 * cancelled.
 */
package nortania;

import com.miratra.io.CancelledException2;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

final class ChangesBuilder
{
	private static final Logger log = Log2.getLogger("nortania.directory.changesBuilder");

	private final ChangesTarget changesTarget;

	public ChangesBuilder(@NotNull ChangesTarget changesTarget)
	{
		this.changesTarget = changesTarget;
	}

	public void build(boolean testForIdentity) throws IOException
	{
		Path leftPath = changesTarget.getLeftPath();
		Path rightPath = changesTarget.getRightPath();

		FileDiff diff;
		boolean isIdentical;

		if (!Files.isRegularFile(leftPath))
		{
			if (!Files.isRegularFile(rightPath))
				return;

			int appendedLines = countLines(rightPath);
			diff = new FileDiff(appendedLines, 0, 0);
			isIdentical = false;
		}
		else
		{
			if (!Files.isRegularFile(rightPath))
			{
				int removedLines = countLines(leftPath);
				diff = new FileDiff(0, removedLines, 0);
				isIdentical = false;
			}
			else
			{
				List blocks;
				try (RandomAccessFile rightFile = new RandomAccessFile(rightPath.toFile(), "r");
				     RandomAccessFile leftFile = new RandomAccessFile(leftPath.toFile(), "r"))
				{
					log.debug("Starting building changes between " + leftPath + " and " + rightPath);

					DiffResult builder = FileComparison.compare(
							new FileDataSource(leftFile),
							new FileDataSource(rightFile),
							0.4,
							null
						);

					try
					{
						blocks = builder.getMatches();
						// Read before clear() because isIdentical needs the builder's data; when
						// testForIdentity is false, the full count is always built.
						isIdentical = testForIdentity && isIdentical(builder);
					}
					finally
					{
						builder.clear();
					}

					log.debug("Finished building changes");
				}
				catch (CancelledException2 e)
				{
					return;
				}

				if (!isIdentical)
				{
					int addedLines = 0;
					int removedLines = 0;
					int changedLines = 0;

					for (Iterator i = blocks.iterator(); i.hasNext(); )
					{
						DiffBlock block = (DiffBlock) i.next();

						// Ends are inclusive: start 3 and end 5 give 3 lines, and an end one below
						// its start means that side is empty.
						int leftLines = block.getLeftEnd() - block.getLeftStart() + 1;
						int rightLines = block.getRightEnd() - block.getRightStart() + 1;

						if (leftLines == 0)
						{
							addedLines += rightLines;
							continue;
						}

						if (rightLines == 0)
						{
							removedLines += leftLines;
							continue;
						}

						// A block with lines on both sides counts as changed by its longer side: 2
						// left lines against 5 right lines adds 5.
						changedLines += Math.max(
								leftLines,
								rightLines
							);
					}

					diff = new FileDiff(addedLines, removedLines, changedLines);
				}
				else
				{
					diff = null;
				}
			}
		}

		changesTarget.setDiff(
				diff,
				isIdentical
			);
	}

	/**
	 * Counts lines with LineCounter2, fed by a buffered reader that decodes the file as UTF-8.
	 */
	private static int countLines(Path file) throws IOException
	{
		try (Reader reader = Files.newBufferedReader(file))
		{
			LineCounter2 counter = new LineCounter2();
			counter.load(reader);

			return counter.lineCount;
		}
	}

	/**
	 * True only for exactly one block, equal line counts and equal bytes per line before the first
	 * CR or LF, so files that differ only in line endings pass.
	 */
	private static boolean isIdentical(DiffResult builder)
	{
		List blocks = builder.getMatches();
		if (blocks.size() != 1)
			return false;

		LineList left = builder.getLeft();
		LineList right = builder.getRight();

		if (left.lineCount() != right.lineCount())
			return false;

		for (int lineIndex = 0; lineIndex < left.lineCount(); lineIndex++)
		{
			Line leftLine = left.getLine(lineIndex);
			Line rightLine = right.getLine(lineIndex);

			byte[] leftContent = leftLine.getContent();
			byte[] rightContent = rightLine.getContent();

			int leftLineEnd = findLineEnd(leftContent);
			int rightLineEnd = findLineEnd(rightContent);

			if (leftLineEnd != rightLineEnd)
				return false;

			for (int i = 0; i <= leftLineEnd; i++)
			{
				if (leftContent[i] != rightContent[i])
					return false;
			}
		}

		return true;
	}

	/**
	 * Index of the last byte before the first CR or LF, else the last index; an empty line gives
	 * -1, so the byte comparison loop is skipped.
	 */
	private static int findLineEnd(byte[] lineContent)
	{
		for (int i = 0; i < lineContent.length; i++)
		{
			if (lineContent[i] == '\r' || lineContent[i] == '\n')
				return i - 1;
		}

		return lineContent.length - 1;
	}
}
