/*
 * Base for context actions that format the context's file nodes through a subclass formatter and
 * copy the joined result to the clipboard. The constructor calls init right after the superclass
 * constructor, so subclass instance fields are not yet assigned while init runs. The static
 * factories return the four action variants for a given profile context.
 */
package nortania;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class SyncMessageModel
  extends ContextAction
{
  protected abstract String formatItem(TreeNode2 item);


  public static Action createFirst(final ProfileNode context)
  {
    return new PathMessageModel(context);
  }


  public static Action createSecond(final ProfileNode context)
  {
    return new PathFileTable(context);
  }


  public static Action createThird(final ProfileNode context)
  {
    return new NameFileTable(context);
  }


  public static Action createFourth(final ProfileNode context)
  {
    return new LabelFileTable(context);
  }


  SyncMessageModel(@NotNull final ProfileNode context)
  {
    super(context);
    init();
  }


  protected boolean hasContent(@NotNull final ProfileNode context)
  {
    // A suppressed context is never applicable, even when it has files or a folder.
    if (context.isSuppressed())
    {
      return false;
    }
    return context.getFolder() != null || context.getFiles().size() > 0;
  }


  protected void showMessage(@NotNull final ProfileNode context)
  {
    final StringBuilder text = new StringBuilder();
    final List<FileNode> l = context.getFiles();
    // Entries are joined with newlines and no trailing separator, so two files give "a\nb".
    for (final FileNode info : l)
    {
      final String item = formatItem(info);
      if (text.length() > 0)
      {
        text.append('\n');
      }
      text.append(item);
    }
    // The folder is a fallback used only when the file list produced no text. If there is no
    // folder either, an empty string is copied.
    if (text.isEmpty())
    {
      final FolderNode folder = context.getFolder();
      if (folder != null)
      {
        text.append(formatItem(folder));
      }
    }
    SwtThreads.copyToClipboard(text.toString());
  }


  @Override
  protected void execute(@NotNull final Object context)
  {
    showMessage((ProfileNode) context);
  }


  @Override
  protected boolean isApplicable(@NotNull final Object context)
  {
    return hasContent((ProfileNode) context);
  }
}
