/*
 * Keeps up to eight recent file paths, most recent first, in a static list shared by all
 * instances. It mirrors them as numbered items after a separator at the end of the host's File
 * menu. load() reads the list file and addFile() moves or inserts a path at the top; both then
 * rebuild the menu. save() writes the list back and relies on a constructor having set the static
 * path first.
 */
package common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * The list of recently opened files, shown at the end of the File menu and kept in a file, one path a line.
 */
public final class FileHistory
{
    private static final int MAX_ENTRIES = 8;
    private static List<String> entries = new ArrayList<>();
    private static String path;
    private AppWindowHost host;
    private List<JMenuItem> items = new ArrayList<>();

    public FileHistory(AppWindowHost host, String path)
    {
        this.host = host;
        FileHistory.path = path;
    }

    public final void load()
    {
        entries.clear();
        try
        {
            File file = new File(path);
            if (file.exists())
                for (String line : Files.readAllLines(file.toPath()))
                    if (!line.trim().isEmpty() && entries.size() < MAX_ENTRIES)
                        entries.add(line.trim());
        } catch (Exception ex)
        {
            AppLog.error("Error Loading File History", ex);
        }
        rebuildMenu();
    }

    public final void addFile(String file)
    {
        // Removing first avoids a duplicate: re-adding the third entry moves it to the top and
        // leaves the count unchanged.
        entries.remove(file);
        entries.add(0, file);
        while (entries.size() > MAX_ENTRIES)
            entries.remove(entries.size() - 1);
        rebuildMenu();
    }

    public static String getEntry(int index)
    {
        return (index < entries.size()) ? entries.get(index) : null;
    }

    public static void save()
    {
        // With no path set, because no instance has been created yet, nothing is written.
        if (path == null)
            return;
        try
        {
            Files.write(new File(path).toPath(), entries);
        } catch (Exception ex)
        {
            AppLog.error("Error Saving File History", ex);
        }
    }

    private void rebuildMenu()
    {
        JMenu menu = host.getFileMenu();
        for (JMenuItem item : items)
            menu.remove(item);
        // Removes the separator added by the previous rebuild, assuming it is the menu's last
        // component once the old items are gone.
        if (!items.isEmpty())
            menu.remove(menu.getMenuComponentCount() - 1);
        items.clear();
        if (entries.isEmpty())
            return;
        menu.addSeparator();
        for (int i = 0; i < entries.size(); i++)
        {
            final String entry = entries.get(i);
            JMenuItem item = new JMenuItem((i + 1) + " " + new File(entry).getName());
            // The mnemonic keys '1' to '8' match the number shown at the start of each label.
            item.setMnemonic('1' + i);
            item.setToolTipText(entry);
            item.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    host.openFilePath(entry);
                }
            });
            menu.add(item);
            items.add(item);
        }
    }
}
