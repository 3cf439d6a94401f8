/*
 * Builds the first wizard page, where the user chooses the directory to import from and sets the
 * subdirectory and error options. The component names given here are the keys ImportTask.start
 * reads from the settings map. validateContents stops the wizard from going on until the chosen
 * path is an existing directory.
 */
package welveRio.dataImport;

import welveRio.browser.FileChooserDialog;

import java.awt.Component;
import java.awt.Dimension;
import java.io.File;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;

import org.netbeans.spi.wizard.WizardPage;

public class An1xLibraryBatchImporterSourceDirectoryPage extends WizardPage {
	private FileChooserDialog sourceDirectory ;
	private JCheckBox scanSubdirectories;
	private JCheckBox ignoreFileErrors;
	
	public An1xLibraryBatchImporterSourceDirectoryPage() {
		setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));

		//Create a file chooser
		sourceDirectory = new FileChooserDialog(this, "an.factory", "Select Source Directory" );
		// The name "sourceDirectory" becomes the settings key that holds the chosen path.
		sourceDirectory.setComponentName("sourceDirectory");
		sourceDirectory.setMaximumSize(new Dimension(500, 20));
		sourceDirectory.setAlignmentX(Component.LEFT_ALIGNMENT);
		
		//Create the check boxes
		scanSubdirectories = new JCheckBox("Scan Subdirectories", true);
		scanSubdirectories.setName("scanSubdirectories");
		
		ignoreFileErrors = new JCheckBox("Ignore File Errors", true);
		ignoreFileErrors.setName("ignoreFileErrors");
		
		add(sourceDirectory);
		add(scanSubdirectories);
		add(ignoreFileErrors);
	}
	
	//	Validation
	protected String validateContents(Component c, Object evt) {
		// Validation reruns with the current path, and a non-null message keeps the page from
		// going forward.
		String dirName = sourceDirectory.getPath();
		File directory = new File(dirName);
	
		// A blank or all-space path is rejected before the file system checks.
		if (dirName.trim().length()==0)	{
			return "Directory name is empty";
		} else if (!directory.exists()) {
			return "Directory does not exist";
		} else if (!directory.isDirectory()) {
			// A path that exists but is a plain file gets the same message as a missing path.
			return "Directory does not exist";
		}
		
		// Null tells the wizard the page is valid.
		return null;
	}

	//	Static so that the description can be read without a page instance.
	public final static String getDescription() {
		return "Select Source Directory";
	}
}
