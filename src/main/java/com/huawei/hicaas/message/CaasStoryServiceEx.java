/*
 * Exposes a story-message binder that passes every ICaasStoryService call on to the binder
 * returned by CaasStoryService.getBinder(). getBinder builds a fresh StoryService, and its
 * constructor captures that delegate once. Each override then fetches the delegate through
 * getCaasStoryBinder and calls the method of the same name with the same arguments. Calls that
 * carry an ISdkRequestCallback are wrapped in an anonymous CaasRequestAdapter: the forwarding sits
 * in reallyDo, and the adapter is started with request(callback). Calls without a callback forward
 * directly, and a RemoteException from the delegate is logged under TAG, never rethrown.
 */
package com.huawei.hicaas.message;

import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.ISdkRequestCallback;
import com.huawei.caas.messages.aidl.story.ICaasStoryMsgCallback;
import com.huawei.caas.messages.aidl.story.ICaasStoryService;
import com.huawei.caas.messages.aidl.story.model.NotifyGroupImageEntity;
import com.huawei.caas.messages.aidl.story.model.SdkBaseStoryEntity;
import com.huawei.caas.messages.aidl.story.model.SdkDeleteCommentEntity;
import com.huawei.caas.messages.aidl.story.model.SdkDeleteStoryEntity;
import com.huawei.caas.messages.aidl.story.model.SdkDownloadFileEntity;
import com.huawei.caas.messages.aidl.story.model.SdkGetGroupCommentEntity;
import com.huawei.caas.messages.aidl.story.model.SdkGetGroupStoryEntity;
import com.huawei.caas.messages.aidl.story.model.SdkGetUserStoryEntity;
import com.huawei.caas.messages.aidl.story.model.SdkGroupStoryCountEntity;
import com.huawei.caas.messages.aidl.story.model.SdkPublishCommentEntity;
import com.huawei.caas.messages.aidl.story.model.SdkPublishStoryEntity;
import com.huawei.caas.messages.aidl.story.model.SdkPublishViewsNumberEntity;
import com.huawei.caas.messages.aidl.story.model.SdkQueryAccountHasStoryEntity;
import com.huawei.caas.messages.aidl.story.model.SdkQueryGroupImageEntity;
import com.huawei.caas.messages.aidl.story.model.SdkStoryVariableInfoListEntity;
import com.huawei.caas.messages.aidl.story.model.SdkUpdateGroupImageEntity;
import com.huawei.caas.messages.aidl.story.model.SdkViewStoryByAccountIdEntity;
import com.huawei.caas.messages.aidl.story.model.UploadStoryFileEntity;
import com.huawei.caas.messages.story.CaasStoryService;

import java.util.Optional;

/**
 * Holds only static members: the shared log tag and the factory that hands out the story binder.
 */
public class CaasStoryServiceEx {
    /**
     * Resolves to the simple name CaasStoryServiceEx, and the nested StoryService uses it as well,
     * so all log lines from both classes share one tag.
     */
    private static final String TAG = CaasStoryServiceEx.class.getSimpleName();

    /**
     * Each call constructs a new StoryService, so each caller gets its own wrapper with its own
     * captured delegate; nothing is cached or reused here.
     */
    public static IBinder getBinder() {
        Log.i(TAG, "Get binder of CaasStoryServiceEx.");
        return new StoryService();
    }

    /**
     * A binder stub that keeps no state beyond the delegate reference and adds nothing to a call
     * except the adapter wrapping and the exception logging.
     */
    public static class StoryService extends ICaasStoryService.Stub {
        /**
         * Assigned once in the constructor and never reassigned in this class; a null value is
         * tolerated, because getCaasStoryBinder's instanceof test is false for null.
         */
        private IBinder storyService;

        /**
         * Private, so instances are created only through the outer getBinder. The delegate is
         * fetched after super() has set up the Stub side.
         */
        private StoryService() {
            super();
            storyService = CaasStoryService.getBinder();
        }

