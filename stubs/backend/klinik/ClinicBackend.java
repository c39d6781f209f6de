/*
 * Stand-in for the clinic's web backend (systemv3/progress_android_user and its photo files),
 * which can't be had here. Written from the app's own calls; JDK only. It also stands in for the
 * SMS gateway: a login code is printed as "SMS <telefon>: <code>" instead of being sent.
 *
 *   java stubs/backend/klinik/ClinicBackend.java stubs/backend/ornek-veri.txt 8080
 *
 * Starting records come from the data file (format in its header); photos from the "files" folder
 * beside it. Everything the app sends is kept in memory while it runs.
 */
package klinik;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

public class ClinicBackend {
    static final Map<String, String[]> KOLONLAR = Map.of(
            "hizmet", new String[]{"id", "baslik", "aciklama", "fotograf", "video_link"},
            "haber", new String[]{"id", "baslik", "aciklama", "fotograf", "tarih", "bitis", "kategori"},
            "musteri", new String[]{"telefon", "ad", "soyad", "cinsiyet", "uye", "mobilkod", "mail", "adres", "meslek",
                    "medenidurumu", "dggun", "dgay", "dgyil", "img", "mail_bilgilendirme", "sms_bilgilendirme", "mobil_bilgilendirme"},
            "randevu", new String[]{"id", "telefon", "hizmet_id", "tarih", "saat", "toplam_tutar", "puan", "degerlendirme"},
            "puan", new String[]{"telefon", "puanturu", "puan", "hizmet", "referans_adsoyad", "tarih"},
            "bildirim", new String[]{"telefon", "tur", "baslik", "aciklama", "tarih"});
    static final String[] PROFIL_ALANLARI = {"ad", "soyad", "mail", "adres", "meslek", "medenidurumu", "cinsiyet", "dgyil", "img"};
    static final int HABER_SAYFASI = 3;
    static final DateTimeFormatter GOSTERIM = DateTimeFormatter.ofPattern("dd.MM.yyyy");

    final Map<String, List<Map<String, String>>> kayitlar = new HashMap<>();
    final Map<String, byte[]> dosyalar = new HashMap<>();
    final Map<String, String> smsKodlari = new HashMap<>();
    final Set<String> dogrulanmis = new HashSet<>();
    final Map<String, String> anahtarlar = new HashMap<>();
    final SecureRandom rastgele = new SecureRandom();
    HttpServer sunucu;
    int sonId = 1000;

    public ClinicBackend(Path veriDosyasi) throws IOException {
        for (String kind : KOLONLAR.keySet()) kayitlar.put(kind, new ArrayList<>());
        for (String kind : new String[]{"begeni", "katilim", "soru", "talep", "token"}) kayitlar.put(kind, new ArrayList<>());
        for (String satir : Files.readAllLines(veriDosyasi, StandardCharsets.UTF_8)) {
            if (satir.isBlank() || satir.startsWith("#")) continue;
            String[] p = satir.split("\\|", -1);
            String[] kolonlar = KOLONLAR.get(p[0].trim());
            Map<String, String> kayit = new LinkedHashMap<>();
            for (int i = 1; i < p.length; i++) {
                String deger = p[i].trim();
                if (i <= kolonlar.length) kayit.put(kolonlar[i - 1], tarih(kolonlar[i - 1], deger));
                else kayit.put(deger.substring(0, deger.indexOf('=')), deger.substring(deger.indexOf('=') + 1));
            }
            kayitlar.get(p[0].trim()).add(kayit);
        }
        Path klasor = veriDosyasi.toAbsolutePath().getParent().resolve("files");
        if (Files.isDirectory(klasor)) {
            try (var liste = Files.list(klasor)) {
                for (Path f : liste.collect(Collectors.toList())) dosyalar.put(f.getFileName().toString(), Files.readAllBytes(f));
            }
        }
    }

