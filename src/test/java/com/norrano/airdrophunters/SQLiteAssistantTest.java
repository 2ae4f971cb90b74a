/*
 * Checks SQLiteAssistant's queries against the data bundled with the app, under Robolectric. Each
 * test opens the database before it runs and closes it after. column() turns each returned Cursor
 * into a list of strings.
 */
package com.norrano.airdrophunters;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SQLiteAssistantTest {
    private SQLiteAssistant db;

    @Before
    public void open() {
        db = new SQLiteAssistant(RuntimeEnvironment.getApplication());
        db.openDB();
    }

    @After
    public void close() {
        db.closeDB();
    }

    /**
     * Collects one column from every row as strings and closes the cursor, so query results can be
     * passed straight in.
     */
    private static List<String> column(Cursor c, String name) {
        List<String> values = new ArrayList<>();
        while (c.moveToNext()) values.add(c.getString(c.getColumnIndex(name)));
        c.close();
        return values;
    }

    @Test
    public void entriesByLevelNumberIdAndKeywordsComeFromTheBundledData() {
        assertEquals(5, db.getQuestCount("Airdrop"));
        assertEquals(0, db.getQuestCount("Other"));
        // Sorted because row order is not what is checked here; three of the five rows have an
        // empty link.
        assertEquals(List.of("", "", "", "https://www.youtube.com/watch?v=example1", "https://www.youtube.com/watch?v=example5").toString(),
                column(db.getAllQuestions("Airdrop"), "youtube").stream().sorted().toList().toString());
        assertEquals(List.of("Quest Rewards"), column(db.getQuestionByID("Airdrop", 3), "QSubject"));
        assertEquals(List.of(""), column(db.getQuestionByID(2), "youtube"));
        assertEquals(List.of("3", "5"), column(db.getByKeywords("snapshot"), "QID"));
        // The apostrophe inside the keyword still matches row 2.
        assertEquals(List.of("2"), column(db.getByKeywords("Galaxy' Points"), "QID"));
    }

    @Test
    public void searchResultsByRowAndByInclusiveRange() {
        assertEquals(3, db.getNoOfSearchResults());
        assertEquals(3, db.getAllResults().getCount());
        // Rows count from 1: the results hold QIDs 2, 3 and 5 in that order, so row 2 gives 3 and
        // row 9 gives an empty cursor.
        assertEquals(List.of("3"), column(db.getResultByRow(2), "QID"));
        assertEquals(List.of(), column(db.getResultByRow(9), "QID"));
        // Both ends of the range are included: rows 2 to 3 give QIDs 3 and 5.
        assertEquals(List.of("3", "5"), column(db.getAllSearchResults(2, 3), "QID"));
        assertEquals(List.of("2"), column(db.getAllSearchResults(1, 1), "QID"));
    }
}
