/*
 * Shows one row per country abbreviation and reports which one the user taps. onCreateViewHolder
 * inflates a row and attaches a click listener. onBindViewHolder stores the row's abbreviation as
 * the item view's tag and loads flag, name and prefix resources named after it. On a click, the
 * listener reads the tag back and passes it to whatever was set through
 * setOnSelectNationalListener.
 */
package com.obvibex.justibian.ui.login.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obvibex.justibian.ui.R;

import java.util.ArrayList;
import java.util.List;

public class SelectCountryAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Starts empty, so getItemCount returns 0 until setCountries is called.
     */
    private List<String> countries = new ArrayList<>();
    private OnSelectNationalListener listener;

    public SelectCountryAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast relies on every holder coming from createHolder, since there is a single view
        // type.
        SelectCountryAdapter.MyViewHolder viewHolder = (SelectCountryAdapter.MyViewHolder) holder;
        bindHolder(viewHolder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        MyViewHolder holder = createHolder(parent, viewType);
        return holder;
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.national_flag)
        ImageView mNationalFlag;
        @BindView(R.id.national_name)
        TextView mNationalName;
        @BindView(R.id.prefix_code)
        TextView mPrefixCode;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


    @NonNull
    public MyViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_select_country, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is set in bindHolder, so a recycled row reports the country it currently
                // shows, not the one it was first created for.
                String tag = (String) v.getTag();
                // With no listener set, the click is ignored.
                if (listener != null) {
                    listener.onSelectNationalClick(tag);
                }

            }
        });

        return holder;
    }

    public void bindHolder(@NonNull MyViewHolder holder, int position) {
        String tag = countries.get(position);
        holder.itemView.setTag(tag);
        // Flag, name and prefix resources are named after the country abbreviation
        int flagId = context.getResources().getIdentifier(tag + "_national_flag", "drawable", context.getPackageName());
        holder.mNationalFlag.setImageResource(flagId);
        int flagNameId = context.getResources().getIdentifier(tag + "_national_name", "string", context.getPackageName());
        holder.mNationalName.setText(flagNameId);

        int prefixId = context.getResources().getIdentifier(tag + "_prefix_code", "string", context.getPackageName());
        holder.mPrefixCode.setText(prefixId);

    }

    @Override
    public int getItemCount() {
        return countries.size();
    }

    public void setCountries(List<String> countries) {
        // The caller's list is kept as is, not copied. notifyDataSetChanged then rebinds every
        // visible row.
        this.countries = countries;
        notifyDataSetChanged();
    }

    public void setOnSelectNationalListener(OnSelectNationalListener listener) {
        this.listener = listener;
    }

    public interface OnSelectNationalListener {
        void onSelectNationalClick(String nation);
    }
}
