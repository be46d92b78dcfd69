/*
 * Checks DatabaseHelper against Robolectric's application, filling it through each model's
 * parseFromWs with replies that DbTestData.reply builds from name/value arrays. Each test parses a
 * table twice, the second time with some keys repeated but different values, and then reads the
 * rows back through DatabaseHelper's getters. The country, city and soil-type lists have an extra
 * first entry, which the tests skip; the task list has none.
 */
package com.app.advansoft.isinwan.Utilities;

import static com.app.advansoft.isinwan.Utilities.DbTestData.reply;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.app.advansoft.isinwan.Models.City;
import com.app.advansoft.isinwan.Models.Country;
import com.app.advansoft.isinwan.Models.Farms;
import com.app.advansoft.isinwan.Models.SoilType;
import com.app.advansoft.isinwan.Models.Task;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Lookup tables filled from the startup data keep one row per key when the data is sent again
 * (the first copy stays), and the farm list filters by country and city.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DatabaseHelperLookupsFarmsTest {
    private Application app;
    private DatabaseHelper db;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // A new helper over the same application that parseFromWs writes to, so the reads below
        // see what was parsed.
        db = new DatabaseHelper(app);
    }

    @Test
    public void countryAndCityKeepOneRowPerKey() throws Exception {
        Country.parseFromWs(app, reply("Country",
                new Object[]{"CountryID", 1, "CountryNameEN", "Saudi Arabia", "DialingCode", 966, "IsDeleted", false},
                new Object[]{"CountryID", 2, "CountryNameEN", "Oman", "DialingCode", 968, "IsDeleted", false}));
        // CountryID 1 comes again with another name and code, and 3 is new. The result keeps the
        // first copy of 1 and adds 3 after 2.
        Country.parseFromWs(app, reply("Country",
                new Object[]{"CountryID", 1, "CountryNameEN", "Renamed", "DialingCode", 1, "IsDeleted", false},
                new Object[]{"CountryID", 3, "CountryNameEN", "Qatar", "DialingCode", 974, "IsDeleted", false}));
        List<Country> countries = db.getAllCountryWithDialingCode();
        List<String> names = new ArrayList<>();
        // Skips the first entry of the list so that only the parsed countries are compared.
        for (Country c : countries.subList(1, countries.size())) {
            names.add(c.CountryID + ":" + c.CountryNameEN + ":" + c.DialingCode);
        }
        assertEquals(asList("1:Saudi Arabia:966", "2:Oman:968", "3:Qatar:974"), names);

        City.parseFromWs(app, reply("City",
                new Object[]{"CityID", 10, "CountryID", 1, "CityNameEN", "Riyadh", "IsDeleted", false},
                new Object[]{"CityID", 11, "CountryID", 1, "CityNameEN", "Al-Ahsa", "IsDeleted", false}));
        City.parseFromWs(app, reply("City",
                new Object[]{"CityID", 10, "CountryID", 1, "CityNameEN", "Renamed", "IsDeleted", false}));
        List<String> cities = new ArrayList<>();
        // Cities are read for CountryID 1, which both seeded cities have.
        List<City> all = db.getAllCity(1);
        for (City c : all.subList(1, all.size())) {
            cities.add(c.CityID + ":" + c.CityNameEN);
        }
        assertEquals(asList("10:Riyadh", "11:Al-Ahsa"), cities);
    }

    @Test
    public void soilTypeAndTaskKeepOneRowPerKey() throws Exception {
        // Sandy and Renamed use the same IDs, so the second pass sends only duplicates, and the
        // stored name stays Sandy.
        for (String name : asList("Sandy", "Renamed")) {
            SoilType.parseFromWs(app, reply("SoilType",
                    new Object[]{"SoilTypeID", 4, "SoilNameEN", name, "IsDeleted", false}));
            Task.parseFromWs(app, reply("Task",
                    new Object[]{"TaskID", 2, "TaskTitleEN", name, "IsDeleted", false}));
        }
        List<SoilType> soils = db.getAllSoilType();
        assertEquals(2, soils.size()); // index 0 is the "Select Soil Type" prompt
        assertEquals(4, soils.get(1).SoilTypeID);
        assertEquals("Sandy", soils.get(1).SoilNameEN);
        List<Task> tasks = db.getAllTasks();
        // The task list has no prompt row, so its single task sits at index 0.
        assertEquals(1, tasks.size());
        assertEquals("Sandy", tasks.get(0).TaskTitleEN);
    }

    @Test
    public void farmsFilterByCountryAndCity() throws Exception {
        // Farm 4 is marked deleted and never appears in the results below.
        Farms.parseFromWs(app, reply("Farm",
                farm(1, 10, 100, false), farm(2, 10, 101, false), farm(3, 20, 200, false),
                farm(4, 10, 100, true)));
        // Sent again: still one row per FarmID.
        Farms.parseFromWs(app, reply("Farm", farm(1, 20, 200, false)));
        // A country or city of 0 sets no filter, so (0, 0) lists every farm that is not deleted.
        assertEquals(asList(1, 2, 3), farmIds(db.getFarmByCountryCityID(0, 0)));
        assertEquals(asList(1, 2), farmIds(db.getFarmByCountryCityID(10, 0)));
        assertEquals(asList(1), farmIds(db.getFarmByCountryCityID(10, 100)));
        // The resent farm 1 keeps its first country 10, so country 20 holds only farm 3.
        assertEquals(asList(3), farmIds(db.getFarmByCountryCityID(20, 0)));
        // City 101 belongs to country 10, so pairing it with country 20 matches nothing.
        assertEquals(asList(), farmIds(db.getFarmByCountryCityID(20, 101)));
    }

    /**
     * Builds one reply row; the farm name is "Farm " followed by the ID in both languages.
     */
    private static Object[] farm(int farmID, int countryID, int cityID, boolean deleted) {
        return new Object[]{"FarmID", farmID, "CountryID", countryID, "CityID", cityID,
                "FarmNameEN", "Farm " + farmID, "FarmNameAR", "Farm " + farmID,
                "Lat", "24.5", "Long", "46.5", "IsDeleted", deleted};
    }

    private static List<Integer> farmIds(List<Farms> farms) {
        List<Integer> ids = new ArrayList<>();
        for (Farms f : farms) {
            ids.add(f.FarmID);
        }
        return ids;
    }
}
