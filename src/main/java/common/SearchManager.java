/*
 * Holds search, range and sort settings as static state shared across the application, and edits
 * them through dialogs. Each edit method places its dialog over the parent of the given component
 * and shows it. If the dialog was not cancelled, it stores the new values and calls the matching
 * callback on the component, which must implement SearchTarget. The apply methods replay those
 * callbacks only after a first confirmed edit. matchesWildcard tests text against the stored
 * pattern as a regular expression.
 */
package common;

import java.awt.Component;
import java.awt.Rectangle;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public final class SearchManager {
    /**
     * These become true after the first confirmed edit and never return to false; the apply
     * methods check them before calling back.
     */
    private static boolean wildcardEdited;
    private static boolean rangeEdited;
    private static boolean caseSensitive;
    private static boolean matchWholeString;
    private static boolean extraOption;
    private static String wildcardPattern;
    /**
     * These are the last confirmed range entry and the sort column and order from the sort dialog;
     * the order starts at 1.
     */
    private static int selectedIndex;
    private static int sortColumn;
    private static int sortOrder;
    private static Matcher lastMatcher;

    static {
        wildcardEdited = false;
        rangeEdited = false;
        caseSensitive = false;
        matchWholeString = false;
        extraOption = false;
        wildcardPattern = "";
        selectedIndex = 0;
        sortColumn = 0;
        sortOrder = 1;
    }

    public static void editWildcard(JFrame frame, Component comp) {
        PropertiesDialog dialog;
        // Shifts the parent's bounds by the parent's on-screen position; for example, bounds at
        // (5, 10) with the parent on screen at (100, 200) give (105, 210).
        Rectangle orig = comp.getParent().getBounds();
        orig.setLocation((int) (orig.getLocation().getX() + comp.getParent().getLocationOnScreen().getX()),
                (int) (orig.getLocation().getY() + comp.getParent().getLocationOnScreen().getY()));
        dialog = new PropertiesDialog(frame, orig, wildcardPattern, caseSensitive, matchWholeString, extraOption);
        dialog.setVisible(true);
        // The settings are read back only when the dialog reports it was not cancelled, so a
        // cancelled dialog leaves every stored value as it was.
        if (!dialog.isCancelled()) {
            wildcardPattern = dialog.getPattern();
            caseSensitive = dialog.isCaseSensitive();
            matchWholeString = dialog.isMatchWholeString();
            extraOption = dialog.isExtraOption();
            wildcardEdited = true;
            ((SearchTarget) comp).onWildcardChanged();
        }
    }

    /**
     * This does nothing until a wildcard edit has been confirmed; after that, every call fires the
     * callback again with the stored settings.
     */
    public static void applyWildcard(Component comp) {
        if (wildcardEdited) {
            ((SearchTarget) comp).onWildcardChanged();
        }
    }

    public static void applyRange(Component comp) {
        if (rangeEdited) {
            ((SearchTarget) comp).onRangeChanged();
        }
    }

    public static void editRange(JFrame frame, Component table, Vector entries) {
        SelectionDialog dialog;
        Rectangle orig = table.getParent().getBounds();
        orig.setLocation((int) (orig.getLocation().getX() + table.getParent().getLocationOnScreen().getX()),
                (int) (orig.getLocation().getY() + table.getParent().getLocationOnScreen().getY()));
        dialog = new SelectionDialog(frame, orig, selectedIndex, entries);
        dialog.setVisible(true);
        if (!dialog.isCancelled()) {
            selectedIndex = dialog.getSelectedIndex();
            rangeEdited = true;
            ((SearchTarget) table).onRangeChanged();
        }
    }

    public static int getSortOrder() {
        return sortOrder;
    }

    public static int getSortColumn() {
        return sortColumn;
    }

    public static void editSort(JFrame frame, Component table) {
        GotoDialog dialog;
        Rectangle orig = table.getParent().getBounds();
        orig.setLocation((int) (orig.getLocation().getX() + table.getParent().getLocationOnScreen().getX()),
                (int) (orig.getLocation().getY() + table.getParent().getLocationOnScreen().getY()));
        dialog = new GotoDialog(frame, orig, (SearchTarget) table, sortColumn, sortOrder);
        dialog.setVisible(true);
        // The table is repainted right after the dialog closes, whether or not the dialog was
        // cancelled.
        table.paintAll(table.getGraphics());
        if (!dialog.isCancelled()) {
            // The dialog's item type becomes the sort column and its item number becomes the sort
            // order.
            sortColumn = dialog.getItemType();
            sortOrder = dialog.getItemNumber();
            ((SearchTarget) table).onSortChanged();
        }
    }

    public static boolean isRangeEdited() {
        return rangeEdited;
    }

    public static boolean isWildcardEdited() {
        return wildcardEdited;
    }

    /**
     * The index is compared with the range entry confirmed in editRange, which starts at 0.
     */
    public static boolean isSelectedIndex(int i) {
        if (i == selectedIndex) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The trimmed pattern is compiled again on every call as a regular expression, not a
     * shell-style wildcard, so a lone '*' is a syntax error.
     */
    public static boolean matchesWildcard(String haystack) {
        try {
            Pattern pattern;
            if (caseSensitive) {
                pattern = Pattern.compile(wildcardPattern.trim());
            } else {
                pattern = Pattern.compile(wildcardPattern.trim(), Pattern.CASE_INSENSITIVE);
            }
            lastMatcher = pattern.matcher(haystack);
            // matches needs the whole text to match, so 'ab' fails on 'abc', while find accepts
            // any substring, so 'ab' succeeds.
            if (matchWholeString) {
                return lastMatcher.matches();
            } else {
                return lastMatcher.find();
            }
        } catch (PatternSyntaxException pe) {
            // An invalid pattern is logged, reported in a message box and treated as no match;
            // each call with the bad pattern shows the message again.
            AppLog.error("Application Error", pe);
            JOptionPane.showMessageDialog(null, "The Wild Card syntax is not valid", BaseFrame.getAppTitle() + " Error", JOptionPane.ERROR_MESSAGE);
            return false;
        }
    }
}
