/*
 * Writes SynthType.AN200_MID and 128 patches into the owning FileTypePanel. Unlike the AN1X bulk
 * handlers, it leaves bank data and export off even at the full patch count.
 */
package welveRio.browser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import common.SynthType;

final class AN200BulkMidiListener implements ActionListener
{
    private FileTypePanel owner;
    
    AN200BulkMidiListener(final FileTypePanel owner) {
        this.owner = owner;
    }
    
    public final void actionPerformed(final ActionEvent actionEvent) {
        this.owner.fileFormat = SynthType.AN200_MID;
        this.owner.patchSize = 128;
        this.owner.hasBankData = false;
        this.owner.exportable = false;
    }
}
