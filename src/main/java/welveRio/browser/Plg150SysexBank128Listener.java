/*
 * Sets the owning FileTypePanel to PLG150AN_SYX with 128 patches, with bank data and export
 * allowed; the preset listener uses the same format with single-patch values.
 */
package welveRio.browser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import common.SynthType;

final class Plg150SysexBank128Listener implements ActionListener
{
    private FileTypePanel owner;
    
    Plg150SysexBank128Listener(final FileTypePanel owner) {
        this.owner = owner;
    }
    
    public final void actionPerformed(final ActionEvent actionEvent) {
        this.owner.fileFormat = SynthType.PLG150AN_SYX;
        this.owner.patchSize = 128;
        this.owner.hasBankData = true;
        this.owner.exportable = true;
    }
}
