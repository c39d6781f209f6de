/*
 * Robolectric tests for the appointments screen, appointment requests, ratings, points and the
 * invitation screen, run against the inherited test backend. Most tests reach the appointments
 * screen through randevular(), which logs in, opens home, taps the bottom menu entry and keeps the
 * activity in a field that guncel, biten and gorusBildir read. Tests add or change backend rows
 * and pull to refresh with cek so the lists are rebuilt, stop the backend to check the offline
 * toast, and read the rows the backend stored after a dialog is submitted. degerlendirme and yuz
 * find the rating dialog's parts by child index, so they depend on its view layout.
 */
package com.solvelix.bbmestetik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.solvelix.bbmestetik.activities.AnaSayfaActivity;
import com.solvelix.bbmestetik.activities.PuanlarActivity;
import com.solvelix.bbmestetik.activities.RandevularActivity;
import com.solvelix.bbmestetik.activities.TavsiyeEtActivity;

import java.time.LocalDate;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class RandevuPuanTest extends UygulamaTesti {

    /**
     * Set by randevular() or directly by a test; guncel, biten and gorusBildir read it, so it must
     * be set before they are called.
     */
    RandevularActivity randevular;

    /** Home first, as a member gets there, then the bottom menu's entry. */
    RandevularActivity randevular() throws Exception {
        uyeGirisi();
        AnaSayfaActivity ana = ac(AnaSayfaActivity.class);
        ana.findViewById(R.id.Mrandevular).performClick();
        // The cast fails if the menu entry opens any other screen.
        randevular = (RandevularActivity) sonraki(ana);
        return randevular;
    }

    String guncel() {
        // Flattened text of the current appointments list; biten does the same for the finished
        // list.
        return metinler(randevular.findViewById(R.id.LLguncelRandevular));
    }

    String biten() {
        return metinler(randevular.findViewById(R.id.LLbitenRandevular));
    }

    /**
     * Returns the first touchable Görüş Bildir button in the finished list, or null when none is
     * left; tests use null to see that a row has been rated.
     */
    Button gorusBildir() {
        for (View v : randevular.findViewById(R.id.LLbitenRandevular).getTouchables()) {
            if (v instanceof Button && ((Button) v).getText().toString().equals("Görüş Bildir")) return (Button) v;
        }
        return null;
    }

    @Test
    public void currentAndFinishedAppointmentsTabsAndEachRefresh() throws Exception {
        randevular();
        // Today in day.month.year form, as the screen writes dates.
        String bugun = LocalDate.now().format(java.time.format.DateTimeFormatter.ofPattern("dd.MM.yyyy"));
        // An appointment dated today shows the today text in place of a day count.
        assertTrue(guncel(), guncel().contains("Cilt Bakımı\n" + bugun + "\nRANDEVUNUZ BUGÜN\n14:00\n"));
        assertTrue(guncel(), guncel().contains("Lazer Epilasyon\n"));
        assertTrue(guncel(), guncel().contains("RANDEVUNUZA 3 GÜN KALDI\n11:30\n"));
        assertTrue(biten(), biten().contains("Botoks\n"));
        assertTrue(biten(), biten().contains(" - SAAT 16:00\nGörüş Bildir\n40\nPuan Kazandınız\n"));
        // The 40-day-old laser appointment is the last finished row; it has no rating button, so
        // an empty text follows its time.
        assertTrue(biten(), biten().endsWith("Lazer Epilasyon\n" + LocalDate.now().minusDays(40).format(java.time.format.DateTimeFormatter.ofPattern("dd.MM.yyyy")) + " - SAAT 10:00\n\n"));

        View guncelSekme = randevular.findViewById(R.id.RLguncelRandevular);
        View bitenSekme = randevular.findViewById(R.id.RLbitenRandevular);
        // The finished tab starts hidden; each tab button shows its own panel and hides the other.
        assertEquals(View.GONE, bitenSekme.getVisibility());
        randevular.findViewById(R.id.BbitenRandevular).performClick();
        assertEquals(View.VISIBLE, bitenSekme.getVisibility());
        assertEquals(View.GONE, guncelSekme.getVisibility());
        randevular.findViewById(R.id.BguncelRandevular).performClick();
        assertEquals(View.VISIBLE, guncelSekme.getVisibility());

        // Adds an appointment seven days ahead with degerlendirme "-1", the unrated value the
        // rating tests also read.
        backend.kayitlar("randevu").add(new java.util.HashMap<>(Map.of("id", "9", "telefon", UYE, "hizmet_id", "3",
                "tarih", LocalDate.now().plusDays(7).toString(), "saat", "09:00", "toplam_tutar", "100", "puan", "5", "degerlendirme", "-1")));
        // The new row only shows after the current list is refreshed.
        cek(randevular.findViewById(R.id.SRLVerilerGuncel));
        assertTrue(guncel(), guncel().contains("RANDEVUNUZA 7 GÜN KALDI\n09:00\n"));
        // Index 4 is the row just added; moving it to yesterday does not change the finished list
        // until that list refreshes.
        backend.kayitlar("randevu").get(4).put("tarih", LocalDate.now().minusDays(1).toString());
        assertFalse(biten().contains("09:00"));
        cek(randevular.findViewById(R.id.SRLVerilerBiten));
        // After refresh it shows as finished, with the rating button and its 5 points.
        assertTrue(biten(), biten().contains(" - SAAT 09:00\nGörüş Bildir\n5\n"));
    }

    @Test
    public void daysLeftTextForTodayAPastAndAFutureDate() throws Exception {
        randevular();
        // Feeds postData lenient JSON with unquoted keys, skipping the backend, to check the
        // day-count text: "0" gives today, "-2" gives passed, "12" gives twelve days left.
        randevular.postData(new JSONObject("{success:true,guncelrandevular:["
                + "{hizmet:A,randevu_tarih:x,randevu_saat:y,kacgunkaldi:'0'},"
                + "{hizmet:B,randevu_tarih:x,randevu_saat:y,kacgunkaldi:'-2'},"
                + "{hizmet:C,randevu_tarih:x,randevu_saat:y,kacgunkaldi:'12'}]}"), "guncelrandevular");
        assertEquals("A\nx\nRANDEVUNUZ BUGÜN\ny\nB\nx\nRANDEVUNUZ GEÇTİ\ny\nC\nx\nRANDEVUNUZA 12 GÜN KALDI\ny\n", guncel());
    }

    @Test
    public void appointmentRequestSendsTheChosenServiceAndTheSqlFormOfTheChosenMoment() throws Exception {
        randevular();
        randevular.findViewById(R.id.LLbiziArayin).performClick();
        AlertDialog talep = ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup icerik = (ViewGroup) shadowOf(talep).getView();
        // In the request dialog's view, child 3 is the service spinner, child 4 the date row and
        // child 7 the comment field.
        Spinner hizmetler = (Spinner) icerik.getChildAt(3);
        assertEquals(3, hizmetler.getCount());
        // Position 2, Botoks, is sent as hizmet_id "3"; in both request tests the sent id is the
        // position plus one.
        hizmetler.setSelection(2);
        assertEquals("Botoks", hizmetler.getSelectedItem());

        LinearLayout tarihler = (LinearLayout) icerik.getChildAt(4);
        tarihler.performClick();
        DatePickerDialog tarih = (DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The month in updateDate is zero-based, so 2 is March and is shown as 03.
        tarih.updateDate(2027, 2, 5);
        tarih.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        bekle();
        // Confirming the date opens a time picker once queued work has run.
        TimePickerDialog saat = (TimePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
        saat.updateTime(14, 30);
        saat.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        bekle();
        assertEquals("05.03.2027 14:30", ((TextView) tarihler.getChildAt(1)).getText().toString());

        ((EditText) icerik.getChildAt(7)).setText("Öğleden sonra");
        talep.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        bekle();
        assertEquals("Randevu talebiniz iletilmiştir, en kısa zamanda sizinle iletişime geçilecektir.", ShadowToast.getTextOfLatestToast());
        Map<String, String> kayit = backend.kayitlar("talep").get(0);
        assertEquals("3", kayit.get("hizmet_id"));
        // Stored as year-month-day hours:minutes:seconds; the seconds may be any two digits.
        assertTrue(kayit.get("randevu_tarih"), kayit.get("randevu_tarih").matches("2027-03-05 14:30:\\d\\d"));
        assertEquals("Öğleden sonra", kayit.get("yorum"));
    }

    @Test
    public void aRequestOnThePageAPushOpenedListsAndSendsTheServices() throws Exception {
        uyeGirisi();
        // baslat is given the page name a push tap carries, and the screen it leads to must still
        // load the services.
        randevular = (RandevularActivity) sonraki(baslat("randevu"));
        randevular.findViewById(R.id.LLbiziArayin).performClick();
        AlertDialog talep = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(3, ((Spinner) ((ViewGroup) shadowOf(talep).getView()).getChildAt(3)).getCount());
        talep.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        bekle();
        // Submitting without a choice sends the first service, id "1".
        assertEquals("1", backend.kayitlar("talep").get(0).get("hizmet_id"));
    }

    /** Opens the rating dialog of the finished row; returns [dialog, faces row, comment]. */
    Object[] degerlendirme() {
        gorusBildir().performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup icerik = (ViewGroup) shadowOf(dialog).getView();
        // Child 1 of the dialog's view is the row of faces and child 3 the comment field.
        return new Object[]{dialog, icerik.getChildAt(1), icerik.getChildAt(3)};
    }

    static View yuz(Object yuzler, int puan) {
        // Scores start at 1, so score 4 reads the row's child 3, then its first child, then that
        // child's first child.
        return ((ViewGroup) ((ViewGroup) ((ViewGroup) yuzler).getChildAt(puan - 1)).getChildAt(0)).getChildAt(0);
    }

    @Test
    public void ratingAFinishedAppointmentSendsTheFaceAndCommentAndTheRowShowsRated() throws Exception {
        randevular();
        Object[] d = degerlendirme();
        yuz(d[1], 4).performClick();
        // The chosen face's parent gets the border background, checked by the drawable resource it
        // was made from.
        assertEquals(R.drawable.morborder_beyazback_inceyuvarlak, shadowOf(((View) yuz(d[1], 4).getParent()).getBackground()).getCreatedFromResId());
        ((EditText) d[2]).setText("Çok memnun kaldım");
        ((AlertDialog) d[0]).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        bekle();
        // After a rating succeeds, no rating button is left.
        assertEquals(null, gorusBildir());
        // Row 2 of randevu is the finished appointment that had the rating button.
        Map<String, String> kayit = backend.kayitlar("randevu").get(2);
        assertEquals("4", kayit.get("degerlendirme"));
        assertEquals("Çok memnun kaldım", kayit.get("yorum"));
    }

    @Test
    public void aRatingWithoutAFaceIsRefusedAndAFailedRequestShowsTheToast() throws Exception {
        randevular();
        Object[] d = degerlendirme();
        ((AlertDialog) d[0]).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        bekle();
        assertEquals("İnternet Bağlantısı Yok", ShadowToast.getTextOfLatestToast());
        // The refused rating leaves degerlendirme at the unrated "-1".
        assertEquals("-1", backend.kayitlar("randevu").get(2).get("degerlendirme"));

        randevular.findViewById(R.id.LLbiziArayin).performClick();
        AlertDialog talep = ShadowAlertDialog.getLatestAlertDialog();
        backend.stop();
        // Reset so the toast checked next can only come from the failed request.
        ShadowToast.reset();
        talep.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        bekle();
        assertEquals("İnternet Bağlantısı Yok", ShadowToast.getTextOfLatestToast());
        backend = null;
    }

    @Test
    public void pointsShowTheTotalAndEachMovementsSourceAndShareTheInvitation() throws Exception {
        uyeGirisi();
        PuanlarActivity puanlar = ac(PuanlarActivity.class);
        // Total is 90, the same value the profile shows.
        assertEquals("90", ((TextView) puanlar.findViewById(R.id.TVtoplamPuan)).getText().toString());
        String hareketler = metinler(puanlar.findViewById(R.id.LLpuanHareketleri));
        String[] satirlar = {"LAZER EPİLASYON PUAN HARCAMASI\n30 PUAN HARCADINIZ!\n", "BOTOKS RANDEVUSU\n40 PUAN KAZANDINIZ!\n",
                "PROFİL GÜNCELLEMESİ\n10 PUAN KAZANDINIZ!\n", "ZEYNEP KAYA SAYESİNDE\n50 PUAN KAZANDINIZ!\n", "HOŞGELDİN PUANI\n20 PUAN KAZANDINIZ!\n"};
        for (String satir : satirlar) assertTrue(hareketler, hareketler.contains(satir));

        puanlar.findViewById(R.id.BpuanHareketleri).performClick();
        assertEquals(View.VISIBLE, puanlar.findViewById(R.id.RLpuanHareketleri).getVisibility());
        assertEquals(View.GONE, puanlar.findViewById(R.id.RLguncelDurum).getVisibility());

        // One more 15-point movement with puanturu "0"; after refresh the total goes from 90 to
        // 105 and the list from five rows to six.
        backend.kayitlar("puan").add(new java.util.HashMap<>(Map.of("telefon", UYE, "puanturu", "0", "puan", "15",
                "hizmet", "Cilt Bakımı", "referans_adsoyad", "", "tarih", LocalDate.now().toString())));
        cek(puanlar.findViewById(R.id.SRLVerilerHareket));
        assertEquals("105", ((TextView) puanlar.findViewById(R.id.TVtoplamPuan)).getText().toString());
        assertEquals(6, ((ViewGroup) puanlar.findViewById(R.id.LLpuanHareketleri)).getChildCount());

        puanlar.findViewById(R.id.BtavsiyeEt).performClick();
        Intent paylas = shadowOf(puanlar).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, paylas.getAction());
        // The share text begins with the member's code followed by the referral wording.
        assertTrue(paylas.getStringExtra(Intent.EXTRA_TEXT).startsWith("482913 referans kodumu"));
    }

    @Test
    public void inviteShowsTheServersCodeAndPointsAndSharesIt() {
        uyeGirisi();
        TavsiyeEtActivity tavsiye = ac(TavsiyeEtActivity.class);
        assertEquals("482913", ((TextView) tavsiye.findViewById(R.id.TVmobilKod)).getText().toString());
        assertEquals("90", ((TextView) tavsiye.findViewById(R.id.TVtoplamPuan)).getText().toString());
        tavsiye.findViewById(R.id.BtavsiyeEt).performClick();
        Intent paylas = shadowOf(tavsiye).getNextStartedActivity();
        assertEquals("text/plain", paylas.getType());
        assertTrue(paylas.getStringExtra(Intent.EXTRA_TEXT).startsWith("482913 "));
    }
}
