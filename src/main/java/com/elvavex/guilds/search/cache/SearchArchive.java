/*
 * Caches search results in a local SQLite table and runs filtered, paged and sorted queries over
 * them off the main thread. Callers configure the shared instance through chained setters, then
 * call search, which picks a searchBy method by sort mode. That method resets the bounds clause,
 * limit and order, and executeSearch runs queryItems in an AsyncTask that appends the remaining
 * filters and hands the parsed items to the callback. saveItems writes items in the background,
 * updating or inserting each one by item id and type. Filter settings live in fields, so they
 * carry over between searches until a setter replaces them.
 */
package com.elvavex.guilds.search.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.os.AsyncTask;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLngBounds;
import com.elvavex.guilds.GuildsApp;
import com.elvavex.guilds.Logics.Models.search.SearchItems;
import com.elvavex.guilds.data.account.CredentialStore;

import java.util.ArrayList;
import java.util.List;

public class SearchArchive {

    /**
     * The first getInstance call creates this, but the public constructor can still build separate
     * instances, each with its own helper.
     */
    private static SearchArchive instance;
    /**
     * WHERE clause and positional arguments for the current search; queryItems extends both in
     * place, so placeholders and arguments must stay in the same order.
     */
    private String selection;
    private String orderBy;
    /**
     * SQLite LIMIT text "offset,pageSize": with offset 20 and page size 10 the query skips 20 rows
     * and returns rows 21 to 30.
     */
    private String limit;
    /**
     * Matched as a substring of the stored object JSON rather than against any single column.
     */
    private String objectKeyword;
    /**
     * Opened on demand; every query and write method calls openDatabase first if this is null or
     * closed.
     */
    private SQLiteDatabase database;
    private SearchDbHelper helper;

    /**
     * Projection for every query; SearchRecord(Cursor) reads these columns by index 0 to 14, so
     * reordering them breaks that constructor.
     */
    private String[] columns = {
            SearchDbHelper.COLUMN_ID,
            SearchDbHelper.COLUMN_TITLE,
            SearchDbHelper.COLUMN_RATE,
            SearchDbHelper.COLUMN_VIEW_COUNT,
            SearchDbHelper.COLUMN_COMMENT_COUNT,
            SearchDbHelper.COLUMN_LIKE_COUNT,
            SearchDbHelper.COLUMN_LATITUDE,
            SearchDbHelper.COLUMN_LONGITUDE,
            SearchDbHelper.COLUMN_TYPE,
            SearchDbHelper.COLUMN_OBJECT,
            SearchDbHelper.COLUMN_DATE,
            SearchDbHelper.COLUMN_FEATURES,
            SearchDbHelper.COLUMN_ITEM_ID,
            SearchDbHelper.COLUMN_CATEGORY,
            SearchDbHelper.COLUMN_SUB_CATEGORY
    };

    private List<List<Integer>> featureFilter;
    /**
     * Taken from the map's visible region in setMap; null means no spatial restriction.
     */
    private LatLngBounds visibleBounds;
    private int pageSize;
    private int offset;
    /**
     * Left at the int default of 0 (date order) until setSortMode is called.
     */
    private int sortMode;
    private String[] selectionArgs;
    private List<Integer> categoryFilter;
    private List<Integer> subCategoryFilter;

    public SearchArchive(Context context) {
        helper = new SearchDbHelper(context);
    }

    /**
     * Builds an inclusive box clause with four placeholders, ordered latitude min, latitude max,
     * longitude min, longitude max: southwest (10, 20) and northeast (12, 23) give args "10.0",
     * "12.0", "20.0", "23.0". Null bounds give a null clause and null args, and the filter steps
     * in queryItems treat both as empty.
     */
    private Selection buildBoundsSelection(LatLngBounds latLngBounds) {
        Selection output;
        if (latLngBounds == null) {
            output = new Selection(null, null);
        } else {
            String[] selectionArgs = {
                    String.valueOf(latLngBounds.southwest.latitude),
                    String.valueOf(latLngBounds.northeast.latitude),
                    String.valueOf(latLngBounds.southwest.longitude),
                    String.valueOf(latLngBounds.northeast.longitude)
            };

            String selection = "";
            selection += SearchDbHelper.COLUMN_LATITUDE + " >=? and ";
            selection += SearchDbHelper.COLUMN_LATITUDE + " <=? and ";
            selection += SearchDbHelper.COLUMN_LONGITUDE + " >=? and ";
            selection += SearchDbHelper.COLUMN_LONGITUDE + " <=? ";
            output = new Selection(selection, selectionArgs);
        }
        return output;
    }

