/*
 * Binds one editable row per video URL in a list that is edited in place. Typing writes the text
 * back into the adapter's list at the row's position, and the delete icon passes that position to
 * a VideoDeleteListener. Each bind swaps out the TextWatcher stored on the EditText, so a recycled
 * row only writes to the position it currently shows.
 */
package com.cydavo.shop.pages.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.cydavo.shop.R;
import com.cydavo.shop.base.adapter.DataRecyclerAdapter;
import com.cydavo.shop.base.adapter.RecyclerViewHolder;

import java.util.List;

/**
 * 写评论时输入视频URL的集合显示适配器
 */
public class VideoUrlAdapter extends DataRecyclerAdapter<String> {


    /**
     * May be null, in which case delete taps are ignored; removing the entry and refreshing are
     * left to the listener.
     */
    private VideoDeleteListener listener;

    public VideoUrlAdapter(Context context, List<String> mDataList, VideoDeleteListener writeVideoUrlListener) {
        super(context, mDataList);
        listener = writeVideoUrlListener;
    }

    /**
     * The url argument is unused; the text comes from getData().get(position), the same slot the
     * watcher writes to.
     */
    @Override
    protected void bindItem(RecyclerViewHolder viewHolder, String url, final int position) {
        EditText etVideo = (EditText) viewHolder.findView(R.id.et_write_review_video);
        ImageView ivDelete = (ImageView) viewHolder.findView(R.id.iv_delete_video);
        // The watcher left by an earlier bind of this recycled view is removed first, so it
        // cannot write into its old position.
        Object oldWatcher = etVideo.getTag(R.id.et_write_review_video);
        if (oldWatcher instanceof TextWatcher) {
            etVideo.removeTextChangedListener((TextWatcher) oldWatcher);
        }
        // The text is set before the new watcher is added, so loading the stored URL does not
        // trigger a write back into the list.
        etVideo.setText(getData().get(position));
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Replaces the list element at the captured position on every edit, so the list
                // always holds the latest text without a separate save step.
                getData().set(position, editable.toString());
            }
        };
        etVideo.addTextChangedListener(watcher);
        // Stored under the EditText's own id so the next bind of this view can find and remove it.
        etVideo.setTag(R.id.et_write_review_video, watcher);
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // Passes the bind-time position. The listener must remove the entry and
                    // refresh, since this adapter does not change its list here.
                    listener.onDelete(position);
                }
            }
        });
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_write_review_video_et, parent, false);
        return new RecyclerViewHolder(convertView);
    }

    public interface VideoDeleteListener {
        void onDelete(int index);
    }
}
