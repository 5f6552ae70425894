package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;

/**
 * Offers completions for a text or combo field in a popup, opened by {@link #getShortcut()} or while typing.
 */
public abstract class CompletionProvider {

  private static final Shortcut SHORTCUT = Shortcut.of(SWT.CTRL, ' ');

  @NotNull
  public static Shortcut getShortcut() {
    return SHORTCUT;
  }

  /**
   * Computes the completions for the text before the caret and passes a {@link CompletionRequest} to
   * {@link Callback2#accept}, or calls {@link Callback2#finish} if there is none; may answer from another thread.
   */
  protected abstract void computeProposals(@NotNull CaretState caretState, @NotNull Control control, @NotNull Callback2 callback);

  /**
   * Whether typing this character keeps an open popup and updates it; other characters close it.
   */
  protected boolean isAcceptableChar(char c) {
    return Character.isJavaIdentifierPart(c) || c == '{';
  }

  /**
   * Whether the text before the caret ends a directory, so that the popup opens by itself.
   */
  protected boolean isDirectoryPath(@NotNull String path) {
    return false;
  }

  /**
   * Adds the columns of the popup list.
   */
  protected void addDefaultCompletions(@NotNull EditorTable list) {
    addCompletion(0, false, list);
  }

  /**
   * Adds a popup column rendering the items by {@link CompletionItem#applyTo} with the given index.
   */
  protected final void addCompletion(int index, boolean enabled, @NotNull EditorTable list) {
    list.addColumn(new ListItemAdapter(this, "completion" + list.getAllColumns().size(), enabled, index));
  }

  public final void install(@NotNull Combo combo) {
    new Session(new ComboEditTarget(this, combo));
  }

  public final void install(@NotNull Text text) {
    new Session(new TextEditTarget(this, text));
  }

  public final void attachTo(@NotNull Control control) {
    if (control instanceof Combo) {
      install((Combo)control);
    } else {
      install((Text)control);
    }
  }

  private final class Session implements Listener {
    private final CompletionTarget target;
    private final Control control;
    private Popup popup;

    Session(@NotNull CompletionTarget target) {
      this.target = target;
      this.control = target.getControl();
      control.addListener(SWT.KeyDown, this);
      control.addListener(SWT.Traverse, this);
      control.addListener(SWT.FocusOut, this);
      control.addListener(SWT.Dispose, this);
    }

    @Override
    public void handleEvent(Event event) {
      switch (event.type) {
        case SWT.KeyDown:
          onKeyDown(event);
          break;
        case SWT.Traverse:
          if (popup != null) {
            popup.handleTraverse(event);
          }
          break;
        case SWT.FocusOut:
          if (popup != null) {
            popup.handleFocusChange(event);
          }
          break;
        case SWT.Dispose:
          if (popup != null) {
            popup.dismiss();
          }
          break;
      }
    }

    private void onKeyDown(Event event) {
      if (popup != null) {
        popup.handleKey(event);
        if (!event.doit) {
          return;
        }
      }
      if (SHORTCUT.matches(event)) {
        event.doit = false;
        complete();
        return;
      }
      if ((event.stateMask & SWT.MODIFIER_MASK & ~SWT.SHIFT) != 0 || event.character == 0) {
        return;
      }
      final char c = event.character;
      if (c == SWT.BS || c == SWT.DEL) {
        if (popup != null) {
          SwtThreads.asyncExecOnControl(this::complete, control);
        }
      } else if (isAcceptableChar(c)) {
        SwtThreads.asyncExecOnControl(this::completeWhileTyping, control);
      } else if (popup != null) {
        popup.dismiss();
      }
    }

    private void completeWhileTyping() {
      if (popup != null || isDirectoryPath(target.getTextBeforeCaret().prefix)) {
        complete();
      }
    }

    private void complete() {
      computeProposals(target.getTextBeforeCaret(), control, new Callback2() {
        @Override
        public void accept(@NotNull Object data) {
          if (!control.isDisposed()) {
            show((CompletionRequest)data);
          }
        }

        @Override
        public void finish() {
          if (popup != null) {
            popup.dismiss();
          }
        }
      });
    }

    private void show(@NotNull CompletionRequest request) {
      if (popup == null) {
        popup = new Popup(this);
      }
      popup.show(request, request.items, request.selected, target.getCaretLocation(request.anchorIndex));
    }

    private void insert(@NotNull CompletionItem item, @NotNull CompletionRequest request) {
      popup.dismiss();
      final String value = item.getValue();
      target.replaceText(value, value.length(), request.startOffset, request.endOffset);
      completeWhileTyping();
    }
  }

  private final class Popup extends CompletionPopup {
    private final Session session;

    Popup(@NotNull Session session) {
      super(session.control);
      this.session = session;
    }

    @Override
    protected void configureList(EditorTable list) {
      addDefaultCompletions(list);
      // On Linux the popup expects a trailing column which it shrinks to zero width
      if (Platform2.isLinux()) {
        addCompletion(0, false, list);
      }
    }

    @Override
    protected void onActivate() {
      if (session.popup == this) {
        session.popup = null;
      }
    }

    @Override
    protected void insertItem(@NotNull CompletionItem item, @NotNull CompletionRequest request) {
      session.insert(item, request);
    }
  }
}
