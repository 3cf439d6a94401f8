package common;

/**
 * Answers whether Copy, Cut and Paste should be enabled for the current selection.
 */
public interface EditState {

  /**
   * Can the selection be copied?
   * @return True if Copy is enabled, false otherwise.
   */
  public boolean canCopy();

  /**
   * Can the selection be cut?
   * @return True if Cut is enabled, false otherwise.
   */
  public boolean canCut();
  
  /**
   * Can the clipboard contents be pasted here?
   * @return True if Paste is enabled, false otherwise.
   */
  public boolean canPaste();

}
