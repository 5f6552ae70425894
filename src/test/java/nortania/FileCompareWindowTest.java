package nortania;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.miratra.nortania.UpdateController;

/**
 * File compare (`nortania left.txt right.txt`) behind the licence check: lines colored and counted by change;
 * Edit > Take Left takes changes into the right file, shown as modified until File > Save All writes it.
 */
class FileCompareWindowTest {
  @TempDir
  static Path dir;
  private static UpdateController controller;

  @BeforeAll
  static void start() throws Exception {
    controller = BehindLicenceCheck.start(dir);
  }

  @Test
  void marksTheDifferencesTakesChangesAcrossAndSaves() throws Exception {
    Path left = dir.resolve("left.txt");
    Path right = dir.resolve("right.txt");
    Files.writeString(left, "same 1\nold 2\nsame 3\ngone 4\nsame 5\n");
    Files.writeString(right, "top 0\nsame 1\nnew 2\nsame 3\nsame 5\nadded 6\nadded 7\n");
    BehindLicenceCheck.open(controller, left.toString(), right.toString());
    Display display = Display.getCurrent();
    try {
      Shell window = display.getShells()[display.getShells().length - 1];
      EditorDocument leftText = (EditorDocument) find(window, EditorDocument.class, new ArrayList<>()).get(0);
      EditorDocument rightText = (EditorDocument) find(window, EditorDocument.class, new ArrayList<>()).get(1);
      awaitSummary(window, "+2-1~1"); // change blocks: two added, one removed, one changed
      assertTrue(window.getText().matches("\\Q[" + left + " - " + right + "]\\E - NortaNia .* \\(File Compare\\)"));
      // "=" unchanged, "c" changed, "+" added, "-" removed; both files end with a line break (empty last line)
      ColorScheme3 colors = controller.getNotifier().createView(display);
      assertEquals("=c=-==", marks(leftText, colors));
      assertEquals("+=c==++=", marks(rightText, colors));
      assertFalse(window.getModified());
      leftText.setCaretOffset(leftText.getOffsetAtLine(1));
      BehindLicenceCheck.select(window, "Edit", "Take Left");
      awaitSummary(window, "+2-1");
      assertEquals("+====++=", marks(rightText, colors));
      assertTrue(window.getText().contains(" - *" + right + "]"), window.getText());
      assertTrue(window.getModified());
      leftText.setCaretOffset(leftText.getOffsetAtLine(3)); // no lines on the right: goes in after "same 3"
      BehindLicenceCheck.select(window, "Edit", "Take Left");
      awaitSummary(window, "+2");
      BehindLicenceCheck.select(window, "File", "Save All");
      BehindLicenceCheck.waitFor(() -> !window.getModified());
      assertEquals("top 0\nsame 1\nold 2\nsame 3\ngone 4\nsame 5\nadded 6\nadded 7\n", Files.readString(right));
      assertFalse(window.getText().contains("*"), window.getText());
    } finally {
      for (Shell shell : display.getShells()) {
        shell.dispose();
      }
    }
  }

  /** A .java pair: keywords colored in both panes, also after Take Left acts on the change Next selected. */
  @Test
  void coloursJavaKeywordsAndTakesTheChangeNextSelected() throws Exception {
    Path left = dir.resolve("A.java");
    Path right = dir.resolve("B.java");
    Files.writeString(left, "class A {\n  static int x;\n}\n");
    Files.writeString(right, "class A {\n  final long y;\n}\n");
    BehindLicenceCheck.open(controller, left.toString(), right.toString());
    Display display = Display.getCurrent();
    try {
      Shell window = display.getShells()[display.getShells().length - 1];
      List<Control> texts = find(window, EditorDocument.class, new ArrayList<>());
      awaitSummary(window, "~1");
      Color keyword = controller.getNotifier().createView(display).getTokenColor(TokenType.KEYWORD);
      EditorDocument leftText = (EditorDocument) texts.get(0);
      EditorDocument rightText = (EditorDocument) texts.get(1);
      BehindLicenceCheck.waitFor(() -> painted(leftText, "static", keyword) && painted(rightText, "final", keyword));
      assertTrue(painted(leftText, "static", keyword) && painted(rightText, "final", keyword), "keywords colored");
      rightText.setFocus(); // the caret in the right pane, before the change
      BehindLicenceCheck.select(window, "Go To", "Next");
      BehindLicenceCheck.select(window, "Edit", "Take Left");
      assertEquals("class A {\n  static int x;\n}\n", rightText.getText());
      BehindLicenceCheck.waitFor(() -> painted(rightText, "static", keyword));
      assertTrue(painted(rightText, "static", keyword), "keyword colored after the edit");
    } finally {
      for (Shell shell : display.getShells()) {
        shell.dispose();
      }
    }
  }

