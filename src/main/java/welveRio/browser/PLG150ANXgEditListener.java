/*
 * Writes SynthType.ANS, a patch size of 128, and true for bank data and export into the owning
 * FileTypePanel's shared fields.
 */
package welveRio.browser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import common.SynthType;

final class PLG150ANXgEditListener implements ActionListener
{
    private FileTypePanel owner;
    
    PLG150ANXgEditListener(final FileTypePanel owner) {
        this.owner = owner;
    }
    
    public final void actionPerformed(final ActionEvent actionEvent) {
        this.owner.fileFormat = SynthType.ANS;
        this.owner.patchSize = 128;
        this.owner.hasBankData = true;
        this.owner.exportable = true;
    }
}
