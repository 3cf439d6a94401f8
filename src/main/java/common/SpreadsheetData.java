/*
 * Builds a dom4j Data element in the Office spreadsheet XML namespace, with varname as its ss:Type
 * attribute and the third argument as its text.
 */
package common;

import org.dom4j.Namespace;
import org.dom4j.QName;
import org.dom4j.tree.DefaultElement;

final class SpreadsheetData extends DefaultElement {
    SpreadsheetData(SpreadsheetCell cell, String varname, String stringVarParent) {
        super("Data");
        setQName(new QName("Data", new Namespace(null, "urn:schemas-microsoft-com:office:spreadsheet")));
        addAttribute("ss:Type", varname);
        setText(stringVarParent);
    }
}
