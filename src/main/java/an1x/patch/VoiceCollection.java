/*
 * Groups Voice nodes under the synth document and labels them by the document's format.
 * AN200-format documents show Patterns and User Patterns; others show Voices and User Voices.
 */
package an1x.patch;

import welveRio.An1xSynthDocument;
import common.tree.BaseNode;
import common.tree.LeafNode;

import java.awt.datatransfer.DataFlavor;

public class VoiceCollection extends LeafNode {

  public final static DataFlavor FLAVOR = new DataFlavor( VoiceCollection.class, "AN1x Voice Collection");

  public VoiceCollection( BaseNode parent) {
    super( parent, 0);
    resetFlags();
    this.flavors[ 0] = FLAVOR;
  }

  @Override
  public Object clone() {
    VoiceCollection result  = new VoiceCollection( this.parent);
    copyInto( result);
    return result;
  }

  @Override
  public final String getLabel() {
    if( usesPatterns())
      return "Patterns";
    else
      return "Voices";
  }

  private boolean usesPatterns() {
    // Casts the parent to An1xSynthDocument, so the parent must be one and must already be set
    // when the constructor calls resetFlags.
    return( ( (An1xSynthDocument) getParent()).isAn200Format());
  }

  public final Voice getVoice( int ndx) {
    return (Voice) super.getChild( ndx);
  }

  @Override
  public final void resetFlags() {
    super.resetFlags();
    if( usesPatterns())
      this.text = "User Patterns";
    else
      this.text = "User Voices";
    this.textLength = text.length();
  }

  @Override
  public final boolean isRoot() {
    return true;
  }

  @Override
  public String toString() {
    // The text is refreshed before printing so that a format change after construction shows up.
    if( usesPatterns())
      this.text = "User Patterns";
    else
      this.text = "User Voices";
    return super.toString();
  }
}
