/*
 * Loads and saves TrackedSettings as YAML. Loading parses the file into a map, populates a fresh
 * TrackedSettings, and then copies the file into a .backup directory beside it. If the read fails,
 * loading falls back to that backup copy. If the backup also throws IOException, or the file is
 * missing, it returns empty settings and sets the optional updated flag. Saving builds a map
 * inside a read transaction, can skip the write when nothing changed, dumps the map to a temp file
 * in the target's directory, and then passes it to EncodingWriters.replaceFile.
 */
package nortania;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashMap;
import java.util.Map;

import com.miratra.io.EncodingWriters;
import lombok.SneakyThrows;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.snakeyaml.engine.v1.api.Dump;
import org.snakeyaml.engine.v1.api.DumpSettings;
import org.snakeyaml.engine.v1.api.DumpSettingsBuilder;
import org.snakeyaml.engine.v1.api.Load;
import org.snakeyaml.engine.v1.api.LoadSettings;
import org.snakeyaml.engine.v1.api.LoadSettingsBuilder;
import org.snakeyaml.engine.v1.exceptions.ReaderException;
import org.snakeyaml.engine.v1.exceptions.YamlEngineException;

public class SettingsFiles {

    private static final Logger log = Log2.getLogger("settings.yaml");

    public static TrackedSettings loadSettings(@NotNull Path file, @NotNull ChangeListener listener, @Nullable BooleanFlag updated) {
        // The listener is set only after loading finishes, on whichever object comes back, whether
        // read or empty.
        TrackedSettings settings = loadWithBackup(file, updated);
        settings.setChangeListener(listener);
        return settings;
    }

    @NotNull
    public static TrackedSettings loadWithBackup(@NotNull Path file, @Nullable BooleanFlag updated) {
        TrackedSettings read;
        Path backupDir = backupDir(file);
        // For example, /cfg/app.yaml is backed up as /cfg/.backup/app.yaml.
        Path backup = backupDir.resolve(file.getFileName());

        try {
            read = readSettings(file);
            try {
                Files.createDirectories(backupDir);
                // The copy runs only after readSettings succeeded, so the backup holds the last
                // file that parsed. A failed copy is only logged and the loaded settings are still
                // returned.
                Files.copy(file, backup, StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                log.warn("Failed to write backup " + backup, e);
            }
        } catch (NoSuchFileException e) {
            // A missing file is treated as a first run: the backup is not consulted and empty
            // settings are returned.
            log.warn("file does not exist " + file);
            if (updated != null) {
                updated.setValue(true);
            }
            return new TrackedSettings();
        } catch (ReaderException | IOException e) {
            log.error("failed to read " + file + " - trying backup", e);
            try {
                read = readSettings(backup);
            } catch (IOException e1) {
                log.error("failed to read backup " + file, e1);
                if (updated != null) {
                    updated.setValue(true);
                }
                return new TrackedSettings();
            }
        }

        return read;
    }

    public static Path backupDir(@NotNull Path file) {
        // The backup directory is named .backup and sits next to the settings file.
        return file.resolveSibling(".backup");
    }

    public static TrackedSettings readSettings(Path file) throws IOException {
        Map data = parseYaml(file);

        TrackedSettings s = new TrackedSettings();
        // A null map comes from an empty YAML document and leaves the settings at their defaults.
        if (data != null) {
            try {
                s.populate(data);
            } catch (IllegalArgumentException e) {
                // Rethrowing as IOException sends bad values into loadWithBackup's fallback to the
                // backup copy.
                throw new IOException(e.getMessage(), e);
            }
        }

        return s;
    }

    public static boolean saveSettings(@NotNull TrackedSettings settings, @NotNull Path file, boolean onlyChanged) {
        Map data = toMap(settings, onlyChanged);
        // A null map means onlyChanged was set and nothing had changed, so the file is left
        // untouched and false is returned.
        if (data == null)return false;

        return writeYaml(data, file);
    }


    private static boolean writeYaml(Map data, @NotNull Path file) {
        try {
            log.info("Writing yml file: " + file);

            // The temp file is created in the target's own directory and handed to replaceFile,
            // which gives it the target's path. The target is not opened for writing directly.
            Path temp = Files.createTempFile(file.getParent(), null, null);
            dumpYaml(data, temp);
            EncodingWriters.replaceFile(temp, file);
            return true;
        } catch (IOException e) {
            log.error("Writing settings failed " + file, e);
            return false;
        }
    }

    @Nullable
    @SneakyThrows
    private static Map parseYaml(Path file) {
        // Reads as UTF-8, which matches the UTF-8 default of the Files.newBufferedWriter call in
        // dumpYaml.
        try (BufferedReader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            LoadSettings settings = new LoadSettingsBuilder().build();
            Load yaml = new Load(settings);
            Object loadedObject;
            try {
                loadedObject = yaml.loadFromReader(reader);
            } catch (YamlEngineException e) {
                // Wrapping engine errors in IOException routes them to loadWithBackup's backup
                // fallback.
                throw new IOException("Failed to read " + file, e);
            }

            // A top-level list or scalar is rejected. null, from an empty document, passes
            // through.
            if (loadedObject != null && !(loadedObject instanceof Map)) {
                log.error("Unexpected file content in " + file + ":\n" + loadedObject);
                throw new IOException("The file " + file + " does not seem to have the expected YAML content.");
            }

            return (Map) loadedObject;
        }
    }

    @SneakyThrows
    private static void dumpYaml(@NotNull Map data, @NotNull Path file) {
        try (BufferedWriter writer = Files.newBufferedWriter(file)) {
            DumpSettings dumpSettings = new DumpSettingsBuilder().build();
            Dump settings = new Dump(dumpSettings);

            // The wrapper's error field is checked after dump returns, and whatever it holds is
            // thrown from here. That failure then reaches writeYaml's catch instead of leaving
            // behind a file that looks complete.
            ErrorCapturingWriter error = new ErrorCapturingWriter(writer);
            settings.dump(data, error);
            if (error.error != null) {
                throw error.error;
            }
        }
    }

    @Nullable
    private static Map toMap(@NotNull TrackedSettings settings, boolean onlyChanged) {
        return (Map) settings.runInReadTransaction(() -> {
            // With onlyChanged set, takeChanged decides inside the read transaction whether
            // anything is written. Returning null tells saveSettings to skip the write.
            if (onlyChanged && !settings.takeChanged())return null;

            return collectMap(settings);
        });
    }

    @NotNull
    private static Map collectMap(Settings2 st) {
        // LinkedHashMap keeps the order in which saveToMap inserts entries, so the YAML keys are
        // written in that order.
        LinkedHashMap data = new LinkedHashMap();
        st.saveToMap(data);

        return data;
    }
}
