/*
 * Shows a help and support screen with a three-group expandable list of frequently asked
 * questions, where tapping a question opens a dialog with its answer. onCreate first builds the
 * group titles and per-group question lists in Hazırla, hands them to the adapter, opens the first
 * group and installs two listeners. The child click listener passes the tapped question and its
 * group and child positions to CevabiGoruntule, which picks the answer only by those two indices.
 * The group expand listener uses last_position so that only one group stays open at a time.
 */
package com.solvelix.bbmestetik.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvelix.bbmestetik.R;
import com.solvelix.bbmestetik.adapters.YardimDestekAdapter;
import com.solvelix.bbmestetik.utils.GenelActivity;
import com.solvelix.bbmestetik.utils.UiIslemler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static android.widget.LinearLayout.VERTICAL;

/**
 * Holds the list data in public fields so that the listeners and CevabiGoruntule share the same
 * objects; all of them are filled in onCreate.
 */
public class YardimDestekActivity extends GenelActivity {

    /**
     * Set to this in onCreate and used as the Context for the answer dialog and its views, so
     * CevabiGoruntule must only run after onCreate.
     */
    GenelActivity activity;

    // Liste Değişkenleri
    public  ExpandableListView expandlist_view;
    /**
     * The order of list_parent fixes the group positions, and the order of each child list fixes
     * the child positions that CevabiGoruntule maps to answers.
     */
    public  List<String> list_parent, genel_list, puanlama_list, uyelik_list, diger_list;
    /**
     * Maps each group title to its question list; keys are titles, so two groups with the same
     * title would share one entry, with the later put replacing the earlier.
     */
    public  HashMap<String, List<String>> list_child;
    public  YardimDestekAdapter expand_adapter;

