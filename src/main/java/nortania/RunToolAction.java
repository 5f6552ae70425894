/*
 * Context menu entry that runs an existing ToolAction; its text is reset to the tool's own name
 * after construction.
 */
package nortania;

class RunToolAction extends Action {

  final ToolAction tool;
  final ActionMenuController owner;

  RunToolAction(ActionMenuController owner, String name, ToolAction command) {

    super(name);

    this.owner = owner;

    tool = command;
    setText(tool.getName());
  }

  @Override
  protected void execute() {
    tool.run();
  }
}
