/*
 * An activity for editing an existing user. It reads the user's details from the launching intent,
 * splits the stored mobile into dialing code and number, and prefills the text fields and a
 * country-code spinner built from the local database's country list. The submit button checks the
 * fields in a fixed order, builds a "<code>-<number>" mobile string and sends the update through
 * the web-service singleton along with a comma-joined farm id string. That string comes from the
 * local database in onCreate, unless the farm assignment screen was opened, in which case it is
 * rebuilt at submit time from JSON kept in preferences. Leaving by back or after a successful
 * update reopens user management with FLAG_ACTIVITY_CLEAR_TOP.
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
import com.app.advansoft.isinwan.Models.UserFarms;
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
import java.util.StringTokenizer;

import org.json.JSONObject;

public class UpdateUser  extends AppCompatActivity implements View.OnClickListener{
    private Toolbar _toolBar;
    private ISinwanPrefs _objPrefs;
    /**
     * Starts true, and only the tvAssignFarms click sets it to false. While it is true, submit
     * sends the farm ids loaded in onCreate. Once it is false, submit rebuilds farmIds from the
     * selection stored in preferences.
     */
    private boolean blAlreadyAssigned=true;
    /**
     * Filled only by parsing the preference JSON at submit time. It stays null if that preference
     * is empty, and getCommonSeperatedFarmIds turns null into "".
     */
    private List<SelectedFarms> lsSelectedFarms;
    /**
     * Comma-separated farm ids sent with the update, for example "3,7,12". It is "" when no farms
     * are found.
     */
    private String farmIds="";
    private String userID="";
    private String userGroupId="";
    private String firstname="",lastname="",email="",mobile="",username="";
    private EditText etFirstName,etLastName,etEmail,etMobieNo,etUsername;
    Spinner spDialingCode;
    /**
     * Read from the selected country at submit time. A value of zero or less rejects the form with
     * the country_code_select message.
     */
    private int _dialingCode=0;
    private DatabaseHelper _dHelper;
    /**
     * Shared by the spinner adapter, setDialingCode and the submit lookup, which all index it by
     * spinner position. Entry 0 is drawn as a prompt showing the country name rather than a code.
     */
    private List<Country> _lsCountry;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_user);

        _objPrefs = ISinwanPrefs.getInstance(this);
        _dHelper=new DatabaseHelper(this);

        // Chooses the locale code from the stored preference: "en" when English is selected, "ar"
        // otherwise.
        if(_objPrefs.getIsEnglishSelected())
            UtilHelper.setLanguage("en",this);
        else
            UtilHelper.setLanguage("ar",this);

        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        Tracker mTracker = application.getDefaultTracker();

        // The screen view is tagged with the logged-in user's id from preferences under the "&uid"
        // parameter before it is sent.
        mTracker.setScreenName(getResources().getString(R.string.update_user) + " - Android");
        mTracker.set("&uid",_objPrefs.getUserID());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("UX")
                .setAction("User Sign In")
                .build());

        _toolBar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(_toolBar);
        // Zero insets let the custom toolbar layout start at the left edge.
        _toolBar.setContentInsetsAbsolute(0, 0);

        TextView tvCount=(TextView)_toolBar.findViewById(R.id.tvCount);
        tvCount.setVisibility(View.GONE);

        TextView tvDone=(TextView)_toolBar.findViewById(R.id.tvDone);
        tvDone.setVisibility(View.GONE);

        TextView tvHeading=(TextView)_toolBar.findViewById(R.id.tvHeading);
        tvHeading.setText(getResources().getString(R.string.update_user));

        TextView _tvFarmName=(TextView)_toolBar.findViewById(R.id.tvFarmName);
        _tvFarmName.setVisibility(View.GONE);

        RelativeLayout rlFarmSelection=(RelativeLayout)_toolBar.findViewById(R.id.rlFarmSelection);
        rlFarmSelection.setVisibility(View.GONE);

        ImageView ivBack=(ImageView)_toolBar.findViewById(R.id.ivBack);

        // The back chevron points left for English and right otherwise, so it follows the reading
        // direction of the chosen language.
        if(_objPrefs.getIsEnglishSelected()) {
            ivBack.setImageDrawable(
                    new PrintDrawable.Builder(this)
                            .iconTextRes(R.string.mdi_chevron_left)
                            .iconColorRes(R.color.txt_green)
                            .iconSizeRes(R.dimen.ab_icon_size_med)
                            .iconFont("fonts/materialdesignicons-webfont.ttf").build());
        }
        else {
            ivBack.setImageDrawable(
                    new PrintDrawable.Builder(this)
                            .iconTextRes(R.string.mdi_chevron_right)
                            .iconColorRes(R.color.txt_green)
                            .iconSizeRes(R.dimen.ab_icon_size_med)
                            .iconFont("fonts/materialdesignicons-webfont.ttf").build());
        }

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ImageView ivMenu=(ImageView)_toolBar.findViewById(R.id.ivBell);
        ivMenu.setVisibility(View.GONE);

        spDialingCode=(Spinner) findViewById(R.id.spDialingCode);

        // Every value comes from the launching intent's extras, so they must be present. mobile in
        // particular is used below with contains and must not be null.
        userID=getIntent().getExtras().getString(RestKeys.PARAM_USER_ID);
        firstname=getIntent().getExtras().getString(RestKeys.FIRSTNAME);
        lastname=getIntent().getExtras().getString(RestKeys.LASTNAME);
        email=getIntent().getExtras().getString(RestKeys.EMALADDRESS);
        mobile=getIntent().getExtras().getString(RestKeys.MOBILE_NUMBER);
        username=getIntent().getExtras().getString(RestKeys.USERNAME);
        userGroupId=getIntent().getExtras().getString(RestKeys.PARAM_USER_GROUP_ID);

        _lsCountry=_dHelper.getAllCountryWithDialingCode();
        String dialingCode="";
        String mobileNumberWithoutCode=mobile;

        // stored mobile numbers have the form "<dialing code>-<number>"
        if(mobile.contains("-")) {
            // Only the first two '-' tokens are read. For example, "971-501234567" gives
            // dialingCode "971" and mobileNumberWithoutCode "501234567". If there is no dash, the
            // whole value stays in the number field and the spinner keeps its default entry.
            StringTokenizer tokens = new StringTokenizer(mobile, "-");
            dialingCode = tokens.nextToken();
            mobileNumberWithoutCode = tokens.nextToken();
        }
        // Both click targets are registered only if the layout contains them. onClick tells them
        // apart by view id.
        Button btAddUser=(Button)findViewById(R.id.btAddUser);
        if(btAddUser!=null)
            btAddUser.setOnClickListener(UpdateUser.this);

        TextView tvAssignFarms=(TextView)findViewById(R.id.tvAssignFarms);
        if(tvAssignFarms!=null)
            tvAssignFarms.setOnClickListener(UpdateUser.this);

        etFirstName=(EditText)findViewById(R.id.etFirstName);
        etLastName=(EditText)findViewById(R.id.etLastName);
        etEmail=(EditText)findViewById(R.id.etEmail);
        etMobieNo=(EditText)findViewById(R.id.etMobieNo);
        etUsername=(EditText)findViewById(R.id.etUsername);

        etFirstName.setText(firstname);
        etLastName.setText(lastname);
        etEmail.setText(email);
        etMobieNo.setText(mobileNumberWithoutCode);
        etUsername.setText(username);

        // The adapter reads _lsCountry directly when drawing rows, so this list and the adapter's
        // values must stay the same list.
        DialingCodeAdapter adpDialingCode=new DialingCodeAdapter(UpdateUser.this,R.layout.spinner_item,_lsCountry);
        spDialingCode.setAdapter(adpDialingCode);
        adpDialingCode.notifyDataSetChanged();

        // The spinner is repositioned only when a code was split off above. Integer.parseInt
        // throws on a non-numeric prefix, for example "+971".
        if(dialingCode.length()>0)
            setDialingCode(spDialingCode,Integer.parseInt(dialingCode));

        // Farms currently assigned to this user in the local database become the default farmIds,
        // so submitting without opening the assignment screen keeps the existing assignment.
        List<UserFarms> lsUSerFarms=_dHelper.getFarmsCountByUserID(String.valueOf(userID));
        farmIds=getAlreadyAssignedFarmIds(lsUSerFarms);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btAddUser:
                // Checks run in this order: first name, last name, email, dialing code, mobile,
                // username. The first failure shows a single validation dialog and nothing is
                // sent. An empty first name and an empty last name both show invalid_fullname.
                if(etFirstName.getText().toString().trim().length()>0) {
                    if(etLastName.getText().toString().trim().length()>0) {
                        if(UtilHelper.isValidEmail(etEmail.getText().toString().trim())) {
                            // The selected spinner position indexes _lsCountry directly, which
                            // relies on the adapter being built from that same list.
                            _dialingCode=_lsCountry.get(spDialingCode.getSelectedItemPosition()).DialingCode;
                            if(_dialingCode>0) {
                                if(etMobieNo.getText().toString().trim().length()>0){
                                    String mobilenumber=etMobieNo.getText().toString().trim();

                                    // At most one leading zero is removed. With code 971, input
                                    // "0501234567" becomes "971-501234567", while "501234567"
                                    // gives the same result through the else branch.
                                    if(mobilenumber.startsWith("0")) {
                                        mobilenumber = mobilenumber.substring(1);
                                        mobilenumber = String.valueOf(_dialingCode) + "-" + mobilenumber;
                                    }
                                    else
                                        mobilenumber = String.valueOf(_dialingCode) + "-" + mobilenumber;

                                    if(etUsername.getText().toString().trim().length()>0){

                                        // The wait dialog is shown before the request. Both the
                                        // success and the error callback hide it again.
                                        PleaseWaitDialogSingleton.getInstance().showPleaseWaitDialog(UpdateUser.this);

                                        // This branch runs only after the assignment screen was
                                        // opened. If the preference is empty, lsSelectedFarms
                                        // keeps its earlier value, and when that is still null
                                        // farmIds becomes "".
                                        if(!blAlreadyAssigned){
                                            // if already assigned fetched in OnCreate
                                            if (_objPrefs.getSelectedFarmIds().length() > 0) {
                                                Gson gson = new Gson();
                                                Type type = new TypeToken<List<SelectedFarms>>(){}.getType();
                                                lsSelectedFarms = gson.fromJson(_objPrefs.getSelectedFarmIds(), type);
                                            }
                                            farmIds = getCommonSeperatedFarmIds(lsSelectedFarms);
                                        }

                                        WsInvokerSingleton.getInstance().updateUser(UpdateUser.this, etFirstName.getText().toString().trim(),
                                                etLastName.getText().toString().trim(),
                                                etEmail.getText().toString().trim(),
                                                mobilenumber,
                                                userID,
                                                farmIds,
                                                userGroupId,
                                                new VolleyCallBack() {
                                                    @Override
                                                    public void onSuccess(JSONObject result) {
                                                        DiagnosticHelper.writeLine("UPDATE USER RES:" + result.toString());
                                                        PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();

                                                        try {
                                                            // A true response status returns to user management.
                                                            // Otherwise the server's English title and message
                                                            // are shown. A missing key throws JSONException,
                                                            // which is only printed.
                                                            boolean resStatus = UtilHelper.getResponseStatus(result);
                                                            if (resStatus)
                                                                onBackPressed();
                                                            else
                                                                GenericDialogHelper.oneButtonDialog(UpdateUser.this, result.getString("ResponseTitleEN"), result.getString("ResponseMessageEN"));
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }

                                                    @Override
                                                    public void onError(VolleyError volleyError) {
                                                        // Any transport failure gets the same generic
                                                        // server_error dialog, whatever the cause.
                                                        volleyError.printStackTrace();
                                                        PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();
                                                        GenericDialogHelper.oneButtonDialog(UpdateUser.this, getResources().getString(R.string.validation), getResources().getString(R.string.server_error));
                                                    }
                                                });
                                    }
                                    else
                                        GenericDialogHelper.oneButtonDialog(UpdateUser.this, getResources().getString(R.string.validation), getResources().getString(R.string.invalid_username));
                                }
                                else
                                    GenericDialogHelper.oneButtonDialog(UpdateUser.this, getResources().getString(R.string.validation), getResources().getString(R.string.invalid_mobile));
                            }
                            else
                                GenericDialogHelper.oneButtonDialog(UpdateUser.this,getResources().getString(R.string.validation),getResources().getString(R.string.country_code_select));
                        }
                        else
                            GenericDialogHelper.oneButtonDialog(UpdateUser.this, getResources().getString(R.string.validation), getResources().getString(R.string.invalid_email));
                    }
                    else
                        GenericDialogHelper.oneButtonDialog(UpdateUser.this, getResources().getString(R.string.validation), getResources().getString(R.string.invalid_fullname));

                } else
                    GenericDialogHelper.oneButtonDialog(UpdateUser.this, getResources().getString(R.string.validation), getResources().getString(R.string.invalid_fullname));

                break;

            case R.id.tvAssignFarms:
                // This switches submit over to the preference-stored selection. userID is saved as
                // the sub-user id, and the "CallingClass" extra names this screen to
                // SelectFarmMultiple.
                blAlreadyAssigned=false;
                _objPrefs.setSubUSerID(userID);
                startActivity(new Intent(getApplicationContext(), SelectFarmMultiple.class).putExtra("CallingClass", "UpdateUser"));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Used for the toolbar back icon, the system back button and a successful update.
        // CLEAR_TOP brings back an existing UserManagement and closes anything above it, and
        // finish removes this screen as well.
        startActivity(new Intent(getApplicationContext(),UserManagement.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        overridePendingTransition(R.anim.enter, R.anim.exit);
        finish();
    }

    /**
     * Gson target for the farm selection JSON stored in preferences. Its field names id and name
     * must match the JSON keys, or the values stay "".
     */
    public  class SelectedFarms {
        public  String name="";
        public  String id="";
    }

    /**
     * Appends each id followed by a comma, then deletes the last comma. For example, ids "3" and
     * "7" give "3,7". A null or empty list returns "".
     */
    public String getCommonSeperatedFarmIds(List<SelectedFarms> actionObjects){
        StringBuffer sb = new StringBuffer() ;
        if(actionObjects!=null && actionObjects.size()>0) {
            for (SelectedFarms actionObject : actionObjects) {
                sb.append(actionObject.id).append(",");
            }
            sb.deleteCharAt(sb.lastIndexOf(","));
        }
        return sb.toString();
    }

    /**
     * Joins FarmID values the same way as getCommonSeperatedFarmIds. Unlike that method, the list
     * must not be null, because size() is called on it directly.
     */
    public String getAlreadyAssignedFarmIds(List<UserFarms> actionObjects){
        StringBuffer sb = new StringBuffer() ;
        if(actionObjects.size()>0) {
            for (UserFarms actionObject : actionObjects) {
                sb.append(actionObject.FarmID).append(",");
            }
            sb.deleteCharAt(sb.lastIndexOf(","));
        }
        return sb.toString();
    }

    /**
     * Spinner adapter over the country list. The closed spinner shows the numeric dialing code, or
     * the country name as a prompt at position 0, and the dropdown shows the name followed by the
     * code.
     */
    public class DialingCodeAdapter extends ArrayAdapter<Country> {
        private Context context;
        private List<Country> values;
        LayoutInflater inflator;

        public DialingCodeAdapter(Context context, int textViewResourceId,
                                  List<Country> values) {
            super(context, textViewResourceId, values);
            this.context = context;
            this.values = values;
            this.inflator = LayoutInflater.from(context);

        }

        @Override
        public int getCount() {
            // The count comes from the list given to the constructor, while getView and
            // getDropDownView read _lsCountry, so both must be the same list.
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
            // convertView is not reused, so each call inflates a new spinner_item row.
            View view = inflator.inflate(R.layout.spinner_item, null);
            TextView label = (TextView) view.findViewById(R.id.tvName);

            // The closed spinner shows only the numeric code, for example "971", in both
            // languages.
            if(_objPrefs.getIsEnglishSelected())
                label.setText(String.valueOf(_lsCountry.get(position).DialingCode));
            else
                label.setText(String.valueOf(_lsCountry.get(position).DialingCode));

            // Position 0 is drawn as a prompt: the country name in the chosen language, in a
            // lighter colour. All other positions are drawn in black.
            if(position==0) {
                label.setTextColor(ContextCompat.getColor(UpdateUser.this, R.color.txt_black_light));
                if(_objPrefs.getIsEnglishSelected())
                    label.setText(String.valueOf(_lsCountry.get(position).CountryNameEN));
                else
                    label.setText(String.valueOf(_lsCountry.get(position).CountryNameAR));
            }
            else
                label.setTextColor(Color.BLACK);

            return view;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // The dropdown uses the same layout as the closed view. Each row shows the localized
            // country name, a space and the code, for example "<name> 971".
            View view = inflator.inflate(R.layout.spinner_item, null);
            TextView label = (TextView) view.findViewById(R.id.tvName);
            label.setTextColor(ContextCompat.getColor(UpdateUser.this, R.color.list_gray));

            if(_objPrefs.getIsEnglishSelected())
                label.setText(_lsCountry.get(position).CountryNameEN + " " + String.valueOf(_lsCountry.get(position).DialingCode));
            else
                label.setText(_lsCountry.get(position).CountryNameAR + " " + String.valueOf( _lsCountry.get(position).DialingCode));

            // The lighter colour set above stays only for entry 0. Every other row is recoloured
            // black.
            if(position==0)
                label.setTextColor(ContextCompat.getColor(UpdateUser.this, R.color.txt_black_light));
            else
                label.setTextColor(Color.BLACK);

            return view;
        }
    }

    /**
     * Linear scan that selects the first country whose DialingCode matches. If none matches, the
     * spinner keeps its current selection.
     */
    private void setDialingCode(Spinner spinner, int dialingCode) {

        for (int i=0;i<_lsCountry.size();i++){

            if(_lsCountry.get(i).DialingCode==dialingCode) {
                spinner.setSelection(i);
                break;
            }
        }
    }
}
