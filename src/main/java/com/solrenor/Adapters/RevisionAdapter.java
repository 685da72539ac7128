/*
 * Binds a list of RevisionItem rows into a RecyclerView. onCreateViewHolder inflates the
 * revision_item layout and caches its six TextViews in a ViewHolder. onBindViewHolder then copies
 * the item at the bound position into those views, and sets the differential in bold when the item
 * is marked used. getItemCount reads the same list on each call, so the row count follows whatever
 * the list holds when the RecyclerView asks.
 */
package com.solrenor.Adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrenor.Models.RevisionItem;
import com.solrenor.R;

import java.util.ArrayList;

/**
 * Shows a row per differential. The list is the caller's own, so refilling it and calling
 * notifyDataSetChanged shows the new rows. A used differential is shown in bold.
 */
public class RevisionAdapter extends RecyclerView.Adapter<RevisionAdapter.ViewHolder> {

    private final Activity activity;
    /**
     * Held by reference as passed in, so a caller that changes it must notify the adapter before
     * the RecyclerView sees the new size.
     */
    private final ArrayList<RevisionItem> revisionItems;

    public RevisionAdapter(Activity activity, ArrayList<RevisionItem> revisionItems) {
        this.activity = activity;
        this.revisionItems = revisionItems;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; parent only supplies
        // the layout parameters.
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.revision_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        RevisionItem item = revisionItems.get(position);
        holder.fecha.setText(item.getFecha());
        holder.score.setText(item.getScore());
        holder.dif.setText(item.getDif());
        // The style is set on both branches because views are recycled: a row that was bold would
        // stay bold for a new item unless reset to NORMAL here.
        holder.dif.setTypeface(Typeface.defaultFromStyle(item.getIs_used() ? Typeface.BOLD : Typeface.NORMAL));
        holder.tiposcore.setText(item.getTiposcore());
        holder.slopeRating.setText(item.getSlopeRating());
        holder.club.setText(item.getClub());
    }

    @Override
    public int getItemCount() {
        return revisionItems.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView fecha, score, dif, tiposcore, slopeRating, club;

        ViewHolder(View view) {
            super(view);
            fecha = view.findViewById(R.id.revision_item_fecha);
            score = view.findViewById(R.id.revision_item_score);
            dif = view.findViewById(R.id.revision_item_dif);
            tiposcore = view.findViewById(R.id.revision_item_tipo);
            slopeRating = view.findViewById(R.id.revision_item_slope);
            club = view.findViewById(R.id.revision_item_club);
        }
    }
}
