package app.database;

import welveRio.An1xSynthDocument;
import welveRio.paste.PasteSupport;
import welveRio.selection.An200DatabaseSongSelection;
import common.Clipboard2;
import common.edit.CompoundEdit2;
import common.tree.BaseNode;
import app.song.Song;

import javax.swing.TransferHandler;

/**
	Paste support for songs between the library and the synth.

 */
public final class SongEdit extends PasteSupport  {

	/**************************************************************************
		checks to see if a drop is possible when 
		target is a Song.
		
		@param destinationRoot top level mini tree root
		@param destinationParent drop target
		@param action drop action
		@return true if the drop is possible
	*/
	public static boolean canDropSong(
			An1xSynthDocument destinationRoot, 
			Object destinationParent,
			int action )
	{
		// Only copies are accepted, and never a drag that Clipboard2 reports for the destination
		// root itself.
		if (action != TransferHandler.COPY)
			return false;
		
		if (Clipboard2.isDraggedItem(destinationRoot))
			return false;
			
		if ((destinationParent instanceof Song))
			return true;
		
		return false;
	}
	/**************************************************************************
		checks to see if a paste will possible without overflowing
		the storage at the target root.
		
		@param destinationRoot top level mini tree root
		@param destinationParent drop target
		@param action drop action
		@return true if the clipboard contents fit
	*/
	public static boolean fitsSong (
			An1xSynthDocument destinationRoot, 
			Object destinationParent,
			int action )
	{
		if (action != TransferHandler.COPY)
			return false;
		
		if (Clipboard2.isDraggedItem(destinationRoot))
			return false;

		if (destinationParent instanceof Song)
		{
			// The dragged data is assumed to be a song selection; other clipboard contents fail
			// the cast.
			An200DatabaseSongSelection dbSds = (An200DatabaseSongSelection)Clipboard2.getDraggedData();
			
			int target = ((Song)destinationParent).getIndex();
			// The run starting at the target slot must end inside the parent. Example: 3 songs at
			// index 62 of 64 give 65, which is refused.
			if (target + dbSds.getChildCount() >
				((Song)destinationParent).getParent().getChildCount() )
				return false;
			
			return true;
		}
		
		return false;
	}

	/**************************************************************************
		pastes a song entry and moves the voices its measures use.
		
		@param action drop action
		@param droppedParent the dropped entry
		@param droppedChild the song slot to paste into
		@param compoundEdit the master change tracker
	*/
	public static void pasteSong(int action,
			SongEntry droppedParent,
			Song droppedChild,
			CompoundEdit2 compoundEdit)
	{
		BaseNode mainPart = droppedChild.getParent();

		An1xSynthDocument destinationRoot = (An1xSynthDocument)droppedChild.getOwningRoot();
		
		AnLibrary libraryRoot = (AnLibrary)droppedParent.getOwningRoot();

		// The song goes in first; the pattern move below then remaps only the marked slot.
		addNodeEdit(action,
				droppedParent, 
				droppedChild,
				compoundEdit);

		if (destinationRoot.hasVoiceBank() == true)
		{
			// When the drag came from the destination's own document, no voices are moved.
			if (Clipboard2.isDraggedItem(mainPart.getOwningRoot()))
				return;

			// Only the pasted slot is marked, so the note remap leaves other songs alone.
			boolean[] droppedLinkMap = newBooleanArray(droppedChild.getParent().getChildCount(), false);
			droppedLinkMap[droppedChild.getIndex()] = true;

			VoiceEdit.
			movePatterns (
					compoundEdit,
					libraryRoot, 
					destinationRoot, 
					droppedParent, 
					droppedLinkMap);
		}
	}
	/**************************************************************************
		pastes a song group and moves the voices its measures use.
		
		@param action drop action
		@param droppedParent the dropped selection
		@param droppedChild the first song slot to paste into
		@param compoundEdit the master change tracker
	*/
	public static void pasteSongGroup(int action,
			An200DatabaseSongSelection droppedParent,
			Song droppedChild,
			CompoundEdit2 compoundEdit)
	{
		AnLibrary libraryRoot = (AnLibrary)droppedParent.getOwningRoot();

		An1xSynthDocument destinationRoot = (An1xSynthDocument)droppedChild.getOwningRoot();
		
		addNodeEdit(action,
				droppedParent, 
				droppedChild,
				compoundEdit);

		if (destinationRoot.hasVoiceBank() == true)
		{
			boolean[] droppedLinkMap = newBooleanArray(droppedChild.getParent().getChildCount(), false);

			// Marks the consecutive slots the group landed in. fitsSong must have passed, or the
			// target index plus i runs past the map.
			for (int i=0; i < droppedParent.getChildCount(); i++)
				droppedLinkMap[droppedChild.getIndex()+i] = true;

			VoiceEdit.
			movePatterns (
					compoundEdit,
					libraryRoot, 
					destinationRoot, 
					droppedParent, 
					droppedLinkMap);
		}
	}



}
