/*
 * Holds one variation effect unit's settings: a type byte, a mode byte and six integer parameters.
 * On the wire each parameter is two 7-bit bytes, high part first, so write and read must keep the
 * same field order. Defaults depend on the grandparent Voice's mode, so the node must already hang
 * under an Effects that hangs under a Voice when it is built or reset. In voice and pattern mode
 * the unit is shown as Distortion.
 */
package an1x.patch;

import synth.names.ModulationNames;
import common.tree.BaseNode;

import java.awt.datatransfer.DataFlavor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class VariationEffect extends BaseNode {

  public final static DataFlavor FLAVOR = new DataFlavor( VariationEffect.class, "AN1x Variation Effect Unit");

  private byte  type;
  private byte  mode;
  private int   delay;
  private int   speed;
  private int   feedback;
  private int   mix;
  private int   tone;
  private int   balance;

  public VariationEffect( Effects parent ) {
    super( parent, 0 );
    flavors[ 0] = FLAVOR;
    resetFlags();
  }

  @Override
  public Object clone() {
    // The constructor fills in mode-dependent defaults first; copyTo then overwrites every field.
    VariationEffect result = new VariationEffect( (Effects) parent );
    copyTo( result);
    return result;
  }

  public final void copyTo( VariationEffect mod) {
    super.copyInto( mod);

    mod.type     = this.type;
    mod.mode     = this.mode;
    mod.delay    = this.delay;
    mod.speed    = this.speed;
    mod.feedback = this.feedback;
    mod.mix      = this.mix;
    mod.tone     = this.tone;
    mod.balance  = this.balance;
  }

  public final void write( OutputStream out) throws IOException {
    out.write( type);
    out.write( mode);
    // Each parameter is split into a high 7-bit byte and a low 7-bit byte, which keeps every
    // written byte below 0x80; mix 194 becomes 1 then 66. Values above 16383 lose their top bits.
    out.write( (delay >> 7) & 0x7F);
    out.write( delay & 0x7F);
    out.write( (speed >> 7) & 0x7F);
    out.write( speed & 0x7F);
    out.write( (feedback >> 7) & 0x7F);
    out.write( feedback & 0x7F);
    out.write( (mix >> 7) & 0x7F);
    out.write( mix & 0x7F);
    out.write( (tone >> 7) & 0x7F);
    out.write( tone & 0x7F);
    out.write( (balance >> 7) & 0x7F);
    out.write( balance & 0x7F);
  }

  @Override
  public final String getLabel() {
    return "Variation Effect Unit";
  }

  public final void read( InputStream in) throws IOException {
    type = (byte) in.read();
    mode = (byte) in.read();
    // Rebuilds each parameter as high << 7 | low, the reverse of write: bytes 1 and 66 give 128 +
    // 66 = 194.
    delay = in.read() << 7;
    delay |= in.read();
    speed = in.read() << 7;
    speed |= in.read();
    feedback = in.read() << 7;
    feedback |= in.read();
    mix = in.read() << 7;
    mix |= in.read();
    tone = in.read() << 7;
    tone |= in.read();
    balance = in.read() << 7;
    balance |= in.read();
  }

  @Override
  public final void resetFlags() {
    // Voice and pattern mode share one set of defaults with type 13; a normal voice gets type 0
    // and its own delay, speed, feedback and mix values.
    if( ((Voice) getParent().getParent()).isPatternMode()
     || ((Voice) getParent().getParent()).isVoiceMode()) {
      type = 13;
      mode = 0;
      delay = 100;
      speed = 1;
      feedback = 48;
      mix = 60;
      tone = 0;
      balance = 0;
    } else {
      type = 0;
      mode = 0;
      delay = 2;
      speed = 78;
      feedback = 14;
      mix = 194;
      tone = 0;
      balance = 0;
    }
  }

  @Override
  public String toString() {
    // Uses the same mode test as resetFlags: only a normal voice names the effect type.
    if( !((Voice) parent.getParent()).isVoiceMode()
     && !((Voice) parent.getParent()).isPatternMode())
      return "Variation Effect: " + ModulationNames.getName( type);
    else
      return "Distortion";
  }

  public final int getType() {
    return type;
  }

  /**
   * Sets the same values as the voice/pattern branch of resetFlags except delay, which becomes 0
   * rather than 100; Voice.asVoice and asPattern call it when the copied type is not 13.
   */
  public final void reset() {
    type     = 13;
    mode     = 0;
    delay    = 0;
    speed    = 1;
    feedback = 48;
    mix      = 60;
    tone     = 0;
    balance  = 0;
  }

  @Override
  public boolean equals( Object o) {
    // Compares the six parameters and the type; mode is left out of the comparison.
    if( !super.equals( o)) return false;
    VariationEffect mod = (VariationEffect) o;

    if( delay != mod.delay)         return false;
    if( speed != mod.speed)         return false;
    if( feedback != mod.feedback)   return false;
    if( mix != mod.mix)             return false;
    if( tone != mod.tone)           return false;
    if( balance != mod.balance)     return false;
    if( type != mod.type)           return false;

    return true;
  }

  /**
   * Clear the mode. Used when a voice is turned into a normal voice.
   */
  public final void clearMode() {
    mode = 0;
  }
}
