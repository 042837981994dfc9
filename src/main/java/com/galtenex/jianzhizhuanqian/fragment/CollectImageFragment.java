/*
 * Shows saved images read from the local DBHelper in a two-column grid, or a no-data view when
 * there are none. The base class's lazy load calls initData once, and initData calls getData to
 * read the rows and hand them to the adapter. initView builds the adapter with binders for image
 * rows and for the loading and end-of-list rows. It also sets a span lookup that stretches those
 * two row types across the full width.
 */
package com.galtenex.jianzhizhuanqian.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galtenex.jianzhizhuanqian.R;
import com.galtenex.jianzhizhuanqian.adapter.multitype.MultiTypeAdapter;
import com.galtenex.jianzhizhuanqian.adapter.multitype.OnLoadMoreListener;
import com.galtenex.jianzhizhuanqian.util.entity.LoadingBean;
import com.galtenex.jianzhizhuanqian.util.entity.LoadingEndBean;
import com.galtenex.jianzhizhuanqian.util.entity.LoadingEndViewBinder;
import com.galtenex.jianzhizhuanqian.util.entity.LoadingViewBinder;
import com.galtenex.jianzhizhuanqian.util.entity.PicassoImageBean;
import com.galtenex.jianzhizhuanqian.util.entity.PicassoImageViewBinder;
import com.galtenex.jianzhizhuanqian.util.local.DBHelper;
import com.galtenex.jianzhizhuanqian.widget.RecyclerViewNoBugGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class CollectImageFragment extends BaseAsyncLazyFragment {
    protected RecyclerView recyclerView;
    private View ll_no_data_show;

    protected MultiTypeAdapter adapter;

    List<Object> items = new ArrayList<>();

    private static final int SPAN_COUNT = 2;
    private DBHelper dbHelper;

    /**
     * Stores the type as a string under the key "type" in the fragment's arguments.
     */
    public static Fragment newInstance(int type) {
        CollectImageFragment collectImageFragment = new CollectImageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", String.valueOf(type));
        collectImageFragment.setArguments(bundle);
        return collectImageFragment;
    }

    public void getData() {
        // Needs an attached activity to supply the database context.
        dbHelper = new DBHelper(getActivity());
        List<PicassoImageBean> images = dbHelper.getImages();
        // Rows are appended to items without clearing it first; an empty result only shows the
        // no-data view.
        if (images.size() > 0) {
            for (PicassoImageBean image : images) {
                items.add(image);
            }
            // The adapter gets the same list the span lookup reads, so a position means the same
            // entry in both.
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
            ll_no_data_show.setVisibility(View.GONE);
        } else {
            ll_no_data_show.setVisibility(View.VISIBLE);
        }

    }


    @Override
    protected int getLayoutId() {
        return R.layout.collect_multi;
    }

    @Override
    protected void initData() {
        getData();
    }


    @Override
    protected void initView() {
        ll_no_data_show = findView(R.id.ll_no_data_show);
        recyclerView = findView(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);

        adapter = new MultiTypeAdapter();
        adapter.register(PicassoImageBean.class, new PicassoImageViewBinder());
        adapter.register(LoadingBean.class, new LoadingViewBinder());
        adapter.register(LoadingEndBean.class, new LoadingEndViewBinder());

        GridLayoutManager gridLayoutManager = new RecyclerViewNoBugGridLayoutManager(getActivity(), SPAN_COUNT);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return items.get(position) instanceof LoadingBean
                        || items.get(position) instanceof LoadingEndBean ? SPAN_COUNT : 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);


        recyclerView.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
            }
        });
    }



}
