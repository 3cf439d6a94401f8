package common;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;

/**
 * Splits the tips file into separate HTML documents, one per h3 heading, adding each to
 * TipsDialog.tips.
 */
final class TipsParserCallback extends HTMLEditorKit.ParserCallback {
    private StringBuffer tipBuffer;
    private boolean inTip = false;

    /**
     * Invoked when a tag is terminated. The end of the body completes the last tip;
     * while a tip is being collected, other end tags are copied into it.
     */
    public final void handleEndTag(HTML.Tag t, int pos) {
        if (t.toString().equals("body")) {
            // Cleared first so that the body end tag is not copied into the tip a second time.
            inTip = false;
            // If the file has no h3 heading, there is no buffer and no tip is added.
            if (tipBuffer != null) {
                tipBuffer.append("</body></html>");
                TipsDialog.tips.add(tipBuffer.toString());
            }
        }
        if (inTip) {
            // Tags are copied by name only, without their attributes.
            tipBuffer.append("</" + t.toString() + ">");
        }
    }

    /**
     * Invoked when a tag is started. An h3 tag completes the previous tip and
     * starts a new one; while a tip is being collected, start tags are copied into it.
     */
    public final void handleStartTag(HTML.Tag t, MutableAttributeSet a, int pos) {
        if (t.toString().equals("h3")) {
            // Each new heading closes off the tip collected so far.
            if (tipBuffer != null) {
                tipBuffer.append("</body></html>");
                TipsDialog.tips.add(tipBuffer.toString());
            }
            tipBuffer = new StringBuffer("<html><head><title></title></head><body>");
            // Set before the check below, so the h3 tag itself is copied into the new tip.
            inTip = true;
        }
        if (inTip) {
            tipBuffer.append("<" + t.toString() + ">");
        }
    }

    /**
     * Invoked when content is delivered to the document
     */
    public final void handleText(char[] data, int pos) {
        // Text before the first h3 heading is dropped, because no buffer exists yet.
        if (tipBuffer != null) {
            tipBuffer.append(data);
        }
    }
}
