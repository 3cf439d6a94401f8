// Stand-in for license4j (com.license4j): the validation outcomes the program names.
package com.license4j;

public enum ValidationStatus {
	LICENSE_VALID, LICENSE_INVALID, LICENSE_EXPIRED, MISMATCH_PRODUCT_ID, MISMATCH_HARDWARE_ID
}
