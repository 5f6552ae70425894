/*
 * Release record holding name, date, optional URL, label, id and optional BuildInfo3 source, all
 * final and exposed through getters. The constructor does not check its arguments, so the NotNull
 * getters depend on callers passing non-null name, date, label and id.
 */
package nortania;

import java.net.URL;
import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class ReleaseRecord {
   private final String name;
   private final Date date;
   private final URL url;
   private final String label;
   private final String id;
   private final BuildInfo3 source;

   public ReleaseRecord(String name, Date date, @Nullable URL url, String label, String id, @Nullable BuildInfo3 source) {
      this.name = name;
      this.date = date;
      this.url = url;
      this.label = label;
      this.id = id;
      this.source = source;
   }

   @NotNull
   public String getName() {
      String name = this.name;
      return name;
   }

   @NotNull
   public Date getDate() {
      Date date = this.date;
      return date;
   }

   /**
    * Null when the release has no URL.
    */
   @Nullable
   public URL getUrl() {
      return this.url;
   }

   @NotNull
   public String getLabel() {
      String label = this.label;
      return label;
   }

   @NotNull
   public String getId() {
      String id = this.id;
      return id;
   }

   /**
    * Null when no source build was recorded.
    */
   @Nullable
   public BuildInfo3 getSource() {
      return this.source;
   }
}
