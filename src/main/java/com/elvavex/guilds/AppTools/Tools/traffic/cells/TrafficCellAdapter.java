/*
 * Backs a vertical RecyclerView list of traffic titles: subclasses supply onCellClick, callers
 * append items with addCell, and the adapter installs its own layout manager and item animator
 * when it is attached. RecyclerView's callbacks delegate to createCell and bindCell, which inflate
 * one row layout and copy the title from the shared cells list. The inner holder reads that same
 * list both when binding and when clicked, so the list is the single source for what is shown and
 * what is reported on click.
 */
package com.elvavex.guilds.AppTools.Tools.traffic.cells;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import ui.animation.recycler.item.InterpolatedItemAnimator;

import com.elvavex.NeyshaburGardi.R;

import java.util.ArrayList;
import java.util.List;

public abstract class TrafficCellAdapter extends RecyclerView.Adapter
{

    private Context          context;
    private LayoutInflater   inflater;
    /**
     * Starts empty; items are only ever appended, never removed or reordered.
     */
    private List<TrafficItem> cells;


    public abstract void onCellClick(TrafficItem cellItem);

    public TrafficCellAdapter(Context con)
    {

        context = con;
        cells = new ArrayList<>();
        inflater = LayoutInflater.from(context);
    }


    public TrafficViewHolder createCell(ViewGroup parent, int viewType)
    {

        View cellView = inflater.inflate(R.layout.tool_traffic_cell, parent, false);
        return new TrafficViewHolder(cellView);
    }


    public void bindCell(TrafficViewHolder holder, int position)
    {

        holder.bind(position);
    }

    /**
     * Appends and animates only the new row, e.g. with 3 cells present the new one lands at index
     * 3 and notifyItemInserted(3) fires.
     */
    public void addCell(TrafficItem cell)
    {

        cells.add(cell);
        notifyItemInserted(cells.size() - 1);
    }


    @Override
    public int getItemCount()
    {

        return cells.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView)
    {

        super.onAttachedToRecyclerView(recyclerView);

        // LinearLayoutManager defaults to vertical orientation, so the adapter decides the list
        // layout itself rather than the hosting screen.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        InterpolatedItemAnimator itemAnimator = new InterpolatedItemAnimator(new OvershootInterpolator());
        recyclerView.setItemAnimator(itemAnimator);
        // Inserted rows use the overshoot interpolator over 300 ms.
        recyclerView.getItemAnimator().setAddDuration(300);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {

        // The cast holds because every holder comes from onCreateViewHolder, which only builds
        // TrafficViewHolder.
        bindCell((TrafficViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return createCell(parent, viewType);
    }


    /**
     * Non-static so it can read the adapter's cells list and call its onCellClick.
     */
    public class TrafficViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {

        TextView titleView;


        public TrafficViewHolder(View v)
        {

            super(v);
            titleView = v.findViewById(R.id.trafficCellTitle);
            v.setOnClickListener(this);
        }


        public void bind(int position)
        {

            titleView.setText(cells.get(position).title);
        }


        @Override
        public void onClick(View v)
        {

            // Uses the holder's current adapter position rather than the position it was bound
            // with, so the clicked item matches the list at click time.
            onCellClick(cells.get(getAdapterPosition()));
        }
    }
}