  /** Go To > Previous reaches a change at the top that has no lines on the active side. */
  @Test
  void previousReachesAnInsertionAtTheTop() throws Exception {
    BehindLicenceCheck.open(controller, Files.writeString(dir.resolve("e1.txt"), "a\nb\nc\n").toString(),
        Files.writeString(dir.resolve("e2.txt"), "top\na\nb\nc\nd\n").toString());
    Display display = Display.getCurrent();
    try {
      Shell window = display.getShells()[display.getShells().length - 1];
      awaitSummary(window, "+2");
      EditorDocument leftText = (EditorDocument) find(window, EditorDocument.class, new ArrayList<>()).get(0);
      EditorDocument rightText = (EditorDocument) find(window, EditorDocument.class, new ArrayList<>()).get(1);
      leftText.setFocus();
      leftText.setCaretOffset(leftText.getOffsetAtLine(2));
      BehindLicenceCheck.select(window, "Go To", "Previous");
      assertEquals(0, leftText.getLineAtOffset(leftText.getCaretOffset()));
      assertEquals("top", rightText.getLine(rightText.getLineAtOffset(rightText.getCaretOffset())), "the other side's caret on it");
    } finally {
      for (Shell shell : display.getShells()) {
        shell.dispose();
      }
    }
  }

  /** File > New File Compare: "Open in" Current window shows the files chosen here, New window opens another. */
  @Test
  void newFileCompareOpensWhereOpenInSays() throws Exception {
    List<Path> files = new ArrayList<>();
    for (String name : List.of("a", "b", "c", "d", "e", "f")) {
      files.add(Files.writeString(dir.resolve(name + ".txt"), name + "\n"));
    }
    BehindLicenceCheck.open(controller, files.get(0).toString(), files.get(1).toString());
    Display display = Display.getCurrent();
    try {
      Shell window = display.getShells()[display.getShells().length - 1];
      awaitSummary(window, "~1");
      newFileCompare(window, files.get(2), files.get(3), "Current window");
      BehindLicenceCheck.waitFor(() -> window.getText().contains(files.get(2) + " - " + files.get(3)));
      assertTrue(window.getText().contains(files.get(2) + " - " + files.get(3)), window.getText());
      assertEquals(1, display.getShells().length, "no other window");
      newFileCompare(window, files.get(4), files.get(5), "New window");
      BehindLicenceCheck.waitFor(() -> display.getShells().length == 2
          && display.getShells()[1].getText().contains(files.get(4) + " - " + files.get(5)));
      assertTrue(display.getShells()[1].getText().contains(files.get(4) + " - " + files.get(5)), display.getShells()[1].getText());
      assertTrue(window.getText().contains(files.get(2) + " - " + files.get(3)), window.getText());
    } finally {
      for (Shell shell : display.getShells()) {
        shell.dispose();
      }
    }
  }

  /** A CRLF file and its LF copy: the same unless View > Ignore Line Separators is on (as by default). */
  @Test
  void showsDifferentLineSeparatorsUnlessIgnored() throws Exception {
    Path left = dir.resolve("crlf.txt");
    Path right = dir.resolve("lf.txt");
    Files.writeString(left, "one\r\ntwo\r\n");
    Files.writeString(right, "one\ntwo\n");
    BehindLicenceCheck.open(controller, left.toString(), right.toString());
    Display display = Display.getCurrent();
    try {
      Shell window = display.getShells()[display.getShells().length - 1];
      EditorDocument leftText = (EditorDocument) find(window, EditorDocument.class, new ArrayList<>()).get(0);
      BehindLicenceCheck.waitFor(() -> leftText.getCharCount() > 0);
      BehindLicenceCheck.select(window, "View", "Ignore Line Separators");
      awaitSummary(window, "~1");
    } finally {
      for (Shell shell : display.getShells()) {
        shell.dispose();
      }
    }
  }

