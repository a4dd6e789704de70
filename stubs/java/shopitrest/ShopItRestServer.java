/*
 * Stand-in for the app maker's ShopItRest server, which can't be had here.
 * It serves only the eight calls the app makes, on http://127.0.0.1:18686/ShopItRest/shopit/, computing its
 * replies from shopitrest/data.json and from what the app sent. Registrations, issued coupons and refusals
 * are kept in memory while it runs.
 * On its own: mvn -q compile exec:java -Dexec.mainClass=shopitrest.ShopItRestServer
 * Tests call ShopItRestServer.start() to run it in-process on the same port.
 */
package shopitrest;

import com.elnefen.apps.shopit.rest.json.SalvaAnagraficaRequest;
import com.elnefen.apps.shopit.rest.json.SalvaAnagraficaResponse;
import com.elnefen.shopit.common.bean.ListaNotificaBean;
import com.elnefen.shopit.common.bean.NegozioBean;
import com.elnefen.shopit.common.bean.PromozioneBean;
import com.elnefen.shopit.common.bean.VerificaQrCodeBean;
import com.elnefen.shopit.common.request.VerificaQrCodeRequest;
import com.elnefen.shopit.common.response.DettaglioPromozioneResponse;
import com.elnefen.shopit.common.response.ListaNotificheResponse;
import com.elnefen.shopit.common.response.NegozioAllResponse;
import com.elnefen.shopit.common.response.PrenotaPromoResponse;
import com.elnefen.shopit.common.response.Response;
import com.elnefen.shopit.common.response.RifiutaNotificaResponse;
import com.elnefen.shopit.common.response.VerificaQrCodeResponse;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ShopItRestServer {

	public static final int PORT = 18686;
	public static final String BASE = "/ShopItRest/shopit/";
	private static final DateTimeFormatter FMT = DateTimeFormatter.ofPattern("yyyyMMddHHmm");

	static class Notifica { int idNotifica; int promozioneId; String messaggio; String dateScadenza; }
	static class Coupon { String qrCode; int promozioneId; boolean usato; }
	static class Data { List<NegozioBean> shops; List<PromozioneBean> promotions; List<Notifica> notifications; List<Coupon> coupons; }

	/** byte[] travels as Base64 text, both in data.json and on the wire. */
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().registerTypeAdapter(byte[].class, new TypeAdapter<byte[]>() {
		@Override public void write(JsonWriter out, byte[] b) throws IOException { out.value(Base64.getEncoder().encodeToString(b)); }
		@Override public byte[] read(JsonReader in) throws IOException { return Base64.getDecoder().decode(in.nextString()); }
	}.nullSafe()).create();

	private static HttpServer server;
	private static Data data;
	private static final Map<String, SalvaAnagraficaRequest> registrations = new ConcurrentHashMap<>();
	private static final Map<String, Coupon> coupons = new ConcurrentHashMap<>();
	private static final Set<String> refusals = ConcurrentHashMap.newKeySet();

	public static void main(String[] args) throws InterruptedException {
		start();
		if (server == null) throw new IllegalStateException("127.0.0.1:" + PORT + " is already in use");
		System.out.println("ShopItRest stand-in on http://127.0.0.1:" + PORT + BASE);
		Thread.currentThread().join();
	}

	/** Starts the server once; does nothing if it already runs or something else listens on the port. */
	public static synchronized void start() {
		if (server != null) return;
		try {
			if (data == null) data = load();
			HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
			s.createContext(BASE, ShopItRestServer::handle);
			s.setExecutor(Executors.newFixedThreadPool(4, r -> { Thread t = new Thread(r, "shopitrest"); t.setDaemon(true); return t; }));
			s.start();
			server = s;
		} catch (BindException e) {
			// another server (e.g. one started on its own) already listens there: use it
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Stops the server this process started; does nothing otherwise. */
	public static synchronized void stop() {
		if (server == null) return;
		server.stop(0);
		((ExecutorService) server.getExecutor()).shutdown();
		server = null;
	}

	private static Data load() throws IOException {
		try (Reader r = new InputStreamReader(ShopItRestServer.class.getResourceAsStream("/shopitrest/data.json"), StandardCharsets.UTF_8)) {
			Data d = GSON.fromJson(r, Data.class);
			for (Coupon c : d.coupons) coupons.put(c.qrCode, c);
			return d;
		}
	}

	private static void handle(HttpExchange ex) throws IOException {
		int status = 404;
		Response r = null;
		try {
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			r = route(ex.getRequestMethod(), ex.getRequestURI().getPath().substring(BASE.length()).split("/"), body);
			if (r == null) {
				ex.sendResponseHeaders(404, -1);
			} else {
				byte[] out = GSON.toJson(r).getBytes(StandardCharsets.UTF_8);
				ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
				ex.sendResponseHeaders(status = 200, out.length);
				try (OutputStream os = ex.getResponseBody()) { os.write(out); }
			}
		} catch (RuntimeException e) {
			ex.sendResponseHeaders(status = 500, -1);
			r = null;
		} finally {
			System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status + (r != null ? " errorCode " + r.errorCode : ""));
			ex.close();
		}
	}

	private static Response route(String method, String[] p, String body) {
		String call = method + " " + p[0] + (p.length > 1 ? "/" + p[1] : "");
		switch (call) {
			case "POST anagrafica/salva": return p.length == 2 ? salva(body) : null;
			case "GET negozio/allmappa": return p.length == 2 ? allMappa() : null;
			case "GET negozio/all": return p.length == 5 ? negoziBeacon(p[2], p[3], p[4]) : null;
			case "GET promozioni/dettaglio": return p.length == 3 ? dettaglio(p[2]) : null;
			case "POST qrcode/genera": return p.length == 3 ? genera(p[2]) : null;
			case "POST qrcode/verifica": return p.length == 2 ? verifica(body) : null;
			case "GET notifiche/listaNotificheMobile": return p.length == 3 ? notifiche(p[2]) : null;
			case "POST notifiche/rifiuta": return p.length == 4 ? rifiuta(p[2], p[3]) : null;
			default: return null;
		}
	}

	private static Response salva(String body) {
		SalvaAnagraficaResponse r = new SalvaAnagraficaResponse();
		SalvaAnagraficaRequest req = parse(body, SalvaAnagraficaRequest.class);
		if (req == null) return fail(r, -3, "RICHIESTA_NON_VALIDA");
		String uuid = UUID.randomUUID().toString();
		registrations.put(uuid, req);
		r.setUuid(uuid);
		return ok(r);
	}

	private static Response allMappa() {
		List<NegozioBean> list = new ArrayList<>();
		for (NegozioBean s : data.shops) {
			list.add(shop(s));
		}
		NegozioAllResponse r = new NegozioAllResponse();
		r.setListaNegozio(list);
		return ok(r);
	}

	private static Response negoziBeacon(String uuid, String major, String minor) {
		String u = uuid.replace("-", "").toLowerCase(Locale.ROOT);
		List<NegozioBean> list = new ArrayList<>();
		for (NegozioBean s : data.shops) {
			if (s.getUuId().replace("-", "").toLowerCase(Locale.ROOT).equals(u)
					&& String.valueOf(s.getMajor()).equals(major) && String.valueOf(s.getMinor()).equals(minor)) {
				NegozioBean n = shop(s);
				n.setListaPromozione(running(s.getIdNegozio()));
				list.add(n);
			}
		}
		NegozioAllResponse r = new NegozioAllResponse();
		if (list.isEmpty()) return fail(r, -111, "NEGOZIO_NON_TROVATO");
		r.setListaNegozio(list);
		return ok(r);
	}

	private static Response dettaglio(String id) {
		DettaglioPromozioneResponse r = new DettaglioPromozioneResponse();
		PromozioneBean p = promo(id);
		if (p == null) return fail(r, -1, "PROMOZIONE_NON_TROVATA");
		r.setPromozioneBean(copy(p));
		return ok(r);
	}

	private static Response genera(String id) {
		PrenotaPromoResponse r = new PrenotaPromoResponse();
		PromozioneBean p = promo(id);
		if (p == null) return fail(r, -1, "PROMOZIONE_NON_TROVATA");
		if (!isRunning(p, now())) return fail(r, -2, "PROMOZIONE_NON_ATTIVA");
		Coupon c = new Coupon();
		c.qrCode = UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.ROOT);
		c.promozioneId = p.getPromozioneId();
		coupons.put(c.qrCode, c);
		r.setQrCode(c.qrCode);
		return ok(r);
	}

	private static Response verifica(String body) {
		VerificaQrCodeResponse r = new VerificaQrCodeResponse();
		VerificaQrCodeRequest req = parse(body, VerificaQrCodeRequest.class);
		if (req == null) return fail(r, -3, "RICHIESTA_NON_VALIDA");
		List<VerificaQrCodeBean> list = new ArrayList<>();
		String now = now();
		if (req.getQrCodeList() != null) {
			for (String code : req.getQrCodeList()) {
				Coupon c = code == null ? null : coupons.get(code);
				PromozioneBean p = c == null ? null : promo(String.valueOf(c.promozioneId));
				if (p != null && (c.usato || p.getVaAl().compareTo(now) < 0)) {
					VerificaQrCodeBean b = new VerificaQrCodeBean();
					b.setQrCode(code);
					b.setData(p.getVaAl());
					b.setPromozioneId(p.getPromozioneId());
					list.add(b);
				}
			}
		}
		r.setPromoList(list);
		return ok(r);
	}

	private static Response notifiche(String uuid) {
		List<ListaNotificaBean> list = new ArrayList<>();
		String now = now();
		for (Notifica n : data.notifications) {
			if (n.dateScadenza.compareTo(now) < 0 || refusals.contains(uuid + "/" + n.idNotifica)) continue;
			PromozioneBean p = promo(String.valueOf(n.promozioneId));
			ListaNotificaBean b = new ListaNotificaBean();
			b.setIdNotifica(n.idNotifica);
			b.setMessaggio(n.messaggio);
			b.setDateScadenza(n.dateScadenza);
			b.setPromozioneId(p.getPromozioneId());
			b.setNegozioId(p.getNegozioId());
			b.setDescrizione(p.getDescrizione());
			b.setVaDal(p.getVaDal());
			b.setVaAl(p.getVaAl());
			b.setCodiceABarre(p.getCodiceABarre());
			b.setThumb(p.getFoto());
			for (NegozioBean s : data.shops) if (s.getIdNegozio() == p.getNegozioId()) b.setNegozioBean(shop(s));
			list.add(b);
		}
		ListaNotificheResponse r = new ListaNotificheResponse();
		r.setListaBean(list);
		return ok(r);
	}

	private static Response rifiuta(String uuid, String id) {
		RifiutaNotificaResponse r = new RifiutaNotificaResponse();
		for (Notifica n : data.notifications) {
			if (String.valueOf(n.idNotifica).equals(id)) {
				refusals.add(uuid + "/" + n.idNotifica);
				return ok(r);
			}
		}
		return fail(r, -1, "NOTIFICA_NON_TROVATA");
	}

	private static List<PromozioneBean> running(int idNegozio) {
		List<PromozioneBean> list = new ArrayList<>();
		String now = now();
		for (PromozioneBean p : data.promotions) if (p.getNegozioId() == idNegozio && isRunning(p, now)) list.add(copy(p));
		return list;
	}

	/** A copy of the shop with promoAttive computed, without listaPromozione. */
	private static NegozioBean shop(NegozioBean s) {
		NegozioBean n = copy(s);
		n.setPromoAttive(!running(s.getIdNegozio()).isEmpty());
		return n;
	}

	private static boolean isRunning(PromozioneBean p, String now) {
		return p.getVaDal().compareTo(now) <= 0 && now.compareTo(p.getVaAl()) <= 0;
	}

	private static PromozioneBean promo(String id) {
		for (PromozioneBean p : data.promotions) if (String.valueOf(p.getPromozioneId()).equals(id)) return p;
		return null;
	}

	private static String now() {
		return LocalDateTime.now().format(FMT);
	}

	@SuppressWarnings("unchecked")
	private static <T> T copy(T o) {
		return (T) GSON.fromJson(GSON.toJson(o), o.getClass());
	}

	private static <T> T parse(String body, Class<T> type) {
		try {
			return GSON.fromJson(body, type);
		} catch (JsonParseException e) {
			return null;
		}
	}

	private static Response ok(Response r) {
		r.errorCode = 0;
		r.errorMessage = "OK";
		return r;
	}

	private static Response fail(Response r, int code, String message) {
		r.errorCode = code;
		r.errorMessage = message;
		return r;
	}
}
