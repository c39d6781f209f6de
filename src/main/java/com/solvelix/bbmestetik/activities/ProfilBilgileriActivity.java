/*
 * Shows and edits the user's profile: on creation it fills two spinners and posts a
 * getProfilBilgileri request, and postData copies the reply into the form fields and photo view. A
 * new photo comes from the camera or gallery through selectImage, is cropped square, rotated by
 * its EXIF orientation and held in BMprofil. Saving sends every field, plus that bitmap as Base64,
 * in one updateProfilBilgileri request. Path1, nekadarcevirdi and BMprofil are shared between the
 * request and result callbacks, so createImageFile must set Path1 before a camera or crop result
 * is read. Server replies come back to postData, split by the tag string given to each
 * SayfalarPost.
 */
package com.solvelix.bbmestetik.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.solvelix.bbmestetik.R;
import com.solvelix.bbmestetik.asenkronlar.SayfalarPost;
import com.solvelix.bbmestetik.utils.CircleTransform;
import com.solvelix.bbmestetik.utils.GenelActivity;
import com.solvelix.bbmestetik.utils.sabitler;
import com.solvelix.bbmestetik.utils.utility;
import com.koushikdutta.ion.Ion;
import com.soundcloud.android.crop.Crop;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfilBilgileriActivity extends GenelActivity{
    EditText ETadi,ETsoyAdi,ETmailAdresi,ETadresi,ETmeslegi,ETdgGun,ETdgAy,ETdgYil;
    TextView TViptal,TVkaydet,TVprofilDegistir;
    GenelActivity activity;
    LinearLayout LLcontainer;
    Spinner SmedeniDurumu,Scinsiyeti;
    ImageView IVprofilFotografi;
    /**
     * Base64 text of the JPEG built by the latest save.
     */
    String ba1;
    /**
     * Absolute path of the file from the latest createImageFile call. The camera writes here, the
     * crop writes its square result here, and the crop result is read back from here.
     */
    String Path1="";
    /**
     * Set to 1 when a gallery pick starts a crop, and back to 0 when the crop result arrives.
     */
    String galeriden="0";
    /**
     * Picture waiting to be uploaded. When it is null, a save sends ProfilImageName YOK and no
     * image data. A crop result sets it, and any cancelled result clears it.
     */
    Bitmap BMprofil=null;
    /**
     * Holds an ExifInterface orientation constant.
     */
    int nekadarcevirdi=ExifInterface.ORIENTATION_NORMAL;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profil_bilgileri);
        activity=this;
        ETadi=(EditText)findViewById(R.id.ETadi);
        ETsoyAdi=(EditText)findViewById(R.id.ETsoyAdi);
        ETmailAdresi=(EditText)findViewById(R.id.ETmailAdresi);
        ETadresi=(EditText)findViewById(R.id.ETadresi);
        ETmeslegi=(EditText)findViewById(R.id.ETmeslegi);
        ETdgGun=(EditText)findViewById(R.id.ETdgGun);
        ETdgAy=(EditText)findViewById(R.id.ETdgAy);
        ETdgYil=(EditText)findViewById(R.id.ETdgYil);
        SmedeniDurumu=(Spinner)findViewById(R.id.SmedeniDurumu);
        Scinsiyeti=(Spinner)findViewById(R.id.Scinsiyeti);
        TVkaydet=(TextView)findViewById(R.id.TVkaydet);
        TViptal=(TextView)findViewById(R.id.TViptal);
        TVprofilDegistir=(TextView)findViewById(R.id.TVprofilDegistir);
        LLcontainer=(LinearLayout)findViewById(R.id.LLcontainer);
        KayitActivity.closeKeyboardOnClick(LLcontainer, activity);

        TVprofilDegistir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImage();
            }
        });
        IVprofilFotografi=(ImageView)findViewById(R.id.IVprofilFotografi);
        IVprofilFotografi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImage();
            }
        });
        TVkaydet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the save request from the current field text; empty fields go as empty
                // strings.
                HashMap<String,String> veriler=new HashMap<String, String>();
                veriler.put("updateProfilBilgileri","1");
                veriler.put("key", sabitler.Key);
                veriler.put("ad",ETadi.getText().toString());
                veriler.put("soyad",ETsoyAdi.getText().toString());
                veriler.put("mail",ETmailAdresi.getText().toString());
                veriler.put("adres",ETadresi.getText().toString());
                veriler.put("meslek",ETmeslegi.getText().toString());
                // Birth date is sent as year-month-day exactly as typed, with no padding or
                // checks: day 5, month 3, year 1990 gives 1990-3-5.
                veriler.put("dogum_tarihi",ETdgYil.getText().toString()+"-"+ETdgAy.getText().toString()+"-"
                        +ETdgGun.getText().toString());

                if(BMprofil!=null){
                    // The scaled bitmap replaces BMprofil, so a later save starts from this scaled
                    // copy.
                    BMprofil = utility.scaleBitmap(BMprofil, 500, 500);
                    ByteArrayOutputStream bao1 = new ByteArrayOutputStream();
                    // JPEG, as the uploaded name's extension says, at full quality.
                    BMprofil.compress(Bitmap.CompressFormat.JPEG, 100, bao1);
                    byte[] baa1 = bao1.toByteArray();
                    ba1 = Base64.encodeToString(baa1, Base64.DEFAULT);
                    veriler.put("ProfilBase64", ba1);
                    // File name is the current millisecond count followed by pf.jpg, so saves made
                    // at different moments get different names.
                    veriler.put("ProfilImageName", System.currentTimeMillis()+"pf.jpg");
                }
                else{
                    // With no new picture, only the marker YOK is sent and ProfilBase64 is left
                    // out.
                    veriler.put("ProfilImageName", "YOK");
                }


                // Marital status codes match spinner positions: EVLİ at index 1 sends 1, BEKAR at
                // index 2 sends 2, and the MEDENİ DURUM heading at index 0 sends an empty string.
                // postData selects the spinner by the same number.
                if(SmedeniDurumu.getSelectedItem().toString().equals("EVLİ")){
                    veriler.put("medenidurumu","1");
                }
                else if(SmedeniDurumu.getSelectedItem().toString().equals("BEKAR")){
                    veriler.put("medenidurumu","2");
                }
                else{
                    veriler.put("medenidurumu","");
                }

                // Gender goes in lower case, so KADIN is sent as kadın.
                if(Scinsiyeti.getSelectedItem().toString().equals("ERKEK")){
                    veriler.put("cinsiyet","erkek");
                }
                else if(Scinsiyeti.getSelectedItem().toString().equals("KADIN")){
                    veriler.put("cinsiyet","kadın");
                }
                else{
                    veriler.put("cinsiyet","");
                }
                // The reply arrives in postData under the tag kaydet.
                new SayfalarPost(activity, veriler, "kaydet",true).execute("");
            }
        });

        TViptal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });

        // Item order fixes the codes used when saving and loading, so inserting an entry would
        // shift both mappings.
        List<String> spinnerArray1 =  new ArrayList<String>();
        spinnerArray1.add("MEDENİ DURUM");
        spinnerArray1.add("EVLİ");
        spinnerArray1.add("BEKAR");
        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>( this, R.layout.spinner_text, spinnerArray1);
        adapter1.setDropDownViewResource(R.layout.spinner_text);
        SmedeniDurumu.setAdapter(adapter1);

        // KADIN at index 0 is the default; postData selects index 1 only for erkek.
        List<String> spinnerArray =  new ArrayList<String>();
        spinnerArray.add("KADIN");
        spinnerArray.add("ERKEK");
        ArrayAdapter<String> adapter = new ArrayAdapter<String>( this, R.layout.spinner_text, spinnerArray);
        adapter.setDropDownViewResource(R.layout.spinner_text);
        Scinsiyeti.setAdapter(adapter);

        // Loads the stored profile, whose reply fills the form in postData under the tag getir.
        // The spinners are filled before this because postData selects positions in them.
        HashMap<String,String> veriler=new HashMap<String, String>();
        veriler.put("getProfilBilgileri","1");
        veriler.put("key", sabitler.Key);
        new SayfalarPost(activity, veriler, "getir",true).execute("");

        // Hides the soft keyboard once, 100 ms after onCreate, instead of right away.
        new CountDownTimer(100, 100) {
            public void onTick(long millisUntilFinished) {}
            public void onFinish() {
                hideSoftKeyboard();
            }
        }.start();
    }

    @Override
    public void postData(JSONObject data,String referans) throws JSONException {
        if(referans.equals("getir")){
            if(data.getBoolean("success")){
                JSONObject profilbilgileri=data.getJSONObject("profilbilgileri");
                ETadi.setText(profilbilgileri.getString("ad"));
                ETsoyAdi.setText(profilbilgileri.getString("soyad"));
                ETadresi.setText(profilbilgileri.getString("adres"));
                ETmailAdresi.setText(profilbilgileri.getString("mail"));
                ETmeslegi.setText(profilbilgileri.getString("meslek"));
                // medenidurumu must be a numeric spinner index from 0 to 2; any other text makes
                // parseInt throw NumberFormatException.
                SmedeniDurumu.setSelection(Integer.parseInt(profilbilgileri.getString("medenidurumu")));
                Scinsiyeti.setSelection(0);
                if(profilbilgileri.getString("cinsiyet").equals("erkek")){
                    Scinsiyeti.setSelection(1);
                }
                // A date part stored as 0 counts as unset and leaves its field empty, e.g. dggun 0
                // with dgay 4 shows only the month.
                if(!profilbilgileri.getString("dggun").equals("0")) {
                    ETdgGun.setText(profilbilgileri.getString("dggun"));
                }
                if(!profilbilgileri.getString("dgay").equals("0")){
                    ETdgAy.setText(profilbilgileri.getString("dgay"));
                }
                if(!profilbilgileri.getString("dgyil").equals("0")) {
                    ETdgYil.setText(profilbilgileri.getString("dgyil"));
                }

                // The image URL is sabitler.url plus server/files/ plus the stored file name.
                // Picasso below loads into the same view with a circle transform.
                Ion.with(IVprofilFotografi).placeholder(R.drawable.yukleniyor3).load(sabitler.url+"server/files/"+profilbilgileri.getString("img"));


                // An empty name means no stored photo, so the bundled default picture is shown
                // instead.
                if(profilbilgileri.getString("img").equals("")){
                    Picasso
                            .with(activity)
                            .load(R.drawable.profil_fotografi)
                            .transform(new CircleTransform())
                            .placeholder(R.drawable.profil_fotografi)
                            .into(IVprofilFotografi);
                }
                else{
                    Picasso
                            .with(activity)
                            .load(sabitler.url+"server/files/"+profilbilgileri.getString("img"))
                            .transform(new CircleTransform())
                            .placeholder(R.drawable.profil_fotografi)
                            .into(IVprofilFotografi);
                }
            }
            else{
                // Any unsuccessful reply shows the no-internet message, whatever the cause.
                Toast.makeText(activity,"İnternet Bağlantısı Yok",Toast.LENGTH_SHORT).show();
            }
        }
        if(referans.equals("kaydet")){
            if(data.getBoolean("success")){
                Intent Profil=new Intent(activity,ProfilActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing ProfilActivity
                // in this task, this one included, so back does not return to the form.
                Profil.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(Profil);
            }
            else{
                Toast.makeText(activity,"İnternet Bağlantısı Yok",Toast.LENGTH_SHORT).show();
            }
        }
        if(referans.equals("fotoğrafkaldır")){
            if(data.getBoolean("success")){
                // Only the view is reset and BMprofil is left as it is, so a picture picked before
                // the removal is still uploaded on the next save.
                Picasso
                        .with(activity)
                        .load(R.drawable.profil_fotografi)
                        .transform(new CircleTransform())
                        .placeholder(R.drawable.profil_fotografi)
                        .into(IVprofilFotografi);
            }
            else{
                Toast.makeText(activity,"İnternet Bağlantısı Yok",Toast.LENGTH_SHORT).show();
            }
        }
    }
    public void hideSoftKeyboard() {
        utility.hideSoftKeyboard(activity);
    }
    /**
     * Offers four choices whose positions 0 to 3 are matched in the click handler: camera,
     * gallery, remove on the server, and cancel.
     */
    private void selectImage() {
        final CharSequence[] items = {"Yeni Fotoğraf Çek", "Galeriden Seç","Fotoğrafı Kaldır","İptal"};
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Profil Fotoğrafı");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (item == 0) {
                    captureImage();
                } else if (item == 1) {
                    chooseImage();
                } else if (item == 2) {
                    // Removal happens on the server at once, before any save; the reply resets the
                    // view in postData.
                    HashMap<String, String> veriler = new HashMap<String, String>();
                    veriler.put("deleteProfilFotografi", "1");
                    veriler.put("key", sabitler.Key);
                    new SayfalarPost(activity, veriler, "fotoğrafkaldır",true).execute("");
                } else if (item == 3) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * From API 23 the camera starts only when both CAMERA and READ_EXTERNAL_STORAGE are held.
     * Otherwise both are requested under code 1992, and onRequestPermissionsResult launches the
     * camera once they are granted. Below API 23 it launches directly.
     */
    private void captureImage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (  this.checkSelfPermission(Manifest.permission.CAMERA)==PackageManager.PERMISSION_GRANTED &&
                    this.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // resolveActivity returns null when no app handles image capture, and then nothing
                // happens.
                if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                    File photoFile = null;
                    try {
                        // createImageFile also sets Path1, which onActivityResult reads back for
                        // request code 0.
                        photoFile = createImageFile();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                    // If the file could not be created, the camera is not started.
                    if (photoFile != null) {
                        // The camera saves the full picture to this file rather than returning it
                        // in the result Intent.
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                        startActivityForResult(takePictureIntent, 0);
                    }
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (this.shouldShowRequestPermissionRationale( Manifest.permission.CAMERA)) {
                    }
                }
                // The array order decides the grantResults order: index 0 is READ_EXTERNAL_STORAGE
                // and index 1 is CAMERA.
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1992);
            }
        } else {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                File photoFile = null;
                try {
                    photoFile = createImageFile();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                if (photoFile != null) {
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                    startActivityForResult(takePictureIntent, 0);
                }
            }
        }
    }
    /**
     * The name is JPEG_ plus a timestamp to the second plus an underscore. createTempFile appends
     * a unique suffix and .jpg, so two calls within one second still get different files.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        // The app's own pictures folder needs no storage permission, unlike the public one.
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName,".jpg",storageDir);
        // Overwrites Path1 on every call, so the crop result is always read from the file of the
        // latest call.
        Path1 = image.getAbsolutePath();
        return image;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        if(resultCode==RESULT_OK){
            if (requestCode == 0) {
                ExifInterface ei= null;
                try {
                    ei = new ExifInterface(Path1);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // An unreadable photo file leaves ei null and the orientation undefined.
                int orientation = ei==null ? ExifInterface.ORIENTATION_UNDEFINED : ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_UNDEFINED);
                nekadarcevirdi=orientation;
                // Crop source and destination are the same file, so the square crop overwrites the
                // camera photo; its orientation is read before that happens.
                Crop.of(Uri.fromFile(new File(Path1)), Uri.fromFile(new File(Path1))).asSquare().start(activity);
            }
            if (requestCode == 1) {
                galeriden="1";
                try {
                    // Called only for its side effect: it points Path1 at a new empty file that
                    // receives the crop.
                    createImageFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Gallery images get ORIENTATION_NORMAL, so the rotation switch leaves them as they
                // are.
                nekadarcevirdi=ExifInterface.ORIENTATION_NORMAL;
                // data.getData() is the picked content Uri, which is cropped into the file at
                // Path1.
                Crop.of(data.getData(), Uri.fromFile(new File(Path1))).asSquare().start(activity);
            }
            if(requestCode==Crop.REQUEST_CROP){
                galeriden="0";
                Bitmap thePic = null;
                try {
                    // Reads the cropped square back from Path1, where both camera and gallery
                    // crops are written.
                    thePic = MediaStore.Images.Media.getBitmap( getContentResolver(), Uri.fromFile(new File(Path1)));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Apply the EXIF orientation recorded for a camera photo
                switch(nekadarcevirdi) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        thePic=rotateImage(thePic, 90);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        thePic=rotateImage(thePic, 180);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        thePic=rotateImage(thePic, 270);
                        break;
                    case ExifInterface.ORIENTATION_NORMAL:
                        default:
                        break;
                }
                // The rotated, cropped picture becomes the pending upload and is shown at once,
                // without the circle transform used for server images.
                BMprofil=thePic;
                setPicGallery();
            }
            if (requestCode == 3) {
                try {
                    // Request code 3 takes the picked image as it is, with no cropping or
                    // rotation.
                    BMprofil = MediaStore.Images.Media.getBitmap(
                            getApplicationContext().getContentResolver(), data.getData());
                    setPicGallery();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        else{
            BMprofil=null;
        }
    }

    private void setPicGallery() {
        IVprofilFotografi.setImageBitmap(BMprofil);
    }

    public void chooseImage(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (this.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (this.shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    }
                }
                // The picker is not opened here; onRequestPermissionsResult opens it after a
                // grant.
                requestPermissions(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, 1905);
            } else {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select File"), 1);
            }
        } else {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, "Select File"), 1);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode , String[] permissions, int[] grantResults) {
        switch(requestCode){
            case 1905:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(intent, "Select File"), 1);
                }
                break;
            case 1992:
                // Both permissions must be granted; index 1 is CAMERA because of the order used in
                // captureImage.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                        File photoFile = null;
                        try {
                            // This is the same launch path as in captureImage, so Path1 again
                            // points at the new camera file.
                            photoFile = createImageFile();
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                        if (photoFile != null) {
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                            startActivityForResult(takePictureIntent, 0);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Returns a new bitmap turned clockwise by angle degrees. createBitmap fits the output to the
     * rotated bounds, so a 400x300 image turned 90 degrees becomes 300x400. The filter flag
     * smooths the resampled pixels. source must be non-null.
     */
    public static Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }
}
