/*
 * Dialog that lets the user report a plant either as mislabeled, with a replacement plant type
 * chosen from a live server search, or as inappropriate content. Each text change in the search
 * view sends a query and fills the list adapter with matching plant types. Picking one stores its
 * id as the list's tag and enables Report. Report passes a category string and, for mislabeled,
 * that id to the hosting activity's ActionListener, which onAttach requires, and then dismisses
 * the dialog.
 */
package com.gallator.growit.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;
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

import timber.log.Timber;

public class PlantDetailReportDialogFragment extends DialogFragment {

    private ActionListener actionListener;

    private SearchView modifyMislabeled;
    private RadioGroup reportOptionsList;
    private RadioButton mislabeledRadioButton;
    private ListView misLabeledTypesList;
    protected GSRPlantTypeAdapter gPlantTypeAdapter;
    private Button reportBtn;
    private Button cancelBtn;

    public interface ActionListener {
        /**
         * reportDetailText carries the chosen plant type id for a mislabeled report and is null
         * for inappropriate content.
         */
        void onReportPlant(String reportCategory, String reportDetailText);
    }

    /**
     * Picking mislabeled shows the search and disables Report while the query is empty or no
     * result was picked; only picking a result re-enables it. Picking inappropriate hides the
     * search and enables the button.
     */
    RadioGroup.OnCheckedChangeListener reportOptionsListener = (group, checkedId) -> {
        switch (checkedId) {
            case R.id.report_option_mislabeled:
                modifyMislabeled.setVisibility(View.VISIBLE);
                int numLetters = modifyMislabeled.getQuery().length();
                if (numLetters < 1 || misLabeledTypesList.getTag() == null){
                    reportBtn.setEnabled(false);
                }
                break;
            case R.id.report_option_inappropriate:
                modifyMislabeled.setVisibility(View.GONE);
                reportBtn.setEnabled(true);
                break;
        }
    };

    /**
     * The mislabeled branch reads the id that the list click stored as the tag. The default branch
     * covers no option being checked. dismiss runs in every case.
     */
    View.OnClickListener reportBtnListener = view -> {
        Timber.d("On Report");

        switch (reportOptionsList.getCheckedRadioButtonId()) {
            case R.id.report_option_mislabeled:
                actionListener.onReportPlant(getString(R.string.flag_category_plant_type), misLabeledTypesList.getTag().toString());
                break;
            case R.id.report_option_inappropriate:
                actionListener.onReportPlant(getString(R.string.flag_category_unacceptable_content), null);
                break;
            default:
                Timber.e("Something went wrong. Button was accidentally clicked");
                break;
        }

        dismiss();
    };

    View.OnClickListener cancelBtnListener = view -> {
        Timber.d("On Cancel");
        dismiss();
    };

    AdapterView.OnItemClickListener misLabeledTypesListListener = (adapterView, view, i, l) -> {
        Timber.d("List View Selection On Item Click");
        // setQuery with submit true first changes the text, which fires onQueryTextChange and
        // starts a search for the chosen name. It then fires onQueryTextSubmit, which hides the
        // list while the id kept in the tag marks the choice.
        misLabeledTypesList.setSelection(i);
        GSRPlantType plantType = gPlantTypeAdapter.getItem(i);
        modifyMislabeled.setQuery(plantType.getName(), true);
        misLabeledTypesList.setTag(plantType.getId());
        reportBtn.setEnabled(true);
    };

    SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextChange(String query) {
            // Every keystroke triggers a request; returning true marks the change as handled.
            submitQuery(query);
            return true;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {
            misLabeledTypesList.setVisibility(View.GONE);
            return true;
        }
    };

    /**
     * An empty query clears the results and returns without sending a request or changing the
     * list's visibility. Otherwise it requests plant types whose name matches, sending the
     * session's auth token as a header and parsing the reply into a GSearchResult.
     */
    private void submitQuery(String query){
        if(query.isEmpty()){
            gPlantTypeAdapter.clear();
            return;
        }

        misLabeledTypesList.setVisibility(View.VISIBLE);

        LoadBuilder<Builders.Any.B> requestBuilder = Ion.with(getContext());
        requestBuilder.load("https://profiles.service.example/api/v18/plant_types");

        ((Builders.Any.B) requestBuilder)
                .setHeader("User-Token", SessionManager.getAuthToken())
                .addQuery("name", query)
                .as(new TypeToken<GSearchResult>() {})
                .setCallback((exception, plantResponse) -> {
                    // On a network failure the session manager is told, and a null response makes
                    // the rest a no-op.
                    if (exception != null) {
                        SessionManager.netError();
                    }
                    // A reply that arrives after the dialog was dismissed is dropped.
                    if (plantResponse != null && isAdded()) {
                        // A non-empty message in the reply is shown as an error dialog, and the
                        // list keeps its previous results.
                        if (plantResponse.getMessage() != null && !plantResponse.getMessage().isEmpty()) {
                            ErrorDialog.newInstance(plantResponse.getMessage(), "Error")
                                    .show(getChildFragmentManager(), ErrorDialog.getTAG());
                        }
                        else{
                            List<GSRPlantType> plants = plantResponse.getPlantTypes();
                            gPlantTypeAdapter.updateData(plants);
                        }
                    }
                });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // executed before create view below verify that the implementing activity has derived from ActionListener
        FragmentActivity parent = getActivity();
        // A null activity casts without error and leaves actionListener null; only an activity of
        // another type raises the rethrown exception.
        try {
            this.actionListener = (ActionListener)parent;
        } catch (ClassCastException e) {
            throw new ClassCastException( parent.toString()
                    + " must implement PlantDetailReportDialogFragment.ActionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //  inflate the dialog layout and initialize views
        View rootView = inflater.inflate(R.layout.item_dialog_report_plant, container, false);

        // The adapter starts empty and is created before the list is bound to it.
        gPlantTypeAdapter = new GSRPlantTypeAdapter(getActivity(),
                android.R.layout.simple_list_item_1, new ArrayList<GSRPlantType>());

        modifyMislabeled = (SearchView) rootView.findViewById(R.id.report_option_mislabeled_reason);
        reportOptionsList = (RadioGroup) rootView.findViewById(R.id.report_options);
        reportOptionsList.setOnCheckedChangeListener(reportOptionsListener);
        mislabeledRadioButton = (RadioButton) rootView.findViewById(R.id.report_option_mislabeled);

        // The search stays hidden until the mislabeled option is picked.
        modifyMislabeled.setVisibility(View.GONE);
        modifyMislabeled.setOnQueryTextListener(queryTextListener);

        misLabeledTypesList = (ListView) rootView.findViewById(R.id.mislabeled_types_list);
        misLabeledTypesList.setAdapter(gPlantTypeAdapter);
        misLabeledTypesList.setOnItemClickListener(misLabeledTypesListListener);

        reportBtn = (Button) rootView.findViewById(R.id.report_dialog_report);
        reportBtn.setOnClickListener(reportBtnListener);
        cancelBtn = (Button) rootView.findViewById(R.id.report_dialog_cancel);
        cancelBtn.setOnClickListener(cancelBtnListener);

        return rootView;
    }
}
