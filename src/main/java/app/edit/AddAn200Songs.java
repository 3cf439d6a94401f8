/*
 * Creates a song collection for the document when the edit is created. Redo attaches it to the
 * document and undo detaches it.
 */
package app.edit;

import welveRio.An1xSynthDocument;
import common.edit.EditBase;
import common.tree.BaseNode;
import app.song.SongCollection;

public final class AddAn200Songs
	extends EditBase
{
	/**
	 * Created once, so each redo reattaches this same object.
	 */
	private SongCollection songs;

	public AddAn200Songs(BaseNode model)
	{
		this.model = model;
		presentationName = "add AN200 Songs";
		songs = new SongCollection((An1xSynthDocument)this.model);
	}

	@Override
	public final void redo()
	{
		((An1xSynthDocument)model).setSongs(songs);
	}

	@Override
	public final void undo()
	{
		((An1xSynthDocument)model).detachSongs();
	}
}
