package com.gallator.growit.service;

import com.gallator.growit.profile.User;

/**
 * A profile response, read by Moshi (the calls are marked {@link ConvertWithMoshi}). It is a Java
 * class because Moshi reads plain classes by reflection but not Kotlin ones.
 */
public class UserBody {

    private User user;

    public User getUser() {
        return user;
    }
}
