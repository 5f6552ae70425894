/*
 * Draws the name column: a file-type icon followed by the name, clipped to the column width, and
 * struck out, italic or plain depending on the pane's strikeout function. It also supplies the
 * name ordering used when this column is a sort criterion.
 */
package nortania;

import java.util.List;

import com.miratra.common.io.FileNames;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.TextLayout;
import org.eclipse.swt.graphics.TextStyle;

class NameColumn extends Column {

    private final TextRenderer textRenderer = TextRenderer.DEFAULT;
    final FileListPane owner;

    public NameColumn(FileListPane owner) {
        super(ColumnType.Name);
        this.owner = owner;
    }

    @Override
    protected int getLeftPadding() {
        return 4;
    }

    @Override
    public void measure(List<FileEntry> entries, int first, int last, int currentWidth, int tableWidth, int dpi, GC gc) {
        // Takes whatever width the other columns leave, but never less than a third of the table;
        // e.g. a table of 900 with 700 used elsewhere gives max(200, 300) = 300.
        this.width = Math.max(tableWidth - currentWidth, tableWidth / 3);
        textHeight = gc.stringExtent("").y;
    }

    @Override
    public void drawCell(FileEntry entry, int x, int y, int height, int dpi, GC gc, Device device) {
        Painter img = owner.fileIcons.getFolderView(entry.getName(), entry.isDirectory(), entry.isLink());

        int ax = x + getLeftPadding() * dpi;
        img.paint(ax, y, height, gc);

        // Render file name
        ax += img.getWidth() + 2 * dpi;
        String s = getDisplayName(entry);

        // Text space is the column width minus the icon, the left padding, the 2-unit gap after
        // the icon and the right padding, all scaled by dpi.
        int maxWidth = width - img.getWidth()
                - (getLeftPadding() + 2 + getRightPadding()) * dpi;
        Boolean filtered = owner.strikeoutFunction.apply(entry);
        if (filtered != null) {
            var layout = new TextLayout(device);
            layout.setText(s);
            var fullStyle = new TextStyle();
            if (filtered) {
                fullStyle.strikeout = true;
            } else {
                FontData[] fontData = gc.getFont().getFontData();
                fontData[0].setStyle(SWT.ITALIC);
                // The italic font is created here and is disposed right after drawing, together
                // with the layout.
                Font italic = new Font(device, fontData[0]);
                fullStyle.font = italic;
            }
            layout.setStyle(fullStyle, 0, s.length() - 1);
            textRenderer.fitLayout(layout, maxWidth, gc);
            int yOffset = (height - layout.getBounds().height) / 2;
            layout.draw(gc, ax, y + yOffset);
            if (fullStyle.font != null) {
                fullStyle.font.dispose();
            }
            layout.dispose();
        } else {
            s = textRenderer.fitText(s, maxWidth, gc);
            drawText(s, ax, y, height, gc);
        }
    }

    /**
     * Unless both entries are directories, the names without extensions are compared first when
     * both have an extension start above 0; e.g. "report.txt" and "report2.doc" are decided by
     * "report" against "report2". Equal stems, or names without an extension, fall through to the
     * full names.
     */
    public int compareNames(FileEntry f1, FileEntry f2) {
        String name1 = f1.getName();
        String name2 = f2.getName();

        if (!f1.isDirectory() || !f2.isDirectory()) {
            int ext1 = FileNames.extensionStart(name1);
            int ext2 = FileNames.extensionStart(name2);
            if (ext1 > 0 && ext2 > 0) {
                String nameOnly1 = name1.substring(0, ext1);
                String nameOnly2 = name2.substring(0, ext2);
                int res = VersionUtils.compareVersions(nameOnly1, nameOnly2);
                if (res != 0) {
                    return res;
                }
            }
        }
        return VersionUtils.compareVersions(name1, name2);
    }

    /**
     * The parent shows as "..". Files lose carriage returns and, when the extension column is
     * visible, their extension. Files are returned before bracketing, so only directories get the
     * brackets when bracketExt is set.
     */
    private String getDisplayName(FileEntry e) {
        String res;
        if (e.isParent()) {
            res = "..";
        } else {
            res = TextUtil.removeChar(e.getName(), '\r');
            if (!e.isDirectory()) {
                if (owner.extVisible) {
                    int idx = FileNames.extensionStart(res);
                    if (idx > 0) {
                        res = res.substring(0, idx);
                    }
                }
                return res;
            }
        }
        return owner.bracketExt ? '[' + res + ']' : res;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareNames((FileEntry) o1, (FileEntry) o2);
    }
}
