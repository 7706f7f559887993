/*
 * Shows a list of task names, one row each, with a go button whose colour and enabled state come
 * from HalloweenPrefs flags and from the hosting BlackFiveActivity's turnCount and isGameActive.
 * Tasks are tied to rows by position alone: row 0 leads to search, row 1 to sharing and row 2 to
 * the home tab. Binding happens in the payload overload of onBindViewHolder, which reads the prefs
 * again on each bind, so a caller must rebind after the prefs or turn count change. The context
 * passed in must be that activity, because it is cast to it when binding and on click.
 */
package com.cydavo.shop.pages.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.cydavo.shop.R;
import com.cydavo.shop.pages.activity.BlackFiveActivity;
import com.cydavo.shop.pages.goods.act.SearchActivity;
import com.cydavo.shop.pages.home.HomeTabActivity;
import com.cydavo.shop.utils.AppUtils;
import com.cydavo.shop.utils.HalloweenPrefs;

import java.util.ArrayList;
import java.util.List;

public class BlackFiveTaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Cast to BlackFiveActivity on every bind and click, so any other Context makes those casts
     * throw ClassCastException.
     */
    private Context context;
    private LayoutInflater inflater;
    private List<String> items;

    public BlackFiveTaskAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.items = new ArrayList<>();
    }

    /**
     * Keeps the given list by reference and does not notify the RecyclerView, so the caller must
     * call a notify method afterwards; passing null makes getItemCount throw.
     */
    public void setItems(List<String> items) {
        this.items = items;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TaskViewHolder holder = new TaskViewHolder(inflater.inflate(R.layout.item_black_five_task, parent, false));
        return holder;
    }

    /**
     * Left empty because the three-argument overload below does the binding, and its super call
     * lands here.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
        // position must be within items; the row text is simply the string at that index.
        final String taskName = items.get(position);
        final TaskViewHolder goodsRadioHolder = (TaskViewHolder) holder;
        goodsRadioHolder.taskName.setText(taskName);
        //判断三个任务的显示状态

        boolean search = HalloweenPrefs.isSearchLocked();
        boolean share = HalloweenPrefs.isShareLocked();
        // Holds the restart count, which only the row 2 check uses.
        int orderType = HalloweenPrefs.getRestartCount();
        // Turns left, read straight from the activity field; at 0 or below, the button on rows 0
        // to 2 is disabled.
        int netNum = ((BlackFiveActivity)context).turnCount;
        if (position == 0) {

            // The search task is enabled only when its flag is set, netNum is above zero and the
            // activity reports isGameActive. Otherwise the button is greyed and disabled.
            if (search && netNum>0&&((BlackFiveActivity)context).isGameActive()) {
                goodsRadioHolder.goButton.setBackgroundResource(R.drawable.btn_shit_yellow_bg_4dp);
                goodsRadioHolder.goButton.setEnabled(true);
            } else {
                goodsRadioHolder.goButton.setBackgroundResource(R.drawable.bt_rectangle_gray);
                goodsRadioHolder.goButton.setEnabled(false);
            }
        }
        // Same rule as row 0, but keyed on the share flag.
        if (position == 1) {
            if (share && netNum>0&&((BlackFiveActivity)context).isGameActive()) {
                goodsRadioHolder.goButton.setBackgroundResource(R.drawable.btn_shit_yellow_bg_4dp);
                goodsRadioHolder.goButton.setEnabled(true);
            } else {
                goodsRadioHolder.goButton.setBackgroundResource(R.drawable.bt_rectangle_gray);
                goodsRadioHolder.goButton.setEnabled(false);
            }
        }
        if (position == 2) {
            // This task is enabled only while the restart count is exactly 0, under the same
            // netNum and isGameActive conditions as the other rows.
            if (((orderType==0)&(netNum>0))&&((BlackFiveActivity)context).isGameActive()){
                goodsRadioHolder.goButton.setBackgroundResource(R.drawable.btn_shit_yellow_bg_4dp);
                goodsRadioHolder.goButton.setEnabled(true);
            }else {
                goodsRadioHolder.goButton.setBackgroundResource(R.drawable.bt_rectangle_gray);
                goodsRadioHolder.goButton.setEnabled(false);
            }

            // Row 2 shows X2, and every other row restores the text captured when its holder was
            // created, since a recycled holder may still show X2.
            goodsRadioHolder.numText.setText("X2");
        } else {
            goodsRadioHolder.numText.setText(goodsRadioHolder.defaultNumText);
        }
        // A new listener replaces the old one on each bind, and it switches on the position
        // captured at bind time.
        goodsRadioHolder.goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (position) {
                    // The task dialog is closed, the search flag is cleared and the activity count
                    // is raised by 1, all before the search screen opens.
                    case 0:
                        ((BlackFiveActivity)context).dismissTaskDialog();
                        HalloweenPrefs.setSearchLocked(false);
                        HalloweenPrefs.addActivityNum(1);
                            Intent intent = new Intent(context, SearchActivity.class);
                            context.startActivity(intent);
                        break;
                    // Mirrors case 0 for sharing: it closes the dialog, clears the share flag,
                    // adds 1 to the activity count, then shares the shareContent string with
                    // #EXAMPLESHOP appended.
                    case 1:
                        ((BlackFiveActivity)context).dismissTaskDialog();
                        HalloweenPrefs.setShareLocked(false);
                        HalloweenPrefs.addActivityNum(1);
                            AppUtils.shareContent(context,
                                    context.getResources().getString(R.string.shareContent)+" #EXAMPLESHOP");
                        break;
                    // Unlike the other tasks, this one changes no prefs and does not call
                    // dismissTaskDialog. It only opens home tab 0.
                    case 2:
                        HomeTabActivity.launch(context, 0);

                        break;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class TaskViewHolder extends RecyclerView.ViewHolder {
        public TextView taskName;
        public TextView numText;
        public Button goButton;
        private CharSequence defaultNumText;

        public TaskViewHolder(View itemView) {
            super(itemView);
            taskName = (TextView) itemView.findViewById(R.id.tv_task_name);
            numText = (TextView) itemView.findViewById(R.id.tv_num);
            // Read from the freshly inflated layout before any bind sets X2, so it is the layout's
            // own text.
            defaultNumText = numText.getText();
            goButton = (Button) itemView.findViewById(R.id.btn_go);


        }
    }

}
