/*
 * Asks where a file should be moved. It also provides createTargetField, shared with
 * CreateLinkDialog, which builds a prefilled path field with completion and optional name
 * selection. checkEditor expands a trailing ".*" to the source's extension and resolves relative
 * input next to the source, normalized. It then refuses the source itself and stores the result
 * for getTarget.
 */
package nortania;

import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class MoveFileDialog extends SyncEditorDialog implements EditorChecker
{
   private static final BooleanOption preselectName = new MoveNamePreference ();

   private final Path sourcePath;

   private TextInput input;

   private Path targetPath;

   public MoveFileDialog (Path sourcePath, Path targetPath, ShellProvider shellProvider)
   {
      super (SWT.DIALOG_TRIM | SWT.RESIZE, "fmMoveFileTo", "Move file", "Provide the target file.", shellProvider);
      this.sourcePath = sourcePath;
      this.targetPath = targetPath;
      setTitle ("Move");
      getAffirmativeAction ().setText ("Move");
   }

   @Override
   protected @NotNull Control createContent (@NotNull Composite parent)
   {
      Composite composite = WidgetFactory.createInheritingComposite (parent);

      input = createTargetField (targetPath, sourcePath, preselectName.getValue (), composite);
      createEditorRegistrar ().registerCheckingEditor (input, this);

      GridCellBuilder.createCentered (composite).addComposite (input);

      return composite;
   }

   /**
    * The field is prefilled from filepath, while sourceFile decides completion and whether only
    * the name is shown.
    */
   @NotNull
   public static TextInput createTargetField (Path filepath, Path sourceFile, boolean preselectName, Composite parent)
   {
      TextInput input = TextInput.createSingleLine ("Target File", parent);
      input.setMinimumLines (30);

      initTargetField (filepath, sourceFile, input, preselectName);
      return input;
   }

   @Override
   public void checkEditor (@NotNull EditorBase editor) throws VetoException
   {
      if (editor == input)
      {
         String text = input.getText2 ();
         // A null text vetoes without a message.
         if (text == null)
            throw new VetoException ();

         // Example: source report.pdf and text "/tmp/new.*" become "/tmp/new.pdf". With no dot, or
         // only a leading dot as in ".bashrc" (dot 0), the text keeps ".*".
         if (text.endsWith (".*"))
         {
            String sourceName = sourcePath.getFileName ().toString ();
            int dot = sourceName.lastIndexOf ('.');
            if (dot > 0)
               text = text.substring (0, text.length () - 2) + sourceName.substring (dot);
         }

         try
         {
            targetPath = Paths.get (text);
         }
         catch (InvalidPathException e)
         {
            throw new VetoException ("No valid path.");
         }

         if (!targetPath.isAbsolute ())
         {
            if (!sourcePath.isAbsolute ())
               throw new VetoException ("Provide an absolute path.");

            // Example: source /home/a/x.txt and text "../b/y.txt" resolve to /home/a/../b/y.txt,
            // which normalize turns into /home/b/y.txt.
            targetPath = sourcePath.resolveSibling (targetPath).normalize ();
         }

         if (sourcePath.equals (targetPath))
            throw new VetoException ("Can't overwrite same path.");
      }
   }

   public Path getTarget ()
   {
      return targetPath;
   }

   /**
    * Completion and name handling apply only for an absolute source; a relative source gets
    * completion with no working directory.
    */
   private static void initTargetField (Path path, Path sourceFile, TextInput t, boolean preselectName)
   {
      PathCompleter pathCompleter = EditorFactory2.createPlainEditor ();

      String sourcePath = path.toString ();
      t.setText (sourcePath);

      if (sourceFile.isAbsolute ())
      {
         Path fileName = path.getFileName ();
         if (fileName != null)
         {
            String name = fileName.toString ();
            // When the prefilled path is the source itself, only the name is shown; checkEditor
            // later resolves it next to the source.
            if (sourceFile.equals (path))
               t.setText (name);
            else if (sourcePath.endsWith (name) && preselectName)
               t.setSelectionRange (sourcePath.length () - name.length (), sourcePath.length ());
         }
         pathCompleter.setWorkingDir (sourceFile.getParent ());
      }

      pathCompleter.attachTo (t.getEditText ());
   }
}
