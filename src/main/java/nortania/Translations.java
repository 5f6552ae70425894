package nortania;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;

import com.miratra.io.PathUtils;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * I18n is activated with the system property "i18n" that is set to the desired language in the language tag syntax, for example {@code -Di18n=de} or
 * {@code -Di18n=de_DE}. The value "false" turns internationalization off. If the property is not set or set to "true", the default locale is used if it is one of the
 * double byte locales (simplified Chinese and Japanese) whose mappings are read from the class resources. All other languages only work in combination with the
 * development directory given by "debug.i18n.development".
 * <p>
 * Translation keys are built by {@link #buildKey(String, String, UiComponentType, String, List, boolean, boolean, boolean)} from the window key, the abbreviation of the
 * {@link UiComponentType}, an optional parent and the quoted text, for example {@code wnd.mni."Add"}.
 */
public class Translations {
	/**
	 * Name of the system property that selects the language.
	 */
	public static final String i18nKey = SystemProperties.prefixed("i18n");

	private static final boolean dualLanguage = SystemProperties.getBoolean("i18n.dualLanguage", false);
	private static final String dualLanguageSeparator = SystemProperties.getProperty("i18n.dualLanguage.separator", "|");
	private static final int englishMax = SystemProperties.getInt("i18n.dualLanguage.englishMax", 10, Integer.MAX_VALUE, Integer.MAX_VALUE);
	private static final int logActivitiesSize = SystemProperties.getInt("i18n.logActivitiesSize", 0, Integer.MAX_VALUE, 10);

	private static final boolean collectUnknownOnly = SystemProperties.getBoolean("debug.i18n.collectUnknownOnly", false);
	private static final boolean markUntranslated = SystemProperties.getBoolean("debug.i18n.markUntranslated", false);
	private static final boolean markUnmapped = SystemProperties.getBoolean("debug.i18n.markUnmapped", false);
	private static final boolean markTranslatable = SystemProperties.getBoolean("debug.i18n.markTranslatable", false);
	private static final String developmentDirName = SystemProperties.getProperty("debug.i18n.development", null);
	private static final String markerUntranslated = SystemProperties.getProperty("debug.i18n.markerUntranslated", "■ ");
	private static final String markerUnmapped = SystemProperties.getProperty("debug.i18n.markerUnmapped", "□ ");
	private static final String markerTranslatable = SystemProperties.getProperty("debug.i18n.markerTranslatable", "✨");

	/**
	 * Is set if either {@linkplain #collectUnknownOnly collecting unknown strings} or {@linkplain #developmentDirName development} implies this.
	 */
	private static final boolean collecting = collectUnknownOnly || developmentDirName != null;

	private static final Map masterValues = new HashMap(); // key => master value
	private static final Map unknownEntries = new HashMap();
	private static final Map mismatchEntries = new HashMap();
	private static final Map windowUniqueItems = new HashMap();
	private static final List recentActivities = new LinkedList();
	private static Locale defaultLocale;
	private static Locale currentLocale;
	private static Locale developmentLocale;
	private static @Nullable Path developmentDir;
	private static long lastMappingSize;
	private static long lastMappingTime;
	private static @Nullable Path unknownFile;
	private static @Nullable Path mismatchFile;
	private static int buildNumber;
	private static KeyMappings mappings = KeyMappings.create();
	private static KeyMappings masterMappings = KeyMappings.create();
	private static DelayedAction writeTask;
	private static Class resourceClass;

	public static @Nullable Locale parseLocale(@Nullable String value) {
		if (value == null || "true".equals(value)) {
			return Translations.isDoubleByteLocale(defaultLocale) ? defaultLocale : null;
		} else if ("false".equals(value)) {
			return null;
		} else {
			String tag = value.replace("_", "-");
			return Locale.forLanguageTag(tag);
		}
	}

	public static void initialize(@NotNull Class resourceClass, @NotNull String name, int buildNumber, @NotNull Logger log) throws IOException {
		Translations.resourceClass = resourceClass;

		// Remember the default locale for double byte detection
		defaultLocale = Locale.getDefault();

		Translations.buildNumber = buildNumber;

		// Parse argument for internationalization or detect locale for production
		final Locale locale = parseLocale(SystemProperties.getProperty("i18n", null));
		if (locale == null) {
			log.info("Internationalization turned off.");
			return;
		}

		final Path developmentDir = developmentDirName != null ? Paths.get(developmentDirName) : null;
		InputStream mappingStream;
		if (!isDoubleByteLocale(locale)) {
			// Verify development
			if (developmentDir == null) {
				log.warn("Internationalization property '" + i18nKey + "' only works in combination with development mode.");
				return;
			}

			Translations.developmentLocale = locale;

			// Get development mapping
			Path mappingFile = developmentDir.resolve(mappingFileName(locale, null));
			if (!Files.isRegularFile(mappingFile)) {
				Path parent = mappingFile.getParent();
				if (!Files.isDirectory(parent)) {
					log.warn("Directory '" + parent + "' does not exist");
					return;
				}

				log.info("Creating empty mapping file '" + mappingFile + "'");
				Files.createFile(mappingFile);
			}
			try {
				mappingStream = Files.newInputStream(mappingFile);
			} catch (IOException ex) {
				log.warn("Could not open '" + mappingFile + "'");
				return;
			}
		} else {
			// Get production mapping for double byte languages
			mappingStream = openMappingResource(locale);
		}
		if (mappingStream == null) {
			log.error("Missing mapping file '" + locale + "'");
			return;
		}

		// Check production mappings
		currentLocale = locale;
		log.info("Internationalization set to '" + locale.toLanguageTag() + "'");
		String mappingFileName = mappingFileName(currentLocale, null);

		try (InputStream closeStream = mappingStream) {
			if (developmentDir == null) {
				mappings = readMappings(closeStream, false, mappingFileName, log);
				try (InputStream miniStream = resourceClass.getResourceAsStream("/i18n/messages.pot")) {
					masterMappings = readMappings(Check.requireNonNull(miniStream), true, "messages.pot", log);
				}
				return;
			}

			// Check development mappings for development only
			Files.createDirectories(developmentDir); // may throw IOException
			Translations.developmentDir = PathUtils.resolveChild(developmentDir, mappingFileName);
		}

		mappings = readMappingsFile(Translations.developmentDir, log);
		String productName = name.replace(".", "_");
		unknownFile = developmentDir.resolve("unknown." + productName);
		mismatchFile = developmentDir.resolve("mismatch." + productName);
		PathUtils.createNewFile(unknownFile);
		PathUtils.createNewFile(mismatchFile);
		try (InputStream masterStream = Files.newInputStream(developmentDir.resolve("messages.pot"))) {
			masterMappings = readMappings(masterStream, true, "master", log);
			if (!Debug.isRelease()) {
				KeyMappings.validate(masterMappings);
			}

			for (String key : (List<String>)KeyMappings.sortKeys(masterMappings.getPatterns())) {
				KeyPattern pattern = masterMappings.getPattern(key);
				Mapping mapping = masterMappings.getMapping(pattern);
				masterValues.put(key, mapping.value());
			}

			loadMappings(unknownFile, unknownEntries, log);
			loadMappings(mismatchFile, mismatchEntries, log);
			boolean changed = removeMatching(unknownEntries, (key) -> masterMappings.getPattern((String)key) != null);
			changed |= removeMatching(mismatchEntries, (key) -> masterMappings.getPattern((String)key) == null || unknownEntries.get(key) != null);
			if (changed)
				scheduleSave();
		}
	}

	/**
	 * Translates a constant UI string.
	 *
	 * @param text to translate or {@code null}
	 * @param type type of the UI component to translate
	 * @return translation, or text if text is {@code null} or translations are turned off
	 */
	public static @Nullable String translate(@Nullable String text, @NotNull UiComponentType type, @Nullable Composite composite) {
		if (text == null)
			return null;

		return translateInternal(null, text, false/*dynamic*/, type, composite);
	}

	/**
	 * Translates a constant UI string with an optional parent context.
	 *
	 * @param context to prefix the text or {@code null}
	 * @param text to translate or {@code null}
	 * @param type type of the UI component to translate
	 * @return translation, or text if text is {@code null} or translations are turned off
	 */
	public static @Nullable String translateWithContext(@Nullable String context, @Nullable String text, @NotNull UiComponentType type, @Nullable Composite composite) {
		return translateNullable(context, text, false/*dynamic*/, type, composite);
	}

	/**
	 * @param context to prefix the text or {@code null}
	 * @param text to translate or {@code null}
	 * @param dynamic whether the text is also part of the key if a context is given
	 * @param type type of the UI component to translate
	 * @return translation, or text if text is {@code null} or translations are turned off
	 */
	public static @Nullable String translateNullable(@Nullable String context, @Nullable String text, boolean dynamic, @NotNull UiComponentType type, @Nullable Composite composite) {
		if (text == null)
			return null;

		return translateInternal(context, text, dynamic, type, composite);
	}

	/**
	 * Translates a constant UI string or returns the input if translations are turned off.
	 *
	 * @param text to translate
	 * @param type type of the UI component to translate
	 * @return translation, or text if translations are turned off
	 */
	public static @NotNull String translateRequired(@NotNull String text, @NotNull UiComponentType type, @Nullable Composite composite) {
		return translateInternal(null, text, false/*dynamic*/, type, composite);
	}

	/**
	 * The window key is taken from the data {@code smartgit.wndKey} of the shell containing the composite; for {@linkplain UiComponentType#menu menus} and
	 * {@linkplain UiComponentType#menuItem menu items} on macOS it is <i>wnd</i>, otherwise there is none.
	 *
	 * @param parent to prefix the text or {@code null}
	 * @param text to translate
	 * @param dynamic whether the text is also part of the key if a parent is given
	 * @param type type of the UI component to translate
	 * @return translation, or text if translations are turned off
	 */
	public static @NotNull String translateInternal(@Nullable String parent, @NotNull String text, boolean dynamic, @NotNull UiComponentType type, @Nullable Composite composite) {
		if (currentLocale != null && !TextUtil.isBlank(text)) {
			final Shell wnd = (composite != null) ? findShell(composite) : null;
			String key;
			if ((wnd != null ? wnd.getData("smartgit.wndKey") : null) instanceof String windowKey) {
				key = windowKey;
			} else if ((type == UiComponentType.menu || type == UiComponentType.menuItem) && Platform2.isMac()) {
				// main menu
				key = UiComponentType.window.getAbbreviation();
			} else {
				key = null;
			}

			List uniqueItems = (wnd != null) ? (List)wnd.getData("smartgit.wndUniqueItems") : null;
			return translateKey(parent, text, dynamic, type, key, uniqueItems, wnd == null || wnd.getData("smartgit.wndIgnore") == null);
		} else {
			return text;
		}
	}

	/**
	 * Translates the text for the key built from the given window key, component type, parent and text. When collecting, unknown and mismatching entries are
	 * recorded and optionally marked.
	 *
	 * @param parent to prefix the text or {@code null}
	 * @param text to translate
	 * @param dynamic whether the text is also part of the key if a parent is given
	 * @param type type of the UI component to translate
	 * @return translation, or text if translations are turned off
	 */
	public static @NotNull String translateKey(@Nullable String parent, @NotNull String text, boolean dynamic, @NotNull UiComponentType type, @Nullable String wndKey, @Nullable List uniqueItems, boolean showDuplicates) {
		if (currentLocale != null && !TextUtil.isBlank(text)) {
			StringBuilder prefix = new StringBuilder();
			StringBuilder suffix = new StringBuilder();
			String cleanedText = removeAmpersands(type, stripAffixes(type, stripAffixes(type, text, prefix, suffix), prefix, suffix));
			KeyPair keyPair = buildKey(parent, cleanedText, type, wndKey, uniqueItems, true, dynamic, !showDuplicates);

			if (!collecting) {
				final String key = keyPair.key;
				final Mapping mapping = masterMappings.getMapping(key);
				final Resolution resolution = mappings.resolve(key, mapping, cleanedText);

				// Final string
				String value = resolution != null ? resolution.text : cleanedText;
				return combineDualLanguage(value, cleanedText, prefix, suffix);
			}

			// Register missing
			reloadIfChanged();
			KeyPair actualPair = keyPair;
			boolean changed = false;

			// Search the master mappings for the key
			Mapping mapping = masterMappings.getMapping(actualPair.key);
			final Resolution resolution = masterMappings.resolve(actualPair.key, mapping, cleanedText);
			if (resolution == null) {
				// Search again with the key of the non-unique variant
				KeyPair keyPair2 = buildKey(parent, cleanedText, type, wndKey, uniqueItems, false, dynamic, !showDuplicates);
				Mapping mapping2 = masterMappings.getMapping(keyPair2.key);
				if (masterMappings.resolve(keyPair2.key, mapping2, cleanedText) != null) {
					mapping = mapping2;
					actualPair = keyPair2;
				}
			}

			// Add key mismatches
			synchronized (mismatchEntries) {
				if (resolution != null && !resolution.text.equals(cleanedText)) {
					String key = Cursor2.encode(cleanedText, false);
					String value = Cursor2.encode(resolution.text, false);
					Triple previous = (Triple)mismatchEntries.put(keyPair.mapKey, new Triple(key, value, List.copyOf(recentActivities)));
					changed |= previous == null || !Objects.equals(key, previous.first) || !Objects.equals(value, previous.second);
				} else {
					changed |= mismatchEntries.remove(keyPair.mapKey) != null;
				}
			}

			// Add strings without a master mapping
			synchronized (unknownEntries) {
				if (showDuplicates && resolution == null) {
					changed |= unknownEntries.put(keyPair.mapKey, new Triple(Cursor2.encode(cleanedText, false), null, List.copyOf(recentActivities))) == null;
				} else {
					changed |= unknownEntries.remove(keyPair.mapKey) != null;
				}
			}

			// Build translated
			Resolution resolutionTranslated = mappings.resolve(actualPair.key, mapping, cleanedText);

			// Save changes delayed
			if (changed)
				scheduleSave();

			// Check translation
			Resolution unmapped = resolution;
			boolean untranslated = markUntranslated && showDuplicates && resolution != null &&
				(resolutionTranslated == null || (Objects.equals(resolution.text, resolutionTranslated.text) && !resolutionTranslated.sensitive));
			if (collectUnknownOnly) {
				if (untranslated) {
					cleanedText = markerUntranslated + cleanedText;
				} else if (markUnmapped && unmapped == null) {
					cleanedText = markerUnmapped + cleanedText;
				} else if (markTranslatable && showDuplicates) {
					cleanedText = markerTranslatable + cleanedText;
				}
				return prefix.toString() + cleanedText + suffix.toString();
			}

			String value = resolutionTranslated != null ? resolutionTranslated.text : cleanedText;
			value = (untranslated)
				?  markerUntranslated + value
				: (markTranslatable && showDuplicates && unmapped == null) ? markerTranslatable + value : value;
			return combineDualLanguage(value, cleanedText, prefix, suffix);
		} else {
			return text;
		}
	}

	public static boolean isDoubleByteLocale(@Nullable Locale locale) {
		if (locale == null) return false;
		return Locale.SIMPLIFIED_CHINESE.equals(locale) || Locale.JAPAN.equals(locale);
	}

	public static boolean isCollecting() {
		return collecting;
	}

	public static void recordActivity(String text) {
		if (!collecting) return;
		synchronized (recentActivities) {
			recentActivities.add(text);
			while (recentActivities.size() > logActivitiesSize) {
				recentActivities.remove(0);
			}
		}
	}

	private static boolean removeMatching(@NotNull Map map, @NotNull Function function) {
		boolean changed = false;
		for (Object key : new HashSet(map.keySet())) {
			if ((Boolean)function.apply(key)) {
				map.remove(key);
				changed = true;
			}
		}
		return changed;
	}

	private static @Nullable InputStream openMappingResource(@NotNull Locale locale) {
		return resourceClass.getResourceAsStream("/i18n/" + mappingFileName(locale, null));
	}

	private static @NotNull String mappingFileName(@NotNull Locale locale, @Nullable String suffix) {
		return localeBaseName(locale) + (suffix != null ? ("_" + suffix) : "") + ".po";
	}

	private static @NotNull String localeBaseName(@NotNull Locale locale) {
		return locale.getLanguage() + "_" + locale.getCountry();
	}

	private static @NotNull String combineDualLanguage(@NotNull String value, @NotNull String text, @NotNull StringBuilder prefix, @NotNull StringBuilder suffix) {
		String prefixString = prefix.toString();
		String suffixString = suffix.toString();

		if (dualLanguage && !text.equals(value)) {
			return prefixString + TextUtil.substringClamped(text, 0, englishMax) + dualLanguageSeparator + value + suffixString;
		} else {
			return prefixString + value + suffixString;
		}
	}

	private static String stripAffixes(@NotNull UiComponentType type, @NotNull String text, @NotNull StringBuilder prefixBuilder, @NotNull StringBuilder suffixBuilder) {
		// Text prefixes
		int start = 0;
		while (start < text.length() && Character.isWhitespace(text.charAt(start)))
			start++;

		if (start > 0) {
			prefixBuilder.append(text.substring(0, start));
			text = text.substring(start);
		}

		// Text suffixes
		if (type == UiComponentType.menu || type == UiComponentType.menuItem) {
			int tabPos = text.indexOf("\t"); // tab followed by accelerator
			if (tabPos > 0) {
				// Tab suffix
				suffixBuilder.append(text.substring(tabPos));
				text = text.substring(0, tabPos);
			}
			if (text.endsWith(Messages.ellipsis)) {
				int ellipsisPos = text.length() - Messages.ellipsis.length();
				// Menu item with ellipsis
				suffixBuilder.insert(0, text.substring(ellipsisPos));
				text = text.substring(0, ellipsisPos);
			}
		}

		if (type == UiComponentType.button) {
			if (text.endsWith(Messages.ellipsis)) {
				// Button with ellipsis
				int ellipsisPos = text.length() - Messages.ellipsis.length();
				suffixBuilder.append(text.substring(ellipsisPos));
				text = text.substring(0, ellipsisPos);
			}
		}

		// Tooltip in toolBarTip suffix
		if (type == UiComponentType.toolBarTip) {
			int tabPos = text.indexOf("   ");
			if (tabPos > 0) {
				// Tooltip suffix
				suffixBuilder.append(text.substring(tabPos));
				text = text.substring(0, tabPos);
			}
		}

		return text;
	}

	/**
	 * Removes every {@code &} from the texts of {@linkplain UiComponentType#menu menus} and {@linkplain UiComponentType#menuItem menu items}.
	 */
	private static String removeAmpersands(UiComponentType type, String text) {
		if (type == UiComponentType.menu || type == UiComponentType.menuItem) {
			int ampPos;
			while ((ampPos = text.indexOf("&")) >= 0) {
				text = text.substring(0, ampPos) + text.substring(ampPos + 1);
			}
		}
		return text;
	}

	private static @NotNull KeyPair buildKey(@Nullable String parent, @NotNull String text, @NotNull UiComponentType type, @Nullable String wndKey, @Nullable List uniqueItems, boolean complete, boolean dynamic, boolean removeDyn) {
		StringBuilder key = new StringBuilder();
		StringBuilder mapKey = new StringBuilder();
		String wndPrefix = null;
		String mapKeyPrefix = null;
		if (wndKey != null) {
			if (wndKey.endsWith("\"")) {
				// window key with quoted parameter
				int index = wndKey.indexOf("\"");
				String param = wndKey.substring(index + 1, wndKey.length() - 1);
				wndPrefix = wndKey.substring(0, index) + "\"" + param + "\"";
				mapKeyPrefix = wndKey.substring(0, index) + "\"" + Cursor2.encode(param, true) + "\"";
			} else {
				Check.assertTrue(KeyPattern.literal(wndKey).getPattern().equals(wndKey));
				mapKeyPrefix = wndKey;
				wndPrefix = wndKey;
			}
		}

		if (wndPrefix != null) {
			appendPair(wndPrefix, mapKeyPrefix, key, mapKey);
			appendPair(".", ".", key, mapKey);
		}
		appendPair(type.abbreviation, type.abbreviation, key, mapKey);

		if (parent != null) {
			appendPair(TextUtil.capitalize(parent), TextUtil.capitalize(parent), key, mapKey);
			if (dynamic) {
				appendQuoted(text, key, mapKey);
			}
		} else if (complete && wndPrefix != null && uniqueItems != null && uniqueItems.contains(type)) {
			// Unique items are keyed without their text; a second, different text in the same window is reported
			ComponentTextMap map = (ComponentTextMap)windowUniqueItems.computeIfAbsent(wndKey, (key2) -> new ComponentTextMap());
			String expected = (String)map.valuesByType.computeIfAbsent(type, k -> text);
			if (!text.equals(expected)) {
				String baseKey = key.toString();
				Mapping mapping = masterMappings.getMapping(baseKey);
				if (masterMappings.resolve(baseKey, mapping, text) != null) {
					// ok
				} else if (!removeDyn) {
					if (Debug.isRelease() && !Debug.updateCheckSelf) {
						getLog().error("Parent with two elements for which there should be only a single, unique one: " + key.toString());
					} else {
						throw new NamedException("non-unique-key: " + key.toString(), key.toString() + "\n\n" + text + "\n\n" + expected);
					}
				}
			}
		} else {
			appendQuoted(text, key, mapKey);
		}

		return new KeyPair(key.toString(), mapKey.toString());
	}

	private static void appendQuoted(@NotNull String text, StringBuilder key, StringBuilder mapKey) {
		appendPair("\"", "\"", key, mapKey);
		appendPair(text, Cursor2.encode(text, true), key, mapKey);
		appendPair("\"", "\"", key, mapKey);
	}

	private static void appendPair(String key, String mapKey, StringBuilder sb, StringBuilder mb) {
		sb.append(key);
		mb.append(mapKey);
	}

	private static @Nullable Shell findShell(Composite composite) {
		while (composite != null) {
			if (composite instanceof Shell) {
				return (Shell)composite;
			}
			composite = composite.getParent();
		}
		return null;
	}

	private static void scheduleSave() {
		if (unknownFile == null || mismatchFile == null) return;

		if (writeTask == null) {
			writeTask = DelayedAction.once(1000, () -> {
				final Logger log = getLog();
				synchronized (unknownEntries) {
					int buildNumber = Translations.buildNumber;
					if (PathUtils.getFileSize(unknownFile) > 0) {
						// Keep the build number from the header of the existing file
						buildNumber = 0;
						try (BufferedReader reader = Files.newBufferedReader(unknownFile)) { // may throw IOException
							String line = reader.readLine();
							while (line != null && line.startsWith("#")) {
								String suffix = line.substring(1).trim();
								if (suffix.startsWith("BUILD: ")) {
									try {
										buildNumber = Integer.parseInt(suffix.substring("BUILD: ".length()).trim());
										break;
									} catch (NumberFormatException ex) {
										// ignore
									}
								}
								line = reader.readLine();
							}
						} catch (IOException ex) {
							// ignore
						}
					}

					try {
						writeMappings(unknownFile, unknownEntries, "DON'T EDIT, this file will be rewritten!\n" + "\n" + "BUILD: " + buildNumber + "\n", log);
					} catch (IOException ex) {
						log.error(ex.getMessage(), ex);
					}
				}
				synchronized (mismatchEntries) {
					try {
						writeMappings(mismatchFile, mismatchEntries, "DON'T EDIT, this file will be rewritten!\n", log);
					} catch (IOException ex) {
						log.error(ex.getMessage(), ex);
					}
				}
			});
		}
		writeTask.reset();
	}

	/**
	 * Reloads the development mapping file if its size or modification time has changed.
	 */
	private static void reloadIfChanged() {
		if (developmentDir != null && (PathUtils.getFileSize(developmentDir) != lastMappingSize || PathUtils.getLastModifiedMillis(developmentDir) != lastMappingTime)) {
			final Logger log = getLog();
			try {
				lastMappingTime = PathUtils.getLastModifiedMillis(developmentDir);
				lastMappingSize = PathUtils.getFileSize(developmentDir);
				mappings = readMappingsFile(developmentDir, log);
			} catch (IOException ex) {
				mappings = KeyMappings.create();
				log.error(ex.getMessage(), ex);
			}
		}
	}

	private static @NotNull KeyMappings readMappings(InputStream stream, boolean relaxed, String fileName, Logger log) throws IOException {
		long start = System.currentTimeMillis();
		KeyMappings mappings = PoFile.read(stream, relaxed);
		long end = System.currentTimeMillis();
		log.info("Mappings '" + fileName + "' read in " + (end - start) + "ms");
		return mappings;
	}

	private static @NotNull KeyMappings readMappingsFile(Path file, Logger log) throws IOException {
		long start = System.currentTimeMillis();
		KeyMappings mappings = PoFile.read(file);
		long end = System.currentTimeMillis();
		log.info("Mappings '" + file.toString() + "' read in " + (end - start) + "ms");
		return mappings;
	}

	private static void loadMappings(Path files, Map entries, Logger log) throws IOException {
		long start = System.currentTimeMillis();
		PoFile.readInto(files, entries);
		long end = System.currentTimeMillis();
		log.info("Mappings '" + files.toString() + "' read in " + (end - start) + "ms");
	}

	private static void writeMappings(Path file, Map entries, String header, Logger log) throws IOException {
		long start = System.currentTimeMillis();
		PoFile.write(file, entries, header);
		long end = System.currentTimeMillis();
		log.info("Mappings '" + file.getFileName().toString() + "' written in " + (end - start) + "ms");
	}

	private static Logger getLog() {
		return Log2.getLogger("i18n");
	}
}
