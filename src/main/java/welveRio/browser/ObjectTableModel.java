/*
 * Shows one of three lists from the synth document (voices, sequences or songs) as a table, and
 * tableType picks which list and which column set every accessor reads. The constructor records
 * the lists the document has in tableTypes. setSelection switches the active list and fires a
 * structure change. Edits become category changes or renames through the inherited changeIntValue
 * and renameItem, and two search helpers scan forward from a row for the next match.
 */
package welveRio.browser;

import an1x.patch.Voice;
import app.sequence.Sequence2;
import app.song.Song;
import welveRio.An1xSynthDocument;
import common.SearchManager;
import common.VoiceCategories;
import common.tree.BaseNode;
import common.tree.ItemTableModel;
import common.tree.TableType;

import javax.swing.undo.UndoableEditSupport;

public final class ObjectTableModel extends ItemTableModel {
	/**
	 * Starts as the voice table, so getTableTypeIndex returns -1 until a listed type is selected
	 * when the document has no voice bank.
	 */
	private TableType tableType = TableType.VOICE_TABLE;
	private An1xSynthDocument synthDocument;
	private final String[] voiceColumns    = { "Location", "Category", "Name" };
	private final String[] sequenceColumns = { "Location", "Name"             };
	private final String[] songColumns     = { "Location", "Name"             };
	
	/**
	 * Available table types in voice, sequence, song order, packed from index 0 and sized by
	 * document.countParts().
	 */
	private TableType[] tableTypes;

	public ObjectTableModel(An1xSynthDocument document, UndoableEditSupport support) {
		super(document, support);

		synthDocument = document;
		synthDocument.addTableListener(this);

		int idx = 0;
		
		tableTypes = new TableType[document.countParts()];
		
		// Each present list takes the next free slot, so a document with sequences and songs but
		// no voice bank gets SEQUENCE_TABLE at 0 and SONG_TABLE at 1.
		if (document.hasVoiceBank()) {
			tableTypes[idx++] = TableType.VOICE_TABLE;
		}

		if (document.hasSequences()) {
			tableTypes[idx++] = TableType.SEQUENCE_TABLE;
		}

		if (document.hasSongs()) {
			tableTypes[idx] = TableType.SONG_TABLE;
		}
	}
	
	@Override
	public final Class getColumnClass(final int col) {
		// The class is read from the first row's value, so it reflects whatever type the active
		// list returns for that column in row 0.
		return getValueAt(0, col).getClass();
	}
	
	@Override
	public final int getColumnCount() {
		// Anything other than voice or sequence, including SONG_TABLE, falls through to the song
		// columns; the same three-way test recurs in every accessor below.
		if (tableType == TableType.VOICE_TABLE) {
			return voiceColumns.length;
		}
		else if (tableType == TableType.SEQUENCE_TABLE) {
			return sequenceColumns.length;
		}
		
		return songColumns.length;
	}
	
	@Override
	public final String getColumnName(int col) {
		if (tableType == TableType.VOICE_TABLE) {
			return voiceColumns[col];
		}
		else if (tableType == TableType.SEQUENCE_TABLE) {
			return sequenceColumns[col];
		}
		
		return songColumns[col];
	}
	
	public final int getTableTypeCount() { return tableTypes.length; }
	
	@Override
	public final int getRowCount() {
		if (tableType == TableType.VOICE_TABLE) {
			return synthDocument.getVoices().getChildCount();
		}
		else if (tableType == TableType.SEQUENCE_TABLE) {
			return synthDocument.getSequencesPart().getChildCount();
		}
		
		return synthDocument.getSongs().getChildCount();
	}
	
	@Override
	public final TableType getSelection() { return tableType; }
	
	/**
	 * Linear search of tableTypes for the active type, giving its position in that array or -1
	 * when it is not listed.
	 */
	public final int getTableTypeIndex() {
		for (int i=0; i < tableTypes.length; i++) {
			if (tableTypes[i] == tableType) { 
				return i; 
			}	
		}
		
		return -1; 
	}
	
	public final TableType[] getTableTypes() {
		return tableTypes;
	}
	
	@Override
	public final Object getValueAt(final int row, final int col) {
		if (tableType == TableType.VOICE_TABLE) {
			switch (col) {
				// The category column goes through getVoice for its display name, while location
				// and name come from the generic child node.
				case 0:  return synthDocument.getVoices().getChild(row).getNumberLabel()   ; 
				case 1:  return synthDocument.getVoices().getVoice(row).getDisplayName(); 
				case 2:  return synthDocument.getVoices().getChild(row).getText()         ;   
				
				default: return "*** Invalid Column Number";  
			}
		}
		else if (tableType == TableType.SEQUENCE_TABLE) {
			switch (col) {
				case 0:  return synthDocument.getSequencesPart().getChild(row).getNumberLabel(); 
				case 1:  return synthDocument.getSequencesPart().getChild(row).getText()       ;   
				
				default: return "*** Invalid Column Number";  
			}
		}
		
		switch (col) {
			case 0:  return synthDocument.getSongs().getChild(row).getNumberLabel(); 
			case 1:  return synthDocument.getSongs().getChild(row).getText()       ;   

			default: return "*** Invalid Column Number";  
		}
	}
	
