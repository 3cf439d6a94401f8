/*
 * Checks that the program starts with its full main window and that leaving it saves settings that
 * the next start reads back. The first test inspects, on the EDT, the shared instance from
 * TestApp: its title, help ID, menu order, several item states, and two direct content-pane
 * children that are a MainToolBar or a StatusBar. The second test launches the nested Child class
 * twice, each time in its own JVM with user.home set to one fresh temp directory, so the second
 * run reads what the first wrote. The parent sees a child only through its printed output and exit
 * code, so Child prints each value the test asserts on.
 */
package welveRio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import javax.help.CSH;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.Test;

import common.MainToolBar;
import common.StatusBar;

/** The program starts (main window, menus, toolbar, status bar, settings) and Exit saves and ends it. */
class StartupTest
{
    @Test
    void startsWithMenusToolBarAndStatusBar() throws Exception
    {
        // Gives the one instance shared by every test in this JVM, started on first use with its
        // startup tips dialog closed.
        An1xFactory app = TestApp.get();
        // Components are read on the EDT; onEdt waits for the step and rethrows an assertion
        // failure so it fails this test.
        TestApp.onEdt(() -> {
            assertTrue(app.isShowing());
            assertTrue(app.getTitle().contains("(UNLICENSED: File Save"), app.getTitle());
            assertEquals("Introduction", CSH.getHelpIDString(app.getRootPane()));   // set at the end of the constructor
            JMenuBar bar = app.getJMenuBar();
            List<String> menus = new ArrayList<>();
            for (int i = 0; i < bar.getMenuCount(); i++) menus.add(bar.getMenu(i).getText());
            // Later lines pick menus by this position: 0 is File, 4 is Tools and 6 is Help.
            assertEquals(List.of("File", "Edit", "View", "MIDI", "Tools", "Window", "Help"), menus);
            assertTrue(item(bar.getMenu(0), "New ...").isEnabled());
            assertTrue(item(bar.getMenu(0), "Open ...").isEnabled());
            assertFalse(item(bar.getMenu(0), "Save As ...").isEnabled());         // unlicensed
            assertFalse(item(bar.getMenu(4), "Master Patch List ...").isEnabled());
            assertTrue(item(bar.getMenu(6), "Register and Activate an.factory ...").isEnabled());
            int bars = 0;
            // Only direct children of the content pane are counted, not components nested inside
            // them.
            for (Component c : app.getContentPane().getComponents())
                if (c instanceof MainToolBar || c instanceof StatusBar) bars++;
            assertEquals(2, bars);
        });
    }

    @Test
    void exitSavesSettingsAndEndsTheProcessAndTheNextStartReadsThem() throws Exception
    {
        // Each child JVM gets this directory as user.home, so both runs share one settings folder
        // created fresh for this test.
        Path home = Files.createTempDirectory(Paths.get(System.getProperty("user.home")), "exit-run");
        Path cfg = home.resolve("xfactory.librarians/an.factory/configuration");
        // The "menu" mode makes Child move the window to x=123 and then choose File > Exit.
        String first = run(home, "menu");                       // first run: no settings file; File > Exit
        // x=50 is the position Child prints right after start, before moving the window;
        // saved=true means the properties file already existed at that point.
        assertTrue(first.contains("x=50 saved=true"), first);         // the first run saves its settings at once
        Properties settings = load(cfg.resolve("an.factory_Properties.cfg"));
        // 123 is the x that Child set just before Exit, so Exit wrote the current window position.
        assertEquals("123", settings.getProperty("windowX"));
        assertTrue(Files.exists(cfg.resolve("an.factory_File_History.cfg")));
        assertTrue(Files.exists(cfg.resolve("an.factory_Master_Patch_List.cfg")));

        // The saved file is edited between runs so that the second start meets a secondary output
        // port that no device provides.
        settings.setProperty("secondaryDeviceEnabled", "true");  // a port named in the settings is missing
        settings.setProperty("secondaryOutputPort", "No Such Port");
        // store rewrites the whole file with every key; the null argument means no header comment
        // is written.
        try (OutputStream out = Files.newOutputStream(cfg.resolve("an.factory_Properties.cfg"))) { settings.store(out, null); }
        String second = run(home, "close");                     // second run: window close
        assertTrue(second.contains("x=123"), second);
        // This line comes from the error-dialog thread in Child, which prints the message of each
        // error dialog the program shows.
        assertTrue(second.contains("error: Secondary Output Port: No Such Port does not appear to be connected"), second);
    }

