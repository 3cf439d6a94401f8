/*
 * Links the wizard to the import: finishing hands back an ImportTask bound to the factory, and
 * cancelling first asks the user to confirm.
 */
package welveRio.dataImport;

import welveRio.An1xFactory;

import java.util.Map;

import javax.swing.JOptionPane;

import org.netbeans.spi.wizard.WizardPage.WizardResultProducer;

final class ImportResultProducer implements WizardResultProducer {
    private ImportWizard owner;
    private An1xFactory factory;

    public ImportResultProducer(ImportWizard owner, An1xFactory factory) {
        this.owner = owner;
        this.factory = factory;
    }

    /**
     * The returned ImportTask is a deferred result, so the wizard runs its start method to do the
     * import.
     */
    public final Object finish(Map wizardData) {
        return new ImportTask( owner, factory );
    }

    public final boolean cancel(Map settings) {
        // The dialog has Yes, No and Cancel buttons. Only Yes returns 0, which equals OK_OPTION,
        // so only Yes allows the wizard to cancel.
        return JOptionPane.showConfirmDialog(null, "Are you sure?") == JOptionPane.OK_OPTION;
    }
}
