/*
 * Loads three classifications and seven trees in setUp, then checks each DatabaseHelper tree
 * query. Tree lists are compared as sorted ids; type lists keep the returned order wherever order
 * is the point. Tree 6 is the only one sent with IsDeleted true. It matches the farm-1, type-2,
 * female and productive filters, yet no expected tree list contains it, so each of those asserts
 * also checks that deleted trees are dropped.
 */
package com.app.advansoft.isinwan.Utilities;

import static com.app.advansoft.isinwan.Utilities.DbTestData.classIds;
import static com.app.advansoft.isinwan.Utilities.DbTestData.reply;
import static com.app.advansoft.isinwan.Utilities.DbTestData.tree;
import static com.app.advansoft.isinwan.Utilities.DbTestData.treeIds;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.app.advansoft.isinwan.Models.Classification;
import com.app.advansoft.isinwan.Models.Trees;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The tree filters behind the reports and the home map: farm, type (classification), gender,
 * young / productive, the combined home filter and the "top three" type list. Trees arrive as
 * the server's Tree array through Trees.parseFromWs, as at login.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DatabaseHelperTreeFiltersTest {
    private DatabaseHelper db;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        db = new DatabaseHelper(app);
        // Type names sort differently from their ids: Barhi(2) < Khalas(3) < Sukkari(1).
        Classification.parseFromWs(app, reply("Classification",
                new Object[]{"ClassificationID", 1, "ClassificationNameEN", "Sukkari", "IsDeleted", false},
                new Object[]{"ClassificationID", 2, "ClassificationNameEN", "Barhi", "IsDeleted", false},
                new Object[]{"ClassificationID", 3, "ClassificationNameEN", "Khalas", "IsDeleted", false}));
        // Arguments are TreeID, FarmID, ClassificationID, name, gender, IsProductive, TreeAge,
        // IsDeleted. Farm 1 holds 1 to 3 and 6, farm 2 holds 4 and 5, and farm 3 holds only 7.
        Trees.parseFromWs(app, reply("Tree",
                tree(1, 1, 2, "Barhi", "F", true, 60, false),
                tree(2, 1, 2, "Barhi", "F", false, 24, false),
                tree(3, 1, 1, "Sukkari", "M", true, 60, false),
                tree(4, 2, 3, "Khalas", "F", false, 24, false),
                tree(5, 2, 1, "Sukkari", "F", true, 36, false),
                tree(6, 1, 2, "Barhi", "F", true, 60, true),
                tree(7, 3, 3, "Khalas", "M", false, 24, false)));
    }

    @Test
    public void farmFilterKeepsOnlyThatFarmsLiveTrees() {
        // 6 belongs to farm 1 but is deleted.
        assertEquals(asList(1, 2, 3), treeIds(db.getAllTreesByFarmID("1")));
        assertEquals(asList(4, 5), treeIds(db.getAllTreesByFarmID("2")));
        assertEquals(asList(), treeIds(db.getAllTreesByFarmID("9")));
    }

    @Test
    public void typeFilterKeepsTreesOfTheListedClassifications() {
        assertEquals(asList(1, 2), treeIds(db.getTreeByClass("2")));
        // A space after the comma is accepted. 7 from farm 3 is included because this query has no
        // farm argument.
        assertEquals(asList(3, 4, 5, 7), treeIds(db.getTreeByClass("1, 3")));
        // Types of the chosen farms, ordered by their number of trees.
        assertEquals(asList(2, 1), typeIds(db.getClassificationFiltered("1", "1,2,3", "NakhlaDown")));
        // The first argument is farms and the second types. Farm 1 has two live type-2 trees and
        // one type-1 tree, so NakhlaDown puts 2 first and NakhlaUp puts 1 first.
        assertEquals(asList(1, 2), typeIds(db.getClassificationFiltered("1", "1,2,3", "NakhlaUp")));
        // 4 is the only type-3 tree in farms 1 and 2, since 7 is in farm 3.
        assertEquals(asList(3), typeIds(db.getClassificationFiltered("1,2", "3", "NakhlaDown")));
    }

    @Test
    public void genderFiltersSplitMaleAndFemale() {
        assertEquals(asList(3, 7), treeIds(db.getAllMaleNakhla()));
        assertEquals(asList(1, 2, 4, 5), treeIds(db.getAllFemaleNakhla()));
        // The text "null" as the type argument applies no type filter, unlike the empty string the
        // task filters use. Farms 1,2 hold one male, 3.
        assertEquals(asList(3), treeIds(db.getAllMaleNakhlaFilter("1,2", "null")));
        assertEquals(asList(7), treeIds(db.getAllMaleNakhlaFilter("1,2,3", "3")));
        assertEquals(asList(1, 2), treeIds(db.getAllFemaleNakhlaFilter("1", "2")));
        assertEquals(asList(4, 5), treeIds(db.getAllFemaleNakhlaFilter("2", "null")));
        // Type 1 holds 3 and 5, and only 5 is female.
        assertEquals(asList(5), treeIds(db.getFemaleByClass("1")));
        assertEquals(asList(1, 2), treeIds(db.getFemaleByClass("2")));
    }

    @Test
    public void youngFiltersKeepTreesNotYetProductive() {
        // These are the live trees sent with IsProductive false, all with TreeAge 24.
        assertEquals(asList(2, 4, 7), treeIds(db.getAllYoungNakhla()));
        assertEquals(asList(2, 4), treeIds(db.getAllYoungNakhlaFilter("1,2", "null")));
        assertEquals(asList(4, 7), treeIds(db.getAllYoungNakhlaFilter("1,2,3", "3")));
        assertEquals(asList(2), treeIds(db.getYoungByClass("2")));
    }

    @Test
    public void productiveFiltersKeepProductiveTrees() {
        // 6 is productive but deleted.
        assertEquals(asList(1, 3, 5), treeIds(db.getAllProductiveNakhla()));
        assertEquals(asList(1, 3), treeIds(db.getAllProductiveNakhlaFilter("1", "null")));
        assertEquals(asList(3, 5), treeIds(db.getAllProductiveNakhlaFilter("1,2", "1")));
        assertEquals(asList(1), treeIds(db.getProductiveByClass("2")));
        assertEquals(asList(3, 5), treeIds(db.getProductiveByClass("1")));
    }

    @Test
    public void homeFilterCombinesFarmTypeProductivityAndAge() {
        // 2 = all, 1 = productive, 0 = young; age "0" = any age.
        assertEquals(asList(1, 2, 3, 4, 5), treeIds(db.getTreesByHomeAndFarmStatsFilter("1,2", "1,2,3", "0", 2)));
        assertEquals(asList(1, 3, 5), treeIds(db.getTreesByHomeAndFarmStatsFilter("1,2", "1,2,3", "0", 1)));
        assertEquals(asList(2, 4), treeIds(db.getTreesByHomeAndFarmStatsFilter("1,2", "1,2,3", "0", 0)));
        assertEquals(asList(4, 7), treeIds(db.getTreesByHomeAndFarmStatsFilter("1,2,3", "3", "24", 0)));
        // Age 24 with mode 2 keeps 2 and 4 from farms 1,2, while 7 has that age but is in farm 3.
        assertEquals(asList(2, 4), treeIds(db.getTreesByHomeAndFarmStatsFilter("1,2", "1,2,3", "24", 2)));
        // Age 60 in types 1 and 2 matches 1, 3 and deleted 6, and only 1 and 3 come back.
        assertEquals(asList(1, 3), treeIds(db.getTreesByHomeAndFarmStatsFilter("1,2", "1,2", "60", 2)));
    }

    @Test
    public void topThreeListsEachTypeOnceByName() {
        // classIds keeps the returned order. 2, 3, 1 follows Barhi, Khalas, Sukkari rather than
        // the ids, and type 2 appears once although it has two live trees.
        assertEquals(asList(2, 3, 1), classIds(db.getTopThree()));
        // Arguments are farms, then types: farm 2 has Khalas (4) and Sukkari (5).
        assertEquals(asList(3, 1), classIds(db.getTopThreeFilter("2", "null")));
        assertEquals(asList(2, 1), classIds(db.getTopThreeFilter("1", "null")));
        assertEquals(asList(1), classIds(db.getTopThreeFilter("1,2", "1")));
    }

    private static List<Integer> typeIds(List<Classification> types) {
        // Unlike treeIds, this keeps the returned order, because the NakhlaDown and NakhlaUp
        // asserts check it.
        List<Integer> ids = new ArrayList<>();
        for (Classification c : types) {
            ids.add(c.ClassificationID);
        }
        return ids;
    }
}
