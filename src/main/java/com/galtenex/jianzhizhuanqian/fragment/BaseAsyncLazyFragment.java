/*
 * Base fragment that waits to load its data until it has a view and has been marked visible to the
 * user. It sends numbered network requests through a shared AsyncTaskManager, with itself as the
 * listener. onCreateView inflates the subclass layout, lets the subclass bind its views, sets up
 * the request helpers, then tries the lazy load; setUserVisibleHint tries it again each time the
 * fragment becomes visible. initData runs at most once per instance, guarded by isFirstLoad.
 * Subclasses fetch in doInBackground and receive results in onSuccess or onFailure, which do
 * nothing by default.
 */
package com.galtenex.jianzhizhuanqian.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galtenex.jianzhizhuanqian.util.network.SealHttpAction;
import com.galtenex.jianzhizhuanqian.util.network.async.AsyncTaskManager;
import com.galtenex.jianzhizhuanqian.util.network.async.OnDataListener;

public abstract class BaseAsyncLazyFragment extends Fragment implements OnDataListener {

    private View convertView;
    /**
     * Cache of views looked up by id, created anew in each onCreateView so it never holds views
     * from an earlier inflation.
     */
    private SparseArray<View> mViews;
    private boolean isVisible = false;
    private boolean isInitView = false;
    /**
     * Cleared after the first initData and never set back to true here, so a recreated view does
     * not trigger a second load.
     */
    public boolean isFirstLoad = true;


    public AsyncTaskManager mAsyncTaskManager;
    protected Context mContext;
    protected SealHttpAction action;


    /**
     * 初始化界面
     */
    protected abstract void initView();

    /**
     * 初始化数据
     */
    protected abstract void initData();


    protected abstract int getLayoutId();

    /**
     * Returns null before onCreateView has inflated the layout; otherwise each id is looked up
     * once and later calls are served from mViews. The cast is unchecked, so a wrong target type
     * fails at the caller's assignment.
     */
    protected <E extends View> E findView(int id) {
        View view = null;
        if (convertView != null) {
            view = mViews.get(id);
            if (view == null) {
                view = convertView.findViewById(id);
                mViews.put(id, view);
            }
        }
        return (E) view;
    }

    public BaseAsyncLazyFragment() {
        super();
    }

    /**
     * Does nothing while mAsyncTaskManager is null, that is, before onCreateView has run
     * onInitBaseAsyncHttp.
     */
    public void request(int requestCode) {
        if (mAsyncTaskManager != null) {
            mAsyncTaskManager.request(requestCode, BaseAsyncLazyFragment.this);
        }
    }


    public void request(int requestCode, boolean isShowDialog) {
        if (mAsyncTaskManager != null) {
            mAsyncTaskManager.request(requestCode, isShowDialog, BaseAsyncLazyFragment.this);
        }
    }

    public void request(String urlString, int requestCode) {
        if (mAsyncTaskManager != null) {
            mAsyncTaskManager.request(urlString, requestCode, BaseAsyncLazyFragment.this);
        }
    }


    public void cancelRequest() {
        if (mAsyncTaskManager != null) {
            mAsyncTaskManager.cancelRequest();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

	/*
     * 初始化请求部分
	 */


    public void onInitBaseAsyncHttp() {
        // Needs the fragment to be attached, since getActivity supplies the context.
        mContext = getActivity();
        mAsyncTaskManager = AsyncTaskManager.getInstance(mContext.getApplicationContext());
        action = new SealHttpAction(mContext);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        convertView = inflater.inflate(getLayoutId(), container, false);
        mViews = new SparseArray<>();
        initView();
        isInitView = true;
        // The manager must exist before lazyLoadData runs, because subclasses call request from
        // initData.
        onInitBaseAsyncHttp();
        lazyLoadData();
        return convertView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            isVisible = true;
            lazyLoadData();
        } else {
            isVisible = false;
        }
        super.setUserVisibleHint(isVisibleToUser);
    }


    /**
     * All three flags must hold; if the visible hint is never set to true, isVisible stays false
     * and initData never runs.
     */
    private void lazyLoadData() {
        if (isFirstLoad && isVisible && isInitView) {
            initData();
            isFirstLoad = false;
        }
    }


    @Override
    public Object doInBackground(int requestCode, String id) {
        return null;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
    }

}
