package common;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.DocumentFilter;

/**
 * For typing in text fields this class allows us to intercept insert and replacement operations on the document the text
 * field contains.
 * 
 * This class prevents lowercase characters entering a field by coverting them to uppercase.
 * The filter also prevents string insertion or replacement that would exceed the maximum field length.
 */
public final class UpperCaseLengthFilter extends DocumentFilter {
  /**
   * Every insert and replace is checked against this limit before it is applied.
   */
  private int maxLength = 65;

  public UpperCaseLengthFilter(LicenseDialog2 licenseDialog, int maxLength) {
    super();
  }

  public final void insertString(DocumentFilter.FilterBypass fbPassedIn, int offset, String string, AttributeSet attributes) throws BadLocationException {
    Document doc = fbPassedIn.getDocument();
    String currentText = doc.getText(0, doc.getLength());
    StringBuilder proposedResult = new StringBuilder(currentText);
    // The test uses the text as it would look after the edit; an edit that would overflow is
    // dropped entirely, not truncated.
    proposedResult.insert(offset, string);
    if (proposedResult.toString().length() <= maxLength) {
      fbPassedIn.insertString(offset, string.toUpperCase(), attributes);
    }
  }

  public final void replace(DocumentFilter.FilterBypass fbPassedIn, int offset, int length, String string, AttributeSet attributes) throws BadLocationException {
    Document doc = fbPassedIn.getDocument();
    String currentText = doc.getText(0, doc.getLength());
    StringBuilder proposedResult = new StringBuilder(currentText);
    // Example: with 60 characters present, replacing 2 of them with 8 gives 66, over 65, so
    // nothing changes.
    proposedResult.replace(offset, offset + length, string);
    if (proposedResult.toString().length() <= maxLength) {
      fbPassedIn.replace(offset, length, string.toUpperCase(), attributes);
    }
  }
}
