package common;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Titled pair of mutually exclusive radio buttons whose choice is reported as a boolean: true
 * means the first button.
 */
public final class ChoicePanel extends JPanel
{
    /**
     * FALSE if state of first radio button is false, TRUE if true
     */
    boolean selected;

    /**
     * Button group that holds the radio buttons
     */
    private ButtonGroup buttonGroup;

    /**
     * First radio button
     */
    private JRadioButton firstButton;

    /**
     * Second radio button
     */
    private JRadioButton secondButton;

    /**
     * Constructor
     * @param title title for the border
     * @param first1 name for 1st radio button
     * @param first2 name for 2nd radio button
     * @param initial set to TRUE if first radio button should be selected initially
     */
    public ChoicePanel(String title, String first1, String first2, boolean initial)
    {
        // isSelected() returns this field, not the button state, so it changes only when the
        // button listeners write it.
        this.selected = initial;

        // Create buttons and set TRUE state
        this.firstButton = new JRadioButton(first1, initial);
        // The second button starts opposite to the first, so exactly one is selected from the
        // start.
        this.secondButton = new JRadioButton(first2, !initial);

        // Add listeners
        this.firstButton.addActionListener(new SetTrueActionListener(this));
        // Each button has its own listener, so the field is written on a click, not on any
        // programmatic change to the buttons.
        this.secondButton.addActionListener(new ClearFlagListener(this));

        // Set transparent
        this.firstButton.setOpaque(false);
        this.secondButton.setOpaque(false);

        // Stack the buttons one on top of the other
        this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        // Create the border
        this.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), title));

        // Add a strut (spacer) followed by the buttons
        this.add(Box.createHorizontalStrut(5));
        this.add(this.firstButton);
        this.add(this.secondButton);

        // Create group and add buttons to it
        this.buttonGroup = new ButtonGroup();
        // The group makes selecting one button deselect the other.
        this.buttonGroup.add(this.firstButton);
        this.buttonGroup.add(this.secondButton);
    }

    /**
     * Method isSelected
     * @return TRUE if the first radio button is selected
     */
    public final boolean isSelected()
    {
        return this.selected;
    }
}