    private static JMenuItem item(JMenu menu, String text)
    {
        // Looks only at the menu's direct items, so an item inside a sub-menu is not found.
        for (Component c : menu.getMenuComponents())
            if (c instanceof JMenuItem && text.equals(((JMenuItem)c).getText())) return (JMenuItem)c;
        throw new AssertionError("no menu item: " + text);
    }

    private static Properties load(Path file) throws Exception
    {
        Properties p = new Properties();
        try (InputStream in = Files.newInputStream(file)) { p.load(in); }
        return p;
    }

    /** Runs the program in its own JVM (ended by Exit) and returns what it printed. */
    private static String run(Path home, String how) throws Exception
    {
        // The child class path is the test JVM's java.class.path plus the URLs of every
        // URLClassLoader ancestor, so Child can reach the program classes even when the test
        // runner loads them through its own loader.
        StringBuilder cp = new StringBuilder(System.getProperty("java.class.path"));
        for (ClassLoader l = StartupTest.class.getClassLoader(); l != null; l = l.getParent())
            if (l instanceof URLClassLoader)
                for (URL u : ((URLClassLoader)l).getURLs()) cp.append(File.pathSeparator).append(Paths.get(u.toURI()));
        // Uses the running JVM's own java binary and merges stderr into stdout, so the returned
        // text holds both.
        Process p = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
            "-Duser.home=" + home, "-cp", cp.toString(), Child.class.getName(), how).redirectErrorStream(true).start();
        // Closing the child's stdin gives it end of input at once.
        p.getOutputStream().close();
        // Waits at most 120 s; a child still running by then is killed so the test cannot hang,
        // and the assertion on ended below then fails.
        boolean ended = p.waitFor(120, TimeUnit.SECONDS);
        if (!ended) p.destroyForcibly();
        String out = new String(p.getInputStream().readAllBytes());
        assertTrue(ended, "still running after Exit: " + out);
        // Child's fallback path exits with 1, so exit code 0 means the program ended itself.
        assertEquals(0, p.exitValue(), out);
        return out;
    }

    /** The program as main starts it; prints the error dialogs it shows, then leaves by File > Exit or window close. */
    public static final class Child
    {
        /**
         * args[0] is "menu" to leave by File > Exit; any other value leaves by closing the window.
         */
        public static void main(String[] args) throws Exception
        {
            // Loops as long as dialogs keep coming: it waits for each error dialog, prints its
            // message and presses OK so it does not block startup. Once 60 s pass with no new
            // dialog, awaitDialog throws AssertionError, which the empty catch swallows, and the
            // loop ends.
            Thread errors = new Thread(() -> {
                try
                {
                    for (;;)
                    {
                        JDialog d = TestApp.awaitDialog("an.factory Error", 60000);
                        // Takes the dialog's first content component to be its JOptionPane.
                        System.out.println("error: " + ((JOptionPane)d.getContentPane().getComponent(0)).getMessage());
                        TestApp.click(d, "OK");
                    }
                } catch (Throwable ex) {}
            });
            // As a daemon thread, it cannot keep the JVM alive after Exit.
            errors.setDaemon(true);
            errors.start();
            An1xFactory app = TestApp.get();
            // Printed before any move, so x is the position the window got at start, and saved
            // tells whether startup already wrote the properties file.
            System.out.println("x=" + app.getX() + " saved=" + Files.exists(Paths.get(System.getProperty("user.home"),
                "xfactory.librarians", "an.factory", "configuration", "an.factory_Properties.cfg")));
            // Flushed so the parent still gets this line if the process ends through System.exit.
            System.out.flush();
            if (args[0].equals("menu"))
            {
                TestApp.onEdt(() -> app.setLocation(123, 45));
                // doClick on the Exit item of the File popup runs its action without the menu ever
                // being shown.
                TestApp.click(app.getJMenuBar().getMenu(0).getPopupMenu(), "Exit");
            }
            else
                TestApp.onEdt(() -> app.dispatchEvent(new WindowEvent(app, WindowEvent.WINDOW_CLOSING)));
            // If leaving works, the process ends during this sleep. Otherwise it prints the
            // message and exits with 1 after 30 s, which fails the parent's exit-code check.
            Thread.sleep(30000);
            System.out.println("Exit did not end the program");
            System.exit(1);
        }
    }
}
