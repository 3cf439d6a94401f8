package common;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * The dialog displayed by the <B>Goto</B> menu item.
 * <p>
 * This class acts as an observer for the <CODE>itemTypeBox</CODE>
 * combination box and a change in selection immediately changes the
 * range of the number spinner to reflect the selected item type.
 */
final class GotoDialog
extends OkCancelDialog
implements ItemListener {
    
    /**
     * The spinner model of the number spinner.
     */
    private SpinnerNumberModel   itemNumberModel;
    private JSpinner             itemNumberSpinner;
    private JComboBox            itemTypeBox = new JComboBox();
    
    /**
     * The form panel that holds the combination box and spinner.
     */
    private FormPanel            formPanel;
    
    public GotoDialog(
        JFrame frame,
        Rectangle rectangle,
        SearchTarget table,
        int selectedType,
        int selectedNumber
    ) {
        
        super( frame, "Goto" );
        //
        // Populate the combination box with the names of the types.
        //
        table.populateCombo( itemTypeBox );
        //
        // Select the right item of the list box that corresponds to the
        // selected object otherwise just default.
        //
        for ( int index = 0 ; index < itemTypeBox.getItemCount() ; index++ ) {
            // Every combo item must be a NamedValue, and the type is matched on getValue.
            int value = ( (NamedValue)itemTypeBox.getItemAt( index ) ).getValue();
            if ( value == selectedType ) {
                // If no item matches, the combo keeps its default selection.
                itemTypeBox.setSelectedIndex( index );
                break;
            }
        }
        //
        // Create the number spinner and populate as needed and associate with
        // the item type combination box.
        //
        if ( itemTypeBox.getSelectedItem() != null ) {
            // getGroup is used as the spinner maximum and getFlag as its minimum.
            int groupItem = ( (NamedValue)itemTypeBox.getSelectedItem() ).getGroup();
            int flagItem  = ( (NamedValue)itemTypeBox.getSelectedItem() ).getFlag();
            // A number above the maximum falls back to the minimum, not to the maximum; for
            // example, with range 1..64 a value of 70 becomes 1.
            if ( selectedNumber > groupItem ) {
                selectedNumber = flagItem;
            }
            if ( selectedNumber < flagItem ) {
                selectedNumber = flagItem;
            }
            // SpinnerNumberModel rejects a value outside minimum..maximum, so the clamping above
            // has to run first.
            itemNumberModel   = new SpinnerNumberModel( selectedNumber, flagItem, groupItem, 1 );
            itemNumberSpinner = new JSpinner( itemNumberModel );
            itemTypeBox.addItemListener( this );
            formPanel = new FormPanel();
            formPanel.setBorder( BorderFactory.createEtchedBorder() );
            formPanel.addRow( "Item Type", itemTypeBox );
            formPanel.addRow( "Item Number", itemNumberSpinner );
            setContentPane( formPanel );
            setResizable( false );
            pack();
            Dimension dialogSize = this.getSize();
            // This centres the dialog over the given rectangle; for example, x 100, width 600 and
            // dialog width 200 give 100 + 300 - 100 = 300.
            this.setLocation(
                (int)( rectangle.getX()
                + rectangle.width / 2
                - dialogSize.width / 2 ),
                (int)( rectangle.getY()
                + rectangle.height / 2
                - dialogSize.height / 2 )
            );
            //
            // Ensure that top left is visible.
            //
            if ( this.getX() < 0 ) {
                // Only the left edge is clamped; a negative top is left as it is.
                this.setLocation( 0, this.getY() );
            }
            BaseFrame.enableHelp( this.getRootPane(), "Goto" );
        }
        
    } /* End GotoDialog constructor */
    
    /**
     * Get the value of the item number spinner.
     */
    public final int getItemNumber() {
        
        return ( ( itemNumberModel.getNumber() ).intValue() );
        
    } /* End getItemNumber() */
    
    /**
     * Get the value of the <CODE>NamedValue</CODE> object selected in the
     * item type combination box.
     */
    public final int getItemType() {
        
        return ( ( (NamedValue)itemTypeBox.getSelectedItem() ).getValue() );
        
    } /* End getItemType() */
    
    /**
     * Handle a change in selected item.
     * <p>
     * To handle an item change in the <CODE>itemTypeBox</CODE>, it is only
     * necessary to modify the range of the <CODE>itemNumberSpinner</CODE>.
     *
     * @param evt An instance of the of <CODE>ItemEvent</CODE> representing a
     *            change in the selection of the <CODE>itemTypeBox</CODE>
     *            combination box.
     */
    public final void itemStateChanged(ItemEvent evt) {
        
        if ( evt.getStateChange() == ItemEvent.SELECTED ) {
            NamedValue namedValue = (NamedValue)evt.getItem();
            // The value is moved into the new range before the bounds change, so the model never
            // holds a value outside its limits.
            if ( !( itemNumberModel.getNumber().intValue() > namedValue.getGroup() ) ) {
                /* do nothing */
            } else {
                itemNumberModel.setValue( namedValue.getGroup() );
            }
            if ( !( itemNumberModel.getNumber().intValue() < namedValue.getFlag() ) ) {
                /* do nothing */
            } else {
                itemNumberModel.setValue( namedValue.getFlag() );
            }
            // The bounds are set last, after the value already fits them.
            itemNumberModel.setMaximum( namedValue.getGroup() );
            itemNumberModel.setMinimum( namedValue.getFlag() );
        }
        
    } /* End itemStateChanged() */
    
} /* End Class GotoDialog */
