/*
 * Action that, when executed, runs the SyncOptions model with the shell provider given at
 * construction.
 */
package nortania;

final class ModelExecuteAction extends Action {

  private final SyncOptions model;
  private final ShellProvider context;

  public ModelExecuteAction( SyncOptions model, ShellProvider context ) {
    this.model = model;
    this.context = context;
  }

  @Override
  protected void execute() {
    model.run( context );
  }

}
