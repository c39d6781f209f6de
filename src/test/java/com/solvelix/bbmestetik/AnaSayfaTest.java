/*
 * Drives the home screen under Robolectric: the feed of news items, paging on scroll, likes,
 * questions, campaign joins, the bottom menu and the drawer. The helpers reach views by child
 * index, so they encode the item layout described on haber, and any reordering of a view's
 * children breaks these tests. Scrolling and drawer motion are stepped by hand in enAlta and
 * kareler, and waits for replies go through bekle.
 */
package com.solvelix.bbmestetik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.solvelix.bbmestetik.activities.AnaSayfaActivity;
import com.solvelix.bbmestetik.activities.HizmetBilgileriActivity;
import com.solvelix.bbmestetik.activities.NavigationDrawerFragment;
import com.solvelix.bbmestetik.activities.PuanlarActivity;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class AnaSayfaTest extends UygulamaTesti {

    AnaSayfaActivity ana;

    AnaSayfaActivity anaSayfa() {
        // Runs uyeGirisi before opening AnaSayfaActivity and keeps the result in ana, which every
        // view helper below reads.
        uyeGirisi();
        ana = ac(AnaSayfaActivity.class);
        return ana;
    }

    LinearLayout haberler() {
        // Holds one ViewGroup per item in display order, and after the last page a closing view
        // that is not a LinearLayout.
        return ana.findViewById(R.id.LLhaberler);
    }

    /** Item i of the feed: [top (title, photo or slider, logo), icons row, line, like count, description, date]. */
    ViewGroup haber(int i) {
        return (ViewGroup) haberler().getChildAt(i);
    }

    ViewGroup ikonlar(int i) {
        // The icons row, as the tests read it: like at 0, question at 1, the slider indicator's
        // holder at 2 and the join label at 3.
        return (ViewGroup) haber(i).getChildAt(1);
    }

    static String metin(View v) {
        return ((TextView) v).getText().toString();
    }

    static int resim(View v) {
        // Compares resource ids. The shadow drawable records the resource it was created from, so
        // a match means the image was set from that drawable.
        return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
    }

    /** Scrolls to the bottom; the host's frame reports the scroll to the view tree's listeners. */
    static void enAlta(ScrollView sv) {
        // Scrolls by the content height; ScrollView clamps this to its last position.
        sv.scrollTo(0, sv.getChildAt(0).getHeight());
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(sv.getViewTreeObserver(), "dispatchOnScrollChanged");
        // Gives the requested page time to arrive before the caller counts children.
        bekle(100);
    }

    /** The host's drawing for a second: each frame lets the view move its animation on. */
    static void kareler(View v) {
        // 60 steps of 16 ms, about one second. Each computeScroll lets DrawerLayout continue its
        // settle animation.
        for (int i = 0; i < 60; i++) {
            bekle(16);
            v.computeScroll();
        }
    }

    @Test
    public void firstPageShowsEachItemAndScrollingLoadsTheNextThenTheClosingLine() throws Exception {
        anaSayfa();
        // The first page holds three items.
        assertEquals(3, haberler().getChildCount());
        String ilk = metinler(haber(0));
        assertTrue(ilk, ilk.contains("Yaz Kampanyası\n"));
        // The like count text comes directly before the description, matching children 3 and 4 of
        // an item.
        assertTrue(ilk, ilk.contains("0 Kişi Beğendi\nLazer paketlerinde yüzde 30 indirim.\n"));
        assertTrue(ilk, ilk.contains("HEMEN KATIL"));
        SliderLayout slider = (SliderLayout) ((ViewGroup) haber(0).getChildAt(0)).getChildAt(1);
        // Item 0 has two slides, so its indicator holds two dots.
        assertEquals(2, ((PagerIndicator) ((ViewGroup) ikonlar(0).getChildAt(2)).getChildAt(0)).getChildCount());
        // Item 1 has a single photo in place of a slider.
        assertTrue(((ViewGroup) haber(1).getChildAt(0)).getChildAt(1) instanceof ImageView);
        // Item 2's join label is hidden but keeps its space in the row.
        assertEquals(View.INVISIBLE, ikonlar(2).getChildAt(3).getVisibility());

        ScrollView sv = ana.findViewById(R.id.SVhaberler);
        enAlta(sv);
        // The second page adds two items, taking the count from 3 to 5.
        assertEquals(5, haberler().getChildCount());
        assertTrue(metinler(haber(4)).contains("Kliniğimiz Açıldı"));
        enAlta(sv);
        // The third scroll adds only the closing view at index 5.
        assertEquals(6, haberler().getChildCount());
        assertFalse(haberler().getChildAt(5) instanceof LinearLayout);

        cek(ana.findViewById(R.id.SRLVeriler));
        // A refresh resets the feed to the first page's three items.
        assertEquals(3, haberler().getChildCount());
        assertTrue(metinler(haber(0)).contains("Yaz Kampanyası"));
    }

    @Test
    public void likeIconAndDoubleTapOnThePhotoToggleTheLikeAndShowTheServersCount() {
        anaSayfa();
        ImageView begen = (ImageView) ikonlar(1).getChildAt(0);
        // Each click toggles the like: liked shows likepurple, and the count comes from the
        // server's reply.
        begen.performClick();
        bekle();
        assertEquals(R.drawable.likepurple, resim(begen));
        assertEquals("1 Kişi Beğendi", metin(haber(1).getChildAt(3)));
        begen.performClick();
        bekle();
        assertEquals(R.drawable.like, resim(begen));
        assertEquals("0 Kişi Beğendi", metin(haber(1).getChildAt(3)));

        View foto = ((ViewGroup) haber(1).getChildAt(0)).getChildAt(1);
        // Two clicks in quick succession count as a double tap and like the item.
        foto.performClick();
        foto.performClick();
        bekle();
        assertEquals(R.drawable.likepurple, resim(begen));
        assertEquals("1 Kişi Beğendi", metin(haber(1).getChildAt(3)));
        // With 600 ms between them the clicks are separate taps, and the like stays as it was.
        bekle(600);
        foto.performClick();
        bekle(600);
        foto.performClick();
        bekle();
        assertEquals(R.drawable.likepurple, resim(begen));
    }

    @Test
    public void likingTheItemWithId1UpdatesItsCount() {
        anaSayfa();
        // One scroll loads the second page, placing the target item at index 4.
        enAlta(ana.findViewById(R.id.SVhaberler));
        assertTrue(metinler(haber(4)).contains("Kliniğimiz Açıldı"));
        ikonlar(4).getChildAt(0).performClick();
        bekle();
        assertEquals("1 Kişi Beğendi", metin(haber(4).getChildAt(3)));
    }

    @Test
    public void questionOnANewsItemIsSentAndTheIconTurnsGrey() {
        anaSayfa();
        ImageView soru = (ImageView) ikonlar(0).getChildAt(1);
        assertEquals(R.drawable.question, resim(soru));
        soru.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup icerik = (ViewGroup) shadowOf(dialog).getView();
        ((EditText) icerik.getChildAt(2)).setText("Fiyatı nedir?");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        bekle();
        assertEquals(R.drawable.questionlightgrey, resim(soru));
        assertEquals("Mesajınız Alındı, En Kısa Zamanda İlgilenilecektir.", ShadowToast.getTextOfLatestToast());
        // The stored record has tur 0 here, against tur 1 for the service question in the drawer
        // test.
        assertEquals(Map.of("id", "1001", "telefon", UYE, "hedef_id", "5", "tur", "0", "soru", "Fiyatı nedir?"), backend.kayitlar("soru").get(0));
    }

    @Test
    public void joiningACampaignAsksThenShowsKatildinizAndExpiredOnesDoNothing() throws Exception {
        anaSayfa();
        TextView katil = (TextView) ikonlar(0).getChildAt(3);
        katil.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        bekle();
        assertEquals("KATILDINIZ", metin(katil));
        cek(ana.findViewById(R.id.SRLVeriler));
        // The joined label survives a refresh, so it comes from the server's data.
        assertEquals("KATILDINIZ", metin(ikonlar(0).getChildAt(3)));

        TextView doldu = (TextView) ikonlar(1).getChildAt(3);
        assertEquals("SÜRE DOLDU", metin(doldu));
        // performClick returns false when no click listener is set, so an expired campaign has
        // none.
        assertFalse(doldu.performClick());
        // Only the one accepted join was recorded.
        assertEquals(1, backend.kayitlar("katilim").size());
    }

    @Test
    public void bottomMenuContactIconAndMenuButtonNavigate() throws Exception {
        anaSayfa();
        ana.findViewById(R.id.Mpuanlarim).performClick();
        // Opening the points screen from home leaves home open underneath.
        assertFalse(ana.isFinishing());
        PuanlarActivity puanlar = (PuanlarActivity) sonraki(ana);
        puanlar.findViewById(R.id.Mrandevular).performClick();
        // From a non-home screen, a menu tap also finishes the current screen.
        assertTrue(puanlar.isFinishing());
        assertEquals(".activities.RandevularActivity", sonrakiEkran(puanlar));

        ana.findViewById(R.id.Mprofilim).performClick();
        assertEquals(".activities.ProfilActivity", sonrakiEkran(ana));
        ana.findViewById(R.id.MtavsiyeEt).performClick();
        assertEquals(".activities.TavsiyeEtActivity", sonrakiEkran(ana));
        ana.findViewById(R.id.RLiletisim).performClick();
        assertEquals(".activities.IletisimActivity", sonrakiEkran(ana));

        PuanlarActivity ikinci = ac(PuanlarActivity.class);
        ikinci.findViewById(R.id.Manasayfa).performClick();
        Intent ev = shadowOf(ikinci).getNextStartedActivity();
        assertEquals(".activities.AnaSayfaActivity", ev.getComponent().getShortClassName());
        // FLAG_ACTIVITY_CLEAR_TOP closes whatever sits above an existing home screen.
        assertTrue((ev.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(ikinci.isFinishing());

        DrawerLayout cekmece = ana.findViewById(R.id.drawer_layout);
        ana.findViewById(R.id.RLmenuAc).performClick();
        // The drawer animates, so it only counts as open after frames are stepped.
        kareler(cekmece);
        assertTrue(cekmece.isDrawerOpen(Gravity.LEFT));
        ana.findViewById(R.id.RLmenuAc).performClick();
        kareler(cekmece);
        assertFalse(cekmece.isDrawerOpen(Gravity.LEFT));
    }

    @Test
    public void drawerListsTheServicesAndOpensTheTappedOne() throws Exception {
        anaSayfa();
        ListView liste = ((NavigationDrawerFragment) ana.getFragmentManager().findFragmentById(R.id.navigation_drawer)).mDrawerListView;
        // One header row comes before the services, and getCount includes it.
        assertEquals(1, liste.getHeaderViewsCount());
        assertEquals("UYGULAMALARIMIZ", metin(liste.getAdapter().getView(0, null, liste)));
        // Header plus three services; position 3 is Botoks.
        assertEquals(4, liste.getCount());
        assertEquals("Botoks", liste.getItemAtPosition(3));
        liste.performItemClick(null, 3, 3);
        assertFalse(ana.isFinishing());
        HizmetBilgileriActivity hizmet = (HizmetBilgileriActivity) sonraki(ana);
        // Position 3 arrives as hizmetid "3".
        assertEquals("3", hizmet.getIntent().getStringExtra("hizmetid"));
        String ekran = metinler(hizmet.findViewById(R.id.LLhizmet));
        assertTrue(ekran, ekran.startsWith("Botoks\nUzman hekim uygulaması.\n"));
        assertEquals("Botoks", metin(hizmet.findViewById(R.id.TVustBilgi)));

        ((ViewGroup) ((ViewGroup) hizmet.findViewById(R.id.LLhizmet)).getChildAt(0)).getChildAt(0).performClick();
        // The first child of the first block opens the video link.
        assertEquals("https://video.example/botoks", shadowOf(hizmet).getNextStartedActivity().getDataString());

        ViewGroup govde = hizmet.findViewById(R.id.LLhizmet);
        // The last child of the body is the question button.
        govde.getChildAt(govde.getChildCount() - 1).performClick();
        Map<String, String> soru = soruGonder("Kaç seans?");
        assertEquals("1", soru.get("tur"));
        assertEquals("3", soru.get("hedef_id"));
        assertEquals("Kaç seans?", soru.get("soru"));

        liste.performItemClick(null, 1, 1);
        HizmetBilgileriActivity lazer = (HizmetBilgileriActivity) sonraki(ana);
        // Position 1 is a service whose pictures are shown as a slider.
        assertTrue(((ViewGroup) ((ViewGroup) lazer.findViewById(R.id.LLhizmet)).getChildAt(0)).getChildAt(0) instanceof SliderLayout);
    }
}
