/*
 * Root Workbook element of the spreadsheet XML tree, built with dom4j. The constructor declares
 * the namespaces and adds an OfficeDocumentSettings block with a colour palette. It then adds a
 * Styles block of nine cell styles, s21 to s29, each built by createStyle from small helpers for
 * alignment, borders, font, fill and number format. addWorksheet later appends worksheets after
 * these blocks through the owning document.
 */
package common;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.QName;
import org.dom4j.tree.DefaultElement;

public final class WorkbookElement extends DefaultElement
{
    /**
     * Owning document; addWorksheet reaches the root element through it.
     */
    private SpreadsheetDocument p_document;

    public WorkbookElement(final SpreadsheetDocument p_document)
    {
        super("Workbook");
        this.p_document = p_document;
        // The same URI is declared both as the default namespace and under the ss prefix, so the
        // ss: prefix written into attribute names across this tree is declared on the root.
        this
            .add(new Namespace("", "urn:schemas-microsoft-com:office:spreadsheet"));
        this.add(new Namespace("o", "urn:schemas-microsoft-com:office:office"));
        this.add(new Namespace("x", "urn:schemas-microsoft-com:office:excel"));
        this.add(new Namespace("ss", "urn:schemas-microsoft-com:office:spreadsheet"));
        // Gives the element an unprefixed QName in the spreadsheet namespace, so it is written as
        // plain Workbook.
        this.setQName(new QName("Workbook", new Namespace(null,
                "urn:schemas-microsoft-com:office:spreadsheet")));

        // The settings element is placed in the office namespace, while its Colors child and the
        // entries under it are created without one.
        final Element sheetSettings = DocumentHelper.createElement("OfficeDocumentSettings");
        final Element colorSettings = DocumentHelper.createElement("Colors");
        sheetSettings.setQName(new QName("OfficeDocumentSettings", new Namespace(
                null, "urn:schemas-microsoft-com:office:office")));
        sheetSettings.add(colorSettings);
        // Each call adds one palette entry that pairs an index with an RGB string; see
        // createColor.
        colorSettings.add(createColor(11, "#996767"));
        colorSettings.add(createColor(23, "#C3D7EB"));
        colorSettings.add(createColor(29, "#C8C8C8"));
        colorSettings.add(createColor(30, "#DDDDDD"));
        colorSettings.add(createColor(31, "#EAEAEA"));
        colorSettings.add(createColor(33, "#D6D8DA"));
        colorSettings.add(createColor(41, "#81E1DF"));
        this.add(sheetSettings);

        final Element styles = DocumentHelper.createElement("Styles");
        styles.setQName(new QName("Styles", new Namespace(null,
                "urn:schemas-microsoft-com:office:spreadsheet")));

        // s21 passes empty strings and false flags everywhere, so createStyle gives it only an
        // Alignment child with top vertical alignment.
        styles.add(createStyle("s21", "", "", "", false, false, false, false, false,
               false, 1, false));
        
        // s22 and s23 share the same fill, a font colour and bold; only s23 also aligns right.
        styles.add(createStyle("s22", "#333399", "#FFFFFF", "", true, false, false,
                false, false, false, 1, false));
        
        styles.add(createStyle("s23", "#333399", "#FFFFFF", "", true, true, false,
                false, false, false, 1, false));
        
        // s24 to s29 all draw four borders; s25 and s28 align right, s26 and s27 wrap text, and
        // s24 to s26 use a different fill from s27 to s29.
        styles.add(createStyle("s24", "#C3D7EB", "", "", false, false, true,
                true, true, true, 1, false));
        
        styles.add(createStyle("s25", "#C3D7EB", "", "", false, true, true,
                true, true, true, 1, false));
        
        styles.add(createStyle("s26", "#C3D7EB", "", "", false, false, true,
                true, true, true, 1, true));
        
        styles.add(createStyle("s27", "#EAEAEA", "", "", false, false, true,
                true, true, true, 1, true));
        
        styles.add(createStyle("s28", "#EAEAEA", "", "", false, true, true, true,
                true, true, 1, false));
        
        styles.add(createStyle("s29", "#EAEAEA", "", "", false, false, true, true,
                true, true, 1, false));
        
        this.add(styles);
    }

    /**
     * Appends to the document's root, which is this element once SpreadsheetDocument's constructor
     * has added it, so worksheets come after the settings and styles.
     */
    public final void addWorksheet(final WorksheetElement p_worksheet)
    {
        this.p_document.document.getRootElement().add(p_worksheet);
    }

    /**
     * Vertical alignment is always Top; Horizontal=Right and WrapText=1 appear only when
     * requested.
     */
    private static Element createAlignment(
        final boolean right,
        final boolean wrapText)
    {
        final Element element = DocumentHelper.createElement("Alignment");
        element.setQName(new QName("Alignment", new Namespace(null,
                "urn:schemas-microsoft-com:office:spreadsheet")));
        if (right)
        {
        	element.addAttribute("ss:Horizontal", "Right");
        }
        if (wrapText)
        {
        	element.addAttribute("ss:WrapText", "1");
        }
        element.addAttribute("ss:Vertical", "Top");
        return element;
    }

