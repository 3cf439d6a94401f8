/*
 * Radio-button handler that puts the owning FileTypePanel back on SynthType.AN1 with 128 patches
 * and bank data and export both on, the same values the panel starts with.
 */
package welveRio.browser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import common.SynthType;

final class AN1FileSelectListener implements ActionListener
{
    private FileTypePanel owner;
    
    AN1FileSelectListener(final FileTypePanel owner) {
        this.owner = owner;
    }
    
    public final void actionPerformed(final ActionEvent actionEvent) {
        this.owner.fileFormat = SynthType.AN1;
        this.owner.patchSize = 128;
        this.owner.hasBankData = true;
        this.owner.exportable = true;
    }
}