    /**
     * Position of the group last expanded. It starts at 0 because onCreate expands group 0 before
     * the expand listener is installed, so the listener never sees that first expansion.
     */
    public  int last_position = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yardim_destek);

        activity = this;

        // ExpandableListView' i Tanimla
        expandlist_view = (ExpandableListView) findViewById(R.id.ELVsorular);

        // Değişkenleri Hazırla
        Hazırla();

        // Adapter Bilgilerini Expand List'e Ekle
        expand_adapter = new YardimDestekAdapter(getApplicationContext(), list_parent, list_child);
        // Hazırla must already have run, since the adapter is built from list_parent and
        // list_child; the expandGroup(0) below also needs this adapter to hold at least one group.
        expandlist_view.setAdapter(expand_adapter);

        // Tıklanabilir olsun
        expandlist_view.setClickable(true);

        // İlk menüyü açsın
        expandlist_view.expandGroup(0);

        // Listedeki bir satıra basınca cevabı göstersin
        expandlist_view.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            // Fires for any question row; the group and child positions are passed on unchanged so
            // the answer lookup can use them.
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                // getChild returns Object in the ExpandableListAdapter interface, so the value is
                // cast to String to serve as the dialog header.
                final String child_name = (String) expand_adapter.getChild(groupPosition, childPosition);
                CevabiGoruntule(child_name, groupPosition, childPosition);
                // Returning false reports the click as not handled, leaving ExpandableListView's
                // default click handling in place after the dialog is shown.
                return false;
            }
        });

        // Tıklanan grubu açmışsa, diğerlerini kapatsın...
        expandlist_view.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
                // Example: with group 0 open, expanding group 2 collapses group 0 and records 2,
                // while expanding the already recorded group collapses nothing. A group the user
                // closes by hand stays recorded, so the next expansion of another group calls
                // collapseGroup on a group that is already closed, which changes nothing.
                if (last_position != -1 && last_position != groupPosition) {
                    expandlist_view.collapseGroup(last_position);
                }
                // Recorded after the collapse check so that the comparison above uses the
                // previously open group.
                last_position = groupPosition;
            }

        });
    }

    /**
     * Builds and shows a new answer dialog on every call, with a header holding soru and a body
     * chosen by groupPosition and childPosition. The indices, not the text, select the answer, so
     * they must line up with the list order in Hazırla; a pair with no matching branch leaves the
     * body as an empty string, and the dialog still opens.
     */
    public void CevabiGoruntule(final String soru, int groupPosition, int childPosition) {

        // The builder takes the activity rather than the application context, because an
        // AlertDialog needs an activity window to be shown.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        LinearLayout LLcevap = new LinearLayout(activity);
        LLcevap.setLayoutParams(UiIslemler.LP(MATCH_PARENT, MATCH_PARENT));
        // Vertical so that the header and the body stack with the question on top.
        LLcevap.setOrientation(VERTICAL);

        // SORU
        TextView TVbaslik = new TextView(activity);
        // The width and height given to UiIslemler.LP are MATCH_PARENT and WRAP_CONTENT, so the
        // header spans the dialog and is only as tall as its text.
        TVbaslik.setLayoutParams(UiIslemler.LP(MATCH_PARENT, WRAP_CONTENT, 0, 0, 0, 0));
        TVbaslik.setGravity(Gravity.CENTER);
        // Padding values are in pixels, so the header's vertical spacing varies with screen
        // density, while setTextSize(15) is in scaled pixels.
        TVbaslik.setPadding(0, 35, 0, 35);
        TVbaslik.setTextSize(15);
        TVbaslik.setTypeface(Typeface.DEFAULT_BOLD);
        TVbaslik.setText(soru);
        // parseColor throws on a malformed colour string, so these values must keep the leading #
        // and valid hex digits.
        TVbaslik.setBackgroundColor(Color.parseColor("#1E5DAB"));
        TVbaslik.setTextColor(Color.parseColor("#ffffff"));
        LLcevap.addView(TVbaslik);

        // Starts empty so that an unmatched position pair still yields a blank body instead of a
        // null text.
        String cevap = "";
        // Group 0 is GENEL, and its branches 0 to 12 match the thirteen entries of genel_list.
        if (groupPosition == 0) {
            if (childPosition == 0) { // BBM Estetik uygulaması Nedir?
                cevap = "BBM Estetik uygulaması, kişiselleştirilmiş klinik deneyimi sunan bir mobil uygulamadır. Kullanıcılarına, ihtiyaçlarına uygun kampanyaları iletir, randevularını takip etmelerini sağlar ve alışveriş yaptıkça puan kazanmalarını sağlar.";
            } else if (childPosition == 1) { // BBM Estetik uygulaması Size Ne Kazandırır ?
                cevap = "BBM Estetik ihtiyaçlarına uygun kampanyaları iletir. BBM Estetik uygulaması alışverişlerinden Puan kazanır ve kazandığın Puan’ları BBM Estetik uygulamasında harcayabilirsiniz.";
            } else if (childPosition == 2) { // BBM Estetik uygulaması Ücretli midir ?
                cevap = "Hayır. BBM Estetik uygulamasını Appstore ve Google Play üzerinden ücretsiz olarak indirebilirsin";
            } else if (childPosition == 3) { // BBM Estetik uygulamasının aidat ya da yıllık kullanım ücreti var mıdır?
                cevap = "Hayır, BBM Estetik uygulamasının yıllık kullanım ücreti yoktur.";
            } else if (childPosition == 4) { // Akıllı telefonum olmasa da BBM Estetik uygulaması bana SMS veya E-posta ile kampanya ulaştıramaz mı?
                cevap = "BBM Estetik uygulaması mobil bir aplikasyon (uygulama) olduğu için akıllı telefonlarda ve data bağlantısı olan tüm mobil cihazlarda çalıştırılabilir. Sadece uygulamaya sahip olan kullanıcılarımız kampanyalardan yararlanabilmektedir.";
            } else if (childPosition == 5) { // BBM Estetik uygulamasını internet sitesi üzerinden kullanabilir miyim?
                cevap = "BBM Estetik mobil bir aplikasyon (uygulama) olduğu için akıllı cep telefonuna ya da data bağlantısı olan mobil cihazına indirmen gerekmektedir.";
            } else if (childPosition == 6) { //BBM Estetik uygulaması hangi telefonlarda çalışıyor ?
                cevap = "BBM Estetik uygulaması, iOS işletim sisteminde, versiyon 7 ve üzeri sistemlerde çalışır. Android platformunda ise Android versiyon 4.2 ve üstü; bulunan cihazlarda çalışır.";
            } else if (childPosition == 7) { // İndirdiğim BBM Estetik uygulamasından arkadaşlarım/ailem de yararlanabilir mi?
                cevap = "BBM Estetik uygulaması kişiye özeldir ve üyeliğinle birlikte sana özel bir profil oluşturulur. BBM Estetik uygulaması sana ve ihtiyaçlarına uygun kampanyaları iletmeyi amaçlar ve randevularını takip etmeyi amaçlar; bu sebeple indirdiğin uygulamayı sadece senin kullanmanı öneririz.";
            } else if (childPosition == 8) { // Kampanyalardan yararlanabilmek için üye olmam gerekiyor mu?
                cevap = "Evet, kampanyalardan yararlanabilmek için BBM Estetik uygulamasını akıllı telefonuna indirmen ve üye olman gerekmektedir.";
            } else if (childPosition == 9) { // BBM Estetik uygulaması kampanyalarından yararlanmak için ne yapmam gerekiyor?
                cevap = "BBM Estetik kampanyalarından yararlanmak için ana sayfada sana sunulan kampanyaları takip etmen ve katılman yeterlidir. Ana sayfada gördüğün kampanyalar, BBM Estetik uygulaması Kimliğinde kayıtlıdır. Kampanyalara katıldığın taktirde arkadaşlarımız seni en kısa sürede teyit ve randevu için arayacaklardır.";
            } else if (childPosition == 10) { // Kullanmak istediğim kampanyanın süresi dolmuş , kullanabilir miyim?
                cevap = "Tüm kampanyalar üye işyerleri tarafından belirlenen tarih aralıkları içerisinde kullanılabilmektedir. Kullanım süresi dolan kampanyaların süresi, ilgili üye işyerince aksi öngörülerek duyurulmadığı sürece uzatılamaz.";
            } else if (childPosition == 11) { // Kampanyaların kullanım süresi ne kadardır?
                cevap = "Kampanyaların kullanım süresi kampanya içeriklerinde yazmaktadır ve süre bitiminde kampanya pasif hale gelir.";
            } else if (childPosition == 12) { // BBM Estetik Uygulama Kimliğim nedir?
                cevap = "BBM Estetik uygulaması tarafından sana verilen özel bir koddur. Bu referans kodu ile arkadaşlarına bu uygulamayı indirme imkanı vererek hem onların hem de senin puan kazanmanı sağlayabilirsin.";
            }
        } else if (groupPosition == 1) {
            // Group 1 is PUANLAMA, and its branches 0 to 8 match the nine entries of
            // puanlama_list.
            if (childPosition == 0) { // Puan Nedir?
                cevap = "Puan BBM Estetik uygulamasının ödül puanıdır. BBM Estetik uygulamasında yaptığınız alışverişlerinizden(satış ürünleri hariç) Puan kazanırsınız. Kazandığınız Puan’ları BBM Estetik uygulamasında harcayabilirsiniz.";
            } else if (childPosition == 1) { // 1 Puan Kaç TL değerindedir?
                cevap = "BBM Estetik uygulamasının ödül puanı olan Puan’lar, alışverişlerinizin(satış ürünleri hariç) %5 kısmını paraya dönüştürür. 1 Puan 1 TL değerindedir. Örneğin 100 TL’lik bir ödemenizde hesabınıza otomatik olarak 5 Puan yani 5 TL yüklenir.";
            } else if (childPosition == 2) { // Puan nasıl kazanılır ?
                cevap = "BBM Estetik uygulamasında yapacağın tüm alışverişlerinin(satış ürünleri hariç) %5 kısmı puana dönüştürülür. Tavsiye ettiğin bir arkadaşın ilk alışveriş yaptığında alışverişinin(satış ürünleri hariç) %5 kadar Puan, Profilini güncellediğinde 20 Puan Kazanırsın. Ayrıca sana özel kampanyalarda ve paylaşımlarda alışveriş yapmadan da puan kazanabilirsin.";
            } else if (childPosition == 3) { // Puan’larımı nasıl kullanabilirim ?
                cevap = "Kazandığın Puanları ödeme esanasında indirim olarak kullanabilir, yada direkt olarak hiç ödeme yapmadan puanlarının tl karşılığında hizmet yada alışveriş yapabilirsin.";
            } else if (childPosition == 4) { // Nakit yada kredi kartı ile ödeme yapmadan, sadece Puan’larım ile alışveriş yapabilirmiyim?
                cevap = "Puan’larının, satın almak istediğin ürün tutarını karşılaması durumunda ek bir ödeme yapmadan (örneğin kredi kartı kullanmadan) alışverişini tamamlayabilirsin.";
            } else if (childPosition == 5) { // Puan’ların kullanım süresi ne kadardır?
                cevap = "BBM Estetik uygulamasının puanların bir yıl kullanım süresi vardır.";
            } else if (childPosition == 6) { // Yaptığım alışverişlerden kazandığım Puan’larım hesabıma ne zaman yüklenir?
                cevap = "BBM Estetik uygulaması ile yapacağın alışverişlerden kazanacağın Puan’ların ödeme bitiminde anında hesabına tanımlanır ve Puanlarım alanından bu puanla ilgili detayları görebilirsin.";
            } else if (childPosition == 7) { // Kazandığım ve harcadığım Puan’larımı nereden,nasıl takip edebilirim?
                cevap = "BBM Estetik uygulamasında Puan sayfasında sol altta yer alan Puan ikonuna tıklayarak Puan işlem özetinizi görüntüleyebilirsin.";
            } else if (childPosition == 8) { // Puan kullandığım alışverişlerde Puan da kazanabilir miyim?
                cevap = "Puanların ile ödeme yaparken ne yazıkki puan kazanamazsın.";
            }
        } else if (groupPosition == 2) {
            // Group 2 is ÜYELİK, and its branches 0 to 7 match the eight entries of uyelik_list.
            if (childPosition == 0) { // BBM Estetik Uygulamasına nasıl üye olurum ?
                cevap = "Akıllı telefonuna  Appstore/Google Play üzerinden uygulamayı indirdikten sonra; kişisel bilgilerini ve üye olmak istediğin cep telefonuna gelen aktivasyon kodunu girmen ve üye;kullanıcı bilgilendirmeleri ve üyelik sözleşmemizi; onaylaman yeterlidir.";
            } else if (childPosition == 1) { // Başka bir telefondan BBM Estetik uygulamasını kullanabilir miyim?
                cevap = "BBM Estetik uygulaması üyeliğin kayıtlı olduğu cep telefonu numaranı kullanarak, BBM Estetik uygulamasının kurulu olduğu başka bir cihazda uygulamaya giriş yapabilirsin. .";
            } else if (childPosition == 2) { // AppStore/ Google Play üyeliğim yok, BBM Estetik uygulamasını indirmek için ne yapmam gerekiyor?
                cevap = "BBM Estetik uygulamasını indirmek için AppStore veya GooglePlay üyeliğinin olması gereklidir. üyelik işlemlerini AppStore veya Google Play internet siteleri üzerinden gerçekleştirebilirsin.";
            } else if (childPosition == 3) { // Telefonumu değiştiriyorum (cihaz değişimi, numara değişmiyor), BBM Estetik uygulaması üyeliğimi nasıl taşıyacağım?
                cevap = "Yeni telefonuna mevcut SIM kartını takman, BBM Estetik uygulaması indirmen ve mevcut telefon numaranla giriş yapman yeterlidir.";
            } else if (childPosition == 4) { // BBM Estetik uygulamasına üye olduğum telefon numaramı yeni bir numara ile değiştirmek istiyorum.
                cevap = "BBM Estetik uygulaması seni cep telefonu numarandan tanır. Yeni bir cep telefonu numarası işleminde kliniğimizi arayıp adını soyadını ve eski numaranı söyleyip yeni cep telefonunu belirtmen gerekir. Böylelikle eski puanların ve bilgilerin kaybolmadan Uygulamanı kaldığın yerden kullanmaya devam edebileceksin.";
            } else if (childPosition == 5) { // BBM Estetik uygulaması üyeliğimi nasıl iptal edebilirim? Uygulamayı silmem yeterli mi?
                cevap = "BBM Estetik uygulaması üyeliğini iptal etmek için öncelikle uygulamada yer alan Profilim sayfasından Ayarlar bölümüne girerek, Bildirim Seçenekleri’nde yer alan E-posta ve SMS bildirimlerini kapatmalısın. Ardından uygulamayı cihazından silebilirsin.";
            } else if (childPosition == 6) { // AppStore/Üyelik Bilgilerimi nasıl değiştirebilirim?
                cevap = "Profilim sayfasında yer alan Kişisel Bilgilerim bölümünde gerekli güncellemeleri yapabilirsin. Başlangıçta verdiğin bilgiler gibi güncellediklerinin de doğru bilgileri içermelidir. Nickname, takma ad vb. kullanılamaz.";
            } else if (childPosition == 7) { // Üyelik sırasında aldığınız kişisel bilgilerim paylaşılacak mı?
                cevap = "Kişisel bilgilerin BBM Estetik uygulaması için özel ve gizlidir. BBM Estetik uygulamasının Gizlilik Politikası’na Ayarlar menüsünden ulaşabilirsin.";
            }
        }

        // The body is added after the header, so the vertical layout shows it below the question.
        TextView TVcevap = new TextView(activity);
        TVcevap.setPadding(15, 15, 15, 15);
        TVcevap.setTextColor(Color.parseColor("#555555"));
        TVcevap.setGravity(Gravity.TOP);
        TVcevap.setText(cevap);
        LLcevap.addView(TVcevap);

        // The custom layout takes the place of the builder's default message area.
        builder.setView(LLcevap);
        builder.setNegativeButton("TAMAM", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // cancel dismisses the dialog; TAMAM is the only button, and nothing else happens
                // on close.
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * Rebuilds the group titles and their question lists from scratch on each call, replacing the
     * previous list objects. The order of the add calls gives group positions 0, 1 and 2 and the
     * child positions inside each group, and both are what CevabiGoruntule relies on.
     */
    public void Hazırla() {
        list_parent = new ArrayList<String>();
        list_child = new HashMap<String, List<String>>();

        // These titles are also the keys of list_child below.
        list_parent.add("GENEL");
        list_parent.add("PUANLAMA");
        list_parent.add("ÜYELİK");

        // Genel Listesi
        genel_list = new ArrayList<String>();
        // Each question text must stay at the index its answer uses in CevabiGoruntule; inserting
        // or removing a line here shifts every later answer in this group.
        genel_list.add("BBM Estetik uygulaması Nedir?");
        genel_list.add("BBM Estetik uygulaması Size Ne Kazandırır ?");
        genel_list.add("BBM Estetik uygulaması Ücretli midir ?");
        genel_list.add("BBM Estetik uygulamasının aidat ya da yıllık kullanım ücreti var mıdır?");
        genel_list.add("Akıllı telefonum olmasa da BBM Estetik uygulaması bana SMS veya E-posta ile kampanya ulaştıramaz mı?");
        genel_list.add("BBM Estetik uygulamasını internet sitesi üzerinden kullanabilir miyim?");
        genel_list.add("BBM Estetik uygulaması hangi telefonlarda çalışıyor ?");
        genel_list.add("İndirdiğim BBM Estetik uygulamasından arkadaşlarım/ailem de yararlanabilir mi?");
        genel_list.add("Kampanyalardan yararlanabilmek için üye olmam gerekiyor mu?");
        genel_list.add("BBM Estetik uygulaması kampanyalarından yararlanmak için ne yapmam gerekiyor?");
        genel_list.add("Kullanmak istediğim kampanyanın süresi dolmuş , kullanabilir miyim?");
        genel_list.add("Kampanyaların kullanım süresi ne kadardır?");
        genel_list.add("BBM Estetik Uygulama Kimliğim nedir?");

        // Puanlama Listesi
        puanlama_list = new ArrayList<String>();
        // Same index rule as genel_list: these nine entries line up with the branches of group 1.
        puanlama_list.add("Puan Nedir?");
        puanlama_list.add("1 Puan Kaç TL değerindedir?");
        puanlama_list.add("Puan nasıl kazanılır ?");
        puanlama_list.add("Puan’larımı nasıl kullanabilirim ?");
        puanlama_list.add("Nakit yada kredi kartı ile ödeme yapmadan, sadece Puan’larım ile alışveriş yapabilirmiyim?");
        puanlama_list.add("Puan’ların kullanım süresi ne kadardır?");
        puanlama_list.add("Yaptığım alışverişlerden kazandığım Puan’larım hesabıma ne zaman yüklenir?");
        puanlama_list.add("Kazandığım ve harcadığım Puan’larımı nereden,nasıl takip edebilirim?");
        puanlama_list.add("Puan kullandığım alışverişlerde Puan da kazanabilir miyim?");

        // Üyelik Listesi
        uyelik_list = new ArrayList<String>();
        // Same index rule again: these eight entries line up with the branches of group 2.
        uyelik_list.add("BBM Estetik Uygulamasına nasıl üye olurum ?");
        uyelik_list.add("Başka bir telefondan BBM Estetik uygulamasını kullanabilir miyim?");
        uyelik_list.add("AppStore/ Google Play üyeliğim yok, BBM Estetik uygulamasını indirmek için ne yapmam gerekiyor?");
        uyelik_list.add("Telefonumu değiştiriyorum (cihaz değişimi, numara değişmiyor), BBM Estetik uygulaması üyeliğimi nasıl taşıyacağım?");
        uyelik_list.add("BBM Estetik uygulamasına üye olduğum telefon numaramı yeni bir numara ile değiştirmek istiyorum.");
        uyelik_list.add("BBM Estetik uygulaması üyeliğimi nasıl iptal edebilirim? Uygulamayı silmem yeterli mi?");
        uyelik_list.add("AppStore/Üyelik Bilgilerimi nasıl değiştirebilirim?");
        uyelik_list.add("Üyelik sırasında aldığınız kişisel bilgilerim paylaşılacak mı?");

        // Keys come from list_parent by index, so the map entries follow the titles added above;
        // these three get calls need list_parent to hold at least three items.
        list_child.put(list_parent.get(0), genel_list);
        list_child.put(list_parent.get(1), puanlama_list);
        list_child.put(list_parent.get(2), uyelik_list);
    }
}
