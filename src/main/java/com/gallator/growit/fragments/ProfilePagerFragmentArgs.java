/*
 * Carries the userId and username navigation arguments, converting them to and from a Bundle and
 * comparing instances by value. Keys that are missing keep the defaults 0 and a single space, and
 * both fromBundle and Builder.setUsername reject a null username.
 */
package com.gallator.growit.fragments;

import android.os.Bundle;

public class ProfilePagerFragmentArgs {
  /**
   * Defaults used when fromBundle finds no key or the Builder is never given a value.
   */
  private int userId = 0;
  private String username = " ";

  private ProfilePagerFragmentArgs() {
  }

  public static ProfilePagerFragmentArgs fromBundle(Bundle bundle) {
    ProfilePagerFragmentArgs result = new ProfilePagerFragmentArgs();
    // The class loader is set on the bundle before any values are read from it.
    bundle.setClassLoader(ProfilePagerFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("userId")) {
      result.userId = bundle.getInt("userId");
    }
    if (bundle.containsKey("username")) {
      result.username = bundle.getString("username");
      // A username key that is present but holds null is rejected instead of being stored.
      if (result.username == null) {
        throw new IllegalArgumentException("Argument \"username\" is marked as non-null but was passed a null value.");
      }
    }
    return result;
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    ProfilePagerFragmentArgs that = (ProfilePagerFragmentArgs) object;
    if (userId != that.userId) {
      return false;
    }
    // Compares usernames in a null-tolerant way, although the checks elsewhere keep username
    // non-null.
    if (username != null ? !username.equals(that.username) : that.username != null) {
      return false;
    }
    return true;
  }

  public int getUserId() {
    return userId;
  }

  public String getUsername() {
    return username;
  }

  @Override
  public int hashCode() {
    int result = 0;
    // The class hash is mixed in first, then userId and username, each step multiplying the
    // running value by 31.
    result = 31 * result + getClass().hashCode();
    result = 31 * result + userId;
    result = 31 * result + (username != null ? username.hashCode() : 0);
    return result;
  }

  /**
   * Both keys are always written, so fromBundle(toBundle()) returns an instance equal to this one.
   */
  public Bundle toBundle() {
    Bundle result = new Bundle();
    result.putInt("userId", this.userId);
    result.putString("username", this.username);
    return result;
  }

  public static class Builder {
    private int userId = 0;
    private String username = " ";

    public Builder() {
    }

    /**
     * Copies both values so that one argument can be changed and a new instance built.
     */
    public Builder(ProfilePagerFragmentArgs original) {
      this.userId = original.userId;
      this.username = original.username;
    }

    /**
     * Each call creates a new instance, so the builder can keep being changed and reused
     * afterwards.
     */
    public ProfilePagerFragmentArgs build() {
     ProfilePagerFragmentArgs result = new ProfilePagerFragmentArgs();
     result.userId = this.userId;
     result.username = this.username;
     return result;
   }

    public int getUserId() {
      return userId;
    }

    public String getUsername() {
      return username;
    }

    public Builder setUserId(int userId) {
      this.userId = userId;
      return this;
    }

    public Builder setUsername(String username) {
      if (username == null) {
        throw new IllegalArgumentException("Argument \"username\" is marked as non-null but was passed a null value.");
      }
      this.username = username;
      return this;
    }
  }
}
