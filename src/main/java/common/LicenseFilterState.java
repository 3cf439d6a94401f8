package common;

public interface LicenseFilterState {

  /**
   * Are the criteria defining the state of this filter set such that the filter
   * is active?
   * @return True if the filter state is enabled, false otherwise.
   */
  public boolean isFilterEnabled();

  /**
   * Is the filter to use take the string case into account when matching?
   * @return True if in case sensitive matching mode, false otherwise.
   */
  public boolean isMatchCase();
  
  /**
   * Is the filter to use a regular expression when pattern matching?
   * @return True if in regular expressions should be used when pattern matching, false otherwise.
   */
  public boolean isUseRegex();

}
