/*
 * Reply envelope of getDeal; as for sites and events, its data is a SiteModel.
 */
package com.elvavex.guilds.Logics.Models.search;

import com.elvavex.guilds.Logics.Models.SiteModel;
import com.elvavex.guilds.Logics.OauthResponse;

public class DealMetaDataModel extends OauthResponse<SiteModel> {
}
