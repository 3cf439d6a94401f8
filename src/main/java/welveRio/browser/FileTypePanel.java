/*
 * Radio-button panel offering sixteen file types for a new file, one button each in a single
 * ButtonGroup so only one stays selected. Each button's listener writes the package-visible fields
 * fileFormat, patchSize, hasBankData and exportable, and NewFileDialog's getters read the last
 * three. The constructor seeds those fields with the values of the first, preselected button. When
 * Settings asks for it, the constructor then clicks a remembered button, which replaces the seeded
 * values.
 */
package welveRio.browser;

import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import common.SynthType;
import common.tree.Settings;

final class FileTypePanel extends JPanel
{
    /**
     * Follows the selection only through the listeners: doClick fires them, but setSelected alone
     * would leave these four fields stale.
     */
    SynthType fileFormat;
    /**
     * The shown bulk, file and XgEdit listeners set 128, and the shown edit-buffer listeners set
     * 1.
     */
    int patchSize;
    boolean hasBankData;
    boolean exportable;
    /**
     * Its add order, not the on-screen order, gives the index that is matched against
     * Settings.newFileTypeIndex.
     */
    ButtonGroup group;
    private JRadioButton an1EditButton;
    private JRadioButton an200XgEditButton;
    private JRadioButton plg150XgEditButton;
    private JRadioButton plg150AnpButton;
    private JRadioButton an1BulkSyxButton;
    private JRadioButton an1EditSyxButton;
    private JRadioButton an1BulkMidButton;
    private JRadioButton an1EditMidButton;
    private JRadioButton plg150BulkSyxButton;
    private JRadioButton plg150EditSyxButton;
    private JRadioButton plg150BulkMidButton;
    private JRadioButton plg150EditMidButton;
    private JRadioButton an200BulkSyxButton;
    private JRadioButton an200EditSyxButton;
    private JRadioButton an200BulkMidButton;
    private JRadioButton an200EditMidButton;
    
