/*
 * Shows the daily task list and routes taps to the screen for each task type. onHolder fills the
 * logo, name and per-unit gold, hides the description view, and attaches a button listener that
 * builds an Intent from the bound MrbzItem. The target activity is chosen by getTaskType, values 1
 * to 7, and every case passes the task name, gold amounts and task id as string extras. The
 * context inherited from BaseRecAdapter is used both for Glide loading and for starting
 * activities.
 */
package com.galtenex.jianzhizhuanqian.adapter;

import android.content.Intent;
import android.view.View;

import com.bumptech.glide.Glide;
import com.galtenex.jianzhizhuanqian.R;
import com.galtenex.jianzhizhuanqian.activity.DownloadActivity;
import com.galtenex.jianzhizhuanqian.activity.EatActivity;
import com.galtenex.jianzhizhuanqian.activity.GameListActivity;
import com.galtenex.jianzhizhuanqian.activity.HomeActivity;
import com.galtenex.jianzhizhuanqian.activity.RunActivity;
import com.galtenex.jianzhizhuanqian.activity.SleepActivity;
import com.galtenex.jianzhizhuanqian.activity.VideoActivity;
import com.galtenex.jianzhizhuanqian.util.entity.MrbzItem;

import java.util.List;

public class TaskRecyclerViewAdapter extends BaseRecAdapter<MrbzItem, TaskViewHolder> {
    public TaskRecyclerViewAdapter(List<MrbzItem> mData) {
        super(mData);
    }

    @Override
    public TaskViewHolder onCreateHolder() {
        return new TaskViewHolder(getViewByRes(R.layout.item_mrbz_list_adapter));
    }

    @Override
    public void onHolder(TaskViewHolder holder, final MrbzItem bean, int position) {
        Glide.with(context).load(bean.getTaskLogo()).crossFade().into(holder.iv_image);
        holder.tv_title.setText(bean.getTaskName());
        // The description view exists in the row layout but is always hidden in this list; setting
        // GONE on every bind also keeps recycled rows consistent.
        holder.tv_content.setVisibility(View.GONE);
        // Shows the per-task gold with a leading plus sign, so a count of 50 is displayed as +50.
        holder.tv_gold.setText("+" + bean.getTaskGoldCount());

        holder.btn_gold_go.setText("约" + bean.getTaskGoldTotal() + "金币");
        // A fresh listener is set on every bind, replacing the one left from the holder's previous
        // row, so a recycled button always launches for the bean now bound; bean is final so the
        // anonymous class can capture it.
        holder.btn_gold_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent;
                // The cases differ only in their target activity, apart from case 6, which uses a
                // different extra key for the per-unit gold.
                switch (bean.getTaskType()) {
                    case 1:
                        mIntent = new Intent(context, EatActivity.class);
                        // Prefixing with an empty string turns each value into a String extra, so
                        // receiving activities must read them with getStringExtra rather than
                        // typed getters.
                        mIntent.putExtra("title", "" + bean.getTaskName());
                        mIntent.putExtra("price", "" + bean.getTaskGoldCount());
                        //总金币
                        mIntent.putExtra("total", "" + bean.getTaskGoldTotal());
                        //自己的id
                        mIntent.putExtra("tasktypeid", bean.getTaskId() + "");
                        context.startActivity(mIntent);
                        break;
                    case 2:
                        mIntent = new Intent(context, SleepActivity.class);
                        mIntent.putExtra("title", "" + bean.getTaskName());
                        mIntent.putExtra("price", "" + bean.getTaskGoldCount());
                        //总金币
                        mIntent.putExtra("total", "" + bean.getTaskGoldTotal());
                        //自己的id
                        mIntent.putExtra("tasktypeid", bean.getTaskId() + "");
                        context.startActivity(mIntent);
                        break;
                    case 3:
                        mIntent = new Intent(context, VideoActivity.class);
                        mIntent.putExtra("title", "" + bean.getTaskName());
                        mIntent.putExtra("price", "" + bean.getTaskGoldCount());
                        //总金币
                        mIntent.putExtra("total", "" + bean.getTaskGoldTotal());
                        //自己的id
                        mIntent.putExtra("tasktypeid", bean.getTaskId() + "");
                        context.startActivity(mIntent);
                        break;
                    case 4:
                        mIntent = new Intent(context, HomeActivity.class);
                        mIntent.putExtra("title", "" + bean.getTaskName());
                        mIntent.putExtra("price", "" + bean.getTaskGoldCount());
                        //总金币
                        mIntent.putExtra("total", "" + bean.getTaskGoldTotal());
                        //自己的id
                        mIntent.putExtra("tasktypeid", bean.getTaskId() + "");
                        context.startActivity(mIntent);
                        break;
                    case 5:
                        mIntent = new Intent(context, DownloadActivity.class);
                        mIntent.putExtra("title", "" + bean.getTaskName());
                        mIntent.putExtra("price", "" + bean.getTaskGoldCount());
                        //总金币
                        mIntent.putExtra("total", "" + bean.getTaskGoldTotal());
                        //自己的id
                        mIntent.putExtra("tasktypeid", bean.getTaskId() + "");
                        context.startActivity(mIntent);
                        break;
                    case 6:
                        mIntent = new Intent(context, RunActivity.class);
                        mIntent.putExtra("title", "" + bean.getTaskName());
                        // RunActivity receives the per-unit gold under the key runprice, not price
                        // as in the other cases.
                        mIntent.putExtra("runprice", "" + bean.getTaskGoldCount());
                        //总金币
                        mIntent.putExtra("total", "" + bean.getTaskGoldTotal());
                        //自己的id
                        mIntent.putExtra("tasktypeid", bean.getTaskId() + "");
                        context.startActivity(mIntent);
                        break;
                    case 7:
                        mIntent = new Intent(context, GameListActivity.class);
                        mIntent.putExtra("title", "" + bean.getTaskName());
                        mIntent.putExtra("price", "" + bean.getTaskGoldCount());
                        //总金币
                        mIntent.putExtra("total", "" + bean.getTaskGoldTotal());
                        //自己的id
                        mIntent.putExtra("tasktypeid", bean.getTaskId() + "");
                        context.startActivity(mIntent);
                        break;
                    // Any task type outside 1 to 7 is ignored, so the button does nothing for that
                    // row.
                    default:
                        break;
                }
            }
        });
    }
}
