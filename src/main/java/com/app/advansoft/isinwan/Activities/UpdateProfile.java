/*
 * Lets a signed-in user edit their first name, last name, email, mobile number and profile
 * picture, with the form prefilled from stored preferences. onCreate applies the chosen language,
 * builds the toolbar and form, fills the dialing-code spinner from the local database and selects
 * the saved code. A picture taken with the camera or picked from the gallery passes through
 * onActivityResult and becomes a Base64 JPEG held in imageEncoded. The spinner adapter keeps
 * _dialingCode in step with the selected country. The save button validates the fields and sends
 * them, with that image, to the web service; on success it writes them back to preferences and
 * returns to MyAccount.
 */
package com.app.advansoft.isinwan.Activities;

import android.app.Activity;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.bumptech.glide.Glide;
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
import java.util.StringTokenizer;

import org.json.JSONObject;

/**
 * Handles taps on the profile picture through its own onClick; the save and back buttons use
 * separate listeners.
 */
public class UpdateProfile extends AppCompatActivity implements View.OnClickListener {

    /**
     * Preference store that supplies the form's initial values and the language, and is written
     * after a successful save.
     */
    private ISinwanPrefs _objPrefs;
    private Toolbar _toolBar;
    private CircleImageView ivProfilePic;
    Spinner spDialingCode;
    /**
     * Countries loaded once in onCreate; the adapter, setDialingCode and the save path all index
     * into this same list by spinner position.
     */
    private List<Country> _lsCountry;
    private DatabaseHelper _dHelper;
    /**
     * Request codes that onActivityResult compares to tell a gallery pick from a camera capture.
     */
    private static final int SELECT_PICTURE = 0;
    private static final int REQUEST_CAMERA = 1;
    /**
     * Base64 JPEG of the newly chosen picture; empty means no new picture, and the success handler
     * then keeps the stored picture URL.
     */
    String imageEncoded = "";
    /**
     * Code of the selected country, written by the adapter's getView; the save handler refuses to
     * send while it is not above zero.
     */
    private int _dialingCode = 0;
    boolean picAttached = false;
    /**
     * Generated name sent with the image; it stays null until a picture is chosen.
     */
    String fileName;

