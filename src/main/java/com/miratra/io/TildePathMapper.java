/*
 * Maps path text through a PathAliases table: toPath replaces a leading alias with its target
 * before parsing the text, and toDisplay applies the aliases to a path's string form. create()
 * adds "~" for the user's home only when the expand-tilde option is on. That option is read once
 * at class load, passing whether the platform uses forward slashes. Mappings added later with
 * addMapping or addRawMapping affect both directions.
 */
package com.miratra.io;

import java.io.File;
import java.nio.file.Path;
import java.util.Iterator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import nortania.Platform2;
import nortania.SystemProperties;

public final class TildePathMapper implements PathMapper {
    private final PathAliases mapper;
    private static final boolean expandTilde = (new TildeExpandOption()).getValue(Platform2.usesForwardSlash());

    public TildePathMapper() {
        this.mapper = PathAliases.createEmpty();
    }

    public static TildePathMapper create() {
        TildePathMapper mapper = new TildePathMapper();
        if (expandTilde) {
            mapper.addRawMapping("~", SystemProperties.userHome);
        }

        return mapper;
    }

    @Override
    @Nullable
    public Path toPath(@NotNull String text) {
        Iterator iterator = this.mapper.getAliasNames().iterator();

        while(iterator.hasNext()) {
            String alias = (String)iterator.next();
            // An alias counts only when it is the whole text or is followed by '/' or the platform
            // separator, so with alias "~" the text "~/a" is mapped but "~x/a" is not; the first
            // matching alias in iteration order wins.
            if (text.startsWith(alias)) {
                int aliasLen = alias.length();
                if (text.length() <= aliasLen) {
                    text = this.mapper.getTarget(alias) + text.substring(aliasLen);
                    break;
                }

                char suffixFirst = text.charAt(aliasLen);
                if (suffixFirst == '/' || suffixFirst == File.separatorChar) {
                    text = this.mapper.getTarget(alias) + text.substring(aliasLen);
                    break;
                }
            }
        }

        return PathUtils.toPathOrNull(text);
    }

    @Override
    @NotNull
    public String toDisplay(@NotNull Path path) {
        String displayPath = this.mapper.applyAliases(path.toString(), Platform2.isWindows() || Platform2.isMac());
        return displayPath;
    }

    public void addMapping(@NotNull String alias, @NotNull Path target) {
        this.addRawMapping(alias, PathUtils.getAbsolutePathString(target));
    }

    public void addRawMapping(@NotNull String alias, @NotNull String target) {
        this.mapper.addAlias(alias, target);
    }
}
