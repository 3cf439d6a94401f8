/*
 * Builds a dom4j element named Table in the Office spreadsheet XML namespace, with no attributes
 * or content.
 */
package common;

import org.dom4j.Namespace;
import org.dom4j.QName;
import org.dom4j.tree.DefaultElement;

final class SpreadsheetTable extends DefaultElement {
    SpreadsheetTable(WorksheetElement element) {
        super("Table");
        setQName(new QName("Table", new Namespace(null, "urn:schemas-microsoft-com:office:spreadsheet")));
    }
}
