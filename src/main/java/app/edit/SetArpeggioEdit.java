/*
 * Changes the sequence of one arpeggiator as an undoable edit. It remembers the value read at
 * construction and reselects the arpeggiator after each redo or undo.
 */
package app.edit;

import common.edit.EditBase;
import common.tree.BaseNode;
import an1x.patch.Arpeggiator;

public final class SetArpeggioEdit
	extends EditBase
{
	private int oldValue;

	private int newValue;

    private Arpeggiator arpeggio = null;

    /***************************************************************************
     *   Constructor, sets the arpeggio sequence of a single Arpeggiator
     */

    public SetArpeggioEdit(Arpeggiator arpeggio, int newValue)
    {
        this.arpeggio = arpeggio;
        this.model = arpeggio.getParent();
        this.targets = new BaseNode[1];
        this.targets[0] = arpeggio;
        // Read here, so undo restores the value that was current when the edit was created, not
        // when it was first redone.
        oldValue = this.arpeggio.getSequence();
        this.newValue = newValue;
        presentationName = "set Arpeggio";
    }

    @Override
    public final void redo()
    {
        arpeggio.setSequence(newValue);
        super.selectTargets();
    }

    @Override
    public final void undo()
    {
        arpeggio.setSequence(oldValue);
        super.selectTargets();
    }

}
