/*
 * Typed reply envelope for getComment whose data is a list of CommentSendModel.
 */
package com.elvavex.guilds.Logics.Models;

import com.elvavex.guilds.Logics.OauthResponse;

import java.util.List;

public class CommentMetaDatamodel extends OauthResponse<List<CommentSendModel>> {
}
