/*
 * Shows the campus entries of a MapFeed.Buildings, passed in the launching intent's "buildings"
 * extra, as a one-column list and returns the tapped row to the caller. onCreate builds the
 * RecyclerView, reads the extra, copies its campus list and hands the copy to CampusAdapter. The
 * adapter inflates one row per campus and puts the campus name in ItemViewHolder's title. A click
 * sets RESULT_OK with the row index under "position" and closes the screen.
 */
package com.talredex.Straxis.XCampusMap.Activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.straxis.groupchat.ui.custom.SimpleDividerItemDecoration
import com.talredex.Straxis.Common.Activity.BaseFrameActivity
import com.talredex.Straxis.R
import com.talredex.Straxis.XCampusMap.Model.Campus
import com.talredex.Straxis.XCampusMap.Model.MapFeed

class CampusLocationList : BaseFrameActivity() {
    var buildings: MapFeed.Buildings? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The list view is built in code and passed to setContentPane, so no layout file holds it.
        val mRecyclerView = RecyclerView(context)
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        mRecyclerView.setHasFixedSize(true)
        mRecyclerView.addItemDecoration(SimpleDividerItemDecoration(context, true))
        setContentPane(mRecyclerView)
        setActivityTitle("Location")
        val bundle = intent?.extras
        buildings = bundle?.get("buildings") as MapFeed.Buildings
        if (null != buildings) {
            val campusList = ArrayList(buildings!!.campus)
            mRecyclerView.adapter = CampusAdapter(campusList)
        }
    }

    /**
     * Inner, so the click handler can call the activity's setResult and finish and inflate with
     * its context.
     */
    inner class CampusAdapter(campus: ArrayList<Campus?>) : RecyclerView.Adapter<ItemViewHolder>() {
        val campusList: ArrayList<Campus?> = campus

        override fun getItemCount(): Int {
            return campusList.size
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, pos: Int): ItemViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.links_links_row, viewGroup, false)
            return ItemViewHolder(view)
        }

        override fun onBindViewHolder(holder: ItemViewHolder, pos: Int) {
            // A null campus entry sets the title text to null, so that row shows no name.
            holder.textView.text = campusList[pos]?.name
            holder.itemView.setOnClickListener {
                // Hand the chosen row back to the caller
                val data = Intent()
                // pos is the index captured when this row was bound, so it follows campusList
                // order: tapping the third row returns 2.
                data.putExtra("position", pos)
                setResult(RESULT_OK, data)
                finish()
            }
        }
    }

    class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val textView: TextView = view.findViewById<TextView>(R.id.links_row_title)
    }
}
