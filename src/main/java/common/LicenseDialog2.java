/*
 * Dialog for entering a user name and license key and checking them with the license4j
 * LicenseValidator. The constructor builds the form and wires helper listeners that share its
 * package-private fields: a key filter and a document filter restrict what reaches the key field,
 * the paste buttons fill either field from the clipboard, and the Validate button checks the pair,
 * saves it when valid and calls updateValidation. updateValidation re-runs the check and then
 * sizes and colours the fields from the result.
 */
package common;

import com.license4j.License;
import com.license4j.LicenseValidator;
import com.license4j.ValidationStatus;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class LicenseDialog2 extends OkCancelDialog {
  private FormPanel formPanel;
  private JLabel detailsLabel;
  private JLabel urlLabel;
  JTextField licenseKeyField;
  JTextField userNameField;
  private JLabel statusLabel;
  private JPanel userNamePanel;
  private JPanel licenseKeyPanel;
  private JButton pasteUserNameButton;
  private JButton pasteKeyButton;
  /**
   * Read by FocusValidateButtonRunnable, which moves focus here once the key reaches full length.
   */
  JButton validateButton;
  /**
   * Holds the result of the latest check; both updateValidation and ValidateLicenseListener write
   * it.
   */
  ValidationStatus validationStatus = null;


  public LicenseDialog2(javax.swing.JDialog parent, String description) {
    super(parent, "Enter " + description + " User Name and License Key", false);
    
    formPanel = new FormPanel();
    formPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),"User Name and License Key"));

    detailsLabel = new JLabel("For details on how to register " + description + ", visit:");
    urlLabel = new JLabel("http://www.vendor.example/registration.html");
    // The label becomes a clickable link only when the Desktop API exists and supports BROWSE;
    // otherwise it stays plain text with no listener.
    boolean canDoDesktop = false;
    if (Desktop.isDesktopSupported()) {
      Desktop desktop = Desktop.getDesktop();
      if (desktop.isSupported(Desktop.Action.BROWSE)) {
        canDoDesktop = true;
      }
    }
    if (canDoDesktop) {
      JLabel link = urlLabel;
      LinkClickListener2 listener = new LinkClickListener2();
      String linkText = link.getText();
      // Wrapping the text as an HTML anchor makes the label render as a link. extractUrl later
      // cuts the address back out of this exact form.
      linkText = "<html>".concat("<a href=\"").concat(linkText).concat("\">").concat(linkText).concat("</a>").concat("</html>");
      link.setText(linkText);
      link.setCursor(new Cursor(Cursor.HAND_CURSOR));
      link.addMouseListener(listener);
    }
    
    userNamePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    licenseKeyPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

    userNameField = new JTextField();
    userNameField.setBorder(BorderFactory.createLoweredBevelBorder());
    userNameField.setFont(new Font("Monospaced", Font.BOLD, 12));
    userNameField.setHorizontalAlignment(JTextField.CENTER);
    pasteUserNameButton = new JButton("Paste", new ImageIcon(ClassLoader.getSystemResource("images/Paste16.gif")));
    userNamePanel.add(userNameField);
    userNamePanel.add(pasteUserNameButton);

    licenseKeyField = new JTextField();
    licenseKeyField.setBorder(BorderFactory.createLoweredBevelBorder());
    licenseKeyField.setFont(new Font("Monospaced", Font.BOLD, 12));
    licenseKeyField.setHorizontalAlignment(JTextField.CENTER);
    // The key field has two guards. The key listener drops keystrokes other than letters, digits
    // and '-'. The document filter upper-cases input and rejects any edit that would exceed the
    // length limit, which also covers pasted text.
    licenseKeyField.addKeyListener(new LicenseKeyTypedFilter(this));
    ((javax.swing.text.AbstractDocument)licenseKeyField.getDocument()).setDocumentFilter(new UpperCaseLengthFilter(this, 65));
    pasteKeyButton = new JButton("Paste", new ImageIcon(ClassLoader.getSystemResource("images/Paste16.gif")));
    licenseKeyPanel.add(licenseKeyField);
    licenseKeyPanel.add(pasteKeyButton);

    statusLabel = new JLabel();
    statusLabel.setBorder(BorderFactory.createLoweredBevelBorder());
    validateButton = new JButton("Validate User Name and License Key");

    formPanel.addRow("", detailsLabel);
    formPanel.addRow("", urlLabel);
    formPanel.addRow("User Name",         userNamePanel);
    formPanel.addRow("License Key",       licenseKeyPanel);
    formPanel.addRow("", validateButton);
    formPanel.addRow("License Key Status", statusLabel);

    JPanel mainPanel = new JPanel();
    mainPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.PAGE_AXIS));
    mainPanel.add(formPanel);

    setContentPane(mainPanel);
    
    mainPanel.setOpaque(false);
    userNamePanel.setOpaque(false);
    licenseKeyPanel.setOpaque(false);
    
    userNameField.setOpaque(true);
    licenseKeyField.setOpaque(true);
    statusLabel.setOpaque(true);

    pasteUserNameButton.addActionListener(new PasteUserNameListener(this));
    pasteKeyButton.addActionListener(new PasteLicenseKeyListener(this));
    validateButton.addActionListener(new ValidateLicenseListener(this));

    setResizable(false);
    pack();
    // pack() above makes the dialog displayable, which the getGraphics call in updateValidation
    // needs. The first check shows the status of whatever is already in the fields.
    updateValidation();
    setLocationRelativeTo(parent);
  }


  /**
   * Takes the values entered into the dialog and validates its correctness.
   * 
   * It updates the appearance of the UI elements according to whether the
   * UserName and License Key are valid.
   */
  final void updateValidation() {
    // The user name is trimmed before validation, but the key is passed exactly as typed;
    // ValidateLicenseListener makes the same call.
    License license = LicenseValidator.validate(licenseKeyField.getText(), AppOptions.getProductKey(), AppOptions.getPublicKey(), userNameField.getText().trim(), null, 0);
    validationStatus = license.getValidationStatus();
    statusLabel.setText(AppOptions.getStatusMessage(validationStatus));
    // Both fields get the width of a sample of five groups of five characters in the current font,
    // so a full key fits; the height is taken from the key field's current height.
    int preferredWidth = getGraphics().getFontMetrics().stringWidth("WWWWW-WWWWW-WWWWW-WWWWW-WWWWW");
    userNameField.setPreferredSize(new Dimension(preferredWidth, licenseKeyField.getHeight()));
    userNameField.setMinimumSize(new Dimension(preferredWidth, licenseKeyField.getHeight()));
    licenseKeyField.setPreferredSize(new Dimension(preferredWidth, licenseKeyField.getHeight()));
    licenseKeyField.setMinimumSize(new Dimension(preferredWidth, licenseKeyField.getHeight()));
    pack();
    // The colours depend on AppOptions.isLicenseValid: red on yellow when it is false, and black
    // on green when it is true.
    if (!AppOptions.isLicenseValid()) {
      licenseKeyField.setForeground(Color.RED);
      userNameField.setForeground(Color.RED);
      licenseKeyField.setBackground(Color.YELLOW);
      userNameField.setBackground(Color.YELLOW);
      statusLabel.setForeground(Color.RED);
      statusLabel.setBackground(Color.YELLOW);
    }
    else {
      licenseKeyField.setForeground(Color.BLACK);
      userNameField.setForeground(Color.BLACK);
      statusLabel.setForeground(Color.BLACK);
      licenseKeyField.setBackground(new Color(0, 220, 0));
      userNameField.setBackground(new Color(0, 220, 0));
      statusLabel.setBackground(new Color(0, 220, 0));
    }
  }

  
  /**
   * Returns the text between the first '<a href="' and the first '">'; the +9 skips that
   * nine-character prefix. Given the HTML built in the constructor, the result is the plain
   * address.
   */
  static String extractUrl(String htmlText) {
    int start = htmlText.indexOf("<a href=\"") + 9;
    int end = htmlText.indexOf("\">");
    return htmlText.substring(start, end);
  }
  
  /**
   * Get the contents of the clipboard if they contain text.
   * @return Copy of clipboard contents if they are text, empty string otherwise.
   */
  public final String pasteFromClipboard() {
    String text = "";
    Clipboard clipboard;
    Transferable clipboardContent;
    boolean canDoPaste = false;
   
    clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
    clipboardContent = clipboard.getContents(null);
    // getContents may return null, and non-text content is skipped; in both cases the method
    // returns an empty string.
    canDoPaste = (clipboardContent != null) && clipboardContent.isDataFlavorSupported(DataFlavor.stringFlavor);
    if (canDoPaste) {
      try {
        text = (String)clipboardContent.getTransferData(DataFlavor.stringFlavor);
        // Trimming stops surrounding whitespace or newlines copied with the value from reaching
        // the fields.
        text = text.trim();
      }
      catch (UnsupportedFlavorException e) {
        // Both read failures show the same dialog and log the cause. text stays empty, so the
        // paste clears the target field.
        JOptionPane.showMessageDialog(this, "The contents of the System Clipboard is not text", "Invalid Clipboard Contents", JOptionPane.ERROR_MESSAGE);
        AppLog.error("Application Error", e);
      }
      catch (IOException e) {
        JOptionPane.showMessageDialog(this, "The contents of the System Clipboard is not text", "Invalid Clipboard Contents", JOptionPane.ERROR_MESSAGE);
        AppLog.error("Application Error", e);
      }
    }
    return text;
  }
  
}
