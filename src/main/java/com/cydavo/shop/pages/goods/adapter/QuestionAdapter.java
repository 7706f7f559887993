/*
 * Shows product questions with their answers in a RecyclerView, one row per QAListEntityRes:
 * question text and asker, answer text and answerer, each with a formatted timestamp. replaceData
 * swaps the contents of the adapter's own list and redraws every row. Rows need a BaseActivity
 * context to fetch the label strings.
 */
package com.cydavo.shop.pages.goods.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydavo.shop.R;
import com.cydavo.shop.base.activity.BaseActivity;
import com.cydavo.shop.base.adapter.DataRecyclerAdapter;
import com.cydavo.shop.base.adapter.RecyclerViewHolder;
import com.cydavo.shop.base.entity.responsenew.QAListEntityRes;
import com.cydavo.ttshop.datacontrol.DataControl;
import com.cydavo.ttutil.DateUtil;

import java.util.List;

public class QuestionAdapter extends DataRecyclerAdapter {

    private static final String TAG = QuestionAdapter.class.getSimpleName();
    private BaseActivity activity;


    @Override
    protected void bindItem(RecyclerViewHolder holder, Object item, int position) {
        // Every data item is cast to QAListEntityRes; any other type throws ClassCastException.
        bindEntity(holder, (QAListEntityRes) item, position);
    }


    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    private void setupLayout() {
        int displayWidth = DataControl.getInstance().getDataCollection().getOther().getWidthPixels();
        int lrPdaddingSize = displayWidth / 2;
    }


    public QuestionAdapter(Context context, List mDataList) {
        super(context, mDataList);
        setupLayout();
    }

    /**
     * Elements are copied into the adapter's existing list rather than keeping the given list; an
     * empty list clears all rows.
     */
    public void replaceData(List<QAListEntityRes> list) {
        getData().clear();
        getData().addAll(list);
        notifyDataSetChanged();
    }


    /**
     * A null entity leaves the row's views as they were from any earlier binding.
     */
    protected void bindEntity(final RecyclerViewHolder holder, QAListEntityRes entity, final int position) {

        if (entity != null) {
            /*设置问题主题*/
            TextView tvQuestion = (TextView) holder.findView(R.id.tv_question);
            /*设置提问人名字*/
            TextView tvQuizzer = (TextView) holder.findView(R.id.tv_quizzer);
            /*设置提问时间*/
            TextView tvQuizzerTime = (TextView) holder.findView(R.id.tv_question_time);
            /*设置回答见解*/
            TextView tvAnswerContent = (TextView) holder.findView(R.id.tv_answer_content);
            /*设置回答人名字*/
            TextView tvAnswerer = (TextView) holder.findView(R.id.tv_answerer);
            /*设置回答时间*/
            TextView tvAnswererTime = (TextView) holder.findView(R.id.tv_answer_time);
            // The context is cast to BaseActivity on every bind, so another Context type throws
            // here.
            activity = (BaseActivity) getContext();
            // The localized label is joined directly to the content with no separator added.
            tvQuestion.setText(activity.getStringById(R.string.question) + entity.getQuestionContent());//问题主题
            tvQuizzer.setText(entity.getMemberName());//提问人的姓名
            // Both timestamps are treated as milliseconds and formatted with the same 24-hour
            // pattern down to seconds.
            tvQuizzerTime.setText(DateUtil.millisToString(entity.getCreatedOn(), "yyyy-MM-dd HH:mm:ss"));//提问时间
            tvAnswerContent.setText(activity.getStringById(R.string.answers) + entity.getAnswerContent());//回答见解
            tvAnswerer.setText(entity.getAnswerCreatedBy());//回答人的名字
            tvAnswererTime.setText(DateUtil.millisToString(entity.getAnswerCreatedOn(), "yyyy-MM-dd HH:mm:ss"));//回答时间
        }
    }


    /**
     * viewType is ignored; every row uses the same layout.
     */
    public RecyclerViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_question_list,
                parent, false);
        return new RecyclerViewHolder(convertView);
    }
}