	@Override
	public final boolean isCellEditable(final int row, final int col) {
		if (tableType == TableType.VOICE_TABLE) {
			// Voices allow editing category and name but not location, sequences only the name,
			// and this method reports every song cell as not editable.
			if (col == 2) { return true; }
			if (col == 1) { return true; }
			
			return false;
		}
		else if (tableType == TableType.SEQUENCE_TABLE) {
			if (col == 1) { return true; }
			
			return false;
		}
		
		return false;
	}
	
	// Returns the first row after the given one whose sort key matches the search, or -1.
	@Override
	public final int toViewIndex(final int modelIndex) {
		if (tableType == TableType.VOICE_TABLE) {
			// Scanning starts at modelIndex + 1, so passing -1 searches from the first row and the
			// given row itself is never returned.
			for (int i = modelIndex + 1; i < synthDocument.getVoices().getChildCount(); i++) {
				Voice v = synthDocument.getVoices().getVoice(i);
				
				if (SearchManager.isSelectedIndex(v.getSortKey())) { return i; }
			}
		}
		else if (tableType == TableType.SEQUENCE_TABLE) {
			for (int i = modelIndex + 1; i < synthDocument.getSequencesPart().getChildCount(); i++) {
				Sequence2 s = synthDocument.getSequencesPart().getSequence(i);
				
				if (SearchManager.isSelectedIndex(s.getSortKey())) { return i; }
			}
		}
		else {
			for (int i = modelIndex + 1; i < synthDocument.getSongs().getChildCount(); i++) {
				Song s = synthDocument.getSongs().getSong(i);
				
				if (SearchManager.isSelectedIndex(s.getSortKey())) { return i; }
			}
		}
		
		return -1;
	}
	
	// Returns the first row after the given one whose name matches the search, or -1.
	@Override
	public final int toModelIndex(final int viewIndex) {
		if (tableType == TableType.VOICE_TABLE) {
			// Same forward scan as toViewIndex, but the item's text is matched against the
			// wildcard pattern instead of its sort key.
			for (int i = viewIndex + 1; i < synthDocument.getVoices().getChildCount(); i++) {
				Voice v = synthDocument.getVoices().getVoice(i);
				
				if (SearchManager.matchesWildcard(v.getText())) { return i; }
			}
		}
		else if (tableType == TableType.SEQUENCE_TABLE) {
			for (int i = viewIndex + 1; i < synthDocument.getSequencesPart().getChildCount(); i++) {
				Sequence2 s = synthDocument.getSequencesPart().getSequence(i);
				
				if (SearchManager.matchesWildcard(s.getText())) { return i; }
			}
		}
		else {
			for (int i = viewIndex + 1; i < synthDocument.getSongs().getChildCount(); i++) {
				Song s = synthDocument.getSongs().getSong(i);
				
				if (SearchManager.matchesWildcard(s.getText())) { return i; }
			}
		}
		
		return -1;
	}
	
	@Override
	public final void setSelection(final TableType selection) { 
		tableType = selection;
	
		// Column count and names depend on tableType, so a structure change is fired rather than a
		// plain data change.
		fireTableStructureChanged(); 
	}
	
	@Override
	public final void setValueAt(final Object value, final int row, final int col) {
		// Edits to any column not handled below are ignored.
		switch (tableType) {
			case VOICE_TABLE: 
			// The category column stores the position of the chosen name in VoiceCategories
			// through changeIntValue; name columns go through renameItem.
			if (col == 1) { changeIntValue(row, VoiceCategories.indexOf((String)value)); return; }
			if (col == 2) { renameItem(row, (String)value); return; }
			break;
			case SEQUENCE_TABLE: 
			if (col == 1) { renameItem(row, (String)value); return; }
			break;
			case SONG_TABLE:
			if (col == 1) { renameItem(row, (String)value); }
			break;
			
		default: 
			break;
		}
	}
	
	@Override
	public final BaseNode getItemAt(final int index) {
		if (tableType == TableType.VOICE_TABLE) {
			return synthDocument.getVoices().getChild(index);
		}
		else if (tableType == TableType.SEQUENCE_TABLE) {
			return synthDocument.getSequencesPart().getChild(index);
		}
		
		return synthDocument.getSongs().getChild(index);
	}
}
