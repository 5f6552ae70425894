package nortania;

class RunToolAction extends Action {

  final ExternalCommandAction tool;
  final ActionMenuController owner;

  RunToolAction(ActionMenuController owner, String name, ExternalCommandAction command) {

    this.owner = owner;

    super(name);

    tool = command;
    setLabel(tool.getLabel());
  }

  @Override
  protected void execute() {
    tool.run();
  }
}
