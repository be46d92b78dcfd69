/*
 * Shows a report on palm trees: summary counts, a list with one row per classification giving
 * estimated production and sales, and a filter panel for country, city, farms, classifications,
 * currency, yield scenario and sort order. onCreate loads unfiltered figures from DatabaseHelper,
 * binds the spinners and registers the handlers. onResume reads the farm and classification
 * choices held in ISinwanPrefs as JSON. Totals and the list source are recomputed only in onCreate
 * and in the Apply handler, which either filters by the chosen farms and classes or redraws the
 * unfiltered list in the chosen currency. The running totals, the yield choice in optmistic,
 * conversionRate and blMainFilterApplied are fields shared by the handlers, both totals methods
 * and both list adapters.
 */
package com.app.advansoft.isinwan.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.advansoft.isinwan.Models.City;
import com.app.advansoft.isinwan.Models.Classification;
import com.app.advansoft.isinwan.Models.Country;
import com.app.advansoft.isinwan.Models.Currency;
import com.app.advansoft.isinwan.Models.Farms;
import com.app.advansoft.isinwan.Models.TreeTask;
import com.app.advansoft.isinwan.Models.Trees;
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

/**
 * Nakhla Farm Reports and Estimates
 */
public class NakhlaFarmReport extends AppCompatActivity implements View.OnClickListener {

    // Object Initialization
    private DatabaseHelper _dHelper;
    /**
     * Preference store read for language, user ID, group, notification count and the stored JSON
     * selections; the selections and the filter panel flag are also written through it.
     */
    private ISinwanPrefs _objPrefs;
    /**
     * lsTrees backs the total label, holding all trees at first and the filtered trees after
     * Apply; lsClassificationUsed keeps one tree per classification and backs the unfiltered list.
     * The productive, male, female and young lists are only read for their sizes.
     */
    private List<Trees> lsTrees, lsProductive, lsMale, lsFemale, lsYoung, lsClassificationUsed;
    private List<TreeTask> lsTreeTask;
    /**
     * Choices parsed in onResume; Apply joins their id fields into comma lists, and an empty list
     * makes Apply use all farms or all classifications instead.
     */
    private List<selectedClassifications> lsClassificationsIds;
    private List<SelectedFarms> lsSelectedFarms;
    /**
     * Unfiltered list adapter, set in onCreate and set again by the currency-only branch of Apply.
     */
    private NakhlaAdapter _nakhlaAdp;
    private NakhlaAdapterFilter _nakhlaAdpFilter;
    /**
     * Classification rows from the filtered, sorted query in populateDataFilter; they back the
     * NakhlaAdapterFilter that Apply builds.
     */
    private List<Classification> lsClassifications;
    private List<Country> _lsCountry;
    private List<City> _lsCity;
    /**
     * Spinner positions index this list directly, both in CurrencyAdapter's views and in the
     * currency selection listener.
     */
    private List<Currency> lsCurrency;
    private List<Farms> _lsFarms;

    private Gson gson;

    // Widget Initialization
    private Toolbar _toolBar;
    private TextView tvTotalNakhla, tvProductive;
    private MenuDrawer _rightMenu;
    /**
     * Running totals that both totals methods add to; each Apply zeroes them before recomputing,
     * while onCreate relies on their starting value of 0.
     */
    private int _estimatedProduction = 0;
    private int _estimatedSales = 0;
    private ListView lvEstimates;
    private ImageView ivFilter, ivArrowUp;
    private RelativeLayout rlFilterView, rlFilterPanel;
    private Button btFarm, btNakhlaType;
    TextView tvProductiveFilter, tvAll, tvYoung;
    private TextView tvFarmCount;
    /**
     * Placed before the sales total; set from the base currency in setBaseCurrencyAsDefault, then
     * from each currency pick, and left empty when no currency matches the base ID.
     */
    private String currencySymbol = "";
    private Spinner _spCountry, _spCity, spCurrency;
    private Animation popin;
    /**
     * False until the first Apply that takes either branch; while false, list rows use the
     * moderate yield and skip the conversion rate whatever optmistic holds.
     */
    private boolean blMainFilterApplied = false;
    /**
     * _countryID and _cityID follow the spinners and pick the branches of Apply and of the farm
     * picker; currencyID stays 0 until the currency spinner reports a selection, and only a value
     * above 0 lets Apply take its currency-only branch when no country is set.
     */
    private int _countryID = 0, _cityID = 0, currencyID = 0;
    /**
     * Set to 1, 2 and 3 by the tvAll, tvProductiveFilter and tvYoung toggles; the start value 2
     * picks the moderate yield, so the first totals use the same yield as the rows drawn before
     * Apply.
     */
    int optmistic = 2;
    /**
     * baseCurrencyID comes from onCreate's scan of lsCurrency; conversionRate is an int multiplier
     * on sales, first the base currency's rate and then the rate of each currency picked.
     */
    int baseCurrencyID = 0, conversionRate = 0;

    /**
     * Gson fills name and id by field name from the JSON in ISinwanPrefs, so renaming these fields
     * changes what is read; name becomes button text and id goes into the farm filter.
     */
    public class SelectedFarms {
        public String name = "";
        public String id = "";
    }

    /**
     * Parsed the same way as SelectedFarms; name is joined for the classification button text and
     * id for the classification filter.
     */
    public class selectedClassifications {
        public String name = "";
        public String id = "";
    }

    // Variables
    boolean sortOneUp = true, sortTwoUp = true, sortThreeUp = true, sortFourUp = true;
    /**
     * Sort key passed to getClassificationFiltered at the next Apply; the sort buttons change only
     * this string and their icons, so a new sort shows nothing until Apply runs.
     */
    String sortingType = "NakhlaUp";
    /** The farm IDs of the last filtered Apply, for the filtered rows' counts. */
    String filterFarmIds = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialize Objects, Variables and Widgets
        _dHelper = new DatabaseHelper(this);
        _objPrefs = ISinwanPrefs.getInstance(this);

        ////////////// Loading Language/////////////
        if (_objPrefs.getIsEnglishSelected()) {
            // English Selected, so setting the locale
            UtilHelper.setLanguage("en", this);
        } else {
            // Arabic Selected, so setting the locale
            UtilHelper.setLanguage("ar", this);
        }

        // The drawer takes the screen layout as its content, so every findViewById below looks
        // inside it and must come after setContentView. Arabic places the menu on the left and
        // English on the right; apart from that both branches set the same layouts.
        if (!_objPrefs.getIsEnglishSelected()) {
            _rightMenu = MenuDrawer.attach(this, MenuDrawer.Type.OVERLAY, Position.LEFT, 1);
            _rightMenu.setContentView(R.layout.nakhlafarm_reports);
            _rightMenu.setMenuView(R.layout.side_drawer);
            _rightMenu.setTouchMode(0);
        } else {
            _rightMenu = MenuDrawer.attach(this, MenuDrawer.Type.OVERLAY, Position.RIGHT, 1);
            _rightMenu.setContentView(R.layout.nakhlafarm_reports);
            _rightMenu.setMenuView(R.layout.side_drawer);
            _rightMenu.setTouchMode(0);
        }

        // Both lists start empty so that Apply can read their sizes even when onResume finds no
        // stored selection.
        lsSelectedFarms = new ArrayList<>();
        lsClassificationsIds = new ArrayList<>();

        // Initialization of Views
        lvEstimates = (ListView) findViewById(R.id.lvEstimates);
        rlFilterView = (RelativeLayout) findViewById(R.id.rlFilterView);
        ivFilter = (ImageView) findViewById(R.id.ivFilter);
        ivArrowUp = (ImageView) findViewById(R.id.ivArrowUp);
        // Looked up by the same id as rlFilterView, so both fields name one view; the handlers
        // show and hide it through rlFilterPanel.
        rlFilterPanel = (RelativeLayout) findViewById(R.id.rlFilterView);
        btFarm = (Button) findViewById(R.id.btFarm);
        btNakhlaType = (Button) findViewById(R.id.btNakhlaType);
        tvFarmCount = (TextView) findViewById(R.id.tvFarmCount);

        // Screen Tracker
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        Tracker mTracker = application.getDefaultTracker();
        mTracker.setScreenName(getResources().getString(R.string.nakhlanFarmReport) + " - Android");
        mTracker.set("&uid", _objPrefs.getUserID());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Send a sign-in event.
        mTracker.send(new HitBuilders.EventBuilder().setCategory("UX").setAction("User Sign In").build());

