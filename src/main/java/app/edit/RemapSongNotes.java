/*
 * Renumbers the pattern indices of song measures through a key map and pushes the changed measures
 * to the tree. The constructor records the original index of each selected measure in range. Redo
 * maps those measures, and undo writes the recorded values back.
 */
package app.edit;

import welveRio.paste.PasteSupport;
import welveRio.selection.An200SongSelection;
import common.edit.EditBase;
import app.song.Song;
import app.song.SongCollection;
import app.song.SongMeasure;

public final class RemapSongNotes
	extends EditBase
{
	private int[][] noteMap;
	private int[] keyMap;
	private SongCollection song;

	public RemapSongNotes(SongCollection song, int[] keyMap, String name)
	{
		// Selects every song.
		this(song, keyMap, name, PasteSupport.newBooleanArray(song.getChildCount(), true));
	} // end ctor

	public RemapSongNotes(SongCollection song, int[] keyMap, String name, boolean[] selected)
	{
		this.song = song;
		this.keyMap = keyMap;
		presentationName = name;
		// noteMap[i][j] holds the index of measure j of song i. It is -1 when the song is not
		// selected or the index lies outside 256 to 383.
		noteMap = new int[song.getChildCount()][256];

		for (int i = 0; i < song.getChildCount(); i++)
		{
			Song your_song = song.getSong(i);

			for (int j = 0; j < 256; j++)
			{
				if (selected[i]
					&& your_song.getMeasure(j).getPatternIndex() > 255
					&& your_song.getMeasure(j).getPatternIndex() < 384 )
					noteMap[i][j] = your_song.getMeasure(j).getPatternIndex();
				else
					noteMap[i][j] = -1;
			} // end for
		} // end for
	} // end constructor

	@Override
	public final void redo()
	{
		An200SongSelection created = new An200SongSelection();

		for (int i = 0; i < song.getChildCount(); i++)
		{
			Song your_song = song.getSong(i);

			for (int j = 0; j < 256; j++)
			{
				SongMeasure measure = your_song.getMeasure(j);

				if (noteMap[i][j] != -1)
				{
					int map = your_song.getMeasure(j).getPatternIndex();

					// keyMap is indexed from 256. For example, index 300 reads keyMap[44], and a
					// value of 10 sets the measure to 266. A value of -1 leaves the measure
					// unchanged but still reports it.
					if (keyMap[map - 256] != -1)
						measure.setPatternIndex(keyMap[map - 256] + 256);

					created.addChild(measure);
				} // endif
			} // end for
		} // end for

		// Touched measures are gathered in a selection and inserted into the root in one call. The
		// call is skipped when no measure matched.
		if (created.getChildCount() != 0)
			song.getOwningRoot().insertNodes(created.getChildArray());
	} // end redo

	@Override
	public final void undo()
	{
		An200SongSelection created = new An200SongSelection();

		for (int i = 0; i < song.getChildCount(); i++)
		{
			Song your_song = song.getSong(i);

			for (int j = 0; j < 256; j++)
			{
				SongMeasure measure = your_song.getMeasure(j);

				if (noteMap[i][j] != -1)
				{
					measure.setPatternIndex(noteMap[i][j]);

					created.addChild(measure);
				} // endif
			} // end for
		} // end for

		if (created.getChildCount() != 0)
			song.getOwningRoot().insertNodes(created.getChildArray());
	} // end undo
}
