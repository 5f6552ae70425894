/*
 * Offers the link-creation command for a selected entry when a second file system is available. It
 * resolves the entry's name in both the current and the target file system and opens a
 * CreateLinkDialog prefilled with those paths. A CreateLinkTask then creates the link at whatever
 * path the user confirms, pointing back at the selected entry.
 */
package nortania;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

public final class CreateLinkAction extends ItemAction2
{
   static final Logger log = Log2.getLogger ("link");

   final DualPanelView panel;

   final FileSink fileSink;

   public CreateLinkAction (ActionContext context, DualPanelView panel, ApplicationContext applicationContext)
   {
      super (context);

      this.panel = panel;
      this.fileSink = applicationContext.getFileCache ();

      init ();
   }

   @Override
   protected boolean acceptsEntry (@NotNull ActionContext context)
   {
      // The entry and the target file system are required here so the command is only offered when
      // performOnFileSystem can actually build both paths.
      return super.acceptsEntry (context) && context.getEntry () != null && context.getTargetFileSystem () != null;
   }

   @Override
   protected void performOnFileSystem (@NotNull ActionContext context, @NotNull PathFileSystem fileSystem)
   {
      PathFileSystem targetFileSystem = context.getTargetFileSystem ();
      if (targetFileSystem == null)
         return;

      FileEntry linkEntry = context.getEntry ();
      if (linkEntry == null)
         return;

      Path linkPath = fileSystem.resolveChild (linkEntry);
      Path targetPath = targetFileSystem.resolveChild (linkEntry);

      // A hard link is offered only for plain entries, meaning neither directories nor links; for
      // others the dialog gets no hard-link button.
      CreateLinkDialog dialog = new CreateLinkDialog (linkPath, targetPath, !linkEntry.isDirectory () && !linkEntry.isLink (), panel.getShellProvider ());
      // linkPath is the existing selection and becomes the link's target; the link itself is
      // created at the path entered in the dialog.
      dialog.open (new CreateLinkTask (this, dialog, linkPath));
   }

}