        /**
         * Returns the delegate as a Stub only when it is an in-process ICaasStoryService.Stub
         * object. For null, or for any other IBinder such as a proxy to another process, it
         * returns empty. The forwarding lambda is then skipped, and nothing in this class logs
         * that or answers the callback.
         */
        private Optional<ICaasStoryService.Stub> getCaasStoryBinder() {
            if (storyService instanceof ICaasStoryService.Stub) {
                // The cast means each forwarded method is a plain Java call on the local object,
                // not a Binder transaction.
                return Optional.of((ICaasStoryService.Stub) storyService);
            }
            return Optional.empty();
        }

        @Override
        public void deleteComment(SdkDeleteCommentEntity sdkDeleteCommentEntity,
                                  ISdkRequestCallback callback) {
            // The forward lives in reallyDo rather than running inline, so CaasRequestAdapter's
            // request(callback) decides whether and when the delete reaches the delegate.
            new CaasRequestAdapter() {
                @Override
                public void reallyDo() {
                    // The caller's callback object is handed on unchanged, so the delegate reports
                    // the outcome, not this wrapper.
                    getCaasStoryBinder().ifPresent(iCaasStoryService -> {
                        try {
                            iCaasStoryService.deleteComment(sdkDeleteCommentEntity, callback);
                        } catch (RemoteException exception) {
                            // Only logged: the callback gets no failure notice from this class,
                            // and the message names the operation but not the entity.
                            Log.e(TAG, "remote exception happened when deleteComment.");
                        }
                    });
                }
            }.request(callback);
        }

        /**
         * Same adapter pattern as deleteComment; the entity and the callback are captured by the
         * anonymous adapter and passed to the delegate's publishStory as given.
         */
        @Override
        public void publishStory(SdkPublishStoryEntity entity, ISdkRequestCallback callback) {
            new CaasRequestAdapter() {
                @Override
                public void reallyDo() {
                    getCaasStoryBinder().ifPresent(iCaasStoryService -> {
                        try {
                            iCaasStoryService.publishStory(entity, callback);
                        } catch (RemoteException exception) {
                            Log.e(TAG, "remote exception happened when publishStory.");
                        }
                    });
                }
            }.request(callback);
        }

        /**
         * The upload entity is forwarded untouched, with no checks here; any rejection has to come
         * from the adapter or the delegate.
         */
        @Override
        public void uploadStoryFile(UploadStoryFileEntity uploadStoryFileEntity, ISdkRequestCallback callback) {
            new CaasRequestAdapter() {
                @Override
                public void reallyDo() {
                    getCaasStoryBinder().ifPresent(iCaasStoryService -> {
                        try {
                            iCaasStoryService.uploadStoryFile(uploadStoryFileEntity, callback);
                        } catch (RemoteException exception) {
                            Log.e(TAG, "remote exception happened when uploadStoryFile.");
                        }
                    });
                }
            }.request(callback);
        }

        /**
         * Deletion is forwarded with the same entity and callback; this wrapper does not confirm
         * the story exists before forwarding.
         */
        @Override
        public void deleteStory(SdkDeleteStoryEntity entity, ISdkRequestCallback callback) {
            new CaasRequestAdapter() {
                @Override
                public void reallyDo() {
                    getCaasStoryBinder().ifPresent(iCaasStoryService -> {
                        try {
                            iCaasStoryService.deleteStory(entity, callback);
                        } catch (RemoteException exception) {
                            Log.e(TAG, "remote exception happened when deleteStory.");
                        }
                    });
                }
            }.request(callback);
        }

