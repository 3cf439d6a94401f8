/*
 * Handler for the Cubase button: asks the dialog subclass to lay out its script output, passing
 * whether the Include Preset Data box is ticked.
 */
package common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class GenerateScriptListener implements ActionListener {
    private MasterPatchListDialog dialog;

    GenerateScriptListener(MasterPatchListDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        this.dialog.layoutDialog(this.dialog.includePresetBox.isSelected());
    }
}
