/*
 * An abstract component that lays out an editable path text field with a "..." browse button to
 * its right; pressing the button calls the subclass's chooseFile(). The path is simply the field's
 * text, and the directory accessors read and write that same text.
 */
package common;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JTextField;

/**
 * A path field with a browse button that opens a file chooser.
 */
public abstract class FileChooserBase extends JComponent
{
    protected JTextField pathField = new JTextField();
    protected Component parent;
    protected PathValidator validator;
    protected String description;
    protected int openMode;

    public FileChooserBase(Component parent, String description, String tooltip, PathValidator validator)
    {
        this.parent = parent;
        this.description = description;
        this.validator = validator;
        // Without a validator the browse mode is directories only; with one it is files only.
        this.openMode = (validator == null) ? JFileChooser.DIRECTORIES_ONLY : JFileChooser.FILES_ONLY;
        JButton button = new JButton("...");
        button.setToolTipText(tooltip);
        button.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                chooseFile();
            }
        });
        setLayout(new BorderLayout());
        add(pathField, BorderLayout.CENTER);
        add(button, BorderLayout.EAST);
    }

    protected abstract FileChooser createChooser();

    protected abstract void chooseFile();

    public String getPath()
    {
        return pathField.getText();
    }

    public void setPath(String path)
    {
        pathField.setText(path);
    }

    public String getDirectory()
    {
        return getPath();
    }

    public void setDirectory(String directory)
    {
        setPath(directory);
    }
}
