/*
 * Vertical panel with an etched border titled with the build date. It holds a 300x150 scrolling
 * list in which each element of the vector becomes one row, shown through its toString.
 */
package common;

import java.awt.Dimension;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

final class StatisticsPanel extends JPanel {

    StatisticsPanel(final StatisticsDialog dialog, final String buildDate,
    		final Vector statistics) {
    	final JList list = new JList(statistics);
    	final JScrollPane scrollPane = new JScrollPane(list);
    	scrollPane.setMinimumSize(new Dimension(300, 150));
    	scrollPane.setPreferredSize(new Dimension(300, 150));
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                "Statistics for the " + buildDate + " Library"));
        // Adds a 5-pixel strut before the list, as the first child in the vertical box.
        add(Box.createHorizontalStrut(5));
        add(scrollPane);
    }
}