  /** A file opened on the right (here dropped on the right pane): the left side keeps its unsaved edit. */
  @Test
  void openingAFileOnOneSideKeepsTheOtherSidesEdits() throws Exception {
    Path left = Files.writeString(dir.resolve("edited.txt"), "one\ntwo\n");
    Path right = Files.writeString(dir.resolve("first.txt"), "one\nthree\n");
    Path opened = Files.writeString(dir.resolve("second.txt"), "one\nfour\n");
    BehindLicenceCheck.open(controller, left.toString(), right.toString());
    Display display = Display.getCurrent();
    try {
      Shell window = display.getShells()[display.getShells().length - 1];
      EditorDocument leftText = (EditorDocument) find(window, EditorDocument.class, new ArrayList<>()).get(0);
      EditorDocument rightText = (EditorDocument) find(window, EditorDocument.class, new ArrayList<>()).get(1);
      awaitSummary(window, "~1");
      leftText.insert("edited ");
      // the drop as SWT hands it to the right pane's DropTarget (its DNDEvent is not public)
      Constructor<?> dndEvent = Class.forName("org.eclipse.swt.dnd.DNDEvent").getDeclaredConstructor();
      dndEvent.setAccessible(true);
      Event drop = (Event) dndEvent.newInstance();
      drop.data = new String[] {opened.toString()};
      ((DropTarget) rightText.getData(DND.DROP_TARGET_KEY)).notifyListeners(DND.Drop, drop);
      BehindLicenceCheck.waitFor(() -> rightText.getText().contains("four"));
      assertEquals("one\nfour\n", rightText.getText());
      assertEquals("edited one\ntwo\n", leftText.getText());
      assertTrue(window.getText().contains("[*" + left + " - " + opened + "]"), window.getText());
    } finally {
      for (Shell shell : display.getShells()) {
        shell.dispose();
      }
    }
  }

  private static void newFileCompare(Shell window, Path left, Path right, String openIn) throws InterruptedException {
    int shells = window.getDisplay().getShells().length;
    BehindLicenceCheck.select(window, "File", "New File Compare");
    BehindLicenceCheck.waitFor(() -> window.getDisplay().getShells().length > shells);
    Shell dialog = window.getDisplay().getShells()[shells];
    List<Control> texts = find(dialog, Text.class, new ArrayList<>());
    ((Text) texts.get(0)).setText(left.toString());
    ((Text) texts.get(1)).setText(right.toString());
    List<Button> choices = find(dialog, Button.class, new ArrayList<>()).stream().map(Button.class::cast)
        .filter(b -> b.getText().matches("(New|Current) window.*")).toList();
    choices.forEach(b -> b.setSelection(b.getText().startsWith(openIn)));
    choices.stream().filter(Button::getSelection).findFirst().orElseThrow().notifyListeners(SWT.Selection, new Event()); // the click
    dialog.getDefaultButton().notifyListeners(SWT.Selection, new Event());
  }

  /** Whether some pixel of the word, as the window paints it, has the color. */
  private static boolean painted(EditorDocument text, String word, Color color) {
    int offset = text.getText().indexOf(word);
    Rectangle bounds = text.getTextBounds(offset, offset + word.length() - 1);
    Image image = new Image(text.getDisplay(), bounds.width, bounds.height);
    GC gc = new GC(text);
    gc.copyArea(image, bounds.x, bounds.y);
    gc.dispose();
    ImageData data = image.getImageData();
    image.dispose();
    for (int i = 0; i < data.width * data.height; i++) {
      if (data.palette.getRGB(data.getPixel(i % data.width, i / data.width)).equals(color.getRGB())) {
        return true;
      }
    }
    return false;
  }

  private static String marks(EditorDocument text, ColorScheme3 colors) {
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < text.getLineCount(); i++) {
      Color color = text.getLineBackground(i);
      out.append(colors.getDefaultBackground().equals(color) ? '=' : colors.changedColor(false).equals(color) ? 'c'
          : colors.addedColor(false).equals(color) ? '+' : colors.removedColor(false).equals(color) ? '-' : '?');
    }
    return out.toString();
  }

  /** Waits for the change summary in the status bar. */
  private static void awaitSummary(Shell window, String summary) throws InterruptedException {
    List<Control> labels = find(window, CLabel.class, new ArrayList<>());
    BehindLicenceCheck.waitFor(() -> labels.stream().anyMatch(l -> summary.equals(((CLabel) l).getText())));
    assertTrue(labels.stream().anyMatch(l -> summary.equals(((CLabel) l).getText())), "status bar: " + summary);
  }

  /** The controls of the type, in the order of the window (the left side first). */
  private static List<Control> find(Composite parent, Class<?> type, List<Control> out) {
    for (Control child : parent.getChildren()) {
      if (type.isInstance(child)) {
        out.add(child);
      } else if (child instanceof Composite) {
        find((Composite) child, type, out);
      }
    }
    return out;
  }
}
