/*
 * Opens the platform's file manager with a given file or folder selected. The constructor picks a
 * command template once: by operating system and, on Linux, by desktop and by which programs are
 * installed. reveal fills the template's ${...} placeholders from the path, splits it into
 * arguments and starts the process without waiting for it. Subclasses decide through
 * onRevealFailed how a failed start is reported.
 */
package com.miratra.io;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.ParseException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;

import nortania.Check;
import nortania.Log2;
import nortania.Logger;
import nortania.Platform2;
import nortania.TextUtil;
import nortania.VariableExpander;

public abstract class FileRevealer {
	private static final Logger log = Log2.getLogger("sc.application.revealInFinder");

	/**
	 * Null when the operating system is none of Windows, macOS or Linux; isAvailable reports
	 * exactly this.
	 */
	private final String commandTemplate;
	/**
	 * Used for directories; it equals commandTemplate unless a folder-specific dbus call was
	 * chosen.
	 */
	private final String folderCommandTemplate;
	private final String displayName;

	protected FileRevealer() {
		String cmd = null;
		String folderCmd = null;
		String name = "File Manager";

		if (Platform2.isWindows()) {
			cmd = "explorer.exe /select, ${filePath}";
			name = "Windows Explorer";
		} else if (Platform2.isMac()) {
			cmd = "/usr/bin/open --reveal ${filePath}";
			name = "Finder";
		} else if (Platform2.isLinux()) {
			// dbus calls are tried first and only for recognised desktops. For example,
			// XDG_CURRENT_DESKTOP "ubuntu:GNOME" lowercases to contain "gnome" and gets the
			// FileManager1 ShowItems call, while the display name stays "File Manager".
			if (PathUtils.isRegularFile(Paths.get("/usr/bin/dbus-send"))) {
				String desktop = TextUtil.trimToEmpty(System.getenv("XDG_CURRENT_DESKTOP"))
						.toLowerCase(Locale.ROOT);
				if (desktop.contains("xfce")) {
					cmd = "/usr/bin/dbus-send --type=method_call --dest=org.xfce.Thunar "
							+ "/org/xfce/FileManager org.xfce.FileManager.DisplayFolderAndSelect "
							+ "string:${fileDir} string:${fileName} string: string:";
				} else if (desktop.contains("budgie") || desktop
						.contains("gnome") || desktop.contains("kde") || desktop.contains("mate")) {
					cmd = "/usr/bin/dbus-send --type=method_call --dest=org.freedesktop.FileManager1 "
							+ "/org/freedesktop/FileManager1 org.freedesktop.FileManager1.ShowItems "
							+ "array:string:${fileUri} string:";
					folderCmd = "/usr/bin/dbus-send --type=method_call --dest=org.freedesktop.FileManager1 "
							+ "/org/freedesktop/FileManager1 "
							+ "org.freedesktop.FileManager1.ShowFolders array:string:${fileUri} string:";
				}
			}

			// Reached when dbus-send is absent or the desktop is unrecognised. Known binaries are
			// probed in order, and the last branch uses nautilus without checking that it exists,
			// so on Linux a command is always set.
			if (cmd == null) {
				if (PathUtils.isRegularFile(Paths.get("/usr/bin/dolphin"))) {
					cmd = "/usr/bin/dolphin --select -- ${fileUri}";
					name = "Dolphin";
				} else if (PathUtils.isRegularFile(Paths.get("/usr/bin/nemo"))) {
					cmd = "/usr/bin/nemo ${fileUri}";
					name = "Nemo";
				} else if (PathUtils.isRegularFile(Paths.get("/usr/bin/dde-file-manager"))) {
					cmd = "/usr/bin/dde-file-manager ${fileUri}";
					name = "Deepin File Manager";
				} else if (PathUtils.isRegularFile(Paths.get("/usr/bin/pcmanfm"))) {
					cmd = "/usr/bin/pcmanfm ${filePath}";
					name = "LXDE File Manager";
				} else if (PathUtils.isRegularFile(Paths.get("/usr/bin/pcmanfm-qt"))) {
					cmd = "/usr/bin/pcmanfm-qt ${filePath}";
					name = "LXQT File Manager";
				} else {
					cmd = "/usr/bin/nautilus ${fileUri}";
					name = "Files (Nautilus)";
				}
			}
		}

		commandTemplate = cmd;
		folderCommandTemplate = folderCmd != null ? folderCmd : cmd;
		displayName = name;
	}

	public final void reveal(@NotNull Path path) {
		Check.requireNonNull(commandTemplate);
		Check.requireNonNull(folderCommandTemplate);

		// Normalising first removes "." and ".." segments, so the directory test and the
		// parent/name split see the real target.
		Path normalizedFile = path.normalize().toAbsolutePath();
		Map variables = new HashMap();
		variables.put("filePath", normalizedFile.toString());
		variables.put("fileUri", normalizedFile.toUri().toASCIIString());
		String usedCommandTemplate = commandTemplate;
		// For a folder, the Thunar call gets the folder itself with the name "." and the folder
		// template is used. For /home/u/a.txt the values are fileDir /home/u and fileName a.txt.
		if (PathUtils.isDirectory(normalizedFile)) {
			variables.put("fileDir", normalizedFile.toString());
			variables.put("fileName", ".");
			usedCommandTemplate = folderCommandTemplate;
		} else {
			variables.put("fileDir", normalizedFile.getParent().toString());
			variables.put("fileName", normalizedFile.getFileName().toString());
		}

		List tokens;
		try {
			tokens = VariableExpander
					.splitArguments(usedCommandTemplate, (Function<String, String>) (String key) -> (String) variables.get(key),
							null);
		} catch (ParseException ex) {
			// A template that cannot be split is only logged and the reveal is abandoned;
			// onRevealFailed is not called in this case.
			log.error("Error parsing command line: " + usedCommandTemplate);
			return;
		}

		String[] command = (String[]) tokens.toArray(new String[0]);
		StringBuilder sb = new StringBuilder();
		sb.append("Executing command:");
		for (String token : command) {
			sb.append("\n");
			sb.append(token);
		}
		log.info(sb.toString());
		try {
			ProcessBuilder processBuilder = new ProcessBuilder(command);
			processBuilder.redirectError(ProcessBuilder.Redirect.INHERIT);
			processBuilder.redirectOutput(ProcessBuilder.Redirect.INHERIT);
			// The process is started but never waited for, and its output and errors go to this
			// JVM's own streams. Only a failure to start reaches onRevealFailed.
			processBuilder.start();
		} catch (IOException ex) {
			log.error("Error revealing '" + normalizedFile.toString() + "'", ex);
			onRevealFailed(ex, normalizedFile);
		}

	}

	protected abstract void onRevealFailed(IOException ex, Path path);

	public boolean isAvailable() {
		return commandTemplate != null;
	}

	public String getDisplayName() {
		return displayName;
	}
}