        // Application Toolbar
        _toolBar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(_toolBar);
        // Zero insets let the custom toolbar views start at the toolbar's edges.
        _toolBar.setContentInsetsAbsolute(0, 0);
        TextView tvHeading = (TextView) _toolBar.findViewById(R.id.tvHeading);
        tvHeading.setText(getResources().getString(R.string.nakhlanFarmReport));
        TextView tvCount = (TextView) _toolBar.findViewById(R.id.tvCount);
        tvCount.setVisibility(View.GONE);

        // The badge is filled only when the drawer layout has this TextView; with a positive count
        // the menu icon also switches to its notify variant.
        TextView tvCountNotifications = (TextView) _rightMenu.findViewById(R.id.tvCountNotifications);
        if (tvCountNotifications != null) {

            // Menu with Notifications Icon
            ImageView ivMenu = (ImageView) _toolBar.findViewById(R.id.ivBell);
            if (_objPrefs.getNotificationsCount() > 0) {
                ivMenu.setBackgroundResource(R.drawable.menu_icon_notify);
                tvCountNotifications.setText(String.valueOf(_objPrefs.getNotificationsCount()));
            } else {
                ivMenu.setBackgroundResource(R.drawable.menu_icon);
            }
        }

        TextView tvDone = (TextView) _toolBar.findViewById(R.id.tvDone);
        tvDone.setVisibility(View.GONE);

        TextView _tvFarmName = (TextView) _toolBar.findViewById(R.id.tvFarmName);
        _tvFarmName.setVisibility(View.GONE);

        ImageView ivBack = (ImageView) _toolBar.findViewById(R.id.ivBack);

        // The back chevron points left in English and right in Arabic; both icons share the color,
        // size and font file.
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


