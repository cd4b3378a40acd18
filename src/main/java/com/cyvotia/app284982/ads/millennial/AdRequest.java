package com.cyvotia.app284982.ads.millennial;

import java.util.Hashtable;

/**
 * Ad request class for the millennial ads
 */
public final class AdRequest {

	private String apid;
	private String adType;
	/**
	 * refreshInterval has no setter, so it always stays -1.
	 */
	private int refreshInterval = -1;
	/**
	 * The table is stored and returned by reference, so later changes to it show through
	 * getMetadata.
	 */
	private Hashtable metadata;
	private boolean enabled = false;

	/**
	 * Get the Millennial ad publisher id
	 * 
	 * @return the string
	 */
	public final String getApid() {
		return apid;
	}

	/**
	 * Set the Millennial ad publisher id
	 * 
	 * @param apid the id value
	 */
	public final void setApid(String apid) {
		this.apid = apid;
	}

	/**
	 * Get the ad display type
	 * 
	 * @return the ad type
	 */
	public final String getAdType() {
		return adType;
	}

	/**
	 * Set the ad display type
	 * 
	 * @param adType the ad type
	 */
	public final void setAdType(String adType) {
		this.adType = adType;
	}

	/**
	 * Get the refresh interval
	 * 
	 * @return the period
	 */
	public final int getRefreshInterval() {
		return this.refreshInterval;
	}

	/**
	 * Get the ad meta data hashtable
	 * 
	 * @return the hashtable
	 */
	public final Hashtable getMetadata() {
		return this.metadata;
	}

	/**
	 * Set the ad meta data
	 * 
	 * @param metadata the hashtable
	 */
	public final void setMetadata(Hashtable metadata) {
		this.metadata = metadata;
	}

	/**
	 * Get whether the ad request is enabled
	 * 
	 * @return true if enabled; false otherwise
	 */
	public final boolean isEnabled() {
		return this.enabled;
	}

	/**
	 * Enable the ad request
	 */
	public final void enable() {
		// There is no way to disable the request again once it is enabled.
		enabled = true;
	}

}
