package welveRio;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.function.BooleanSupplier;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * Starts the program once per test run, as main does (user.home points under target/), and helps
 * tests reach the EDT and the program's own dialogs.
 */
public final class TestApp
{
    public interface Step { void run() throws Exception; }

    /**
     * One instance serves every test in the JVM; get() is synchronized so only one is ever built.
     */
    private static An1xFactory app;

    private TestApp() {}

    public static synchronized An1xFactory get()
    {
        if (app == null)
        {
            // The constructor blocks while the modal tips dialog shows, so this thread has to
            // start first and close it. If no tips dialog appears, awaitDialog throws after 30 s
            // and the error is swallowed.
            Thread tips = new Thread(() -> {   // the startup tips (Settings.showTips) are modal: close them
                try { click(awaitDialog("Tips and Tricks", 30000), "Close"); } catch (Throwable ex) {}
            });
            tips.setDaemon(true);
            tips.start();
            app = new An1xFactory();
            // The constructor has returned, so the waiting thread is no longer needed;
            // interrupting it ends its sleep early.
            tips.interrupt();
        }
        return app;
    }

    /** Runs a step on the EDT and waits for it, rethrowing what it threw. */
    public static void onEdt(Step step) throws Exception
    {
        // Checked exceptions are caught on the EDT and rethrown on the caller's thread. Errors
        // such as AssertionError escape the step, and invokeAndWait reports them wrapped in
        // InvocationTargetException. This must not be called from the EDT, where invokeAndWait
        // throws.
        Exception[] thrown = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try { step.run(); } catch (Exception ex) { thrown[0] = ex; }
        });
        if (thrown[0] != null) throw thrown[0];
    }

    /** Waits for a showing dialog whose title contains the text (null: any dialog). */
    public static JDialog awaitDialog(String title, long millis) throws InterruptedException
    {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end)
        {
            for (Window w : Window.getWindows())
            {
                // String.valueOf turns a null title into "null" instead of throwing; the first
                // match in Window.getWindows() order wins.
                if (w instanceof JDialog && w.isShowing()
                    && (title == null || String.valueOf(((JDialog)w).getTitle()).contains(title)))
                {
                    return (JDialog)w;
                }
            }
            Thread.sleep(50);
        }
        // Callers that loop until no dialog is left rely on this throw to stop them.
        throw new AssertionError("no dialog: " + title);
    }

    /** Clicks the first button under the container whose text is the given one. */
    public static void click(Container root, String text) throws Exception
    {
        AbstractButton button = find(root, text);
        if (button == null) throw new AssertionError("no button: " + text);
        // The click runs through onEdt and waits until the listeners return, so a button that
        // opens a modal dialog blocks here; such buttons are clicked with invokeLater instead.
        onEdt(button::doClick);
    }

    private static AbstractButton find(Container root, String text)
    {
        for (Component c : root.getComponents())
        {
            // A button is checked before its children, depth first.
            if (c instanceof AbstractButton && text.equals(((AbstractButton)c).getText())) return (AbstractButton)c;
            if (c instanceof Container)
            {
                AbstractButton b = find((Container)c, text);
                if (b != null) return b;
            }
        }
        return null;
    }

    /** The first component of the type under root, depth first (null: none). */
    public static <T> T find(Container root, Class<T> type)
    {
        for (Component c : root.getComponents())
        {
            if (type.isInstance(c)) return type.cast(c);
            if (c instanceof Container) { T t = find((Container)c, type); if (t != null) return t; }
        }
        return null;
    }

    /**
     * Waits until no background task (a SwingWorker: they edit the model off the EDT) still runs and the
     * condition, read on the EDT, holds; false if that took longer than millis.
     */
    public static boolean waitFor(long millis, BooleanSupplier cond) throws Exception
    {
        boolean[] ok = new boolean[1];
        // The condition is checked at least once, even with millis 0; the result of the last check
        // is returned.
        for (long end = System.currentTimeMillis() + millis; ; Thread.sleep(50))
        {
            onEdt(() -> ok[0] = tasksEnded() && cond.getAsBoolean());
            if (ok[0] || System.currentTimeMillis() > end) return ok[0];
        }
    }

    private static boolean tasksEnded()
    {
        // An idle pooled SwingWorker thread waits inside the executor's getTask. A SwingWorker
        // thread without getTask on its stack is therefore running a task.
        return Thread.getAllStackTraces().entrySet().stream().noneMatch(e -> e.getKey().getName().startsWith("SwingWorker-")
            && java.util.Arrays.stream(e.getValue()).noneMatch(f -> "getTask".equals(f.getMethodName())));
    }
}
