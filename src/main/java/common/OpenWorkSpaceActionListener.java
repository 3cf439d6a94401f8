/*
 * Opens a work space file chosen by the user and restores the owner frame's layout by decoding a
 * WorkSpace object from it with XMLDecoder. Before decoding, checkedWorkSpace reads the whole file
 * and runs it through a SAX pass that rejects any element or attribute outside the fixed lists
 * below. It also builds the allowed property names from the bean setters of three classes. Only
 * bytes that pass this pass reach the decoder, and any rejection or decoding error ends in one
 * error dialog plus a log entry.
 */
package common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.XMLDecoder;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JOptionPane;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * File > Open Work Space: reads a work space file and restores the main window and its child windows.
 */
final class OpenWorkSpaceActionListener implements ActionListener
{
    /**
     * Supplies the file dialog, application name and start directory, and is the frame the decoded
     * work space restores itself into.
     */
    private BaseFrame owner;

    OpenWorkSpaceActionListener(BaseFrame owner)
    {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e)
    {
        // The wait cursor is set before the dialog and cleared after it, so it is also cleared
        // when the user cancels or decoding throws.
        PatchListStore.setWaitCursor(owner);
        FileChooser fd = owner.getFileDialog();
        if (fd.showFileDialog(owner, owner.getAppName() + " - Select the work space to open", owner.currentDirectory, null, SynthType.EXW, "Workspace"))
        {
            // A SAXException from the check, or a ClassCastException when the top object is not a
            // WorkSpace, lands in the catch below, and try-with-resources closes the decoder
            // either way.
            try (XMLDecoder decoder = new XMLDecoder(checkedWorkSpace(fd.getSelectedFile())))
            {
                ((WorkSpace)decoder.readObject()).restoreWorkSpace(owner);
            } catch (Exception ex)
            {
                JOptionPane.showMessageDialog(owner, "Run Time Error: " + ex.getMessage(), owner.getAppName(), JOptionPane.ERROR_MESSAGE);
                AppLog.error("Application Error", ex);
            }
        }
        PatchListStore.clearWaitCursor(owner);
    }

    // What Save Work Space writes: the decoder is handed no other element, class, method or property
    private static final Set<String> ELEMENTS = Set.of("java", "object", "void", "array", "string", "int", "boolean");
    private static final Set<String> ATTRIBUTES = Set.of("version", "class", "id", "idref", "method", "property", "index", "length");
    private static final Set<String> CLASSES = Set.of("java.beans.XMLDecoder", "common.WorkSpace", "common.ChildWindowState",
            "javax.swing.DefaultListSelectionModel", "common.tree.EnumHelper", "java.awt.Point", "int", "boolean");
    private static final Set<String> METHODS = Set.of("add", "addSelectionInterval", "forOrdinal", "getField", "get", "set");

    private static ByteArrayInputStream checkedWorkSpace(File file) throws Exception
    {
        // The file is read once, and the same bytes are wrapped for both the check and the
        // decoder, so the decoder sees exactly what passed the check.
        byte[] data = Files.readAllBytes(file.toPath());
        Set<String> properties = new HashSet<>();
        // Only properties with a write method are admitted, so a name passes only if one of these
        // three classes has a setter for it (setFoo gives "foo").
        for (Class<?> type : new Class<?>[] { WorkSpace.class, ChildWindowState.class, DefaultListSelectionModel.class })
            for (PropertyDescriptor property : Introspector.getBeanInfo(type).getPropertyDescriptors())
                if (property.getWriteMethod() != null)
                    properties.add(property.getName());
        SAXParserFactory factory = SAXParserFactory.newInstance();
        // With this feature on, a document containing any DOCTYPE declaration makes the parser
        // throw before any element reaches the handler.
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        factory.newSAXParser().parse(new ByteArrayInputStream(data), new DefaultHandler()
        {
            @Override
            public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException
            {
                boolean known = ELEMENTS.contains(name);
                // The loop stops at the first failing attribute. An element with no attributes
                // passes on its name alone.
                for (int i = 0; i < attributes.getLength() && known; i++)
                {
                    String attribute = attributes.getQName(i), value = attributes.getValue(i);
                    // For example, <void method="getField"> passes, while <void method="invoke">
                    // fails because "invoke" is not in METHODS, which aborts the parse with "Not a
                    // work space file".
                    known = ATTRIBUTES.contains(attribute) && (!attribute.equals("class") || CLASSES.contains(value))
                            && (!attribute.equals("method") || METHODS.contains(value))
                            && (!attribute.equals("property") || properties.contains(value));
                }
                if (!known)
                    throw new SAXException("Not a work space file: " + file);
            }
        });
        return new ByteArrayInputStream(data);
    }
}
