/*
 * Detaches the document's song collection on redo and keeps it, so undo can reattach the same
 * object.
 */
package app.edit;

import welveRio.An1xSynthDocument;
import common.edit.EditBase;
import common.tree.BaseNode;
import app.song.SongCollection;

public final class RemoveAn200Songs
	extends EditBase
{
	/**
	 * Holds nothing until redo has run once.
	 */
	private SongCollection removedSongs;

	public RemoveAn200Songs(BaseNode model)
	{
		this.model = model;
		presentationName = "remove AN200 Songs";
	}

	@Override
	public final void redo()
	{
		removedSongs = ((An1xSynthDocument)model).detachSongs();
	}

	@Override
	public final void undo()
	{
		((An1xSynthDocument)model).setSongs(removedSongs);
	}
}
