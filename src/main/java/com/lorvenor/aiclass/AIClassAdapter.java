/*
 * Shows a scrolling list of lesson names, where tapping a row opens AiClassActivity with the URL
 * of that row's lesson file. The name list comes from the caller and is read on every bind. Each
 * bind fills a row's text and sets a new click listener on it, so a recycled row always opens the
 * lesson for its current position.
 */
package com.lorvenor.aiclass;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvenor.beidou_android.R;

import java.util.ArrayList;
import java.util.List;

public class AIClassAdapter extends RecyclerView. Adapter<AIClassAdapter.AIClassViewHolder>{


    Context context;
    List<String> nameList;


    /**
     * The list is stored by reference, so later changes to the caller's list show after a notify
     * call.
     */
    public AIClassAdapter(Context context,ArrayList<String> names) {
        this.context=context;
        this.nameList=names;
    }

    @Override
    public AIClassViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false lets the row layout's own layout params
        // apply, while RecyclerView still attaches the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_ai_name, parent, false);
        return new AIClassViewHolder(view);
    }

    @Override
    public void onBindViewHolder( AIClassViewHolder holder, int position) {

        String name = nameList.get(position);
        holder.nameView.setText(name);

        // A new listener replaces the old one on every bind, so a recycled view never opens the
        // lesson of the row it showed before.
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The lesson number comes from the row position, not the name text. Row 0 opens
                // lesson1/1_houhouhua.json, and row 149 opens lesson150/150_houhouhua.json. The
                // system property "courseware.base_url", when set, replaces the courseware host.
                context.startActivity(new Intent(context,AiClassActivity.class).putExtra("classUrl",System.getProperty("courseware.base_url", "https://courseware.example/") + "ai_courseware/lesson" + (position+1) + "/" +  (position+1) +"_houhouhua.json"));
            }
        });
    }


    @Override
    public int getItemCount() {
        // An empty list gives zero rows, so no click listener is ever set.
        return nameList.size();
    }




    /**
     * Holds the row's text view, found once when the row is created, so that binding does not
     * search the layout again.
     */
    class AIClassViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;

        public AIClassViewHolder(View itemView) {
            super(itemView);

            nameView=itemView.findViewById(R.id.tv_name);



           }
    }
}
