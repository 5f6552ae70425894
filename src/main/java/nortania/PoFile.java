/*
 * Reads gettext-style PO/POT text into a KeyMappings catalog and writes entry maps back out as
 * POT-style text with empty msgstr lines. A private PoFile instance carries parse state: parse
 * feeds each line into a PoEntryBuilder, and finishEntry turns every complete msgctxt/msgid/msgstr
 * group into a KeyPattern plus Mapping in the catalog. When collecting entries, it also records
 * id, previous id and extracted comments per key; readInto merges these into a caller's map.
 * writeTo consumes a map of the same shape.
 */
package nortania;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.miratra.io.PathUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Parser/generator for .po files.
 */
final class PoFile {
    /**
     * True when the source file ends in ".pot"; template entries with an empty msgstr then take
     * their msgid as the translation.
     */
    private final boolean pot;
    /**
     * Null unless the instance was built to collect entries; otherwise it maps each pattern string
     * to a Triple of id, previous id and comment list.
     */
    private final Map entries;

    public static KeyMappings read( Path path ) throws IOException {
        try ( InputStream inputStream = Files.newInputStream( path ) ) {
            final boolean pot = path.getFileName().toString().endsWith( ".pot" );
            return read( inputStream, pot );
        }
    }

    @NotNull
    public static KeyMappings read( InputStream inputStream, boolean pot ) throws IOException {
        // This path does not collect entries, so "#|" and "#." lines are ignored as plain
        // comments.
        KeyMappings result = new PoFile( pot, false ).parse( inputStream ).catalog;
        return result;
    }

    public static void write( @NotNull Path path, @NotNull Map entries, @Nullable String comment ) throws IOException {
        try ( Writer writer = PathUtils.openWriter( path ) ) {
            writeTo( writer, entries, comment );
        }
    }

    public static void writeTo( @NotNull Writer writer, @NotNull Map entries, @Nullable String comment ) {
        // Closing the PrintWriter also closes the caller's writer.
        try ( PrintWriter print = new PrintWriter( writer ) ) {
            if ( comment != null ) {
                for ( final String line : TextUtil.splitLines( comment, false ) ) {
                    print.print( "# " );
                    print.println( line );
                }
                print.println();
            }

            boolean first = true;
            // Keys are emitted in KeyMappings.sortKeys order, with a blank line before every entry
            // except the first.
            for ( String key : (List<String>) KeyMappings.sortKeys( entries.keySet() ) ) {
                if ( !first ) print.println();
                first = false;
                final Triple entry = (Triple) entries.get( key );
                final String id = (String) entry.first;
                final String previousId = (String) entry.second;
                final List<String> entryComments = (List<String>) entry.third;

                final int idx1 = key.indexOf( "\"" );
                final int idx2 = key.lastIndexOf( "\"" );
                // This mirrors finishEntry's reconstitution. For example, key menu"Open" with id
                // Open is shortened to msgctxt menu:, so the id is not repeated in the context.
                if ( idx1 < idx2 && idx2 == key.length() - 1 && key.substring( idx1 + 1, idx2 ).equals( Cursor2.quote( id, true ) ) ) {
                    key = key.substring( 0, idx1 ) + ":";
                }

                if ( entryComments != null && entryComments.size() > 0 ) {
                    for ( String value : entryComments ) {
                        print.println( "#. " + value );
                    }
                }

                if ( previousId != null ) {
                    print.println( "#| msgid \"" + escape( previousId ) + "\"" );
                }
                print.println( "msgctxt \"" + escape( key ) + "\"" );
                print.println( "msgid \"" + escape( id ) + "\"" );
                print.println( "msgstr \"\"" );
            }
        }
    }

    public static void readInto( Path path, Map entries ) throws IOException {
        // A missing file is treated as having no entries, not as an error.
        if ( !Files.exists( path ) ) {
            return;
        }

        try ( InputStream inputStream = Files.newInputStream( path ) ) {
            final boolean pot = path.getFileName().toString().endsWith( ".pot" );
            final PoFile poFile = new PoFile( pot, true );
            poFile.parse( inputStream );
            // The catalog is validated before any entries are copied, so a failed validation
            // leaves the caller's map unchanged.
            KeyMappings.validate( poFile.catalog );
            entries.putAll( poFile.entries );
        }
    }


    private final KeyMappings catalog = KeyMappings.create();

    private PoFile( boolean pot, boolean collectEntries ) {
        this.pot = pot;
        this.entries = collectEntries ? new HashMap<>() : null;
    }


