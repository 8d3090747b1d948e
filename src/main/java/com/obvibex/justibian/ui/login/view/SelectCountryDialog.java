/*
 * Shows a dialog listing every country abbreviation in alphabetical order and hands row taps to
 * the listener given in the constructor. onCreate sets the layout and binds mRecyclerView before
 * calling setupRecycler. That order is needed because setupRecycler uses mRecyclerView, which is
 * null until binding.
 */
package com.obvibex.justibian.ui.login.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obvibex.justibian.ui.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SelectCountryDialog extends Dialog {

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    SelectCountryAdapter.OnSelectNationalListener listener;
    private Context context;
    private SelectCountryAdapter adapter;

    public SelectCountryDialog(@NonNull Context context, SelectCountryAdapter.OnSelectNationalListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_country);
        ButterKnife.bind(this);
        setupRecycler();
    }

    /**
     * Fills the list with the sorted country abbreviations.
     */
    private void setupRecycler() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new SelectCountryAdapter(context);
        mRecyclerView.setAdapter(adapter);
        // Arrays.asList wraps the resource array in a fixed-size list. Collections.sort can still
        // reorder it in place, because sorting only replaces elements.
        List<String> countries = Arrays.asList(context.getResources().getStringArray(R.array.countryAbbrArray));

        Collections.sort(countries);
        adapter.setCountries(countries);

        // The adapter reads the listener only when a row is clicked, so setting it after the list
        // is fine.
        adapter.setOnSelectNationalListener(listener);
    }
}
