/*
 * Fixed strings for the file compare dialogs; only the HTML export label goes through the Messages
 * lookup. identicalFilesMessage builds the text FileCompareView shows when both files are
 * byte-equal, naming each file by its absolute path.
 */
package nortania;

import java.nio.file.Path;

import com.miratra.io.PathUtils;

public final class CompareMessages
{
	public static String exportHtmlLabel()
	{
		return Messages.get("Export as HTML-File");
	}

	public static String dialogTitle()
	{
		return "File Compare";
	}

	public static String identicalContentsPrompt()
	{
		return "The contents of both files are equal. Should the compare be opened anyway?";
	}

	public static String identicalFilesMessage(Path leftPath, Path rightPath)
	{
		String leftPathString = PathUtils.getAbsolutePathString(leftPath);
		String rightPathString = PathUtils.getAbsolutePathString(rightPath);
		return "The files '" + leftPathString + "' and '" + rightPathString + "' are byte-wise identical.";
	}

	public static String openAnywayLabel()
	{
		return "Open Anyway";
	}
}
