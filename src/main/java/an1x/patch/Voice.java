/*
 * Models one synth patch as a tree node whose version selects its shape: 0 is a normal voice, 1 a
 * voice and 2 a pattern. The version decides which subnodes become children, which defaults
 * resetFlags applies, and which scenes and sequence are serialized. readAll and writeAll stream a
 * fixed byte layout: the header and sub-units via readVoice and writeVoice, then scenes, then
 * optionally the sequence, and both sides must keep the same order. asVoice, asPattern and copy
 * convert between versions by building a fresh Voice of the target version, copying fields and
 * subnodes across, normalizing some of them and relinking the tree.
 */
package an1x.patch;

import app.sequence.Sequence2;
import pattern.model.PatternSequence;
import common.SynthType;
import common.VoiceCategories;
import common.tree.BaseNode;
import common.tree.Settings;

import java.awt.datatransfer.DataFlavor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Voice extends BaseNode {

  public final static DataFlavor FLAVOR = new DataFlavor( Voice.class, "AN1x Voice");

  /**
   * Wave data starts as 256 bytes; copyTo and equals walk its length, and setWaveData swaps in the
   * given array.
   */
  private byte[] waveData;
  /**
   * Extra data stays null until set; hasExtraData reports whether it is present.
   */
  private byte[] extraData;

  private        byte                lfoSync;
  private        byte                lfoLevel;
  private        long                timeA;
  private        long                timeB;
  private        long                timeC;
  private        long                timeD;
  private        int                 index4;

  private        byte                kind;
  private        byte                bank;
  private        byte                lowKey;
  private        byte                highKey;
  private        byte                portamento;
  private        short               level;
  private        byte                velocityCurve;
  private        byte                pan;
  /**
   * Two Controller parts, serialized in array order right after the header bytes.
   */
  private        Controller[]        parts;

  private        SceneCollection     partGroup;
  private        pattern.model.SceneCollection  patterns;
  private        Effects             effects;
  private        Arpeggiator         modulation;
  private        FreeEg              controls;
  private        Sequence2           sequencer;
  private        PatternSequence     patternHolder;

  public Voice( BaseNode parent, int index) {
    this( parent, index, 0);
  }

  public Voice( BaseNode parent, int index, int version) {
    super( parent, index);
    this.textLength = 10;

    flavors[ 0] = FLAVOR;

    this.version = version;
    this.partGroup   = new SceneCollection( this);
    this.patterns    = new pattern.model.SceneCollection( this);
    this.effects     = new Effects( this);
    this.modulation  = new Arpeggiator( this);
    this.controls    = new FreeEg( this);
    this.sequencer   = new Sequence2( this, 0);
    this.patternHolder  = new PatternSequence( this, 0);
    this.parts = new Controller[ 2];
    for( int i = 0; i < this.parts.length; i++)
      this.parts[ i] = new Controller( this);

    // Children are added in a fixed order that copyTo depends on. Index 0 is the scenes: the whole
    // collection in version 0, only scene 0 otherwise. Index 1 is effects and 2 is controls.
    // Indices 3 and 4 hold the pattern holder and patterns in version 2, or the sequencer and
    // arpeggiator otherwise. Nodes that are not added still exist and are reset and copied.
    if( version == 0)
      addChild( partGroup);
    else
      addChild( partGroup.getScene( 0));
    addChild( effects);
    addChild( controls);
    if( version == 2) {
      addChild( patternHolder);
      addChild( patterns);
    } else {
      addChild( sequencer);
      addChild( modulation);
    }

    this.waveData    = new byte[ 256];
    this.extraData   = null;

    // resetFlags runs last because it resets every subnode built above.
    resetFlags();
  }

  @Override
  public Object clone() {
    Voice result  = new Voice( this.parent, this.index);
    copyTo( result);
    return result;
  }

  public final void copyTo( Voice voice) {
    // After the base copy, the typed fields of voice are re-pointed at the entries of
    // voice.children, using the child order fixed in the constructor.
    super.copyInto( voice);
    voice.kind             = this.kind;
    voice.bank             = this.bank;
    voice.lowKey           = this.lowKey;
    voice.highKey          = this.highKey;
    voice.portamento       = this.portamento;
    voice.level            = this.level;
    voice.velocityCurve    = this.velocityCurve;
    voice.pan              = this.pan;
    voice.lfoSync          = this.lfoSync;
    voice.lfoLevel         = this.lfoLevel;
    voice.index4           = this.index4;
    voice.timeA            = this.timeA;
    voice.timeB            = this.timeB;
    voice.timeC            = this.timeC;
    voice.timeD            = this.timeD;
    for( int i = 0; i < parts.length; i++)
      parts[ i].copyTo( voice.parts[ i]);
    System.arraycopy( waveData, 0, voice.waveData, 0, waveData.length);

    if( extraData != null) {
      // A 68-byte buffer is made only when the target has none; the copy length comes from the
      // source array.
      if( voice.extraData == null)
        voice.extraData = new byte[ 68];
      System.arraycopy( extraData, 0, voice.extraData, 0, extraData.length);
    } else
      voice.extraData = null;

    if( version == 0)
      voice.partGroup = (SceneCollection) voice.children.get( 0);
    else {
      // Outside version 0 only scene 0 is a child, so scene 1 is copied separately into the
      // target's collection.
      voice.partGroup.setChild( (Scene) voice.children.get( 0), 0);
      partGroup.getScene( 1).copyTo( voice.partGroup.getScene( 1));
    }
    voice.effects     = (Effects) voice.children.get( 1);
    voice.controls  = (FreeEg) voice.children.get( 2);
    if( version == 2) {
      voice.patternHolder = (PatternSequence) voice.children.get( 3);
      voice.patterns  = (pattern.model.SceneCollection) voice.children.get( 4);
      // In version 2 the arpeggiator is not a child, so its state is copied directly.
      this.modulation.copyTo( voice.modulation);
    } else {
      voice.sequencer   = (Sequence2) voice.children.get( 3);
      voice.modulation  = (Arpeggiator) voice.children.get( 4);
    }
  }

  public final void writeVoice( OutputStream out, boolean rsiParts) throws IOException {
    // voice header
    out.write( text.getBytes());
    // The name is padded with spaces to 10 bytes: "Init Vce" has 8 characters and gets two 0x20
    // bytes.
    for( int i = text.length(); i < 10; i++)
      out.write( 0x20);
    out.write( sortKey);
    out.write( kind);
    out.write( bank);
    out.write( lowKey);
    out.write( highKey);
    out.write( portamento);
    // Level goes out as two 7-bit bytes, high first: 140 is sent as 1 and 12.
    out.write( (level >> 7) & 0x7F);
    out.write( level & 0x7F);
    out.write( velocityCurve);
    out.write( pan);
    // The order of the parts and units below must match readVoice byte for byte.
    for( int i = 0; i < parts.length; i++)
      parts[ i].write( out);
    effects.getModulator().write( out);
    effects.getEq().write( out);
    effects.getDelay().write( out);
    effects.getController().writeTo( out);
    modulation.write( out);
    controls.write( out, rsiParts);
  }

  public final void writeAll( OutputStream out, boolean rsiParts, boolean full) throws IOException {
    writeVoice( out, rsiParts);
    // Version 0 always carries both scenes; the other versions carry scene 1 only when the owning
    // root's source is SynthType.ANP. readAll applies the same rule.
    if( version == 0) {
      partGroup.getScene( 0).writeTo( out);
      partGroup.getScene( 1).writeTo( out);
    } else {
      partGroup.getScene( 0).writeTo( out);
      if( getOwningRoot().getSource() == SynthType.ANP)
        partGroup.getScene( 1).writeTo( out);
    }

    // The sequence is written only when full is set; pattern mode writes the pattern holder's
    // control track instead of the sequencer.
    if( full)
      if( isPatternMode())
        patternHolder.getControlTrack().writeTo( out, isPatternMode());
      else
        sequencer.writeTo( out, isPatternMode());
  }

  public final void writeExtra( OutputStream out) throws IOException {
    out.write( lfoSync);
    out.write( lfoLevel);
  }

  public final Arpeggiator getModulation() {
    return modulation;
  }

  public final String getDisplayName() {
    return VoiceCategories.nameOf( sortKey);
  }


  public final byte[] getWaveData() {
    return waveData;
  }

  public final byte[] getExtraData() {
    return extraData;
  }

  public final boolean hasExtraData() {
    if( extraData != null) return true;
    return false;
  }

  public final Effects getEffects() {
    return effects;
  }

  public final FreeEg getControls() {
    return controls;
  }

  @Override
  public final String getNumberLabel() {
    // Builds a 1-based number padded to three digits: index 4 gives "005", index 45 gives "046"
    // and index 99 gives "100".
    int i = index;
    StringBuffer result = new StringBuffer( 50);
    if( i < 9)
      result.append( "0");
    if( i < 99)
      result.append( "0");
    result.append( i + 1);
    return result.toString();
  }

  @Override
  public final String getLabel() {
    return "Voice";
  }

  public final SceneCollection getPartGroup() {
    return partGroup;
  }

  public final pattern.model.SceneCollection getPatterns() {
    return patterns;
  }

  public final Sequence2 getSequencer() {
    // In pattern mode the sequence lives in the pattern holder's control track. asVoice, asPattern
    // and copy all read and write the sequence through this method, so both kinds are covered.
    if( isPatternMode())
      return this.patternHolder.getControlTrack();

    return sequencer;
  }

  public final PatternSequence getPatternHolder() {
    return patternHolder;
  }

  public final void readVoice( InputStream in, boolean rsiParts) throws IOException {
    // voice header
    byte[] buffer = new byte[ 10];
    // All 10 name bytes, including any padding spaces, become the text.
    in.read( buffer, 0, 10);
    text = new String( buffer, 0, 10);
    sortKey     = (byte) in.read();
    kind        = (byte) in.read();
    bank             = (byte) in.read();
    lowKey           = (byte) in.read();
    highKey          = (byte) in.read();
    portamento       = (byte) in.read();
    // Rebuilds level as high << 7 | low, so bytes 1 and 12 give 140.
    level            = (short) (in.read() << 7);
    level           |= (short) in.read();
    velocityCurve    = (byte) in.read();
    pan              = (byte) in.read();
    for( int i = 0; i < parts.length; i++)
      parts[ i].read( in);
    effects.getModulator().read( in);
    effects.getEq().read( in);
    effects.getDelay().read( in);
    effects.getController().readFrom( in);
    modulation.read( in);
    controls.read( in, rsiParts);
  }

  public final void readExtra( InputStream in) throws IOException {
    lfoSync = (byte) in.read();
    lfoLevel = (byte) in.read();
  }

  public final void readAll( InputStream in, boolean rsiParts, boolean full) throws IOException {
    readVoice( in, rsiParts);
    if( version == 0) {
      partGroup.getScene( 0).readFrom( in);
      partGroup.getScene( 1).readFrom( in);
    } else {
      partGroup.getScene( 0).readFrom( in);
      if( getOwningRoot().getSource() == SynthType.ANP)
        partGroup.getScene( 1).readFrom( in);
    }
    // Mirrors writeAll: the full flag and the current mode pick which sequence object is filled.
    if( full)
      if( isPatternMode())
        patternHolder.getControlTrack().readFrom( in, isPatternMode());
      else
        sequencer.readFrom( in, isPatternMode());
  }

  @Override
  public final void resetFlags() {
    super.resetFlags();
    // Names and some values depend on the version: level is 140 for voice and pattern and 120 for
    // normal, and pan is 1 only for a pattern.
    if( version == 0)
      text = "InitNormal";
    else if( version == 1)
      text = "Init Vce";
    else
      text = "Init Ptn";
    sortKey  = 0;
    kind             = 1;
    bank             = 0;
    lowKey           = 0;
    highKey          = 0;
    portamento       = 6;
    if( version == 1 || version == 2)
      level            = 140;
    else
      level            = 120;
    velocityCurve    = 60;
    if( version != 2)
      pan              = 0;
    else
      pan              = 1;

    lfoSync          = 0;
    lfoLevel         = 64;
    for( int i = 0; i < parts.length; i++)
      parts[ i].resetFlags();
    // Version 0 resets the whole scene collection; the others reset only scene 0, which is their
    // child.
    if( version == 0)
      partGroup.resetFlags();
    else
      partGroup.getScene( 0).resetFlags();
    effects.resetFlags();
    modulation.resetFlags();
    controls.resetFlags();
    // Both the sequencer and the pattern holder are reset whatever the version, since each Voice
    // builds both.
    sequencer.resetFlags();
    patternHolder.resetFlags();
  }

  @Override
  public final boolean isExpandable() {
    return true;
  }

  @Override
  public final boolean isRoot() {
    return true;
  }

  @Override
  public final void setChild( BaseNode node, int ndx) {
    // After the base replacement, keeps the matching typed field in step with the new child,
    // chosen by its class.
    super.setChild( node, ndx);
    if( node instanceof SceneCollection)
      partGroup = (SceneCollection) node;
    else if( node instanceof FreeEg)
      controls = (FreeEg) node;
    else if( node instanceof Effects)
      effects = (Effects) node;
    else if( node instanceof Sequence2)
      sequencer = (Sequence2) node;
    else if( node instanceof Arpeggiator)
      modulation = (Arpeggiator) node;
  }

  public final void setWaveData( byte[] data) {
    waveData = data;
  }

  public final void setExtraData( byte[] data) {
    extraData = data;
  }

  @Override
  public String toString() {
    return
        getNumberLabel() + "  " +
        VoiceCategories.nameOf( sortKey) + ": " +
        getText();
  }

  /**
   * Each mode test checks the version alone: 1 is voice mode, 2 pattern mode, 0 normal.
   */
  public final boolean isVoiceMode() {
    if( version == 1) return true;
    return false;
  }

  public final boolean isPatternMode() {
    if( version == 2) return true;
    return false;
  }

  public final boolean isNormalMode() {
    if( version == 0) return true;
    return false;
  }

  public final Voice asVoice() {
    Voice target;
    if( this.version == 1)
      return this;
      // This code converts a patch into a voice
    target = new Voice( null, 0, 1);
    target.parent    = this.parent;
    if( this.parent != null)
      target.parent = parent;
    target.text = new String( this.text);
    target.index     = this.index;
    target.sortKey   = this.sortKey;
    target.mark      = this.mark;
    target.dirty     = true;
    target.kind              = 1;
    target.bank              = this.bank;
    // Bank 0 and 1 are kept, bank 3 becomes 1, and any other value above 1 becomes 0.
    if( target.bank > 1)
      if( target.bank == 3)
        target.bank = 1;
      else
        target.bank = 0;
    target.lowKey            = 0;
    target.highKey           = 0;
    target.portamento        = this.portamento;
    target.level             = this.level;
    target.velocityCurve     = this.velocityCurve;
    target.pan               = this.pan;
    target.lfoSync           = this.lfoSync;
    target.lfoLevel          = this.lfoLevel;
    this.partGroup.getScene( 0).copyTo( target.partGroup.getScene( 0));
    this.effects.getModulator().copyTo( target.effects.getModulator());
    this.effects.getEq().copyTo( target.effects.getEq());
    this.controls.copyTo( target.controls);
    this.getSequencer().copyTo( target.getSequencer());
    this.modulation.copyTo( target.modulation);

    // A modulator whose type is not 13 is replaced by the defaults from VariationEffect.reset,
    // which sets type 13.
    if( target.effects.getModulator().getType() != 13)
      target.effects.getModulator().reset();
    target.controls.maskSteps();
    target.partGroup.getScene( 0).resetLevel();
    target.partGroup.getScene( 1).resetFlags();

    // The copied subnodes are re-parented to the new voice. Scene 0 goes directly under target
    // because outside version 0 it is a child of the voice itself.
    target.partGroup.getScene( 0).setParent( target);
    target.controls.setParent( target);
    target.getSequencer().setParent( target);
    target.modulation.setParent( target);
    target.effects.getModulator().setParent( target.effects);
    target.effects.getEq().setParent( target.effects);

    target.relinkChildren();
    return target;
  }

  public final Voice asPattern() {
    Voice target;
    if( this.version == 2)
      return this;
      // This code converts a patch into a pattern
    target = new Voice( null, 0, 2);
    if( this.parent != null)
      target.parent = this.parent;
    target.text = new String( this.text);
    target.index     = this.index;
    target.sortKey   = this.sortKey;
    target.mark      = this.mark;
    target.dirty     = true;
    target.kind              = 1;
    target.bank              = this.bank;
    if( target.bank > 1)
      if( target.bank == 3)
        target.bank = 1;
      else
        target.bank = 0;
    target.lowKey            = 0;
    target.highKey           = 0;
    target.portamento        = this.portamento;
    target.level             = this.level;
    target.velocityCurve     = this.velocityCurve;
    target.pan               = this.pan;
    target.lfoSync           = this.lfoSync;
    target.lfoLevel          = this.lfoLevel;

    this.partGroup.getScene( 0).copyTo( target.partGroup.getScene( 0));
    this.effects.getModulator().copyTo( target.effects.getModulator());
    this.effects.getEq().copyTo( target.effects.getEq());
    this.controls.copyTo( target.controls);
    this.getSequencer().copyTo( target.getSequencer());
    this.modulation.copyTo( target.modulation);

    if( target.effects.getModulator().getType() != 13)
      target.effects.getModulator().reset();
    target.controls.maskSteps();
    target.partGroup.getScene( 0).resetLevel();
    target.partGroup.getScene( 1).resetFlags();

    target.partGroup.getScene( 0).setParent( target);
    target.controls.setParent( target);
    target.getSequencer().setParent( target);
    target.modulation.setParent( target);
    target.effects.getModulator().setParent( target.effects);
    target.effects.getEq().setParent( target.effects);

    target.relinkChildren();
    return target;
  }

  public final Voice copy() {
    Voice target;

    // A normal voice is simply cloned; any other version is rebuilt as version 0.
    if( this.version == 0) {
      target = (Voice) clone();
      return target;
    }
    target = new Voice( null, 0, 0);
    if( this.parent != null)
      target.parent    = this.parent;
    target.text = new String( this.text);
    target.index     = this.index;
    target.sortKey   = this.sortKey;
    target.mark      = this.mark;
    target.dirty     = true;
    // Unlike asVoice and asPattern, kind and bank are kept unchanged.
    target.kind      = this.kind;
    target.bank      = this.bank;
    target.lowKey    = 0;
    target.highKey   = 0;
    target.portamento        = this.portamento;
    target.level             = this.level;
    target.velocityCurve     = this.velocityCurve;
    target.pan               = this.pan;
    target.lfoSync           = this.lfoSync;
    target.lfoLevel          = this.lfoLevel;
    // The delay and controller units are not copied from the source but reset. With
    // Settings.applyDefaults they also get their mix and program defaults.
    target.effects.getDelay().resetFlags();
    target.effects.getController().resetFlags();
    if( Settings.applyDefaults) {
      target.effects.getDelay().resetMix();
      target.effects.getController().resetProgram();
    }
    this.effects.getModulator().copyTo( target.effects.getModulator());
    this.effects.getEq().copyTo( target.effects.getEq());
    this.partGroup.getScene( 0).copyTo( target.partGroup.getScene( 0));
    // clearDefaults runs on the copied scene 0, then scene 1 is reset, since the source's second
    // scene is not copied.
    target.partGroup.getScene( 0).clearDefaults();

    // reset scene 1
    target.partGroup.getScene( 1).resetFlags();
    this.controls.copyTo( target.controls);
    this.getSequencer().copyTo( target.getSequencer());
    this.modulation.copyTo( target.modulation);

    // Mode is cleared on the modulator, the gate is reset on the arpeggiator, and the controls are
    // clamped, fitting the copied settings to a normal voice.
    target.effects.getModulator().clearMode();
    target.modulation.resetGate();
    target.controls.clampSteps();

    // In version 0 scene 0 lives inside the scene collection, so it is re-parented to partGroup
    // rather than to the voice.
    target.partGroup.getScene( 0).setParent( target.partGroup);
    target.controls.setParent( target);
    target.getSequencer().setParent( target);
    target.modulation.setParent( target);
    target.effects.getModulator().setParent( target.effects);
    target.effects.getEq().setParent( target.effects);

    target.relinkChildren();
    return target;
  }

  @Override
  public boolean equals( Object o) {
    // Compares the header bytes, every waveData byte and both parts; the patterns are compared
    // only when this voice is in pattern mode.
    if( !super.equals( o)) return false;
    Voice s = (Voice) o;

    // compare values
    if( pan != s.pan)                                   return false;
    if( kind != s.kind)                                 return false;
    if( velocityCurve != s.velocityCurve)               return false;
    if( portamento != s.portamento)                     return false;
    if( bank != s.bank)                                 return false;
    if( lowKey != s.lowKey)                             return false;
    if( highKey != s.highKey)                           return false;
    if( lfoSync != s.lfoSync)                           return false;
    if( lfoLevel != s.lfoLevel)                         return false;

    boolean debug = Settings.debug;

    // compare waveData
    for( int i = 0; i < waveData.length; i++)
      if( this.waveData[ i] != s.waveData[ i])
        return( false);

    // compare parts
    for( int i = 0; i < parts.length; i++)
      if( !parts[ i].equals( s.parts[ i]))
        return( false);

    if( isPatternMode())
      if( !this.patterns.equals( s.patterns))
        return( false);

    return( true);
  }

  public final byte getVelocityCurve() {
    return velocityCurve;
  }

  public final long getTimeA() {
    return timeA;
  }

  public final void setTimeA( long timeA) {
    this.timeA = timeA;
  }

  public final long getTimeB() {
    return timeB;
  }

  public final void setTimeB( long timeB) {
    this.timeB = timeB;
  }

  public final long getTimeC() {
    return timeC;
  }

  public final void setTimeC( long timeC) {
    this.timeC = timeC;
  }

  public final long getTimeD() {
    return timeD;
  }

  public final void setTimeD( long timeD) {
    this.timeD = timeD;
  }

  public final void setIndex4( int index4) {
    this.index4 = index4;
  }
}
