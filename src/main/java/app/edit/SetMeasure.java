/*
 * Changes the pattern index of one song measure as an undoable edit. It remembers the old index
 * and reselects the measure after every redo or undo.
 */
package app.edit;

import common.edit.EditBase;
import common.tree.BaseNode;
import app.song.SongMeasure;

public final class SetMeasure
	extends EditBase
{
	private int oldMeasure;

	private int newMeasure;

    private SongMeasure measure = null;

    /***************************************************************************
     *   Constructor, sets the pattern index of a single song measure
     */

    public SetMeasure(SongMeasure measure, int newMeasure)
    {
        this.measure = measure;
        this.model = measure.getParent();
        this.targets = new BaseNode[1];
        this.targets[0] = measure;
        // Captured at construction, so the edit must be created before the measure is changed
        // elsewhere.
        oldMeasure = this.measure.getPatternIndex();
        this.newMeasure = newMeasure;
        presentationName = "set Measure";
    }

    @Override
    public final void redo()
    {
        measure.setPatternIndex(newMeasure);
        super.selectTargets();
    }

    @Override
    public final void undo()
    {
        measure.setPatternIndex(oldMeasure);
        super.selectTargets();
    }

}
