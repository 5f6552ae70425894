/*
 * Hard-link button for CreateLinkDialog; it delegates to validateHardLink, which accepts only
 * same-file-system targets.
 */
package nortania;

class HardLinkOption extends Action
{
   final CreateLinkDialog dialog;

   HardLinkOption (CreateLinkDialog dialog, String text)
   {
      super (text);
      this.dialog = dialog;
   }

   @Override
   protected void execute ()
   {
      dialog.validateHardLink ();
   }
}
