/*
 * Builds the navigation action that opens the profile screen from any point in the graph and
 * carries a user id and a username as arguments. A caller gets an action from
 * actionGlobalProfileFragment, chains the setters, and then reads getActionId and getArguments
 * when navigating. Equality and the hash cover both arguments and the action id, so two actions
 * holding the same values compare equal.
 */
package com.gallator.growit;

import android.os.Bundle;

public class MainNavigationDirections {
    public static ActionGlobalProfileFragment actionGlobalProfileFragment() {
        return new ActionGlobalProfileFragment();
    }

    public static class ActionGlobalProfileFragment {
        /**
         * These are the defaults when no setter is called: user id 0 and a username of one space.
         */
        private int userId = 0;

        private String username = " ";

        public ActionGlobalProfileFragment setUserId(int userId) {
            this.userId = userId;
            return this;
        }

        public ActionGlobalProfileFragment setUsername(String username) {
            // Because null is rejected here, getArguments never puts a null username.
            if (username == null) {
                throw new IllegalArgumentException("Argument \"username\" is marked as non-null but was passed a null value.");
            } else {
                this.username = username;
                return this;
            }
        }

        public Bundle getArguments() {
            // Each call builds a new Bundle, so changing it later does not affect the action.
            Bundle __outBundle = new Bundle();
            __outBundle.putInt("userId", this.userId);
            __outBundle.putString("username", this.username);
            return __outBundle;
        }

        public int getActionId() {
            return R.id.action_global_profileFragment;
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            } else if (object != null && ActionGlobalProfileFragment.class == object.getClass()) {
                MainNavigationDirections.ActionGlobalProfileFragment that = (MainNavigationDirections.ActionGlobalProfileFragment) object;
                if (this.userId != that.userId) {
                    return false;
                } else {
                    if (this.username != null) {
                        if (!this.username.equals(that.username)) {
                            return false;
                        }
                    } else if (that.username != null) {
                        return false;
                    }

                    return this.getActionId() == that.getActionId();
                }
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            int result = 1;
            // For userId 5 the result becomes 31 * 1 + 5 = 36, and the username hash is then
            // folded in as 36 * 31 + hash.
            result = 31 * result + this.userId;
            result = 31 * result + (this.username != null ? this.username.hashCode() : 0);
            result = 31 * result + this.getActionId();
            return result;
        }
    }
}
