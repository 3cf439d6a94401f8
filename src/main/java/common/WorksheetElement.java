/*
 * One Worksheet element of the spreadsheet tree, named through ss:Name. It holds a
 * SpreadsheetTable followed by a WorksheetOptions block that hides gridlines. addRow and addColumn
 * append rows and column definitions to that table in call order, so columns added after rows
 * follow them in the output.
 */
package common;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.QName;
import org.dom4j.tree.DefaultElement;

public final class WorksheetElement extends DefaultElement
{
    /**
     * Created in the constructor; every row and column is appended to it.
     */
    private SpreadsheetTable table;

    public WorksheetElement(final SpreadsheetDocument document, final String name)
    {
        super("Worksheet");
        this.setQName(new QName("Worksheet", new Namespace(null,
                "urn:schemas-microsoft-com:office:spreadsheet")));
        this.addAttribute("ss:Name", name);
        // The table is added before WorksheetOptions, so it comes first in the serialised
        // worksheet.
        this.table = new SpreadsheetTable(this);
        this.add(this.table);

        final Element spreadsheetOptions = DocumentHelper.createElement("WorksheetOptions");
        spreadsheetOptions.setQName(new QName("WorksheetOptions", new Namespace(
                null, "urn:schemas-microsoft-com:office:excel")));
        final Element hideGrid = DocumentHelper.createElement("DoNotDisplayGridlines");
        hideGrid.setQName(new QName("DoNotDisplayGridlines", new Namespace(null,
                "urn:schemas-microsoft-com:office:excel")));
        spreadsheetOptions.add(hideGrid);
        this.add(spreadsheetOptions);
    }

    public final SpreadsheetRow addRow(final int style)
    {
        // The row gets this worksheet and the style number; it is appended after any rows and
        // columns already in the table.
        final SpreadsheetRow row = new SpreadsheetRow(this, style);
        this.table.add(row);
        return row;
    }

    /**
     * Fixes the width of one column and turns auto-fit off; e.g. (2, 120) writes ss:Index="2",
     * ss:AutoFitWidth="0" and ss:Width="120".
     */
    public final void addColumn(final int index, final int width)
    {
        final Element column = DocumentHelper.createElement("Column");
        column.setQName(new QName("Column", new Namespace(null,
                "urn:schemas-microsoft-com:office:spreadsheet")));
        column.addAttribute("ss:Index", Integer.toString(index));
        column.addAttribute("ss:AutoFitWidth", "0");
        column.addAttribute("ss:Width", Integer.toString(width));
        this.table.add(column);
    }
}
