/*
 * Extends the archive entry index with a map from hard-link paths to their targets.
 * TarArchiveSource fills both while listing, addPath then prunes links that cannot be followed,
 * and resolveLink maps a path to the entry that carries its data.
 */
package nortania;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class TarLinkResolver extends EntryIndex {
    /**
     * Maps each hard-link entry's path to its target's path.
     */
    final Map<FsPath,FsPath> links = new HashMap<>();

    public TarLinkResolver() {
    }

    @Override
    public void addPath(Path path) {
        super.addPath(path);
        Iterator<Map.Entry<FsPath, FsPath>> it = links.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<FsPath, FsPath> entry = it.next();
            FsPath path_ = entry.getValue();
            // Only links to regular files survive. A link whose target has its own listing or is a
            // directory entry (kind 1), or whose target is not listed at all (kind 0), is logged
            // and removed.
            switch (linkTargetKind(path_)) {
                case 1 -> { // dir
                    TarArchiveSource.LOG.warn("Link " + entry.getKey() + " -> " + entry.getValue() + ": target is dir");
                    it.remove();
                }
                case 0 -> { // n/a
                    TarArchiveSource.LOG.warn("Link " + entry.getKey() + " -> " + entry.getValue() + " not found.");
                    it.remove();
                }
                case 2 -> {// file
                }

            }
        }
    }

    public void addLink(FsPath source, FsPath target) {
        links.put(source, target);
    }

    // 0 = not found, 1 = directory, 2 = file
    public int linkTargetKind(FsPath name) {
        // A path that is a key in children has its own listing, so it is counted as a directory.
        var e = children.get(name);
        if (e != null) {
            return 1;
        }
        if (name.isRoot()) {
            return 0;
        }
        FsPath parent = name.requireParent();
        // Otherwise the name is looked up among the entries listed under its parent.
        List<FileEntry> archiveFileEntries = (List<FileEntry>) children.get(parent);
        if (archiveFileEntries == null) {
            return 0;
        }
        String fileName = name.getName();
        for (FileEntry entry : archiveFileEntries) {
            if (fileName.equals(entry.getName())) {
                return entry.isDirectory() ? 1 : 2;
            }
        }
        return 0;
    }

    public FsPath resolveLink(FsPath archivePath) {
        // A path that is not a link maps to itself.
        return links.getOrDefault(archivePath, archivePath);
    }

}
