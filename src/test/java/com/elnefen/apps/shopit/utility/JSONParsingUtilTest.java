/*
 * Checks that JSONParsingUtil fills beans from a JSONObject. parse works through fields and
 * parseByMethod works through setters. Both handle nested beans and lists of beans. A string given
 * for a byte[] field is stored as that string's bytes. Values that are absent, null, the string
 * 'null' or of the wrong type leave the field as it was.
 */
package com.elnefen.apps.shopit.utility;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elnefen.shopit.common.bean.ListaNotificaBean;
import com.elnefen.shopit.common.bean.NegozioBean;
import com.elnefen.shopit.common.bean.PromozioneBean;
import com.elnefen.shopit.common.response.ListaNotificheResponse;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JSONParsingUtilTest {

    @Test
    public void fieldsAndSettersAreFilledWithNestedBeansAndLists() throws Exception {
        ListaNotificheResponse reply = new ListaNotificheResponse();
        // org.json accepts unquoted keys and single-quoted strings, so the test input can be
        // written this compactly.
        JSONParsingUtil.parse(reply, new JSONObject("{errorCode:0,listaBean:[{idNotifica:7,messaggio:'Saldi',thumb:'QUJD',"
                + "negozioBean:{nome:'Boutique Rossi',latitudine:41.9,promoAttive:true,listaPromozione:[{promozioneId:101}]}}]}"));
        assertEquals(0, reply.errorCode);
        // errorMessage is not in the JSON, so it keeps the value the response object started with.
        assertEquals("ERRORE_GENERICO", reply.errorMessage);
        ListaNotificaBean event = reply.getListaBean().get(0);
        assertEquals(7, event.getIdNotifica());
        assertEquals("Saldi", event.getMessaggio());
        // The string's own bytes are stored unchanged, not decoded.
        assertArrayEquals("QUJD".getBytes(), event.getThumb());
        NegozioBean shop = event.getNegozioBean();
        assertEquals("Boutique Rossi", shop.getNome());
        assertEquals(41.9, shop.getLatitudine(), 0);
        assertTrue(shop.isPromoAttive());
        assertEquals(101, shop.getListaPromozione().get(0).getPromozioneId());

        NegozioBean bySetters = new NegozioBean();
        JSONParsingUtil.parseByMethod(bySetters, new JSONObject("{idNegozio:1,nome:'Boutique Rossi',foto:'QUJD',major:'dieci',"
                + "listaPromozione:[{promozioneId:101,messaggio:'Saldi'}]}"));
        assertEquals(1, bySetters.getIdNegozio());
        assertEquals("Boutique Rossi", bySetters.getNome());
        assertArrayEquals("QUJD".getBytes(), bySetters.getFoto());
        // The value 'dieci' cannot be read as an int, so major stays at its default of 0.
        assertEquals(0, bySetters.getMajor());
        assertEquals("Saldi", bySetters.getListaPromozione().get(0).getMessaggio());
    }

    @Test
    public void nullsAndMistypedValuesLeaveFieldsAlone() throws Exception {
        PromozioneBean promo = new PromozioneBean();
        promo.setMessaggio("Saldi");
        promo.setDescrizione("Sconto");
        promo.setPromozioneId(101);
        // The string 'null' is treated like JSON null, and 'x' cannot fill the int field, so all
        // three preset values survive. vaAl is copied through as the same string.
        JSONParsingUtil.parse(promo, new JSONObject("{messaggio:'null',descrizione:null,promozioneId:'x',vaAl:'209912312359'}"));
        assertEquals("Saldi", promo.getMessaggio());
        assertEquals("Sconto", promo.getDescrizione());
        assertEquals(101, promo.getPromozioneId());
        assertEquals("209912312359", promo.getVaAl());
    }
}
