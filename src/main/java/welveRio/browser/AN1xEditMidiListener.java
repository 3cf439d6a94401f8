/*
 * Sets the panel to SynthType.AN1X_MID with a patch size of 1 and turns off bank data and export.
 * It shares its format with the bulk MIDI handler and differs only in those values.
 */
package welveRio.browser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import common.SynthType;

final class AN1xEditMidiListener implements ActionListener
{
    private FileTypePanel owner;
    
    AN1xEditMidiListener(final FileTypePanel owner) {
        this.owner = owner;
    }
    
    public final void actionPerformed(final ActionEvent actionEvent) {
        this.owner.fileFormat = SynthType.AN1X_MID;
        this.owner.patchSize = 1;
        this.owner.hasBankData = false;
        this.owner.exportable = false;
    }
}
