/*
 * Adds a table filter header and a toolbar to the table view of a view container. createTableView
 * builds the table through the superclass, attaches a choice-mode filter header, and lays out the
 * header, the scrolled table and the toolbar in a panel; getComponent returns that panel whenever
 * the view is not in tree mode. Four boolean flags, seeded from Settings, decide for each column
 * whether applyFilterEditors installs a text editor or a choice editor, and the toolbar's
 * listeners read and change these flags and the header directly. createTableView must run before
 * applyFilterEditors or updateFilters, since filterHeader is created there.
 */
package common;

import com.byteslooser.filters.gui.ITableFilterEditor;
import com.byteslooser.filters.gui.ITableFilterTextBasedEditor;
import com.byteslooser.filters.gui.TableFilterHeader;
import com.byteslooser.filters.gui.editors.ChoiceFilterEditor.IChoice;
import com.byteslooser.filters.gui.editors.TableChoiceFilterEditor;
import com.byteslooser.filters.parser.IFilterTextParser;
import com.byteslooser.filters.parser.re.REFilterTextParser;

import common.tree.ItemTable;
import common.tree.RootNode;
import common.tree.Settings;
import common.database.EditableTable;
import common.ui.BasePanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;

import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.undo.UndoableEditSupport;

public abstract class FilteredView extends ViewContainer {
    	
    /**
     * Null until createTableView runs; package-visible so the enable and reset listeners can reach
     * it.
     */
    protected TableFilterHeader filterHeader;
    
    /**
     * Package-visible so EnableFilterListener can read its selection.
     */
    protected JCheckBox enableCheckBox;
    private JButton resetButton;
    private JLabel statusLabel;
    private JButton configureButton;
    private JCheckBox autoExportCheckBox;
    private JPanel panel;
    private BasePanel toolbar;
    
    /**
     * Each flag picks the editor for one column in applyFilterEditors, true giving a basic text
     * editor and false a choice editor: ratingsBasic for the type column, dateBasic for the value
     * column, sizeBasic for the length column.
     */
    boolean ratingsBasic;
    boolean dateBasic;
    boolean sizeBasic;
    /**
     * Read by RatingChoice and RatingRenderer: true makes a rating choice match and show "=" for
     * exactly that rating; false makes it match that rating or higher and show ">=".
     */
    boolean ratingsExact = Settings.ratingFilterMode;
    
    public FilteredView(final ChildWindow childFrame, final RootNode editingMode,
                HelpSet hs, HelpBroker broker, UndoableEditSupport  editSupport) {
        super(childFrame, editingMode, hs, broker, editSupport);

        // These are primitive copies, so the configure dialog changes only this view's flags and
        // never the Settings values.
        ratingsBasic = Settings.ratingsBasic;
        dateBasic = Settings.dateBasic;
        sizeBasic = Settings.sizeBasic;
    }
    
    @Override
	public final Component getComponent() {
    	// In tree mode the tree's scroll pane is returned as is; otherwise the wrapping panel,
    	// which exists only after createTableView has run.
    	return treeMode ? treeScroll : panel;
    }
    
    @Override
	public final ItemTable createTableView()
    {
    	// Builds the table and its scroll pane first; the header below needs tableView, and the
    	// panel wraps tableScroll.
    	super.createTableView();
    	   	
        // Create a table filter header.
        filterHeader = new TableFilterHeader();
        // Normal filter cells are drawn yellow on blue text; the error colours apply when an
        // editor is in its error state.
        filterHeader.setFilterBackground( Color.yellow );
        filterHeader.setFilterForeground( Color.blue   );
        filterHeader.setErrorBackground(  Color.black  );
        filterHeader.setErrorForeground(  Color.red    );

        // See EditorMode class to see the available filter editor modes.
        filterHeader.setMode( TableFilterHeader.EditorMode.CHOICE );

        // Now set the table.
        filterHeader.setTable(tableView);
        
        // Change the font of the header.
        filterHeader.setFont(tableView.getFont().deriveFont(10f));
        
        // Add a status bar about the filter
        
        panel = new JPanel();
        toolbar = new BasePanel();
        panel.setLayout(new BorderLayout());
        
        toolbar.setLayout(new FlowLayout(FlowLayout.LEFT));
        
        enableCheckBox = new JCheckBox("Enable Filter", true);
        enableCheckBox.addActionListener(new EnableFilterListener(this));
        enableCheckBox.setOpaque(false);
        
        resetButton = new JButton("Reset Filter");
        resetButton.addActionListener(new ResetFilterListener(this));

        statusLabel = new JLabel("Test Label");
        
        configureButton = new JButton("Configure Filter...");
        configureButton.addActionListener(new ConfigureFilterListener(this));
        
        // Hidden until setAutoExportVisible is called; isAutoExportSelected reads its state.
        autoExportCheckBox = new JCheckBox("Automatically Export Selected Item", false);
        autoExportCheckBox.setOpaque(false);
        autoExportCheckBox.setVisible(false);
        
        toolbar.add(autoExportCheckBox);
        toolbar.add(enableCheckBox);
        toolbar.add(enableCheckBox);
        toolbar.add(configureButton);
        toolbar.add(resetButton);
        
        toolbar.add(statusLabel);     
        
        panel.add(tableScroll, BorderLayout.CENTER);
        panel.add(filterHeader, BorderLayout.NORTH);
        panel.add(toolbar, BorderLayout.SOUTH);
        
        // Runs after setTable, so the header already holds an editor for each column that this
        // call can replace.
        applyFilterEditors();
        
        return tableView;
    }
    
