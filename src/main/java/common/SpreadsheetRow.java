package common;

import org.dom4j.Namespace;
import org.dom4j.QName;
import org.dom4j.tree.DefaultElement;

/**
 * Row element in the SpreadsheetML namespace.
 */
public final class SpreadsheetRow extends DefaultElement
{
    /**
     * Constructor
     * @param worksheetElement Worksheet element to add a row to
     * @param index row index
     */
    public SpreadsheetRow(WorksheetElement worksheetElement, int index)
    {
        super("Row");

        Namespace ns = new Namespace(null, "urn:schemas-microsoft-com:office:spreadsheet");
        this.setQName(new QName("Row", ns));

        // Index 4 gives ss:Index="4".
        this.addAttribute("ss:Index", Integer.toString(index));
    }

    /**
     * addCell
     * @param cellType
     * @param value
     * @param styleIndex
     * @return Spreadsheet Cell object reference
     */
    public final SpreadsheetCell addCell(String cellType, String value, int styleIndex)
    {
        // The cell is appended in call order and returned so callers can add to it.
        SpreadsheetCell cell = new SpreadsheetCell(this, cellType, value, styleIndex);
        this.add(cell);
        return(cell);
    }
}
