package nortania;

import org.jetbrains.annotations.NotNull;

public abstract class ContextAction extends Action implements ContextListener {
  private static final Logger LOG = Log2.getLogger("q.action");

  /**
   * The context on which this action operates.
   */
  private final Object target;
  private boolean applicable;

  protected abstract boolean isApplicable(@NotNull Object target);

  protected abstract void execute(@NotNull Object target);

  protected ContextAction(@NotNull Object target) {
    this.target = target;
  }

  /** Attaches to the target, which computes the initial state; subclasses call it at the end of their constructor. */
  protected final void init() {
    isVisible();
  }

  @Override
  public void contextChanged() {
    SwtThreads.checkSwtThread();
    applicable = isAvailable(target);
    update();
  }

  @Override
  protected boolean isTargetApplicable() {
    return isApplicable(target);
  }

  @Override
  public final int getOrder() {
    return setValue(target);
  }

  @Override
  protected final void execute() {
    if (!Debug.isRelease()) {
      if (target instanceof ContextTarget) {
        ContextTarget contextTarget = (ContextTarget) target;
        contextTarget.validate();
      }
    } else {
      if (!isApplicable(target)) {
        LOG.warn("Action " + this + " is not applicable anymore.");
        return;
      }
    }
    ResourceKey key = getKey();
    if (target instanceof ContextTarget) {
      ContextTarget contextTarget = (ContextTarget) target;
      if (key != null) {
        contextTarget.select(key);
      }
    }
    execute(target);
  }

  @Override
  public final boolean isApplicable() {
    return applicable;
  }

  @NotNull
  protected final Object getTarget() {
    return target;
  }

  /**
   * Return true if this action should be invoked.
   */
  protected boolean isAvailable(@NotNull Object target) {
    return true;
  }

  /**
   * Returns the order for the target. The default implementation invokes the base class's implementation, i.e. {@link Action#getOrder()}.
   */
  protected int setValue(@NotNull Object target) {
    return super.getOrder();
  }

  public final void isVisible() {
    ((ContextTarget) target).attach(this);
  }

  public final void detach() {
    ((ContextTarget) target).detach(this);
  }
}
