/*
 * Binds a DownloadBean to a row with logo, name, description, a download button and a claim
 * button. Each bind reads the stored user code and asks DBDownloadHelper whether that user and
 * package already have a record; if so, the claim button reads as claimed and is disabled. Clicks
 * on either button go to an optional listener, which carries out the download or the claim.
 */
package com.galtenex.jianzhizhuanqian.util.entity;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galtenex.jianzhizhuanqian.R;
import com.galtenex.jianzhizhuanqian.adapter.multitype.ItemViewBinder;
import com.galtenex.jianzhizhuanqian.util.SharedPreferencesSettings;
import com.galtenex.jianzhizhuanqian.util.local.DBDownloadHelper;

/**
 * 下载任务：下载安装应用，领取金币（已领取的不能再领）
 */
public class DownloadViewBinder extends ItemViewBinder<DownloadBean, DownloadViewBinder.ViewHolder> {

    /**
     * May be null, in which case clicks are ignored; it is read at click time, so a listener set
     * after binding still takes effect.
     */
    private onItemClickListener mItemClickListener;

    public void setItemClickListener(onItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.adapter_download_task, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull final DownloadBean item) {
        Context context = holder.itemView.getContext();
        // The application context keeps image loading from being tied to a single activity.
        Glide.with(context.getApplicationContext()).load(item.getAppLogo()).crossFade().into(holder.iv_image);
        holder.tv_title.setText(item.getAppName());
        holder.tv_content.setText(item.getAppDesc());

        // Falls back to an empty user code when none is stored.
        String userCode = new SharedPreferencesSettings(context).getPreferenceValue("userCode", "");
        boolean received = new DBDownloadHelper(context).isExists(userCode, item.getAppPackage());
        // Text and enabled state are set on every bind because holders are reused; otherwise a row
        // could keep the claimed state of an earlier item.
        holder.btn_get_gold.setText(received ? "已领取" : "领取金币");
        holder.btn_get_gold.setEnabled(!received);

        holder.btn_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onStartDownload(item);
                }
            }
        });
        holder.btn_get_gold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onGetGold(item);
                }
            }
        });
    }

    /**
     * Callbacks receive the bound item, not its position.
     */
    public interface onItemClickListener {
        void onGetGold(DownloadBean bean);

        void onStartDownload(DownloadBean bean);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_image;
        private TextView tv_title;
        private TextView tv_content;
        private Button btn_download;
        private Button btn_get_gold;

        ViewHolder(View itemView) {
            super(itemView);
            iv_image = (ImageView) itemView.findViewById(R.id.iv_image);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            btn_download = (Button) itemView.findViewById(R.id.btn_download);
            btn_get_gold = (Button) itemView.findViewById(R.id.btn_get_gold);
        }
    }
}
