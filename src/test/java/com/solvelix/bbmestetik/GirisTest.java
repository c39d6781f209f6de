/*
 * Covers start-up routing and phone login under Robolectric: the launcher's choice between
 * pre-login, home and a requested page based on the stored key, number entry and its formatting,
 * SMS code entry, the resend countdown, and registration in both of its forms. Tests chain screens
 * by taking the intent each screen starts and opening it, so each step depends on the previous
 * step's request having returned. State is shared with the app through the default
 * SharedPreferences and sabitler.
 */
package com.solvelix.bbmestetik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.solvelix.bbmestetik.activities.GirisActivity;
import com.solvelix.bbmestetik.activities.GirisOncesiActivity;
import com.solvelix.bbmestetik.activities.KayitActivity;
import com.solvelix.bbmestetik.activities.LauncherActivity;
import com.solvelix.bbmestetik.activities.SmsDogrulamaActivity;
import com.solvelix.bbmestetik.utils.sabitler;

import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class GirisTest extends UygulamaTesti {

    SharedPreferences tercihler() {
        // These are the preferences whose key and mobilkod values the assertions below check.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Phone login up to the SMS screen: types the number on the login screen and sends it. */
    GirisActivity numaraGir(String rakamlar) {
        GirisActivity giris = ac(GirisActivity.class);
        yaz((EditText) giris.findViewById(R.id.ETtelefon), rakamlar);
        giris.findViewById(R.id.Bgonder).performClick();
        bekle();
        return giris;
    }

    SmsDogrulamaActivity smsEkrani(String telefon) throws Exception {
        // Drops the leading 0, because the field takes only the digits after it, as in
        // "5321112233".
        return (SmsDogrulamaActivity) sonraki(numaraGir(telefon.substring(1)));
    }

    KayitActivity kayitEkrani(String telefon) throws Exception {
        SmsDogrulamaActivity sms = smsEkrani(telefon);
        // backend.smsKodu gives the code that was sent to that number, so typing it passes the
        // check.
        yaz((EditText) sms.findViewById(R.id.ETdogrulamaKodu), backend.smsKodu(telefon));
        bekle();
        return (KayitActivity) sonraki(sms);
    }

    @Test
    public void freshInstallOpensPreLoginAndItsButtonOpensLogin() throws Exception {
        LauncherActivity launcher = baslat(null);
        GirisOncesiActivity oncesi = (GirisOncesiActivity) sonraki(launcher);
        // The pre-login screen shows only the name line and the login button.
        assertEquals("Ornek Klinik\nGİRİŞ YAP\n", metinler(oncesi.findViewById(android.R.id.content)));
        oncesi.findViewById(R.id.BdrdermiAc).performClick();
        assertEquals(".activities.GirisActivity", sonrakiEkran(oncesi));
    }

    @Test
    public void storedLiveKeyOpensHomeOrTheRequestedPage() {
        uyeGirisi();
        // With a live key the argument picks the target: randevu and puan open their pages, while
        // null and anasayfa open home.
        assertEquals(".activities.AnaSayfaActivity", sonrakiEkran(baslat(null)));
        assertEquals(".activities.RandevularActivity", sonrakiEkran(baslat("randevu")));
        assertEquals(".activities.PuanlarActivity", sonrakiEkran(baslat("puan")));
        assertEquals(".activities.AnaSayfaActivity", sonrakiEkran(baslat("anasayfa")));
    }

    @Test
    public void refusedKeyIsRemovedAndPreLoginOpens() {
        // Sets up a key that the server refuses; both stored values must be cleared afterwards.
        tercihler().edit().putString("key", "eski-anahtar").putString("mobilkod", "482913").commit();
        assertEquals(".activities.GirisOncesiActivity", sonrakiEkran(baslat(null)));
        assertFalse(tercihler().contains("key"));
        assertFalse(tercihler().contains("mobilkod"));
    }

    @Test
    public void typedNumberIsFormattedAndSentAndTheSmsScreenGetsTheReply() throws Exception {
        GirisActivity giris = numaraGir("5321112233");
        // The typed digits are grouped 4-3-2-2.
        assertEquals("0532 111 22 33", ((TextView) giris.findViewById(R.id.ETtelefon)).getText().toString());
        Intent sms = shadowOf(giris).getNextStartedActivity();
        assertEquals(UYE, sms.getStringExtra("telefon"));
        assertEquals("Ayşe Yılmaz", sms.getStringExtra("adsoyad"));
        // mobil is 1 for an existing member; the registration tests see 0 for a known customer
        // without membership and 2 for a new number.
        assertEquals("1", sms.getStringExtra("mobil"));
        SmsDogrulamaActivity ekran = ac(SmsDogrulamaActivity.class, sms);
        // The SMS screen formats the same number with the area code in parentheses.
        assertEquals("0 (532) 111 22 33", ((TextView) ekran.findViewById(R.id.TVmusteriTelefon)).getText().toString());
    }

    @Test
    public void numberNotStartingWith05ShowsTheDialogAndSendsNothing() {
        // Only numbers starting 05 are accepted.
        GirisActivity giris = numaraGir("4321112233");
        assertEquals("0432 111 22 33", ((TextView) giris.findViewById(R.id.ETtelefon)).getText().toString());
        assertEquals("Geçersiz Numara", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertNull(shadowOf(giris).getNextStartedActivity());
        // No code exists for the number, so no request went out.
        assertNull(backend.smsKodu("04321112233"));
    }

    @Test
    public void unreachableServerShowsNoConnectionOnLoginAndRegistration() throws Exception {
        KayitActivity kayit = kayitEkrani(UYE_OLMAYAN_MUSTERI);
        // Registration is reached first, and stopping the backend afterwards makes the next
        // request fail.
        backend.stop();
        kayit.findViewById(R.id.Bonayla).performClick();
        bekle();
        // The text after the colon is the same text SayfalarPost puts in its fallback reply.
        assertEquals("Kayıt Olurken Hata Oluştu, Mesaj : İnternet Bağlantısı Yok", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(numaraGir("5321112233")).getNextStartedActivity());
        assertEquals("İnternet Bağlantısı Yok", ShadowToast.getTextOfLatestToast());
        backend = null;
    }

    @Test
    public void smsCodeTypedDigitByDigitFillsTheBoxesAndLogsTheMemberIn() throws Exception {
        SmsDogrulamaActivity sms = smsEkrani(UYE);
        String kod = backend.smsKodu(UYE);
        EditText alan = sms.findViewById(R.id.ETdogrulamaKodu);
        // Six boxes, one per digit.
        int[] kutular = {R.id.P1, R.id.P2, R.id.P3, R.id.P4, R.id.P5, R.id.P6};
        for (int i = 0; i < 6; i++) {
            yaz(alan, kod.substring(i, i + 1));
            assertEquals(kod.substring(i, i + 1), ((TextView) sms.findViewById(kutular[i])).getText().toString());
            // After each of the first five digits no screen opens; the check runs only once all
            // six are in.
            if (i < 5) {
                bekle();
                assertNull(shadowOf(sms).getNextStartedActivity());
            }
        }
        bekle();
        assertEquals(".activities.AnaSayfaActivity", sonrakiEkran(sms));
        // 482913 is this member's mobilkod, and the same value serves as a valid referral code in
        // the registration test.
        assertEquals("482913", tercihler().getString("mobilkod", null));
        assertEquals(tercihler().getString("key", null), sabitler.Key);
        // The saved key is live on the server.
        assertEquals(true, backend.cevapla(Map.of("giris", "1", "key", sabitler.Key)).get("success"));
        // Logging in also records exactly one token.
        assertEquals(1, backend.kayitlar("token").size());
    }

    @Test
    public void wrongCodeShowsTheErrorForFiveSeconds() throws Exception {
        SmsDogrulamaActivity sms = smsEkrani(UYE);
        // Picks a code that is certain to differ from the real one.
        String yanlis = backend.smsKodu(UYE).equals("000000") ? "111111" : "000000";
        yaz((EditText) sms.findViewById(R.id.ETdogrulamaKodu), yanlis);
        bekle();
        View hata = sms.findViewById(R.id.FLhata);
        assertEquals(View.VISIBLE, hata.getVisibility());
        assertNull(shadowOf(sms).getNextStartedActivity());
        // 5.3 s gives the five-second error display some margin.
        Thread.sleep(5300);
        bekle();
        assertEquals(View.GONE, hata.getVisibility());
    }

    @Test
    public void afterTheCountdownResendSendsANewCodeAndRestartsIt() throws Exception {
        SmsDogrulamaActivity sms = smsEkrani(UYE);
        String ilkKod = backend.smsKodu(UYE);
        TextView sayac = sms.findViewById(R.id.TVtekrarGonder);
        View tekrar = sms.findViewById(R.id.BtekrarGonder);
        // After 60 s the countdown has moved off 180 and resend is still blocked.
        bekle(60_000);
        assertNotEquals("180 Sn", sayac.getText().toString());
        assertFalse(tekrar.isClickable());
        // 60 + 121 = 181 s, past 180, so the countdown is hidden and resend is enabled.
        bekle(121_000);
        assertEquals(View.GONE, sayac.getVisibility());
        assertTrue(tekrar.isClickable());
        tekrar.performClick();
        bekle();
        assertNotEquals(ilkKod, backend.smsKodu(UYE));
        // A restarted countdown is near 180 again, so any value above 170 shows the restart.
        assertTrue(Integer.parseInt(sayac.getText().toString().replace(" Sn", "")) > 170);
        assertEquals(View.VISIBLE, sayac.getVisibility());
        assertFalse(tekrar.isClickable());
    }

    @Test
    public void knownCustomerWithoutMembershipRegistersWithTheNameFieldsHidden() throws Exception {
        KayitActivity kayit = kayitEkrani(UYE_OLMAYAN_MUSTERI);
        assertEquals("0", kayit.getIntent().getStringExtra("mobil"));
        // For mobil 0 the name block stays hidden, and approval needs no input.
        assertEquals(View.GONE, kayit.findViewById(R.id.LLmusteriBilgi).getVisibility());
        kayit.findViewById(R.id.Bonayla).performClick();
        bekle();
        assertEquals(".activities.AnaSayfaActivity", sonrakiEkran(kayit));
        assertEquals(sabitler.mobilkod, tercihler().getString("mobilkod", null));
        // The mobilkod is non-empty and matches between sabitler and the preferences.
        assertNotEquals("", sabitler.mobilkod);
    }

    @Test
    public void newNumberRegistersWithNameGenderAndAFriendsReferralCode() throws Exception {
        String yeni = "05559998877";
        KayitActivity kayit = kayitEkrani(yeni);
        // mobil 2 shows the name, gender and referral fields.
        assertEquals("2", kayit.getIntent().getStringExtra("mobil"));
        assertEquals(View.VISIBLE, kayit.findViewById(R.id.LLmusteriBilgi).getVisibility());
        ((EditText) kayit.findViewById(R.id.ETad)).setText("Elif");
        ((EditText) kayit.findViewById(R.id.ETsoyad)).setText("Çelik");
        ((Spinner) kayit.findViewById(R.id.Scinsiyet)).setSelection(1);
        ((EditText) kayit.findViewById(R.id.ETreferansKodu)).setText("482913");
        kayit.findViewById(R.id.Bonayla).performClick();
        bekle();
        assertEquals(".activities.AnaSayfaActivity", sonrakiEkran(kayit));
        String key = tercihler().getString("key", null);
        Map<?, ?> profil = (Map<?, ?>) backend.cevapla(Map.of("getProfilBilgileri", "1", "key", key)).get("profilbilgileri");
        assertEquals("Elif", profil.get("ad"));
        // Spinner index 1 is stored as erkek.
        assertEquals("erkek", profil.get("cinsiyet"));
        assertEquals(profil.get("mobilkod"), tercihler().getString("mobilkod", null));
        // The referral code sends a tur 4 notification to the code owner's number, UYE, naming the
        // new customer.
        assertTrue(backend.kayitlar("bildirim").stream().anyMatch(b -> b.get("tur").equals("4") && b.get("tur4_musteri").equals("Elif Çelik") && b.get("telefon").equals(UYE)));
    }

    @Test
    public void registrationRulesEmptyNameRefusedReferralAndTheHelpDialog() throws Exception {
        String yeni = "05559998877";
        KayitActivity kayit = kayitEkrani(yeni);
        kayit.findViewById(R.id.IVsoruIsareti).performClick();
        assertEquals("Referans Kodu Nedir?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        ((EditText) kayit.findViewById(R.id.ETsoyad)).setText("Çelik");
        kayit.findViewById(R.id.Bonayla).performClick();
        bekle();
        // An empty first name blocks registration before any request is sent.
        assertEquals("Ad ve Soyad Boş Olamaz", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(kayit).getNextStartedActivity());

        ((EditText) kayit.findViewById(R.id.ETad)).setText("Elif");
        ((EditText) kayit.findViewById(R.id.ETreferansKodu)).setText("999999");
        kayit.findViewById(R.id.Bonayla).performClick();
        bekle();
        assertEquals("Kayıt Olurken Hata Oluştu, Mesaj : Referans kodu geçersiz.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(kayit).getNextStartedActivity());
        // The server refuses an unknown referral code, and no customer is stored for the number.
        assertTrue(backend.kayitlar("musteri").stream().noneMatch(m -> m.get("telefon").equals(yeni)));
    }
}
