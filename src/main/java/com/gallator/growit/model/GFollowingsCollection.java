/*
 * The Gson shape of a follow-list response: followers, followings and a message. The fields are
 * public, so callers can read or replace them directly.
 */
package com.gallator.growit.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GFollowingsCollection implements Serializable  {

	/**
	 * A fixed serialVersionUID keeps Java serialisation of stored instances readable after
	 * compatible changes to the class.
	 */
	private static final long serialVersionUID = -4327780070561885542L;
	@SerializedName("followers")
	public List<GSRUser> followers;
	@SerializedName("followings")
	public List<GSRUser> followings;
    @SerializedName("message")
    public String message;

    /**
     * Returns the follow response message
     * @return String follow response message
     */
    public String getMessage() {
        return message;
    }
}
