/*
 * Extends BaseNode for nodes whose children are DatabaseEntry items. It adds a separate name,
 * lookup by entry id, case-insensitive matching against an entry's category, and numbered labels
 * such as "Piano #3". findEqualChild and makeUniqueLabel both walk the children through
 * findChildRegex with an escaped, ^-anchored prefix, resuming after each hit's index.
 * findEqualChild also records in matched whether its last hit had an equal category.
 */
package common.tree;

import common.database.DatabaseEntry;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class NumberedNode extends BaseNode {

    ////////////
    // FIELDS //
    ////////////

    private String name;

    /**
     * Set by findEqualChild and left unchanged when no child name matches.
     */
    protected boolean matched;


    public NumberedNode(BaseNode parent, int index, String name) {

        // The super index is 0 whatever index argument is passed; relinkChildren assigns the real
        // one once the node is attached.
        super(parent, 0);

        this.name = name;
    }

    public final String getName() {

        return name;
    }

    public abstract DatabaseEntry createEntry(int bank, String nameSet, String pathway,
                                              int randomLow, int high, int holdName,
                                              int synchNet, int indexFiltering, String boost, int low,
                                              boolean send);



    /**
     * Candidates are children whose text begins with behaves' text, and a candidate counts when
     * its category text equals that text ignoring case. The last counted child is returned, unless
     * one also has a category equal to behaves, which stops the scan with matched true. Example:
     * for behaves "Lead", children "Lead" and "Lead 2" with categories "lead" and "Lead2": only
     * the first counts.
     */
    @Override
    public BaseNode findEqualChild(BaseNode behaves) {

        BaseNode matched = null;
        BaseNode child;
        int i = 0;

        do {

            child = super.findChildRegex("^" + escapeRegex(behaves.getText()), i, true);

            if (child != null) {

                String flakyName = behaves.getText();
                String name = ((DatabaseEntry) child).getCategory().getText();
                // the name is matched literally, ignoring case
                Pattern pattern = Pattern.compile(flakyName, Pattern.CASE_INSENSITIVE | Pattern.LITERAL);
                Matcher matcher = pattern.matcher(name);
                boolean matches = matcher.matches();

                if (matches) {

                    matched = child;

                    if (((DatabaseEntry) child).getCategory().equals(behaves)) {

                        this.matched = true;
                        break;
                    }

                    this.matched = false;
                }

                i = child.getIndex() + 1;
            }
        }

        while (child != null);

        return(matched);
    }

    public final boolean getMatched() {

        return matched;
    }

    /**
     * The base name is the entry's category text or, when that is empty, its text with a trailing
     * " #n" removed. count starts at 1 and rises for each prefix-matching child whose category
     * equals the base or is empty. Example: base "Piano" with two such children gives "Piano #3",
     * while an empty base gives "#n" with no space.
     */
    public String makeUniqueLabel(DatabaseEntry entry) {

        String pathName = entry.getCategory().getText();

        if (pathName.length() == 0) {

            String target = entry.getText();
            Pattern pattern = Pattern.compile(" #[0-9]+$", Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(target);

            pathName = matcher.replaceAll("");
        }

        BaseNode child = null;

        int count = 1;
        int index = 0;

        do {

            child = findChildRegex("^" + escapeRegex(pathName), index, true);

            if (child != null) {

                if (pathName.equals(((DatabaseEntry) child).getCategory().getText()) ||
                    (((DatabaseEntry) child).getCategory().getText().length() == 0)) {

                    ++count;
                }

                index = child.getIndex() + 1;
            }
        }

        while (child != null);

        if (pathName.length() != 0) {

            pathName += " ";
        }

        String append = "#".concat(Integer.toString(count));
        pathName += append;

        return pathName;
    }

    /**
     * Backslash-escapes regex metacharacters so the text matches literally inside a pattern; for
     * example, "A+B (1)" becomes "A\+B \(1\)".
     */
    public static String escapeRegex(String text) {

        StringBuffer escaped = new StringBuffer(50);

        for (int i = 0; i < text.length(); ++i) {

            char code = text.charAt(i);

            if (code == '\\' ||
                code == '+' || code == '?' ||
                code == '^' || code == '.' ||
                code == '*' || code == '$' ||
                code == '|' || code == '(' ||
                code == ')' || code == '{' ||
                code == '}' || code == '[' ||
                code == ']') {

                escaped.append("\\");
            }

            escaped.append(code);
        }

        return escaped.toString();
    }

    /*

      Finds an item according to id.
      Returns the object corresponding to that id.
      Returns null if none of objects have the same id.

    */

    public final DatabaseEntry findByIndex(int id) {

        // Linear scan that compares getId with id, not with the child's position.
        for (int i = 0; i < this.getChildCount(); ++i) {

            DatabaseEntry entry = (DatabaseEntry) this.getChild(i);

            if (entry.getId() == id) {

                return entry;
            }
        }

        return null;
    }

    ///////////////////////////////
    // POLYMORPHIC CLASS METHODS //
    ///////////////////////////////

    @Override
    public final boolean isLeaf() {

        return true;
    }

    /*

      An empty node counts as unsaved.

    */

    @Override
    public final boolean isUnsaved() {

        // Decided by the child count alone; the unsaved flag set by setUnsaved or setText is not
        // consulted.
        if (this.getChildCount() == 0) {

            return true;
        }

        return false;
    }
}

// End of File
