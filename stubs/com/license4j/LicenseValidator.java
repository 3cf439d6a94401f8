// Stand-in for license4j (com.license4j): a validator that always refuses; no key is ever valid.
package com.license4j;

public final class LicenseValidator {
	private LicenseValidator() {
	}

	/**
	 * All arguments are ignored here, unlike license4j, which checks the key.
	 */
	public static License validate(String licenseKey, String productKey, String publicKey, String userName, String company, int hardwareIdSelection) {
		return new License(ValidationStatus.LICENSE_INVALID);
	}
}
