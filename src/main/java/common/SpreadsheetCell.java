package common;

import org.dom4j.Namespace;
import org.dom4j.QName;
import org.dom4j.tree.DefaultElement;

/**
 * Cell element in the SpreadsheetML namespace, holding one data child.
 */
public final class SpreadsheetCell extends DefaultElement
{
    /**
     * Constructor
     * @param rowElement Row element to add a cell to
     * @param cellType type of data - "String", "Number", etc
     * @param value String representation of value
     */
    private SpreadsheetCell(SpreadsheetRow rowElement, String cellType, String value)
    {
        super("Cell");

        // The null prefix makes the spreadsheet URN the default namespace. The QName replaces the
        // plain "Cell" name given to super.
        Namespace ns = new Namespace(null, "urn:schemas-microsoft-com:office:spreadsheet");
        this.setQName(new QName("Cell", ns));

        // Add data into the cell along with the data type
        this.add(new SpreadsheetData(this, cellType, value));
    }

    /**
     * Constructor
     * @param rowElement Row element to add a cell to
     * @param cellType type of data - "String", "Number", etc
     * @param value String representation of value
     * @param styleIndex style number, no style attribute unless greater than 0
     */
    public SpreadsheetCell(SpreadsheetRow rowElement, String cellType, String value, int styleIndex)
    {
        this(rowElement, cellType, value);

        // styleIndex 3 gives ss:StyleID="s3". An index of 0 or less adds no style attribute.
        if (styleIndex > 0)
        {
            this.addAttribute("ss:StyleID", "s" + Integer.toString(styleIndex ));
        }
    }
}