    public SearchArchive setSortMode(int sortMode) {
        this.sortMode = sortMode;
        return this;
    }

    /**
     * The first call creates the instance from the application context; later calls return the
     * same object, so every caller shares its filter fields.
     */
    public static SearchArchive getInstance() {
        if (instance == null) {
            instance = new SearchArchive(GuildsApp.getContext());
        }
        return instance;
    }

    /**
     * Each searchBy method resets selection and args to the bounds clause before queryItems
     * appends the filters. Without the reset, filters from the previous search would stack. The
     * searchBy methods hold the same lock as queryItems, so a running query never sees half of
     * another search's settings. Ascending order puts the fewest likes first.
     */
    private synchronized void searchByLikes(final SearchCallback callback) {
        Selection selection = buildBoundsSelection(visibleBounds);
        this.selection = selection.selection;
        this.selectionArgs = selection.selectionArgs;
        this.limit = this.offset + "," + this.pageSize;
        this.orderBy = SearchDbHelper.COLUMN_LIKE_COUNT + " ASC";
        executeSearch(callback);
    }

    /**
     * Runs on the AsyncTask worker thread. Starting from the bounds clause, it appends the
     * feature, category, sub-category and keyword conditions with " and ". Each time it rebuilds
     * selectionArgs as the old args followed by the new ones. Example: bounds, one feature group
     * [3, 7] and the keyword "cafe" give the four bounds values, then "%+3+%", "%+7+%", "%cafe%".
     */
    private synchronized List<SearchItems> queryItems() {
        // Needed on the first search, when nothing is open yet, and after the database has been
        // closed.
        if (this.database == null || !this.database.isOpen()) {
            openDatabase();
        }


        // Each inner list is OR-ed, the groups are AND-ed; features are stored as "+id+id+"
        if (featureFilter != null && featureFilter.size() > 0) {
            // For groups [[3, 7], [9]] this builds "(features LIKE ? or features LIKE ?) and
            // (features LIKE ?) " with args "%+3+%", "%+7+%", "%+9+%".
            String rstSelection = "";
            List<String> featureFilterArgs = new ArrayList<>();
            rstSelection += "(" + SearchDbHelper.COLUMN_FEATURES + " LIKE ";
            for (int i = 0; i < featureFilter.size(); i++) {
                List<Integer> featureGroup = featureFilter.get(i);
                for (int j = 0; j < featureGroup.size(); j++) {
                    featureFilterArgs.add("%+" + featureGroup.get(j) + "+%");
                    rstSelection += "?";
                    if (j == featureGroup.size() - 1) {
                        rstSelection += ") ";
                    } else {
                        rstSelection += " or " + SearchDbHelper.COLUMN_FEATURES + " LIKE ";
                    }
                }

                if (i != featureFilter.size() - 1) {
                    rstSelection += "and (" + SearchDbHelper.COLUMN_FEATURES + " LIKE ";
                }
            }

            // The bounds args come first because the bounds clause comes first in the selection.
            List<String> mergeArgs = new ArrayList<>();
            if (this.selectionArgs != null && this.selectionArgs.length > 0) {
                for (String as : this.selectionArgs) {
                    mergeArgs.add(as);
                }
            }
            mergeArgs.addAll(featureFilterArgs);
            this.selectionArgs = new String[mergeArgs.size()];
            for (int i = 0; i < mergeArgs.size(); i++) {
                this.selectionArgs[i] = mergeArgs.get(i);
            }

            // With no bounds clause, the filter group becomes the whole WHERE clause; otherwise it
            // is joined to it with " and ".
            selection = (selection == null || selection.contentEquals("")) ? rstSelection : selection + " and " + rstSelection;

        }

        // For [2, 5] this yields "( categories LIKE ? or categories LIKE ? )" with args "%+2+%"
        // and "%+5+%", so a row matches if any listed category matches.
        if (categoryFilter != null && categoryFilter.size() > 0) {
            String rstSelection = "";
            List<String> categoryFilterArgs = new ArrayList<>();
            rstSelection += "( ";
            for (int i = 0; i < categoryFilter.size(); i++) {
                categoryFilterArgs.add("%+" + categoryFilter.get(i) + "+%");
                rstSelection += SearchDbHelper.COLUMN_CATEGORY + " LIKE ?";
                if (i != categoryFilter.size() - 1) {
                    rstSelection += " or ";
                }
            }
            rstSelection += " )";

            List<String> mergeArgs = new ArrayList<>();
            if (this.selectionArgs != null && this.selectionArgs.length > 0) {
                for (String as : this.selectionArgs) {
                    mergeArgs.add(as);
                }
            }
            mergeArgs.addAll(categoryFilterArgs);
            this.selectionArgs = new String[mergeArgs.size()];
            for (int i = 0; i < mergeArgs.size(); i++) {
                this.selectionArgs[i] = mergeArgs.get(i);
            }

            selection = (selection == null || selection.contentEquals("")) ? rstSelection : selection + " and " + rstSelection;

        }

        // Same pattern against sub_categories; its args follow the category args because its
        // clause is appended after theirs.
        if (subCategoryFilter != null && subCategoryFilter.size() > 0) {
            String rstSelection = "";
            List<String> subCategoryFilterArgs = new ArrayList<>();
            rstSelection += "( ";
            for (int i = 0; i < subCategoryFilter.size(); i++) {
                subCategoryFilterArgs.add("%+" + subCategoryFilter.get(i) + "+%");
                rstSelection += SearchDbHelper.COLUMN_SUB_CATEGORY + " LIKE ?";
                if (i != subCategoryFilter.size() - 1) {
                    rstSelection += " or ";
                }
            }
            rstSelection += " )";

            List<String> mergeArgs = new ArrayList<>();
            if (this.selectionArgs != null && this.selectionArgs.length > 0) {
                for (String as : this.selectionArgs) {
                    mergeArgs.add(as);
                }
            }
            mergeArgs.addAll(subCategoryFilterArgs);
            this.selectionArgs = new String[mergeArgs.size()];
            for (int i = 0; i < mergeArgs.size(); i++) {
                this.selectionArgs[i] = mergeArgs.get(i);
            }

            selection = (selection == null || selection.contentEquals("")) ? rstSelection : selection + " and " + rstSelection;

        }

        // The keyword can hit any field serialized into the object JSON; a null or empty keyword
        // adds no condition.
        if (objectKeyword != null && !objectKeyword.contentEquals("")) {
            selection = selection == null || selection.contentEquals("") ? (SearchDbHelper.COLUMN_OBJECT + " LIKE ?") : selection + " and " + SearchDbHelper.COLUMN_OBJECT + " LIKE ?";
            List<String> mergeArgs = new ArrayList<>();
            if (this.selectionArgs != null && this.selectionArgs.length > 0) {
                for (String as : this.selectionArgs) {
                    mergeArgs.add(as);
                }
            }
            mergeArgs.add("%" + objectKeyword + "%");
            this.selectionArgs = new String[mergeArgs.size()];
            for (int i = 0; i < mergeArgs.size(); i++) {
                this.selectionArgs[i] = mergeArgs.get(i);
            }
        }

        List<SearchItems> itemsList = new ArrayList<>();
        // Columns other than object serve only for filtering and ordering, because each result is
        // rebuilt from the object JSON.
        Cursor cursor = database.query(
                SearchDbHelper.TABLE_NAME,
                columns,
                selection,
                this.selectionArgs,
                null,
                null,
                orderBy,
                limit
        );

        // On an empty result moveToFirst leaves the cursor after the last row, so the loop is
        // skipped and an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            SearchRecord searchRecord = new SearchRecord(cursor);
            itemsList.add(searchRecord.toSearchItems());
            cursor.moveToNext();
        }
        cursor.close();

