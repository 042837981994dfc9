/*
 * Shows the ad's filter words by name in a ListView. Tapping a row closes the dialog and passes
 * the matching FilterWord to the listener set with setOnDislikeItemClick. getLayoutId and
 * getTTDislikeListViewIds give the ad SDK's base class the layout and the list that it works with,
 * and each row's position indexes mList directly.
 */
package com.galtenex.jianzhizhuanqian.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;
import com.galtenex.jianzhizhuanqian.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义广告不感兴趣弹窗
 */
public class DislikeDialog extends TTDislikeDialogAbstract {

    /**
     * Rows are built in the order of this list, so onItemClick can look a word up by row position;
     * a null list throws in onCreate.
     */
    private final List<FilterWord> mList;
    private OnDislikeItemClick mOnDislikeItemClick;

    public DislikeDialog(Context context, List<FilterWord> list) {
        super(context);
        mList = list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> names = new ArrayList<>();
        for (FilterWord word : mList) {
            names.add(word.getName());
        }
        // The view id must exist in dlg_dislike_custom, the layout returned by getLayoutId, or
        // findViewById gives null here.
        ListView listView = (ListView) findViewById(R.id.lv_dislike_custom);
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismisses before the callback, so the dialog is already closing when the
                // listener runs; with no listener set, a tap only closes it.
                dismiss();
                if (mOnDislikeItemClick != null) {
                    mOnDislikeItemClick.onItemClick(mList.get(position));
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.dlg_dislike_custom;
    }

    @Override
    public int[] getTTDislikeListViewIds() {
        // Reports the same list id that onCreate fills, so the base class and this class work on
        // one ListView.
        return new int[]{R.id.lv_dislike_custom};
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        return null;
    }

    public void setOnDislikeItemClick(OnDislikeItemClick onDislikeItemClick) {
        mOnDislikeItemClick = onDislikeItemClick;
    }

    public interface OnDislikeItemClick {
        void onItemClick(FilterWord filterWord);
    }
}
