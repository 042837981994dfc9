/*
 * Shows saved video wallpapers read from the local DBHelper in a two-column grid, with a no-data
 * view when there are none, and passes its item list to ZZApplication. Loading follows the base
 * class: initData runs once, after the view exists and the fragment is marked visible, and fills
 * items from the database. The same items list goes to the adapter, the span lookup and
 * ZZApplication.setItems. setItems is called again on resume and each time the fragment becomes
 * visible, so the application is handed this page's list whenever it shows.
 */
package com.galtenex.jianzhizhuanqian.fragment;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galtenex.jianzhizhuanqian.R;
import com.galtenex.jianzhizhuanqian.ZZApplication;
import com.galtenex.jianzhizhuanqian.adapter.multitype.MultiTypeAdapter;
import com.galtenex.jianzhizhuanqian.adapter.multitype.OnLoadMoreListener;
import com.galtenex.jianzhizhuanqian.util.entity.LoadingBean;
import com.galtenex.jianzhizhuanqian.util.entity.LoadingEndBean;
import com.galtenex.jianzhizhuanqian.util.entity.LoadingEndViewBinder;
import com.galtenex.jianzhizhuanqian.util.entity.LoadingViewBinder;
import com.galtenex.jianzhizhuanqian.util.entity.VideowpBean;
import com.galtenex.jianzhizhuanqian.util.entity.VideowpViewBinder;
import com.galtenex.jianzhizhuanqian.util.local.DBHelper;
import com.galtenex.jianzhizhuanqian.widget.RecyclerViewNoBugGridLayoutManager;
import com.ls.videowallpaper.VideoWallpaper;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class CollectVideowpFragment extends BaseAsyncLazyFragment {
    private View ll_no_data_show;

    protected RecyclerView recyclerView;
    protected MultiTypeAdapter adapter;

    List<Object> items = new ArrayList<>();

    private static final int SPAN_COUNT = 2;
    private DBHelper dbHelper;
    /**
     * Created with the fragment and handed to the binder, so every video row works with this
     * single instance.
     */
    private VideoWallpaper mVideoWallpaper = new VideoWallpaper();


    public static Fragment newInstance() {
        return new CollectVideowpFragment();
    }

    public void getData() {
        dbHelper = new DBHelper(getActivity());
        List<VideowpBean> videos = dbHelper.getVideos();
        // An empty result leaves items and ZZApplication untouched here and only shows the no-data
        // view.
        if (videos.size() > 0) {
            for (VideowpBean video : videos) {
                items.add(video);
            }
            adapter.setItems(items);
            // Hands over the list as soon as it is filled, without waiting for the next visibility
            // change.
            ZZApplication.setItems(items);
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
        adapter.register(VideowpBean.class, new VideowpViewBinder(mVideoWallpaper));
        adapter.register(LoadingBean.class, new LoadingViewBinder());
        adapter.register(LoadingEndBean.class, new LoadingEndViewBinder());

        GridLayoutManager gridLayoutManager = new RecyclerViewNoBugGridLayoutManager(getActivity(), SPAN_COUNT);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Loading and end rows span both columns and video rows take one, so videos sit
                // two per row.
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

    @Override
    public void onResume() {
        super.onResume();
        // This is Fragment.isVisible(), not the base class's private isVisible flag, which this
        // class cannot read.
        if (this.isVisible()) {
            ZZApplication.setItems(items);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // super runs first, so on first visibility the base lazy load has already filled items
        // before they are handed to ZZApplication.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            ZZApplication.setItems(items);
        }
    }
}