        return itemsList;
    }

    private synchronized void searchByDate(final SearchCallback callback) {
        Selection selection = buildBoundsSelection(visibleBounds);
        this.selection = selection.selection;
        this.selectionArgs = selection.selectionArgs;
        this.limit = this.offset + "," + this.pageSize;
        // Ascending, so the smallest stored date value comes first.
        this.orderBy = SearchDbHelper.COLUMN_DATE + " ASC";
        executeSearch(callback);
    }

    private synchronized void searchByViews(final SearchCallback callback) {
        Selection selection = buildBoundsSelection(visibleBounds);
        this.selection = selection.selection;
        this.selectionArgs = selection.selectionArgs;
        this.limit = this.offset + "," + this.pageSize;
        this.orderBy = SearchDbHelper.COLUMN_VIEW_COUNT + " ASC";
        executeSearch(callback);

    }

    private synchronized void searchByComments(final SearchCallback callback) {
        Selection selection = buildBoundsSelection(visibleBounds);
        this.selection = selection.selection;
        this.selectionArgs = selection.selectionArgs;
        this.limit = this.offset + "," + this.pageSize;
        this.orderBy = SearchDbHelper.COLUMN_COMMENT_COUNT + " ASC";
        executeSearch(callback);
    }

    /**
     * Orders by the sum of the absolute latitude and longitude differences in degrees, which is
     * not a true geographic distance. For a location of (35.7, 51.4), a row at (35.8, 51.2) scores
     * 0.1 + 0.2 = 0.3. With no known location both values stay 0, so rows sort by nearness to (0,
     * 0). The numbers go straight into the ORDER BY text rather than into the args.
     */
    private synchronized void searchByDistance(final SearchCallback callback) {

        Selection selection = buildBoundsSelection(visibleBounds);
        double lat = 0;
        double lon = 0;
        Location loc = CredentialStore.getLastLocation();
        if (loc != null) {
            lat = loc.getLatitude();
            lon = loc.getLongitude();
        }

        this.selection = selection.selection;
        this.selectionArgs = selection.selectionArgs;
        this.limit = this.offset + "," + this.pageSize;
        this.orderBy = "ABS(" + lat + " - " + SearchDbHelper.COLUMN_LATITUDE + ")" + " + ABS(" + lon + " - " + SearchDbHelper.COLUMN_LONGITUDE + ")" + " ASC";
        executeSearch(callback);
    }

    public SearchArchive setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }


    /**
     * onPostExecute delivers the list on the main thread. queryItems reads the filter fields when
     * the task runs, not when this is called, so a setter called in between still affects this
     * query.
     */
    private void executeSearch(final SearchCallback callback) {
        new AsyncTask<Void, Void, List<SearchItems>>() {
            @Override
            protected List<SearchItems> doInBackground(Void... voids) {
                return queryItems();
            }

            @Override
            protected void onPostExecute(List<SearchItems> searchItemses) {
                super.onPostExecute(searchItemses);
                if (callback != null) {
                    callback.onResults(searchItemses);
                }
            }
        }.execute();
    }

    /**
     * Captures the region once, so a later map move needs another setMap call; a null map keeps
     * the previous bounds.
     */
    public SearchArchive setMap(GoogleMap gMap) {
        if (gMap != null) {
            this.visibleBounds = gMap.getProjection().getVisibleRegion().latLngBounds;
        }
        return this;
    }

    public SearchArchive setObjectKeyword(String keyword) {
        this.objectKeyword = keyword;
        return this;
    }

    /**
     * Passing null or an empty list turns this filter off in queryItems, and the same holds for
     * the category and sub-category setters.
     */
    public SearchArchive setFeatureFilter(List<List<Integer>> featureFilter) {
        this.featureFilter = featureFilter;
        return this;
    }

    public SearchArchive setCategoryFilter(List<Integer> categoryFilter) {
        this.categoryFilter = categoryFilter;
        return this;
    }

    public SearchArchive setSubCategoryFilter(List<Integer> subCategoryFilter) {
        this.subCategoryFilter = subCategoryFilter;
        return this;
    }

    /**
     * Sort mode 4, and any value other than 0 to 3 or 5, falls to default, which runs no query, so
     * the callback is never called.
     */
    public void search(SearchCallback callback) {
        switch (this.sortMode) {
            case 0:
                searchByDate(callback);
                break;
            case 1:
                searchByLikes(callback);
                break;
            case 2:
                searchByViews(callback);
                break;
            case 3:
                searchByComments(callback);
                break;
            case 5:
                searchByDistance(callback);
                break;
            default:
                break;
        }
    }

    /**
     * Only items of type "Site" are stored; others are skipped without notice. Checking with
     * exists before writing means repeated saves update rows instead of adding duplicates for the
     * same id and type. Once all writes finish, the callback gets null on the main thread.
     */
    public void saveItems(final List<SearchItems> searchItemsList, final SearchCallback callback) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                for (SearchItems item : searchItemsList) {
                    if (item.getType().contentEquals("Site")) {
                        if (exists(item)) {
                            updateItem(item);
                        } else {
                            insertItem(item);
                        }
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (callback != null) {
                    callback.onResults(null);
                }
            }
        }.execute();
    }

    /**
     * Finds rows by item id, then checks the type parsed from each row's object JSON, so a row
     * with the same id but another type does not count.
     */
    public synchronized boolean exists(SearchItems item) {
        if (this.database == null || !this.database.isOpen()) {
            openDatabase();
        }

        Cursor cursor = database.query(
                SearchDbHelper.TABLE_NAME,
                columns,
                SearchDbHelper.COLUMN_ITEM_ID + "=?",
                new String[]{
                        String.valueOf(item.id)
                },
                null,
                null,
                null
        );

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            SearchRecord searchRecord = new SearchRecord(cursor);
            SearchItems sc = searchRecord.toSearchItems();

            if (sc.id == item.id && sc.type.contentEquals(item.getType())) {
                cursor.close();
                return true;
            }

            cursor.moveToNext();
        }
        cursor.close();
        return false;
    }

    /**
     * The record's values leave out _id, so SQLite assigns a new one.
     */
    public synchronized void insertItem(SearchItems item) {
        if (this.database == null || !this.database.isOpen()) {
            openDatabase();
        }
        SearchRecord searchRecord = new SearchRecord(item);
        database.insert(SearchDbHelper.TABLE_NAME, null, searchRecord.toContentValues());
    }

    /**
     * Returns true once a writable database is held; if opening throws, the exception is
     * swallowed, database keeps its old value and the result is false.
     */
    public synchronized boolean openDatabase() {
        boolean output = false;
        try {
            database = helper.getWritableDatabase();
            output = true;
        } catch (Exception e) {
        }
        return output;
    }

    /**
     * Number of rows skipped; the searchBy methods combine it with pageSize in the limit text.
     */
    public SearchArchive setOffset(int offset) {
        this.offset = offset;
        return this;
    }

    /**
     * Matches rows on place_id and type, the same pair exists checks, and overwrites every stored
     * column except _id.
     */
    public synchronized void updateItem(SearchItems item) {
        String[] whereArgs = {
                String.valueOf(item.id),
                item.getType()
        };

        ContentValues contentValues = (new SearchRecord(item)).toContentValues();
        if (this.database == null || !this.database.isOpen()) {
            openDatabase();
        }
        database.update(SearchDbHelper.TABLE_NAME, contentValues, SearchDbHelper.COLUMN_ITEM_ID + "=? and " + SearchDbHelper.COLUMN_TYPE + "=?", whereArgs);
    }

    /**
     * Pairs a WHERE clause with its argument array so buildBoundsSelection can return both.
     */
    class Selection {
        public String selection;
        public String[] selectionArgs;

        public Selection(String selection, String[] args) {
            this.selection = selection;
            this.selectionArgs = args;
        }
    }

    /**
     * Called on the main thread: search passes the page of items and saveItems passes null.
     */
    public interface SearchCallback {
        void onResults(List<SearchItems> itemsList);
    }
}
