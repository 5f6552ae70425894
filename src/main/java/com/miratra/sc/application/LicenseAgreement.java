/*
 * Builds an action that opens the installed license.html in a browser through the given shell
 * provider. The URL is computed once, in the constructor. getLicenseUrl starts from license.html
 * in the installation directory. On Linux, when that directory sits directly under /usr/share and
 * the file is missing, it uses /usr/share/doc/<installation dir name>/license.html instead.
 */
package com.miratra.sc.application;

import java.net.MalformedURLException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

import com.miratra.io.PathUtils;

import nortania.Action;
import nortania.BugException;
import nortania.OpenUrlAction;
import nortania.Platform2;
import nortania.ShellProvider;
import nortania.UserIdentity;

public final class LicenseAgreement extends OpenUrlAction {

	public static Action create(@NotNull InstallationPaths _paths, @NotNull ShellProvider _shell) {
		final Action action = new LicenseAgreement(_paths, _shell);

		action.setText("License Agreement");
		action.setDescription(description);
		return action;
	}
	
	public static String getLicenseUrl(InstallationPaths _paths) {
		try {
			Path file = _paths.getInstallationDir().resolve("license.html");
			if (Platform2.isLinux()) {
				//Debian/Ubuntu style?
				Path sharePath = _paths.getInstallationDir().getParent();
				if (sharePath!=null && "/usr/share".equals(PathUtils.getAbsolutePathString(sharePath)) && !Files.isRegularFile(file)) {
					file = sharePath.resolve("doc")
							.resolve(PathUtils.getFileNameString(_paths.getInstallationDir()))
							.resolve(PathUtils.getFileNameString(file));
				}
			}
			// A MalformedURLException here is treated as a program error and rethrown as
			// BugException.
			return file.toUri().toURL().toExternalForm();
		} catch (MalformedURLException e) {
			throw new BugException(e);
		}
	}
	
	public LicenseAgreement(@NotNull InstallationPaths _paths, @NotNull ShellProvider _shell) {
		super(null, getLicenseUrl(_paths), "Open Browser", _shell);
	}
	
	private final static String description =
			"Show the "+ UserIdentity.getEmail() + " license agreement.";
}
