/*
 * Text field whose document refuses input past a fixed character count, with the same count used
 * as its column width. Both constructors install a MaxLengthFilter, which relies on the field's
 * document being an AbstractDocument.
 */
package common;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;

public final class LimitedTextField extends JTextField {

  private int maxLength;
  
  
  public LimitedTextField(final int maxLength) {
    super(maxLength);
    this.maxLength = maxLength;
    AbstractDocument doc = (AbstractDocument) this.getDocument();
    doc.setDocumentFilter(new MaxLengthFilter(this, this.maxLength));
  }
  
  
  public LimitedTextField(String text, final int maxLength) {
    super(text, maxLength);
    this.maxLength = maxLength;
    AbstractDocument doc = (AbstractDocument) this.getDocument();
    doc.setDocumentFilter(new MaxLengthFilter(this, this.maxLength));
  }
}
