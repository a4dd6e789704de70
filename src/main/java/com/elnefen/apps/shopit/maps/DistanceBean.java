package com.elnefen.apps.shopit.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * A shop position with its distance in metres from the user's last fix.
 */
public class DistanceBean {

	private float distance;
	private LatLng latLng;

	public float getDistance() {
		return distance;
	}

	public void setDistance(float distance) {
		this.distance = distance;
	}

	public LatLng getLatLng() {
		return latLng;
	}

	public void setLatLng(LatLng latLng) {
		this.latLng = latLng;
	}

}
