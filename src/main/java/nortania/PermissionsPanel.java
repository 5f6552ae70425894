/*
 * An editor for Unix permission bits. buildControls lays out full-width checkboxes for
 * set-user-ID, set-group-ID and sticky, then a grid of r/w/x checkboxes for owner, group and
 * other. Each box starts from the mode given at construction. createApplier reads the boxes back
 * and ORs the mask of each selected box into a new mode. It hands that mode to the subclass
 * through createAction, which decides how it is applied. buildControls must run before
 * createApplier, because the checkbox fields stay null until then.
 */
package nortania;

import org.eclipse.swt.widgets.Composite;

abstract class PermissionsPanel extends AttributeEditor {

    private TriStateCheckBox setUserIdButton;
    private TriStateCheckBox setGroupIdButton;
    private TriStateCheckBox stickyButton;
    private TriStateCheckBox ownerReadButton;
    private TriStateCheckBox ownerWriteButton;
    private TriStateCheckBox ownerExecuteButton;
    private TriStateCheckBox groupReadButton;
    private TriStateCheckBox groupWriteButton;
    private TriStateCheckBox groupExecuteButton;
    private TriStateCheckBox otherReadButton;
    private TriStateCheckBox otherWriteButton;
    private TriStateCheckBox otherExecuteButton;
    /**
     * This is the starting mode. Only its low twelve bits are read, one mask per checkbox, from
     * 2048 down to 1.
     */
    private final int mode;

    protected PermissionsPanel(int mode) {
        this.mode = mode;
    }

    /**
     * Subclasses turn the assembled mode into the work to run. The mode holds only the bits whose
     * boxes are selected.
     */
    protected abstract Applier createAction(int permissions);

    @Override
    public void buildControls(MnemonicAssigner onUpdate, Composite parent) {
        GridBuilder gridBuilder = GridBuilder.create(parent);
        // The grid has eight columns: labels in column 0, preferred columns 2, 4 and 6 for r, w
        // and x with gap columns 1, 3 and 5 between them, and a fill column 7 that takes the spare
        // width.
        gridBuilder.addPreferredColumn();

        gridBuilder.addGapColumn();
        gridBuilder.addPreferredColumn();
        gridBuilder.addGapColumn();
        gridBuilder.addPreferredColumn();
        gridBuilder.addGapColumn();
        gridBuilder.addPreferredColumn();
        gridBuilder.addFillColumn();

        // Masks 2048, 1024 and 512 are the octal 4000, 2000 and 1000 special bits. Each one gets
        // its own new row.
        setUserIdButton = createCheckBox(
                "Set User ID on Execution",
                2048,
                gridBuilder,
                onUpdate,
                parent
        );
        setGroupIdButton = createCheckBox(
                "Set Group ID on Execution",
                1024,
                gridBuilder,
                onUpdate,
                parent
        );
        stickyButton = createCheckBox(
                "Sticky",
                512,
                gridBuilder,
                onUpdate,
                parent
        );
        // The header letters sit in columns 2, 4 and 6, the same columns the bit boxes use, so
        // each box lines up under its letter.
        gridBuilder.add(
                WidgetFactory.createWrappedLabel("r", parent),
                gridBuilder.addPreferredRow(),
                2,
                GridAlign.CENTER,
                GridAlign.CENTER
        );
        gridBuilder.add(
                WidgetFactory.createWrappedLabel("w", parent),
                gridBuilder.getLastRow(),
                4,
                GridAlign.CENTER,
                GridAlign.CENTER
        );
        gridBuilder.add(
                WidgetFactory.createWrappedLabel("x", parent),
                gridBuilder.getLastRow(),
                6,
                GridAlign.CENTER,
                GridAlign.CENTER
        );
        gridBuilder.addGapRow();
        // createBitBox places its box on the last row, so the class label has to be added first to
        // open that row.
        gridBuilder.add(LabelFactory.createLabel("Owner", parent), gridBuilder.addPreferredRow(), 0);
        // The owner masks 256, 128 and 64 are octal 400, 200 and 100. The group and other masks
        // follow the same pattern, shifted right by three bits each time.
        ownerReadButton = createBitBox(256, 2, gridBuilder, parent);
        ownerWriteButton = createBitBox(128, 4, gridBuilder, parent);
        ownerExecuteButton = createBitBox(64, 6, gridBuilder, parent);
        gridBuilder.addGapRow();
        gridBuilder.add(LabelFactory.createLabel("Group", parent), gridBuilder.addPreferredRow(), 0);
        groupReadButton = createBitBox(32, 2, gridBuilder, parent);
        groupWriteButton = createBitBox(16, 4, gridBuilder, parent);
        groupExecuteButton = createBitBox(8, 6, gridBuilder, parent);
        gridBuilder.addGapRow();
        gridBuilder.add(LabelFactory.createLabel("Other", parent), gridBuilder.addPreferredRow(), 0);
        otherReadButton = createBitBox(4, 2, gridBuilder, parent);
        otherWriteButton = createBitBox(2, 4, gridBuilder, parent);
        otherExecuteButton = createBitBox(1, 6, gridBuilder, parent);
    }

    @Override
    public Applier createApplier() {
        // Example: with owner read and write, group read and other read selected, the result is
        // 256|128|32|4 = 420, which is octal 644.
        return createAction(
                bitIfChecked(2048, setUserIdButton)
                        | bitIfChecked(1024, setGroupIdButton)
                        | bitIfChecked(512, stickyButton)
                        | bitIfChecked(256, ownerReadButton)
                        | bitIfChecked(128, ownerWriteButton)
                        | bitIfChecked(64, ownerExecuteButton)
                        | bitIfChecked(32, groupReadButton)
                        | bitIfChecked(16, groupWriteButton)
                        | bitIfChecked(8, groupExecuteButton)
                        | bitIfChecked(4, otherReadButton)
                        | bitIfChecked(2, otherWriteButton)
                        | bitIfChecked(1, otherExecuteButton)
        );
    }

    private TriStateCheckBox createCheckBox(String title, int mask, GridBuilder gridBuilder, MnemonicAssigner onUpdate,
                                            Composite parent) {
        TriStateCheckBox checkBox = new TriStateCheckBox(title, parent);
        // A box starts selected only when every bit of its mask is set in the mode. Each mask here
        // is a single bit.
        checkBox.setSelected((mode & mask) == mask);
        gridBuilder.add(
                checkBox.getMainControl(),
                gridBuilder.addPreferredRow(),
                0,
                1,
                8
        );
        // Only the titled special-bit boxes are attached to the mnemonic assigner. The grid boxes
        // are created with empty titles.
        checkBox.attachTo(onUpdate);
        return checkBox;
    }

    private TriStateCheckBox createBitBox(int mask, int row, GridBuilder gridBuilder, Composite parent) {
        TriStateCheckBox checkBox = new TriStateCheckBox("", parent);
        checkBox.setSelected((mode & mask) == mask);
        gridBuilder.add(
                checkBox.getMainControl(),
                gridBuilder.getLastRow(),
                row,
                GridAlign.CENTER,
                GridAlign.CENTER
        );
        return checkBox;
    }

    private int bitIfChecked(int mask, TriStateCheckBox checkBox) {
        // A selected box yields the full mask and any other state yields 0, so OR-ing the results
        // leaves the bits of unselected boxes cleared.
        return checkBox.isSelected() ? mask : 0;
    }
}