    FileTypePanel(final NewFileDialog newFileDialog)
    {
        // These defaults match what AN1FileSelectListener writes, so the fields are correct even
        // if no button is ever clicked.
        this.fileFormat = SynthType.AN1;
        this.patchSize = 128;
        this.hasBankData = true;
        this.exportable = true;
        // Passing true selects this button at creation, which keeps it consistent with the
        // defaults above.
        this.an1EditButton = new JRadioButton("AN1x - AN1xEdit File (AN1)", true);
        this.an1BulkSyxButton = new JRadioButton("AN1x - Bulk Dump Sysex File (SYX)", false);
        this.an1EditSyxButton = new JRadioButton("AN1x - Edit Buffer Sysex File (SYX)", false);
        this.an1BulkMidButton = new JRadioButton("AN1x - Bulk Dump MIDI File (MID)", false);
        this.an1EditMidButton = new JRadioButton("AN1x - Edit Buffer MIDI File (MID)", false);
        this.plg150AnpButton = new JRadioButton("PLG150-AN - AN1xEdit File (ANP)", false);
        this.plg150XgEditButton = new JRadioButton("PLG150-AN - XgEdit File (ANS)", false);
        this.plg150BulkSyxButton = new JRadioButton("PLG150-AN - Bulk Dump Sysex File (SYX)", false);
        this.plg150EditSyxButton = new JRadioButton("PLG150-AN - Edit Bufffer Sysex File (SYX)", false);
        this.plg150BulkMidButton = new JRadioButton("PLG150-AN - Bulk Dump MIDI File (MID)", false);
        this.plg150EditMidButton = new JRadioButton("PLG150-AN - Edit Bufffer MIDI File (MID)", false);
        this.an200XgEditButton = new JRadioButton("AN200 - XgEdit File (AN2)", false);
        this.an200BulkSyxButton = new JRadioButton("AN200 - Bulk Dump Sysex File (SYX)", false);
        this.an200EditSyxButton = new JRadioButton("AN200 - Edit Buffer Sysex File (SYX)", false);
        this.an200BulkMidButton = new JRadioButton("AN200 - Bulk Dump MIDI File (MID)", false);
        this.an200EditMidButton = new JRadioButton("AN200 - Edit Buffer MIDI File (MID)", false);
        // Each listener shown in this package overwrites all four fields, so the most recently
        // fired button decides the values.
        this.an1EditButton.addActionListener(new AN1FileSelectListener(this));
        this.an200XgEditButton.addActionListener(new AN200XgEditListener(this));
        this.plg150AnpButton.addActionListener(new PLG150ANFileListener(this));
        this.plg150XgEditButton.addActionListener(new PLG150ANXgEditListener(this));
        this.an1BulkSyxButton.addActionListener(new AN1xBulkSyxListener(this));
        this.an1EditSyxButton.addActionListener(new AN1xEditSyxListener(this));
        this.an1BulkMidButton.addActionListener(new AN1xBulkMidiListener(this));
        this.an1EditMidButton.addActionListener(new AN1xEditMidiListener(this));
        this.plg150BulkSyxButton.addActionListener(new Plg150SysexBank128Listener(this));
        this.plg150EditSyxButton.addActionListener(new Plg150SysexPresetListener(this));
        this.plg150BulkMidButton.addActionListener(new PLG150ANBulkMidiListener(this));
        this.plg150EditMidButton.addActionListener(new Plg150MidPresetListener(this));
        this.an200BulkSyxButton.addActionListener(new AN200BulkSyxListener(this));
        this.an200EditSyxButton.addActionListener(new AN200EditSyxListener(this));
        this.an200BulkMidButton.addActionListener(new AN200BulkMidiListener(this));
        this.an200EditMidButton.addActionListener(new AN200EditMidiListener(this));
        // Axis 1 is BoxLayout.Y_AXIS, which stacks the buttons top to bottom in the order they are
        // added below.
        this.setLayout(new BoxLayout(this, 1));
        this.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "File Types"));
        this.add(Box.createHorizontalStrut(5));
        this.add(this.an1EditButton);
        this.add(this.an1BulkSyxButton);
        this.add(this.an1EditSyxButton);
        this.add(this.an1BulkMidButton);
        this.add(this.an1EditMidButton);
        this.add(this.plg150AnpButton);
        this.add(this.plg150XgEditButton);
        this.add(this.plg150BulkSyxButton);
        this.add(this.plg150EditSyxButton);
        this.add(this.plg150BulkMidButton);
        this.add(this.plg150EditMidButton);
        this.add(this.an200XgEditButton);
        this.add(this.an200BulkSyxButton);
        this.add(this.an200EditSyxButton);
        this.add(this.an200BulkMidButton);
        this.add(this.an200EditMidButton);
        (this.group = new ButtonGroup()).add(this.an1EditButton);
        this.group.add(this.an200XgEditButton);
        this.group.add(this.plg150AnpButton);
        this.group.add(this.plg150XgEditButton);
        this.group.add(this.an1BulkSyxButton);
        this.group.add(this.an1EditSyxButton);
        this.group.add(this.an1BulkMidButton);
        this.group.add(this.an1EditMidButton);
        this.group.add(this.plg150BulkSyxButton);
        this.group.add(this.plg150EditSyxButton);
        this.group.add(this.plg150BulkMidButton);
        this.group.add(this.plg150EditMidButton);
        this.group.add(this.an200BulkSyxButton);
        this.group.add(this.an200EditSyxButton);
        this.group.add(this.an200BulkMidButton);
        this.group.add(this.an200EditMidButton);
        // Non-opaque buttons let the panel's background show through behind them.
        this.an1EditButton.setOpaque(false);
        this.an200XgEditButton.setOpaque(false);
        this.plg150AnpButton.setOpaque(false);
        this.plg150XgEditButton.setOpaque(false);
        this.an1BulkSyxButton.setOpaque(false);
        this.an1EditSyxButton.setOpaque(false);
        this.an1BulkMidButton.setOpaque(false);
        this.an1EditMidButton.setOpaque(false);
        this.plg150BulkSyxButton.setOpaque(false);
        this.plg150EditSyxButton.setOpaque(false);
        this.plg150BulkMidButton.setOpaque(false);
        this.plg150EditMidButton.setOpaque(false);
        this.an200BulkSyxButton.setOpaque(false);
        this.an200EditSyxButton.setOpaque(false);
        this.an200BulkMidButton.setOpaque(false);
        this.an200EditMidButton.setOpaque(false);
        // Preselect the remembered file type by its position in the button group
        if (Settings.rememberLastNewFileType) {
            // getElements returns buttons in group add order. For example, a stored index of 1
            // selects an200XgEditButton, not an1BulkSyxButton as the screen order would suggest.
            final Enumeration<AbstractButton> elements = this.group.getElements();
            int n = 0;
            final int fileTypeIndex = Settings.newFileTypeIndex;
            while (elements.hasMoreElements()) {
                final AbstractButton abstractButton = elements.nextElement();
                if (n == fileTypeIndex) {
                    // doClick(0) selects the button and fires its listener at once, overwriting
                    // the defaults. An index below 0 or above 15 matches nothing, and the AN1
                    // defaults stay.
                    abstractButton.doClick(0);
                }
                // The loop keeps counting after a match, but since n is unique per button, at most
                // one is clicked.
                ++n;
            }
        }
    }
}
