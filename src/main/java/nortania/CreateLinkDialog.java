/*
 * Asks where a link to the selected path should be created, validates the typed path and lets the
 * user choose between a symbolic link and, when allowed, a hard link. checkEditor turns the text
 * into targetPath on every check, so getTarget reflects the last valid input. The main button
 * confirms a symbolic link. The optional hard-link button goes through validateHardLink, which
 * sets the hardLink flag and closes the dialog only when both paths are on the same file system.
 * CreateLinkTask reads getTarget and isHardLink after confirmation.
 */
package nortania;

import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;

import com.miratra.io.EncodingWriters;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class CreateLinkDialog extends SyncEditorDialog implements EditorChecker
{
   /**
    * Decides whether the name part of the prefilled target is selected when the field is created.
    */
   private static final BooleanOption preselectName = new LinkNamePreference ();

   private final Path sourcePath;

   private final Action hardLinkOption;

   private TextInput input;

   private Path targetPath;
   private boolean hardLink;

   public CreateLinkDialog (Path sourcePath, Path targetPath, boolean allowHardLink, ShellProvider shellProvider)
   {
      super (SWT.DIALOG_TRIM | SWT.RESIZE, "fmLink", "Select the link destination", "This should create a link at the target location pointing to the current selection.", shellProvider);
      this.sourcePath = sourcePath;
      this.targetPath = targetPath;
      setTitle ("Link");
      // A null option means no hard-link button; addButtons and setOkEnabled both check for null
      // before using it.
      this.hardLinkOption = allowHardLink ? new HardLinkOption (this, "Create Hard-Link") : null;
      getAffirmativeAction ().setText ("Create Sym-Link");
   }

   @Override
   protected @NotNull Control createContent (@NotNull Composite parent)
   {
      Composite composite = WidgetFactory.createInheritingComposite (parent);

      // Reuses the move dialog's field: it is prefilled with the other panel's path, gets path
      // completion and optionally has the name part selected.
      input = MoveFileDialog.createTargetField (targetPath, sourcePath, preselectName.getValue (), composite);
      createEditorRegistrar ().registerCheckingEditor (input, this);

      GridCellBuilder.createCentered (composite).addComposite (input);

      return composite;
   }

   @Override
   public void checkEditor (@NotNull EditorBase editor) throws VetoException
   {
      // Validation also stores the parsed path, so targetPath changes as the user types valid
      // input and keeps the last accepted value otherwise.
      if (editor == input)
      {
         String text = input.getText2 ();
         // A null text vetoes without a message.
         if (text == null)
            throw new VetoException ();

         try
         {
            targetPath = Paths.get (text);
         }
         catch (InvalidPathException e)
         {
            throw new VetoException ("No valid path.");
         }

         // A relative entry is resolved next to the source, e.g. source /home/a/file.txt and text
         // "ln" give /home/a/ln; without an absolute source there is nothing to resolve against.
         if (!targetPath.isAbsolute ())
         {
            if (!sourcePath.isAbsolute ())
               throw new VetoException ("Provide an absolute path.");

            targetPath = sourcePath.resolveSibling (targetPath);
         }

         // Creating the link at the selected path itself is refused.
         if (sourcePath.equals (targetPath))
            throw new VetoException ("Can't overwrite same path.");
      }
   }

   @Override
   protected void addButtons (@NotNull ButtonBarBuilder builder)
   {
      Button b = builder.createButton (getAffirmativeAction (), ButtonType.AFFIRMATION);

      // With a hard-link choice both affirmation buttons are handed to layoutHelper, while the
      // default button stays the symbolic-link one.
      if (hardLinkOption != null)
      {
         layoutHelper.addButton (b);
         layoutHelper.addButton (builder.createButton (hardLinkOption, ButtonType.AFFIRMATION));
      }

      builder.createButton (getCancelAction (), ButtonType.CANCEL);

      setDefaultButton (b);
   }

   @Override
   protected void setOkEnabled (boolean enabled)
   {
      // Keeps the hard-link button enabled or disabled together with the main button, so neither
      // can act on input that failed validation.
      getAffirmativeAction ().setEnabled (enabled);

      if (hardLinkOption != null)
         hardLinkOption.setEnabled (enabled);
   }

   public Path getTarget ()
   {
      return targetPath;
   }

   public boolean isHardLink ()
   {
      return hardLink;
   }

   final void validateHardLink ()
   {
      // Uses targetPath as last set by checkEditor. On a different file system the dialog stays
      // open, hardLink stays false, and the field is set to select all on focus before the warning
      // is shown.
      if (EncodingWriters.isSameFileSystem (sourcePath, targetPath))
      {
         hardLink = true;
         close ();
      }
      else
      {
         input.selectAllOnFocus ();
         MessageDialog2.warn (null, getTitle (), "Only can create hard link on same file system.", "The entered path is on a different file system than the selected file.", false, getShellProvider ()).open (JobCallback.NONE);
      }
   }
}
