/*
 * Document filter that rejects any change that would leave the document longer than maxLength.
 */
package common;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

final class MaxLengthFilter extends DocumentFilter {

  private int maxLength;
  
  
  public MaxLengthFilter(final LimitedTextField lengthText, final int maxLength) {
    super();
    this.maxLength = maxLength;
  }
  
  
  @Override
  public final void insertString(final FilterBypass fb, final int offset, final String string, final AttributeSet attr) throws BadLocationException {
    // Routes inserts through replace with nothing removed, so one check covers both.
    replace(fb, offset, 0, string, attr);
  }

  @Override
  public final void replace(final FilterBypass fb, final int offset, final int length, final String text, final AttributeSet attrs) throws BadLocationException {

    // Length after the edit is current minus removed plus inserted. At length 8 with limit 10,
    // replacing 2 characters by abcd gives 10 and is accepted; by abcde gives 11, so the filter
    // beeps and throws, leaving the text unchanged.
    int len = fb.getDocument().getLength() - length + text.length();

    if (len <= maxLength) {
      fb.replace(offset, length, text, attrs);
    }
    else {
      Toolkit.getDefaultToolkit().beep();
      throw new BadLocationException("New characters exceed max size of document", offset);
    }
  }
}
