/*
 * Collects an English and an Arabic name for a new palm type and stores them as a Classification
 * row in the local database. onCreate applies the stored language, inflates the form, reports
 * analytics and gives the toolbar only a heading and a back arrow. When btAdd is pressed, both
 * names are validated and getNewClassificationID derives a fresh ID. The row is then written
 * through createUpdateClassification, and onBackPressed returns the user to NakhlaType. A failed
 * write is logged and leaves the user on the form.
 */
package com.app.advansoft.isinwan.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.advansoft.isinwan.Models.Classification;
import com.app.advansoft.isinwan.R;
import com.app.advansoft.isinwan.Utilities.AnalyticsApplication;
import com.app.advansoft.isinwan.Utilities.DatabaseHelper;
import com.app.advansoft.isinwan.Utilities.DiagnosticHelper;
import com.app.advansoft.isinwan.Utilities.GenericDialogHelper;
import com.app.advansoft.isinwan.Utilities.ISinwanPrefs;
import com.app.advansoft.isinwan.Utilities.UtilHelper;
import com.github.johnkil.print.PrintDrawable;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.List;

/**
 * Form for a new palm type (classification), reached from NakhlaType's btAdd. The type is saved
 * in the local Classification table only (no server call exists for it); back and a successful
 * save return to NakhlaType.
 */
public class AddClassificationType extends AppCompatActivity implements View.OnClickListener {
    private ISinwanPrefs _objPrefs;
    /**
     * Used both to look up existing IDs and to write the new row.
     */
    private DatabaseHelper _dHelper;
    private Toolbar _toolBar;
    /**
     * The two name inputs, read and trimmed only when btAdd is pressed.
     */
    private EditText etNameEN, etNameAR;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _objPrefs = ISinwanPrefs.getInstance(AddClassificationType.this);
        _dHelper = new DatabaseHelper(this);

        if (_objPrefs.getIsEnglishSelected()) {
            UtilHelper.setLanguage("en", AddClassificationType.this);
        } else {
            UtilHelper.setLanguage("ar", AddClassificationType.this);
        }

        setContentView(R.layout.activity_add_classification);

        etNameEN = (EditText) findViewById(R.id.etNameEN);
        etNameAR = (EditText) findViewById(R.id.etNameAR);
        // btAdd is the only view routed to onClick.
        Button btAdd = (Button) findViewById(R.id.btAdd);
        btAdd.setOnClickListener(this);

        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        Tracker mTracker = application.getDefaultTracker();
        mTracker.setScreenName(getResources().getString(R.string.scr_add_type_heading) + " - Android");
        mTracker.set("&uid", _objPrefs.getUserID());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        mTracker.send(new HitBuilders.EventBuilder().setCategory("UX").setAction("User Sign In").build());

        _toolBar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(_toolBar);
        _toolBar.setContentInsetsAbsolute(0, 0);
        // Count, done, farm selector and bell are all hidden because this form has no drawer and
        // no farm context.
        TextView tvCount = (TextView) _toolBar.findViewById(R.id.tvCount);
        tvCount.setVisibility(View.GONE);
        TextView tvDone = (TextView) _toolBar.findViewById(R.id.tvDone);
        tvDone.setVisibility(View.GONE);
        TextView tvHeading = (TextView) _toolBar.findViewById(R.id.tvHeading);
        tvHeading.setText(getResources().getString(R.string.scr_add_type_heading));
        RelativeLayout rlFarmSelection = (RelativeLayout) _toolBar.findViewById(R.id.rlFarmSelection);
        rlFarmSelection.setVisibility(View.GONE);

        ImageView ivBack = (ImageView) _toolBar.findViewById(R.id.ivBack);
        if (_objPrefs.getIsEnglishSelected()) {
            ivBack.setImageDrawable(new PrintDrawable.Builder(this)
                    .iconTextRes(R.string.mdi_chevron_left)
                    .iconColorRes(R.color.txt_green)
                    .iconSizeRes(R.dimen.ab_icon_size_med)
                    .iconFont("fonts/materialdesignicons-webfont.ttf")
                    .build());
        } else {
            ivBack.setImageDrawable(new PrintDrawable.Builder(this)
                    .iconTextRes(R.string.mdi_chevron_right)
                    .iconColorRes(R.color.txt_green)
                    .iconSizeRes(R.dimen.ab_icon_size_med)
                    .iconFont("fonts/materialdesignicons-webfont.ttf")
                    .build());
        }
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ImageView ivBell = (ImageView) _toolBar.findViewById(R.id.ivBell);
        ivBell.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btAdd:
                // Because of the trim, input made only of whitespace counts as empty and fails
                // validation, and the stored names never carry leading or trailing spaces.
                String nameEN = etNameEN.getText().toString().trim();
                String nameAR = etNameAR.getText().toString().trim();
                // NakhlaType sorts the types by English name, so both names are required.
                if (nameEN.length() > 0 && nameAR.length() > 0) {
                    try {
                        Classification classification = new Classification();
                        // The ID is computed just before the write; see getNewClassificationID.
                        classification.ClassificationID = getNewClassificationID();
                        classification.ClassificationNameEN = nameEN;
                        classification.ClassificationNameAR = nameAR;
                        classification.IsDeleted = false;
                        _dHelper.createUpdateClassification(classification);
                        // Calling onBackPressed after the write starts NakhlaType afresh and
                        // closes this form.
                        onBackPressed();
                    } catch (Exception e) {
                        // On any exception, including one from the ID lookup, the error is logged,
                        // no dialog is shown, and the form stays open with its input.
                        DiagnosticHelper.writeException(e);
                    }
                } else {
                    // If either name is blank, a one-button validation dialog is shown and both
                    // inputs are kept.
                    GenericDialogHelper.oneButtonDialog(this, getResources().getString(R.string.validation), getResources().getString(R.string.all_fields_error));
                }
                break;
        }
    }

    /**
     * One above the highest stored ID, skipping IDs that deleted rows still hold (createUpdate
     * does not insert over an existing ID).
     */
    private int getNewClassificationID() {
        // Starting at 1 means an empty table yields ID 1.
        int newID = 1;
        List<Classification> lsClassification = _dHelper.getAllClassification();
        // Each ID at or above the current candidate pushes the candidate to that ID plus one, so
        // stored IDs 2, 7 and 4 leave 8 after the loop.
        for (int i = 0; i < lsClassification.size(); i++) {
            if (lsClassification.get(i).ClassificationID >= newID)
                newID = lsClassification.get(i).ClassificationID + 1;
        }
        // If 8 already exists in the table, for example in a row that getAllClassification did not
        // return, the candidate moves to 9, and so on until a free value is found.
        while (_dHelper.checkIfAlreadyExists("Classification", "ClassificationID", String.valueOf(newID)))
            newID++;
        return newID;
    }

    /**
     * Back ignores the activity stack: it reopens NakhlaType and finishes this form.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(getApplicationContext(), NakhlaType.class));
        overridePendingTransition(R.anim.enter, R.anim.exit);
        finish();
    }
}
