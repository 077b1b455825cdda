package com.gallator.growit.service;

import com.gallator.growit.profile.User;

/**
 * A profile response, read by Moshi (the calls are marked {@link ConvertWithMoshi}): Java classes
 * by reflection, Kotlin ones (the user's Business) through moshi-kotlin's KotlinJsonAdapterFactory.
 */
public class UserBody {

    private User user;

    public User getUser() {
        return user;
    }
}
