package nortania;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base UI action: name, description, image, shortcut, enabled/selected state; menu items, buttons and toolbars bind to it.
 */
public abstract class Action implements Runnable {
  private static final Logger LOG = Log2.getLogger("q.actions");
  private static LogThreshold userActionLog = LogThreshold.DEBUG;

  private final List<ToolbarStateListener> listeners = new CopyOnWriteArrayList<>();
  @Nullable
  private String name;
  @Nullable
  private String description;
  @Nullable
  private Image image;
  @Nullable
  private Shortcut shortcut;
  @Nullable
  private ResourceKey key;
  @NotNull
  private ActionMode mode = ActionMode.normal;
  private boolean enabled = true;
  private boolean visible = true;
  private boolean checkable;
  private boolean checked;
  private boolean exclusive;

  protected abstract void execute();

  @NotNull
  public static Logger getLog() {
    return LOG;
  }

  @NotNull
  public static LogThreshold getUserActionLog() {
    return userActionLog;
  }

  public static void setLogLevel(@NotNull LogThreshold threshold) {
    userActionLog = threshold;
  }

  @NotNull
  public static Action create(@NotNull String name, @NotNull Runnable runnable) {
    return new Action(name) {
      @Override
      protected void execute() {
        runnable.run();
      }
    };
  }

  protected Action() {
  }

  protected Action(@Nullable String name) {
    this.name = name;
  }

  @Override
  public final void run() {
    if (!isEnabled()) {
      LOG.info("Action '" + name + "' is disabled");
      return;
    }
    userActionLog.log(LOG, "Invoke action '" + name + "'");
    execute();
  }

  public final void addListener(@NotNull ToolbarStateListener listener) {
    listeners.add(listener);
  }

  public final void removeListener(@NotNull ToolbarStateListener listener) {
    listeners.remove(listener);
  }

  protected final void firePropertyChanged(@NotNull String property) {
    for (ToolbarStateListener listener : listeners) {
      listener.propertyChanged(property);
    }
  }

  @Nullable
  public final String getName() {
    return name;
  }

  public final void setText(@Nullable String name) {
    if (Objects.equals(this.name, name)) {
      return;
    }
    if (!listeners.isEmpty()) {
      mode = ActionMode.changing;
    }
    this.name = name;
    firePropertyChanged("Name");
  }

  /**
   * The tooltip of the action.
   */
  @Nullable
  public final String getDescription() {
    return description;
  }

  public final void setDescription(@Nullable String description) {
    this.description = description;
  }

  @Nullable
  public final Image getImage() {
    return image;
  }

  public final void setImage(@Nullable Image image) {
    if (this.image == image) {
      return;
    }
    this.image = image;
    firePropertyChanged("icon");
  }

  @Nullable
  public final Shortcut getShortcut() {
    return shortcut;
  }

  public final void setShortcut(@Nullable Shortcut shortcut) {
    if (Objects.equals(this.shortcut, shortcut)) {
      return;
    }
    this.shortcut = shortcut;
    firePropertyChanged("Keystroke");
  }

  @Nullable
  public final ResourceKey getKey() {
    return key;
  }

  public final void setKey(@Nullable ResourceKey key) {
    this.key = key;
  }

  @NotNull
  public final ActionMode getMode() {
    return mode;
  }

  public final boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(boolean enabled) {
    if (this.enabled == enabled) {
      return;
    }
    this.enabled = enabled;
    firePropertyChanged("Enabled");
  }

  /**
   * Whether the action should be enabled now; {@link #update()} applies it.
   */
  protected boolean computeEnabled() {
    return isApplicable() && isTargetApplicable();
  }

  public boolean isApplicable() {
    return true;
  }

  protected boolean isTargetApplicable() {
    return true;
  }

  public final void update() {
    setEnabled(computeEnabled());
  }

  /**
   * Among enabled actions bound to the same shortcut the one with the highest order is invoked.
   */
  public int getOrder() {
    return 0;
  }

  public final boolean getVisible() {
    return visible;
  }

  public final void setVisible(boolean visible) {
    if (this.visible == visible) {
      return;
    }
    this.visible = visible;
    firePropertyChanged("Visible");
  }

  public final boolean isCheckable() {
    return checkable;
  }

  public final void setCheckable(boolean checkable) {
    if (this.checkable == checkable) {
      return;
    }
    this.checkable = checkable;
    firePropertyChanged("Selectable");
  }

  public final boolean isExclusive() {
    return exclusive;
  }

  public final void setExclusive(boolean exclusive) {
    this.exclusive = exclusive;
  }

  public final boolean isChecked() {
    return checked;
  }

  public void setChecked(boolean checked) {
    if (this.checked == checked) {
      return;
    }
    this.checked = checked;
    firePropertyChanged("Selected");
  }

  @Override
  public String toString() {
    return getClass().getName() + "[" + name + "]";
  }
}
