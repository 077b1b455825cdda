/*
 * State is held in LiveData, so observers in each fragment see changes to the same PostFilters
 * instance. The toggle methods change that instance in place and then set it again, which notifies
 * observers even though the reference stays the same. Each change uses setValue, so these methods
 * must be called on the main thread.
 */
package com.gallator.growit.nearbyfeed;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.gallator.growit.model.PostFilters;

import java.util.HashSet;

/**
 * The nearby feed's filters, shared by the activity's fragments: the chosen filters, whether the
 * filter panel is shown and which home tab is selected.
 */
public class FilterViewModel extends ViewModel {
    private final MutableLiveData<PostFilters> filters = new MutableLiveData<>(new PostFilters());
    private final MutableLiveData<Boolean> filterShown = new MutableLiveData<>(false);
    private final MutableLiveData<Integer> selectedTab = new MutableLiveData<>(0);

    /**
     * Returns the mutable LiveData itself, so callers can also replace the whole filter set.
     */
    public MutableLiveData<PostFilters> getFilters() {
        return filters;
    }

    public LiveData<Boolean> filterShown() {
        return filterShown;
    }

    public void showFilter() {
        filterShown.setValue(true);
    }

    public void hideFilter() {
        filterShown.setValue(false);
    }

    public void setSelectedTab(int tab) {
        selectedTab.setValue(tab);
    }

    public void toggleColor(int color) {
        PostFilters postFilters = filters.getValue();
        HashSet<Integer> colors = postFilters.getColors() != null ? postFilters.getColors() : new HashSet<Integer>();
        // remove returns false when the color was absent, and the color is then added. For
        // example, {1, 2} toggled with 2 becomes {1}, and toggled with 3 becomes {1, 3}.
        if (!colors.remove(color)) colors.add(color);
        postFilters.setColors(colors);
        filters.setValue(postFilters);
    }

    public void toggleFilter(PostFilters.FilterProperty property) {
        PostFilters postFilters = filters.getValue();
        if (!postFilters.getFilterData().remove(property)) postFilters.getFilterData().add(property);
        filters.setValue(postFilters);
    }
}
