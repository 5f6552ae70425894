package nortania;

class RunToolAction extends Action {

  final ExternalCommandAction tool;
  final ActionMenuController owner;

  RunToolAction(ActionMenuController owner, String name, ExternalCommandAction command) {

    super(name);

    this.owner = owner;

    tool = command;
    setText(tool.getLabel());
  }

  @Override
  protected void execute() {
    tool.run();
  }
}
