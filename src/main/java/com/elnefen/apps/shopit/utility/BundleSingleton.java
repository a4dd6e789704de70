/*
 * Holds app state in one shared instance: the disclaimer flag, the selected audio, the uuid code
 * and the downloaded coupons. load fills it on a background thread from the "PREFERENCES"
 * SharedPreferences and a JSON file named "promozioniCouponList" in private storage. Each change
 * made through a method that takes a Context is written back by save, which also starts a new
 * thread. The coupon methods and both kinds of thread lock on the instance. isLoaded is false
 * until load has read the file or found none.
 */
package com.elnefen.apps.shopit.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.elnefen.apps.shopit.utility.bean.PromozioniCoupon;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public final class BundleSingleton {

	private static BundleSingleton instance = null;

	/**
	 * Set to true only when load reads the file or finds no file; a failed load leaves it false.
	 */
	private boolean loaded;
	private boolean disclaimerAccepted;
	/**
	 * Is -1 after load when no value was stored.
	 */
	private int selectedAudio;
	/**
	 * Starts empty, so the coupon methods work before load; load and removeAllPromozioni replace
	 * it with a new list.
	 */
	private List<PromozioniCoupon> promozioniCouponList = new ArrayList<PromozioniCoupon>();
	private String uuidCode;
	/**
	 * tokenId and notificaGcm live only in memory: save never writes them, so they are empty again
	 * after each load.
	 */
	private String tokenId;
	private String notificaGcm;

	public String getNotificaGcm() {
		return notificaGcm;
	}

	public void setNotificaGcm(String notificaGcm) {
		this.notificaGcm = notificaGcm;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public String getTokenId() {
		return tokenId;
	}

	public void setTokenId(String tokenId) {
		this.tokenId = tokenId;
	}

	public String getUuidCode() {
		return uuidCode;
	}

	/**
	 * Setters that take a Context call save with false, which rewrites every preference but not
	 * the coupon file.
	 */
	public void setUuidCode(Context context, String uuidCode) {
		this.uuidCode = uuidCode;
		this.save(context, false);
	}

	public boolean isDisclaimerAccepted() {
		return disclaimerAccepted;
	}

	public void acceptDisclaimer(Context context) {
		this.disclaimerAccepted = true;
		this.save(context, false);
	}

	public int getSelectedAudio() {
		return selectedAudio;
	}

	public void changeSelectedAudio(Context context, int selectedAudio) {
		this.selectedAudio = selectedAudio;
		this.save(context, false);
	}

	/**
	 * Linear search that returns the first coupon with this id, or null when there is none.
	 * addPromozioneCoupon does not check ids, so an id can be stored twice.
	 */
	public synchronized PromozioniCoupon promozioniCouponById(int promozioneId) {
		PromozioniCoupon pcOut = null;
		for (PromozioniCoupon pc : this.promozioniCouponList) {
			if (pc.getPromozioneId() == promozioneId) {
				pcOut = pc;
				break;
			}
		}
		return pcOut;
	}

	/**
	 * Appends, then writes both the preferences and the coupon file.
	 */
	public synchronized void addPromozioneCoupon(Context context, PromozioniCoupon promozioniCoupon) {
		this.promozioniCouponList.add(promozioniCoupon);
		this.save(context, true);
	}

	public synchronized boolean checkIfCouponAlreadyDownload(int promozioneId) {
		boolean b = false;
		for (PromozioniCoupon pc : this.promozioniCouponList) {
			if (pc.getPromozioneId() == promozioneId) {
				b = true;
				break;
			}
		}
		return b;
	}

	/**
	 * Returns the live list itself, so changes made through it are stored only at the next save of
	 * coupons.
	 */
	public List<PromozioniCoupon> getPromozioniCouponList() {
		return promozioniCouponList;
	}

	/**
	 * The context is not kept.
	 */
	private BundleSingleton(Context context) {
	}

	/**
	 * Creates the instance on the first call and returns that same instance after that.
	 */
	public static BundleSingleton getInstance(Context context) {
		if (instance == null) {
			instance = new BundleSingleton(context);
		}
		return instance;
	}

	/**
	 * Returns at once. The handler is called on the new thread, not the caller's thread, and while
	 * the lock is still held.
	 */
	public void load(final Context context, final BundleLoaderCompletationHandler completationHandler) {
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				synchronized (BundleSingleton.this) {
					SharedPreferences prefs = context.getSharedPreferences("PREFERENCES", Context.MODE_PRIVATE);
					BundleSingleton.this.disclaimerAccepted = prefs.getBoolean("disclaimerAccepted", false);
					// Uses the same keys and file name as save, so the two must change together.
					BundleSingleton.this.selectedAudio = prefs.getInt("selectedAudio", -1);
					BundleSingleton.this.uuidCode = prefs.getString("uuidCode", null);
					
					Gson gson = new Gson();
					FileInputStream fis = null;
					try {
						fis = context.openFileInput("promozioniCouponList");
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						int b;
						// Copies the file into memory byte by byte before it is decoded as UTF-8
						// JSON.
						while ((b = fis.read()) > -1) {
							baos.write(b);
						}
						String promozioniCouponString = new String(baos.toByteArray(), "UTF-8");
						// Gson returns null for an empty file, which keeps the current list.
						PromozioniCouponSave promozioniCouponSave = gson.fromJson(promozioniCouponString, PromozioniCouponSave.class);
						if (promozioniCouponSave != null) {
							// Arrays.asList has a fixed size, so it is wrapped in an ArrayList to
							// allow the later add and remove calls.
							BundleSingleton.this.promozioniCouponList = new ArrayList<PromozioniCoupon>(Arrays.asList((promozioniCouponSave.promozioniCoupon)));
						}

						BundleSingleton.this.loaded = true;
						completationHandler.loadComplete();
					} catch (FileNotFoundException fnfe) {
						// Nothing saved yet: start with an empty list
						BundleSingleton.this.loaded = true;
						completationHandler.loadComplete();
					} catch (Exception e) {
						Log.e("BEACON", e.getMessage(), e);
						completationHandler.loadError(e);
					} finally {
						if (fis != null) {
							try {
								fis.close();
							} catch (IOException ioe) {
								Log.e("BEACON", ioe.getMessage(), ioe);
							}
						}
					}
				}
				// Runs after the lock is released and after the handler was called, so the handler
				// still sees expired coupons. It also runs after a failed load.
				if (BundleSingleton.this.promozioniCouponList.size() > 0) {
					removePromozioneByExpirationDate(context, BundleSingleton.this.promozioniCouponList);
				}
			}
		});
		t.start();
	}

	/**
	 * Removes from the given list each coupon whose expiration time is before now. For example, a
	 * coupon that expires at 10:00 is removed at 10:01 and kept at exactly 10:00. Matches are
	 * collected first and removed afterwards, because removing inside the for-each loop would
	 * throw ConcurrentModificationException. The coupon file is saved even when nothing was
	 * removed.
	 */
	public synchronized void removePromozioneByExpirationDate(Context context, List<PromozioniCoupon> listaPromozioni) {
		List<PromozioniCoupon> removePcList = new ArrayList<PromozioniCoupon>();
		for (PromozioniCoupon pc : listaPromozioni) {
			Date d = new Date();
			if (d.getTime() > pc.getExpirationDate().getTime()) {
				Log.d("BEACON", "promozione rimossa 1: [" + pc.getPromozioneId());
				removePcList.add(pc);
			}
		}
		if (removePcList.size() > 0) {
			for (PromozioniCoupon rm : removePcList) {
				Log.d("BEACON", "promozione rimossa 1: [" + rm.getPromozioneId());
				listaPromozioni.remove(rm);
			}
		}
		this.save(context, true);
	}

	/**
	 * Removes from the stored list each coupon that equals one in the argument. The argument
	 * itself is left unchanged.
	 */
	public synchronized void removePromozione(Context context, List<PromozioniCoupon> listaPromozioni) {
		promozioniCouponList.removeAll(listaPromozioni);
		this.save(context, true);
	}

	/**
	 * Each call starts its own thread. The threads write one at a time, each the state current
	 * when it runs; the coupon methods of this class take the same lock.
	 * Preferences are always written; the coupon file only when salvaPromozioni is true.
	 */
	private void save(final Context context, final boolean salvaPromozioni) {
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				synchronized (BundleSingleton.this) {
					SharedPreferences prefs = context.getSharedPreferences("PREFERENCES", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = prefs.edit();
					editor.putBoolean("disclaimerAccepted", BundleSingleton.this.disclaimerAccepted);
					editor.putString("uuidCode", BundleSingleton.this.uuidCode);
					editor.putInt("selectedAudio", BundleSingleton.this.selectedAudio);
					// commit writes synchronously on this worker thread. The preferences are
					// written before the coupon file.
					editor.commit();

					if (salvaPromozioni) {
						Gson gson = new Gson();
						// Takes the array under the lock, so the JSON reflects the list as it is
						// when this thread runs.
						PromozioniCoupon[] promozioniCouponArray = BundleSingleton.this.promozioniCouponList.toArray(new PromozioniCoupon[0]);
						PromozioniCouponSave pcs = new PromozioniCouponSave();
						pcs.promozioniCoupon = promozioniCouponArray;
						String json = gson.toJson(pcs);
						FileOutputStream fos = null;
						try {
							// MODE_PRIVATE replaces the old content. A write failure is only
							// logged.
							fos = context.openFileOutput("promozioniCouponList", Context.MODE_PRIVATE);
							fos.write(json.getBytes("UTF-8"));
						} catch (Exception e) {
							Log.e("BEACON", "Fail during save data.", e);
						} finally {
							if (fos != null) {
								try {
									fos.close();
								} catch (IOException ioe) {
									Log.e("BEACON", "Fail to close output stream.", ioe);
								}
							}
						}
					}
				}
			}
		});
		t.start();
	}

	/**
	 * Lists returned earlier by getPromozioniCouponList stop tracking the state after this.
	 */
	public synchronized void removeAllPromozioni(Context context) {
		this.promozioniCouponList = new ArrayList<PromozioniCoupon>();
		this.save(context, true);
	}

}