        // Handle Back Navigation
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Open right menu on icon click
        ImageView ivMenu = (ImageView) _toolBar.findViewById(R.id.ivBell);
        // The bell icon opens the drawer on whichever side was attached above.
        ivMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _rightMenu.openMenu();
            }
        });

        // parseInt throws NumberFormatException if the stored group ID is not a plain integer, and
        // this runs before any drawer entry gets its handler.
        int groupId = Integer.parseInt(_objPrefs.getUserGroupID());

        // Side Menu Items
        RelativeLayout rlSignout = (RelativeLayout) _rightMenu.findViewById(R.id.rlSignout);
        rlSignout.setOnClickListener(this);

        RelativeLayout rlFarmsLand = (RelativeLayout) _rightMenu.findViewById(R.id.rlFarmsLand);
        rlFarmsLand.setOnClickListener(this);

        RelativeLayout rlNakhlaTree = (RelativeLayout) _rightMenu.findViewById(R.id.rlNakhlaTree);
        rlNakhlaTree.setOnClickListener(this);

        RelativeLayout rlCare = (RelativeLayout) _rightMenu.findViewById(R.id.rlCare);
        rlCare.setOnClickListener(this);

        RelativeLayout rlHome = (RelativeLayout) _rightMenu.findViewById(R.id.rlHome);
        rlHome.setOnClickListener(this);

        RelativeLayout rlStats = (RelativeLayout) _rightMenu.findViewById(R.id.rlStats);
        rlStats.setOnClickListener(this);

        RelativeLayout rlAccount = (RelativeLayout) _rightMenu.findViewById(R.id.rlAccount);
        rlAccount.setOnClickListener(this);

        RelativeLayout rlUsers = (RelativeLayout) _rightMenu.findViewById(R.id.rlUsers);
        rlUsers.setOnClickListener(this);

        // Group 3 loses the users entry and the two labels beside it, and, further down, the
        // reports entry as well.
        if (groupId == 3) {
            rlUsers.setVisibility(View.GONE);
            TextView tv7 = (TextView) _rightMenu.findViewById(R.id.tv7);
            tv7.setVisibility(View.GONE);
            TextView tv8 = (TextView) _rightMenu.findViewById(R.id.tv8);
            tv8.setVisibility(View.GONE);
        }

        RelativeLayout rlSettings = (RelativeLayout) _rightMenu.findViewById(R.id.rlSettings);
        rlSettings.setOnClickListener(this);

        RelativeLayout rlFeedback = (RelativeLayout) _rightMenu.findViewById(R.id.rlFeedback);
        rlFeedback.setOnClickListener(this);

        RelativeLayout rlNotifications = (RelativeLayout) _rightMenu.findViewById(R.id.rlNotifications);
        rlNotifications.setOnClickListener(this);

        RelativeLayout rlReports = (RelativeLayout) _rightMenu.findViewById(R.id.rlReports);
        rlReports.setOnClickListener(this);
        if (groupId == 3) {
            rlReports.setVisibility(View.GONE);
        }
        RelativeLayout rlAbout = (RelativeLayout) _rightMenu.findViewById(R.id.rlAbout);
        rlAbout.setOnClickListener(this);

        RelativeLayout rlHelp = (RelativeLayout) _rightMenu.findViewById(R.id.rlHelp);
        rlHelp.setOnClickListener(this);

        RelativeLayout rlNakhlaTypes = (RelativeLayout) _rightMenu.findViewById(R.id.rlNakhlaTypes);
        rlNakhlaTypes.setOnClickListener(this);

        // Must run before the list is built: it fills lsTrees, which clearDuplicatesByClassID then
        // reduces to one tree per classification for the rows.
        populateData();

        lsClassificationUsed = clearDuplicatesByClassID(lsTrees);
        DiagnosticHelper.writeLine(String.valueOf(lsClassificationUsed.size()));
        _nakhlaAdp = new NakhlaAdapter(NakhlaFarmReport.this, R.layout.row_nakhla_farm, lsClassificationUsed);
        lvEstimates.setAdapter(_nakhlaAdp);
        _nakhlaAdp.notifyDataSetChanged();

        _spCountry = (Spinner) findViewById(R.id.spCountry);
        _spCity = (Spinner) findViewById(R.id.spCity);
        // Bind Country Spinner Data from DB.
        _lsCountry = _dHelper.getAllCountryFilter();
        final CountryAdapter adpCountry = new CountryAdapter(this, R.layout.spinner_item, _lsCountry);
        _spCountry.setAdapter(adpCountry);
        adpCountry.notifyDataSetChanged();
        // handle Country Data Selection
        _spCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each country pick reloads that country's cities and builds a fresh CityAdapter
                // and listener, so the city list and _cityID follow the current country.
                _countryID = _lsCountry.get(position).CountryID;
                // noinspection ConstantConditions
                _spCountry.setSelection(position);
                _lsCity = _dHelper.getAllCityFilter(_countryID);
                if (_lsCity.size() > 0) {
                    // Bind City Spinner Data from DB.
                    final CityAdapter adpCountry = new CityAdapter(NakhlaFarmReport.this, R.layout.spinner_item, _lsCity);
                    _spCity.setAdapter(adpCountry);
                    adpCountry.notifyDataSetChanged();
                    // handle City Data Selection
                    _spCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            _cityID = _lsCity.get(position).CityID;
                            // noinspection ConstantConditions
                            _spCity.setSelection(position);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                            // Falls back to the first city; the list was non-empty when this
                            // listener was attached.
                            _cityID = _lsCity.get(0).CityID;
                        }
                    });
                } else {
                    // With no cities the city spinner is emptied, and _cityID is cleared.
                    _spCity.setAdapter(null);
                    _cityID = 0;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Falls back to the first country; get(0) throws IndexOutOfBoundsException if the
                // country list is empty.
                _countryID = _lsCountry.get(0).CountryID;
            }
        });


        // Bind Currency Spinner Data from DB.
        spCurrency = (Spinner) findViewById(R.id.spCurrency);
        // The loop does not stop at a match, so if several currencies are flagged as base the last
        // one sets baseCurrencyID and conversionRate; with none flagged both stay 0.
        lsCurrency = _dHelper.getAllCurrency();
        for (int i = 0; i < lsCurrency.size(); i++) {
            if (lsCurrency.get(i).IsBaseCurrency == true) {
                baseCurrencyID = lsCurrency.get(i).CurrencyID;
                conversionRate = lsCurrency.get(i).CurrencyConvRate;
            }
        }
        final CurrencyAdapter adpCurrency = new CurrencyAdapter(this, R.layout.spinner_item, lsCurrency);
        spCurrency.setAdapter(adpCurrency);
        adpCurrency.notifyDataSetChanged();
        // handle Currency Data Selection
        setBaseCurrencyAsDefault(spCurrency, baseCurrencyID);
        spCurrency.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A new pick changes the rate and symbol used by the next totals and by rows drawn
                // after an Apply.
                currencyID = lsCurrency.get(position).CurrencyID;
                conversionRate = lsCurrency.get(position).CurrencyConvRate;
                if (_objPrefs.getIsEnglishSelected()) {
                    currencySymbol = lsCurrency.get(position).CurrencySymbolEN;
                } else {
                    currencySymbol = lsCurrency.get(position).CurrencySymbolAR;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                currencyID = 0;
            }
        });

        tvAll = (TextView) findViewById(R.id.tvAll);
        tvProductiveFilter = (TextView) findViewById(R.id.tvProductiveFilter);
        tvYoung = (TextView) findViewById(R.id.tvYoung);

        // The three toggles only set optmistic and highlight one label; totals follow the new
        // value at the next Apply, while rows drawn after an earlier Apply read it right away.
        tvAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                optmistic = 1;
                tvAll.setBackgroundResource(R.drawable.rect_green_fill);
                tvAll.setTextColor(ContextCompat.getColor(NakhlaFarmReport.this, R.color.white));
                tvProductiveFilter.setBackgroundResource(R.drawable.rect_outline_gray);
                tvYoung.setBackgroundResource(R.drawable.rect_outline_gray);
                tvProductiveFilter.setTextColor(ContextCompat.getColor(NakhlaFarmReport.this, R.color.txt_black_dark));
                tvYoung.setTextColor(ContextCompat.getColor(NakhlaFarmReport.this, R.color.txt_black_dark));
            }
        });
        tvProductiveFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                optmistic = 2;
                tvProductiveFilter.setBackgroundResource(R.drawable.rect_green_fill);
                tvProductiveFilter.setTextColor(ContextCompat.getColor(NakhlaFarmReport.this, R.color.white));
                tvAll.setBackgroundResource(R.drawable.rect_outline_gray);
                tvYoung.setBackgroundResource(R.drawable.rect_outline_gray);
                tvAll.setTextColor(ContextCompat.getColor(NakhlaFarmReport.this, R.color.txt_black_dark));
                tvYoung.setTextColor(ContextCompat.getColor(NakhlaFarmReport.this, R.color.txt_black_dark));
            }
        });

        tvYoung.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                optmistic = 3;
                tvYoung.setBackgroundResource(R.drawable.rect_green_fill);
                tvYoung.setTextColor(ContextCompat.getColor(NakhlaFarmReport.this, R.color.white));
                tvAll.setBackgroundResource(R.drawable.rect_outline_gray);
                tvProductiveFilter.setBackgroundResource(R.drawable.rect_outline_gray);
                tvAll.setTextColor(ContextCompat.getColor(NakhlaFarmReport.this, R.color.txt_black_dark));
                tvProductiveFilter.setTextColor(ContextCompat.getColor(NakhlaFarmReport.this, R.color.txt_black_dark));
            }
        });

        // Empties the stored selections on every creation, so a fresh screen starts unfiltered and
        // onResume skips its restore blocks until new JSON is stored.
        _objPrefs.setSelectedFarmIds("");
        _objPrefs.setSelectedClassIds("");

        // Runs after the currency setup, so the first totals use the base currency's rate and
        // symbol.
        populateSalesAndProduction();
        handleFilterPanel();
        handleSelectNakhlaType();
        handleSelectFarms();
        handleApplyButton();
        handleSortButtons();
    }

    /**
     * Handle Device Back Button Click i.e. Hardware or Software Key.
     */
    @Override
    public void onBackPressed() {
        // Back always returns to Reports: CLEAR_TOP removes activities above an existing Reports
        // instance, and finish closes this one. The toolbar back icon calls this method too.
        startActivity(new Intent(getApplicationContext(), Reports.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        overridePendingTransition(R.anim.enter, R.anim.exit);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

        ///// Restore saved selections ///////
        if (_objPrefs.getSelectedClassIds().length() > 0) {
            gson = new Gson();
            Type type = new TypeToken<List<selectedClassifications>>() {
            }.getType();
            lsClassificationsIds = gson.fromJson(_objPrefs.getSelectedClassIds(), type);
            if (lsClassificationsIds.size() > 0) {
                btNakhlaType.setSelected(true);
                // The length filter cuts the joined names to 40 characters on the button; the
                // joined text comes from getCommonSeperatedString, which needs the non-empty list
                // checked above.
                btNakhlaType.setFilters(new InputFilter[]{new InputFilter.LengthFilter(40)});
                btNakhlaType.setText(getCommonSeperatedString(lsClassificationsIds));
                btNakhlaType.setTextColor(ContextCompat.getColor(this, R.color.txt_black_dark));
            } else {
                btNakhlaType.setText(getResources().getString(R.string.selectnakhlatypeheading));
                btNakhlaType.setTextColor(ContextCompat.getColor(this, R.color.txt_black_light));
            }
        }

        // Mirrors the classification restore: it replaces lsSelectedFarms, which Apply then joins
        // into the farm filter.
        if (_objPrefs.getSelectedFarmIds().length() > 0) {
            gson = new Gson();
            Type type = new TypeToken<List<SelectedFarms>>() {
            }.getType();
            lsSelectedFarms = gson.fromJson(_objPrefs.getSelectedFarmIds(), type);
            if (lsSelectedFarms.size() > 0) {
                btFarm.setSelected(true);
                btFarm.setFilters(new InputFilter[]{new InputFilter.LengthFilter(40)});
                btFarm.setText(getCommonSeperatedStringFarmNames(lsSelectedFarms));
                btFarm.setTextColor(ContextCompat.getColor(this, R.color.txt_black_dark));
            } else {
                btFarm.setText(getResources().getString(R.string.SelectFarmHeading));
                btFarm.setTextColor(ContextCompat.getColor(this, R.color.txt_black_light));
            }
        }
    }

    // Handle Right side menu Click Event
    @Override
    public void onClick(View v) {
        // Every drawer entry closes the drawer first. Navigation entries start the target screen
        // and finish this one, sign out only opens the logout dialog, and care may stay here with
        // a dialog.
        switch (v.getId()) {
            case R.id.rlNotifications:
                _rightMenu.closeMenu();
                startActivity(new Intent(getApplicationContext(), MyNotifications.class));
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                finish();
                break;
            case R.id.rlHome:
                _rightMenu.closeMenu();
                startActivity(new Intent(getApplicationContext(), Home.class));
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                finish();
                break;
            case R.id.rlFarmsLand:
                _rightMenu.closeMenu();
                startActivity(new Intent(getApplicationContext(), FarmsLand.class));
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                finish();
                break;
            case R.id.rlNakhlaTree:
                _rightMenu.closeMenu();
                startActivity(new Intent(getApplicationContext(), NakhlaList.class));
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                finish();
                break;
            case R.id.rlNakhlaTypes:
                _rightMenu.closeMenu();
                startActivity(new Intent(getApplicationContext(), NakhlaType.class));
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                finish();
                break;
            case R.id.rlCare:
                _rightMenu.closeMenu();
                // Check Trees in Farm Start
                List<Trees> lsTreesInFarm = _dHelper.getAllTreesByFarmID(_objPrefs.getFarmID());
                if (lsTreesInFarm.size() > 0) {
                    boolean isEmpty = _dHelper.checkTreeTaskSize(_objPrefs.getFarmID());
                    // Tree task check: ConfigureTask screen when it says empty, otherwise CareSchedule screen
                    if (isEmpty) {
                        startActivity(new Intent(getApplicationContext(), ConfigureTask.class));
                    } else {
                        startActivity(new Intent(getApplicationContext(), CareSchedule.class));
                    }
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                    finish();
                } else {
                    GenericDialogHelper.oneButtonDialog(this, getResources().getString(R.string.validation), getResources().getString(R.string.error_no_tree));
                }
                break;
            case R.id.rlUsers:
                _rightMenu.closeMenu();
                startActivity(new Intent(getApplicationContext(), UserManagement.class));
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                finish();
                break;
            case R.id.rlReports:
                _rightMenu.closeMenu();
                startActivity(new Intent(getApplicationContext(), Reports.class));
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                finish();
                break;
            case R.id.rlStats:
                _rightMenu.closeMenu();
                startActivity(new Intent(getApplicationContext(), FarmStats.class));
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                finish();
                break;
            case R.id.rlAccount:
                _rightMenu.closeMenu();
                startActivity(new Intent(getApplicationContext(), MyAccount.class));
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                finish();
                break;
            case R.id.rlSettings:
                _rightMenu.closeMenu();
                startActivity(new Intent(getApplicationContext(), Settings.class));
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                finish();
                break;
            case R.id.rlHelp:
                _rightMenu.closeMenu();
                startActivity(new Intent(getApplicationContext(), HelpScreen.class));
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                finish();
                break;
            case R.id.rlAbout:
                _rightMenu.closeMenu();
                startActivity(new Intent(getApplicationContext(), AboutUsContactUs.class));
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                finish();
                break;
            case R.id.rlFeedback:
                _rightMenu.closeMenu();
                startActivity(new Intent(getApplicationContext(), Feedback.class));
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                finish();
                break;
            case R.id.rlSignout:
                _rightMenu.closeMenu();
                GenericDialogHelper.logoutDialog(this);
                break;
        }
    }

    private void populateData() {

        // Nakhla Summary
        // Total Nakhla Count
        tvTotalNakhla = (TextView) findViewById(R.id.tvTotalNakhla);
        // Unfiltered counts: each comes from a query over all stored trees, and lsTrees is kept
        // because onCreate derives the row list from it.
        lsTrees = _dHelper.getAllTrees();
        tvTotalNakhla.setText(String.valueOf(lsTrees.size()) + " " + getResources().getString(R.string.nakhlaListHeading));

        // Productive Trees Count
        tvProductive = (TextView) findViewById(R.id.tvProductive);
        lsProductive = _dHelper.getAllProductiveNakhla();
        tvProductive.setText(String.valueOf(lsProductive.size()) + " " + getResources().getString(R.string.productive));

        // Male Female Young Start
        Button btFemale = (Button) findViewById(R.id.btFemale);
        Button btMale = (Button) findViewById(R.id.btMale);
        Button btYoung = (Button) findViewById(R.id.btYoung);
        lsFemale = _dHelper.getAllFemaleNakhla();
        lsMale = _dHelper.getAllMaleNakhla();
        lsYoung = _dHelper.getAllYoungNakhla();
        btFemale.setText(String.valueOf(lsFemale.size()) + " " + getResources().getString(R.string.female));
        btMale.setText(String.valueOf(lsMale.size()) + " " + getResources().getString(R.string.male));
        btYoung.setText(String.valueOf(lsYoung.size()) + " " + getResources().getString(R.string.young));
        // Male Female Young End
    }

    /**
     * Adds each class's production and sales onto the _estimatedProduction and _estimatedSales
     * fields rather than local totals. Callers must zero those fields first or the figures keep
     * growing; the Apply handler does this. Production is the trees in the class times its
     * yield in the chosen scenario (moderate until one is picked), and sales is that production
     * times the sale price and the currency's conversionRate. Example: a yield of 50 with 30
     * trees gives 1500, shown as "1.50" with the ton label. At a price of 4 and rate 1, sales are
     * 6000, shown as "6,000" after the currency symbol.
     */
    private void populateSalesAndProduction() {
        // Sale and Production Start
        Button btTones = (Button) findViewById(R.id.btTones);
        Button btSales = (Button) findViewById(R.id.btSales);
        int salePrice = 0, moderatePro = 0;
        // Get Top Three Nakhla Estimates
        List<Trees> lsTopThreeTypes = _dHelper.getTopThree();
        List<Trees> lsTrees;
        for (int i = 0; i < lsTopThreeTypes.size(); i++) {

            // Get Trees againts classification id.
            lsTrees = _dHelper.getTreeByClass(String.valueOf(lsTopThreeTypes.get(i).ClassificationID));

            // When this lookup returns no row the class adds nothing and the labels are not
            // touched in that pass.
            final List<Classification> lsClassificationObj = _dHelper.getClassificationByID(String.valueOf(lsTopThreeTypes.get(i).ClassificationID));
            if (lsClassificationObj.size() > 0) {
                moderatePro = optmistic == 1 ? lsClassificationObj.get(0).OptimisticProduction : optmistic == 3 ? lsClassificationObj.get(0).PessimisticProduction : lsClassificationObj.get(0).ModerateProduction;
                salePrice = lsClassificationObj.get(0).SalePrice;

                int numberOfTrees = lsTrees.size();

                int estimatedProduction = (moderatePro * numberOfTrees);
                if (estimatedProduction > 0) {
                    _estimatedProduction = _estimatedProduction + estimatedProduction;
                }

                // All values are int: a product beyond Integer.MAX_VALUE wraps and may turn
                // negative, and the > 0 checks then leave that class out; a conversionRate of 0
                // makes every sale 0.
                int estimatedSales = (estimatedProduction * salePrice * conversionRate);
                if (estimatedSales > 0) {
                    _estimatedSales = _estimatedSales + estimatedSales;
                }

                // The labels are rewritten on each pass from the running totals, so after the loop
                // they show the full sum; when the loop does not run they keep their earlier text.
                if (_estimatedProduction <= 999) {
                    btTones.setText(String.valueOf(_estimatedProduction) + " " + getResources().getString(R.string.kg_unit));
                } else {
                    double iEstimatedProd = _estimatedProduction / 1000.0;
                    String strEstimatedProd = String.format("%.2f", iEstimatedProd);
                    btTones.setText(String.valueOf(strEstimatedProd + " " + getResources().getString(R.string.ton)));
                }

                // Above 10000 the same full US-grouped number is shown with the R.string.M text
                // appended; the amount is not divided. Example: 25000 shows "25,000" followed by
                // that text.
                if (_estimatedSales <= 10000) {
                    btSales.setText(currencySymbol + " " + NumberFormat.getNumberInstance(Locale.US).format(_estimatedSales));
                } else {
                    btSales.setText(currencySymbol + " " + NumberFormat.getNumberInstance(Locale.US).format(_estimatedSales) + " " + getResources().getString(R.string.M));
                }
            }
        }
        // Sale and Production End
    }

    /**
     * The map is keyed by classification ID: a repeated key keeps its first position but takes the
     * later tree. Example: trees of classes 5, 7, 5 give two entries in order 5 then 7, and the
     * entry for 5 is the third tree.
     */
    private List<Trees> clearDuplicatesByClassID(List<Trees> lsTrees) {
        Map<String, Trees> cleanMap = new LinkedHashMap<>();
        for (int i = 0; i < lsTrees.size(); i++) {
            cleanMap.put(String.valueOf(lsTrees.get(i).ClassificationID), lsTrees.get(i));
        }
        List<Trees> list = new ArrayList<>(cleanMap.values());
        return list;
    }

    /**
     * Spinner adapter whose views read names by position from the activity's _lsCountry rather
     * than from values; this works because onCreate passes that same list in.
     */
    public class CountryAdapter extends ArrayAdapter<Country> {
        private Context context;
        private List<Country> values;
        LayoutInflater inflator;

        public CountryAdapter(Context context, int textViewResourceId, List<Country> values) {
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
            // A new view is inflated on every call and convertView is not reused; the closed label
            // is cut to 15 characters and shows the English or Arabic name according to the
            // preference.
            View view = inflator.inflate(R.layout.spinner_item, null);
            TextView label = (TextView) view.findViewById(R.id.tvName);
            label.setSelected(true);
            label.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
            if (_objPrefs.getIsEnglishSelected()) {
                label.setText(_lsCountry.get(position).CountryNameEN);
            } else {
                label.setText(_lsCountry.get(position).CountryNameAR);
            }
            // Position 0 is drawn in the light text color and every other position in black, in
            // both the closed view and the drop-down.
            if (position == 0) {
                label.setTextColor(ContextCompat.getColor(NakhlaFarmReport.this, R.color.txt_black_light));
            } else {
                label.setTextColor(Color.BLACK);
            }

            return view;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // Drop-down rows have no length filter, so full country names appear in the open list.
            View view = inflator.inflate(R.layout.spinner_item, null);
            TextView label = (TextView) view.findViewById(R.id.tvName);
            label.setTextColor(ContextCompat.getColor(NakhlaFarmReport.this, R.color.list_gray));
            if (_objPrefs.getIsEnglishSelected()) {
                label.setText(_lsCountry.get(position).CountryNameEN);
            } else {
                label.setText(_lsCountry.get(position).CountryNameAR);
            }
            if (position == 0) {
                label.setTextColor(ContextCompat.getColor(NakhlaFarmReport.this, R.color.txt_black_light));
            } else {
                label.setTextColor(Color.BLACK);
            }

            return view;
        }
    }

    /**
     * Same pattern as CountryAdapter over _lsCity; onCreate builds a new one for each country pick
     * from the freshly loaded list, so the view positions and the field stay in step.
     */
    public class CityAdapter extends ArrayAdapter<City> {
        private Context context;
        private List<City> values;
        LayoutInflater inflator;

        public CityAdapter(Context context, int textViewResourceId, List<City> values) {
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
        public City getItem(int position) {
            return values.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // No length filter here, unlike the country label, so long city names are not cut.
            View view = inflator.inflate(R.layout.spinner_item, null);
            TextView label = (TextView) view.findViewById(R.id.tvName);
            if (_objPrefs.getIsEnglishSelected()) {
                label.setText(_lsCity.get(position).CityNameEN);
            } else {
                label.setText(_lsCity.get(position).CityNameAR);
            }
            if (position == 0) {
                label.setTextColor(ContextCompat.getColor(NakhlaFarmReport.this, R.color.txt_black_light));
            } else {
                label.setTextColor(Color.BLACK);
            }

            return view;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            View view = inflator.inflate(R.layout.spinner_item, null);
            TextView label = (TextView) view.findViewById(R.id.tvName);
            label.setTextColor(ContextCompat.getColor(NakhlaFarmReport.this, R.color.list_gray));
            if (_objPrefs.getIsEnglishSelected()) {
                label.setText(_lsCity.get(position).CityNameEN);
            } else {
                label.setText(_lsCity.get(position).CityNameAR);
            }
            if (position == 0) {
                label.setTextColor(ContextCompat.getColor(NakhlaFarmReport.this, R.color.txt_black_light));
            } else {
                label.setTextColor(Color.BLACK);
            }

            return view;
        }
    }

    /**
     * Binds currency names by position in lsCurrency; getItem is not overridden, so ArrayAdapter's
     * own getItem serves the list given to the constructor.
     */
    public class CurrencyAdapter extends ArrayAdapter<Currency> {
        private Context context;
        private List<Currency> values;
        LayoutInflater inflator;

        public CurrencyAdapter(Context context, int textViewResourceId, List<Currency> values) {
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
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = inflator.inflate(R.layout.spinner_item, null);
            TextView label = (TextView) view.findViewById(R.id.tvName);
            if (_objPrefs.getIsEnglishSelected()) {
                label.setText(lsCurrency.get(position).CurrencyNameEN);
            } else {
                label.setText(lsCurrency.get(position).CurrencyNameAR);
            }
            if (position == 0) {
                label.setTextColor(ContextCompat.getColor(NakhlaFarmReport.this, R.color.txt_black_light));
            } else {
                label.setTextColor(Color.BLACK);
            }

            return view;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            View view = inflator.inflate(R.layout.spinner_item, null);
            TextView label = (TextView) view.findViewById(R.id.tvName);
            if (_objPrefs.getIsEnglishSelected()) {
                label.setText(lsCurrency.get(position).CurrencyNameEN);
            } else {
                label.setText(lsCurrency.get(position).CurrencyNameAR);
            }
            if (position == 0) {
                label.setTextColor(ContextCompat.getColor(NakhlaFarmReport.this, R.color.txt_black_light));
            } else {
                label.setTextColor(Color.BLACK);
            }

            return view;
        }
    }

    /**
     * Selects the first position whose CurrencyID equals the given ID and copies that currency's
     * symbol in the chosen language; with no match neither the selection nor the symbol changes,
     * and the sales labels have no prefix.
     */
    private void setBaseCurrencyAsDefault(Spinner spinner, int CurrencyID) {
        for (int i = 0; i < lsCurrency.size(); i++) {
            if (lsCurrency.get(i).CurrencyID == CurrencyID) {
                spinner.setSelection(i);
                if (_objPrefs.getIsEnglishSelected()) {
                    currencySymbol = lsCurrency.get(i).CurrencySymbolEN;
                } else {
                    currencySymbol = lsCurrency.get(i).CurrencySymbolAR;
                }
                break;
            }
        }
    }

    /**
     * Refreshes the summary counts for the given comma-separated farm and class IDs. SortingType
     * only affects the classification query. lsTrees becomes the filtered trees, whose count is the
     * total label.
     */
    private void populateDataFilter(String farmIds, String classificationIds, String SortingType) {

        // Nakhla Summary
        // Total Nakhla Count
        tvTotalNakhla = (TextView) findViewById(R.id.tvTotalNakhla);
        // filterFarmIds is saved here because NakhlaAdapterFilter reads it while rows are drawn,
        // so this method must run before that adapter is set.
        lsClassifications = _dHelper.getClassificationFiltered(farmIds, classificationIds, SortingType);
        filterFarmIds = farmIds;
        lsTrees = _dHelper.getTreesByHomeAndFarmStatsFilter(farmIds, classificationIds, "0", 2);
        tvTotalNakhla.setText(String.valueOf(lsTrees.size()) + " " + getResources().getString(R.string.nakhlaListHeading));

        // Productive Trees Count
        tvProductive = (TextView) findViewById(R.id.tvProductive);
        // Each summary count reuses the same farm and class lists, so all of them describe the
        // same subset of trees.
        lsProductive = _dHelper.getAllProductiveNakhlaFilter(farmIds, classificationIds);
        tvProductive.setText(String.valueOf(lsProductive.size()) + " " + getResources().getString(R.string.productive));

        // Male Female Young Start
        Button btFemale = (Button) findViewById(R.id.btFemale);
        Button btMale = (Button) findViewById(R.id.btMale);
        Button btYoung = (Button) findViewById(R.id.btYoung);
        lsFemale = _dHelper.getAllFemaleNakhlaFilter(farmIds, classificationIds);
        lsMale = _dHelper.getAllMaleNakhlaFilter(farmIds, classificationIds);
        lsYoung = _dHelper.getAllYoungNakhlaFilter(farmIds, classificationIds);
        btFemale.setText(String.valueOf(lsFemale.size()) + " " + getResources().getString(R.string.female));
        btMale.setText(String.valueOf(lsMale.size()) + " " + getResources().getString(R.string.male));
        btYoung.setText(String.valueOf(lsYoung.size()) + " " + getResources().getString(R.string.young));
        // Male Female Young End
    }

    /**
     * Uses the same accumulation as populateSalesAndProduction, but the yield follows optmistic: 1
     * is optimistic, 2 moderate, 3 pessimistic. Any other value gives 0, so nothing is added. The
     * per-class tree count is that class's trees in the FarmID farms.
     */
    private void populateSalesAndProductionFilter(String FarmID, String ClassificationID) {
        // Sale and Production Start
        Button btTones = (Button) findViewById(R.id.btTones);
        Button btSales = (Button) findViewById(R.id.btSales);
        int salePrice;
        // Get Top Three Nakhla Estimates
        List<Trees> lsTopThreeTypes = _dHelper.getTopThreeFilter(FarmID, ClassificationID);
        btTones.setText(String.valueOf(_estimatedProduction) + " " + getResources().getString(R.string.kg_unit));
        btSales.setText(currencySymbol + " " + NumberFormat.getNumberInstance(Locale.US).format(_estimatedSales));
        List<Trees> lsTrees;
        for (int i = 0; i < lsTopThreeTypes.size(); i++) {

            // Get Trees againts classification id.
            lsTrees = _dHelper.getTreeByClassificationID(lsTopThreeTypes.get(i).ClassificationID, FarmID);

            final List<Classification> lsClassificationObj = _dHelper.getClassificationByID(String.valueOf(lsTopThreeTypes.get(i).ClassificationID));
            if (lsClassificationObj.size() > 0) {
                int moderatePro = 0;
                if (optmistic == 1) {
                    moderatePro = lsClassificationObj.get(0).OptimisticProduction;
                }
                if (optmistic == 2) {
                    moderatePro = lsClassificationObj.get(0).ModerateProduction;
                }
                if (optmistic == 3) {
                    moderatePro = lsClassificationObj.get(0).PessimisticProduction;
                }

                salePrice = lsClassificationObj.get(0).SalePrice;

                int numberOfTrees = lsTrees.size();

                int estimatedProduction = (moderatePro * numberOfTrees);
                if (estimatedProduction > 0) {
                    _estimatedProduction = _estimatedProduction + estimatedProduction;
                }

                int estimatedSales = (estimatedProduction * salePrice * conversionRate);
                if (estimatedSales > 0) {
                    _estimatedSales = _estimatedSales + estimatedSales;
                }

                if (_estimatedProduction <= 999) {
                    btTones.setText(String.valueOf(_estimatedProduction) + " " + getResources().getString(R.string.kg_unit));
                } else {
                    double iEstimatedProd = _estimatedProduction / 1000.0;
                    String strEstimatedProd = String.format("%.2f", iEstimatedProd);
                    btTones.setText(String.valueOf(strEstimatedProd + " " + getResources().getString(R.string.ton)));
                }

                if (_estimatedSales <= 10000) {
                    btSales.setText(currencySymbol + " " + NumberFormat.getNumberInstance(Locale.US).format(_estimatedSales));
                } else {
                    btSales.setText(currencySymbol + " " + NumberFormat.getNumberInstance(Locale.US).format(_estimatedSales) + " " + getResources().getString(R.string.M));
                }
            }
        }
        // Sale and Production End
    }

    /**
     * Apply has three outcomes: with a country chosen it filters everything; otherwise, with a
     * currency picked, it redraws the unfiltered list and totals; with neither, nothing happens
     * and the panel stays open.
     */
    private void handleApplyButton() {
        Button btApply = (Button) findViewById(R.id.btApply);
        if (btApply != null) {
            btApply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Zeroing the totals here matters in both branches. Example: two Applies that
                    // each yield 1500 would otherwise show 3000.
                    if (_countryID > 0) {
                        blMainFilterApplied = true;
                        _estimatedProduction = 0;
                        _estimatedSales = 0;
                        // Hiding the panel and the arrow and showing the filter icon returns the
                        // toolbar area to its closed state.
                        rlFilterPanel.setVisibility(View.GONE);
                        ivArrowUp.setVisibility(View.GONE);
                        ivFilter.setVisibility(View.VISIBLE);
                        _objPrefs.setFilterPanelShown(false);

                        // lsClassificationUsed is the list behind _nakhlaAdp, so clearing it also
                        // empties the adapter that was on screen. populateDataFilter below refills
                        // lsTrees with the filtered trees.
                        lsClassificationUsed.clear();
                        lsTrees.clear();

                        String farmIDs = "";
                        String classificationIds = "";

                        // With no chosen farms the filter uses every farm from getAllFarms,
                        // whatever country and city are picked; tvFarmCount changes only when
                        // farms were chosen, e.g. two chosen farms show 2.
                        if (lsSelectedFarms.size() > 0) {
                            farmIDs = getCommonSeperatedStringFarmIDs(lsSelectedFarms);
                            String selectedFarmCount = String.valueOf(lsSelectedFarms.size());
                            tvFarmCount.setText(selectedFarmCount);
                        } else {
                            // If there are no farms at all, farmIDs stays empty and is passed on
                            // as it is.
                            _lsFarms = _dHelper.getAllFarms();
                            if (_lsFarms.size() > 0) {
                                farmIDs = getCommonSeperatedAllFarmIds(_lsFarms);
                            }
                        }
                        // With no chosen classes every classification ID is joined, so only the
                        // farm list narrows the result.
                        if (lsClassificationsIds.size() > 0) {
                            classificationIds = getCommonSeperatedStringClassificationIDs(lsClassificationsIds);
                        } else {
                            List<Classification> lsClassification = _dHelper.getAllClassification();
                            classificationIds = getCommonSeperatedAllClassificationIds(lsClassification);
                        }

                        // Must come before the list and the totals: it refills lsTrees and
                        // lsClassifications and stores filterFarmIds, which the new adapter reads
                        // while drawing.
                        populateDataFilter(farmIDs, classificationIds, sortingType);
                        // Rebuilt from the filtered trees, so a later currency-only Apply lists
                        // only these classes, though NakhlaAdapter counts their trees across all
                        // farms.
                        lsClassificationUsed = clearDuplicatesByClassID(lsTrees);
                        DiagnosticHelper.writeLine(String.valueOf(lsClassificationUsed.size()));
                        NakhlaAdapterFilter nakhlaAdpFilter = new NakhlaAdapterFilter(NakhlaFarmReport.this, R.layout.row_nakhla_farm, lsClassifications);
                        lvEstimates.setAdapter(nakhlaAdpFilter);
                        nakhlaAdpFilter.notifyDataSetChanged();

                        populateSalesAndProductionFilter(farmIDs, classificationIds);

                    } else if (currencyID > 0) {

                        blMainFilterApplied = true;
                        _estimatedProduction = 0;
                        _estimatedSales = 0;
                        rlFilterPanel.setVisibility(View.GONE);
                        ivArrowUp.setVisibility(View.GONE);
                        ivFilter.setVisibility(View.VISIBLE);
                        _objPrefs.setFilterPanelShown(false);
                        // This branch keeps the current row list and only rebuilds the adapter, so
                        // rows redraw with blMainFilterApplied now true, the picked conversion
                        // rate and the current yield choice.
                        _nakhlaAdp = new NakhlaAdapter(NakhlaFarmReport.this, R.layout.row_nakhla_farm, lsClassificationUsed);
                        lvEstimates.setAdapter(_nakhlaAdp);
                        _nakhlaAdp.notifyDataSetChanged();

                        // Recomputes over the unfiltered top classes with the new rate and yield
                        // choice, starting from the totals zeroed above.
                        populateSalesAndProduction();

                    }
                }
            });
        }
    }

    private void handleFilterPanel() {
        // The pop-in animation is loaded once and replayed on the arrow each time the panel opens.
        popin = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.pop_in);
        ivFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rlFilterPanel.setVisibility(View.VISIBLE);
                ivArrowUp.startAnimation(popin);
                ivArrowUp.setVisibility(View.VISIBLE);
            }
        });

        ivArrowUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing by the arrow keeps every pending choice; nothing is recomputed until
                // Apply.
                rlFilterPanel.setVisibility(View.GONE);
                ivArrowUp.setVisibility(View.GONE);
            }
        });
    }

    private void handleSortButtons() {
        // Each button flips its own direction flag and sets sortingType to its Up or Down key.
        // With every flag starting true, the first tap on any button gives the Down key, e.g.
        // tvSortTwo gives "NakhlaDown", and a second tap gives "NakhlaUp" again.
        final Button tvSortOne, tvSortTwo, tvSortThree, tvSortFour;
        tvSortOne = (Button) findViewById(R.id.tvSortOne);
        tvSortTwo = (Button) findViewById(R.id.tvSortTwo);
        tvSortThree = (Button) findViewById(R.id.tvSortThree);
        tvSortFour = (Button) findViewById(R.id.tvSortFour);

        tvSortOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!sortOneUp) {
                    sortingType = "AlphabeticUp";
                    sortOneUp = true;
                    tvSortOne.setBackgroundResource(R.drawable.filter_sort_up_select);
                } else {
                    sortingType = "AlphabeticDown";
                    sortOneUp = false;
                    tvSortOne.setBackgroundResource(R.drawable.filter_sort_down_select);
                }
                // Only the other buttons' icons change; their flags are kept, so each remembers
                // its direction for the next time it is chosen.
                if (sortTwoUp) {
                    tvSortTwo.setBackgroundResource(R.drawable.filter_tree_up_unselect);
                } else {
                    tvSortTwo.setBackgroundResource(R.drawable.filter_tree_down_unselect);
                }

                if (sortThreeUp) {
                    tvSortThree.setBackgroundResource(R.drawable.filter_prod_up_unselect);
                } else {
                    tvSortThree.setBackgroundResource(R.drawable.filter_prod_down_unselect);
                }

                if (sortFourUp) {
                    tvSortFour.setBackgroundResource(R.drawable.filter_sale_up_unselect);
                } else {
                    tvSortFour.setBackgroundResource(R.drawable.filter_sale_down_unselect);
                }
            }
        });

        tvSortTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!sortTwoUp) {
                    sortingType = "NakhlaUp";
                    sortTwoUp = true;
                    tvSortTwo.setBackgroundResource(R.drawable.filter_tree_up_select);
                } else {
                    sortingType = "NakhlaDown";
                    sortTwoUp = false;
                    tvSortTwo.setBackgroundResource(R.drawable.filter_tree_down_select);
                }
                if (sortOneUp) {
                    tvSortOne.setBackgroundResource(R.drawable.filter_sort_up_unselect);
                } else {
                    tvSortOne.setBackgroundResource(R.drawable.filter_sort_down_unselect);
                }

                if (sortThreeUp) {
                    tvSortThree.setBackgroundResource(R.drawable.filter_prod_up_unselect);
                } else {
                    tvSortThree.setBackgroundResource(R.drawable.filter_prod_down_unselect);
                }

                if (sortFourUp) {
                    tvSortFour.setBackgroundResource(R.drawable.filter_sale_up_unselect);
                } else {
                    tvSortFour.setBackgroundResource(R.drawable.filter_sale_down_unselect);
                }
            }
        });

        tvSortThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!sortThreeUp) {
                    sortingType = "ProductionUp";
                    sortThreeUp = true;
                    tvSortThree.setBackgroundResource(R.drawable.filter_prod_up_select);
                } else {
                    sortingType = "ProductionDown";
                    sortThreeUp = false;
                    tvSortThree.setBackgroundResource(R.drawable.filter_prod_down_select);
                }
                if (sortOneUp) {
                    tvSortOne.setBackgroundResource(R.drawable.filter_sort_up_unselect);
                } else {
                    tvSortOne.setBackgroundResource(R.drawable.filter_sort_down_unselect);
                }

                if (sortTwoUp) {
                    tvSortTwo.setBackgroundResource(R.drawable.filter_tree_up_unselect);
                } else {
                    tvSortTwo.setBackgroundResource(R.drawable.filter_tree_down_unselect);
                }

                if (sortFourUp) {
                    tvSortFour.setBackgroundResource(R.drawable.filter_sale_up_unselect);
                } else {
                    tvSortFour.setBackgroundResource(R.drawable.filter_sale_down_unselect);
                }
            }
        });

        tvSortFour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!sortFourUp) {
                    sortingType = "SalesUp";
                    sortFourUp = true;
                    tvSortFour.setBackgroundResource(R.drawable.filter_sale_up_select);
                } else {
                    sortingType = "SalesDown";
                    sortFourUp = false;
                    tvSortFour.setBackgroundResource(R.drawable.filter_sale_down_select);
                }
                if (sortOneUp) {
                    tvSortOne.setBackgroundResource(R.drawable.filter_sort_up_unselect);
                } else {
                    tvSortOne.setBackgroundResource(R.drawable.filter_sort_down_unselect);
                }

                if (sortTwoUp) {
                    tvSortTwo.setBackgroundResource(R.drawable.filter_tree_up_unselect);
                } else {
                    tvSortTwo.setBackgroundResource(R.drawable.filter_tree_down_unselect);
                }

                if (sortThreeUp) {
                    tvSortThree.setBackgroundResource(R.drawable.filter_prod_up_unselect);
                } else {
                    tvSortThree.setBackgroundResource(R.drawable.filter_prod_down_unselect);
                }
            }
        });
    }

    /**
     * Rows for the unfiltered list, one per tree kept by clearDuplicatesByClassID; each tree
     * supplies only the classification ID and names, and all counts come from queries over every
     * farm.
     */
    public class NakhlaAdapter extends ArrayAdapter<Trees> {
        private LayoutInflater inflater;
        private Activity context;
        /**
         * The same list object the activity passed in at construction; assigning a new list to the
         * activity field later does not change this reference.
         */
        private List<Trees> lsClassificationUsed;

        public NakhlaAdapter(Activity context, int resourceId, List<Trees> lsClassificationUsed) {
            super(context, resourceId, lsClassificationUsed);
            this.context = context;
            this.lsClassificationUsed = lsClassificationUsed;
            inflater = LayoutInflater.from(context);
        }

        private class ViewHolder {
            public TextView tvClassName, tvNoofTreesCount, tvsalescount, tvProduction, tvFemale, tvProductive, tvYoung;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row keeps its TextView lookups in the tag, so only new rows call
            // findViewById.
            if (view == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.row_nakhla_farm, null);
                holder.tvClassName = (TextView) view.findViewById(R.id.tvClassName);
                holder.tvNoofTreesCount = (TextView) view.findViewById(R.id.tvNoofTreesCount);
                holder.tvsalescount = (TextView) view.findViewById(R.id.tvsalescount);
                holder.tvProduction = (TextView) view.findViewById(R.id.tvProduction);
                holder.tvFemale = (TextView) view.findViewById(R.id.tvFemale);
                holder.tvProductive = (TextView) view.findViewById(R.id.tvProductive);
                holder.tvYoung = (TextView) view.findViewById(R.id.tvYoung);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            if (_objPrefs.getIsEnglishSelected()) {
                holder.tvClassName.setText(lsClassificationUsed.get(position).ClassificationNameEN);
            } else {
                holder.tvClassName.setText(lsClassificationUsed.get(position).ClassificationNameAR);
            }

            // Trees against class
            List<Trees> lsTrees = _dHelper.getTreeByClass(String.valueOf(lsClassificationUsed.get(position).ClassificationID));
            holder.tvNoofTreesCount.setText(String.valueOf(lsTrees.size()));
            lsTrees.clear();

            // Female count against class
            lsTrees = _dHelper.getFemaleByClass(String.valueOf(lsClassificationUsed.get(position).ClassificationID));
            holder.tvFemale.setText(String.valueOf(lsTrees.size()));
            lsTrees.clear();

            // Young count against class
            lsTrees = _dHelper.getYoungByClass(String.valueOf(lsClassificationUsed.get(position).ClassificationID));
            holder.tvYoung.setText(String.valueOf(lsTrees.size()));
            lsTrees.clear();

            // Productive count against class
            lsTrees = _dHelper.getProductiveByClass(String.valueOf(lsClassificationUsed.get(position).ClassificationID));
            holder.tvProductive.setText(String.valueOf(lsTrees.size()));

            final List<Classification> lsClassificationObj = _dHelper.getClassificationByID(String.valueOf(lsClassificationUsed.get(position).ClassificationID));
            if (lsClassificationObj.size() > 0) {
                int moderatePro = 0;
                // Before the first Apply the moderate yield is used whatever optmistic holds;
                // after it the toggle is read at draw time, and a value outside 1 to 3 leaves the
                // yield at 0.
                if (blMainFilterApplied) {
                    if (optmistic == 1) {
                        moderatePro = lsClassificationObj.get(0).OptimisticProduction;
                    }
                    if (optmistic == 2) {
                        moderatePro = lsClassificationObj.get(0).ModerateProduction;
                    }
                    if (optmistic == 3) {
                        moderatePro = lsClassificationObj.get(0).PessimisticProduction;
                    }
                } else {
                    moderatePro = lsClassificationObj.get(0).ModerateProduction;
                }
                int salePrice = lsClassificationObj.get(0).SalePrice;
                // The tree count is read back from the text set above rather than from the list;
                // String.valueOf of a size always gives a plain integer here.
                int numberOfTrees = Integer.parseInt(holder.tvNoofTreesCount.getText().toString());
                int estimatedProduction = (moderatePro * numberOfTrees);
                if (estimatedProduction <= 999) {
                    holder.tvProduction.setText(String.valueOf(estimatedProduction) + " " + context.getResources().getString(R.string.kg_unit));
                } else {
                    double iEstimatedProd = estimatedProduction / 1000.0;
                    String strEstimatedProd = String.format("%.2f", iEstimatedProd);
                    holder.tvProduction.setText(strEstimatedProd + " " + context.getResources().getString(R.string.ton));
                }
                // Example: yield 50, 30 trees and price 4 give 1500, shown as "1.50" with the ton
                // label, and sales of 6000 shown as "6000.00" before Apply; after Apply with
                // conversionRate 3 the row shows "18000.00". Row sales have no grouping or
                // currency symbol, unlike the totals.
                int estimatedSales = (estimatedProduction * salePrice);
                if (blMainFilterApplied) {
                    holder.tvsalescount.setText(String.valueOf(conversionRate * estimatedSales) + ".00");
                } else {
                    holder.tvsalescount.setText(String.valueOf(estimatedSales) + ".00");
                }
            }

            return view;
        }
    }

    /**
     * Uses the same row layout and figures as NakhlaAdapter, but is driven by Classification
     * entries from the filtered query. The counts are narrowed to the filtered farms.
     */
    public class NakhlaAdapterFilter extends ArrayAdapter<Classification> {
        private LayoutInflater inflater;
        private Activity context;
        /**
         * Holds the lsClassifications list passed in by Apply; each later Apply builds a new
         * adapter instead of refilling this one.
         */
        private List<Classification> lsClassificationUsed;

        public NakhlaAdapterFilter(Activity context, int resourceId, List<Classification> lsClassificationUsed) {
            super(context, resourceId, lsClassificationUsed);
            this.context = context;
            this.lsClassificationUsed = lsClassificationUsed;
            inflater = LayoutInflater.from(context);
        }

        private class ViewHolder {
            public TextView tvClassName, tvNoofTreesCount, tvsalescount, tvProduction, tvFemale, tvProductive, tvYoung;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.row_nakhla_farm, null);
                holder.tvClassName = (TextView) view.findViewById(R.id.tvClassName);
                holder.tvNoofTreesCount = (TextView) view.findViewById(R.id.tvNoofTreesCount);
                holder.tvsalescount = (TextView) view.findViewById(R.id.tvsalescount);
                holder.tvProduction = (TextView) view.findViewById(R.id.tvProduction);
                holder.tvFemale = (TextView) view.findViewById(R.id.tvFemale);
                holder.tvProductive = (TextView) view.findViewById(R.id.tvProductive);
                holder.tvYoung = (TextView) view.findViewById(R.id.tvYoung);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            if (_objPrefs.getIsEnglishSelected()) {
                holder.tvClassName.setText(lsClassificationUsed.get(position).ClassificationNameEN);
            } else {
                holder.tvClassName.setText(lsClassificationUsed.get(position).ClassificationNameAR);
            }

            // Trees against class
            List<Trees> lsTrees = _dHelper.getTreeByClassificationID(lsClassificationUsed.get(position).ClassificationID, filterFarmIds);
            holder.tvNoofTreesCount.setText(String.valueOf(lsTrees.size()));
            lsTrees.clear();

            // Female count against class
            lsTrees = _dHelper.getAllFemaleNakhlaFilter(filterFarmIds, String.valueOf(lsClassificationUsed.get(position).ClassificationID));
            holder.tvFemale.setText(String.valueOf(lsTrees.size()));
            lsTrees.clear();

            // Young count against class
            lsTrees = _dHelper.getAllYoungNakhlaFilter(filterFarmIds, String.valueOf(lsClassificationUsed.get(position).ClassificationID));
            holder.tvYoung.setText(String.valueOf(lsTrees.size()));
            lsTrees.clear();

            // Productive count against class
            lsTrees = _dHelper.getAllProductiveNakhlaFilter(filterFarmIds, String.valueOf(lsClassificationUsed.get(position).ClassificationID));
            holder.tvProductive.setText(String.valueOf(lsTrees.size()));

            final List<Classification> lsClassificationObj = _dHelper.getClassificationByID(String.valueOf(lsClassificationUsed.get(position).ClassificationID));
            // Same yield and sales rules as NakhlaAdapter; this adapter is set only by the
            // filtered Apply branch, which sets blMainFilterApplied first, so its rows read
            // optmistic and apply conversionRate.
            if (lsClassificationObj.size() > 0) {
                int moderatePro = 0;
                if (blMainFilterApplied) {
                    if (optmistic == 1) {
                        moderatePro = lsClassificationObj.get(0).OptimisticProduction;
                    }
                    if (optmistic == 2) {
                        moderatePro = lsClassificationObj.get(0).ModerateProduction;
                    }
                    if (optmistic == 3) {
                        moderatePro = lsClassificationObj.get(0).PessimisticProduction;
                    }
                } else {
                    moderatePro = lsClassificationObj.get(0).ModerateProduction;
                }
                int salePrice = lsClassificationObj.get(0).SalePrice;
                int numberOfTrees = Integer.parseInt(holder.tvNoofTreesCount.getText().toString());
                int estimatedProduction = (moderatePro * numberOfTrees);
                if (estimatedProduction <= 999) {
                    holder.tvProduction.setText(String.valueOf(estimatedProduction) + " " + context.getResources().getString(R.string.kg_unit));
                } else {
                    double iEstimatedProd = estimatedProduction / 1000.0;
                    String strEstimatedProd = String.format("%.2f", iEstimatedProd);
                    holder.tvProduction.setText(strEstimatedProd + " " + context.getResources().getString(R.string.ton));
                }
                int estimatedSales = (estimatedProduction * salePrice);
                if (blMainFilterApplied) {
                    holder.tvsalescount.setText(String.valueOf(conversionRate * estimatedSales) + ".00");
                } else {
                    holder.tvsalescount.setText(String.valueOf(estimatedSales) + ".00");
                }
            }

            return view;
        }
    }

    /**
     * Joins names with commas; the list must be non-empty, because with no items lastIndexOf gives
     * -1 and deleteCharAt throws StringIndexOutOfBoundsException. Example: names A and B give
     * "A,B".
     */
    public String getCommonSeperatedClassNames(List<selectedClassifications> actionObjects) {
        StringBuffer sb = new StringBuffer();
        for (selectedClassifications actionObject : actionObjects) {
            sb.append(actionObject.name).append(",");
        }
        sb.deleteCharAt(sb.lastIndexOf(","));
        return sb.toString();
    }

    /**
     * Same join as getCommonSeperatedClassNames; onResume calls it only after checking that the
     * list is not empty, and uses the result as button text.
     */
    public String getCommonSeperatedString(List<selectedClassifications> actionObjects) {
        StringBuffer sb = new StringBuffer();
        for (selectedClassifications actionObject : actionObjects) {
            sb.append(actionObject.name).append(",");
        }
        sb.deleteCharAt(sb.lastIndexOf(","));
        return sb.toString();
    }

    /**
     * Opens the classification picker with the caller name, current farm ID, the filter flag and
     * an empty NakhlaObj extra; this screen is not finished, so returning resumes it and onResume
     * reads the stored choices.
     */
    private void handleSelectNakhlaType() {
        if (btNakhlaType != null) {
            btNakhlaType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getApplicationContext(), SelectNakhlaType.class).putExtra("CallingClass", "NakhlaFarmReport").putExtra("farmID", _objPrefs.getFarmID()).putExtra("Filter", true).putExtra("NakhlaObj", ""));
                    overridePendingTransition(R.anim.enter, R.anim.exit);
                }
            });
        }
    }

    private void handleSelectFarms() {
        if (btFarm != null) {
            btFarm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // commit writes synchronously, so the country and city IDs are stored in the
                    // TempiSinwan file before the farm picker starts.
                    SharedPreferences preferences = getSharedPreferences("TempiSinwan", MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putInt("countryid", _countryID);
                    editor.putInt("cityid", _cityID);
                    editor.commit();

                    // Both branches open the same picker with the same extras after setting the
                    // panel flag; the country choice only changes the IDs given to
                    // getFarmByCountryCityID for the emptiness check, 0 and 0 when no country is
                    // set.
                    if (_countryID > 0) {
                        _lsFarms = _dHelper.getFarmByCountryCityID(_countryID, _cityID);
                        if (_lsFarms.size() > 0) {
                            _objPrefs.setFilterPanelShown(true);
                            startActivity(new Intent(getApplicationContext(), SelectFarmMultiple.class).putExtra("Filter", true).putExtra("CallingClass", "NakhlaFarmReport"));
                            overridePendingTransition(R.anim.enter, R.anim.exit);
                        } else {
                            GenericDialogHelper.oneButtonDialog(NakhlaFarmReport.this, getResources().getString(R.string.validation), getResources().getString(R.string.no_farm_found));
                        }
                    } else {
                        _lsFarms = _dHelper.getFarmByCountryCityID(0, 0);
                        if (_lsFarms.size() > 0) {
                            _objPrefs.setFilterPanelShown(true);
                            startActivity(new Intent(getApplicationContext(), SelectFarmMultiple.class).putExtra("Filter", true).putExtra("CallingClass", "NakhlaFarmReport"));
                            overridePendingTransition(R.anim.enter, R.anim.exit);
                        } else {
                            GenericDialogHelper.oneButtonDialog(NakhlaFarmReport.this, getResources().getString(R.string.validation), getResources().getString(R.string.no_farm_found));
                        }
                    }
                }
            });
        }
    }

    /**
     * Farm names for the button text; like the other joins it needs a non-empty list, which
     * onResume checks first.
     */
    public String getCommonSeperatedStringFarmNames(List<SelectedFarms> actionObjects) {
        StringBuffer sb = new StringBuffer();
        for (SelectedFarms actionObject : actionObjects) {
            sb.append(actionObject.name).append(",");
        }
        sb.deleteCharAt(sb.lastIndexOf(","));
        return sb.toString();
    }

    /**
     * Farm IDs for the filter; Apply calls it only when farms were chosen. Example: ids "4" and
     * "9" give "4,9".
     */
    public String getCommonSeperatedStringFarmIDs(List<SelectedFarms> actionObjects) {
        StringBuffer sb = new StringBuffer();
        for (SelectedFarms actionObject : actionObjects) {
            sb.append(actionObject.id).append(",");
        }
        sb.deleteCharAt(sb.lastIndexOf(","));
        return sb.toString();
    }

    /**
     * The only join that accepts an empty list: it then returns an empty string instead of
     * throwing.
     */
    public String getCommonSeperatedStringClassificationIDs(List<selectedClassifications> actionObjects) {
        StringBuffer sb = new StringBuffer();
        if (actionObjects.size() > 0) {
            for (selectedClassifications actionObject : actionObjects) {
                sb.append(actionObject.id).append(",");
            }
            sb.deleteCharAt(sb.lastIndexOf(","));
        }
        return sb.toString();
    }

    /**
     * Joins every farm's FarmID; Apply calls it only when getAllFarms returned at least one farm.
     */
    public String getCommonSeperatedAllFarmIds(List<Farms> actionObjects) {
        StringBuffer sb = new StringBuffer();
        for (Farms actionObject : actionObjects) {
            sb.append(actionObject.FarmID).append(",");
        }
        sb.deleteCharAt(sb.lastIndexOf(","));
        return sb.toString();
    }

    /**
     * Needs a non-empty list like the other joins; Apply passes it the whole result of
     * getAllClassification.
     */
    public String getCommonSeperatedAllClassificationIds(List<Classification> actionObjects) {
        StringBuffer sb = new StringBuffer();
        for (Classification actionObject : actionObjects) {
            sb.append(actionObject.ClassificationID).append(",");
        }
        sb.deleteCharAt(sb.lastIndexOf(","));
        return sb.toString();
    }
}