        /**
         * The download request and its callback go straight to the delegate inside reallyDo;
         * progress or results are reported only through that callback.
         */
        @Override
        public void downloadFile(SdkDownloadFileEntity sdkDownloadFileEntity, ISdkRequestCallback callback) {
            new CaasRequestAdapter() {
                @Override
                public void reallyDo() {
                    getCaasStoryBinder().ifPresent(iCaasStoryService -> {
                        try {
                            iCaasStoryService.downloadFile(sdkDownloadFileEntity, callback);
                        } catch (RemoteException exception) {
                            Log.e(TAG, "remote exception happened when downloadFile.");
                        }
                    });
                }
            }.request(callback);
        }

        /**
         * Fetches a group's comments via the delegate; the query entity is not inspected or copied
         * by this class before forwarding.
         */
        @Override
        public void getGroupComment(SdkGetGroupCommentEntity sdkGetGroupCommentEntity, ISdkRequestCallback callback) {
            new CaasRequestAdapter() {
                @Override
                public void reallyDo() {
                    getCaasStoryBinder().ifPresent(iCaasStoryService -> {
                        try {
                            iCaasStoryService.getGroupComment(sdkGetGroupCommentEntity, callback);
                        } catch (RemoteException exception) {
                            Log.e(TAG, "remote exception happened when getGroupComment.");
                        }
                    });
                }
            }.request(callback);
        }

        /**
         * Forwards a per-user story query; as with the other request methods, an absent local
         * delegate means the callback is never invoked from here.
         */
        @Override
        public void getUserStory(SdkGetUserStoryEntity sdkGetUserStoryEntity, ISdkRequestCallback callback) {
            new CaasRequestAdapter() {
                @Override
                public void reallyDo() {
                    getCaasStoryBinder().ifPresent(iCaasStoryService -> {
                        try {
                            iCaasStoryService.getUserStory(sdkGetUserStoryEntity, callback);
                        } catch (RemoteException exception) {
                            Log.e(TAG, "remote exception happened when getUserStory.");
                        }
                    });
                }
            }.request(callback);
        }

        /**
         * Takes no callback, so it skips CaasRequestAdapter and forwards at once on the calling
         * thread; without a local Stub delegate it does nothing.
         */
        @Override
        public void init() {
            getCaasStoryBinder().ifPresent(iCaasStoryService -> {
                try {
                    iCaasStoryService.init();
                } catch (RemoteException exception) {
                    Log.e(TAG, "remote exception happened when init storyService.");
                }
            });
        }

        /**
         * The primitive clientMsgSeq is passed through as is, with no range check, so zero or
         * negative values reach the delegate unchanged. Like init, it bypasses the adapter.
         */
        @Override
        public void notifyMsgInsertDb(long clientMsgSeq) {
            getCaasStoryBinder().ifPresent(iCaasStoryService -> {
                try {
                    iCaasStoryService.notifyMsgInsertDb(clientMsgSeq);
                } catch (RemoteException exception) {
                    Log.e(TAG, "remote exception happened when notifyMsgInsertDb.");
                }
            });
        }

        /**
         * Comment publishing is forwarded through the adapter with the caller's entity and
         * callback, the same path as publishStory.
         */
        @Override
        public void publishComment(SdkPublishCommentEntity entity, ISdkRequestCallback callback) {
            new CaasRequestAdapter() {
                @Override
                public void reallyDo() {
                    getCaasStoryBinder().ifPresent(iCaasStoryService -> {
                        try {
                            iCaasStoryService.publishComment(entity, callback);
                        } catch (RemoteException exception) {
                            Log.e(TAG, "remote exception happened when publishComment.");
                        }
                    });
                }
            }.request(callback);
        }

        /**
         * The view-count entity is forwarded inside reallyDo; this method does no counting or
         * aggregation itself.
         */
        @Override
        public void publishNumberOfViews(SdkPublishViewsNumberEntity sdkPublishViewsNumberEntity,
                                         ISdkRequestCallback callback) {
            new CaasRequestAdapter() {
                @Override
                public void reallyDo() {
                    getCaasStoryBinder().ifPresent(iCaasStoryService -> {
                        try {
                            iCaasStoryService.publishNumberOfViews(sdkPublishViewsNumberEntity, callback);
                        } catch (RemoteException exception) {
                            Log.e(TAG, "remote exception happened when publishNumberOfViews.");
                        }
                    });
                }
            }.request(callback);
        }

