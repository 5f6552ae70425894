/*
 * Builds the current user's environment on Windows through JNA calls into userenv and kernel32.
 * readUserEnvironment opens the process token and asks userenv for that user's environment block.
 * It then walks the block's strings, expands %VAR% references in each value and returns the pairs
 * as a sorted map. The token and the block are freed whether or not the call succeeds.
 */
package com.miratra.io;

import com.sun.jna.Memory;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.WString;
import com.sun.jna.platform.win32.Advapi32;
import com.sun.jna.platform.win32.Kernel32;
import com.sun.jna.platform.win32.WinNT;
import com.sun.jna.platform.win32.WinNT.HANDLE;
import com.sun.jna.platform.win32.WinNT.HANDLEByReference;
import com.sun.jna.ptr.PointerByReference;
import com.sun.jna.win32.StdCallLibrary;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class QEnvAccess {

	/**
	 * Declares ExpandEnvironmentStringsW with a Memory output buffer.
	 */
	public interface Kernel32ext extends com.sun.jna.platform.win32.Kernel32 {
		/**
		 * Per the Win32 contract, returns the number of characters needed including the
		 * terminator, or 0 on failure.
		 */
		int ExpandEnvironmentStringsW(WString lpSrc, Memory lpDst, int nSize);
	}

	/**
	 * Loaded lazily on first use under the class lock, then shared by all callers.
	 */
	private static QEnvAccess.Userenv userenv;

	private static Kernel32ext kernel32;

	/**
	 * Environment block functions of userenv.dll.
	 */
	public interface Userenv extends StdCallLibrary {
		boolean CreateEnvironmentBlock(PointerByReference lpEnvironment, HANDLE hToken,
				boolean bInherit);

		boolean DestroyEnvironmentBlock(Pointer lpEnvironment);
	}

	/**
	 * includeProcessEnvironment is passed as bInherit, so true merges the current process's
	 * variables into the user's block.
	 */
	public static Map readUserEnvironment(boolean includeProcessEnvironment) {
		synchronized (QEnvAccess.class) {
			if (userenv == null) {
				userenv = Native.load("userenv", Userenv.class);
			}
			if (kernel32 == null) {
				kernel32 = Native.load("kernel32", Kernel32ext.class);
			}
		}
		HANDLE userToken = null;
		Pointer envBlock = null;
		// One output buffer of 32K wide characters is reused for expanding every value.
		Memory buffer = new Memory(32 * 1024 * Native.WCHAR_SIZE);
		try {
			final HANDLEByReference phToken = new HANDLEByReference();
			if (!Advapi32.INSTANCE.OpenProcessToken(Kernel32.INSTANCE.GetCurrentProcess(),
					WinNT.TOKEN_READ | WinNT.TOKEN_QUERY, phToken)) {
				throw new RuntimeException("OpenProcessToken() failed");
			}
			userToken = phToken.getValue();
			PointerByReference lpEnvironment = new PointerByReference();
			if (!userenv.CreateEnvironmentBlock(lpEnvironment,  // [out] receives pointer
					userToken,  // [in] represents the desired user
					includeProcessEnvironment)) {
				throw new RuntimeException("CreateEnvironmentBlock() failed");
			}
			envBlock = lpEnvironment.getValue();

			List<String> strings = readEnvironmentStrings(envBlock);

			final Map<String, String> env = new TreeMap<>();

			for (String s : strings) {
				int idx = s.indexOf('=');
				// idx < 1 skips entries without '=' and entries starting with '=', such as "=X".
				// For "TEMP=%USERPROFILE%\tmp", the key is TEMP and the value is expanded.
				if (idx < 1) {
					continue;
				}
				env.put(s.substring(0, idx), expandEnvironmentStrings(s.substring(idx + 1), buffer));
			}

			return env;
		} finally {
			// Both handles are released even when a call fails or a value cannot be expanded.
			if (userToken != null) {
				Kernel32.INSTANCE.CloseHandle(userToken);
			}
			if (envBlock != null) {
				userenv.DestroyEnvironmentBlock(envBlock);
			}
		}
	}

	/**
	 * The block is a run of NUL-terminated UTF-16 strings ended by an empty one. Each step moves 2
	 * bytes per character plus 2 for the NUL, so "A=1" advances 8 bytes.
	 */
	private static List<String> readEnvironmentStrings(Pointer lpvEnv) {
		List<String> all = new ArrayList<>();
		for (; ; ) {
			final String s = lpvEnv.getWideString(0);
			if (s.isEmpty()) {
				break;
			}
			all.add(s);
			lpvEnv = lpvEnv.share(2 * (s.length() + 1));
		}
		return all;
	}

	private static String expandEnvironmentStrings(String lpSrc, Memory buffer) {
		int required = kernel32.ExpandEnvironmentStringsW(new WString(lpSrc), buffer,
				(int) buffer.size());
		// A zero return or a required size larger than the buffer fails the whole read rather than
		// yielding a truncated value.
		if (required <= 0 || required > buffer.size()) {
			throw new RuntimeException("ExpandEnvironmentStringsW() failed [ret=" + required + "]");
		}
		return buffer.getWideString(0);
	}
}
