/*
 * Wraps the JSON "users" array as a list of GSRUser for Gson and Java serialization.
 */
package com.gallator.growit.model.search;

import com.google.gson.annotations.SerializedName;
import com.gallator.growit.model.GSRUser;

import java.io.Serializable;
import java.util.List;

public class GUsersCollection implements Serializable {

    /**
     * A fixed id keeps stored instances readable while the fields stay compatible.
     */
    private static final long serialVersionUID = -4327780070561885542L;

    @SerializedName("users")
    private List<GSRUser> mUsers;

    public List<GSRUser> getUsers() {
        // This is null if "users" was absent.
        return mUsers;
    }

    public void setUsers(List<GSRUser> users) {
        this.mUsers = users;
    }
}
