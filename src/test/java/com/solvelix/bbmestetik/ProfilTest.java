/*
 * Robolectric tests that drive the profile, notifications, settings, contact, help, push-message
 * and profile-edit screens against the test backend inherited from UygulamaTesti. Each test logs a
 * member in with uyeGirisi, opens a screen with ac, clicks its views, lets queued work run with
 * bekle, then checks the views, the started intents, the stored preferences and the rows the
 * backend holds. The photo test chains the helpers: fotografSecenegi picks a dialog item,
 * resimDosyasi writes the source JPEG, kirp runs the crop screen and hands its result back, and
 * fotografBekle polls until the loaded picture has the expected side. The offline tests stop the
 * backend and then clear the field.
 */
package com.solvelix.bbmestetik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.solvelix.bbmestetik.activities.AyarlarActivity;
import com.solvelix.bbmestetik.activities.BildirimlerActivity;
import com.solvelix.bbmestetik.activities.IletisimActivity;
import com.solvelix.bbmestetik.activities.LauncherActivity;
import com.solvelix.bbmestetik.activities.ProfilActivity;
import com.solvelix.bbmestetik.activities.ProfilBilgileriActivity;
import com.solvelix.bbmestetik.activities.YardimDestekActivity;
import com.solvelix.bbmestetik.utils.FirebaseMessagingService;
import com.solvelix.bbmestetik.utils.sabitler;
import com.soundcloud.android.crop.Crop;
import com.soundcloud.android.crop.CropImageActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class ProfilTest extends UygulamaTesti {

    /**
     * The cast throws ClassCastException if the id names a view that is not a TextView.
     */
    static String metin(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void profileShowsTheServersValuesOpensItsRowsAndLogsOut() throws Exception {
        // The returned key is kept so that, after logout, the backend can be asked whether this
        // same key still logs in.
        String key = uyeGirisi();
        ProfilActivity profil = ac(ProfilActivity.class);
        // The same completion value of 88 shows up twice: as text with a leading percent sign, and
        // as the progress bar's value.
        assertEquals("%88", metin(profil, R.id.TVkisiselBilgiler));
        assertEquals(88, ((ProgressBar) profil.findViewById(R.id.PBkisilBilgiler)).getProgress());
        assertEquals("90 PUAN", metin(profil, R.id.TVpuan));
        assertEquals("Ayşe Yılmaz", metin(profil, R.id.TVadSoyad));
        // Blocks until the profile photo's bitmap is 96 pixels square; the edit screen falls back
        // to the same side once the photo is removed.
        fotografBekle(profil, 96);

        // The two arrays are parallel: the row at index i must open the activity whose short class
        // name is at index i, so a new row needs an entry in both at the same index.
        int[] satirlar = {R.id.LLyardimDestek, R.id.LLayarlar, R.id.LLbildirimlerim, R.id.LLkisiselBilgilerim};
        String[] ekranlar = {".activities.YardimDestekActivity", ".activities.AyarlarActivity", ".activities.BildirimlerActivity", ".activities.ProfilBilgileriActivity"};
        for (int i = 0; i < satirlar.length; i++) {
            // Each click is checked straight away, so the intent compared is the one this row
            // started.
            profil.findViewById(satirlar[i]).performClick();
            assertEquals(ekranlar[i], sonrakiEkran(profil));
        }
        profil.findViewById(R.id.LLarkadasiniDavetEt).performClick();
        // The invite row starts a share whose text begins with the member's code and a space; the
        // points and invite screens share the same code.
        assertTrue(shadowOf(profil).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT).startsWith("482913 "));

        profil.findViewById(R.id.LLcikis).performClick();
        // Logout makes a request, so queued work must run before the next screen and the removed
        // preference can be checked.
        bekle();
        assertEquals(".activities.GirisActivity", sonrakiEkran(profil));
        assertTrue(profil.isFinishing());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(profil).contains("key"));
        // The backend must answer success false for the old key, which shows that logout also
        // revoked it on the server and did not just forget it locally.
        assertEquals(false, backend.cevapla(Map.of("giris", "1", "key", key)).get("success"));
    }

    @Test
    public void notificationsShowTheirTextsByTurAndUnseenOnesGreyTheFirstTimeOnly() {
        uyeGirisi();
        ViewGroup liste = ac(BildirimlerActivity.class).findViewById(R.id.LLbildirimler);
        // Only even children are read below, so the five notifications sit at indexes 0, 2, 4, 6
        // and 8 with another view between each pair.
        assertEquals(10, liste.getChildCount());
        String[] beklenen = {
                "Cilt Bakımı Randevusu\n15.01.2027 14:00 Tarihinde Randevunuz Var!\n",
                "Yaz Kampanyası\nLazer paketlerinde yüzde 30 indirim.\n",
                "40 Puan Kazandınız\n800 TL Botoks Randevusu Ödemesinden!\n",
                "50 Puan Kazandınız\nZeynep Kaya Sayesinde!\n",
                "Zeynep Kaya Sayende Kayıt Oldu\nArtık Zeynep Kaya Alışveriş Yaptıkça Sen de Kazanacaksın!\n"};
        for (int i = 0; i < beklenen.length; i++) {
            // startsWith allows trailing text after title and body; the first argument prints the
            // real texts when the check fails.
            assertTrue(metinler(liste.getChildAt(2 * i)), metinler(liste.getChildAt(2 * i)).startsWith(beklenen[i]));
            // Opaque grey 0xFFD5D5D5 marks a notification the member has not seen yet.
            assertEquals(0xFFD5D5D5, ((ColorDrawable) liste.getChildAt(2 * i).getBackground()).getColor());
        }
        ViewGroup ikinci = ac(BildirimlerActivity.class).findViewById(R.id.LLbildirimler);
        // On a second opening the first row has no background, so the unseen mark lasts for one
        // display only.
        assertNull(ikinci.getChildAt(0).getBackground());
    }

    @Test
    public void settingsShowTheServersValuesAndStoreEachToggle() {
        uyeGirisi();
        AyarlarActivity ayarlar = ac(AyarlarActivity.class);
        ToggleButton mail = ayarlar.findViewById(R.id.TBmail), sms = ayarlar.findViewById(R.id.TBsms), mobil = ayarlar.findViewById(R.id.TBbildirim);
        assertTrue(mail.isChecked());
        assertFalse(sms.isChecked());
        // The starting states come from the server: mail on, SMS off, mobile on.
        assertTrue(mobil.isChecked());
        assertEquals(android.view.View.VISIBLE, sms.getVisibility());

        // Each click is followed by bekle so its request is answered before the next toggle sends
        // its own.
        sms.performClick();
        bekle();
        mobil.performClick();
        bekle();
        // Row 0 of musteri is the logged-in member; SMS went from off to on and mobile from on to
        // off.
        Map<String, String> musteri = backend.kayitlar("musteri").get(0);
        assertEquals("on", musteri.get("sms_bilgilendirme"));
        assertEquals("off", musteri.get("mobil_bilgilendirme"));
        // Switching mobile notifications off also stores "0" locally under servicebildirim.
        assertEquals("0", PreferenceManager.getDefaultSharedPreferences(ayarlar).getString("servicebildirim", null));
    }

    @Test
    public void aRefusedSettingFlipsBackOnceWithTheToast() {
        uyeGirisi();
        AyarlarActivity ayarlar = ac(AyarlarActivity.class);
        ToggleButton mail = ayarlar.findViewById(R.id.TBmail);
        backend.stop();
        mail.performClick();
        // The toggle flips at once on click, before any answer arrives.
        assertFalse(mail.isChecked());
        // Runs at most 20 main-looper tasks one at a time, enough for the failed request to flip
        // the toggle back; the count check then proves the toast was shown exactly once.
        for (int i = 0; i < 20; i++) shadowOf(android.os.Looper.getMainLooper()).runOneTask();
        assertTrue(mail.isChecked());
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("İnternet Bağlantısı Yok", ShadowToast.getTextOfLatestToast());
        backend = null;
    }

    @Test
    public void contactRowsSendTheirIntentsAndTheComplaintIsSent() {
        uyeGirisi();
        IletisimActivity iletisim = ac(IletisimActivity.class);
        // Parallel arrays again: the row at index i must start an intent whose data string equals
        // the address at index i.
        int[] satirlar = {R.id.RLtwitter, R.id.RLinstagram, R.id.RLfacebook, R.id.LLhizliAra, R.id.LLharita};
        String[] adresler = {"twitter://user?screen_name=exampledoctor", "http://instagram.com/_u/exampleclinic",
                "https://www.facebook.com/example.doctor/", "tel:02120000000", "geo:41.000000, 29.000000?q=41.000000%2C%2029.000000(Example%20Clinic)"};
        for (int i = 0; i < satirlar.length; i++) {
            iletisim.findViewById(satirlar[i]).performClick();
            assertEquals(adresler[i], shadowOf(iletisim).getNextStartedActivity().getDataString());
        }
        iletisim.findViewById(R.id.LLmesajYaz).performClick();
        // soruGonder is given the text, and the map it returns is read as the stored question row.
        Map<String, String> soru = soruGonder("Otopark yok.");
        // A complaint from this screen is stored with tur "2" and hedef_id "0".
        assertEquals("2", soru.get("tur"));
        assertEquals("0", soru.get("hedef_id"));
        assertEquals("Otopark yok.", soru.get("soru"));
    }

    @Test
    public void helpOpensOneGroupAtATimeAndAQuestionShowsItsAnswer() {
        // No login here; the help screen is checked without a member.
        YardimDestekActivity yardim = ac(YardimDestekActivity.class);
        ExpandableListView liste = yardim.findViewById(R.id.ELVsorular);
        assertEquals(3, liste.getExpandableListAdapter().getGroupCount());
        // Three groups, with the first one already open when the screen appears.
        assertTrue(liste.isGroupExpanded(0));
        // Clicking group 1's flat position opens it and closes group 0, so at most one group is
        // open at a time.
        liste.performItemClick(null, liste.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(1)), 1);
        assertTrue(liste.isGroupExpanded(1));
        assertFalse(liste.isGroupExpanded(0));

        // Child 1 of group 1 is the second question of the second group; its flat index only
        // exists now that group 1 is open.
        int soru = liste.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 1));
        liste.performItemClick(null, soru, 1);
        // The answer dialog's custom view holds the question as child 0 and the answer as child 1.
        ViewGroup cevap = (ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        assertEquals("1 Puan Kaç TL değerindedir?", ((TextView) cevap.getChildAt(0)).getText().toString());
        assertTrue(((TextView) cevap.getChildAt(1)).getText().toString().contains("1 Puan 1 TL değerindedir."));
    }

    @Test
    public void pushMessageNotifiesAndItsTapOpensThePageForItsTur() {
        uyeGirisi();
        Context uygulama = RuntimeEnvironment.getApplication();
        // Gives the default notification sound 1000 ms of media info and the ring stream a volume
        // of 5, so the service has a sound it can play when it notifies.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(uygulama, Settings.System.DEFAULT_NOTIFICATION_URI), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ((AudioManager) uygulama.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        NotificationManager bildirimler = (NotificationManager) uygulama.getSystemService(Context.NOTIFICATION_SERVICE);
        // Each pair holds a tur and the page its tap must name: tur 0 gives randevu, 2 and 3 give
        // puan, and 1 and 4 give anasayfa.
        String[][] mesajlar = {{"0", "randevu"}, {"1", "anasayfa"}, {"2", "puan"}, {"3", "puan"}, {"4", "anasayfa"}};
        for (String[] mesaj : mesajlar) {
            // The id is "7" followed by the tur, e.g. "72" for tur 2; the same number is the
            // notification id looked up below, so the five notifications do not overwrite each
            // other.
            Intent push = new Intent(uygulama, FirebaseMessagingService.class).putExtra("title", "Başlık " + mesaj[0])
                    .putExtra("message", "Mesaj " + mesaj[0]).putExtra("tur", mesaj[0]).putExtra("id", "7" + mesaj[0]);
            // startCommand hands the intent to the service as if a push had just arrived.
            Robolectric.buildService(FirebaseMessagingService.class, push).create().startCommand(0, 1);
            Notification bildirim = shadowOf(bildirimler).getNotification(Integer.parseInt("7" + mesaj[0]));
            assertEquals("Başlık " + mesaj[0], bildirim.extras.getString(Notification.EXTRA_TITLE));
            assertEquals("Mesaj " + mesaj[0], bildirim.extras.getString(Notification.EXTRA_TEXT));
        }
        for (String[] mesaj : mesajlar) {
            Intent[] dokunus = shadowOf(shadowOf(bildirimler).getNotification(Integer.parseInt("7" + mesaj[0])).contentIntent).getSavedIntents();
            // Of the intents saved in the pending intent, the last is the activity a tap opens.
            Intent acilan = dokunus[dokunus.length - 1];
            // Every tap goes through LauncherActivity, and only the gidecegimsayfa extra tells it
            // which page to show.
            assertEquals(".activities.LauncherActivity", acilan.getComponent().getShortClassName());
            assertEquals(mesaj[1], acilan.getStringExtra("gidecegimsayfa"));
        }
        // Five distinct ids leave five notifications posted.
        assertEquals(5, shadowOf(bildirimler).size());
    }

    @Test
    public void profileEditLoadsTheFieldsAndSavesThemAndTheProfileShowsThem() throws Exception {
        uyeGirisi();
        ProfilBilgileriActivity duzen = ac(ProfilBilgileriActivity.class);
        assertEquals("Ayşe", metin(duzen, R.id.ETadi));
        assertEquals("ayse@example.com", metin(duzen, R.id.ETmailAdresi));
        // The birth date lives in three fields, day, month and year, with no leading zeros.
        assertEquals("12.5.1990", metin(duzen, R.id.ETdgGun) + "." + metin(duzen, R.id.ETdgAy) + "." + metin(duzen, R.id.ETdgYil));
        Spinner medeni = duzen.findViewById(R.id.SmedeniDurumu), cinsiyet = duzen.findViewById(R.id.Scinsiyeti);
        assertEquals("BEKAR", medeni.getSelectedItem());
        assertEquals("KADIN", cinsiyet.getSelectedItem());

        ((EditText) duzen.findViewById(R.id.ETadi)).setText("Ayşegül");
        ((EditText) duzen.findViewById(R.id.ETmeslegi)).setText("Mühendis");
        ((EditText) duzen.findViewById(R.id.ETdgGun)).setText("3");
        ((EditText) duzen.findViewById(R.id.ETdgAy)).setText("");
        ((EditText) duzen.findViewById(R.id.ETdgYil)).setText("1991");
        // Index 1 is EVLİ in the marital spinner and ERKEK in the gender spinner; they are stored
        // as "1" and "erkek".
        medeni.setSelection(1);
        cinsiyet.setSelection(1);
        duzen.findViewById(R.id.TVkaydet).performClick();
        bekle();
        Intent profilIntent = shadowOf(duzen).getNextStartedActivity();
        // Saving goes back to the profile with CLEAR_TOP, so an existing profile screen is brought
        // to the front and not stacked again.
        assertTrue((profilIntent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        ProfilActivity profil = ac(ProfilActivity.class, profilIntent);
        assertEquals("Ayşegül Yılmaz", metin(profil, R.id.TVadSoyad));
        // Changing these fields leaves the completion at 88 percent.
        assertEquals("%88", metin(profil, R.id.TVkisiselBilgiler));
        Map<String, String> musteri = backend.kayitlar("musteri").get(0);
        // The six stored fields are joined so one assertion covers them: job, day, month, year,
        // marital state, gender.
        assertEquals("Mühendis|3|0|1991|1|erkek", String.join("|", musteri.get("meslek"), musteri.get("dggun"), musteri.get("dgay"),
                musteri.get("dgyil"), musteri.get("medenidurumu"), musteri.get("cinsiyet")));

        ProfilBilgileriActivity tekrar = ac(ProfilBilgileriActivity.class);
        assertEquals("EVLİ", ((Spinner) tekrar.findViewById(R.id.SmedeniDurumu)).getSelectedItem());
        assertEquals("ERKEK", ((Spinner) tekrar.findViewById(R.id.Scinsiyeti)).getSelectedItem());
        assertEquals("", metin(tekrar, R.id.ETdgAy));
    }

    /** The device's media scanner, as far as the platform asks it for a camera's output file: the file stays where it is. */
    public static class MedyaTarayici extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle cevap = new Bundle();
            cevap.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return cevap;
        }

        /**
         * onCreate returns true so the provider counts as loaded; all the other operations return
         * null or zero.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Picks item of the photo dialog. */
    static void fotografSecenegi(ProfilBilgileriActivity duzen, int secenek) {
        // Taps the change-photo label to open the dialog; in the photo test item 0 starts the
        // camera, 1 the gallery chooser and 2 removes the photo.
        duzen.findViewById(R.id.TVprofilDegistir).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(secenek);
        // bekle lets the work started by the choice finish, such as the request that removes the
        // photo.
        bekle();
    }

    /** Runs the crop screen the edit screen opened, taps its done button once the picture is ready, and hands its result back. */
    static void kirp(ProfilBilgileriActivity duzen) throws Exception {
        // Reading the next started-for-result intent consumes it, and it must be the crop request.
        ShadowActivity.IntentForResult istek = shadowOf(duzen).getNextStartedActivityForResult();
        assertEquals(Crop.REQUEST_CROP, istek.requestCode);
        // The crop activity is built from the edit screen's own intent, so it reads its source and
        // output from it.
        CropImageActivity kirpma = Robolectric.buildActivity(CropImageActivity.class, istek.intent).setup().get();
        // Done is tapped up to 500 times, with a 20 ms sleep and a bekle each round, because the
        // crop screen only finishes once its picture has loaded in the background; the loop ends
        // as soon as it is finishing.
        for (int i = 0; i < 500 && !kirpma.isFinishing(); i++) {
            kirpma.findViewById(com.soundcloud.android.crop.R.id.btn_done).performClick();
            Thread.sleep(20);
            bekle();
        }
        // Hands the crop screen's result code and intent to the edit screen as if it had returned
        // normally.
        shadowOf(duzen).receiveResult(istek.intent, shadowOf(kirpma).getResultCode(), shadowOf(kirpma).getResultIntent());
    }

    /**
     * Writes a JPEG of the given size and returns the same file; a new BufferedImage starts with
     * every pixel zero, so the picture is black.
     */
    static File resimDosyasi(File dosya, int genislik, int yukseklik) throws Exception {
        BufferedImage resim = new BufferedImage(genislik, yukseklik, BufferedImage.TYPE_INT_RGB);
        ImageIO.write(resim, "jpg", dosya);
        return dosya;
    }

    @Test
    public void galleryAndCameraPhotosAreCroppedScaledSentAndShownAndCanBeRemoved() throws Exception {
        uyeGirisi();
        // Only read and camera are granted; write is not.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ProfilBilgileriActivity duzen = ac(ProfilBilgileriActivity.class);
        // Write is still requested in the manifest, which is why only granting matters in the
        // camera check below.
        assertTrue(java.util.Arrays.asList(duzen.getPackageManager().getPackageInfo(duzen.getPackageName(), android.content.pm.PackageManager.GET_PERMISSIONS)
                .requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        fotografSecenegi(duzen, 1);
        ShadowActivity.IntentForResult galeri = shadowOf(duzen).getNextStartedActivityForResult();
        // The gallery is offered through a chooser.
        assertEquals(Intent.ACTION_CHOOSER, galeri.intent.getAction());
        File secilen = resimDosyasi(new File(RuntimeEnvironment.getApplication().getCacheDir(), "galeri.jpg"), 1200, 900);
        // A 1200 by 900 picture comes back from the gallery as the result's data Uri.
        shadowOf(duzen).receiveResult(galeri.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(secilen)));
        kirp(duzen);
        duzen.findViewById(R.id.TVkaydet).performClick();
        bekle();
        String img = backend.kayitlar("musteri").get(0).get("img");
        assertTrue(img, img.endsWith("pf.jpg"));
        // The saved file is downloaded from the server's files folder: cropping and scaling turn
        // the 1200 by 900 source into 500 by 500.
        BufferedImage gonderilen = ImageIO.read(new java.net.URL(sabitler.url + "server/files/" + img));
        assertEquals(500, gonderilen.getWidth());
        assertEquals(500, gonderilen.getHeight());

        // The profile is opened from the intent the save started and must show the 500-pixel
        // picture.
        ProfilActivity profil = ac(ProfilActivity.class, shadowOf(duzen).getNextStartedActivity());
        fotografBekle(profil, 500);
        fotografSecenegi(duzen, 2);
        // Removing the photo empties img on the server at once, with no save tap.
        assertEquals("", backend.kayitlar("musteri").get(0).get("img"));
        fotografBekle(duzen, 96);

        // A capture activity is registered so the camera intent resolves to something when the
        // dialog item is picked.
        ResolveInfo kamera = new ResolveInfo();
        kamera.activityInfo = new ActivityInfo();
        kamera.activityInfo.packageName = "com.example.kamera";
        kamera.activityInfo.name = "Kamera";
        shadowOf(duzen.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), kamera);
        // Installs MedyaTarayici under the media authority so the platform's question about the
        // camera's output file is answered with that same file.
        Robolectric.setupContentProvider(MedyaTarayici.class, MediaStore.AUTHORITY);
        fotografSecenegi(duzen, 0);
        ShadowActivity.IntentForResult cekim = shadowOf(duzen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cekim.intent.getAction());
        // With only read and camera granted, a device lets the app write its own folder alone.
        assertTrue(((Uri) cekim.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath().startsWith(duzen.getExternalFilesDir(null).getPath()));
        // Stands in for the camera by writing a 600 by 800 picture where EXTRA_OUTPUT points.
        resimDosyasi(new File(((Uri) cekim.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 600, 800);
        // The camera's result carries no data, so the screen has to read the picture from its own
        // output Uri.
        shadowOf(duzen).receiveResult(cekim.intent, Activity.RESULT_OK, null);
        kirp(duzen);
        duzen.findViewById(R.id.TVkaydet).performClick();
        bekle();
        String kameraImg = backend.kayitlar("musteri").get(0).get("img");
        assertTrue(kameraImg, kameraImg.endsWith("pf.jpg"));
        // The portrait source also comes out 500 wide.
        assertEquals(500, ImageIO.read(new java.net.URL(sabitler.url + "server/files/" + kameraImg)).getWidth());

        // A camera that leaves no file behind still goes on to the crop screen.
        fotografSecenegi(duzen, 0);
        cekim = shadowOf(duzen).getNextStartedActivityForResult();
        // The output file is deleted before the camera reports success.
        new File(((Uri) cekim.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).delete();
        shadowOf(duzen).receiveResult(cekim.intent, Activity.RESULT_OK, null);
        assertEquals(Crop.REQUEST_CROP, shadowOf(duzen).getNextStartedActivityForResult().requestCode);
    }

    /** Waits for Picasso to put a round picture of the given side into the screen's profile photo. */
    static void fotografBekle(Activity ekran, int kenar) throws Exception {
        ImageView foto = ekran.findViewById(R.id.IVprofilFotografi);
        // Polls up to 300 times, each round a 10 ms sleep plus bekle(20), until the drawable is a
        // bitmap of the given width.
        for (int i = 0; i < 300 && !(foto.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) foto.getDrawable()).getBitmap().getWidth() == kenar); i++) {
            Thread.sleep(10);
            bekle(20);
        }
        // After a timeout these checks fail, either on the cast or on a wrong side.
        assertEquals(kenar, ((BitmapDrawable) foto.getDrawable()).getBitmap().getWidth());
        assertEquals(kenar, ((BitmapDrawable) foto.getDrawable()).getBitmap().getHeight());
    }
}
