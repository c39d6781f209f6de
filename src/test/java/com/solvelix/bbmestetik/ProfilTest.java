package com.solvelix.bbmestetik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.solvelix.bbmestetik.activities.AyarlarActivity;
import com.solvelix.bbmestetik.activities.BildirimlerActivity;
import com.solvelix.bbmestetik.activities.IletisimActivity;
import com.solvelix.bbmestetik.activities.LauncherActivity;
import com.solvelix.bbmestetik.activities.ProfilActivity;
import com.solvelix.bbmestetik.activities.YardimDestekActivity;
import com.solvelix.bbmestetik.utils.FirebaseMessagingService;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class ProfilTest extends UygulamaTesti {

    static String metin(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void profileShowsTheServersValuesOpensItsRowsAndLogsOut() throws Exception {
        String key = uyeGirisi();
        ProfilActivity profil = ac(ProfilActivity.class);
        assertEquals("%88", metin(profil, R.id.TVkisiselBilgiler));
        assertEquals(88, ((ProgressBar) profil.findViewById(R.id.PBkisilBilgiler)).getProgress());
        assertEquals("90 PUAN", metin(profil, R.id.TVpuan));
        assertEquals("Ayşe Yılmaz", metin(profil, R.id.TVadSoyad));

        int[] satirlar = {R.id.LLyardimDestek, R.id.LLayarlar, R.id.LLbildirimlerim, R.id.LLkisiselBilgilerim};
        String[] ekranlar = {".activities.YardimDestekActivity", ".activities.AyarlarActivity", ".activities.BildirimlerActivity", ".activities.ProfilBilgileriActivity"};
        for (int i = 0; i < satirlar.length; i++) {
            profil.findViewById(satirlar[i]).performClick();
            assertEquals(ekranlar[i], sonrakiEkran(profil));
        }
        profil.findViewById(R.id.LLarkadasiniDavetEt).performClick();
        assertTrue(shadowOf(profil).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT).startsWith("482913 "));

        profil.findViewById(R.id.LLcikis).performClick();
        bekle();
        assertEquals(".activities.GirisActivity", sonrakiEkran(profil));
        assertTrue(profil.isFinishing());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(profil).contains("key"));
        assertEquals(false, backend.cevapla(Map.of("giris", "1", "key", key)).get("success"));
    }

    @Test
    public void notificationsShowTheirTextsByTurAndUnseenOnesGreyTheFirstTimeOnly() {
        uyeGirisi();
        ViewGroup liste = ac(BildirimlerActivity.class).findViewById(R.id.LLbildirimler);
        assertEquals(10, liste.getChildCount());
        String[] beklenen = {
                "Cilt Bakımı Randevusu\n15.01.2027 14:00 Tarihinde Randevunuz Var!\n",
                "Yaz Kampanyası\nLazer paketlerinde yüzde 30 indirim.\n",
                "40 Puan Kazandınız\n800 TL Botoks Randevusu Ödemesinden!\n",
                "50 Puan Kazandınız\nZeynep Kaya Sayesinde!\n",
                "Zeynep Kaya Sayende Kayıt Oldu\nArtık Zeynep Kaya Alışveriş Yaptıkça Sen de Kazanacaksın!\n"};
        for (int i = 0; i < beklenen.length; i++) {
            assertTrue(metinler(liste.getChildAt(2 * i)), metinler(liste.getChildAt(2 * i)).startsWith(beklenen[i]));
            assertEquals(0xFFD5D5D5, ((ColorDrawable) liste.getChildAt(2 * i).getBackground()).getColor());
        }
        ViewGroup ikinci = ac(BildirimlerActivity.class).findViewById(R.id.LLbildirimler);
        assertNull(ikinci.getChildAt(0).getBackground());
    }

    @Test
    public void settingsShowTheServersValuesAndStoreEachToggle() {
        uyeGirisi();
        AyarlarActivity ayarlar = ac(AyarlarActivity.class);
        ToggleButton mail = ayarlar.findViewById(R.id.TBmail), sms = ayarlar.findViewById(R.id.TBsms), mobil = ayarlar.findViewById(R.id.TBbildirim);
        assertTrue(mail.isChecked());
        assertFalse(sms.isChecked());
        assertTrue(mobil.isChecked());
        assertEquals(android.view.View.VISIBLE, sms.getVisibility());

        sms.performClick();
        bekle();
        mobil.performClick();
        bekle();
        Map<String, String> musteri = backend.kayitlar("musteri").get(0);
        assertEquals("on", musteri.get("sms_bilgilendirme"));
        assertEquals("off", musteri.get("mobil_bilgilendirme"));
        assertEquals("0", PreferenceManager.getDefaultSharedPreferences(ayarlar).getString("servicebildirim", null));
    }

    @Test
    public void aRefusedSettingFlipsBackWithTheToast() {
        uyeGirisi();
        AyarlarActivity ayarlar = ac(AyarlarActivity.class);
        ToggleButton mail = ayarlar.findViewById(R.id.TBmail);
        backend.stop();
        mail.performClick();
        assertFalse(mail.isChecked());
        for (int i = 0; i < 20 && !mail.isChecked(); i++) shadowOf(android.os.Looper.getMainLooper()).runOneTask();
        assertTrue(mail.isChecked());
        assertEquals("İnternet Bağlantısı Yok", ShadowToast.getTextOfLatestToast());
        backend = null;
    }

    @Test
    public void contactRowsSendTheirIntentsAndTheComplaintIsSent() {
        uyeGirisi();
        IletisimActivity iletisim = ac(IletisimActivity.class);
        int[] satirlar = {R.id.RLtwitter, R.id.RLinstagram, R.id.RLfacebook, R.id.LLhizliAra, R.id.LLharita};
        String[] adresler = {"twitter://user?screen_name=exampledoctor", "http://instagram.com/_u/exampleclinic",
                "https://www.facebook.com/example.doctor/", "tel:02120000000", "geo:41.000000, 29.000000?q=41.000000%2C%2029.000000(Example%20Clinic)"};
        for (int i = 0; i < satirlar.length; i++) {
            iletisim.findViewById(satirlar[i]).performClick();
            assertEquals(adresler[i], shadowOf(iletisim).getNextStartedActivity().getDataString());
        }
        iletisim.findViewById(R.id.LLmesajYaz).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("Otopark yok.");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        bekle();
        assertEquals("Mesajınız Alındı, En Kısa Zamanda İlgilenilecektir.", ShadowToast.getTextOfLatestToast());
        Map<String, String> soru = backend.kayitlar("soru").get(0);
        assertEquals("2", soru.get("tur"));
        assertEquals("0", soru.get("hedef_id"));
        assertEquals("Otopark yok.", soru.get("soru"));
    }

    @Test
    public void helpOpensOneGroupAtATimeAndAQuestionShowsItsAnswer() {
        YardimDestekActivity yardim = ac(YardimDestekActivity.class);
        ExpandableListView liste = yardim.findViewById(R.id.ELVsorular);
        assertEquals(3, liste.getExpandableListAdapter().getGroupCount());
        assertTrue(liste.isGroupExpanded(0));
        liste.performItemClick(null, liste.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(1)), 1);
        assertTrue(liste.isGroupExpanded(1));
        assertFalse(liste.isGroupExpanded(0));

        int soru = liste.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 1));
        liste.performItemClick(null, soru, 1);
        ViewGroup cevap = (ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        assertEquals("1 Puan Kaç TL değerindedir?", ((TextView) cevap.getChildAt(0)).getText().toString());
        assertTrue(((TextView) cevap.getChildAt(1)).getText().toString().contains("1 Puan 1 TL değerindedir."));
    }

    @Test
    public void pushMessageNotifiesAndItsTapOpensThePageForItsTur() {
        uyeGirisi();
        Context uygulama = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(uygulama, Settings.System.DEFAULT_NOTIFICATION_URI), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ((AudioManager) uygulama.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        NotificationManager bildirimler = (NotificationManager) uygulama.getSystemService(Context.NOTIFICATION_SERVICE);
        String[][] mesajlar = {{"0", "randevu"}, {"1", "anasayfa"}, {"2", "puan"}, {"3", "puan"}, {"4", "anasayfa"}};
        for (String[] mesaj : mesajlar) {
            Intent push = new Intent(uygulama, FirebaseMessagingService.class).putExtra("title", "Başlık " + mesaj[0])
                    .putExtra("message", "Mesaj " + mesaj[0]).putExtra("tur", mesaj[0]).putExtra("id", "7" + mesaj[0]);
            Robolectric.buildService(FirebaseMessagingService.class, push).create().startCommand(0, 1);
            Notification bildirim = shadowOf(bildirimler).getNotification(Integer.parseInt("7" + mesaj[0]));
            assertEquals("Başlık " + mesaj[0], bildirim.extras.getString(Notification.EXTRA_TITLE));
            assertEquals("Mesaj " + mesaj[0], bildirim.extras.getString(Notification.EXTRA_TEXT));
            Intent[] dokunus = shadowOf(bildirim.contentIntent).getSavedIntents();
            Intent acilan = dokunus[dokunus.length - 1];
            assertEquals(".activities.LauncherActivity", acilan.getComponent().getShortClassName());
            assertEquals(mesaj[1], acilan.getStringExtra("gidecegimsayfa"));
        }
        assertEquals(5, shadowOf(bildirimler).size());
    }
}
