/*
 * Action listener that resets the selected flag of its ChoicePanel to false each time the action
 * fires.
 */
package common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ClearFlagListener implements ActionListener
{
    private ChoicePanel choicePanel;

    ClearFlagListener(final ChoicePanel p_panel)
    {
        this.choicePanel = p_panel;
    }

    @Override
	public final void actionPerformed(final ActionEvent e)
    {
        this.choicePanel.selected = false;
    }
}
