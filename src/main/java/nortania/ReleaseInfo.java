/*
 * Describes a release by name, date, optional URL, label, id and optional BuildInfo3 source. All
 * fields are final and set only in the constructor.
 */
package nortania;

import java.net.URL;
import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Immutable value object describing a release.
 */
final class ReleaseInfo {
   private final String name;
   private final Date date;
   private final URL url;
   private final String label;
   private final String id;
   private final BuildInfo3 source;

   /**
    * URL and source may be null; name, date, label and id are annotated as required.
    */
   public ReleaseInfo(@NotNull String name, @NotNull Date date, @Nullable URL url, @NotNull String label, @NotNull String id, @Nullable BuildInfo3 source) {
      this.name = name;
      this.date = date;
      this.url = url;
      this.label = label;
      this.id = id;
      this.source = source;
   }

   public String getName() {
      return this.name;
   }

   /**
    * Null when the release has no URL, so callers must check before using it.
    */
   @Nullable
   public URL getUrl() {
      return this.url;
   }

   public String getLabel() {
      return this.label;
   }

   public String getId() {
      return this.id;
   }

   @Nullable
   public BuildInfo3 getSource() {
      return this.source;
   }
}
