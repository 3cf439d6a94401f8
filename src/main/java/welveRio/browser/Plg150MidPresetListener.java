/*
 * Sets the owning FileTypePanel to PLG150AN_MID as a single patch without bank data, marked not
 * exportable; the panel reads these fields later.
 */
package welveRio.browser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import common.SynthType;

final class Plg150MidPresetListener implements ActionListener
{
    private FileTypePanel owner;
    
    Plg150MidPresetListener(final FileTypePanel owner) {
        this.owner = owner;
    }
    
    public final void actionPerformed(final ActionEvent actionEvent) {
        this.owner.fileFormat = SynthType.PLG150AN_MID;
        this.owner.patchSize = 1;
        this.owner.hasBankData = false;
        this.owner.exportable = false;
    }
}
