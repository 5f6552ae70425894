/*
 * Action that opens the license setup dialog. The static create method builds it and sets the
 * register title and hint texts. Each execution constructs a new LicenseSetupPage with no license
 * state, so the dialog shows the generic purchase description, and opens it with the default
 * callback.
 */
package nortania;

import java.util.concurrent.Executor;

import com.miratra.sc.application.ApplicationRestarter;
import org.jetbrains.annotations.NotNull;

public final class LicenseSetupFactory extends Action
{
  private final ActivationManager store;
  private final ApplicationRestarter application;
  private final Executor executor;
  private final ShellProvider context;

  public static Action create( @NotNull ActivationManager store, @NotNull Executor executor, @NotNull ApplicationRestarter resets, @NotNull ShellProvider context )
  {
    final Action action = new LicenseSetupFactory( store, executor, resets, context );
    action.setText( RegisterTexts.getRegisterTitle() );
    action.setDescription( RegisterTexts.getRegisterHint() );
    return action;
  }

  public LicenseSetupFactory( @NotNull ActivationManager store, @NotNull Executor executor, @NotNull ApplicationRestarter application, @NotNull ShellProvider shell )
  {
    this.store = store;
    this.application = application;
    this.executor = executor;
    this.context = shell;
  }

  @Override
  protected void execute()
  {
    // The restarter is non-null here, so after a successful registration the page offers to
    // restart instead of simply closing.
    final LicenseSetupPage page = new LicenseSetupPage( null, store, executor, application, context );
    page.open( JobCallback.DEFAULT );
  }
}
