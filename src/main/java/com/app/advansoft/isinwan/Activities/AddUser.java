/*
 * Shows a form for creating a user, checks its fields in a fixed order and sends them through
 * WsInvokerSingleton.addUser together with a comma-joined list of farm ids. onCreate applies the
 * stored language, wires the form and toolbar, and fills the dialing-code spinner from the
 * database country list. onClick either validates and submits the form, or opens
 * SelectFarmMultiple to assign farms. The farm ids are not kept by this activity: they are read at
 * submit time from the selected-farms preference as a JSON list. Both a successful submit and the
 * back action go to UserManagement and finish this activity.
 */
package com.app.advansoft.isinwan.Activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

public class AddUser extends AppCompatActivity implements View.OnClickListener {
    /**
     * Supplies the language choice, the user id for analytics and the JSON of selected farms that
     * the submit step depends on.
     */
    private ISinwanPrefs _objPrefs;
    private DatabaseHelper _dHelper;
    private Gson gson;
    private Toolbar _toolBar;
    /**
     * Its rows match _lsCountry by position, so the selected position is used directly as an index
     * into that list.
     */
    Spinner spDialingCode;
    /**
     * Shared by the adapter's row rendering and by onClick, which reads the dialing code of the
     * selected row.
     */
    private List<Country> _lsCountry;
    /**
     * The dialing code of the spinner's selected row, read when the form is submitted.
     */
    private int _dialingCode = 0;
    private EditText etPassword, etConfirmPassword, etFirstName, etLastName, etEmail, etUsername, etMobieNo;
    /**
     * Filled only when farm assignment is opened, as a copy of the form at that moment; the submit
     * branch builds its own local strings with the same names instead.
     */
    private String password = "", firstname = "", lastname = "", email = "", mobile = "", username = "", confirmPassword = "";
    /**
     * Parsed on submit from the selected-farms preference and then joined into the farmIds string
     * sent to the server.
     */
    private List<SelectedFarms> lsSelectedFarms;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_user);

        _objPrefs = ISinwanPrefs.getInstance(AddUser.this);
        _dHelper = new DatabaseHelper(this);

        // English when the preference is set, Arabic otherwise; the same flag later picks the back
        // icon, the server message language and the country name column.
        if (_objPrefs.getIsEnglishSelected()) {
            UtilHelper.setLanguage("en", AddUser.this);

        } else {

            UtilHelper.setLanguage("ar", AddUser.this);


        }

        Button btAddUser = (Button) findViewById(R.id.btAddUser);
        // The null check lets the layout leave out the button or the assign link without a crash.
        if (btAddUser != null)
            btAddUser.setOnClickListener(this);

        TextView tvAssignFarms = (TextView) findViewById(R.id.tvAssignFarms);
        if (tvAssignFarms != null)
            tvAssignFarms.setOnClickListener(this);

        etFirstName = (EditText) findViewById(R.id.etFirstName);
        etLastName = (EditText) findViewById(R.id.etLastName);
        etEmail = (EditText) findViewById(R.id.etEmail);
        etMobieNo = (EditText) findViewById(R.id.etMobieNo);
        etPassword = (EditText) findViewById(R.id.etPassword);
        etConfirmPassword = (EditText) findViewById(R.id.etConfirmPassword);
        etUsername = (EditText) findViewById(R.id.etUsername);
        spDialingCode = (Spinner) findViewById(R.id.spDialingCode);

        //........ Set analytics.....//
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        Tracker mTracker = application.getDefaultTracker();
        mTracker.setScreenName(getResources().getString(R.string.adduser) + " - Android");
        // The user id is set on the tracker before both hits, so the screen view and the event
        // each carry it.
        mTracker.set("&uid", _objPrefs.getUserID());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        mTracker.send(new HitBuilders.EventBuilder().setCategory("UX").setAction("User Sign In").build());

        //......Toolbar........//
        _toolBar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(_toolBar);
        // Zero insets let the custom toolbar layout start at the edge of the bar.
        _toolBar.setContentInsetsAbsolute(0, 0);
        TextView tvCount = (TextView) _toolBar.findViewById(R.id.tvCount);
        // Controls this screen does not use are hidden, leaving only the heading and the back
        // icon.
        tvCount.setVisibility(View.GONE);
        TextView tvDone = (TextView) _toolBar.findViewById(R.id.tvDone);
        tvDone.setVisibility(View.GONE);
        TextView tvHeading = (TextView) _toolBar.findViewById(R.id.tvHeading);
        tvHeading.setText(getResources().getString(R.string.adduser));
        TextView tvFarmName = (TextView) _toolBar.findViewById(R.id.tvFarmName);
        tvFarmName.setVisibility(View.GONE);

        RelativeLayout rlFarmSelection = (RelativeLayout) _toolBar.findViewById(R.id.rlFarmSelection);
        rlFarmSelection.setVisibility(View.GONE);

        ImageView ivBack = (ImageView) _toolBar.findViewById(R.id.ivBack);
        //.... Set Navigation Icons fonts......//
        if (_objPrefs.getIsEnglishSelected()) {
            ivBack.setImageDrawable(
                    new PrintDrawable.Builder(this)
                            .iconTextRes(R.string.mdi_chevron_left)
                            .iconColorRes(R.color.txt_green)
                            .iconSizeRes(R.dimen.ab_icon_size_med)
                            .iconFont("fonts/materialdesignicons-webfont.ttf")
                            .build()
            );
        } else {
            ivBack.setImageDrawable(
                    new PrintDrawable.Builder(this)
                            .iconTextRes(R.string.mdi_chevron_right)
                            .iconColorRes(R.color.txt_green)
                            .iconSizeRes(R.dimen.ab_icon_size_med)
                            .iconFont("fonts/materialdesignicons-webfont.ttf")
                            .build()
            );
        }
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the toolbar icon takes the same path as the system back key.
                onBackPressed();
            }
        });
        ImageView ivBell = (ImageView) _toolBar.findViewById(R.id.ivBell);
        ivBell.setVisibility(View.GONE);


        //....... Dialing code.......//
        _lsCountry = _dHelper.getAllCountryWithDialingCode();
        // The same list object goes to the adapter and stays in _lsCountry, so adapter positions
        // and onClick lookups agree.
        DialingCodeAdapter adpDialingCode = new DialingCodeAdapter(this, R.layout.spinner_item, _lsCountry);
        spDialingCode.setAdapter(adpDialingCode);
        adpDialingCode.notifyDataSetChanged();

    }

    @Override
    public void onClick(View v) {
        // The submit case checks fields as nested conditions: first name, last name, email,
        // dialing code, mobile, matching passwords, username, then assigned farms; the first
        // failure shows a validation dialog and nothing is sent.
        switch (v.getId()) {
            case R.id.btAddUser:
                // Trimmed before the length test, so a field of only spaces counts as empty.
                if (etFirstName.getText().toString().trim().length() > 0) {
                    if (etLastName.getText().toString().trim().length() > 0) {
                        if (UtilHelper.isValidEmail(etEmail.getText().toString().trim())) {
                            // Row 0 is the "Code" placeholder with code 0, so submitting fails
                            // until a country is selected.
                            _dialingCode = _lsCountry.get(spDialingCode.getSelectedItemPosition()).DialingCode;
                            if (_dialingCode > 0) {
                                if (etMobieNo.getText().toString().trim().length() > 0) {
                                    // One leading zero is dropped and the dialing code is put in
                                    // front with a dash: code 44 with "0712345" gives "44-712345",
                                    // and "712345" gives the same; "00712" keeps its second zero,
                                    // giving "44-0712".
                                    String mobilenumber = etMobieNo.getText().toString().trim();
                                    if (mobilenumber.startsWith("0")) {
                                        mobilenumber = mobilenumber.substring(1);
                                        mobilenumber = String.valueOf(_dialingCode) + "-" + mobilenumber;
                                    } else {
                                        mobilenumber = String.valueOf(_dialingCode) + "-" + mobilenumber;
                                    }
                                    // Both sides are trimmed before comparing, so "abc " matches
                                    // "abc", two empty fields also match, and the trimmed password
                                    // is the one sent.
                                    if (etConfirmPassword.getText().toString().trim().equals(etPassword.getText().toString().trim())) {
                                        if (etUsername.getText().toString().trim().length() > 0) {
                                            // The preference holds a JSON list of {name, id}
                                            // objects; an empty string or an empty list "[]"
                                            // (nothing ticked) means no farm is assigned.
                                            if (!_objPrefs.getSelectedFarmIds().equals("") && !_objPrefs.getSelectedFarmIds().equals("[]")) {
                                                // The wait dialog stays up until a callback arrives;
                                                // onSuccess and onError each hide it.
                                                PleaseWaitDialogSingleton.getInstance().showPleaseWaitDialog(this);
                                                if (_objPrefs.getSelectedFarmIds().length() > 0) {
                                                    Gson gson = new Gson();
                                                    // A TypeToken is needed so Gson keeps the List
                                                    // element type and builds SelectedFarms objects
                                                    // instead of maps.
                                                    Type type = new TypeToken<List<SelectedFarms>>() {
                                                    }.getType();
                                                    lsSelectedFarms = gson.fromJson(_objPrefs.getSelectedFarmIds(), type);
                                                }
                                                String firstname = etFirstName.getText().toString().trim();
                                                String lastname = etLastName.getText().toString().trim();
                                                String email = etEmail.getText().toString().trim();
                                                String mobile = mobilenumber;
                                                String password = etPassword.getText().toString().trim();
                                                String username = etUsername.getText().toString().trim();

                                                // For example, a stored list with ids "3" and "7" is
                                                // sent as "3,7".
                                                String farmIds = getCommonSeperatedFarmIds(lsSelectedFarms);

                                                WsInvokerSingleton.getInstance().addUser(AddUser.this, username, password, firstname, lastname, email, mobile, farmIds, new VolleyCallBack() {
                                                    @Override
                                                    public void onSuccess(JSONObject result) {
                                                        // The raw response is logged before anything else,
                                                        // including responses that later fail to parse.
                                                        DiagnosticHelper.writeLine("ADD_USER:" + result);
                                                        PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();
                                                        try {
                                                            // A true status leaves the screen the same way as
                                                            // the back action; otherwise the server's own title
                                                            // and message are shown in the current language.
                                                            boolean resStatus = UtilHelper.getResponseStatus(result);
                                                            if (resStatus) {
                                                                onBackPressed();
                                                            } else {
                                                                if (_objPrefs.getIsEnglishSelected()) {
                                                                    GenericDialogHelper.oneButtonDialog(AddUser.this, result.getString(RestKeys.RES_TITLE_EN), result.getString(RestKeys.RES_MSG_EN));
                                                                } else {
                                                                    GenericDialogHelper.oneButtonDialog(AddUser.this, result.getString(RestKeys.RES_TITLE_AR), result.getString(RestKeys.RES_MSG_AR));
                                                                }
                                                            }
                                                        } catch (Exception e) {
                                                            // A missing title or message key throws here; the
                                                            // exception is only logged, so no dialog appears for
                                                            // that response.
                                                            DiagnosticHelper.writeException(e);
                                                        }
                                                    }

                                                    @Override
                                                    public void onError(VolleyError volleyError) {
                                                        // A network error hides the wait dialog and tells
                                                        // the user.
                                                        volleyError.printStackTrace();
                                                        PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();
                                                        GenericDialogHelper.oneButtonDialog(AddUser.this, getResources().getString(R.string.validation), getResources().getString(R.string.server_error));
                                                    }
                                                });
                                            } else {
                                                // Shown when the preference is empty or holds an
                                                // empty list.
                                                GenericDialogHelper.oneButtonDialog(AddUser.this, getResources().getString(R.string.validation), getResources().getString(R.string.assign_farms));
                                            }

                                        } else {
                                            GenericDialogHelper.oneButtonDialog(AddUser.this, getResources().getString(R.string.validation), getResources().getString(R.string.invalid_username));
                                        }
                                    } else {
                                        GenericDialogHelper.oneButtonDialog(AddUser.this, getResources().getString(R.string.validation), getResources().getString(R.string.current_pass_mismatch));
                                    }
                                } else {
                                    GenericDialogHelper.oneButtonDialog(AddUser.this, getResources().getString(R.string.validation), getResources().getString(R.string.invalid_mobile));

                                }
                            } else {
                                GenericDialogHelper.oneButtonDialog(AddUser.this, getResources().getString(R.string.validation), getResources().getString(R.string.country_code_select));

                            }
                        } else {
                            GenericDialogHelper.oneButtonDialog(AddUser.this, getResources().getString(R.string.validation), getResources().getString(R.string.invalid_email));

                        }
                    } else {
                        GenericDialogHelper.oneButtonDialog(AddUser.this, getResources().getString(R.string.validation), getResources().getString(R.string.LastnameMsg));
                    }
                } else {
                    GenericDialogHelper.oneButtonDialog(AddUser.this, getResources().getString(R.string.validation), getResources().getString(R.string.invalid_fullname));

                }
                break;

            case R.id.tvAssignFarms:

                // Trimmed copies of the form are kept in the fields before leaving for farm
                // selection; the extra tells the next screen which activity called it.
                firstname = etFirstName.getText().toString().trim();
                lastname = etLastName.getText().toString().trim();
                email = etEmail.getText().toString().trim();
                mobile = etMobieNo.getText().toString().trim();
                username = etUsername.getText().toString().trim();
                password = etPassword.getText().toString().trim();
                confirmPassword = etConfirmPassword.getText().toString().trim();

                startActivity(new Intent(getApplicationContext(), SelectFarmMultiple.class).putExtra("CallingClass", "AddUser"));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // With FLAG_ACTIVITY_CLEAR_TOP, an existing UserManagement in the task is brought forward
        // and the activities above it are closed; finish then removes this screen, so it can't be
        // returned to with back.
        startActivity(new Intent(getApplicationContext(), UserManagement.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        overridePendingTransition(R.anim.enter, R.anim.exit);
        finish();
    }

    /**
     * Gson target for one entry of the selected-farms JSON; the field names must match the JSON
     * keys name and id, and only id is used when sending.
     */
    public class SelectedFarms {
        public String name = "";
        public String id = "";

    }

    /**
     * Appends each id followed by a comma, then deletes the last comma: ids "3", "7" give "3,7", a
     * single "5" gives "5", and an empty list gives an empty string because nothing is appended or
     * removed.
     */
    public String getCommonSeperatedFarmIds(List<SelectedFarms> actionObjects) {
        StringBuffer sb = new StringBuffer();
        if (actionObjects.size() > 0) {
            for (SelectedFarms actionObject : actionObjects) {
                sb.append(actionObject.id).append(",");
            }

            sb.deleteCharAt(sb.lastIndexOf(","));
        }
        return sb.toString();
    }

    //........ custom adapter for dialing code spinner.....//
    public class DialingCodeAdapter extends ArrayAdapter<Country> {
        private Context context;
        private List<Country> values;
        LayoutInflater inflator;

        public DialingCodeAdapter(Context context, int textViewResourceId, List<Country> values) {
            super(context, textViewResourceId, values);
            this.context = context;
            this.values = values;
            inflator = LayoutInflater.from(context);
        }

        public int getCount() {
            // Size and items come from the list passed to the constructor, while the row views
            // read the outer _lsCountry; the two are the same list here.
            return values.size();
        }

        public Country getItem(int position) {
            return values.get(position);
        }

        public long getItemId(int position) {
            // The position doubles as the id, since countries have no id of their own here.
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused.
            View view = inflator.inflate(R.layout.spinner_item, null);
            TextView label = (TextView) view.findViewById(R.id.tvName);
            if (_objPrefs.getIsEnglishSelected()) {
                // The closed spinner shows only the number; both language branches show the same
                // text.
                label.setText(String.valueOf(_lsCountry.get(position).DialingCode));
            } else {
                label.setText(String.valueOf(_lsCountry.get(position).DialingCode));
            }
            // The placeholder row replaces the number with the country name in the stored language
            // and uses the lighter colour, while chosen rows are black.
            if (position == 0) {
                label.setTextColor(ContextCompat.getColor(AddUser.this, R.color.txt_black_light));
                if (_objPrefs.getIsEnglishSelected()) {
                    label.setText(String.valueOf(_lsCountry.get(position).CountryNameEN));
                } else {
                    label.setText(String.valueOf(_lsCountry.get(position).CountryNameAR));
                }
            } else {
                label.setTextColor(Color.BLACK);
            }
            return view;
        }

        public View getDropDownView(final int position, View convertView, ViewGroup parent) {
            View view = inflator.inflate(R.layout.spinner_item, null);
            TextView label = (TextView) view.findViewById(R.id.tvName);
            // This grey is overwritten below for every row, as each row gets either the light
            // placeholder colour or black.
            label.setTextColor(ContextCompat.getColor(AddUser.this, R.color.list_gray));
            if (_objPrefs.getIsEnglishSelected()) {
                // Each open row shows the name in the stored language followed by a space and the
                // code, for example "Name 44".
                label.setText(_lsCountry.get(position).CountryNameEN + " " + String.valueOf(_lsCountry.get(position).DialingCode));
            } else {
                label.setText(_lsCountry.get(position).CountryNameAR + " " + String.valueOf(_lsCountry.get(position).DialingCode));
            }
            if (position == 0) {
                label.setTextColor(ContextCompat.getColor(AddUser.this, R.color.txt_black_light));

            } else {
                label.setTextColor(Color.BLACK);
            }
            return view;
        }
    }
}
