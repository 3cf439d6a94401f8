/*
 * Single-patch handler for SynthType.AN200_SYX that clears hasBankData and exportable on the
 * owning FileTypePanel. It differs from the bulk sysex handler only in the patch size.
 */
package welveRio.browser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import common.SynthType;

final class AN200EditSyxListener implements ActionListener
{
    private FileTypePanel owner;
    
    AN200EditSyxListener(final FileTypePanel owner) {
        this.owner = owner;
    }
    
    public final void actionPerformed(final ActionEvent actionEvent) {
        this.owner.fileFormat = SynthType.AN200_SYX;
        this.owner.patchSize = 1;
        this.owner.hasBankData = false;
        this.owner.exportable = false;
    }
}