    private PoFile parse( InputStream inputStream ) throws IOException {
        // Header comments, extracted comments and previous ids only finish an entry once it has an
        // msgid. finishEntry returns the same builder while id is null, so "#.", "#|", msgctxt and
        // msgid lines can accumulate into one entry in that order.
        try ( BufferedReader reader = new BufferedReader( new InputStreamReader( inputStream, StandardCharsets.UTF_8 ) ) ) {
            PoEntryBuilder entry = new PoEntryBuilder();
            PoLineKind lastKey = null;

            for ( String line = reader.readLine(); line != null; line = reader.readLine() ) {
                line = TextUtil.wrapWith( line, " ", false, true );

                if ( line.isEmpty() ) continue;

                if ( line.startsWith( "msgctxt" ) ) {
                    entry = finishEntry( entry );

                    entry.context = unquote( line, "msgctxt", "msgctxt \"" );
                } else if ( line.startsWith( "msgid" ) ) {
                    entry = finishEntry( entry );

                    entry.id = unquote( line, "msgid", "msgid \"" );
                    lastKey = PoLineKind.msgid;
                } else if ( line.startsWith( "#| msgid" ) && this.entries != null ) {
                    entry = finishEntry( entry );

                    entry.previousId = unquote( line, "#| msgid", "#| msgid \"" );
                } else if ( line.startsWith( "#. " ) && this.entries != null ) {
                    entry = finishEntry( entry );

                    if ( entry.comments == null ) entry.comments = new ArrayList<>();
                    entry.comments.add( line.substring( "#. ".length() ) );
                } else if ( line.startsWith( "msgstr" ) ) {
                    entry.translation = unquote( line, "msgstr", "msgstr \"" );
                    lastKey = PoLineKind.msgstr;
                } else if ( line.startsWith( "\"" ) && line.endsWith( "\"" ) ) {
                    if ( lastKey == PoLineKind.msgid ) {
                        if ( entry.id == null ) throw new IOException( "Can't append to null msgid" );
                        entry.id += unquote( line, "msgid", "\"" );
                    } else if ( lastKey == PoLineKind.msgstr ) {
                        if ( entry.translation == null ) throw new IOException( "Can't append to null msgstr" );
                        entry.translation += unquote( line, "msgstr", "\"" );
                    } else {
                        throw new IOException( "Multiline string not allowed outside of msgid or msgstr" );
                    }
                } else if ( !line.startsWith( "#" ) ) {
                    entry = finishEntry( entry );
                }
            }

            // Flushes the last entry, since no further msgctxt or msgid arrives to trigger it.
            finishEntry( entry );
        }

        return this;
    }

    private PoEntryBuilder finishEntry( @NotNull PoEntryBuilder entry ) throws IOException {
        final String context = entry.context;
        String id = entry.id;
        String translation = entry.translation;

        // A builder with no id is still in progress and is handed back unchanged, unless it
        // already has an msgstr.
        if ( id == null ) {
            if ( translation != null ) {
                throw new IOException( "Missing msgid" );
            }

            return entry;
        }
        if ( translation == null ) throw new IOException( "Missing msgstr" );

        // An empty msgid marks the PO header, which is dropped.
        if ( id.isEmpty() ) {
            // Skip header.
            return new PoEntryBuilder();
        }
        if ( context == null ) {
            throw new IOException( "Missing msgctxt for '" + id + "'" );
        }

        if ( pot && translation.isEmpty() ) {
            translation = id;
        }

        String key;
        // Example: context "menu.open:" with id "Open" gives key menu.open"Open".
        if ( context.endsWith( ":" ) ) {
            // Reconstitute key from parts.
            key = context.substring( 0, context.length() - 1 ) + "\"" + id + "\"";
        } else {
            key = context;
        }
        KeyPattern pattern = KeyPattern.parse( key );

        // Empty translations (possible only for .po, since .pot already fell back to the id) add
        // nothing to the catalog but are still recorded in entries below.
        if ( translation.length() > 0 ) {
            // The flag is set only for non-template files whose translation equals the id.
            Mapping mapping = Mapping.create( translation, !pot && id.equals( translation ) );
            catalog.put( pattern, mapping );
        }

        if ( entries != null ) {
            entries.put( pattern.getPattern(), new Triple(
                id, entry.previousId, entry.comments != null ? entry.comments : List.of()
            ) );
        }

        return new PoEntryBuilder();
    }


    /**
     * Backslashes must be doubled before quotes are escaped, or the backslashes added for quotes
     * would be doubled too. For example, a"b\ becomes a\"b\\.
     */
    private static String escape( String s ) {
        return s.replace( "\\", "\\\\" ).replace( "\"", "\\\"" );
    }

    private static String unquote( String line, String key, String prefix ) throws IOException {
        if ( line.startsWith( prefix ) && line.endsWith( "\"" ) ) {
            // NUL is rejected because it serves below as a placeholder for escaped backslashes.
            if ( line.contains( "\0" ) ) {
                throw new IOException( "Invalid " + key + " line: " + line + " (contains \0)" );
            }
            int idx1 = prefix.length();
            // Catches a line such as msgid " where the prefix's own quote would also be taken as
            // the closing quote.
            if ( idx1 >= line.length() ) {
                throw new IOException( "Invalid " + key + " line: " + line );
            }
            // Only \\ and \" are unescaped: \\ is parked as NUL so the \" pass cannot consume half
            // of it. Other sequences such as \n stay as written.
            return line.substring( idx1, line.length() - 1 ).replace( "\\\\", "\0" ).replace( "\\\"", "\"" ).replace( "\0", "\\" );
        }

        throw new IOException( "Invalid " + key + " line: " + line );
    }
}
