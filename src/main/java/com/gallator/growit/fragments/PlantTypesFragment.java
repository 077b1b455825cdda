/*
 * Lets the user search plant types by name as they type and passes the tapped result to the host
 * activity. Each text change calls submitQuery, which sends an authenticated request with Ion and
 * hands the parsed plant types to the list adapter. A sequence counter shared between submitQuery
 * and its callback drops replies to older queries. onAttach must bind the activity as the
 * OnSelectionListener before any item click, and setupView must create the adapter before any
 * query runs.
 */
package com.gallator.growit.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;

import androidx.fragment.app.FragmentActivity;

import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.builder.LoadBuilder;

import com.google.gson.reflect.TypeToken;
import com.gallator.growit.R;
import com.gallator.growit.adapters.GSRPlantTypeAdapter;
import com.gallator.growit.dialog.ErrorDialog;
import com.gallator.growit.model.GSRPlantType;
import com.gallator.growit.model.GSearchResult;
import com.gallator.growit.utility.SessionManager;

import java.util.ArrayList;
import java.util.List;

public class PlantTypesFragment extends BaseSessionFragment
    implements AdapterView.OnItemClickListener {

  /**
   * Interface that will listen to selections from the dropdown menu of plant types matched by
   * search
   */
  public interface OnSelectionListener {

    /**
     * Called from onItemClick with the adapter item at the tapped position.
     */
    void onPlantTypeSelected(GSRPlantType plantType);
  }

  private static final String TAG = CommentFragment.class.getSimpleName();

  /**
   * Instance of {@link OnSelectionListener} that will be set to the current activity when the
   * fragment is attached
   */
  private OnSelectionListener selectionListener;

  /**
   * Adapter to populate the result list
   */
  protected GSRPlantTypeAdapter gPlantTypeAdapter;

  // ************* Search fields    ****************************

  public static final String PLANT_DETAIL_ID_KEY = "PlantCommentDetail";
  /**
   * Both callbacks return true to mark the event handled; submitting starts no request of its own,
   * since every change has already queried the current text.
   */
  SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
    @Override
    public boolean onQueryTextSubmit(String query) {
      return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
      submitQuery(newText);
      return true;
    }
  };

  private ListView listView;
  private SearchView searchView;
  /**
   * Incremented by every submitQuery call, including empty ones; a callback acts only while its
   * captured value still equals this field, so only the newest query's reply reaches the list.
   */
  private int querySequence;

  /**
   * Called from onCreateView; the adapter starts empty and fills only through submitQuery.
   */
  private void setupView(View rootView) {
    gPlantTypeAdapter = new GSRPlantTypeAdapter(getActivity(),
        android.R.layout.simple_list_item_1,
        new ArrayList<>());
    searchView = (SearchView) rootView.findViewById(R.id.search_text);
    searchView.setOnQueryTextListener(queryTextListener);

    listView = (ListView) rootView.findViewById(R.id.search_list);
    listView.setAdapter(gPlantTypeAdapter); // by default no data comes initially
    listView.setOnItemClickListener(this);

    // center the search magnifier icon and use a smaller image
    int searchButtonID = searchView.getContext().getResources()
        .getIdentifier("android:id/search_mag_icon", null, null);
    // The magnifier view id is resolved by name through getIdentifier so the icon can be restyled
    // here.
    ImageView searchIcon = (ImageView) searchView.findViewById(searchButtonID);
    searchIcon.setScaleType(ImageView.ScaleType.CENTER);

    searchIcon.setImageResource(R.drawable.search_mag_glasssmall);

    // keep the search field expanded
    searchView.setIconifiedByDefault(false);
  }


  private void submitQuery(String queryText) {
    // Incremented before the empty check so that clearing the text also invalidates a request in
    // flight: typing "a" (sequence 1) then clearing (sequence 2) makes the reply for 1 see 1 != 2
    // and return.
    final int sequence = ++querySequence;
    if (queryText.isEmpty()) {
      gPlantTypeAdapter.clear();
      return;
    }
    LoadBuilder<Builders.Any.B> requestBuilder = Ion.with(getContext());

    // The user token header and the name query parameter go onto the same builder after load, and
    // the response body is parsed into GSearchResult through the TypeToken.
    requestBuilder.load("https://profiles.plantapp.example/api/v18/plant_types");
    ((Builders.Any.B) requestBuilder)
        .setHeader("User-Token", SessionManager.getAuthToken())
        .addQuery("name", queryText)
        .as(new TypeToken<GSearchResult>() {
        })
        .setCallback((exception, result) -> {
          // Stale replies are dropped before any error handling, so an old failure shows nothing.
          if (sequence != querySequence) {
            return;
          }
          // A failure is reported through SessionManager.netError without returning; the result
          // checks below still run.
          if (exception != null) {
            SessionManager.netError();
          }
          if (result != null) {
            // A non-empty message in the result is shown in an error dialog and the list is left
            // as it was; otherwise the plant types go to the adapter's updateData.
            if (result.getMessage() != null && !result.getMessage().isEmpty()) {
              ErrorDialog errorDialog = ErrorDialog.newInstance(result.getMessage(), "Error");
              errorDialog.show(getSupportFragmentManager(), ErrorDialog.getTAG());
            } else {
              List<GSRPlantType> data = result.getPlantTypes();
              gPlantTypeAdapter.updateData(data);
            }
          }
        });
  }


  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    FragmentActivity activity = getActivity();

    // A host activity that does not implement OnSelectionListener fails here, at attach time, with
    // a ClassCastException instead of on the first item click.
    try {
      selectionListener = (OnSelectionListener) activity;

    } catch (ClassCastException e) {
      throw new ClassCastException(activity.toString() + " must implement ActionListener");
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_planttypes, container, false);
    setupView(rootView);
    return rootView;
  }

  @Override
  public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    GSRPlantType plantType = gPlantTypeAdapter.getItem(position);
    selectionListener.onPlantTypeSelected(plantType);
  }
}
