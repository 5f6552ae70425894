/*
 * Builds an in-memory tree of archive entries, keyed by directory path, from listing output.
 * addEntry records each listed entry. addPath then adds missing ancestor directories, appends a
 * shared parent entry to every directory and freezes the lists. findEntry serves one directory's
 * listing, and collectFiles expands a selection into directory and file paths.
 */
package nortania;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class EntryIndex {
   private static final Logger LOGGER = Log2.getLogger("filesystem.archive");
   /**
    * Maps each known directory path to its child FileEntry list; a directory without children
    * still has an empty list.
    */
   protected final Map children = new HashMap();

   public EntryIndex() {
   }

   /**
    * Entries are not checked for duplicates, so adding the same path twice gives two entries in
    * the parent's list.
    */
   public void addEntry(FsPath path, boolean directory, long modified, long size, String attributes) {
      FsPath parent = path.requireParent();
      FileEntry entry = FileEntry.named(path.getName());
      entry.update(directory, false, false, size, modified, attributes);
      List siblings = (List)this.children.get(parent);
      if (siblings == null) {
         siblings = new ArrayList();
         this.children.put(parent, siblings);
      }

      siblings.add(entry);
      // computeIfAbsent keeps a list already created by earlier child entries, so children may be
      // listed before their directory.
      if (directory) {
         this.children.computeIfAbsent(path, (key) -> {
            return new ArrayList();
         });
      }

   }

   public boolean isEmpty() {
      return this.children.isEmpty();
   }

   /**
    * Must run once, after all addEntry calls: the lists become unmodifiable, so a later addEntry
    * into an existing directory throws UnsupportedOperationException.
    */
   public void addPath(Path archive) {
      this.ensureParentDirs();
      // The same parent entry instance, carrying the archive file's own size and time, goes into
      // every list; read failures leave those values at 0.
      FileEntry parentEntry = FileEntry.parentEntry();
      long size = 0L;

      try {
         size = Files.size(archive);
      } catch (IOException ex) {
         LOGGER.error("Could not read file size for " + archive);
      }

      long modified = 0L;

      try {
         modified = Files.getLastModifiedTime(archive).toMillis();
      } catch (IOException ex) {
         LOGGER.error("Could not read modified time for " + archive);
      }

      parentEntry.update(true, false, false, size, modified, "");
      Iterator iterator = this.children.entrySet().iterator();

      while(iterator.hasNext()) {
         Map.Entry mapEntry = (Map.Entry)iterator.next();
         List list = (List)mapEntry.getValue();
         list.add(parentEntry);
         mapEntry.setValue(Collections.unmodifiableList(list));
      }

   }

   /**
    * An unknown directory gives an empty listing; name selects the first child with exactly that
    * name, or nothing when none matches.
    */
   public ArchiveListing findEntry(@NotNull FsPath path, @Nullable String name) {
      List list = (List)this.children.get(path);
      if (list == null) {
         return new ArchiveListing(Collections.emptyList(), null, null);
      } else {
         FileEntry selected = null;
         if (name != null) {
            Iterator iterator = list.iterator();

            while(iterator.hasNext()) {
               FileEntry candidate = (FileEntry)iterator.next();
               if (candidate.getName().equals(name)) {
                  selected = candidate;
                  break;
               }
            }
         }

         return new ArchiveListing(list, selected, null);
      }
   }

   public void collectFiles(@NotNull Collection selection, FsPath base, Set directories, Set files) {
      Iterator iterator = selection.iterator();

      while(iterator.hasNext()) {
         FileEntry entry = (FileEntry)iterator.next();
         if (!entry.isParent()) {
            FsPath path = base.resolve(entry.getName());
            if (entry.isDirectory()) {
               directories.add(path);
               // Every directory entry has its own key, from addEntry or ensureParentDirs, so the
               // recursion gets a list.
               List childList = (List)this.children.get(path);
               this.collectFiles(childList, path, directories, files);
            } else {
               files.add(path);
            }
         }
      }

   }

   // adds missing directory entries for all ancestors of the known paths
   private void ensureParentDirs() {
      // Iterates a copy of the keys because new ancestor keys are put into the map during the
      // walk.
      Iterator keys = (new ArrayList(this.children.keySet())).iterator();

      while(keys.hasNext()) {
         FsPath path = (FsPath)keys.next();

         // Climbs to the root; continue nextLevel moves up another level when the name is already
         // listed. Example: if only a/b/c is known, it adds c under a/b, b under a and a under the
         // root, each a directory with size and time 0.
         nextLevel:
         while(!path.isRoot()) {
            String name = path.getName();
            path = path.requireParent();
            List siblings = (List)this.children.get(path);
            FileEntry entry;
            if (siblings != null) {
               Iterator siblingIterator = siblings.iterator();

               while(siblingIterator.hasNext()) {
                  entry = (FileEntry)siblingIterator.next();
                  if (entry.getName().equals(name)) {
                     continue nextLevel;
                  }
               }
            } else {
               siblings = new ArrayList();
               this.children.put(path, siblings);
            }

            entry = FileEntry.named(name);
            entry.update(true, false, false, 0L, 0L, "");
            siblings.add(entry);
         }
      }

   }
}
