/*
 * Holds up to three editors in insertion order, filling the first, then the second, then the third
 * slot; a fourth add throws. addIfAbsent compares by identity, so an editor already in any slot is
 * not added again.
 */
package nortania;

public final class EditorGroup {
  private Editor first;
  private Editor second;
  private Editor third;

  // |===================================================================================================================
  // |	Properties
  // '-------------------------------------------------------------------------------------------------------------------

  public Editor getFirst() {
    return this.first;
  }
  protected Editor getSecond() {
    return this.second;
  }
  protected Editor getThird() {
    return this.third;
  }

  /**
   * While any slot is still null, contains(null) is true, so addIfAbsent(null) adds nothing.
   */
  private boolean contains(Editor last) {
    return this.first == last || this.second == last || this.third == last;
  }

  // |===================================================================================================================
  // |	Construction
  // '-------------------------------------------------------------------------------------------------------------------

  final void add(Editor editor) {
    if (this.first == null) {
      this.first = editor;
    } else if (this.second == null) {
      this.second = editor;
    } else if (this.third == null) {
      this.third = editor;
    } else {
      throw new UnknownValueException("too much editors added");
    }
  }

  final void addIfAbsent(Editor editor) {
    if (this.contains(editor)) return;
    this.add(editor);
  }
}
