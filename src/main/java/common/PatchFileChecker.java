/*
 * Path validator that leaves the decision on every path to the owning dialog's isValidPatchFile.
 */
package common;

import java.awt.Component;

final class PatchFileChecker extends PathValidator {
    private MasterPatchListDialog dialog;

    PatchFileChecker(MasterPatchListDialog dialog, Component relativeTo) {
            super(relativeTo);
            this.dialog = dialog;
    }

    @Override
    public final boolean isValidPath(final String p_sPath) {
            return this.dialog.isValidPatchFile(p_sPath);
    }
}
