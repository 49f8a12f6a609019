/*
 * Reply envelope of getPhoto, whose data is a list of PhotoModel.
 */
package com.elvavex.guilds.Logics.Models;

import com.elvavex.guilds.Logics.OauthResponse;

import java.util.List;

public class PhotoMetaDataModel extends OauthResponse<List<PhotoModel>> {
}
