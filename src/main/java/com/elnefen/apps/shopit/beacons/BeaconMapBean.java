/*
 * Identifies a beacon by uuid, major and minor, plus a last-seen timestamp that plays no part in
 * equality or in the map key.
 */
package com.elnefen.apps.shopit.beacons;

public class BeaconMapBean {
	
	private String uuid;
	
	private int major;
	
	private int minor;
	
	/**
	 * Stays 0 until setLastTimeMillis is called, because the constructor does not set it.
	 */
	private long lastTimeMillis;

	public BeaconMapBean(String uuid, int major, int minor) {
		super();
		this.uuid = uuid;
		this.major = major;
		this.minor = minor;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public int getMajor() {
		return major;
	}

	public void setMajor(int major) {
		this.major = major;
	}

	public int getMinor() {
		return minor;
	}

	public void setMinor(int minor) {
		this.minor = minor;
	}

	public long getLastTimeMillis() {
		return lastTimeMillis;
	}

	public void setLastTimeMillis(long lastTimeMillis) {
		this.lastTimeMillis = lastTimeMillis;
	}
	
	/*
	 * Returns a unique key for map
	 */
	public String keyForMap() {
		
		// Example: uuid "ab-cd", major 7, minor 42 gives "abcdM00007m00042"; %05d pads to five
		// digits, and larger values simply make the key longer.
		String key = uuid.replaceAll("-", "");
		
		key += String.format("M%05d", major);
		
		key += String.format("m%05d", minor);
		
		return key;
	}
	
	public boolean equals(Object obj) {
		
		if (!(obj instanceof BeaconMapBean)) {
			return false;
		}
		
		BeaconMapBean beaconMap = (BeaconMapBean)obj;
		
		// uuid must be non-null here; lastTimeMillis is ignored.
		return (uuid.equals(beaconMap.uuid)
				&& 
				major == beaconMap.major
				&& 
				minor == beaconMap.minor);
	}
	
	public String toString() {
		return "Beacon bean map ref [" + super.toString() + "] uuid [" + uuid+ "] major [" + major + "] minor [" + minor+ "]";
	}
}
