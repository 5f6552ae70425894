/*
 * Edits where an existing link points. The field starts with the current target and completes
 * paths relative to the link's directory. checkEditor parses each valid input into target, which
 * EditSymlinkAction's task reads through getTarget once confirmed. For a reparse point a warning
 * icon with a tooltip is placed before the standard buttons.
 */
package nortania;

import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class EditLinkDialog extends SyncEditorDialog implements EditorChecker
{
   private final Path linkPath;
   /**
    * True when the target was found by resolving the real path instead of reading a symbolic link.
    */
   private final boolean reparsePoint;
   private TextInput targetInput;

   private Path target;

   public EditLinkDialog (Path linkPath, Path target, boolean reparsePoint, ShellProvider shellProvider)
   {
      super (SWT.DIALOG_TRIM | SWT.RESIZE, "fmEditLink", "Select the link target", "The target might also be relative to the current directory.", shellProvider);
      this.linkPath = linkPath;
      this.target = target;
      this.reparsePoint = reparsePoint;
      setTitle ("Edit Link");
      getAffirmativeAction ().setText ("Change Symlink");
   }

   @Override
   protected @NotNull Control createContent (@NotNull Composite parent)
   {
      Composite composite = WidgetFactory.createInheritingComposite (parent);
      targetInput = TextInput.createSingleLine ("Link Target", composite);
      targetInput.setMinimumLines (30);
      targetInput.setText (target.toString ());

      PathCompleter completer = EditorFactory2.createPlainEditor ();
      // Completion works from the link's directory, because a relative link target is interpreted
      // against that directory.
      completer.setWorkingDir (linkPath.getParent ());

      completer.attachTo (targetInput.getEditText ());

      createEditorRegistrar ().registerCheckingEditor (targetInput, this);

      GridCellBuilder.createCentered (composite).addComposite (targetInput);

      return composite;
   }

   @Override
   public void checkEditor (@NotNull EditorBase editor) throws VetoException
   {
      if (editor == targetInput)
      {
         String text = targetInput.getText2 ();
         if (text == null)
            throw new VetoException ();

         try
         {
            // Relative text is kept as typed, not resolved, so the link can store a relative
            // target.
            target = Paths.get (text);
         }
         catch (InvalidPathException e)
         {
            throw new VetoException ("No valid path.");
         }

         // A link pointing at itself is vetoed, without a message.
         if (linkPath.equals (target))
            throw new VetoException ();
      }
   }

   @Override
   protected void addButtons (@NotNull ButtonBarBuilder builder)
   {
      // The icon is added before super.addButtons, so it appears ahead of the standard buttons.
      if (reparsePoint)
      {
         builder.createImageLabel (Icons.warningIcon())
                .setToolTipText ("The path '" + linkPath + "' is a reparse point.\nIt might be rewritten as symbolic link.");
      }

      super.addButtons (builder);
   }

   public Path getTarget ()
   {
      return target;
   }
}
