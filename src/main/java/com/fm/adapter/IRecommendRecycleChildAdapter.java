/*
 * Lets a child adapter claim its view holders, item types and item count.
 */
package com.fm.adapter;

import android.support.v7.widget.RecyclerView;

public interface IRecommendRecycleChildAdapter
{
  
  boolean isMyViewHolder(RecyclerView.ViewHolder holder);
  
  int getMyType(int position);
  
  int getItemCount();
}
