/*
 * Mediates between SingleChatSettingFragment and SingleChatSettingModel, creating the model in its
 * constructor and passing itself so the model can call back. Calls from the view go straight to
 * the model. Results reach the view on the UI thread, and only if the view and its activity still
 * exist.
 */
package com.huawei.message.setting.single;

import androidx.annotation.NonNull;

import com.huawei.base.mvp.BasePresenter;
import com.huawei.himsg.model.ThreadItem;

import java.util.Arrays;
import java.util.Optional;

public class SingleChatSettingPresenter extends BasePresenter<SingleChatSettingFragment,SingleChatSettingModel,SingleChatSettingContract.Presenter> {

    public SingleChatSettingPresenter() {
        super();
        model = new SingleChatSettingModel(this);
    }

    @NonNull
    @Override
    public SingleChatSettingContract.Presenter getContract() {
      // A fresh anonymous contract is built on each call.
      return new SingleChatSettingContract.Presenter() {
          @Override
          public void uploadSet(SimpleThread thread ,boolean isSystemThread) {
              model.getContract().uploadSet(thread,isSystemThread);
          }

          @Override
          public void fetchSet(long id) {
              // The query runs on the calling thread; the refresh is posted with runOnUiThread and
              // is dropped when the view or its activity is gone.
              SimpleThread thread = model.getContract().fetchSet(id);
              getView().ifPresent(view-> {
                  Optional.ofNullable(view.getActivity()).ifPresent(activity -> {
                      activity.runOnUiThread(() -> view.getContract().refreshSet(thread));
                  });
              });
          }

          @Override
          public boolean isStranger() {
              // With no view attached this returns false, so the model then treats the peer as a
              // known contact.
              return getView().map(SingleChatSettingFragment::getContract).map(SingleChatSettingContract.View::isStranger).orElse(false);
          }

          @Override
          public void moveThreadToMain(ThreadItem item) {
              // The single item is wrapped in a one-element list for the batch database update.
              model.getContract().updateThreadItemIntoDb(Arrays.asList(item));
          }

          @Override
          public void clearChatHistoryHandler(long threadId) {
              model.getContract().clearChatHistoryHandler(threadId);
          }

          @Override
          public void updateUiAfterClearHistoryFinish() {
              // Called from the model's executor thread, so the view update is posted to the UI
              // thread.
              getView().ifPresent(view -> {
                  Optional.ofNullable(view.getActivity()).ifPresent(activity -> {
                      activity.runOnUiThread(() -> view.getContract().updateUiAfterClearHistoryFinish());
                  });
              });
          }
      };
    }

    @NonNull
    @Override
    public SingleChatSettingModel getModel() {
        return model;
    }
    
}
