/*
 * Dialog for choosing up to three colours of a plant. Its arguments carry either a plant type as
 * JSON or the "help me identify" text, plus a parent flag. Swatch clicks toggle a visible
 * indicator and add or remove a Color in the selection list. Done wraps the type, the colours and
 * the flag in a Plant and hands it to the host activity, which must implement
 * ColorSelectionListener. Remove hands over null instead.
 */
package com.gallator.growit.fragments;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import com.google.gson.Gson;
import com.gallator.growit.R;
import com.gallator.growit.model.Color;
import com.gallator.growit.model.Plant;
import com.gallator.growit.model.PlantType;
import com.gallator.growit.utility.ColorPickerHelper;

import java.util.ArrayList;

public class ColorPickerFragment extends DialogFragment implements View.OnClickListener {

    private static final String TAG = ColorPickerFragment.class.getSimpleName();

    public interface ColorSelectionListener {
        void onFinishColorSelection(Plant selection);
    }

    /**
     * Created anew in onCreateView, so earlier picks are dropped whenever the view is rebuilt.
     */
    private ArrayList<Color> selectedColors;
    /**
     * Counts the swatches whose indicator is visible. It is the value checked against the limit of
     * three and for an empty selection.
     */
    private int colorCount = 0;
    /**
     * Stays null when the "help me identify" text was passed instead of a JSON type.
     */
    private PlantType plantTypeSelection = null;
    private boolean parent = false;

    public ColorPickerFragment() {
        // Required empty public constructor
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.remove_plant) {
            ((ColorSelectionListener) getActivity()).onFinishColorSelection(null);
            dismiss();
            return;
        } else if (id == R.id.done_button) {
            // Done with no colour shows a message and keeps the dialog open.
            if (colorCount == 0) {
                new MaterialAlertDialogBuilder(getActivity(), R.style.DialogTheme)
                        .setPositiveButton(R.string.ok, (dialog1, which) -> {
                        })
                        .setMessage(getActivity().getString(R.string.select_color_message))
                        .show();
                return;
            }

            ((ColorSelectionListener) getActivity()).onFinishColorSelection(new Plant(plantTypeSelection, selectedColors, null, parent));
            dismiss();
            return;
        }

        // Any other click is treated as a swatch whose first child is its selection indicator.
        ViewGroup swatch = (ViewGroup) v;
        View selectedIndicator = swatch.getChildAt(0);
        if (selectedIndicator.getVisibility() == View.VISIBLE) {
            selectedIndicator.setVisibility(View.INVISIBLE);

            // The colour is matched by the swatch's resource entry name, the same name stored when
            // it was added.
            String colorName = getResources().getResourceEntryName(v.getId());
            for (Color c : selectedColors) {
                if (c.getName().equals(colorName)) {
                    selectedColors.remove(c);
                    break;
                }
            }

            colorCount -= 1;
        } else {
            // A fourth pick is ignored. For example, with three swatches already selected, tapping
            // an unselected one changes nothing.
            if (colorCount >= 3) return;
            selectedIndicator.setVisibility(View.VISIBLE);
            // add current selection to the arraylist
            Color tc = new Color(Integer.parseInt((String) v.getTag()),
                    getResources().getResourceEntryName(v.getId()));
            selectedColors.add(tc);
            colorCount += 1;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_color_picker, container, false);
        Bundle bundle = getArguments();

        if (bundle != null) {
            String temp = bundle.getString(getString(R.string.plant_type_selection));
            // Any value other than the "help me identify" text is parsed as PlantType JSON, and
            // the parsed type's name is shown in its place.
            if (!getString(R.string.help_me_identify).equals(temp)) {
                plantTypeSelection = new Gson().fromJson(temp, PlantType.class);
                temp = plantTypeSelection.getName();
            }

            ((TextView) view.findViewById(R.id.plant_type_selection)).setText(temp);

            parent = bundle.getBoolean("parent");
        }

        ((ImageView) view.findViewById(R.id.remove_plant)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.done_button)).setOnClickListener(this);

        selectedColors = new ArrayList<>();

        ColorPickerHelper.setColorViews(view, this);

        return view;
    }

    @Override
    public void onResume() {
        final Window dialogWindow = getDialog().getWindow();
        // The window is widened to full screen width before super.onResume finishes showing the
        // dialog.
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        super.onResume();
    }
}
