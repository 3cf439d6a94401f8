/*
 * A node holding nine byte-sized system values. resetFlags gives them defaults, writeTo streams
 * them as nine single bytes in field order, clone copies all nine, and toString shows their sum as
 * a checksum.
 */
package app.system2;

import common.tree.BaseNode;

import java.awt.datatransfer.DataFlavor;
import java.io.IOException;
import java.io.OutputStream;

public class SystemSettings extends BaseNode
  {
  private static DataFlavor flavor
    = new DataFlavor(SystemSettings.class, "AN200 System");
  private byte masterTune;
  private byte keyShift;
  private byte velocityCurve;
  private byte pitchBend;
  private byte modWheel;
  private byte aftertouch;
  private byte portamento;
  private byte volume;
  private byte pan;

  public SystemSettings(BaseNode parent)
    {
    super(parent, 0);
    text = "System";
    textLength = text.length();
    flavors[0] = flavor;
    // resetFlags runs after the label and flavor are set, so a new node starts with the default
    // values.
    resetFlags();
    }

  @Override
  public Object clone()
    {
    SystemSettings newSettings;
    // The copy shares the same parent and then takes all nine values.
    newSettings = new SystemSettings(parent);
    super.copyInto(newSettings);
    newSettings.masterTune   = masterTune;
    newSettings.keyShift     = keyShift;
    newSettings.velocityCurve = velocityCurve;
    newSettings.pitchBend    = pitchBend;
    newSettings.modWheel     = modWheel;
    newSettings.aftertouch   = aftertouch;
    newSettings.portamento   = portamento;
    newSettings.volume       = volume;
    newSettings.pan          = pan;
    return newSettings;
    }
  
  public final void writeTo(OutputStream stream) throws IOException
    {
    // Exactly nine bytes are written, from masterTune first to pan last, so any reader must take
    // them in this order.
    stream.write(masterTune);
    stream.write(keyShift);
    stream.write(velocityCurve);
    stream.write(pitchBend);
    stream.write(modWheel);
    stream.write(aftertouch);
    stream.write(portamento);
    stream.write(volume);
    stream.write(pan);
    }
  
  @Override
  public final String getLabel()
    { return "System"; }

  @Override
  public final void resetFlags()
    {
    // The parent's reset runs first, and then every value is set to 0 except volume.
    super.resetFlags();
    masterTune    = 0;
    keyShift      = 0;
    velocityCurve = 0;
    pitchBend     = 0;
    modWheel      = 0;
    aftertouch    = 0;
    portamento    = 0;
    // With these defaults, toString shows "System (100)".
    volume        = 100;
    pan           = 0;
    }

  // shows the sum of all settings as a simple checksum
  @Override
  public String toString()
    {
    SystemSettings me;
    me = this;
    return "System ("
           +Integer.toString(0+ me.masterTune    + me.keyShift    + me.velocityCurve
                               + me.pitchBend     + me.modWheel     + me.aftertouch
                               + me.portamento    + me.volume       + me.pan)
           +")";
    }
  }
