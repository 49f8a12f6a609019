/*
 * Reply envelope of search; its data is the list of SearchItems that ItemListFragment caches and
 * shows.
 */
package com.elvavex.guilds.Logics.Models;

import com.elvavex.guilds.Logics.Models.search.SearchItems;
import com.elvavex.guilds.Logics.OauthResponse;

import java.util.List;

public class SearchResponseMetaDataModel extends OauthResponse<List<SearchItems>> {
}
