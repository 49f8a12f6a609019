/*
 * Loads up to 20 tour titles into a plain list, but only when the list type argument is 4.
 * onViewCreated reads the local SearchArchive when the offline flag is set and otherwise calls the
 * web service through ApiManager. Both paths end in showItems, and server or network errors end in
 * showError. Online results are saved to the archive before they are shown, so a later offline
 * open can find them.
 */
package com.elvavex.guilds.AppTools.Tools;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;

import com.elvavex.guilds.AppTools.ToolFragmentFactory;
import com.elvavex.guilds.Logics.ElvavexErrorDictionary;
import com.elvavex.guilds.Logics.Models.SearchResponseMetaDataModel;
import com.elvavex.guilds.Logics.Models.search.SearchItems;
import com.elvavex.guilds.Logics.Models.search.SearchRequest;
import com.elvavex.guilds.Logics.WebService.ApiManager;
import com.elvavex.guilds.search.cache.SearchArchive;
import com.elvavex.guilds.utils.ConnectivityChecker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists item titles from the server or, offline, from the search cache. List type 4: tours.
 */
public class ItemListFragment extends ListFragment implements ToolFragmentFactory {

    /**
     * Argument keys that newInstance writes and that createFragment and onViewCreated read back.
     */
    private static final String LIST_TYPE = "listType";
    private static final String OFFLINE = "offline";
    /**
     * Used as the archive page size and as the server request limit.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Keeps the settings in the argument Bundle, which the framework restores when it recreates
     * the fragment.
     */
    public static ItemListFragment newInstance(int listType, boolean offline) {
        ItemListFragment fragment = new ItemListFragment();
        Bundle args = new Bundle();
        args.putInt(LIST_TYPE, listType);
        args.putBoolean(OFFLINE, offline);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Copies this instance's arguments into a new one, so it only works on an instance made
     * through newInstance.
     */
    @Override
    public Fragment createFragment() {
        return newInstance(getArguments().getInt(LIST_TYPE), getArguments().getBoolean(OFFLINE));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Other list types load nothing and stay in ListFragment's loading state.
        if (getArguments().getInt(LIST_TYPE) != 4) {
            return;
        }
        // Tours are events in the internal or external tour subcategory; both paths use these same
        // filters.
        List<Integer> categoryIds = Arrays.asList(SearchRequest.Categories.Event);
        List<Integer> subCategoryIds = Arrays.asList(SearchRequest.EventSubCategories.InternalTour,
                SearchRequest.EventSubCategories.ExternalTour);
        if (getArguments().getBoolean(OFFLINE)) {
            SearchArchive.getInstance().setCategoryFilter(categoryIds).setSubCategoryFilter(subCategoryIds)
                    .setPageSize(PAGE_SIZE).setOffset(0).setSortMode(0).search(new SearchArchive.SearchCallback() {
                @Override
                public void onResults(List<SearchItems> itemsList) {
                    showItems(itemsList);
                }
            });
        } else {
            SearchRequest request = new SearchRequest();
            request.categoryIds = categoryIds;
            request.subCategoryIds = subCategoryIds;
            request.limit = PAGE_SIZE;
            ApiManager.getInstance().search(request, new Callback<SearchResponseMetaDataModel>() {
                @Override
                public void onResponse(Call<SearchResponseMetaDataModel> call, Response<SearchResponseMetaDataModel> response) {
                    // Success needs HTTP 200 and a meta status of 200; a 200 whose meta has
                    // another status shows the translated meta message instead.
                    if (response.code() == 200 && response.body().meta != null && response.body().meta.statusCode == 200) {
                        SearchArchive.getInstance().saveItems(response.body().data, null);
                        showItems(response.body().data);
                    } else if (response.code() == 200 && response.body().meta != null) {
                        showError(ElvavexErrorDictionary.getTranslatedMessage(response.body().meta.message));
                    } else {
                        // A non-200 code or a missing meta goes to the failure path with a null
                        // Throwable.
                        onFailure(call, null);
                    }
                }

                @Override
                public void onFailure(Call<SearchResponseMetaDataModel> call, Throwable t) {
                    // The message reflects connectivity at this moment, not the actual cause of
                    // the failure.
                    if (ConnectivityChecker.isConnected()) {
                        showError("خطا در ارتباط با سرور.");
                    } else {
                        showError("خطا، ارتباط با اینترنت برقرار نیست.");
                    }
                }
            });
        }
    }

    private void showItems(List<SearchItems> items) {
        // Callbacks can arrive after the fragment is detached, when getActivity would be null.
        if (!isAdded()) {
            return;
        }
        List<String> titles = new ArrayList<>();
        for (SearchItems item : items) {
            titles.add(item.title);
        }
        setListAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, titles));
    }

    private void showError(String message) {
        if (!isAdded()) {
            return;
        }
        // The message appears as the empty-list text, and setListShown(true) replaces the loading
        // indicator with it.
        setEmptyText(message);
        setListShown(true);
    }
}