    /**
     * Preferences and language come first so that setContentView inflates the layout with strings
     * in the chosen language.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        _objPrefs = ISinwanPrefs.getInstance(this);
        _dHelper = new DatabaseHelper(this);
        if (_objPrefs.getIsEnglishSelected())
            setLanguage("en");
        else
            setLanguage("ar");
        setContentView(R.layout.activity_update_profile);
        ivProfilePic = (CircleImageView) findViewById(R.id.ivProfilePic);
        // The screen name uses the localized heading, so it differs by language: the heading text
        // followed by " - Android".
        Tracker mTracker = ((AnalyticsApplication) getApplication()).getDefaultTracker();
        mTracker.setScreenName(getResources().getString(R.string.edit_profile_heading) + " - Android");
        mTracker.set("&uid", _objPrefs.getUserID());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        mTracker.send(new HitBuilders.EventBuilder().setCategory("UX").setAction("User Sign In").build());

//Custom Toolbar
        _toolBar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(_toolBar);
        // Removes the toolbar's default insets so the custom layout spans its full width.
        _toolBar.setContentInsetsAbsolute(0, 0);

        // Hides the toolbar pieces this screen does not use, leaving only the heading and the back
        // icon.
        TextView tvCount = (TextView) _toolBar.findViewById(R.id.tvCount);
        tvCount.setVisibility(View.GONE);

        TextView tvDone = (TextView) _toolBar.findViewById(R.id.tvDone);
        tvDone.setVisibility(View.GONE);

        ImageView ivMenu = (ImageView) _toolBar.findViewById(R.id.ivBell);

        ivMenu.setVisibility(View.GONE);

        TextView tvHeading = (TextView) _toolBar.findViewById(R.id.tvHeading);
        tvHeading.setText(getResources().getString(R.string.edit_profile_heading));

        TextView _tvFarmName = (TextView) _toolBar.findViewById(R.id.tvFarmName);
        _tvFarmName.setVisibility(View.GONE);

        ImageView ivBack = (ImageView) _toolBar.findViewById(R.id.ivBack);
        // English shows a left chevron and Arabic, which reads right to left, a right chevron;
        // both draw a glyph from the bundled icon font.
        if (_objPrefs.getIsEnglishSelected())
            ivBack.setImageDrawable(new PrintDrawable.Builder(this)
                    .iconTextRes(R.string.mdi_chevron_left).iconColorRes(R.color.txt_green)
                    .iconSizeRes(R.dimen.ab_icon_size_med)
                    .iconFont("fonts/materialdesignicons-webfont.ttf")
                    .build());
        else
            ivBack.setImageDrawable(new PrintDrawable.Builder(this)
                    .iconTextRes(R.string.mdi_chevron_right).iconColorRes(R.color.txt_green)
                    .iconSizeRes(R.dimen.ab_icon_size_med)
                    .iconFont("fonts/materialdesignicons-webfont.ttf")
                    .build());
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes the icon through onBackPressed so it behaves like the system back key.
                onBackPressed();
            }
        });

        spDialingCode = (Spinner) findViewById(R.id.spDialingCode);
        final EditText etFirstName = (EditText) findViewById(R.id.etFirstName);
        final EditText etLastName = (EditText) findViewById(R.id.etLastName);
        final EditText etEmail = (EditText) findViewById(R.id.etEmail);
        final EditText etMobieNo = (EditText) findViewById(R.id.etMobieNo);
        final EditText etUsername = (EditText) findViewById(R.id.etUsername);
        etFirstName.setText(_objPrefs.getFirstname());
        etLastName.setText(_objPrefs.getLastname());
        etEmail.setText(_objPrefs.getEmail());

        // Saved mobile number has the form "<dialing code>-<number>"
        String mobileNumberSaved = _objPrefs.getMobile();
        // Needs at least two dash-separated tokens; a saved value without a dash makes the second
        // nextToken throw. For "44-123456", dialingCode is "44" and the field shows "123456".
        StringTokenizer tokens = new StringTokenizer(mobileNumberSaved, "-");
        String dialingCode = tokens.nextToken();
        String mobileNumberWithoutCode = tokens.nextToken();
        etMobieNo.setText(mobileNumberWithoutCode);

        etUsername.setText(_objPrefs.getUserName());
        // The username is shown but cannot be edited, and it is not sent on save.
        etUsername.setEnabled(false);
        ivProfilePic.setOnClickListener(this);
        // Glide loads the stored picture reference asynchronously into the circular view.
        Glide.with(this).load(_objPrefs.getProfilePic()).into(ivProfilePic);
//Load Dialing Code
        _lsCountry = _dHelper.getAllCountryWithDialingCode();
        // The adapter receives the same list as _lsCountry, which getView and getDropDownView also
        // index directly.
        DialingCodeAdapter adpDialingCode = new DialingCodeAdapter(this, R.layout.spinner_item, _lsCountry);
        spDialingCode.setAdapter(adpDialingCode);
        adpDialingCode.notifyDataSetChanged();
        // Must follow setAdapter so the spinner has rows to select; "44" parses to 44, and the row
        // with that code becomes selected.
        setDialingCode(spDialingCode, Integer.parseInt(dialingCode));
        handleButtonUpdateProfile();
    }

    /**
     * Wires the save button, if the layout has one, to validate the form and send the update.
     */
    private void handleButtonUpdateProfile() {
        Button btSave = (Button) findViewById(R.id.btSave);
        if (btSave != null) {
            btSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Views are looked up again on each click, so the handler reads their current
                    // text.
                    final EditText etFirstName = (EditText) findViewById(R.id.etFirstName);
                    final EditText etLastName = (EditText) findViewById(R.id.etLastName);
                    final EditText etEmail = (EditText) findViewById(R.id.etEmail);
                    final EditText etMobieNo = (EditText) findViewById(R.id.etMobieNo);
                    final EditText etUsername = (EditText) findViewById(R.id.etUsername);
                    // Checks run in order and stop at the first failure, each showing one dialog
                    // under the validation title: names, then email, then mobile, then dialing
                    // code.
                    if (etFirstName.getText().toString().trim().length() > 0 && etLastName.getText().toString().trim().length() > 0) {
                        if (UtilHelper.isValidEmail(etEmail.getText().toString().trim())) {
                            String mobilenumber = etMobieNo.getText().toString().trim();
                            if (!mobilenumber.equals("")) {
                                // A single leading zero is dropped before the code is prefixed, so
                                // with code 44 both "0123456" and "123456" become "44-123456", the
                                // same form that onCreate splits.
                                if (mobilenumber.startsWith("0")) {
                                    mobilenumber = mobilenumber.substring(1);
                                    mobilenumber = String.valueOf(_dialingCode) + "-" + mobilenumber;

                                } else
                                    mobilenumber = String.valueOf(_dialingCode) + "-" + mobilenumber;
                                // Zero means no country code has been taken from the spinner yet.
                                if (_dialingCode > 0) {
                                    if (etUsername.getText().toString().trim().length() >= 0) {
                                        // The wait dialog stays up until one of the callbacks
                                        // hides it.
                                        PleaseWaitDialogSingleton.getInstance().showPleaseWaitDialog(UpdateProfile.this);

                                        final String firstname = etFirstName.getText().toString().trim();
                                        final String lastname = etLastName.getText().toString().trim();
                                        final String email = etEmail.getText().toString().trim();
                                        // Copied into a final local because the anonymous callback
                                        // cannot capture the reassigned mobilenumber.
                                        final String mobile = mobilenumber;
                                        WsInvokerSingleton.getInstance().profileUpdate(UpdateProfile.this, firstname, lastname, email, mobile, imageEncoded, fileName, new VolleyCallBack() {

                                            @Override
                                            public void onSuccess(JSONObject result) {
                                                // Hidden before parsing, so a JSON error caught
                                                // below cannot leave it showing.
                                                PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();
                                                try {
                                                    boolean resStatus = UtilHelper.getResponseStatus(result);
                                                    if (resStatus) {
                                                        // A missing account object or picture field throws,
                                                        // lands in the catch, and leaves preferences
                                                        // unchanged.
                                                        JSONObject objUserAccount = result.getJSONObject(RestKeys.FIELD_USER_ACCOUNT);
                                                        String profiePic = objUserAccount.getString(RestKeys.USER_PROFILE_PIC);
                                                        // Replaces the stored picture URL only when a new
                                                        // image was sent in this request.
                                                        if (!imageEncoded.equals("")) {
                                                            _objPrefs.setProfilePic(profiePic);
                                                        }
                                                        // Preferences change only after the server reports
                                                        // success, so a failed save keeps the old values for
                                                        // the next visit.
                                                        _objPrefs.setEmail(email);
                                                        _objPrefs.setMobile(mobile);
                                                        _objPrefs.setFirstname(firstname);
                                                        _objPrefs.setLastname(lastname);
                                                        // CLEAR_TOP reuses a MyAccount already in the task
                                                        // and closes the activities above it, so the account
                                                        // screen is not stacked twice.
                                                        startActivity(new Intent(getApplicationContext(), MyAccount.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                                                        finish();
                                                    } else {
                                                        // Server-side rejections carry their own title and
                                                        // message in both languages; the pair matching the
                                                        // current language is shown.
                                                        if (_objPrefs.getIsEnglishSelected())
                                                            GenericDialogHelper.oneButtonDialog(UpdateProfile.this, result.getString(RestKeys.RES_TITLE_EN), result.getString(RestKeys.RES_MSG_EN));
                                                        else
                                                            GenericDialogHelper.oneButtonDialog(UpdateProfile.this, result.getString(RestKeys.RES_TITLE_AR), result.getString(RestKeys.RES_MSG_AR));
                                                    }
                                                } catch (Exception e) {
                                                    // JSON errors are only logged; no dialog is shown
                                                    // for them.
                                                    DiagnosticHelper.writeException(e);
                                                }
                                            }

                                            @Override
                                            public void onError(VolleyError volleyError) {
                                                // Network failures are logged and a dialog tells
                                                // the user the save failed.
                                                DiagnosticHelper.writeException(volleyError);
                                                PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();
                                                GenericDialogHelper.oneButtonDialog(UpdateProfile.this, getResources().getString(R.string.validation), getResources().getString(R.string.server_error));
                                            }
                                        });
                                    } else {
                                        GenericDialogHelper.oneButtonDialog(UpdateProfile.this, getResources().getString(R.string.validation), getResources().getString(R.string.invalid_username));
                                    }
                                } else {
                                    GenericDialogHelper.oneButtonDialog(UpdateProfile.this, getResources().getString(R.string.validation), getResources().getString(R.string.select_dialing_code));

                                }
                            } else {
                                GenericDialogHelper.oneButtonDialog(UpdateProfile.this, getResources().getString(R.string.validation), getResources().getString(R.string.invalid_mobile));
                            }
                        } else {
                            GenericDialogHelper.oneButtonDialog(UpdateProfile.this, getResources().getString(R.string.validation), getResources().getString(R.string.invalid_email));
                        }
                    } else {
                        GenericDialogHelper.oneButtonDialog(UpdateProfile.this, getResources().getString(R.string.validation), getResources().getString(R.string.invalid_fullname));
                    }
                }
            });
        }
    }


    /**
     * Opens MyAccount and finishes this screen instead of popping the back stack, which discards
     * any unsaved edits.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(getApplicationContext(), MyAccount.class));
        finish();
        // Called after finish so the custom enter and exit animations replace the default
        // transition.
        overridePendingTransition(R.anim.enter, R.anim.exit);
    }

    @Override
    public void onClick(View v) {
        // Only the profile picture is registered with this listener, so it is the only case.
        switch (v.getId()) {
            case R.id.ivProfilePic: {
                selectImage();
                break;
            }
        }
    }

    /**
     * Reapplies the chosen language each time the screen resumes, so resources loaded afterwards
     * use the preferred locale.
     */
    @Override
    protected void onResume() {

        super.onResume();
        if (_objPrefs.getIsEnglishSelected())
            setLanguage("en");
        else
            setLanguage("ar");

    }

    /**
     * Compresses the bitmap as JPEG at quality 30 of 100, stores the Base64 text in imageEncoded
     * and also returns it. With a null bitmap or a failed compress it returns the current
     * imageEncoded unchanged, so callers that assign the result keep the previous image.
     */
    private String encodeTobase64(Bitmap image) {
        DiagnosticHelper.writeMemberEntry();
        Bitmap immagex = image;
        if (image != null) try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            immagex.compress(Bitmap.CompressFormat.JPEG, 30, baos);
            // Base64.DEFAULT inserts line breaks into the encoded text.
            imageEncoded = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
            return imageEncoded;
        } catch (Exception e) {
            DiagnosticHelper.writeException(e);
        }
        // The early return on success skips this exit log.
        DiagnosticHelper.writeMemberExit();
        return imageEncoded;
    }


    /**
     * Offers camera, gallery or cancel; the first two start an activity whose result arrives in
     * onActivityResult under the matching request code.
     */
    private void selectImage() {
        final CharSequence[] items = {"Take Photo", "Choose from Library", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Choices are matched by their label text, so these strings must stay identical to
                // those in items.
                if (items[item].equals("Take Photo")) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Asks the camera to write the full image to temp.jpg in the external storage
                    // root, where onActivityResult looks for it.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
                    startActivityForResult(intent, REQUEST_CAMERA);

                } else if (items[item].equals("Choose from Library")) {

                    Intent intent = new Intent(
                            Intent.ACTION_PICK,
                            android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    // Wrapped in a chooser so the user picks which gallery app handles the
                    // request.
                    startActivityForResult(Intent.createChooser(intent, "Select File"), SELECT_PICTURE);

                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }

            }

        });
        builder.show();
    }

    /**
     * Ignores anything but RESULT_OK, so a cancelled capture or pick leaves the current picture
     * and imageEncoded as they were.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CAMERA) {
                File f = new File(Environment.getExternalStorageDirectory().toString());
                // Scans the storage root for the file the camera wrote; when it is found, f points
                // to it.
                for (File temp : f.listFiles()) {
                    if (temp.getName().equals("temp.jpg")) {
                        f = temp;
                        break;
                    }
                }
                try {
                    Bitmap bm;
                    BitmapFactory.Options btmapOptions = new BitmapFactory.Options();
                    // inSampleSize 2 decodes at half width and half height, so a 4000 by 3000
                    // photo becomes 2000 by 1500, a quarter of the pixels, before compression.
                    btmapOptions.inSampleSize = 2;
                    bm = BitmapFactory.decodeFile(f.getAbsolutePath(), btmapOptions);
                    ivProfilePic.setImageBitmap(bm);

                    // The preview and the encoded image both come from the same downsampled
                    // bitmap.
                    imageEncoded = encodeTobase64(bm);
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
                    Date now = new Date();
                    // The name is IMG_ followed by year, month, day, hour, minute and second
                    // joined by underscores, so each new picture gets a fresh name.
                    fileName = "IMG_" + formatter.format(now) + ".png";
                    picAttached = true;

                } catch (Exception e) {
                    // A failure before the encode step leaves imageEncoded and fileName as they
                    // were.
                    e.printStackTrace();
                }
            } else if (requestCode == SELECT_PICTURE) {
                // The gallery returns a content URI, which getPath turns into a file path for
                // decodeFile.
                Uri selectedImageUri = data.getData();
                String tempPath = getPath(selectedImageUri, UpdateProfile.this);

                Bitmap bm;
                BitmapFactory.Options btmapOptions = new BitmapFactory.Options();
                btmapOptions.inSampleSize = 2;
                // Applies the same decode, encode and naming steps as the camera branch to the
                // picked file.
                bm = BitmapFactory.decodeFile(tempPath, btmapOptions);
                ivProfilePic.setImageBitmap(bm);
                imageEncoded = encodeTobase64(bm);
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
                Date now = new Date();
                fileName = "IMG_" + formatter.format(now) + ".png";
                picAttached = true;
            }
        }
    }


    /**
     * Resolves a media content URI to a file path through its DATA column. It returns null when
     * the query gives no cursor, the column is absent or the result has no rows; otherwise it
     * returns the first row's value.
     */
    public String getPath(Uri uri, Activity activity) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        // managedQuery ties the cursor to the activity's lifecycle, so it is not closed here.
        Cursor cursor = activity.managedQuery(uri, projection, null, null, null);
        if (cursor == null)
            return null;
        int column_index = cursor
                .getColumnIndex(MediaStore.Images.Media.DATA);
        if (column_index < 0 || !cursor.moveToFirst())
            return null;
        return cursor.getString(column_index);
    }

    /**
     * Sets both the JVM default locale and the resources configuration, so strings loaded
     * afterwards come from the "en" or "ar" resources.
     */
    private void setLanguage(String language) {
        Locale locale;
        Configuration config;
        locale = new Locale(language);
        Locale.setDefault(locale);
        config = new Configuration();
        config.locale = locale;
        getResources().updateConfiguration(config, getResources()
                .getDisplayMetrics());
    }

    /**
     * Spinner adapter over the countries: the closed spinner shows a dialing code, or a country
     * name for row 0, and the drop-down shows name and code for every row.
     */
    public class DialingCodeAdapter extends ArrayAdapter<Country> {

        private Context context;
        private List<Country> values;
        LayoutInflater flater;

        public DialingCodeAdapter(Context context, int textViewResourceId,
                                  List<Country> values) {
            super(context, textViewResourceId, values);
            this.context = context;
            this.values = values;
            flater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // values is the same list as _lsCountry, so counts and positions agree with the outer
            // class's lookups.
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call; convertView is not reused.
            View view = flater.inflate(R.layout.spinner_item, null);
            TextView label = (TextView) view.findViewById(R.id.tvName);
            if (_objPrefs.getIsEnglishSelected())
                label.setText(String.valueOf(_lsCountry.get(position).DialingCode));
            else
                label.setText(String.valueOf(_lsCountry.get(position).DialingCode));
            // Row 0 shows a country name in a lighter color instead of a code, so it reads as the
            // initial prompt.
            if (position == 0) {
                // Default selected Spinner item
                label.setTextColor(ContextCompat.getColor(UpdateProfile.this, R.color.txt_black_light));
                if (_objPrefs.getIsEnglishSelected())
                    label.setText(String.valueOf(_lsCountry.get(position).CountryNameEN));
                else
                    label.setText(String.valueOf(_lsCountry.get(position).CountryNameAR));
            } else {
                label.setTextColor(Color.BLACK);
            }
            // Side effect: _dialingCode takes the code of the spinner's selected row whenever a row
            // is drawn here (measuring draws other rows too), so the save handler sends the chosen code.
            _dialingCode = _lsCountry.get(spDialingCode.getSelectedItemPosition()).DialingCode;
            return view;
        }

        @Override
        public View getDropDownView(int position, View convertView,
                                    ViewGroup parent) {
            // Each drop-down row reads as the country name in the current language, a space, then
            // the code, for example a name followed by " 44".
            View view = flater.inflate(R.layout.spinner_item, null);
            TextView label = (TextView) view.findViewById(R.id.tvName);
            label.setTextColor(ContextCompat.getColor(UpdateProfile.this, R.color.list_gray));
            if (_objPrefs.getIsEnglishSelected())
                label.setText(_lsCountry.get(position).CountryNameEN + " " + String.valueOf(_lsCountry.get(position).DialingCode));
            else
                label.setText(_lsCountry.get(position).CountryNameAR + " " + String.valueOf(_lsCountry.get(position).DialingCode));
            if (position == 0) {
                // Default selected Spinner item
                label.setTextColor(ContextCompat.getColor(UpdateProfile.this, R.color.txt_black_light));
            } else {
                label.setTextColor(Color.BLACK);
            }
            return view;
        }
    }

    /**
     * Selects the first country whose code equals dialingCode; with no match, the spinner keeps
     * its current selection.
     */
    private void setDialingCode(Spinner spinner, int dialingCode) {
        for (int i = 0; i < _lsCountry.size(); i++) {
            if (_lsCountry.get(i).DialingCode == dialingCode) {
                // getView reads this new selection into _dialingCode when the spinner draws.
                spinner.setSelection(i);
                break;
            }
        }
    }

}
