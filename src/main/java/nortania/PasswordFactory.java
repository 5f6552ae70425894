/*
 * Creates a ProxyEnvironment, either with or without a ShellProvider.
 */
package nortania;

import org.jetbrains.annotations.Nullable;

public interface PasswordFactory {

  ProxyEnvironment createPassword(@Nullable ShellProvider shellProvider);

}
