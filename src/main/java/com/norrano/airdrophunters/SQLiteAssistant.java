/*
 * Wraps a SQLite question database that ships as the asset "tcfbank". The constructor deletes any
 * existing database file in the app's database folder and copies the asset in its place, so every
 * construction starts from the packaged data. openDB must run before any query method, because all
 * of them use the handle it sets. Queries join Questions to SearchResults, count rows, or select
 * questions by level, id or keyword, and each returns a cursor the caller must close.
 */
package com.norrano.airdrophunters;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SQLiteAssistant extends SQLiteOpenHelper
{
    private static final String DB_NAME = "tcfb";                        //Database name
    private static final String ESSAYS_TABLE_NAME = "Questions";
    /**
     * The version stays at 1 and onUpgrade does nothing, so updated data reaches the device
     * through the asset copy the constructor makes.
     */
    private static final int DB_VERSION_NUMBER = 1;
    private static final String RESULTS_TABLE_NAME = "SearchResults";
    /**
     * This holds the folder only, without a file name; every path is built as destPath + "/" + a
     * file name.
     */
    private static String destPath = "";
    private SQLiteDatabase sqliteDBInstance = null;                    //Our code will use this to interact with the DB
    
    //Constructor
    public SQLiteAssistant(Context appmainContext)
    {
        // destPath is static and is set here, so every instance shares the last database folder.
        super(appmainContext, DB_NAME, null, DB_VERSION_NUMBER);
    
        try
        {
            // getParent of the database path gives the folder in which SQLiteOpenHelper opens
            // DB_NAME.
            destPath = appmainContext.getDatabasePath(DB_NAME).getParent();
            File dest = new File(destPath);
        
            // checkDataBase deletes any existing file first, so this branch runs unless that
            // delete fails; in that case the old file stays and nothing is copied.
            if (!checkDataBase())
            {
                //Call the default SQLiteHelper method to make a dummy db at the specified location
                getReadableDatabase().close();
            
                //Save the db file with the questions data in it.
                InputStream input = appmainContext.getAssets().open("tcfbank");
            
                // The target is the exact file the helper opens, so the copied asset is what
                // getWritableDatabase later returns.
                OutputStream myOutput = new FileOutputStream(destPath + "/" + DB_NAME);
            
                //Copy the db to the directory of the dummy created
                CopyDB(input, myOutput);
            }
        } catch (FileNotFoundException e)
        {
            // Errors are only printed and the constructor still returns, leaving whatever file is
            // on disk at that point: the dummy, a partial copy, or none.
            e.printStackTrace();
        } catch (IOException e)
        {
            e.printStackTrace();
        }
    }
    
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    }
    
    @Override
    public void onCreate(SQLiteDatabase db)
    {
        Log.i("onCreate", "Creating the database...");
    }
    
    /**
     * Deletes files named DB_NAME followed by 1, 2 or 3, then streams the whole input to the
     * output and closes both streams, so the caller must not reuse them.
     */
    public void CopyDB(InputStream inputStream, OutputStream outputStream) throws IOException
    {
        //Remove the dummy and any other previous database files
        for (int i = 1; i <= 3; i++)
        {
            File f = new File(destPath + "/" + DB_NAME + i);
            if (f.exists()) f.delete();
        }
        
        //Copy the file
        byte[] buffer = new byte[1024];
        int length;
        
        // read returns -1 at end of stream, which ends the loop, and each pass writes only the
        // bytes actually read, so a last chunk of 300 bytes is written as 300, not 1024.
        while ((length = inputStream.read(buffer)) > 0)
        {
            outputStream.write(buffer, 0, length);
        }
        
        //Close the streams
        outputStream.flush();
        outputStream.close();
        inputStream.close();
    }
    
    /**
     * Returns false when no file existed or the delete succeeded, and true only when an existing
     * file could not be deleted.
     */
    private boolean checkDataBase()
    {
        File dbFile = new File(destPath + "/" + DB_NAME);
        
        if (dbFile.exists())  //Hack to always replace existing db file with new one!!!
        {
            dbFile.delete();
            
            return (dbFile.exists());
        }
        
        return dbFile.exists();
    }
    
    public void openDB() throws SQLException
    {
        Log.i("openDB", "Checking sqliteDBInstance...");
        // The handle is opened once per instance. closeDB does not clear this field, so a later
        // openDB call returns without reopening.
        if (sqliteDBInstance == null)
        {
            Log.i("openDB", "Creating sqliteDBInstance...");
            sqliteDBInstance = getWritableDatabase();
        }
    }
    
    public void closeDB()
    //Closes the DB in case it's ever needed
    {
        if (sqliteDBInstance != null && sqliteDBInstance.isOpen()) sqliteDBInstance.close();
    }
    
    /**
     * openDB must have run first; otherwise sqliteDBInstance is null and this method, like every
     * query below, throws NullPointerException.
     */
    public void execSQLStatement(String sql)
    {
        sqliteDBInstance.execSQL(sql);    //Executes a SQL statement such as INSERT, DROP, etc.
    }
    
    public Cursor getAllSearchResults(int firstRowId, int lastRowID)
    //Returns a cursor to loop though the returned results
    {
        String essayQuery = "";
        // The range is inclusive, so arguments 1 and 10 give RowID BETWEEN 1 AND 10, which selects
        // at most ten result rows joined to their questions by EssID.
        essayQuery = "SELECT e.* " +
                "FROM " +
                ESSAYS_TABLE_NAME +
                " e INNER JOIN " +
                RESULTS_TABLE_NAME +
                " r ON " +
                "e.EssID = r.EssID WHERE  " +
                "RowID BETWEEN " + Integer.toString(firstRowId) + " AND " + Integer.toString(lastRowID);
        
        return sqliteDBInstance.rawQuery(essayQuery, null);
    }
    
    public Cursor getResultByRow(int rowNum)
    //Returns a cursor to loop though the returned results
    {
        String essayQuery = "";
        // Returns the question joined on QID to the search result whose RowID equals rowNum.
        essayQuery = "SELECT e.* " +
                "FROM  " +
                ESSAYS_TABLE_NAME + " " +
                " e INNER JOIN " +
                RESULTS_TABLE_NAME +
                " r ON " +
                "e.QID = r.QID WHERE  " +
                "RowID = " + rowNum;
        
        Log.d("essay", essayQuery);
        
        return sqliteDBInstance.rawQuery(essayQuery, null);
    }
    
    public int getNoOfSearchResults()
    {
        String essayQuery = "";
        essayQuery = "SELECT * " +
                "FROM " +
                RESULTS_TABLE_NAME;
        
        Cursor cursor = sqliteDBInstance.rawQuery(essayQuery, null);
        
        // The count is the number of rows in the results table.
        int count = cursor.getCount();
        // The cursor is closed here because only the count leaves the method.
        cursor.close();
        return count;
    }
    
    public Cursor getAllResults()
    {
        String essayQuery = "";
        essayQuery = "SELECT * " +
                "FROM " +
                RESULTS_TABLE_NAME;
        
        // The caller owns the returned cursor and must close it.
        return sqliteDBInstance.rawQuery(essayQuery, null);
    }
    
    public Cursor getQuestionByID(String lvl, int qNum)
    {
        String essayQuery = "";
        // The level is bound as a parameter while the int qNum is concatenated, so ("A", 3) runs
        // QLevel=? AND QNo = 3 with ? bound to A.
        essayQuery = "SELECT * " +
                "FROM " +
                ESSAYS_TABLE_NAME +
                " WHERE  " +
                "QLevel=?" +
                " AND " +
                "QNo = " + qNum;
        
        return sqliteDBInstance.rawQuery(essayQuery, new String[]{lvl});
    }
    
    public Cursor getQuestionByID(int qID)
    {
        String essayQuery = "";
        // ifnull adds a column named youtube that holds YoutubeLink, or the empty string when that
        // column is NULL, so readers get no null value from it.
        essayQuery = "SELECT *, ifnull(YoutubeLink, '') youtube " +
                "FROM " +
                ESSAYS_TABLE_NAME +
                " WHERE  " +
                "QID = " + qID;
        
        return sqliteDBInstance.rawQuery(essayQuery, null);
    }
    
    public Cursor getAllQuestions(String lvl)
    {
        String essayQuery = "";
        essayQuery = "SELECT *, ifnull(YoutubeLink, '') youtube " +
                "FROM " +
                ESSAYS_TABLE_NAME +
                " WHERE  " +
                "QLevel=?";
        
        return sqliteDBInstance.rawQuery(essayQuery, new String[]{lvl});
    }
    
    public Cursor getByKeywords(String input)
    {
        String essayQuery;
        
        // Single quotes are stripped because the input is placed inside quoted LIKE patterns, so
        // l'eau becomes leau. The characters % and _ keep their LIKE wildcard meaning.
        input = input.replace("\'", "");
    
        // A row matches when any of the four text columns contains the input anywhere, and results
        // are ordered by level, then question number. An empty input matches every row with at
        // least one non-NULL column among the four.
        essayQuery = "SELECT * " +
                "FROM " +
                ESSAYS_TABLE_NAME +
                " WHERE  " +
                "QText LIKE '%" + input + "%'" +
                " OR " +
                "QText2 LIKE '%" + input + "%'" +
                " OR " +
                "QAns2 LIKE '%" + input + "%'" +
                " OR " +
                "QAns LIKE '%" + input + "%'" +
                " ORDER BY QLevel, QNo";
        
        return sqliteDBInstance.rawQuery(essayQuery, null);
    }

    public int getQuestCount(String lvl)
    {
        String essayQuery = "";
        essayQuery = "SELECT * " +
                "FROM " +
                ESSAYS_TABLE_NAME +
                " WHERE " +
                "QLevel=?";
    
        // Counts the questions of one level by fetching them and reading getCount, and the cursor
        // is closed before returning.
        Cursor cursor = sqliteDBInstance.rawQuery(essayQuery, new String[]{lvl});
        
        int count = cursor.getCount();
        cursor.close();
        return count;
    }
}
