package com.cyvotia.app284982.util;

import android.location.Address;

/**
 * Place address utility methods
 */
public final class Addresses {
	/**
	 * Formats an address for display
	 * 
	 * @param address the address to format
	 * @return the formatted address
	 */
	public static final String formatAddress(Address address) {
		// Parts are joined with single spaces: feature name, address lines, locality, admin area,
		// country. Blank parts and ones reading null are skipped.
		StringBuilder builder = new StringBuilder();

		// address name if we have one
		if (!Strings.isBlankOrNull(address.getFeatureName())) {
			builder.append(address.getFeatureName()).append(" ");
		}

		// address lines
		for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
			// The loop bound is inclusive because getMaxAddressLineIndex is the last valid index,
			// -1 when there are no lines.
			if (!Strings.isBlankOrNull(address.getAddressLine(i))) {
				builder.append(address.getAddressLine(i)).append(" ");
			}
		}

		// locality
		if (!Strings.isBlankOrNull(address.getLocality())) {
			builder.append(address.getLocality()).append(" ");
		}

		// admin area
		if (!Strings.isBlankOrNull(address.getAdminArea())) {
			builder.append(address.getAdminArea()).append(" ");
		}

		// country
		if (!Strings.isBlankOrNull(address.getCountryName())) {
			builder.append(address.getCountryName()).append(" ");
		}

		return builder.toString().trim();
	}
}
