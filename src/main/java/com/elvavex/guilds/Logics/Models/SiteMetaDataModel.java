/*
 * Reply envelope of getSite, with a single SiteModel as its data.
 */
package com.elvavex.guilds.Logics.Models;

import com.elvavex.guilds.Logics.OauthResponse;

public class SiteMetaDataModel extends OauthResponse<SiteModel> {
}
