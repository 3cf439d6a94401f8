/*
 * Wraps JFileChooser for open and save dialogs that filter by the suffixes of a fixed list of
 * SynthType file types. Each show method builds a fresh chooser and runs it. On approval it stores
 * the chosen file and, for open and save, its type. Callers then read them through the getters,
 * which keep the last approved result and are left unchanged when a dialog is cancelled. Open
 * dialogs add an all-types filter first and select it. Save dialogs select the filter whose suffix
 * matches the requested type and append that suffix when the name lacks it.
 */
package common;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * The application's file open and save dialog, filtering by the file types of SynthType.
 */
public class FileChooser
{
    /**
     * Order matters: typeOf() returns the first type whose suffix matches, and the filters are
     * listed in this order.
     */
    private static final SynthType[] FILE_TYPES = { SynthType.AN1, SynthType.ANP, SynthType.ANS, SynthType.AN2, SynthType.SYX, SynthType.MID };
    private File selectedFile;
    private SynthType fileType;

    /** A filter accepting the suffix of one type, or of every file type for AN1X_ALL. */
    private static final class TypeFilter extends FileFilter
    {
        final SynthType type;

        TypeFilter(SynthType type)
        {
            this.type = type;
        }

        @Override
        public boolean accept(File file)
        {
            // Directories always pass, so the user can still browse through folders.
            if (file.isDirectory())
                return true;
            if (type == SynthType.AN1X_ALL)
                return typeOf(file) != null;
            return file.getName().toLowerCase().endsWith(SynthType.getFileSuffix(type));
        }

        @Override
        public String getDescription()
        {
            // The combined filter shows only its display name; each single-type filter appends
            // "(*" plus its suffix plus ")".
            return SynthType.getDisplayName(type) + (type == SynthType.AN1X_ALL ? "" : " (*" + SynthType.getFileSuffix(type) + ")");
        }
    }

    private static SynthType typeOf(File file)
    {
        for (SynthType type : FILE_TYPES)
            if (file.getName().toLowerCase().endsWith(SynthType.getFileSuffix(type)))
                return type;
        return null;
    }

    private JFileChooser createChooser(String title, File directory, File file, SynthType filter, String helpKey, boolean save)
    {
        JFileChooser chooser = new JFileChooser(directory);
        chooser.setDialogTitle(title);
        chooser.setAcceptAllFileFilterUsed(false);
        TypeFilter selected = null;
        // Asking for EXW gives one EXW filter and none of the list, for open and save alike; on
        // open, typeOf() then returns null because EXW is not in FILE_TYPES.
        if (filter == SynthType.EXW)
            selected = new TypeFilter(SynthType.EXW);
        else
        {
            if (!save)
                chooser.addChoosableFileFilter(selected = new TypeFilter(SynthType.AN1X_ALL));
            for (SynthType type : FILE_TYPES)
            {
                TypeFilter typeFilter = new TypeFilter(type);
                chooser.addChoosableFileFilter(typeFilter);
                // The selected == null test keeps the first match when two types share a suffix.
                if (save && SynthType.getFileSuffix(type).equals(SynthType.getFileSuffix(filter)) && selected == null)
                    selected = typeFilter;
            }
        }
        if (selected != null)
            chooser.setFileFilter(selected);
        if (file != null)
            chooser.setSelectedFile(file);
        BaseFrame.enableHelp(chooser, helpKey);
        return chooser;
    }

    /** Show an open dialog; true if a file was chosen. */
    public boolean showFileDialog(Component parent, String title, File directory, File file, SynthType filter, String helpKey)
    {
        JFileChooser chooser = createChooser(title, directory, file, filter, helpKey, false);
        if (chooser.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION)
            return false;
        selectedFile = chooser.getSelectedFile();
        // Null when the name ends in none of the listed suffixes.
        fileType = typeOf(selectedFile);
        return true;
    }

    /** Show a save dialog; true if a file was chosen. The suffix of the chosen type is added if missing. */
    public boolean showSaveDialog(Component parent, String title, File directory, File file, SynthType filter, String helpKey)
    {
        JFileChooser chooser = createChooser(title, directory, file, filter, helpKey, true);
        if (chooser.showSaveDialog(parent) != JFileChooser.APPROVE_OPTION)
            return false;
        selectedFile = chooser.getSelectedFile();
        // The cast holds because every choosable filter added here is a TypeFilter and the
        // accept-all filter is turned off.
        fileType = ((TypeFilter)chooser.getFileFilter()).type;
        String suffix = SynthType.getFileSuffix(fileType);
        // The check ignores case: "A.SYX" keeps its name, while "a" gets the suffix appended.
        if (!selectedFile.getName().toLowerCase().endsWith(suffix))
            selectedFile = new File(selectedFile.getPath() + suffix);
        return true;
    }

    /** Show a dialog choosing a file or directory (mode as JFileChooser's file selection mode). */
    public boolean showDialog(Component parent, File directory, int mode)
    {
        // No filters, title or help are set here, and the stored file type keeps its previous
        // value.
        JFileChooser chooser = new JFileChooser(directory);
        chooser.setFileSelectionMode(mode);
        if (chooser.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION)
            return false;
        selectedFile = chooser.getSelectedFile();
        return true;
    }

    public File getSelectedFile()
    {
        return selectedFile;
    }

    public SynthType getFileType()
    {
        return fileType;
    }
}
