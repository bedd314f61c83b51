/*
 * Builds 150 numbered lesson names and shows them in a vertical list through AIClassAdapter. Each
 * row's position, not its name, later chooses the lesson that opens.
 */
package com.lorvenor.aiclass;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvenor.beidou_android.R;
import com.lorvenor.beidou_android.base.BaseActivity;

import java.util.ArrayList;

public class AiMainActivity extends BaseActivity {



    private RecyclerView rv_ai_class;

    AIClassAdapter aiClassAdapter;

    /**
     * Sets the row count, and so also the highest lesson number the adapter can build a URL for.
     */
    int num=150;

    ArrayList<String> names=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activty_ai_main);
        // initData must run first, because initView passes the adapter that initData creates to
        // the RecyclerView.
        initData();
        initView();
    }

    private void initData() {

        for(int i=1;i<=num;i++){
            // Gives "ai课_1" through "ai课_150", so name i sits at position i-1.
            names.add("ai课" + "_" + i);
        }

         aiClassAdapter = new AIClassAdapter(this,names);


    }

    private void initView() {

        rv_ai_class=findViewById(R.id.rv_ai_class);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this);
        rv_ai_class.setLayoutManager(linearLayoutManager);
        rv_ai_class.setAdapter(aiClassAdapter);
        aiClassAdapter.notifyDataSetChanged();


    }
}
