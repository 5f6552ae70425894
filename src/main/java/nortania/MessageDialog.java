/*
 * Base for modal message dialogs that show a typed icon, a main message, optional further
 * information and a button bar supplied by subclasses through createButtons. The constructor
 * validates the texts in self-check builds, stores them, tags the shell from the id and sets the
 * title. layoutShell then builds the buttons and icon first, sizes the message area from them, and
 * places everything in a grid whose button position depends on the platform. Texts are translated
 * unless their part is listed in suppressedParts. copyToClipboard writes the dialog's title,
 * messages and visible buttons as plain text.
 */
package nortania;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

import com.miratra.io.MarkupParser;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class MessageDialog extends Context {
  static final Logger LOG = Log2.getLogger("q.messageDialog");
  public static final MessageIconComposite ERROR = new MessageIconComposite("error", Icons.errorIcon(), Icons.errorIcon());
  public static final MessageIconComposite INFO = new MessageIconComposite("info", Icons.infoIcon(), null);
  public static final MessageIconComposite QUESTION = new MessageIconComposite("question", Icons.questionIcon(), null);
  public static final MessageIconComposite SUCCESS = new MessageIconComposite("success", Icons.successIcon(), null);
  public static final MessageIconComposite WARNING = new MessageIconComposite("warning", Icons.warningIcon(), Icons.warningIcon());
  /**
   * When true, constructing a dialog without an id throws NamedException.
   */
  private static boolean strictIds;
  /**
   * Parts whose text is shown as given, without translation. Validation allows only the headline
   * and the further-information part.
   */
  private final Set suppressedParts;
  private final MessageIconComposite type;
  private final String mainMessage;
  private final String infoMessage;
  /**
   * Rich info text is used only when both this and messageAction are set through
   * setRichTextSupport.
   */
  private MarkupParser messageHandler;
  private StyleSettings messageAction;
  /**
   * When false, createInfoControl shows the info text as a plain label instead of a scrolled area.
   */
  private boolean scrollable = true;
  @Nullable
  protected abstract Button createButtons(@NotNull ButtonBarBuilder builder, @NotNull MnemonicAssigner mnemonicAssigner);
  public static boolean isStrictIds() {
    return strictIds;
  }

  // |===================================================================================================================
  // |	Constructors
  // '-------------------------------------------------------------------------------------------------------------------

  protected MessageDialog(@NotNull MessageIconComposite type, @Nullable String id, @NotNull String title, @NotNull String mainMessage, @Nullable String infoMessage,
      @NotNull ShellProvider parentContext) {
    // Debug builds add one more property bit to the fixed default properties.
    this(0x860 | (Debug.debugBuild ? 16 : 0), type, id, title, mainMessage, infoMessage, parentContext);
  }

  protected MessageDialog(int properties, @NotNull MessageIconComposite type, @Nullable String id, @NotNull String title, @NotNull String mainMessage, @Nullable String infoMessage,
      @NotNull ShellProvider parentContext) {
    // Shows the window title, runs validation and suppresses translation of no part.
    this(true, properties, type, id, title, mainMessage, infoMessage, parentContext, true, Set.of());
  }

  protected MessageDialog(boolean showWindowTitle, int properties, @NotNull MessageIconComposite type, @Nullable String id, @NotNull String title, @NotNull String mainMessage, @Nullable String infoMessage,
      @NotNull ShellProvider handler, boolean validate, Set suppressedParts) {
    // Adds a fixed property bit and passes the icon type's name to the base context.
    super(properties | 0x10000000, typeName(type), handler);
    // Self-check builds only. For example, the title "Delete file." fails, and the main message
    // "Done" fails for lacking '.', '!' or '?'.
    if (validate && Debug.updateCheckSelf) {
      Check.check(!title.endsWith("."), "Title must not end with .: " + title);
      Check.check(mainMessage.endsWith(".") || mainMessage.endsWith("!") || mainMessage.endsWith("?"), "Message needs to end with '.!?': " + mainMessage);
      for (UiComponentType part : (Set<UiComponentType>) suppressedParts) {
        Check.assertTrue(part == UiComponentType.dialogHeadline || part == UiComponentType.dialogFutherInformation);
      }
    }
    this.type = type;
    this.mainMessage = mainMessage;
    this.infoMessage = infoMessage;
    // Stores an immutable copy, so later changes to the caller's set have no effect; Set.copyOf
    // also rejects null elements.
    this.suppressedParts = Set.copyOf(suppressedParts);
    if (MessageDialog.strictIds && id == null) {
      throw new NamedException("null-id: " + title);
    }
    LOG.info("dialog\n title   : " + title + "\n main msg: " + mainMessage + "\n info msg: " + infoMessage);
    Shell shell = this.getShell();
    // With an id and a visible title, the shell key is the dialog abbreviation plus the
    // capitalized id, and four parts are registered as added. Otherwise the shell is marked
    // ignored and the window title part is removed.
    if (id != null && showWindowTitle) {
      shell.setData("smartgit.wndKey", UiComponentType.dialog.getAbbreviation() + TextUtil.capitalize(id));
      this.addChange(UiComponentType.dialogHeadline, ChangeAction.add);
      this.addChange(UiComponentType.dialogFutherInformation, ChangeAction.add);
      this.addChange(UiComponentType.dialogInfo, ChangeAction.add);
      this.addChange(UiComponentType.checkbox, ChangeAction.add);
    } else {
      shell.setData("smartgit.wndIgnore", "");
      this.addChange(UiComponentType.windowTitle, ChangeAction.remove);
    }
    this.setTitle(title);
  }

  // |===================================================================================================================
  // |	Base functionality
  // '-------------------------------------------------------------------------------------------------------------------

  @Override
  protected void layoutShell(@NotNull Shell shell) {
    // Buttons and icon are built first because computeMessageWidth measures them to choose the
    // info wrap width. The mnemonic assigner runs only after the info area, which receives it, is
    // built.
    MnemonicAssigner ma = MnemonicAssigner.create();
    Composite dialogArea = WidgetFactory.createInheritingComposite(shell);
    Control buttonsControl = this.createButtons(ma, dialogArea);
    Control iconControl = this.type.createControl(dialogArea);
    DialogMetrics dm = DialogMetrics.getInstance();
    Insets dialogInsets = dm.getScaledDialogInsets(dialogArea);

    int dpiFactor = Metrics.getDpiFactorOf(dialogArea);
    Control infoControl = this.createInfoArea(dialogArea, this.computeMessageWidth(buttonsControl, iconControl, dm.getLargeGap() * dpiFactor), ma);
    ma.assign();
    // Rows are top inset, fill, gap, preferred and bottom inset. Columns are left inset, icon,
    // small gap, message and right inset. On Mac the buttons sit only under the message column;
    // otherwise they span from the icon column across to the message column.
    if (Platform2.isMac()) {
      GridBuilder builder = GridBuilder.create(dialogArea);
      builder.addFixedRow(dialogInsets.top);
      builder.addFillRow();
      builder.addGapRow();
      builder.addPreferredRow();
      builder.addFixedRow(dialogInsets.bottom);
      builder.addFixedColumn(dialogInsets.left);
      builder.addPreferredColumn();
      builder.addFixedColumn(dm.getSmallGap() * dpiFactor);
      builder.addFillColumn();
      builder.addFixedColumn(dialogInsets.right);
      builder.add(iconControl, 1, 1, 1, 1, GridAlign.BEGIN, GridAlign.FILL);
      builder.add(infoControl, 1, 3);
      builder.add(buttonsControl, 3, 3);
    } else {
      GridBuilder builder = GridBuilder.create(dialogArea);
      builder.addFixedRow(dialogInsets.top);
      builder.addFillRow();
      builder.addGapRow();
      builder.addPreferredRow();
      builder.addFixedRow(dialogInsets.bottom);
      builder.addFixedColumn(dialogInsets.left);
      builder.addPreferredColumn();
      builder.addFixedColumn(dm.getSmallGap() * dpiFactor);
      builder.addFillColumn();
      builder.addFixedColumn(dialogInsets.right);
      builder.add(iconControl, 1, 1, 1, 1, GridAlign.BEGIN, GridAlign.FILL);
      builder.add(infoControl, 1, 3);
      builder.add(buttonsControl, 3, 1, 1, 3);
    }
    // The shortcut with the primary modifier runs DefaultButtonAction on the button bar.
    ShortcutManager.bind(new DefaultButtonAction(this, buttonsControl), Shortcut.of(KeyModifiers.primaryModifier, 67), shell);
  }

  @Override
  protected void focusDefaultButton() {
    // The default button exists only if the subclass's createButtons returned one.
    Button defaultButton = this.getShell().getDefaultButton();
    if (defaultButton != null) {
      defaultButton.setFocus();
    } else {
      super.focusDefaultButton();
    }

  }

  public void setRichTextSupport(@NotNull MarkupParser messageHandler, @NotNull StyleSettings messageAction) {
    this.messageHandler = messageHandler;
    this.messageAction = messageAction;
  }

  // |===================================================================================================================
  // |	Utils
  // '-------------------------------------------------------------------------------------------------------------------

  protected final Button createLabeledButton(String label, int buttonId, ButtonType type, ButtonBarBuilder buttons, @Nullable MnemonicAssigner mnemonics) {
    // DialogAction ties the label to buttonId, which identifies the button that was pressed.
    return this.createActionButton(new DialogAction(this, label, buttonId), type, buttons, mnemonics);
  }

  protected final Button createActionButton(Action action, ButtonType type, ButtonBarBuilder buttons, @Nullable MnemonicAssigner mnemonics) {
    Button button = buttons.createButton(action, type);
    if (mnemonics != null) {
      mnemonics.addButton(button);
    }
    return button;
  }

  // |===================================================================================================================
  // |	Message / Info
  // '-------------------------------------------------------------------------------------------------------------------

  protected Control createInfoArea(Composite parent, int wrapWidth, MnemonicAssigner mnemonicManager) {
    // Without info text the main message is returned directly, without a wrapping composite.
    if (this.infoMessage == null) {
      return this.createMainMessage(parent);
    }
      Composite result = WidgetFactory.createInheritingComposite(parent);
      Counter counter = new Counter();
      Control mainControl = this.createMainMessage(result);
      // The info text is never wrapped narrower than the main message. For example, a wrap width
      // of 250 with a 400-wide main label becomes 400.
      wrapWidth = Math.max(wrapWidth, SizeUtils.preferredSize(mainControl).x);
      Control infoControl = this.createInfoControl(this.infoMessage, counter, wrapWidth, result);
      BorderManager bd = BorderManager.create(result);
      bd.add(mainControl);
      bd.addGap();
      bd.add(infoControl);
      return result;
  }

  protected Control createInfoControl(String info, Counter mnemonicCounter, int wrapWidth, Composite parent) {
    String infoTranslation = this.suppressedParts.contains(UiComponentType.dialogFutherInformation) ? info : Translations.translateRequired(info, UiComponentType.dialogFutherInformation, parent);
    Font font = SwtThreads.getDisposer().getInfoFont();
    if (!this.scrollable) {
      Label label = new Label(parent, 64);
      label.setFont(font);
      label.setText(infoTranslation);
      return label;
    } else {
      // The scrolled area starts at the content's unwrapped preferred size. The resize listener
      // below then recomputes it for the current client width, so wrapped text gets the right
      // height and scrolls only when needed.
      ScrolledComposite result = new ResizableScrolledComposite(this, parent, SWT.H_SCROLL | SWT.V_SCROLL);
      result.setExpandHorizontal(true);
      result.setExpandVertical(true);
      Control content;
      if (this.messageHandler != null && this.messageAction != null) {
        content = TextControls.createRichControl(infoTranslation, font, wrapWidth, mnemonicCounter, result, this.messageHandler, this.messageAction);
      } else {
        content = TextControls.createControl(infoTranslation, font, wrapWidth, mnemonicCounter, result);
      }
      result.setContent(content);
      result.setMinSize(content.computeSize(-1, -1));
      SizeUtils.refreshSize(result);
      // The GC only measures the info font's line height: one line per arrow step and ten lines
      // per page. It is disposed in finally even if measuring throws.
      org.eclipse.swt.graphics.GC gc = new org.eclipse.swt.graphics.GC(result);

      ScrollBar showBar;
      try {
        gc.setFont(font);
        int lineHeight = gc.getFontMetrics().getHeight();
        showBar = result.getVerticalBar();
        showBar.setIncrement(lineHeight);
        showBar.setPageIncrement(lineHeight * 10);
      } finally {
        gc.dispose();
      }
      result.addListener(SWT.Resize, (e) -> result.setMinSize(content.computeSize(result.getClientArea().width, -1)));
      return result;
    }
  }

  protected Control createMainMessage(Composite parent) {
    Font font;
    // The header font is used only when the main message stands alone and the platform is not Mac.
    if (Platform2.isMac() || this.infoMessage != null) {
      font = SwtThreads.getDisposer().getMessageFont();
    } else {
      font = SwtThreads.getDisposer().getHeaderFont();
    }
    // Long main messages without info text get a wider default width. For example, 100 characters
    // at DPI factor 2 gives 1000. The result is then raised to a third of the width of the monitor
    // under the parent window's centre, so a 1920-wide monitor gives at least 640.
    int defaultWidth = this.infoMessage == null && this.mainMessage.length() > 80 ? 500 : 250;
    defaultWidth *= Metrics.getDpiFactorOf(parent);

    // at least a third of the width of the monitor the parent window is on
    Composite initial = parent.getShell().getParent();
    if (initial != null) {
      Rectangle bounds = initial.getBounds();
      defaultWidth = Math.max(defaultWidth, Metrics.getMonitorBoundsAt(new Point(bounds.x + bounds.width / 2, bounds.y + bounds.height / 2), initial.getDisplay()).width / 3);
    }
    String mainTranslation = this.suppressedParts.contains(UiComponentType.dialogHeadline) ? this.mainMessage : Translations.translateRequired(this.mainMessage, UiComponentType.dialogHeadline, parent);
    return TextControls.createPlainLabel(mainTranslation, font, defaultWidth, parent);
  }

  // |===================================================================================================================
  // |	Finish
  // '-------------------------------------------------------------------------------------------------------------------

  void copyToClipboard(Control buttonBar) {
    // Uses the stored untranslated messages. Sections are separated by lines of dashes, and the
    // info and button sections appear only when present.
    final String separator = "---------------------------";
    StringBuilder sb = new StringBuilder();
    sb.append(separator).append('\n');
    sb.append(this.getTitle()).append('\n');
    sb.append(separator).append('\n');
    sb.append(this.mainMessage).append('\n');
    if (this.infoMessage != null) {
      sb.append(separator).append('\n');
      sb.append(this.infoMessage).append('\n');
    }
    List<String> buttonTexts = this.collectButtonTexts(buttonBar);
    if (buttonTexts.size() > 0) {
      sb.append(separator).append('\n');
      boolean spacer = false;
      for (String buttonText : buttonTexts) {
        if (spacer) {
          sb.append("  ");
        }
        spacer = true;
        sb.append(buttonText);
      }
      sb.append('\n');
    }
    sb.append(separator).append('\n');
    SwtThreads.copyToClipboard(sb.toString());
  }

  private List<String> collectButtonTexts(Control controlOrContainer) {
    if (!(controlOrContainer instanceof Composite)) return Collections.emptyList();

    // Only visible direct children are included. Labels are quoted, check boxes read "[x] text"
    // and radio buttons "(x) text". Push buttons read "[text]", and the default button is doubled
    // as "[[text]]". Other controls are skipped.
    Button defaultButton = this.getShell().getDefaultButton();
    List<Pair> result = new ArrayList<>();
    for (Control control : ((Composite) controlOrContainer).getChildren()) {
      if (!control.getVisible()) continue;

      String prefix;
      if (control instanceof Label) {
        prefix = '\"' + ((Label) control).getText() + '\"';
      } else if (control instanceof Button button) {
        int style = button.getStyle();
        String buttonText = button.getText();
        if ((style & SWT.CHECK) != 0) {
          prefix = "[" + (button.getSelection() ? "x" : " ") + "] " + buttonText;
        } else if ((style & SWT.RADIO) != 0) {
          prefix = "(" + (button.getSelection() ? "x" : " ") + ") " + buttonText;
        } else {
          prefix = '[' + buttonText + ']';
          if (button == defaultButton) {
            prefix = '[' + prefix + ']';
          }
        }
      } else continue;

      // The horizontal centre is kept only to sort the texts.
      Rectangle bounds = control.getBounds();
      int center = bounds.x + bounds.width / 2;
      result.add(new Pair(center, prefix));
    }
    // ordered from left to right by the horizontal center
    result.sort(new ButtonOrderComparator(this));
    return (List<String>) CollectionUtils.mapTo(result, (Function<Pair, String>) pair -> (String) pair.second, new ArrayList(result.size()));
  }

  private int computeMessageWidth(Control buttonBar, Control iconControl, int minimumGap) {
    // Width is at least 250 scaled by DPI, or enough for the message column plus icon and gap to
    // match the button bar. For example, buttons 600, icon 48 and gap 20 give 532.
    int buttonSize = SizeUtils.minimumSize(buttonBar).x;
    int iconSize = SizeUtils.minimumSize(iconControl).x;
    int result = 250 * Metrics.getDpiFactorOf(buttonBar);
    return Math.max(result, buttonSize - iconSize - minimumGap);
  }

  private Control createButtons(MnemonicAssigner mnemonics, Composite parent) {
    ButtonBarBuilder buttons = new ButtonBarBuilder(parent);
    Button copy = this.createButtons(buttons, mnemonics);
    if (copy != null) {
      this.setDefaultButton(copy);
    }
    return buttons.build();
  }

  /**
   * Compares by identity with the five constants; any other instance throws UnknownValueException.
   */
  private static String typeName(MessageIconComposite type) {
    if (type == WARNING) return "warning";
    if (type == INFO) return "info";
    if (type == ERROR) return "error";
    if (type == QUESTION) return "question";
    if (type == SUCCESS) return "question";
    throw new UnknownValueException();
  }
}
