/*
 * Menu listener that asks the owning frame to show its license agreement; the event itself is not
 * read.
 */
package common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LicenseAgreementListener implements ActionListener {

    private BaseFrame owner;

    LicenseAgreementListener(final BaseFrame baseFrame) {
        owner = baseFrame;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
    	owner.showLicenseAgreement();
    }
}
