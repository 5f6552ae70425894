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

        String label = TextUtils.emptyToNull(space.getFileSystemName());
        if (label != null) {
            doc.appendStyled(" " + label, TextStyles.getSecondary());
        }
    }

    @Override
    public void loadWith(StyledLine doc) {
        doc.appendStyled(space.getUsablePercent() + "% free", TextStyles.getSecondary());
    }
}
