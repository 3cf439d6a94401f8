package welveRio.dataImport;

import welveRio.An1xFactory;

import java.awt.Rectangle;

import org.netbeans.api.wizard.WizardDisplayer;
import org.netbeans.modules.wizard.MergeMap;
import org.netbeans.spi.wizard.Wizard;

/**
 * Displays a wizard for batch importing AN1x files into the library
 */
public class ImportWizard {
	/**
	 * Shows the wizard
	 * 
	 * @param	parent	the parent frame for this dialog
	 */
    public final void showWizard(An1xFactory parent) {
		// Page order: source directory first, then import options.
		final Class[] pages = new Class[] {
			An1xLibraryBatchImporterSourceDirectoryPage.class,
			An1xLibraryBatchImporterImportOptionsPage.class
		};
		
		Rectangle originalBounds;
		
//		Determine the initial placement of the wizard
		originalBounds = new Rectangle(0, 0, 800, 350);
		// Centres an 800x350 dialog on the parent. For example, a parent at x=100 with width 600
		// gives x = 100 + (600-800)/2 = 0. Only x is clamped at 0; y may still be negative.
		originalBounds.setLocation(
			parent.getX() + ( parent.getWidth() - originalBounds.width )  / 2,
			parent.getY() + ( parent.getHeight() - originalBounds.height )  / 2);
		if( originalBounds.getX() < 0 ) 
			originalBounds.setLocation( 0, (int)originalBounds.getY() );
		
		// The page classes' component names become the keys of the settings map passed to
		// ImportTask.
		final Wizard w = An1xLibraryBatchImporterSourceDirectoryPage.createWizard("Batch Import AN Files to Library", pages, new ImportResultProducer( this, parent ));
		final MergeMap results = (MergeMap) WizardDisplayer.showWizard(w, originalBounds);
		System.out.println("Finished: " + results);
    }
}
