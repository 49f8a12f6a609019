/*
 * Keeps favorites as (id, type) pairs, stored as JSON in preferences under one key. The pairs are
 * wrapped in an object with a "favorites" field. The list is read lazily on the first `getItems`
 * call, and each add or remove rewrites the whole list to disk. `loadPlaces` turns each favorite
 * into a place through `PlaceArchiveStore`, one request at a time. It builds the result in the
 * shared `places` and `loadIndex` fields, then clears them after handing the list over.
 */
package com.elvavex.guilds.data;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.elvavex.guilds.Logics.BasePlaceInterface;
import com.elvavex.guilds.placearchive.PlaceArchiveStore;
import com.elvavex.guilds.utils.storage.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

public class FavoriteList {
    private static FavoriteList instance;
    private String storageKey = "FAVORITE_LIST_DISK_KEY";

    private List<FavoriteItem> items;

    private List<BasePlaceInterface> places;

    public static FavoriteList getInstance() {
        if (instance == null) {
            instance = new FavoriteList();
        }

        return instance;
    }

    /**
     * Replaces the in-memory list before serializing it. A serialization failure is swallowed, so
     * memory keeps the new list even if disk does not.
     */
    private void saveItems(List<FavoriteItem> items) {
        this.items = items;
        FavoritesWrapper fw = new FavoritesWrapper(items);
        try {
            String json = new Gson().toJson(fw);
            PreferenceStore.putString(storageKey, json);
        } catch (Exception e) {
        }
    }

    /**
     * Never returns null. A missing or empty string, unparsable JSON, or a null `favorites` field
     * all give an empty list.
     */
    private List<FavoriteItem> loadItems() {
        List<FavoriteItem> list = new ArrayList<>();
        String json = PreferenceStore.getString(storageKey);

        if (json != null && !json.contentEquals("")) {
            try {
                FavoritesWrapper fw = new Gson().fromJson(json, FavoritesWrapper.class);

                list = fw.favorites != null ? fw.favorites : list;
            } catch (Exception e) {
            }
        }
        return list;
    }

    public void addItem(int id, String type) {
        // Duplicates are decided by id and type together, so the same id is allowed under
        // different types.
        if (!containsItem(id, type)) {
            FavoriteItem item = new FavoriteItem(id, type);
            getItems().add(item);
            saveItems(getItems());
        }
    }


    /**
     * Position in `getItems()` of the next favorite that `loadPlaces` will fetch.
     */
    int loadIndex = 0;

    public interface PlacesCallback {
        void onPlaces(List<BasePlaceInterface> placesList);
    }

    // Loads the favorite places one after another, calling itself until all are fetched
    public void loadPlaces(final PlacesCallback callback) {
        if (places == null) {
            places = new ArrayList<>();
        }

        // Stops when every item has been fetched. With 2 items it fetches index 0, then index 1,
        // then sees 2 == size, calls back and resets. With no items the callback gets an empty
        // list right away.
        if (getItems().size() == loadIndex) {
            callback.onPlaces(places);
            loadIndex = 0;
            places = null;
        } else {
            int id = getItems().get(loadIndex).id;
            String type = getItems().get(loadIndex).type;

            PlaceArchiveStore.getInstance().loadPlaceAsync(id, type, new PlaceArchiveStore.PlaceCallback() {
                @Override
                public void onPlaceResult(BasePlaceInterface place) {
                    // Each fetch starts only after the previous one answers, so `places` keeps the
                    // same order as the items.
                    places.add(place);
                    loadIndex += 1;
                    loadPlaces(callback);
                }
            });
        }

    }

    public List<FavoriteItem> getItems() {
        if (items == null) {
            items = loadItems();
        }
        return items;
    }

    public void removeItem(int id, String type) {
        // Each matching entry is removed, and the full list is saved again after each removal.
        for (int i = 0; i < getItems().size(); i++) {
            FavoriteItem item = getItems().get(i);
            if (item.id == id && item.type.contentEquals(type)) {
                getItems().remove(i);
                saveItems(getItems());
            }
        }
    }

    public boolean containsItem(int id, String type) {
        for (FavoriteItem item : getItems()) {
            if (item.id == id && item.type.contentEquals(type)) {
                return true;
            }
        }

        return false;
    }

    /**
     * The serialized names fix the JSON keys for each stored pair.
     */
    public class FavoriteItem {
        @SerializedName("id")
        public int id;

        @SerializedName("type")
        public String type;

        public FavoriteItem(int id, String type) {
            this.id = id;
            this.type = type;
        }
    }

    /**
     * Gives the stored JSON its object form, `{"favorites":[...]}`, instead of a bare array.
     */
    private class FavoritesWrapper {
        @SerializedName("favorites")
        List<FavoriteItem> favorites;

        public FavoritesWrapper(List<FavoriteItem> items) {
            favorites = items;
        }
    }
}
