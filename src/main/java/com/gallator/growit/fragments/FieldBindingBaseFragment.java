/*
 * Fills a subclass's TextViews from a model object by reflection. setupFields registers pairs of
 * view id and getter name during onCreate. The text is written either when onCreateView inflates
 * the layout or when setObject is called after a view exists.
 */
package com.gallator.growit.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallator.growit.model.GTraits;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * <p>Fragments that extend this class bind fields to view ids. Pass the bound object into
 * {@link FieldBindingBaseFragment#setObject(Object)}; each field's text is read by calling
 * the getter of that name on the object.</p>
 */

public abstract class FieldBindingBaseFragment<T> extends BaseSessionFragment {

    private static final String TAG = FieldBindingBaseFragment.class.getSimpleName();

    private T object;
    /**
     * Created in onCreate just before setupFields runs, so addField works only from setupFields or
     * later.
     */
    private HashMap<Integer, String> fields;

    protected abstract void setupFields();
    protected abstract int getLayoutResource();

    /**
     * Before the view exists the object is only stored, and onCreateView displays it later.
     */
    public void setObject(T object) {
        this.object = object;
        if (object != null && getView() != null) updateFieldsDisplay(getView());
    }

    protected void addField(int fieldId, String fieldName) {
        fields.put(fieldId, fieldName);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fields = new HashMap<>();
        setupFields();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutResource(), container, false);
        updateFieldsDisplay(view);
        return view;
    }

    private void updateFieldsDisplay(View mainView) {
        if (fields != null && object != null) {
            Iterator it = fields.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry pair = (Map.Entry) it.next();
                int id = (Integer) pair.getKey();
                TextView view = mainView.findViewById(id);
                String methodName = (String) pair.getValue();
                // Ids not found in the given view are skipped.
                if (view != null) view.setText(valueForFieldName(methodName));
            }
        }
    }

    /**
     * Calls the public no-argument method named methodName and turns its result into text. A List
     * result is treated as GTraits and joined; for example, the names "sun" and "partial shade"
     * become "Sun, Partial shade". Any exception, including a missing method or an empty trait
     * name, is logged and the method returns null.
     */
    private String valueForFieldName(String methodName) {
        String value = null;
        try {
            Method method = object.getClass().getMethod(methodName);
            Object result = method.invoke(object);
            if (result instanceof List) {
                List<GTraits> list = (List<GTraits>) result;
                List<String> traitNamesList = new ArrayList<>();
                for (GTraits traits : list) {
                    String name = traits.getName();
                    name = name.substring(0, 1).toUpperCase() + name.substring(1);
                    traitNamesList.add(name);
                }
                value = TextUtils.join(", ", traitNamesList);
            } else {
                value = result.toString();
            }
        } catch (Exception e) {
            Timber.e(e.getMessage(), e);
        }

        return value;
    }

}
