package nortania;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Find/replace in the compare text via Edit > Replace..., its lines after edits, the search's wrap-around. */
class TextFindReplaceTest {
  private static final String LEFT = "alpha one\nBeta two\nalpha three\ngamma\n";

  @TempDir
  Path dir;

  @Test
  void findReplaceAndEditsInTheCompareText() throws Exception {
    BehindLicenceCheck.open(BehindLicenceCheck.start(dir), Files.writeString(dir.resolve("a.txt"), LEFT).toString(),
        Files.writeString(dir.resolve("b.txt"), "alpha one\nbeta TWO\n").toString());
    List<Control> window = new ArrayList<>();
    BehindLicenceCheck.waitFor(() -> controls("File Compare", window).stream()
        .anyMatch(c -> c instanceof EditorDocument d && d.getText().equals(LEFT)));
    LineTextView view = ((EditorWidget) window.stream().filter(c -> c instanceof EditorWidget).findFirst().get()).view;
    EditablePane pane = view.getLineAccess();
    click(Arrays.stream(view.getTextWidget().getShell().getMenuBar().getItem(1).getMenu().getItems())
        .filter(i -> i.getText().startsWith("R&eplace")).findFirst().get());
    List<Control> dialog = controls("Find and Replace", new ArrayList<>());
    List<Combo> combos = dialog.stream().filter(c -> c instanceof Combo).map(c -> (Combo) c).toList();
    combos.get(0).setText("ALPHA");
    click(button(dialog, "Find &Next"));
    assertEquals(new Point(0, 5), pane.getSelection(), "case is ignored by default");
    click(button(dialog, "Find &Next"));
    assertEquals(new Point(19, 24), pane.getSelection());
    click(button(dialog, "Find &Previous"));
    assertEquals(new Point(0, 5), pane.getSelection());
    button(dialog, "&Case sensitive").setSelection(true);
    click(button(dialog, "&Case sensitive"));
    click(button(dialog, "Find &Next"));
    assertEquals(new Point(0, 5), pane.getSelection(), "no ALPHA when the case counts");
    combos.get(0).setText("alpha");
    combos.get(1).setText("Z");
    click(button(dialog, "Replace &All"));
    assertEquals("Z one\nBeta two\nZ three\ngamma\n", view.getTextWidget().getText());
    pane.undo(); // Edit > Undo
    assertEquals(LEFT, view.getTextWidget().getText(), "replace all is one undo step");
    pane.selectRange(10, 10);
    pane.insert("new\n"); // typed at the start of line 2
    assertEquals(6, view.getSize(), "one line item per line");
    assertEquals("Beta two", pane.getLine(2));
    List<String> asked = new ArrayList<>(); // the search goes on from the other end once its host confirms
    SearchHost host = new SearchHost() {
      @Override public void notifyNotFound() { asked.add("not found"); }
      @Override public void confirmAndRun(boolean next, Runnable task) { asked.add(next ? "from start" : "from end"); task.run(); }
    };
    pane.selectRange(23, 28);
    new PlainTextSearch("alpha", false, host).findNext(pane);
    assertEquals(new Point(0, 5), pane.getSelection());
    new PlainTextSearch("alpha", false, host).findPrevious(pane);
    assertEquals(new Point(23, 28), pane.getSelection());
    pane.selectRange(35, 40);
    new PlainTextSearch("GAMMA", false, host).findNext(pane);
    assertEquals(new Point(35, 40), pane.getSelection(), "the only match is the selected one");
    assertEquals(List.of("from start", "from end", "not found"), asked);
    Arrays.stream(Display.getCurrent().getShells()).forEach(s -> s.dispose());
  }

  private static List<Control> controls(String title, List<Control> out) {
    out.clear();
    Arrays.stream(Display.getCurrent().getShells()).filter(s -> s.getText().contains(title)).forEach(s -> collect(s, out));
    return out;
  }

  private static void collect(Control control, List<Control> out) {
    out.add(control);
    Arrays.stream(control instanceof Composite c ? c.getChildren() : new Control[0]).forEach(c -> collect(c, out));
  }

  private static Button button(List<Control> dialog, String label) {
    return (Button) dialog.stream().filter(c -> c instanceof Button b && b.getText().equals(label)).findFirst().get();
  }

  private static void click(org.eclipse.swt.widgets.Widget widget) throws InterruptedException {
    widget.notifyListeners(SWT.Selection, null);
    long end = System.currentTimeMillis() + 100; // the dialog's and the menu's work is done in the event loop
    BehindLicenceCheck.waitFor(() -> System.currentTimeMillis() > end);
  }
}
