/*
 * Shows a message list whose first row is always a customer-service summary built from
 * MessageManager's QA count, followed by any entries fetched from DiscoveryApi.messageBox.
 * onCreate renders the summary alone. Each onResume re-renders with the last fetched list, then
 * requests a new one, whose result is cached in mMessageBoxModel and rendered again.
 */
package com.belvara.haitao.ui.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import com.belvara.haitao.R;
import com.belvara.haitao.data.models.discovery.entities.MessageBoxEntity;
import com.belvara.haitao.data.models.discovery.models.MessageBoxModel;
import com.belvara.haitao.discovery.DiscoveryApi;
import com.belvara.haitao.manager.MessageManager;
import com.belvara.haitao.ui.BaseActivity;
import com.belvara.haitao.ui.adapter.MessageBoxAdapter;
import com.belvara.haitao.utils.CollectionUtils;
import com.belvara.haitao.utils.UIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MessageBoxActivity extends BaseActivity {

    private RecyclerView rv_message;
    private MessageBoxAdapter mAdapter;
    private List<MessageBoxEntity> mList;
    private MessageBoxModel mMessageBoxModel;

    @Override
    protected void initViews() {
        rv_message = (RecyclerView) findViewById(R.id.rv_message);
        // The adapter starts with no list; onCreate supplies one right away through
        // assembleNewData.
        mAdapter = new MessageBoxAdapter(mContext, null);
        rv_message.setAdapter(mAdapter);
    }

    @Override
    protected void initIntent() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hh_activity_message_box);
        tv_toolbar_text.setText(R.string.hh_message);

         assembleNewData(null);
    }

    /**
     * Example: a QA count of 3 gives the three-unread text and unread_count "3"; a count of 0
     * gives the no-messages text and "0".
     */
    private MessageBoxEntity assembleData(){
        MessageBoxEntity model = new MessageBoxEntity();
        model.title = "客服消息";
        if(MessageManager.getInstance().getQACount() == 0){
            model.desc = "暂无客服消息";
        }else{
            model.desc = "您有" + MessageManager.getInstance().getQACount() + "条未读消息";
        }
        model.unread_count = String.valueOf(MessageManager.getInstance().getQACount());
        return model;
    }

    private void assembleNewData(List<MessageBoxEntity> list){
        // A fresh list is built each time, so rows never pile up across refreshes; a null or empty
        // list leaves only the service row.
        mList = new ArrayList<>();
        mList.add(assembleData());
        if(CollectionUtils.isNotEmpty(list)){
            mList.addAll(list);
        }
        mAdapter.setList(mList);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Showing the cached list first updates the service row's count before the network reply
        // arrives.
        if(mMessageBoxModel != null){
            assembleNewData(mMessageBoxModel.message_box_list);
        }
        requestOtherMsg();
    }

    private void requestOtherMsg(){
        HashMap<String,String> params = new HashMap<>();
        DiscoveryApi.getInstance().messageBox(params)
                .subscribe(new Observer<MessageBoxModel>() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(Disposable subscription) {
                        addDisposable(subscription);
                    }

                    @Override
                    public void onNext(MessageBoxModel messageBoxModel) {
                        try {
                            // A reply that arrives after finish is dropped, as is a null model,
                            // which keeps the previous cache.
                            if(isFinishing()){
                                return;
                            }

                            if(messageBoxModel == null){
                                return;
                            }
                            mMessageBoxModel = messageBoxModel;

                            assembleNewData(mMessageBoxModel.message_box_list);

                        }catch (Exception e){
                            // Any exception while rendering goes to onError and is shown the same
                            // way as a network failure.
                            onError(e);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        UIUtil.showError(MessageBoxActivity.this,e);
                    }
                });
    }
}