    /** Dates in the data file may be given from today: "+3" is three days on, "-10" ten days ago. */
    static String tarih(String kolon, String deger) {
        if ((kolon.equals("tarih") || kolon.equals("bitis")) && deger.matches("[+-]\\d+")) {
            return LocalDate.now().plusDays(Long.parseLong(deger)).toString();
        }
        return deger;
    }

    public int start(int port) throws IOException {
        sunucu = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        sunucu.createContext("/systemv3/progress_android_user", this::istek);
        sunucu.createContext("/systemv3/server/files/", this::dosya);
        sunucu.start();
        return sunucu.getAddress().getPort();
    }

    public void stop() {
        sunucu.stop(0);
    }

    /** The phone's view of the SMS gateway: the last code sent to this number. */
    public synchronized String smsKodu(String telefon) {
        return smsKodlari.get(telefon);
    }

    public synchronized List<Map<String, String>> kayitlar(String kind) {
        return kayitlar.get(kind);
    }

    void dosya(HttpExchange ex) throws IOException {
        byte[] veri;
        synchronized (this) {
            veri = dosyalar.get(ex.getRequestURI().getPath().substring("/systemv3/server/files/".length()));
        }
        if (veri == null) {
            ex.sendResponseHeaders(404, -1);
        } else {
            ex.getResponseHeaders().set("Content-Type", URLConnection.guessContentTypeFromName(ex.getRequestURI().getPath()));
            ex.sendResponseHeaders(200, veri.length);
            try (OutputStream out = ex.getResponseBody()) { out.write(veri); }
        }
        ex.close();
    }

