/*
 * Library database that keeps voice, sequence and song entries in three collections, with the file
 * and author tables as further child nodes. importItem sends each imported item by its type to a
 * send method. That method links the source file, adds or merges a clone into the matching
 * collection, and records in the file entry where the item came from, at source offsets 0, 128 or
 * 256. findMatchingFiles later searches by those same offsets. exportSong converts a voice for the
 * destination device and sends a device-specific series of dump packets. isForeignNode and
 * findReferences scan reference tables to find what points at an entry.
 */
package app.database;

import an1x.patch.Voice;
import app.sequence.Sequence2;
import app.song.Song;
import app.sysex.effect.ChorusDumpPacket;
import app.sysex.effect.ReverbDumpPacket;
import app.sysex.effect.VolumeDumpPacket;
import app.sysex.message.ParamDumpPacket;
import app.sysex.message.PatchDumpPacket;
import app.sysex.message.TimbreDumpPacket;
import app.sysex.message.ToneDumpPacket;
import common.SynthType;
import common.database.AuthorCollection;
import common.database.AuthorEntry;
import common.database.DatabaseEntry;
import common.database.EntryException;
import common.database.FileEntry;
import common.database.LibraryDatabase;
import common.database.RefTable;
import common.midi.MidiManager;
import common.midi.PortType;
import common.tree.BaseNode;
import common.tree.NumberedNode;
import common.tree.RootNode;
import common.tree.Settings;
import sysex.MidiInterfaceTester;

import java.io.IOException;
import java.util.Vector;

import javax.sound.midi.MidiUnavailableException;
import javax.swing.JFrame;
import javax.swing.ProgressMonitor;

public final class AnLibrary extends LibraryDatabase
{
  /**
   * Holds VoiceEntry children whatever its name suggests; getVoices returns it, and the reference
   * scans walk it when looking for users of a sequence.
   */
  private VoiceCollection songs = null;
  private SequenceEntryCollection sequences = null;
  /**
   * Holds SongEntry children; the reference scans walk it when looking for users of a voice.
   */
  private SongCollection tracks = null;
  
