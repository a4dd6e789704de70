/*
 * Sets up beacon monitoring once per process and is the single receiver for both region and
 * ranging events. It relays each event to whichever home activity has registered through
 * setMonitoringActivity. Entering the region is what starts ranging here, so ranged beacons follow
 * a region entry.
 */
package com.elnefen.apps.likemeapp;

import android.app.Application;
import android.os.RemoteException;
import android.util.Log;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;
import org.altbeacon.beacon.startup.BootstrapNotifier;
import org.altbeacon.beacon.startup.RegionBootstrap;

import java.util.Collection;

/**
 * Watches for iBeacons from the start of the app. Entering the region starts ranging, and every
 * monitoring and ranging callback is handed on to the PromozioneListActivity currently resumed.
 */
public class ShopitBeaconApplication extends Application implements BootstrapNotifier, RangeNotifier {

	private BeaconManager beaconManager;
	private RegionBootstrap regionBootstrap;
	/**
	 * Null while no home activity is registered; every callback checks it, so events that arrive
	 * then are dropped.
	 */
	private PromozioneListActivity monitoringActivity = null;

	@Override
	public void onCreate() {
		super.onCreate();
		beaconManager = BeaconManager.getInstanceForApplication(this);
		beaconManager.getBeaconParsers().add(new BeaconParser().setBeaconLayout("m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24"));
		beaconManager.addRangeNotifier(this);
		// A region with all three identifiers null matches any beacon the parser recognises.
		Region region = new Region("all-beacons", null, null, null);
		// Creating the bootstrap starts monitoring and routes didEnterRegion, didExitRegion and
		// didDetermineStateForRegion to this object.
		regionBootstrap = new RegionBootstrap(this, region);
	}

	@Override
	public void didEnterRegion(Region region) {
		try {
			// A failed start is only logged, and the relay below still runs.
			beaconManager.startRangingBeaconsInRegion(region);
		} catch (RemoteException e) {
			Log.e("BEACON", e.getMessage(), e);
		}
		if (monitoringActivity != null) {
			monitoringActivity.didEnterRegion(region);
		}
	}

	@Override
	public void didExitRegion(Region region) {
		if (monitoringActivity != null) {
			monitoringActivity.didExitRegion(region);
		}
	}

	@Override
	public void didDetermineStateForRegion(int state, Region region) {
		if (monitoringActivity != null) {
			monitoringActivity.didDetermineStateForRegion(state, region);
		}
	}

	@Override
	public void didRangeBeaconsInRegion(Collection<Beacon> beacons, Region region) {
		if (monitoringActivity != null) {
			monitoringActivity.didRangeBeaconsInRegion(beacons, region);
		}
	}

	public void setMonitoringActivity(PromozioneListActivity activity) {
		this.monitoringActivity = activity;
	}

}
