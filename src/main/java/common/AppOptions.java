/*
 * Holds the application's licence state in static fields and derives every licence-gated feature
 * switch from one validation status. configure() must run first: it stores the keys, builds the
 * per-user licence folder path under the home directory, loads the stored user and key from a
 * properties file if one exists, and then validates. saveLicense() writes a new user and key to
 * that same file and validates again. Both paths end in validate(), which sets the single status
 * field that isLicensed() and the feature checks read.
 */
package common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import com.license4j.LicenseValidator;
import com.license4j.ValidationStatus;

/**
 * The licence state of the application and the features it allows.
 * Unlicensed, file save and MIDI export are disabled.
 */
public final class AppOptions
{
    private static final String LICENSE_FILE = "license.properties";
    private static String publicKey = "";
    private static String productKey = "";
    private static String activationDirectory = "";
    private static String licenseKey = "";
    private static String registeredTo = "";
    private static ValidationStatus status = ValidationStatus.LICENSE_INVALID;

    private AppOptions()
    {
    }

    /**
     * Read the stored licence of the application and validate it.
     * @param appName the application name (its data folder)
     * @param publicKey the public key the licence is checked with
     * @param productKey the product id
     */
    public static void configure(String appName, String publicKey, String productKey)
    {
        AppOptions.publicKey = publicKey;
        AppOptions.productKey = productKey;
        // saveLicense() writes into this folder, so configure() has to run before it.
        activationDirectory = System.getProperty("user.home") + File.separator + "xfactory.librarians"
            + File.separator + appName + File.separator + "license";
        File file = new File(activationDirectory, LICENSE_FILE);
        if (file.exists())
        {
            Properties props = new Properties();
            try (InputStream in = new FileInputStream(file))
            {
                props.load(in);
                // Missing keys read as empty strings.
                licenseKey = props.getProperty("key", "");
                registeredTo = props.getProperty("user", "");
            } catch (Exception ex)
            {
                AppLog.error("Error Reading License", ex);
            }
        }
        validate();
    }

    private static void validate()
    {
        // An empty key short-circuits to invalid without calling the validator. The stored user is
        // passed as the registered name.
        status = licenseKey.isEmpty() ? ValidationStatus.LICENSE_INVALID
            : LicenseValidator.validate(licenseKey, productKey, publicKey, registeredTo, null, 0).getValidationStatus();
    }

    /**
     * Store a licence key and its user, then validate it again.
     */
    public static void saveLicense(String user, String key)
    {
        registeredTo = user;
        licenseKey = key;
        Properties props = new Properties();
        props.setProperty("user", user);
        props.setProperty("key", key);
        File dir = new File(activationDirectory);
        // The result of mkdirs() is not checked; if the folder can't be made, the write below
        // throws and the error is logged.
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(dir, LICENSE_FILE)))
        {
            props.store(out, null);
        } catch (Exception ex)
        {
            AppLog.error("Error Saving License", ex);
        }
        // The in-memory user and key were set before the write, so validation uses the new values
        // even if saving failed.
        validate();
    }

    public static boolean isLicensed()
    {
        return status == ValidationStatus.LICENSE_VALID;
    }

    public static boolean isLicenseValid()
    {
        return isLicensed();
    }

    public static boolean isRegistrationRequired()
    {
        return !isLicensed();
    }

    /** File save (and what goes with it: workspace, export to, master patch list, the exit check). */
    public static boolean isFrameCheckEnabled()
    {
        return isLicensed();
    }

    /** MIDI export. */
    public static boolean isMidiEnabled()
    {
        return isLicensed();
    }

    /** Export to synth memory and edit buffer. */
    public static boolean isExportEnabled()
    {
        return isLicensed();
    }

    public static boolean showSecondaryPorts()
    {
        return isExportEnabled();
    }

    public static boolean isEditBufferEnabled()
    {
        return isLicensed();
    }

    public static boolean isMidiPresent()
    {
        // Always true, whatever the licence state; the same holds for the library, split and
        // confirm-on-close switches below.
        return true;
    }

    public static boolean isLibraryEnabled()
    {
        return true;
    }

    public static boolean showLibraryItems()
    {
        return isLibraryEnabled();
    }

    public static boolean isSplitEnabled()
    {
        return true;
    }

    public static boolean isConfirmOnClose()
    {
        return true;
    }

    public static String getLicenseKey()
    {
        // Key and user read as empty unless the current status is valid.
        return isLicensed() ? licenseKey : "";
    }

    public static String getRegisteredTo()
    {
        return isLicensed() ? registeredTo : "";
    }

    public static String getProductKey()
    {
        return productKey;
    }

    public static String getPublicKey()
    {
        return publicKey;
    }

    public static String getActivationDirectory()
    {
        return activationDirectory;
    }

    /** @return the text shown for a validation result */
    public static String getStatusMessage(ValidationStatus status)
    {
        // A null status gets the prompt text instead of a result message.
        if (status == null)
            return "Enter your user name and license key";
        switch (status)
        {
        case LICENSE_VALID:
            return "The license key is valid";
        case LICENSE_EXPIRED:
            return "The license key has expired";
        case MISMATCH_PRODUCT_ID:
            return "The license key is for another product";
        case MISMATCH_HARDWARE_ID:
            return "The license key is for another computer";
        default:
            // Any other status, including plain invalid, gets this generic message.
            return "The license key is not valid";
        }
    }
}