  public AnLibrary(){
    super( "an.factory", SynthType.AN1X_SYNTHESIZER_LIBRARY);
    text = "AN Library";
    songs = new VoiceCollection( this);
    sequences = new SequenceEntryCollection( this);
    tracks = new SongCollection( this);
    // The order of children here is the order findReferences walks folders when it lists an
    // author's entries.
    addChild( songs);
    addChild( sequences);
    addChild( tracks);
    addChild( fileTable);
    addChild( authorTable);
  }
  public final VoiceCollection getVoices(){
    return songs;
  }
  public final SequenceEntryCollection getSequences(){
    return sequences;
  }
  public final SongCollection getTracks(){
    return tracks;
  }
  /**
   * Returns false only when a send method throws EntryException; an item of none of the three
   * handled types is skipped and still counts as success.
   */
  protected final boolean importItem( JFrame parent, ProgressMonitor progress, BaseNode item){
    boolean result = true;
    // These Settings values are passed on under local names: the first decides how linkFile
    // behaves, and the other two decide how addOrMerge treats duplicates.
    boolean autoTransposeSong = Settings.promptForAuthor;
    int transposeSongMode = Settings.duplicateObjectAction;
    int transposeSongValue = Settings.duplicateNameAction;
    // The progress note reads "label: number label: text" for the item being imported.
    progress.setNote( item.getLabel() + ": " + item.getNumberLabel() + ": " + item.getText());
    try{
      if( item instanceof Voice)
        sendSong( parent, (Voice) item, autoTransposeSong, transposeSongMode, transposeSongValue);
      else if( item instanceof Sequence2)
        sendSequence( parent, (Sequence2) item, autoTransposeSong, transposeSongMode, transposeSongValue);
      else if( item instanceof Song)
        sendSongItem( parent, (Song) item, autoTransposeSong, transposeSongMode, transposeSongValue);
    }catch( EntryException e){
      // The exception is swallowed, so the caller sees the failure only through the return value.
      result = false;
    }
    return result;
  }
  public final void exportSong( Voice anItem, PortType destPort) throws IOException, MidiUnavailableException
  {
    Voice anItemCopy = anItem;
    Voice anItem2;
    // convert the voice to the version that matches the destination port
    switch( MidiInterfaceTester.getDeviceType( destPort))
    {
      // Device type 0 takes version 0 as it is; versions 1 and 2 go through copy(), and any other
      // version leaves null.
      case  0:
        switch( anItemCopy.getVersion()){
          case 0:
            anItem2 = anItemCopy;
            break;
          case 1:
          case 2:
            anItem2 = anItemCopy.copy();
            break;
          default:
            anItem2 = null;
            break;
        }
        break;
      // Device type 1 takes version 1 as it is; versions 0 and 2 are converted with asVoice().
      case  1:
        switch( anItemCopy.getVersion()){
          case 0:
          case 2:
            anItem2 = anItemCopy.asVoice();
            break;
          case 1:
            anItem2 = anItemCopy;
            break;
          default:
            anItem2 = null;
            break;
        }
        break;
      // Device type 2 takes version 2 as it is; versions 0 and 1 are converted with asPattern().
      case  2:
        switch( anItemCopy.getVersion()){
          case 0:
          case 1:
            anItem2 = anItemCopy.asPattern();
            break;
          case 2:
            anItem2 = anItemCopy;
            break;
          default:
            anItem2 = null;
            break;
        }
        break;
      // An unrecognised device type leaves no converted voice.
      default:
        anItem2 = null;
        break;
    }
    Voice thread = anItem2;
    // The synth type behind the same device decides which packets are built and how long to pause
    // after each one.
    switch( MidiInterfaceTester.synthTypeOf( MidiInterfaceTester.getDeviceType( destPort))){
      case AN1X_SYNTHESIZER:
        // The input port handle serves as the channel argument for every packet built below.
        int channel = MidiManager.getInputPortHandle( destPort);
        ParamDumpPacket mvos = new ParamDumpPacket( thread, channel);
        ToneDumpPacket vec = new ToneDumpPacket( thread, channel);
        TimbreDumpPacket cell = new TimbreDumpPacket( thread, channel);
        PatchDumpPacket il = new PatchDumpPacket( thread, channel);
        // Packets go out as parameter, patch, tone, then timbre, with the bulk delay between them
        // and the primary step after the last.
        mvos.send( destPort);
        MidiManager.sleep( MidiManager.getBulkDelay());
        il.send( destPort);
        MidiManager.sleep( MidiManager.getBulkDelay());
        vec.send( destPort);
        MidiManager.sleep( MidiManager.getBulkDelay());
        cell.send( destPort);
        MidiManager.sleep( MidiManager.getPrimaryStep());
        break;
      // Same sequence as the previous case without the timbre packet, and it ends on the bulk
      // delay.
      case PLG150AN_SYNTHESIZER:
        channel = MidiManager.getInputPortHandle( destPort);
        mvos = new ParamDumpPacket( thread, channel);
        vec = new ToneDumpPacket( thread, channel);
        il = new PatchDumpPacket( thread, channel);
        mvos.send( destPort);
        MidiManager.sleep( MidiManager.getBulkDelay());
        il.send( destPort);
        MidiManager.sleep( MidiManager.getBulkDelay());
        vec.send( destPort);
        MidiManager.sleep( MidiManager.getBulkDelay());
        break;
      // Six packets go out in the order parameter, volume, reverb, chorus, patch, tone, each
      // followed by the step delay for this port.
      case AN200_SYNTHESIZER:
        channel = MidiManager.getInputPortHandle( destPort);
        ParamDumpPacket plgParam = new ParamDumpPacket( thread, channel);
        ToneDumpPacket plgTone = new ToneDumpPacket( thread, channel);
        PatchDumpPacket plgPatch = new PatchDumpPacket( thread, channel);
        VolumeDumpPacket effectVolSend = new VolumeDumpPacket( thread, channel);
        ReverbDumpPacket effectReverbSend = new ReverbDumpPacket( thread, channel);
        ChorusDumpPacket effectChorusSend = new ChorusDumpPacket( thread, channel);

        plgParam.send( destPort);
        MidiManager.sleep( MidiManager.getStep( destPort));
        
        effectVolSend.send( destPort);
        MidiManager.sleep( MidiManager.getStep( destPort));
        
        effectReverbSend.send( destPort);
        MidiManager.sleep( MidiManager.getStep( destPort));
        
        effectChorusSend.send( destPort);
        MidiManager.sleep( MidiManager.getStep( destPort));
        
        plgPatch.send( destPort);
        MidiManager.sleep( MidiManager.getStep( destPort));

        plgTone.send( destPort);
        MidiManager.sleep( MidiManager.getStep( destPort));
        break;
      // Other synth types get nothing sent.
      default:
        break;
    }
  }
  /**
   * For a VoiceEntry, it returns the song measures whose reference slot holds the voice id; for a
   * SequenceDatabaseEntry, it returns the voices that reference the sequence. A null or any other
   * type gives an empty vector.
   */
  public final Vector isForeignNode( Object parent){
    Vector linked = new Vector();
    if( parent != null){
      int id, i, j;
      SongEntry songEntry;
      VoiceEntry voiceEntry;
      RefTable refTable;
      if( parent instanceof VoiceEntry){
        id = ((VoiceEntry) parent).getId();
        if( tracks != null)
          for( i = 0; i < tracks.getChildCount(); i++){
            songEntry = tracks.getSongAt( i);
            refTable = songEntry.loadRefs();
            for( j = 0; j < refTable.size(); j++){
              // Slot index j is the measure index: a song reference table of [5, 9, 5] with id 5
              // adds measures 0 and 2.
              if( refTable.get( j) == id)
                linked.add( songEntry.getSong().getMeasure( j));
            }
          }
      }else if( parent instanceof SequenceDatabaseEntry){
        id = ((SequenceDatabaseEntry) parent).getId();
        if( songs != null)
          for( i = 0; i < songs.getChildCount(); i++){
            voiceEntry = songs.getVoiceAt( i);
            refTable = voiceEntry.loadRefs();
            for( j = 0; j < refTable.size(); j++){
              if( refTable.get( j) == id)
                linked.add( voiceEntry.getVoice());
            }
          }
      }
    }
    return linked;
  }
  /**
   * Runs the same scans as isForeignNode but returns readable strings. It also handles authors,
   * listing every entry whose author id matches.
   */
  public final Vector findReferences( Object parent){
    Vector entries = new Vector();
    if( parent != null){
      int id, i, j;
      SongEntry songEntry;
      VoiceEntry voiceEntry;
      RefTable refTable;
      if( parent instanceof VoiceEntry){
        id = ((VoiceEntry) parent).getId();
        if( tracks != null)
          for( i = 0; i < tracks.getChildCount(); i++){
            songEntry = tracks.getSongAt( i);
            refTable = songEntry.loadRefs();
            for( j = 0; j < refTable.size(); j++){
              if( refTable.get( j) == id)
                entries.add( new String( "Song: \"" + songEntry.getText() + "\", Measure: " + (j + 1)));
            }
          }
      }else if( parent instanceof SequenceDatabaseEntry){
        id = ((SequenceDatabaseEntry) parent).getId();
        if( songs != null)
          for( i = 0; i < songs.getChildCount(); i++){
            voiceEntry = songs.getVoiceAt( i);
            refTable = voiceEntry.loadRefs();
            for( j = 0; j < refTable.size(); j++){
              if( refTable.get( j) == id)
                entries.add( voiceEntry.getVoice().getText());
            }
          }
      }else if( parent instanceof AuthorEntry){
        id = ((AuthorEntry) parent).getId();
        NumberedNode subfolder;
        DatabaseEntry entry;
        // Each child is cast to NumberedNode and its children to DatabaseEntry, so every folder
        // except the author table must hold only database entries.
        for( i = 0; i < getChildCount(); i++){
          subfolder = (NumberedNode) getChild( i);
          if( !(subfolder instanceof AuthorCollection)){
            for( j = 0; j < subfolder.getChildCount(); j++){
              entry = (DatabaseEntry) subfolder.getChild( j);
              if( id == entry.getAuthorId())
                entries.add( new String( entry.getLabel() + ": " + "\"" + entry.getText() + "\""));
            }
          }
        }
      }
    }
    return entries;
  }
  /**
   * A sequence is exported as a single patch dump followed by the primary step pause, whatever the
   * device.
   */
  public static void exportSequence( Sequence2 seq, PortType destPort) throws IOException, MidiUnavailableException
  {
    int channel = MidiManager.getInputPortHandle( destPort);
    PatchDumpPacket il = new PatchDumpPacket( seq, channel);
    il.send( destPort);
    MidiManager.sleep( MidiManager.getPrimaryStep());
  }
  /**
   * Returns null for every synth type.
   */
  public final RootNode duplicate( SynthType synthType){
    return null;
  }
  public final void sendSong( JFrame parent, Voice item, boolean autoTransposeSong, int transposeSongMode, int transposeSongValue) throws EntryException
  {
    // linkFile runs before the name check, so a voice that is skipped below has still been linked
    // to its file.
    FileEntry fileEntry = linkFile( parent, item, autoTransposeSong);
    // Voices named "InitNormal" are not stored.
    if( !item.getText().equals( "InitNormal")){
      VoiceEntry entry = new VoiceEntry( (Voice) item.clone());
      // collectVoices fills the new entry's reference table before the entry is added or merged.
      VoiceEdit.collectVoices( this, item, entry.getRefTable(), fileEntry);
      int index = addOrMerge( parent, songs, entry, transposeSongMode, transposeSongValue);
      if( fileEntry != null)
        fileEntry.markRange( (0 + item.getIndex()), index); // source, dest
    }
  }
  public final void sendSequence( JFrame parent, Sequence2 item, boolean autoTransposeSong, int transposeSongMode, int transposeSongValue) throws EntryException
  {
    FileEntry fileEntry = linkFile( parent, item, autoTransposeSong);
    // Unused sequences are not stored, and no references are collected for sequences.
    if( !item.isUnused()){
      SequenceDatabaseEntry dbEntry = new SequenceDatabaseEntry( (Sequence2) item.clone());
      int index = addOrMerge( parent, sequences, dbEntry, transposeSongMode, transposeSongValue);
      if( fileEntry != null)
        fileEntry.markRange( (128 + item.getIndex()), index); // source, dest
    }
  }
  public final void sendSongItem( JFrame parent, Song item, boolean autoTransposeSong, int transposeSongMode, int transposeSongValue) throws EntryException
  {
    FileEntry fileEntry = linkFile( parent, item, autoTransposeSong);
    // Empty songs are skipped; collectPatterns fills the entry's reference table from the song.
    if( !item.isEmpty()){
      SongEntry songEntry = new SongEntry( (Song) item.clone());
      VoiceEdit.collectPatterns( this, item, songEntry.getRefTable());
      int index = addOrMerge( parent, tracks, songEntry, transposeSongMode, transposeSongValue);
      if( fileEntry != null)
        fileEntry.markRange( (256 + item.getIndex()), index); // source, dest
    }
  }
  /**
   * Chooses a slot range by entry type (voices 0 to 127, sequences 128 to 255, songs only 256) and
   * returns each file entry that matches it. Any other type keeps start 0 and count 0.
   */
  public final Vector findMatchingFiles( DatabaseEntry entry){
    FileEntry fileEntry;
    Vector v = new Vector();
    int rangeStart = 0, rangeCount = 0, i;
    if( entry instanceof VoiceEntry){
      rangeStart = 0;
      rangeCount = 128;
    }else if( entry instanceof SequenceDatabaseEntry){
      rangeStart = 128;
      rangeCount = 128;
    }else if( entry instanceof SongEntry){
      rangeStart = 256;
      rangeCount = 1;
    }
    for( i = 0; i < fileTable.getChildCount(); i++){
      fileEntry = (FileEntry) fileTable.getChild( i);
      if( fileEntry.matchesRange( entry, rangeStart, rangeCount))
        v.add( fileEntry);
    }
    return v;
  }
}
