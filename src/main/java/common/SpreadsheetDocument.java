/*
 * Builds an XML spreadsheet document with dom4j and writes it to a file. The constructor adds a
 * processing instruction carrying a progid, then a WorkbookElement as root. createWorksheet
 * appends new WorksheetElement children to that root, and save serialises the whole tree.
 */
package common;

import java.io.File;
import java.io.FileWriter;
import java.util.HashMap;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;

public final class SpreadsheetDocument
{
    /**
     * Package-private so WorkbookElement.addWorksheet can reach the root element.
     */
    Document document = DocumentHelper.createDocument();

    public SpreadsheetDocument()
    {
        final HashMap map = new HashMap();
        map.put("progid", "Excel.Sheet");
        this.document.addProcessingInstruction("mso-application", map);
        try
        {
            // A failure while building the root is logged, not thrown, so the constructor always
            // returns.
            this.document.add(new WorkbookElement(this));
        }
        catch (final Exception e)
        {
            AppLog.error("Application Error", e);
        }
    }

    public final WorksheetElement createWorksheet(final String p_name)
    {
        final WorksheetElement worksheet = new WorksheetElement(this, p_name);
        this.getWorkbook().addWorksheet(worksheet);
        return worksheet;
    }

    private WorkbookElement getWorkbook()
    {
        // The cast relies on the constructor having added a WorkbookElement as the root.
        return (WorkbookElement) this.document.getRootElement();
    }

    public final void save(final String fileName)
    {
        try
        {
            final File outFile = new File(fileName);
            final FileWriter outputWriter = new FileWriter(outFile);
            this.document.write(outputWriter);
            outputWriter.flush();
            outputWriter.close();
        }
        catch (final Throwable err)
        {
            // Throws the caught Throwable itself, so a caller sees, e.g., an IOException unwrapped
            // even though save declares none.
            throw rethrow(err);
        }
    }

    // passes checked exceptions on to the caller without declaring them
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T
    {
        // The cast to T is unchecked and erased, so any Throwable passes through without a
        // ClassCastException.
        throw (T) thrown;
    }
}