        /**
         * Takes the base story entity type rather than a dedicated one, and forwards it unchanged
         * to the delegate method of the same name.
         */
        @Override
        public void getNewStorysUserList(SdkBaseStoryEntity sdkBaseStoryEntity,
                                         ISdkRequestCallback callback) {
            new CaasRequestAdapter() {
                @Override
                public void reallyDo() {
                    getCaasStoryBinder().ifPresent(iCaasStoryService -> {
                        try {
                            iCaasStoryService.getNewStorysUserList(sdkBaseStoryEntity, callback);
                        } catch (RemoteException exception) {
                            Log.e(TAG, "remote exception happened when getNewStorysUserList.");
                        }
                    });
                }
            }.request(callback);
        }

        /**
         * The variable-info list entity goes to the delegate as one request, and a RemoteException
         * is logged once for the whole list.
         */
        @Override
        public void getStoryVariableInfo(SdkStoryVariableInfoListEntity sdkStoryVariableInfoListEntity,
                                         ISdkRequestCallback callback) {
            new CaasRequestAdapter() {
                @Override
                public void reallyDo() {
                    getCaasStoryBinder().ifPresent(iCaasStoryService -> {
                        try {
                            iCaasStoryService.getStoryVariableInfo(sdkStoryVariableInfoListEntity, callback);
                        } catch (RemoteException exception) {
                            Log.e(TAG, "remote exception happened when getStoryVariableInfo.");
                        }
                    });
                }
            }.request(callback);
        }

        /**
         * Group story retrieval is forwarded through the adapter; the delegate's result arrives
         * only through the supplied callback.
         */
        @Override
        public void getGroupStory(SdkGetGroupStoryEntity entity, ISdkRequestCallback callback) {
            new CaasRequestAdapter() {
                @Override
                public void reallyDo() {
                    getCaasStoryBinder().ifPresent(iCaasStoryService -> {
                        try {
                            iCaasStoryService.getGroupStory(entity, callback);
                        } catch (RemoteException exception) {
                            Log.e(TAG, "remote exception happened when getGroupStory.");
                        }
                    });
                }
            }.request(callback);
        }

        /**
         * Also a direct, callback-free forward of a long sequence value. Its log text reads "init
         * setCfgClientMsgSeq", which is the string to search for in logs.
         */
        @Override
        public void setCfgClientMsgSeq(long clientMsgSeq) {
            getCaasStoryBinder().ifPresent(iCaasStoryService -> {
                try {
                    iCaasStoryService.setCfgClientMsgSeq(clientMsgSeq);
                } catch (RemoteException exception) {
                    // The message text differs from the method name, so a log search for
                    // setCfgClientMsgSeq alone still matches it.
                    Log.e(TAG, "remote exception happened when init setCfgClientMsgSeq.");
                }
            });
        }

        /**
         * Asks whether an account has stories; the answer is not returned by this void method and
         * comes only via the callback.
         */
        @Override
        public void queryAccountHasStory(SdkQueryAccountHasStoryEntity sdkQueryAccountHasStoryEntity,
                                         ISdkRequestCallback callback) {
            new CaasRequestAdapter() {
                @Override
                public void reallyDo() {
                    getCaasStoryBinder().ifPresent(iCaasStoryService -> {
                        try {
                            iCaasStoryService.queryAccountHasStory(sdkQueryAccountHasStoryEntity, callback);
                        } catch (RemoteException exception) {
                            Log.e(TAG, "remote exception happened when queryAccountHasStory.");
                        }
                    });
                }
            }.request(callback);
        }

