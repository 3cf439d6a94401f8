/*
 * Opens the support page in the system browser when the desktop API and its browse action are
 * available; otherwise the click does nothing. If building the URI or browsing fails, the message
 * is shown in an error dialog titled with the application name, and the exception is logged with
 * its stack trace.
 */
package common;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URI;

import javax.swing.JOptionPane;

final class SupportLinkListener implements ActionListener {

    private BaseFrame owner;

    SupportLinkListener(final BaseFrame baseFrame) {
        owner = baseFrame;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        if (Desktop.isDesktopSupported()) {
            final Desktop desktop = Desktop.getDesktop();
            if (desktop != null && desktop.isSupported(Desktop.Action.BROWSE)) {
                try {
                    desktop.browse(new URI("http://www.vendor.example/support.html"));
                } catch (Exception ex) {
                    JOptionPane.showMessageDialog(owner, "Cannot open support link in browser: " + ex.getMessage(), owner.getAppName(), JOptionPane.ERROR_MESSAGE);
                    AppLog.error("Cannot open support link in browser", ex);
                }
            }
        }
    }

}