    void istek(HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String cift : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int esit = cift.indexOf('=');
            if (esit > 0) form.put(URLDecoder.decode(cift.substring(0, esit), StandardCharsets.UTF_8), URLDecoder.decode(cift.substring(esit + 1), StandardCharsets.UTF_8));
        }
        Map<String, Object> cevap;
        synchronized (this) {
            try {
                cevap = cevapla(form);
            } catch (RuntimeException e) {
                cevap = sonuc(false, "error", "Geçersiz istek.");
            }
        }
        byte[] json = json(cevap).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, json.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(json); }
        ex.close();
    }

    public Map<String, Object> cevapla(Map<String, String> f) {
        if (f.containsKey("giris") && !f.containsKey("key")) return girisKodu(f.get("telefon"));
        if (f.containsKey("sifreonay")) return sifreOnay(f);
        if (f.containsKey("kayitonay")) return kayitOnay(f);
        Map<String, String> m = musteri(anahtarlar.get(f.get("key")));
        if (m == null) return sonuc(false);
        String tel = m.get("telefon");
        if (f.containsKey("androidtoken")) kayitlar.get("token").add(kayit("telefon", tel, "token", f.get("androidtoken")));
        if (f.containsKey("giris")) return sonuc(true);
        if (f.containsKey("cikis")) {
            anahtarlar.remove(f.get("key"));
            return sonuc(true);
        }
        if (f.containsKey("getMobilHizmetler")) {
            List<Object> liste = new ArrayList<>();
            for (Map<String, String> h : kayitlar.get("hizmet")) liste.add(kayit("id", h.get("id"), "baslik", h.get("baslik")));
            return sonuc(true, "hizmetler", liste);
        }
        if (f.containsKey("getHizmetDetaylar")) {
            Map<String, String> h = bul("hizmet", "id", f.get("hizmet_id"));
            return h == null ? sonuc(false) : sonuc(true, "hizmet", h);
        }
        if (f.containsKey("getHaberKaynagi")) return haberler(tel, Integer.parseInt(f.get("gosterilen")));
        if (f.containsKey("addHaberBegen")) {
            List<Map<String, String>> begeniler = kayitlar.get("begeni");
            begeniler.removeIf(b -> b.get("haber_id").equals(f.get("id")) && b.get("telefon").equals(tel));
            if (!"1".equals(f.get("sil"))) begeniler.add(kayit("id", yeniId(), "haber_id", f.get("id"), "telefon", tel));
            return sonuc(true, "haber_id", f.get("id"), "begenisayisi", String.valueOf(say("begeni", "haber_id", f.get("id"))));
        }
        if (f.containsKey("addSoru")) {
            kayitlar.get("soru").add(kayit("id", yeniId(), "telefon", tel, "hedef_id", f.get("hedef_id"), "tur", f.get("tur"), "soru", f.get("soru")));
            return sonuc(true);
        }
        if (f.containsKey("addHaberKatilim")) {
            if (bul("haber", "id", f.get("id")) == null) return sonuc(false);
            kayitlar.get("katilim").add(kayit("id", yeniId(), "haber_id", f.get("id"), "telefon", tel));
            return sonuc(true);
        }
        if (f.containsKey("getGuncelRandevular") || f.containsKey("getBitenRandevular")) return randevular(tel, f.containsKey("getGuncelRandevular"));
        if (f.containsKey("addRandevuTalebi")) {
            if (bul("hizmet", "id", f.get("hizmet_id")) == null) return sonuc(false);
            LocalDateTime.parse(f.get("randevu_tarih"), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
            kayitlar.get("talep").add(kayit("telefon", tel, "hizmet_id", f.get("hizmet_id"), "randevu_tarih", f.get("randevu_tarih"), "yorum", f.get("yorum")));
            return sonuc(true);
        }
        if (f.containsKey("addRandevuDegerlendirme")) {
            Map<String, String> r = bul("randevu", "id", f.get("randevu_id"));
            int puan = Integer.parseInt(f.get("puan"));
            if (r == null || !r.get("telefon").equals(tel) || !r.get("degerlendirme").equals("-1") || puan < 1 || puan > 5) return sonuc(false);
            r.put("degerlendirme", String.valueOf(puan));
            r.put("yorum", f.get("yorum"));
            return sonuc(true);
        }
        if (f.containsKey("getPuanlar")) {
            List<Object> cikti = new ArrayList<>();
            for (Map<String, String> p : yenidenEskiye("puan", tel)) {
                Map<String, String> satir = new LinkedHashMap<>(p);
                satir.put("tarih", gosterim(p.get("tarih")));
                cikti.add(satir);
            }
            return sonuc(true, "toplampuan", String.valueOf(toplamPuan(tel)), "puanlar", cikti);
        }
        if (f.containsKey("getTavsiyeBilgileri")) {
            return sonuc(true, "tavsiyebilgiler", kayit("mobilkod", m.get("mobilkod"), "puan", String.valueOf(toplamPuan(tel))));
        }
        if (f.containsKey("getProfilBilgileri")) {
            Map<String, String> p = new LinkedHashMap<>(m);
            int dolu = 0;
            for (String alan : PROFIL_ALANLARI) if (!p.get(alan).isEmpty() && !p.get(alan).equals("0")) dolu++;
            p.put("yuzde", String.valueOf(dolu * 100 / PROFIL_ALANLARI.length));
            p.put("puan", String.valueOf(toplamPuan(tel)));
            return sonuc(true, "profilbilgileri", p);
        }
        if (f.containsKey("updateProfilBilgileri")) {
            for (String alan : new String[]{"ad", "soyad", "mail", "adres", "meslek", "cinsiyet"}) m.put(alan, f.get(alan));
            m.put("medenidurumu", f.get("medenidurumu").isEmpty() ? "0" : f.get("medenidurumu"));
            String[] dogum = f.get("dogum_tarihi").split("-", -1);
            m.put("dgyil", dogum[0].isEmpty() ? "0" : dogum[0]);
            m.put("dgay", dogum[1].isEmpty() ? "0" : dogum[1]);
            m.put("dggun", dogum[2].isEmpty() ? "0" : dogum[2]);
            if (!"YOK".equals(f.get("ProfilImageName"))) {
                dosyalar.put(f.get("ProfilImageName"), Base64.getMimeDecoder().decode(f.get("ProfilBase64")));
                m.put("img", f.get("ProfilImageName"));
            }
            return sonuc(true);
        }
        if (f.containsKey("deleteProfilFotografi")) {
            m.put("img", "");
            return sonuc(true);
        }
        if (f.containsKey("getBildirimAyarlar")) {
            return sonuc(true, "bildirimayarlar", kayit("mail_bilgilendirme", m.get("mail_bilgilendirme"),
                    "sms_bilgilendirme", m.get("sms_bilgilendirme"), "mobil_bilgilendirme", m.get("mobil_bilgilendirme")));
        }
        if (f.containsKey("setBildirimAyarlar")) {
            String hedef = f.get("hedef");
            if (!m.containsKey(hedef) || !hedef.endsWith("_bilgilendirme") || !f.get("sonuc").matches("on|off")) return sonuc(false);
            m.put(hedef, f.get("sonuc"));
            return sonuc(true);
        }
        if (f.containsKey("getAllBildirimler")) {
            List<Object> cikti = new ArrayList<>();
            for (Map<String, String> b : yenidenEskiye("bildirim", tel)) {
                Map<String, String> satir = new LinkedHashMap<>(b);
                satir.put("bildirim_tarihi", gosterim(b.get("tarih")));
                satir.put("gormedurumu", b.containsKey("goruldu") ? "1" : "0");
                b.put("goruldu", "1");
                cikti.add(satir);
            }
            return sonuc(true, "bildirimler", cikti);
        }
        return sonuc(false);
    }

    Map<String, Object> girisKodu(String telefon) {
        if (telefon == null || !telefon.matches("05\\d{9}")) return sonuc(false, "error", "Geçersiz telefon numarası.");
        String kod = String.format("%06d", rastgele.nextInt(1000000));
        smsKodlari.put(telefon, kod);
        System.out.println("SMS " + telefon + ": " + kod);
        Map<String, String> m = musteri(telefon);
        String mobil = m == null ? "2" : m.get("uye").equals("1") ? "1" : "0";
        return sonuc(true, "telefon", telefon, "adsoyad", m == null ? "" : m.get("ad") + " " + m.get("soyad"), "mobil", mobil);
    }

    Map<String, Object> sifreOnay(Map<String, String> f) {
        String telefon = f.get("telefon");
        if (smsKodlari.get(telefon) == null || !smsKodlari.get(telefon).equals(f.get("smssifre"))) return sonuc(false, "error", "Onay kodu hatalı.");
        Map<String, String> m = musteri(telefon);
        if (m != null && m.get("uye").equals("1")) {
            if (f.containsKey("androidtoken")) kayitlar.get("token").add(kayit("telefon", telefon, "token", f.get("androidtoken")));
            return sonuc(true, "key", yeniAnahtar(telefon), "mobilkod", m.get("mobilkod"));
        }
        dogrulanmis.add(telefon);
        return sonuc(true);
    }

    Map<String, Object> kayitOnay(Map<String, String> f) {
        String telefon = f.get("telefon");
        if (!dogrulanmis.contains(telefon)) return sonuc(false, "error", "Telefon numarası doğrulanmadı.");
        Map<String, String> m = musteri(telefon);
        if ("2".equals(f.get("mobil")) && (f.get("ad") == null || f.get("ad").isBlank() || f.get("soyad") == null || f.get("soyad").isBlank())) {
            return sonuc(false, "error", "Ad ve soyad gerekli.");
        }
        String referans = f.getOrDefault("referanskodu", "");
        Map<String, String> davetEden = referans.isEmpty() ? null : bul("musteri", "mobilkod", referans);
        if (!referans.isEmpty() && (davetEden == null || !davetEden.get("uye").equals("1"))) return sonuc(false, "error", "Referans kodu geçersiz.");
        if (m == null) {
            m = new LinkedHashMap<>();
            for (String kolon : KOLONLAR.get("musteri")) m.put(kolon, "");
            for (String kolon : new String[]{"medenidurumu", "dggun", "dgay", "dgyil"}) m.put(kolon, "0");
            for (String kolon : new String[]{"mail_bilgilendirme", "sms_bilgilendirme", "mobil_bilgilendirme"}) m.put(kolon, "on");
            m.put("telefon", telefon);
            kayitlar.get("musteri").add(m);
        }
        if ("2".equals(f.get("mobil"))) {
            m.put("ad", f.get("ad"));
            m.put("soyad", f.get("soyad"));
            m.put("cinsiyet", "ERKEK".equals(f.get("cinsiyet")) ? "erkek" : "kadın");
        }
        String mobilkod;
        do {
            mobilkod = String.format("%06d", rastgele.nextInt(1000000));
        } while (bul("musteri", "mobilkod", mobilkod) != null);
        m.put("mobilkod", mobilkod);
        m.put("uye", "1");
        dogrulanmis.remove(telefon);
        if (davetEden != null) {
            Map<String, String> b = kayit("telefon", davetEden.get("telefon"), "tur", "4", "baslik", "Yeni Üye", "aciklama", "", "tarih", LocalDate.now().toString());
            b.put("tur4_musteri", m.get("ad") + " " + m.get("soyad"));
            kayitlar.get("bildirim").add(b);
        }
        return sonuc(true, "key", yeniAnahtar(telefon), "mobilkod", mobilkod);
    }

    Map<String, Object> haberler(String tel, int sayfa) {
        List<Map<String, String>> liste = new ArrayList<>(kayitlar.get("haber"));
        liste.sort(Comparator.comparing((Map<String, String> h) -> h.get("tarih")).thenComparing(h -> Integer.parseInt(h.get("id"))).reversed());
        List<Object> cikti = new ArrayList<>();
        for (Map<String, String> h : liste.subList(Math.min(sayfa * HABER_SAYFASI, liste.size()), Math.min((sayfa + 1) * HABER_SAYFASI, liste.size()))) {
            Map<String, String> satir = new LinkedHashMap<>(h);
            String id = h.get("id");
            satir.put("tarih", gosterim(h.get("tarih")));
            satir.put("begeni_sayisi", String.valueOf(say("begeni", "haber_id", id)));
            satir.put("begeni_id", kendi("begeni", "haber_id", id, tel));
            satir.put("katilim_id", kendi("katilim", "haber_id", id, tel));
            satir.put("soru_id", kendiSorusu(id, tel));
            satir.put("suredurumu", !h.get("bitis").equals("-") && LocalDate.parse(h.get("bitis")).isBefore(LocalDate.now()) ? "1" : "0");
            cikti.add(satir);
        }
        return sonuc(true, "haberler", cikti);
    }

    Map<String, Object> randevular(String tel, boolean guncel) {
        LocalDate bugun = LocalDate.now();
        List<Map<String, String>> liste = new ArrayList<>();
        for (Map<String, String> r : secili("randevu", tel)) {
            if (LocalDate.parse(r.get("tarih")).isBefore(bugun) != guncel) liste.add(r);
        }
        Comparator<Map<String, String>> sira = Comparator.comparing((Map<String, String> r) -> r.get("tarih") + r.get("saat"));
        liste.sort(guncel ? sira : sira.reversed());
        List<Object> cikti = new ArrayList<>();
        for (Map<String, String> r : liste) {
            Map<String, String> satir = kayit("id", r.get("id"), "hizmet", bul("hizmet", "id", r.get("hizmet_id")).get("baslik"),
                    "randevu_tarih", gosterim(r.get("tarih")), "randevu_saat", r.get("saat"));
            if (guncel) {
                satir.put("kacgunkaldi", String.valueOf(ChronoUnit.DAYS.between(bugun, LocalDate.parse(r.get("tarih")))));
            } else {
                satir.put("degerlendirme", r.get("degerlendirme"));
                satir.put("toplam_tutar", r.get("toplam_tutar"));
                satir.put("puan", r.get("puan"));
            }
            cikti.add(satir);
        }
        return sonuc(true, guncel ? "guncelrandevular" : "bitenrandevular", cikti);
    }

    int toplamPuan(String tel) {
        int toplam = 0;
        for (Map<String, String> p : secili("puan", tel)) {
            toplam += p.get("puanturu").equals("4") ? -Integer.parseInt(p.get("puan")) : Integer.parseInt(p.get("puan"));
        }
        return toplam;
    }

    String yeniAnahtar(String telefon) {
        String key = UUID.randomUUID().toString();
        anahtarlar.put(key, telefon);
        return key;
    }

    String yeniId() {
        return String.valueOf(++sonId);
    }

    Map<String, String> musteri(String telefon) {
        return telefon == null ? null : bul("musteri", "telefon", telefon);
    }

    Map<String, String> bul(String kind, String kolon, String deger) {
        for (Map<String, String> k : kayitlar.get(kind)) if (k.get(kolon).equals(deger)) return k;
        return null;
    }

    List<Map<String, String>> secili(String kind, String tel) {
        return kayitlar.get(kind).stream().filter(k -> k.get("telefon").equals(tel)).collect(Collectors.toList());
    }

    List<Map<String, String>> yenidenEskiye(String kind, String tel) {
        List<Map<String, String>> liste = secili(kind, tel);
        liste.sort(Comparator.comparing((Map<String, String> k) -> k.get("tarih")).reversed());
        return liste;
    }

    int say(String kind, String kolon, String deger) {
        return (int) kayitlar.get(kind).stream().filter(k -> k.get(kolon).equals(deger)).count();
    }

    String kendi(String kind, String kolon, String deger, String tel) {
        for (Map<String, String> k : secili(kind, tel)) if (k.get(kolon).equals(deger)) return k.get("id");
        return "0";
    }

    String kendiSorusu(String haberId, String tel) {
        for (Map<String, String> s : secili("soru", tel)) if (s.get("tur").equals("0") && s.get("hedef_id").equals(haberId)) return s.get("id");
        return "0";
    }

    static String gosterim(String isoTarih) {
        return LocalDate.parse(isoTarih).format(GOSTERIM);
    }

    static Map<String, String> kayit(String... ciftler) {
        Map<String, String> k = new LinkedHashMap<>();
        for (int i = 0; i < ciftler.length; i += 2) k.put(ciftler[i], ciftler[i + 1]);
        return k;
    }

    static Map<String, Object> sonuc(boolean success, Object... ciftler) {
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("success", success);
        for (int i = 0; i < ciftler.length; i += 2) s.put((String) ciftler[i], ciftler[i + 1]);
        return s;
    }

    static String json(Object o) {
        if (o instanceof Map) {
            return ((Map<?, ?>) o).entrySet().stream().map(e -> json(e.getKey()) + ":" + json(e.getValue())).collect(Collectors.joining(",", "{", "}"));
        }
        if (o instanceof List) return ((List<?>) o).stream().map(ClinicBackend::json).collect(Collectors.joining(",", "[", "]"));
        if (o instanceof Boolean) return o.toString();
        StringBuilder s = new StringBuilder("\"");
        for (char c : String.valueOf(o).toCharArray()) {
            if (c == '"' || c == '\\') s.append('\\').append(c);
            else if (c < 0x20) s.append(String.format("\\u%04x", (int) c));
            else s.append(c);
        }
        return s.append('"').toString();
    }

    public static void main(String[] args) throws IOException {
        ClinicBackend backend = new ClinicBackend(Paths.get(args[0]));
        int port = backend.start(Integer.parseInt(args[1]));
        System.out.println("Clinic backend stand-in on http://127.0.0.1:" + port + "/systemv3/");
    }
}
