// Stand-in for license4j (com.license4j): the result of a licence key validation.
package com.license4j;

public final class License {
	private final ValidationStatus validationStatus;

	License(ValidationStatus validationStatus) {
		this.validationStatus = validationStatus;
	}

	public ValidationStatus getValidationStatus() {
		return validationStatus;
	}
}
