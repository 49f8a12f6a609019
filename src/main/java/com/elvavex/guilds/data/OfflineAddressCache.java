/*
 * Caches a country, province and city hierarchy that is stored as one JSON array in preferences.
 * The first `loadCountries` call parses it in an `AsyncTask` and keeps the result in the static
 * `countries` field. Later calls answer synchronously from that field. `loadProvinces` and
 * `loadCities` chain through `loadCountries` and pick entries by id string. `saveCountries` writes
 * new data, sets a flag that `isDataLoaded` reads, and drops the in-memory list.
 */
package com.elvavex.guilds.data;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.elvavex.guilds.Logics.Models.OfflineCityModel;
import com.elvavex.guilds.Logics.Models.OfflineCountryModel;
import com.elvavex.guilds.Logics.Models.OfflineProvinceModel;
import com.elvavex.guilds.utils.storage.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

public class OfflineAddressCache {
    private static String addressKey = "OFFLINE_ADDRESS";
    private static String dataFlagKey = "OFFLINE_ADDRESS_DATA_FLAG";
    private static List<OfflineCountryModel> countries;

    public static void loadCountries(final CountryCallback callback) {
        // Two calls made before the first parse finishes both start a parse. The result that
        // arrives last is the one kept.
        if (countries == null) {
            new AsyncTask<Void, Void, List<OfflineCountryModel>>() {
                @Override
                protected List<OfflineCountryModel> doInBackground(Void... voids) {
                    // If parsing yields null, the loop is skipped and an empty list is returned.
                    OfflineCountryModel[] items = new Gson().fromJson(PreferenceStore.getString(addressKey), OfflineCountryModel[].class);
                    List<OfflineCountryModel> countryModels = new ArrayList<>();
                    if (items != null) {
                        for (OfflineCountryModel item : items) {
                            countryModels.add(item);
                        }
                    }
                    return countryModels;
                }

                @Override
                protected void onPostExecute(List<OfflineCountryModel> countryModels) {
                    super.onPostExecute(countryModels);

                    // The callback runs on the main thread in `onPostExecute`, just before the
                    // list is cached. It receives the same list object that gets cached.
                    if (callback != null) {
                        callback.onCountries(countryModels);
                    }

                    countries = countryModels;
                }
            }.execute();
        } else {
            if (callback != null) {
                callback.onCountries(countries);
            }
        }

    }

    public static void loadProvinces(final String countryId, final ProvinceCallback callback) {
        loadCountries(new CountryCallback() {
            @Override
            public void onCountries(List<OfflineCountryModel> countries) {
                // If no country has a matching id, the province callback is never called.
                for (OfflineCountryModel c : countries) {
                    if (c.id.contentEquals(countryId)) {
                        if (callback != null) {
                            callback.onProvinces(c.provinces);
                        }
                        break;
                    }
                }
            }
        });
    }

    public static void loadCities(final String countryId, final String provinceId, final CityCallback callback) {
        loadProvinces(countryId, new ProvinceCallback() {
            @Override
            public void onProvinces(List<OfflineProvinceModel> provinces) {
                // If no province matches, the city callback is never called. It is also never
                // called when the country itself was not found.
                for (OfflineProvinceModel p : provinces) {
                    if (p.id.contentEquals(provinceId)) {
                        if (callback != null) {
                            callback.onCities(p.cities);
                        }
                        break;
                    }
                }
            }
        });
    }

    /**
     * Writes the data, then the flag. The in-memory list is dropped, so the next load reads the
     * saved data. The callback always receives null.
     */
    public static void saveCountries(final List<OfflineCountryModel> countries, final CountryCallback callback) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                PreferenceStore.putString(addressKey, new Gson().toJson(countries));
                // The flag is written after the data, so it only turns true once the data write
                // call has been made.
                PreferenceStore.putBoolean(dataFlagKey, true);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                OfflineAddressCache.countries = null;
                if (callback != null) {
                    callback.onCountries(null);
                }
            }
        }.execute();
    }

    /**
     * Reflects only the saved flag, not whether `countries` is held in memory.
     */
    public static boolean isDataLoaded() {
        return PreferenceStore.getBoolean(dataFlagKey);
    }

    public interface ProvinceCallback {
        void onProvinces(List<OfflineProvinceModel> provinces);
    }

    public interface CountryCallback {
        void onCountries(List<OfflineCountryModel> countries);
    }

    public interface CityCallback {
        void onCities(List<OfflineCityModel> cities);
    }
}
