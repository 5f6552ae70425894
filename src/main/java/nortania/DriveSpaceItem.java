/*
 * Entry for a file store: the "> " prefix, the store's path and any file system name, plus a
 * second column with the usable percentage.
 */
package nortania;

class DriveSpaceItem extends AbstractPathItem {

    private final FileStoreInfo space;

    public DriveSpaceItem(FileStoreInfo space) {
        super(space.getPath());

        this.space = space;
    }

    @Override
    protected void load(ProcessingContext doc) {
        super.load(doc);

        doc.append(path);

        // emptyToNull lets an empty name be skipped like a missing one.
        String label = TextUtil.emptyToNull(space.getFileSystemName());
        if (label != null) {
            doc.appendColored(" " + label, TextStyles.getSecondary());
        }
    }

    @Override
    public void loadWith(ProcessingContext doc) {
        doc.appendColored(space.getUsablePercent() + "% free", TextStyles.getSecondary());
    }
}