    /**
     * Rebuilds the header's editors from the current flags, and may be called again after they
     * change. A column index of -1 from the model means that column is absent, so it is skipped;
     * the int column has no such check and always gets a basic editor. Each basic editor gets a
     * fresh REFilterTextParser set to ignore case.
     */
    public final void applyFilterEditors() {
    	// The cast throws ClassCastException if the table's model is not an EditableTable.
    	final EditableTable dataMode = (EditableTable) tableView.getModel2();
    	final int intIndex = dataMode.getIntColumn();
        final int typeIndex = dataMode.getTypeColumn(); 
        final int valueIndex = dataMode.getValueColumn(); 
        final int sizeIndex = dataMode.getLengthColumn(); 
        // The name column is used as the rating column and receives the rating choices below.
        final int ratingIndex = dataMode.getNameColumn(); 
      
        filterHeader.setBasicFilterEditor(intIndex);
        
        // Set the parser for the integer editor.
        ITableFilterEditor editor = filterHeader.getFilterEditor(intIndex);
        
        // Only text-based editors accept a parser; any other editor kind keeps its own parsing.
        if( editor instanceof ITableFilterTextBasedEditor ) {
            IFilterTextParser textParser = new REFilterTextParser();
            textParser.setIgnoreCase(true);
            ((ITableFilterTextBasedEditor)editor).setTextParser(textParser);
        }
        
        if(typeIndex != -1) {
        	if (ratingsBasic) {
        		filterHeader.setBasicFilterEditor(typeIndex);
        		
        		editor = filterHeader.getFilterEditor(typeIndex);
        		
        		if( editor instanceof ITableFilterTextBasedEditor ) {
        			IFilterTextParser textParser = new REFilterTextParser();
        			textParser.setIgnoreCase(true);
        			((ITableFilterTextBasedEditor)editor).setTextParser(textParser);
        		}
        	} else {
        		filterHeader.setChoiceFilterEditor(typeIndex);     
        	}
        }
        
        if(valueIndex != -1) {
           	if (dateBasic) {
        		filterHeader.setBasicFilterEditor(valueIndex);
        		
        		editor = filterHeader.getFilterEditor(valueIndex);
        		
        		if( editor instanceof ITableFilterTextBasedEditor ) {
        			IFilterTextParser textParser = new REFilterTextParser();
        			textParser.setIgnoreCase(true);
        			((ITableFilterTextBasedEditor)editor).setTextParser(textParser);
        		}
        	} else {
        		filterHeader.setChoiceFilterEditor(valueIndex);     
        	}
        }      

        if(sizeIndex != -1) {
        	if (sizeBasic) {
        		filterHeader.setBasicFilterEditor(sizeIndex);
        		
        		editor = filterHeader.getFilterEditor(sizeIndex);
        		
        		if( editor instanceof ITableFilterTextBasedEditor ) {
        			IFilterTextParser textParser = new REFilterTextParser();
        			textParser.setIgnoreCase(true);
        			((ITableFilterTextBasedEditor)editor).setTextParser(textParser);
        		}
        	} else {
        		filterHeader.setChoiceFilterEditor(sizeIndex);     
        	}
        }   
        
        // Relies on the CHOICE mode set in createTableView, so this column's editor is expected to
        // be a TableChoiceFilterEditor; any other type makes the cast throw.
        if(ratingIndex != -1) {
        	final TableChoiceFilterEditor ratingEditor = 
        		(TableChoiceFilterEditor) filterHeader.getFilterEditor( ratingIndex );

            // Six choices, ratings 0 to 5, one for each of the six icons RatingRenderer loads; 0
            // picks only unrated rows, while the others follow ratingsExact.
            ratingEditor.setChoices(new IChoice[] {
                                                new RatingChoice(this, 0),
                                                new RatingChoice(this, 1),
                                                new RatingChoice(this, 2),    
                                                new RatingChoice(this, 3),
                                                new RatingChoice(this, 4),
                                                new RatingChoice(this, 5) });

            ratingEditor.setChoiceRenderer( new RatingRenderer(this) );
            // Resets the editor so a rating chosen before the rebuild no longer filters the rows.
            ratingEditor.resetFilter();
        }
    }
    
    public final void updateFilters() {
     	System.out.println("** Update Filters");
    	// Makes the header apply its current filter again.
    	filterHeader.updateFilter();
    }
    
    /**
     * Does nothing until createTableView has made the label; rowCount is the number of rows left
     * after filtering. For example, 12 rows passing out of nItems 40 with typeName "items" gives
     * "Showing 12 out of 40 items".
     */
    public final void updateStatus(final String typeName, final int nItems) {
    	if (statusLabel != null) {
            final int rowCount = filterHeader.getTableFilter().getRowFilter().getRowCount();
    		statusLabel.setText("Showing " + rowCount + " out of " + nItems + " " + typeName);
    	}
    }

    public final void setAutoExportVisible(final boolean Visible) {     	
    	if (autoExportCheckBox != null) {
    		autoExportCheckBox.setVisible(true);
    	}
    }

    public final boolean isAutoExportSelected() { 
    	// Throws NullPointerException if called before createTableView creates the check box.
    	return autoExportCheckBox.isSelected();
    }
}
