package com.fm.adapter;

import android.support.v7.widget.RecyclerView;

/**
 * Contract for a child adapter that supplies item types and counts.
 */
public abstract interface IRecommendRecycleChildAdapter
{
  
  public abstract boolean isMyViewHolder(RecyclerView.ViewHolder holder);
  
  public abstract int getMyType(int position);
  
  public abstract int getItemCount();
}