        /**
         * Forwards a view-by-account request with the caller's entity and callback through the
         * adapter.
         */
        @Override
        public void viewStoryByAccountId(SdkViewStoryByAccountIdEntity entity, ISdkRequestCallback callback) {
            new CaasRequestAdapter() {
                @Override
                public void reallyDo() {
                    getCaasStoryBinder().ifPresent(iCaasStoryService -> {
                        try {
                            iCaasStoryService.viewStoryByAccountId(entity, callback);
                        } catch (RemoteException exception) {
                            Log.e(TAG, "remote exception happened when viewStoryByAccountId.");
                        }
                    });
                }
            }.request(callback);
        }

        /**
         * Registration bypasses the adapter and is passed straight to the delegate; this wrapper
         * keeps no reference to the callback, so it cannot replay or drop it later.
         */
        @Override
        public void registerCallback(ICaasStoryMsgCallback callback) {
            getCaasStoryBinder().ifPresent(iCaasStoryService -> {
                try {
                    iCaasStoryService.registerCallback(callback);
                } catch (RemoteException exception) {
                    Log.e(TAG, "remote exception happened when init registerCallback.");
                }
            });
        }

        /**
         * Group image notification is forwarded through the adapter like the other
         * entity-plus-callback requests.
         */
        @Override
        public void notifyGroupImage(NotifyGroupImageEntity notifyGroupImageEntity,
                                     ISdkRequestCallback callback) {
            new CaasRequestAdapter() {
                @Override
                public void reallyDo() {
                    getCaasStoryBinder().ifPresent(iCaasStoryService -> {
                        try {
                            iCaasStoryService.notifyGroupImage(notifyGroupImageEntity, callback);
                        } catch (RemoteException exception) {
                            Log.e(TAG, "remote exception happened when notifyGroupImage.");
                        }
                    });
                }
            }.request(callback);
        }

        /**
         * The query entity is passed on unchanged, and the image result is delivered by the
         * delegate through the callback.
         */
        @Override
        public void queryGroupImage(SdkQueryGroupImageEntity sdkQueryGroupImageEntity,
                                    ISdkRequestCallback callback) {
            new CaasRequestAdapter() {
                @Override
                public void reallyDo() {
                    getCaasStoryBinder().ifPresent(iCaasStoryService -> {
                        try {
                            iCaasStoryService.queryGroupImage(sdkQueryGroupImageEntity, callback);
                        } catch (RemoteException exception) {
                            Log.e(TAG, "remote exception happened when queryGroupImage.");
                        }
                    });
                }
            }.request(callback);
        }

        /**
         * The update entity is forwarded as given inside reallyDo, with no local validation.
         */
        @Override
        public void updateGroupImage(SdkUpdateGroupImageEntity sdkUpdateGroupImageEntity,
                                     ISdkRequestCallback callback) {
            new CaasRequestAdapter() {
                @Override
                public void reallyDo() {
                    getCaasStoryBinder().ifPresent(iCaasStoryService -> {
                        try {
                            iCaasStoryService.updateGroupImage(sdkUpdateGroupImageEntity, callback);
                        } catch (RemoteException exception) {
                            Log.e(TAG, "remote exception happened when updateGroupImage.");
                        }
                    });
                }
            }.request(callback);
        }

        /**
         * The last request method follows the same pattern: adapter, delegate lookup, forward, and
         * log on RemoteException.
         */
        @Override
        public void getGroupStoryCount(SdkGroupStoryCountEntity entity, ISdkRequestCallback callback) {
            new CaasRequestAdapter() {
                @Override
                public void reallyDo() {
                    getCaasStoryBinder().ifPresent(iCaasStoryService -> {
                        try {
                            iCaasStoryService.getGroupStoryCount(entity, callback);
                        } catch (RemoteException exception) {
                            Log.e(TAG, "remote exception happened when getGroupStoryCount.");
                        }
                    });
                }
            }.request(callback);
        }
    }
}
