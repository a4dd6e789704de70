package com.elnefen.apps.shopit.dummy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Helper class for providing sample content for user interfaces.
 */
public class DummyContent {

	/**
	 * An array of sample (dummy) items.
	 */
	public static List<DummyItem> ITEMS = new ArrayList<DummyItem>();

	/**
	 * A map of sample (dummy) items, by ID.
	 */
	public static Map<String, DummyItem> ITEM_MAP = new HashMap<String, DummyItem>();

	static {
		// Add 12 sample items.
		addItem(new DummyItem("1", "Offerta Lancio", "Trucchi e Rossetti"));
		addItem(new DummyItem("2", "Offerta", "Scarpe da Running"));
		addItem(new DummyItem("3", "Coupon", "Pizza e bibita"));
		addItem(new DummyItem("4", "Offertissima", "Tuta da lavoro"));
		
		addItem(new DummyItem("5", "Offerta Lancio", "Trucchi e Rossetti"));
		addItem(new DummyItem("6", "Offerta", "Scarpe da Running"));
		addItem(new DummyItem("7", "Coupon", "Pizza e bibita"));
		addItem(new DummyItem("8", "Offertissima", "Tuta da lavoro"));
		
		addItem(new DummyItem("9", "Offerta Lancio", "Trucchi e Rossetti"));
		addItem(new DummyItem("10", "Offerta", "Scarpe da Running"));
		addItem(new DummyItem("11", "Coupon", "Pizza e bibita"));
		addItem(new DummyItem("12", "Offertissima", "Tuta da lavoro"));
	}

	private static void addItem(DummyItem item) {
		ITEMS.add(item);
		ITEM_MAP.put(item.id, item);
	}

	/**
	 * A dummy item representing a piece of content.
	 */
	public static class DummyItem {
		public String id;
		public String tipoOfferta;
		public String categoriaOfferta;

		public DummyItem(String id, String tipoOfferta, String categoriaOfferta) {
			this.id = id;
			this.tipoOfferta = tipoOfferta;
			this.categoriaOfferta = categoriaOfferta;
		}

	}

}
