/*
 * Fills an autocomplete dropdown with plant types fetched from a remote plant_types endpoint for
 * the typed text. The Filter's performFiltering posts to the UI thread, and there the adapter is
 * cleared and getAutocompleteResults starts an Ion request. The request's callback adds each
 * returned PlantType on the UI thread and then appends one placeholder item. mRequestGeneration is
 * shared by these steps so that late responses to replaced queries change nothing. getView shows a
 * PlantType by its full name and any other item as the no-suggestion prompt.
 */
package com.gallator.growit.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.builder.LoadBuilder;

import com.google.gson.reflect.TypeToken;
import com.gallator.growit.R;
import com.gallator.growit.activities.BaseSessionActivity;
import com.gallator.growit.model.GSRPlantType;
import com.gallator.growit.model.GSearchResult;
import com.gallator.growit.model.PlantType;
import com.gallator.growit.utility.SessionManager;

import java.util.List;

public class AutoCompletePlantTypeAdapter extends ArrayAdapter<Object> {
  /**
   * When true, addSuggestPlantTypeItem returns without adding anything, so no prompt row is shown.
   */
  private boolean mSuggestionDisabled;
  // Identifies the newest autocomplete request; results from older requests are dropped.
  private volatile int mRequestGeneration;

  private class ViewHolder {
    TextView text;
  }

  /**
   * The context should be a BaseSessionActivity: getFilter casts to it, and items are only added
   * when the context is an Activity.
   */
  public AutoCompletePlantTypeAdapter(Context context, boolean isSuggestionDisabled) {
    super(context, 0);
    setSuggestionDisabled(isSuggestionDisabled);
  }

  // Appends the "suggest a new plant type" placeholder item unless it is already last.
  private void addSuggestPlantTypeItem() {
    // A plain Object as the last item means the prompt is already there. For example, [A, B] of
    // PlantTypes gets a prompt appended, while [A, prompt] is left as is.
    if (!this.mSuggestionDisabled) {
        int count = getCount();
        if (count < 1 || (getItem(getCount() - 1) instanceof PlantType)) {
            if (getContext() instanceof Activity) {
                Activity activity = (Activity) getContext();
                // The add is posted through runOnUiThread, so it runs after any item additions
                // posted earlier from the same thread.
                activity.runOnUiThread(() -> {
                    add(new Object());
                    notifyDataSetChanged();
                });
            }
        }
    }
}

  private void getAutocompleteResults(String searchTerm) {
    // The counter is bumped before the empty check, so clearing the text also invalidates a
    // pending request. Typing "ro" takes generation 1 and clearing takes generation 2, so the
    // reply for "ro" is then ignored.
    final int generation = ++mRequestGeneration;
    if (searchTerm.equals("")) {
      clear();
      return;
    }
      // Requests go through a separately named Ion instance rather than the default one.
      LoadBuilder<Builders.Any.B> requestBuilder = Ion.getInstance(getContext(), "com.growit.ion.autocompleteloader").build(getContext());
    requestBuilder.load("https://profiles.plantapp.example/api/v18/plant_types");
      ((Builders.Any.B) requestBuilder).setHeader("User-Token", SessionManager.getAuthToken())
            .addQuery("name", searchTerm)
            .as(new TypeToken<GSearchResult>() {
            }).setCallback(new FutureCallback<GSearchResult>() {
          @Override
          public void onCompleted(Exception exception, GSearchResult result) {
              // Drops the response when a newer query has started since this request was sent.
              if (generation != mRequestGeneration) {
                  return;
              }
              if (exception != null) {
                  // The network error is reported, but a non-null result in the same callback is
                  // still processed below.
                  SessionManager.netError();
              }
              if (result != null) {
                  List<GSRPlantType> plantTypes = result.getPlantTypes();
                  if (plantTypes != null && plantTypes.size() > 0) {
                      for (GSRPlantType type : plantTypes) {
                          PlantType plantType = PlantType.create(type.getId(), type.getName(), type.getAltname(),
                                  type.getFullname());
                          if (AutoCompletePlantTypeAdapter.this.getContext() instanceof Activity) {
                              ((Activity) AutoCompletePlantTypeAdapter.this.getContext()).runOnUiThread(new Runnable() {
                                  @Override
                                  public void run() {
                                      // The check is made again inside the runnable, because a
                                      // newer query may begin between posting and running.
                                      if (generation == mRequestGeneration) {
                                          AutoCompletePlantTypeAdapter.this.add(plantType);
                                      }
                                  }
                              });
                          }
                      }
                  }
                  // The prompt is appended whenever a result object arrived, even if it held no
                  // plant types.
                  AutoCompletePlantTypeAdapter.this.addSuggestPlantTypeItem();
              }
          }
      });
}

  @Override
  public Filter getFilter() {
    return new Filter() {
      @Override
      protected Filter.FilterResults performFiltering(final CharSequence finalConstraint) {
        // Results are filled in asynchronously by the network callback, not through FilterResults,
        // so null is returned and publishResults only refreshes. A null constraint leaves the list
        // untouched.
        if (finalConstraint != null) {
            BaseSessionActivity baseSessionActivity = (BaseSessionActivity) AutoCompletePlantTypeAdapter.this.getContext();
            baseSessionActivity.runOnUiThread(new Runnable() {
              @Override
              public void run() {
                  AutoCompletePlantTypeAdapter.this.clear();
                  AutoCompletePlantTypeAdapter.this.getAutocompleteResults(finalConstraint.toString());
              }
            });
        }
        return null;
      }

      @Override
      protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
        AutoCompletePlantTypeAdapter.this.notifyDataSetChanged();
      }
    };
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    Object item = getItem(position);
    if (convertView == null) {
        ViewHolder viewHolder = new ViewHolder();
      convertView = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
      viewHolder.text = (TextView) convertView.findViewById(android.R.id.text1);
      convertView.setTag(viewHolder);
    }

    ViewHolder holder = (ViewHolder) convertView.getTag();
    // Any non-PlantType item is the prompt placeholder, rendered from a formatted HTML string
    // resource.
    if (item instanceof PlantType) {
      PlantType plantType = (PlantType) item;
      holder.text.setText(plantType.getFullName());
    } else {
      String noSuggestItem = getContext().getString(R.string.list_item_no_suggestion_text, getContext().getString(R.string.list_item_no_suggestion_action));
      holder.text.setText(Html.fromHtml(noSuggestItem, 0));
    }
    return convertView;
  }

  public boolean isSuggestionDisabled() {
    return this.mSuggestionDisabled;
  }

  public void setSuggestionDisabled(boolean suggestionDisabled) {
    this.mSuggestionDisabled = suggestionDisabled;
  }
}
