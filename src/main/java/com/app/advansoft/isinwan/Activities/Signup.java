/*
 * Collects a new user's name, email, mobile number with a country dialing code, username, password
 * and a profile photo, checks them in a fixed order and submits them through
 * WsInvokerSingleton.userSignUp. onCreate applies the stored language before inflating the layout,
 * wires the toolbar and fields, and fills the dialing-code spinner from DatabaseHelper. The photo
 * comes from the camera or the gallery through onActivityResult, which decodes it, Base64-encodes
 * it into imageEncoded and sets picAttached and fileName, the fields the signup click then reads.
 * DialingCodeAdapter writes the selected country's code into _dialingCode whenever the spinner
 * draws its shown row, and submission requires that value to be above zero.
 */
package com.app.advansoft.isinwan.Activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.advansoft.isinwan.Interface.VolleyCallBack;
import com.app.advansoft.isinwan.Models.Country;
import com.app.advansoft.isinwan.R;
import com.app.advansoft.isinwan.Utilities.AnalyticsApplication;
import com.app.advansoft.isinwan.Utilities.DatabaseHelper;
import com.app.advansoft.isinwan.Utilities.DiagnosticHelper;
import com.app.advansoft.isinwan.Utilities.GenericDialogHelper;
import com.app.advansoft.isinwan.Utilities.ISinwanPrefs;
import com.app.advansoft.isinwan.Utilities.PleaseWaitDialogSingleton;
import com.app.advansoft.isinwan.Utilities.RestKeys;
import com.app.advansoft.isinwan.Utilities.UtilHelper;
import com.app.advansoft.isinwan.WSClient.WsInvokerSingleton;
import com.github.johnkil.print.PrintDrawable;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class Signup extends AppCompatActivity {
    /**
     * Countries with dialing codes, loaded in onCreate; the spinner adapter indexes this list
     * directly, so spinner position 0 is element 0 here.
     */
    private List<Country> _lsCountry;
    private CircleImageView ivProfilePic;
    String title = "";
    ISinwanPrefs _objPrefs;
    /**
     * Dialing code of the spinner's selected country, refreshed by DialingCodeAdapter.getView; it
     * stays 0 until a row has been drawn, and signup is refused while it is not above 0.
     */
    private int _dialingCode = 0;

    EditText etFirstName, etLastName, etEmail, etMobieNo, etUsername, etPassword, etConfirmPassword;
    Button btSignup;
    Spinner spDialingCode;
    private DatabaseHelper _dHelper;


    /**
     * Base64 JPEG of the chosen photo, written by encodeTobase64 and sent with the signup request.
     */
    String imageEncoded;
    /**
     * Reflects whether the last picked image decoded to a bitmap; the signup click stops with a
     * picture prompt while it is false.
     */
    boolean picAttached = false;
    /**
     * Request codes that let onActivityResult tell a gallery pick from a camera capture.
     */
    private static final int SELECT_PICTURE = 0;
    private static final int REQUEST_CAMERA = 1;
    /**
     * Generated name of the form IMG_yyyy_MM_dd_HH_mm_ss.png, sent alongside imageEncoded.
     */
    String fileName;
    private Toolbar _toolBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        _objPrefs = new ISinwanPrefs(Signup.this);
        _dHelper = new DatabaseHelper(Signup.this);

        // The locale must be applied before setContentView so the inflated layout and every
        // getString call below resolve English or Arabic resources.
        if (_objPrefs.getIsEnglishSelected())
            setLanguage("en");
        else
            setLanguage("ar");

        setContentView(R.layout.activity_signup);

        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        Tracker mTracker = application.getDefaultTracker();

        // The analytics screen name is built from the localized heading, so it differs between
        // English and Arabic; the stored user ID is attached as the uid field.
        mTracker.setScreenName(getResources().getString(R.string.headingSignUp) + " - Android");
        mTracker.set("&uid", _objPrefs.getUserID());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("UX")
                .setAction("User Sign In")
                .build());

        _toolBar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(_toolBar);
        /**
         * remove the toolbar's left and right content insets
         */
        _toolBar.setContentInsetsAbsolute(0, 0);
        /**
         * set text to textview in custom actionbar
         */
        TextView tvHeading = (TextView) _toolBar.findViewById(R.id.tvHeading);
        tvHeading.setText(getResources().getString(R.string.headingSignUp));

        /**
         * Change the back arrow based on language
         */
        ImageView ivBack = (ImageView) _toolBar.findViewById(R.id.ivBack);
        // In English the back arrow points left and in Arabic, which reads right to left, it
        // points right; both use the same green icon font.
        if (_objPrefs.getIsEnglishSelected())
            ivBack.setImageDrawable(new PrintDrawable.Builder(this)
                    .iconTextRes(R.string.mdi_chevron_left)
                    .iconColorRes(R.color.txt_green)
                    .iconSizeRes(R.dimen.ab_icon_size_med)
                    .iconFont("fonts/materialdesignicons-webfont.ttf")
                    .build());
        else
            ivBack.setImageDrawable(new PrintDrawable.Builder(this)
                    .iconTextRes(R.string.mdi_chevron_right)
                    .iconColorRes(R.color.txt_green)
                    .iconSizeRes(R.dimen.ab_icon_size_med)
                    .iconFont("fonts/materialdesignicons-webfont.ttf")
                    .build());

        /**
         * set onclick listener
         */
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes the toolbar arrow through onBackPressed so it also returns to Login.
                Signup.this.onBackPressed();
            }
        });

        // hide notification count and bell

        ((TextView) _toolBar.findViewById(R.id.tvCount)).setVisibility(View.GONE);
        ((ImageView) _toolBar.findViewById(R.id.ivBell)).setVisibility(View.GONE);

        etFirstName = (EditText) findViewById(R.id.etFirstName);
        etLastName = (EditText) findViewById(R.id.etLastName);
        etEmail = (EditText) findViewById(R.id.etEmail);
        etMobieNo = (EditText) findViewById(R.id.etMobieNo);
        etUsername = (EditText) findViewById(R.id.etUsername);
        etPassword = (EditText) findViewById(R.id.etPassword);
        etConfirmPassword = (EditText) findViewById(R.id.etConfirmPassword);
        spDialingCode = (Spinner) findViewById(R.id.spDialingCode);

        ivProfilePic = (CircleImageView) findViewById(R.id.ivProfilePic);
        ivProfilePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImage();
            }
        });


        RelativeLayout rlDp = (RelativeLayout) findViewById(R.id.rlDp);
        if (rlDp != null) {
            rlDp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }


        // The country list is read on the UI thread before the adapter is built, so the spinner
        // has its rows as soon as the layout is shown.
        _lsCountry = _dHelper.getAllCountryWithDialingCode();
        DialingCodeAdapter adpDialingCode = new DialingCodeAdapter(Signup.this, R.layout.spinner_item, _lsCountry);
        spDialingCode.setAdapter(adpDialingCode);
        adpDialingCode.notifyDataSetChanged();

        btSignup = (Button) findViewById(R.id.btSignup);
        handleButtonSignup();
    }


    @Override
    public void onBackPressed() {
        startActivity(new Intent(getApplicationContext(), Login.class));
        finish();
        overridePendingTransition(R.anim.enter, R.anim.exit);
    }

    private void handleButtonSignup() {
        if (btSignup != null)
            btSignup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // All inputs are trimmed, so whitespace-only entries count as empty and
                    // passwords lose leading and trailing spaces.
                    String firstName = etFirstName.getText().toString().trim();
                    String lastname = etLastName.getText().toString().trim();
                    String email = etEmail.getText().toString().trim();
                    String mobilenumber = etMobieNo.getText().toString().trim();
                    String username = etUsername.getText().toString().trim();
                    String password = etPassword.getText().toString().trim();
                    String confirmpassword = etConfirmPassword.getText().toString().trim();

                    /**
                     * Validations for firstname, lastname, email, mobile, username, password and picture
                     */
                    if (!firstName.equals("") && !lastname.equals("")) {
                        if (UtilHelper.isValidEmail(email)) {
                            if (_dialingCode > 0) {
                                if (!mobilenumber.equals("")) {
                                    /**
                                     * prefix dialing code before mobile, if 0 is there in beginning of mobile then remove that
                                     */
                                    if (mobilenumber.startsWith("0")) {
                                        mobilenumber = mobilenumber.substring(1);
                                        mobilenumber = String.valueOf(_dialingCode) + "-" + mobilenumber;
                                    } else {
                                        mobilenumber = String.valueOf(_dialingCode) + "-" + mobilenumber;
                                    }

                                    if (!username.equals("")) {
                                        if (!password.equals("")) {
                                            // The confirmation is compared after trimming, so two
                                            // entries that differ only in surrounding spaces
                                            // match.
                                            if (confirmpassword.equals(password)) {
                                                if (picAttached) {
                                                    // The wait dialog stays up until one of the
                                                    // callbacks below hides it.
                                                    PleaseWaitDialogSingleton.getInstance().showPleaseWaitDialog(Signup.this);
                                                    WsInvokerSingleton.getInstance().userSignUp(Signup.this, firstName, lastname, email, mobilenumber, username, password, imageEncoded, fileName, new VolleyCallBack() {
                                                        @Override
                                                        public void onSuccess(JSONObject result) {
                                                            Log.e("Signup:", result.toString());
                                                            PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();
                                                            try {
                                                                boolean resStatus = UtilHelper.getResponseStatus(result);
                                                                // Read before the status branch, so a response
                                                                // without ResponseMessageID throws into the catch
                                                                // below and no dialog is shown to the user.
                                                                int ResponseMessageID = result.getInt("ResponseMessageID");

                                                                if (resStatus) {
                                                                    PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();

                                                                    // On success the new account's UserID is stored in
                                                                    // preferences before navigating, so the next screen
                                                                    // can read it from there.
                                                                    JSONObject obj = result.getJSONObject("UserAccount");
                                                                    int userId = obj.getInt("UserID");
                                                                    _objPrefs.setUserID(String.valueOf(userId));

                                                                    // Message ID 13 sends the user on to
                                                                    // Verification_Signup; any other successful ID shows
                                                                    // the server's localized title and message in this
                                                                    // class's dialog, whose button returns to Login.
                                                                    if (ResponseMessageID == 13) {
                                                                        startActivity(new Intent(getApplicationContext(), Verification_Signup.class));
                                                                        finish();
                                                                    } else {
                                                                        if (_objPrefs.getIsEnglishSelected()) {
                                                                            oneButtonDialog(result.getString(RestKeys.RES_TITLE_EN), result.getString(RestKeys.RES_MSG_EN));
                                                                        } else {
                                                                            oneButtonDialog(result.getString(RestKeys.RES_TITLE_AR), result.getString(RestKeys.RES_MSG_AR));
                                                                        }
                                                                    }
                                                                } else {
                                                                    // A failed status shows the server's title and
                                                                    // message in the current language through the
                                                                    // generic dialog and leaves the form open for
                                                                    // correction.
                                                                    if (_objPrefs.getIsEnglishSelected())
                                                                        GenericDialogHelper.oneButtonDialog(Signup.this, result.getString(RestKeys.RES_TITLE_EN), result.getString(RestKeys.RES_MSG_EN));
                                                                    else
                                                                        GenericDialogHelper.oneButtonDialog(Signup.this, result.getString(RestKeys.RES_TITLE_AR), result.getString(RestKeys.RES_MSG_AR));
                                                                }
                                                            } catch (Exception e) {
                                                                // Any JSON failure here, such as a missing key, is
                                                                // only logged; the wait dialog was already hidden at
                                                                // the start of the callback.
                                                                DiagnosticHelper.writeException(e);
                                                            }
                                                        }

                                                        @Override
                                                        public void onError(VolleyError volleyError) {
                                                            // A network error is logged, the wait dialog
                                                            // closed and the error shown to the user.
                                                            DiagnosticHelper.writeException(volleyError);
                                                            PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();
                                                            GenericDialogHelper.oneButtonDialog(Signup.this, getResources().getString(R.string.validation), getResources().getString(R.string.server_error));
                                                        }
                                                    });
                                                } else
                                                    GenericDialogHelper.oneButtonDialog(Signup.this, getResources().getString(R.string.validation), getResources().getString(R.string.profile_picture));
                                            } else {
                                                GenericDialogHelper.oneButtonDialog(Signup.this, getResources().getString(R.string.validation), getResources().getString(R.string.pass_mismatch));
                                            }
                                        } else
                                            GenericDialogHelper.oneButtonDialog(Signup.this, getResources().getString(R.string.validation), getResources().getString(R.string.invalid_password));
                                    } else
                                        GenericDialogHelper.oneButtonDialog(Signup.this, getResources().getString(R.string.validation), getResources().getString(R.string.invalid_username));
                                } else {
                                    GenericDialogHelper.oneButtonDialog(Signup.this, getResources().getString(R.string.validation), getResources().getString(R.string.invalid_mobile));
                                }
                            } else {
                                GenericDialogHelper.oneButtonDialog(Signup.this, getResources().getString(R.string.validation), getResources().getString(R.string.country_code_select));
                            }
                        } else {
                            GenericDialogHelper.oneButtonDialog(Signup.this, getResources().getString(R.string.validation), getResources().getString(R.string.invalid_email));
                        }
                    } else
                        GenericDialogHelper.oneButtonDialog(Signup.this, getResources().getString(R.string.validation), getResources().getString(R.string.invalid_fullname));
                }
            });
    }


    /**
     * Compresses the bitmap as JPEG at quality 30 and Base64-encodes the bytes with the DEFAULT
     * flag, which inserts line breaks into the text. The result is also stored in imageEncoded, so
     * a null bitmap or a compression failure returns whatever that field held before.
     */
    private String encodeTobase64(Bitmap image) {
        DiagnosticHelper.writeMemberEntry();
        Bitmap immagex = image;
        if (image != null) {
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                immagex.compress(Bitmap.CompressFormat.JPEG, 30, baos);
                byte[] b = baos.toByteArray();
                imageEncoded = Base64.encodeToString(b, Base64.DEFAULT);
                return imageEncoded;
            } catch (Exception ex) {
                DiagnosticHelper.writeException(ex);
            }
        }
        DiagnosticHelper.writeMemberExit();
        return imageEncoded;
    }

    private void selectImage() {
        // The options are matched by their label text in onClick, so a label and its comparison
        // must change together.
        final CharSequence[] items = {"Take Photo", "Choose from Library", "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Take Photo")) {
                    /**
                     * call camera intent
                     */
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera is told to write its full-size photo to temp.jpg at the external
                    // storage root, the file onActivityResult later looks for.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
                    startActivityForResult(intent, REQUEST_CAMERA);

                } else if (items[item].equals("Choose from Library")) {
                    /**
                     * open file manager to select an image
                     */
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    // Wrapped in a chooser so the user picks which app supplies the image; the
                    // result comes back under SELECT_PICTURE.
                    startActivityForResult(Intent.createChooser(intent, "Select File"), SELECT_PICTURE);
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap bm = null;

        // A cancelled or failed pick skips both branches, leaving the previous photo, imageEncoded
        // and picAttached as they were.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CAMERA) {
                // Scans the storage root for temp.jpg; if it is absent, f stays the directory
                // itself, decoding gives no bitmap and picAttached becomes false.
                File f = new File(Environment.getExternalStorageDirectory().toString());
                for (File temp : f.listFiles()) {
                    if (temp.getName().equals("temp.jpg")) {
                        f = temp;
                        break;
                    }
                }
                try {
                    BitmapFactory.Options btmapOptions = new BitmapFactory.Options();
                    // A sample size of 2 halves width and height, so a 4000x3000 photo decodes as
                    // 2000x1500, a quarter of the pixels, before it is compressed and encoded.
                    btmapOptions.inSampleSize = 2;
                    bm = BitmapFactory.decodeFile(f.getAbsolutePath(), btmapOptions);
                    ivProfilePic.setImageBitmap(bm);

                    // Image encoding and saving code
                    imageEncoded = encodeTobase64(bm);

                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
                    Date now = new Date();
                    fileName = "IMG_" + formatter.format(now) + ".png";
                    // A failed decode clears the attachment flag, so the signup click asks for a
                    // picture again even if one was attached earlier.
                    picAttached = bm != null;
                    // Image encoding and saving code Ends
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (requestCode == SELECT_PICTURE) {
                // The gallery result carries a content URI, which getPath turns into a file path
                // for BitmapFactory; getPath gives null when the URI has no DATA column or no row.
                Uri selectedImageUri = data.getData();
                String tempPath = getPath(selectedImageUri, Signup.this);
                BitmapFactory.Options btmapOptions = new BitmapFactory.Options();
                btmapOptions.inSampleSize = 2;
                // Same halving sample size as the camera branch, so both sources produce images of
                // comparable size.
                bm = BitmapFactory.decodeFile(tempPath, btmapOptions);
                ivProfilePic.setImageBitmap(bm);
                // Image encoding and saving code
                imageEncoded = encodeTobase64(bm);

                SimpleDateFormat formatter = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
                Date now = new Date();
                fileName = "IMG_" + formatter.format(now) + ".png";
                picAttached = bm != null;
                // Image encoding and saving code Ends
            }
        }
    }

    /**
     * Resolves a media content URI to a file path through the DATA column, reading only the first
     * row. managedQuery ties the cursor to this activity's lifecycle. With no cursor, no DATA
     * column or no row, it returns null.
     */
    public String getPath(Uri uri, Activity activity) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        Cursor cursor = activity.managedQuery(uri, projection, null, null, null);
        if (cursor == null)
            return null;
        int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        if (column_index < 0 || !cursor.moveToFirst())
            return null;
        return cursor.getString(column_index);
    }

    private void setLanguage(String language) {
        // Sets the process default locale and replaces this activity's resource configuration with
        // a fresh one holding only that locale, so its other fields are Configuration defaults.
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    /**
     * Shows a server message in the confirm-dialog layout with its Yes area hidden; the only
     * button, labelled dismiss, closes the dialog, opens Login and finishes this screen. Any
     * failure while building the dialog is logged and nothing is shown.
     */
    public void oneButtonDialog(String title, String message) {
        DiagnosticHelper.writeMemberEntry();
        try {
            final Dialog oneButtonDialog = new Dialog(this);
            oneButtonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            oneButtonDialog.setContentView(R.layout.dialog_del_confirm);

            TextView tvtitle = (TextView) oneButtonDialog.findViewById(R.id.tvtitle);
            tvtitle.setText(title);

            TextView tvMsg = (TextView) oneButtonDialog.findViewById(R.id.tvMsg);
            tvMsg.setText(message);

            RelativeLayout rlYes = (RelativeLayout) oneButtonDialog.findViewById(R.id.rlYes);
            rlYes.setVisibility(View.GONE);


            Button btNo = (Button) oneButtonDialog.findViewById(R.id.btNo);
            btNo.setText(getResources().getString(R.string.dismiss));
            btNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    oneButtonDialog.dismiss();
                    startActivity(new Intent(getApplicationContext(), Login.class));
                    finish();
                }
            });
            Window dialogWindow = oneButtonDialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // The window animation is set on the attributes before show so the dialog enters with
            // DialogAnimation.
            lp.windowAnimations = R.style.DialogAnimation;
            oneButtonDialog.show();
        } catch (Exception ex) {
            DiagnosticHelper.writeException(ex);
        }
        DiagnosticHelper.writeMemberExit();
    }


    /**
     * This adapter is used for spinner in which we have to select dialing code
     */
    public class DialingCodeAdapter extends ArrayAdapter<Country> {
        LayoutInflater inflator;
        private Context context;
        private List<Country> values;

        /**
         * Keeps the list passed by onCreate; getView and getDropDownView read _lsCountry, which is
         * that same list, so the two stay aligned by position.
         */
        public DialingCodeAdapter(Context context, int textViewResourceId, List<Country> values) {
            super(context, textViewResourceId, values);
            this.context = context;
            this.values = values;
            inflator = LayoutInflater.from(context);
        }


        @Override
        public int getCount() {
            return values.size();
        }

        @Override
        public Country getItem(int position) {
            return values.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = inflator.inflate(R.layout.spinner_item, null);
            TextView label = (TextView) view.findViewById(R.id.tvName);

            if (_objPrefs.getIsEnglishSelected()) {
                label.setText(String.valueOf(_lsCountry.get(position).DialingCode));
            } else
                label.setText(String.valueOf(_lsCountry.get(position).DialingCode));


            if (position == 0) {
                label.setTextColor(ContextCompat.getColor(Signup.this, R.color.txt_black_light));

                if (_objPrefs.getIsEnglishSelected()) {
                    label.setText(String.valueOf(_lsCountry.get(position).CountryNameEN));
                } else
                    label.setText(String.valueOf(_lsCountry.get(position).CountryNameAR));
            } else {
                label.setTextColor(Color.BLACK);
            }
            // the shown (selected) row determines the dialing code used at signup
            _dialingCode = _lsCountry.get(spDialingCode.getSelectedItemPosition()).DialingCode;

            return view;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            View view = inflator.inflate(R.layout.spinner_item, null);
            TextView label = (TextView) view.findViewById(R.id.tvName);
            label.setTextColor(ContextCompat.getColor(Signup.this, R.color.list_gray));

            if (_objPrefs.getIsEnglishSelected()) {
                label.setText(_lsCountry.get(position).CountryNameEN + " " + String.valueOf(_lsCountry.get(position).DialingCode));
            } else
                label.setText(_lsCountry.get(position).CountryNameAR + " " + String.valueOf(_lsCountry.get(position).DialingCode));

            if (position == 0) {
                label.setTextColor(ContextCompat.getColor(Signup.this, R.color.txt_black_light));
            } else {
                label.setTextColor(Color.BLACK);

            }
            return view;
        }

    }
}
