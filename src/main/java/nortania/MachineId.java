/*
 * Collects hashed machine identifiers, picking the source by platform: the volume serial and the
 * registry MachineGuid on Windows, the IOPlatformUUID reported by ioreg on macOS, and a machine-id
 * file elsewhere. Each raw id is turned into a SHA-512 based fingerprint before it is stored, so
 * entries hold only hashes. detect builds an unmodifiable entry list sorted by type, plus an
 * optional status giving the reason when no id was found.
 */
package nortania;

import com.sun.jna.platform.win32.Advapi32Util;
import com.sun.jna.platform.win32.Win32Exception;
import com.sun.jna.platform.win32.WinReg;
import com.miratra.io.BaseEncodedNumber;
import com.miratra.io.EncodingWriters;
import com.miratra.sc.application.util.ScJnaUtils;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MachineId {
    private final List<MachineIdEntry> entries;
    /**
     * Null whenever at least one entry was found; otherwise it names why none was.
     */
    @Nullable private final MachineIdStatus status;

    /**
     * Missing, unreadable or too short ids are skipped silently, so the result may have no
     * entries. Sorting by type gives a fixed order, e.g. on Windows "wmg" always precedes "wvi".
     */
    public static MachineId detect() {
        List<MachineIdEntry> entries = new ArrayList<>();
        MachineIdStatus status = null;
        if (Platform2.isWindows()) {
            addRegistryId("wvi", ScJnaUtils.getVolumeSerial(), entries, 12);
            addRegistryId("wmg",
                readRegistryValue("SOFTWARE\\Microsoft\\Cryptography", "MachineGuid"), entries, 12);
        } else if (Platform2.isMac()) {
            addRegistryId("mui", readIoregUuid(), entries, 12);
        } else {
            addId("umi", readLinuxMachineId(12), entries, 12);
            // running under WSLg, where no machine id file is available
            if (entries.isEmpty() && Files.isDirectory(Paths.get("/usr/lib/wsl/drivers"))) {
                status = MachineIdStatus.noMachineIdWSLg;
            }
        }
        if (entries.isEmpty() && status == null) {
            status = MachineIdStatus.noMachineId;
        }
        return new MachineId(CollectionUtils.toSortedList(entries, Comparator.comparing((MachineIdEntry entry) -> entry.type)), status);
    }

    /**
     * Keeps the leading min(64, charCount) bytes of the 64-byte SHA-512 digest as a non-negative
     * number, so charCount counts digest bytes rather than output characters. With 12, a 96-bit
     * value is rendered in base 61.
     */
    public static String fingerprint(final byte[] bytes, int charCount) {
        final MessageDigest digest = sha512Digest();
        digest.update(bytes);
        final byte[] digestBytes = digest.digest();
        final BigInteger number = new BigInteger(1, digestBytes, 0, Math.min(digestBytes.length, charCount));
        return BaseEncodedNumber.of(number).toBase61();
    }

    private MachineId(@NotNull List<MachineIdEntry> entries, @Nullable MachineIdStatus status) {
        // List.copyOf yields an unmodifiable copy, so the getter can return it directly.
        this.entries = List.copyOf(entries);
        this.status = status;
    }

    public @NotNull List<MachineIdEntry> getEntries() {
        return this.entries;
    }

    public @Nullable MachineIdStatus getStatus() {
        return this.status;
    }

    private static void addRegistryId(@NotNull String type, @Nullable String id, @NotNull List<MachineIdEntry> entries, int minLength) {
        // Strings are measured as UTF-8 bytes, so the minimum applies to the encoded length.
        addId(type, id != null ? id.getBytes(StandardCharsets.UTF_8) : null, entries, minLength);
    }

    // ids shorter than minLength are ignored
    private static void addId(@NotNull String type, @Nullable byte[] id, @NotNull List<MachineIdEntry> entries, int minLength) {
        // Null ids from failed reads are dropped here too.
        if (id != null && id.length >= minLength) {
            final String idHash = id.length > 0
                ? shortFingerprint(id)
                : "0";
            entries.add(new MachineIdEntry(type, idHash));
        }
    }

    private static String shortFingerprint(final byte[] bytes) {
        return fingerprint(bytes, 12);
    }

    /**
     * Reads a string value under HKEY_LOCAL_MACHINE. Any Win32Exception, such as one for a missing
     * key or value, yields null.
     */
    private static @Nullable String readRegistryValue(String key, String subKey) {
        if (!Platform2.isWindows()) {
            return null;
        }
        try {
            return Advapi32Util.registryGetStringValue(WinReg.HKEY_LOCAL_MACHINE, key, subKey);
        } catch (Win32Exception e) {
            return null;
        }
    }

    private static @Nullable String readIoregUuid() {
        try {
            final Process process = new ProcessBuilder("ioreg", "-rd1", "-c", "IOPlatformExpertDevice").start();
            final String out = new String(EncodingWriters.readAllBytes(process.getInputStream()), StandardCharsets.UTF_8);
            final String[] lines = out.split("\n");
            // Matches a whole line of the form "IOPlatformUUID" = "value", with any surrounding
            // whitespace, and captures the quoted value. The first matching line wins.
            final Pattern p = Pattern.compile("\\s*\"IOPlatformUUID\"\\s*=\\s*\"([^\"]*)\"\\s*");
            for (String l : lines) {
                final Matcher m = p.matcher(l);
                if (m.matches() && m.groupCount() >= 1) {
                    return m.group(1);
                }
            }
            return null;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Returns the first file in this fixed order that holds at least minLength bytes, so a short
     * or missing dbus file falls through to /etc/machine-id and then to /etc/hostid.
     */
    private static @Nullable byte[] readLinuxMachineId(int minLength) {
        byte[] bytes;
        bytes = readFileBytes("/var/lib/dbus/machine-id", minLength);
        if (bytes != null) { return bytes; }
        bytes = readFileBytes("/etc/machine-id", minLength);
        if (bytes != null) { return bytes; }
        bytes = readFileBytes("/etc/hostid", minLength);
        if (bytes != null) { return bytes; }
        return null;
    }

    /**
     * Missing, unreadable and too short files all give null alike.
     */
    private static @Nullable byte[] readFileBytes(String path, int minLength) {
        try {
            final byte[] bytes = Files.readAllBytes(Paths.get(path));
            if (bytes.length < minLength) {
                return null;
            }
            return bytes;
        } catch (IOException ex) {
            return null;
        }
    }

    /**
     * Each call returns a new MessageDigest instance. The checked exception is rethrown wrapped.
     */
    private static MessageDigest sha512Digest() {
        try {
            return MessageDigest.getInstance("SHA-512");
        } catch (NoSuchAlgorithmException ex) {
            throw new UnknownValueException(ex);
        }
    }
}
