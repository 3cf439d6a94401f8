/*
 * Builds the wizard page where the user picks how the batch import treats duplicates, whether to
 * prompt for an author, and whether to write a log file. The constructor seeds the controls from
 * the saved Settings values and stacks them vertically, with 5-pixel spacers between them. Each
 * control's component name matches a key that ImportTask.start reads from the wizard's settings
 * map. Because that map holds the combo boxes' selected strings, getImportOptionFromString turns
 * them back into indexes.
 */
package welveRio.dataImport;

import common.tree.Settings;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;

import org.netbeans.spi.wizard.WizardPage;

public class An1xLibraryBatchImporterImportOptionsPage extends WizardPage {
	private JCheckBox createLogFile;
	private JCheckBox promptForAuthor;
	private JComboBox duplicateActionComboBox;
	private JComboBox duplicateNameActionComboBox;
	
	/**
	 * Both combo boxes share these labels, so a position in this array is the numeric action code
	 * that ImportTask receives.
	 */
	private static String[] duplicateActions = {"Add to Library", "Do not add to Library","Overwrite Object in the Library"};
	private int duplicateAction;	
	private int duplicateNameAction;	
	private boolean databasePromptForAuthor;

	public An1xLibraryBatchImporterImportOptionsPage() {
		setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));

		//Create the log file check box
		createLogFile = new JCheckBox("Create Log File", true);
		createLogFile.setName("createLogFile");

		// A stored value above 2 falls back to index 0, "Add to Library", because setSelectedIndex
		// needs an index inside the three-entry array.
		duplicateAction = Settings.duplicateObjectAction;	// stored as an index into the array below
		if (duplicateAction > 2) duplicateAction = 0;	// just in case the single int code is messed up
		duplicateNameAction = Settings.duplicateNameAction;	// stored as an index into the array below
		if (duplicateNameAction > 2) duplicateNameAction = 0;	// just in case the single int code is messed up
		
		// Kept in a field so the check box starts out with the saved choice.
		databasePromptForAuthor = Settings.promptForAuthor;
		
		promptForAuthor = new JCheckBox("Prompt for File Author", databasePromptForAuthor);
		promptForAuthor.setName("promptForAuthor");

		// The component name "duplicateAction" is the settings key ImportTask later reads, so it
		// must not change unless that lookup changes too.
		duplicateActionComboBox = new JComboBox(duplicateActions);
		duplicateActionComboBox.setSelectedIndex(duplicateAction);
		duplicateActionComboBox.setName("duplicateAction");
		// The height cap stops BoxLayout from stretching the combo box vertically, and left
		// alignment lines it up with the labels.
		duplicateActionComboBox.setMaximumSize(new Dimension(500, 20));
		duplicateActionComboBox.setAlignmentX(Component.LEFT_ALIGNMENT);
		
		// This box is named "duplicateNameAction" and works the same way as the duplicate-object
		// box.
		duplicateNameActionComboBox = new JComboBox(duplicateActions);
		duplicateNameActionComboBox.setSelectedIndex(duplicateNameAction);
		duplicateNameActionComboBox.setName("duplicateNameAction");
		duplicateNameActionComboBox.setMaximumSize(new Dimension(500, 20));
		duplicateNameActionComboBox.setAlignmentX(Component.LEFT_ALIGNMENT);

		add(Box.createRigidArea(new Dimension(0, 5)));
		add(new JLabel("When an object being added is already in the Library:"));
		add(Box.createRigidArea(new Dimension(0, 5)));
		add(duplicateActionComboBox);
		add(Box.createRigidArea(new Dimension(0, 5)));
		add(new JLabel("When an object being added has the same name as an object already in the Library:"));
		add(Box.createRigidArea(new Dimension(0, 5)));
		add(duplicateNameActionComboBox);
		add(Box.createRigidArea(new Dimension(0, 5)));
		add(promptForAuthor);
		add(Box.createRigidArea(new Dimension(0, 5)));
		add(createLogFile);
	}

	//	Static so that the description can be read without a page instance.
	public final static String getDescription() {
		return "Select Import Options";
	}
	
	/**
	 * Maps a label back to its array position: for example, "Do not add to Library" gives 1. The
	 * argument must not be null, because equals is called on it.
	 */
	public static int getImportOptionFromString(String optionString) {
		for (int i=0; i<duplicateActions.length; i++) {
			if (optionString.equals(duplicateActions[i])) {
				return i;
			}
		}
		// Any string that matches no label gives -1.
		return -1;
	}
}
