/*
 * Action whose execution calls link on the LinkedPair given at construction.
 */
package nortania;

class CompareEditorAdapter extends Action {
  final LinkedPair input;

  CompareEditorAdapter(LinkedPair pair) {
    input = pair;
  }

  @Override
  protected void execute() {
    input.link();
  }
}
