/*
 * Choice handler that, on confirmation, asks the stored UpdateChecker to check for the latest
 * build with the captured opener and shell provider.
 */
package nortania;

class DelegatingTask extends ChoiceHandler {
   final UpdateChecker owner;
   final ConnectionOpener resource;
   final ShellProvider callback;

   DelegatingTask(UpdateChecker owner, ConnectionOpener resource, ShellProvider callback) {
      this.owner = owner;
      this.resource = resource;
      this.callback = callback;
   }

   protected void onConfirm() {
      this.owner.checkForLatestBuild(this.resource, this.callback);
   }
}
