/*
 * When its button fires, puts the owning panel on SynthType.ANP with 128 patches and enables bank
 * data and export, replacing the earlier selection's values.
 */
package welveRio.browser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import common.SynthType;

final class PLG150ANFileListener implements ActionListener
{
    private FileTypePanel owner;
    
    PLG150ANFileListener(final FileTypePanel owner) {
        this.owner = owner;
    }
    
    public final void actionPerformed(final ActionEvent actionEvent) {
        this.owner.fileFormat = SynthType.ANP;
        this.owner.patchSize = 128;
        this.owner.hasBankData = true;
        this.owner.exportable = true;
    }
}