    /**
     * One side of a cell border, drawn as a continuous line of the given weight.
     */
    private static Element createBorder(final String sheetPosition, final int size)
    {
        final Element element = DocumentHelper.createElement("Border");
        element.setQName(new QName("Border", new Namespace(null,
                "urn:schemas-microsoft-com:office:spreadsheet")));
        element.addAttribute("ss:Position", sheetPosition);
        element.addAttribute("ss:LineStyle", "Continuous");
        element.addAttribute("ss:Weight", Integer.toString(size));
        return element;
    }

    /**
     * Adds one Border child for each true flag, in top, bottom, left, right order; createStyle
     * calls it only when at least one flag is true.
     */
    private Element createBorders(
        final boolean top,
        final boolean bottom,
        final boolean left,
        final boolean right,
        final int size)
    {
        final Element element = DocumentHelper.createElement("Borders");
        element.setQName(new QName("Borders", new Namespace(null,
                "urn:schemas-microsoft-com:office:spreadsheet")));
        if (top)
        {
        	element.add(createBorder("Top", size));
        }
        if (bottom)
        {
        	element.add(createBorder("Bottom", size));
        }
        if (left)
        {
        	element.add(createBorder("Left", size));
        }
        if (right)
        {
        	element.add(createBorder("Right", size));
        }
        return element;
    }

    /**
     * Index and RGB children are created without a namespace; e.g. (23, "#C3D7EB") yields a Color
     * element holding Index 23 and that RGB text.
     */
    private static Element createColor(final int index, final String number)
    {
        final Element element = DocumentHelper.createElement("Color");
        final Element indexElement = DocumentHelper.createElement("Index");
        final Element rgbElement = DocumentHelper.createElement("RGB");
        element.add(indexElement);
        element.add(rgbElement);
        indexElement.setText(Integer.toString(index));
        rgbElement.setText(number);
        return element;
    }

    /**
     * An empty colour string leaves out ss:Color; bold adds ss:Bold="1".
     */
    private static Element createFont(final String color, final boolean bold)
    {
        final Element element = DocumentHelper.createElement("Font");
        element.setQName(new QName("Font", new Namespace(null,
                "urn:schemas-microsoft-com:office:spreadsheet")));
        if (!color.equals(""))
        {
        	element.addAttribute("ss:Color", color);
        }
        if (bold)
        {
        	element.addAttribute("ss:Bold", "1");
        }
        return element;
    }

    /**
     * The format string goes into an ss:format attribute; createStyle adds this element only for a
     * non-empty format.
     */
    private static Element createNumberFormat(final String formatString)
    {
        final Element element = DocumentHelper.createElement("NumberFormat");
        element.setQName(new QName("NumberFormat",
            new Namespace(null, "urn:schemas-microsoft-com:office:spreadsheet")));
        element.addAttribute("ss:format", formatString);
        return element;
    }

    /**
     * Solid fill in the given colour; createStyle adds it only for a non-empty background.
     */
    private static Element createInterior(final String color)
    {
        final Element element = DocumentHelper.createElement("Interior");
        element.setQName(new QName("Interior", new Namespace(null,
                "urn:schemas-microsoft-com:office:spreadsheet")));
        element.addAttribute("ss:Color", color);
        element.addAttribute("ss:Pattern", "Solid");
        return element;
    }

    /**
     * Parameter right sets horizontal alignment, while top, bottom, left and right1 select which
     * borders are drawn, each with weight 1.
     */
    private Element createStyle(
        final String id,
        final String backgroundColor,
        final String foregroundColor,
        final String formatString,
        final boolean fontBold,
        final boolean right,
        final boolean top,
        final boolean bottom,
        final boolean left,
        final boolean right1,
        final int borderSize,
        final boolean wrapText)
    {
        final Element element = DocumentHelper.createElement("Style");
        element.setQName(new QName("Style", new Namespace(null,
                "urn:schemas-microsoft-com:office:spreadsheet")));
        element.addAttribute("ss:ID", id);
        element.add(createAlignment(right, wrapText));
        // Borders, Font, Interior and NumberFormat children are added only when they carry
        // something; e.g. s22 gets Alignment, a Font with colour and bold, and an Interior, but no
        // Borders.
        if (top || bottom || left || right1)
        {
        	element.add(createBorders(top, bottom, left, right1, 1));
        }
        if (!foregroundColor.equals("") || fontBold)
        {
        	element.add(createFont(foregroundColor, fontBold));
        }
        if (!backgroundColor.equals(""))
        {
        	element.add(createInterior(backgroundColor));
        }
        if (!formatString.equals(""))
        {
        	element.add(createNumberFormat(formatString));
        }
        return element;
    }
}
