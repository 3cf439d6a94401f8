/*
 * Abstract dialog for editing the master patch list: a one-column table of file references over
 * the vector held by PatchListStore, with New, Delete, Move Up, Move Down and Sort buttons and a
 * Cubase button for script output. Each button has its own listener that edits patches and
 * notifies tableModel, so the table, the model and the store share one vector. Subclasses supply
 * the path field used in the cell, the patch file test and the script layout.
 */
package common;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.Vector;

import javax.help.CSH;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public abstract class MasterPatchListDialog extends OkCancelDialog {
    private FormPanel mainPanel;
    private JFrame owner;

    /**
     * Package-visible so the listeners in this package can read the selection and stop editing.
     */
    ReferenceTable table;

    private JPanel operationsPanel;
    private JPanel scriptPanel;

    JCheckBox includePresetBox;
    
    private JButton newButton;
    private JButton deleteButton;
    private JButton moveUpButton;
    private JButton moveDownButton;
    private JButton sortButton;
    private JButton cubaseButton;


    ReferenceTableModel tableModel;
    /**
     * The very vector returned by PatchListStore.getPatches, so changes made here are what
     * savePatches writes; it is null unless loadPatches ran first.
     */
    Vector patches;
    
    protected String title;

    protected SynthType presets;

    final String[] columnNames = {"File"};

    public MasterPatchListDialog (BaseFrame p_frame, String p_sTitle, SynthType presets, boolean modal) {
        super(p_frame, p_sTitle, false);
        this.title = p_sTitle;
        this.owner = p_frame;
        this.presets = presets;

        this.patches = PatchListStore.getPatches();

        this.mainPanel = new FormPanel();
        this.mainPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(0, 10, 0, 10))));

        this.includePresetBox = new JCheckBox("Include Preset Data", true);

        this.newButton = new JButton("New");
        this.deleteButton = new JButton("Delete");
        this.moveUpButton = new JButton("Move Up");
        this.moveDownButton = new JButton("Move Down");
        this.sortButton = new JButton("Sort");
        this.cubaseButton = new JButton("Cubase");

        // Sizes every operation button to Move Down's preferred size so the row has equal widths.
        this.newButton.setPreferredSize(this.moveDownButton.getPreferredSize());
        this.deleteButton.setPreferredSize(this.moveDownButton.getPreferredSize());
        this.moveUpButton.setPreferredSize(this.moveDownButton.getPreferredSize());
        this.sortButton.setPreferredSize(this.moveDownButton.getPreferredSize());
        this.cubaseButton.setPreferredSize(this.moveDownButton.getPreferredSize());

        this.newButton.addActionListener(new NewPatchListener(this));
        this.deleteButton.addActionListener(new DeletePatchListener(this));
        this.moveUpButton.addActionListener(new MoveUpListener(this));
        this.moveDownButton.addActionListener(new MoveDownListener(this));
        this.sortButton.addActionListener(new SortListener(this));
        this.cubaseButton.addActionListener(new GenerateScriptListener(this));


        this.operationsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

        this.operationsPanel.add(this.newButton);
        this.operationsPanel.add(this.deleteButton);
        this.operationsPanel.add(this.moveUpButton);
        this.operationsPanel.add(this.moveDownButton);
        this.operationsPanel.add(this.sortButton);
        this.operationsPanel.setOpaque(false);

        this.includePresetBox.setOpaque(false);

        this.scriptPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

        this.scriptPanel.add(this.cubaseButton);
        this.scriptPanel.setOpaque(false);

        this.tableModel = new ReferenceTableModel(this);
        this.table = new ReferenceTable(this, tableModel);



        final JScrollPane scrollPane = new JScrollPane(this.table);

        scrollPane.setPreferredSize(new Dimension(this.table.getWidth(), 200));

        this.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // The cell editor validates paths through PatchFileChecker, which calls back into
        // isValidPatchFile.
        this.table.getColumnModel().getColumn(0).setCellEditor(new PatchFileCellEditor(this, new PatchFileChecker(this, this)));

        // Sets the initial enabled states; the table exists by now, so the null guard in
        // updateButtonStates passes.
        updateButtonStates();

        this.mainPanel.addRow("File List", scrollPane);
        this.mainPanel.addRow("File List Operations", this.operationsPanel);
        this.mainPanel.addRow("Script Generation Options", this.scriptPanel);

        setContentPane(this.mainPanel);
        setResizable(false);

        pack();

        Dimension dlgSize = getSize();
        // Centers on the owner and clamps a negative x or y to 0 so the dialog's corner stays on
        // screen.
        setLocation(owner.getX() + ((owner.getWidth() - dlgSize.width) / 2), owner.getY() + ((owner.getHeight() - dlgSize.height) / 2));
        if (getX() < 0) {
            setLocation(0, getY());
        }
        if (getY() < 0) {
            setLocation(getX(), 0);
        }

        BaseFrame.enableHelp(this.getRootPane(), "MasterPatchList");
        CSH.setHelpIDString(this, "MasterPatchList");
    }

    /**
     * Builds the path field the cell editor shows; the PatchFileCellEditor constructor calls it,
     * so it runs during this constructor.
     */
    public abstract FileChooserBase createEditor(final PathValidator p_validator);


    /**
     * Sort needs at least two rows, Delete needs a selection, Move Up is off on row 0 and Move
     * Down on the last row. With three patches and row 2 selected, Delete and Move Up are on and
     * Move Down is off, since 2 equals size - 1.
     */
    final void updateButtonStates () {
        if (this.table != null) {
            if (this.table.getRowCount() < 2) {
                this.sortButton.setEnabled(false);
            } else {
                this.sortButton.setEnabled(true);
            }

            if (this.table.getSelectedRow() == -1) {
                this.deleteButton.setEnabled(false);
                this.moveUpButton.setEnabled(false);
                this.moveDownButton.setEnabled(false);
            } else {
                this.deleteButton.setEnabled(true);

                if (this.table.getSelectedRow() == 0) {
                    this.moveUpButton.setEnabled(false);
                } else {
                    this.moveUpButton.setEnabled(true);
                }

                if (this.table.getSelectedRow() == this.patches.size() - 1) {
                    this.moveDownButton.setEnabled(false);
                } else {
                    this.moveDownButton.setEnabled(true);
                }
            }
        }
    }

    /**
     * Called by GenerateScriptListener with the state of the Include Preset Data box.
     */
    public abstract void layoutDialog (boolean p_bIncludePresets);


    /**
     * Decides whether a path names an acceptable patch file; reached through PatchFileChecker.
     */
    public abstract boolean isValidPatchFile (final String p_sFilePath);

    @Override
    public final void onConfirm () {

    }

}
