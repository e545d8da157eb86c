/*
 * Renders a JavaScript card template inside a message-list row with the fast-view engine, for HAG
 * card data (main or menu body) and for MTO guide data stored as a message file. showWithData
 * records the data, width, container and message in fields, shows a progress bar, applies a cached
 * height, and dispatches on the view type to a loader. Each loader reads its template on a
 * background thread; when the template is missing it asks HttpsConnectionDownloadMgr to fetch it,
 * and mDownloadStatusListener either reruns the loader through updateFastView or shows a retry
 * image. With a template in hand, createFastView either reuses the view kept in mViewEntry or
 * builds a new instance, and updateCardHeight measures and caches the rendered height per global
 * message id. The callbacks read the fields set by the latest showWithData call, so they act on
 * the most recent bind.
 */
package com.huawei.message.officialaccount.common.template.jscard;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.fastengine.fastview.FastView;
import com.huawei.fastengine.fastview.FastViewInstance;
import com.huawei.fastengine.fastview.ICardMessage;
import com.huawei.fastengine.fastview.RenderListener;
import com.huawei.fastengine.fastview.WidgetInfo;
import com.huawei.himsg.jscard.JsCardData;
import com.huawei.himsg.jscard.JsHagCardTemplateData;
import com.huawei.himsg.jscard.JsMtoCardTemplateData;
import com.huawei.himsg.manager.OfficialAccountData;
import com.huawei.himsg.model.MessageFileItem;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.himsg.utils.FileUtil;
import com.huawei.message.R;
import com.huawei.message.chat.adapter.MessageListAdapter;
import com.huawei.message.chat.ui.MessageChatFragment;
import com.huawei.message.officialaccount.common.template.download.HttpsConnectionDownloadMgr;
import com.huawei.message.officialaccount.common.template.utils.JsCardUtil;
import com.huawei.uikit.hwprogressbar.widget.HwProgressBar;

import java.lang.ref.SoftReference;

public class FastViewCard {
    private static final String TAG = FastViewCard.class.getSimpleName();

    /**
     * Passed to every JsCardUtil height read and write, so the cached height depends on this flag
     * as well as on the message id.
     */
    private boolean mIsCheckBoxEnable;

    private ICardMessage mCardMessageListener;

    /**
     * Held softly; used to start a file download through the chat fragment and to rebind the row
     * when the measured height stays zero.
     */
    private SoftReference<RecyclerView.Adapter> mAdapterRef;

    /**
     * Stays null when the constructor gets a null context, which makes showWithData return false;
     * several methods call get() on it without a null check.
     */
    private SoftReference<Context> mContextRef;

    /**
     * Width from the last showWithData call, reused when a finished download reruns a loader.
     */
    private int mCardWidth;

    /**
     * View type from the last bind: 20001 selects the HAG card loader, 20003 the menu loader, and
     * 20002 and 20004 the guide loader.
     */
    private int mViewType;

    private MessageItem mMessageItem;

    /**
     * Host for the progress bar, the fail icon and the FastView; the download callback posts its
     * UI work to it.
     */
    private ViewGroup mContainerView;

    /**
     * Externally supplied retry image; shown on download failure and hidden again when a cached
     * view is reused.
     */
    private SoftReference<ImageView> mDownloadFailRef;

    /**
     * Centered fail icon created lazily by showLoadFailImg and added to the container only once.
     */
    private ImageView mLoadFailImg;

    private HwProgressBar mProgressBar;

    /**
     * Template name handed to the download manager: version_type from the URL for HAG data, the
     * file name for guide data.
     */
    private String mJsCardName;

    /**
     * Holds the one FastView, its instance, message id and width, so a later bind of the same
     * message at the same width can reuse them.
     */
    private JsViewEntry mViewEntry = new JsViewEntry();

    /**
     * Only the field matching the incoming data type is replaced on each bind; the other keeps its
     * earlier value.
     */
    private JsHagCardTemplateData mJsHagCardTemplateData;

    private JsMtoCardTemplateData mJsMtoCardTemplateData;

    /**
     * Kept so a render failure can delete the cached template by its template id.
     */
    private JsCardData mCardData;

    /**
     * For guide data this is the local file path, for HAG data the card URL; either way it is the
     * path given to the download manager.
     */
    private String mJsTemplateUrlPath;

    /**
     * fast view构造函数
     *
     * @param context 上下文
     */
    public FastViewCard(Context context) {
        if (context != null) {
            mContextRef = new SoftReference<>(context);
        }
    }

    /**
     * 销毁fast view
     */
    public void destroy() {
        // After this, any loader that starts a download passes the manager a null listener, so
        // updateFastView is no longer triggered from here.
        mDownloadStatusListener = null;
        mViewEntry.destroy();
    }

    /**
     * 设置适配器
     *
     * @param adapter 适配器
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        mAdapterRef = new SoftReference<>(adapter);
    }

    /**
     * 设置cardMessageListener，监听fastview内部消息
     *
     * @param cardMessageListener 监听
     */
    public void setCardMessageListener(ICardMessage cardMessageListener) {
        mCardMessageListener = cardMessageListener;
    }

    /**
     * 设置复选框是否可用，用于fastview的高度保持同步
     *
     * @param isCheckBoxEnable 是否可用
     */
    public void setCheckBoxEnable(boolean isCheckBoxEnable) {
        this.mIsCheckBoxEnable = isCheckBoxEnable;
    }

    /**
     * 设置下载失败时显示的图像
     *
     * @param downloadFailImageView 下载失败的ImageView
     */
    public void setDownloadFailImage(ImageView downloadFailImageView) {
        mDownloadFailRef = new SoftReference<>(downloadFailImageView);
    }

    /**
     * Needs content, body and card to be non-null, otherwise nothing is loaded; the card URL names
     * the template and the body's template content becomes the parameters sent to it.
     */
    private void createAndLoadFastView(@NonNull Context context, int viewWidth, @NonNull ViewGroup containerView) {
        if (mJsHagCardTemplateData == null) {
            return;
        }
        if (mJsHagCardTemplateData.getContent() == null ||
                mJsHagCardTemplateData.getContent().getBody() == null ||
                mJsHagCardTemplateData.getContent().getBody().getCard() == null) {
            return;
        }
        // Vendor name and tracking number are read only for the log line.
        String vendorName = JsCardUtil.getHagJsCardName(mJsHagCardTemplateData);
        String trackingNo = JsCardUtil.getHagJsCardTrackingNo(mJsHagCardTemplateData);
        LogUtils.info(TAG, "createAndLoadFastView vendorName: " + LogUtils.toLogSafeName(vendorName)
                + ", trackingNo: " + LogUtils.toLogSafeName(trackingNo));
        String templateContent = String.valueOf(mJsHagCardTemplateData.getContent().getBody().getTemplateContent());
        String url = mJsHagCardTemplateData.getContent().getBody().getCard().getUrl();
        // Example: template content {"a":1} gives {"cardParams":{"a":1}}; a null template content
        // becomes the text null through String.valueOf, giving {"cardParams":null}.
        String bodyParam = "{" + "\"cardParams\":" + templateContent + "}";
        showCard(context, viewWidth, containerView, bodyParam, url);
    }

    /**
     * Loads the guide card from the message's first file item, using the MTO JSON content as the
     * card body; when the file has no local path yet it only asks the fragment to download it and
     * renders nothing in this call.
     */
    private void createAndLoadGuideFastView(@NonNull Context context, int viewWidth, @NonNull ViewGroup containerView,
                                            MessageItem messageItem) {
        MessageFileItem fileItem = messageItem.getFirstMessageFileItem();
        if (mJsMtoCardTemplateData == null || fileItem == null) {
            return;
        }
        JsMtoCardTemplateData.JsonContent jsonContent = mJsMtoCardTemplateData.getJsonContent();
        containerView.setBackground(context.getResources().getDrawable(R.drawable.bg_im_message_personification_card,
                null));
        // The local path is also stored in the field because a template download below reuses it
        // as its path.
        mJsTemplateUrlPath = fileItem.getFileLocalPath();
        if (TextUtils.isEmpty(mJsTemplateUrlPath) && mAdapterRef != null && mAdapterRef.get() != null) {
            RecyclerView.Adapter adapter = mAdapterRef.get();
            // The file download is started only for a MessageListAdapter whose fragment is active;
            // in every case of this branch the method returns here.
            if (adapter instanceof MessageListAdapter) {
                MessageChatFragment fragment = ((MessageListAdapter) adapter).getFragment();
                if (!ActivityHelper.isFragmentActive(fragment)) {
                    LogUtils.error(TAG, "startDownloadFile. Get fragment error");
                    return;
                }
                LogUtils.info(TAG, "startDownloadFile");
                fragment.downloadFile(fileItem.getMediaKey());
            }
            return;
        }
        // The file is read off the UI thread; rendering is posted back only when the context is an
        // Activity, otherwise no view is created.
        ThreadExecutor.getInstance().execute(() -> {
            String jsTemplateGuide = FileUtil.readFile(mJsTemplateUrlPath);
            LogUtils.info(TAG, "createAndLoadGuideFastView.");
            // An empty read means the template is not available locally, so the template download
            // starts; success reruns this loader through updateFastView.
            if (TextUtils.isEmpty(jsTemplateGuide)) {
                LogUtils.info(TAG, "jsTemplateGuide is null start download.");
                mJsCardName = fileItem.getFileName();
                String accountId = AccountUtils.getAccountId(mContextRef.get());
                HttpsConnectionDownloadMgr.getInstance().getTemplateFiles(mJsTemplateUrlPath,
                        mJsCardName, accountId, mDownloadStatusListener);
            } else if (context instanceof Activity) {
                ((Activity) context).runOnUiThread(() -> createFastView(context, jsonContent.getJsonContent(),
                        jsTemplateGuide, viewWidth, containerView));
            }
        });
    }

    /**
     * Same flow as createAndLoadFastView, but only the first menu entry is used for the URL and
     * template content.
     */
    private void createAndLoadMenuFastView(@NonNull Context context, int viewWidth,
                                           @NonNull ViewGroup containerView) {
        if (mJsHagCardTemplateData == null) {
            return;
        }
        if (mJsHagCardTemplateData.getMenuContent() == null ||
                mJsHagCardTemplateData.getMenuContent().get(0) == null ||
                mJsHagCardTemplateData.getMenuContent().get(0).getBody() == null ||
                mJsHagCardTemplateData.getMenuContent().get(0).getBody().getCard() == null) {
            return;
        }
        String templateContent =
                String.valueOf(mJsHagCardTemplateData.getMenuContent().get(0).getBody().getTemplateContent());
        String url = mJsHagCardTemplateData.getMenuContent().get(0).getBody().getCard().getUrl();
        String bodyParam = "{" + "\"cardParams\":" + templateContent + "}";
        showCard(context, viewWidth, containerView, bodyParam, url);
    }

    /**
     * Decides between reusing and rebuilding: reuse needs the stored message id to equal the
     * current one, a stored view and instance, and the stored width to equal the container's
     * current width.
     */
    private void createFastView(@NonNull Context context, String jsCardBody, String jsTemplate, int viewWidth,
                                ViewGroup containerView) {
        LogUtils.info(TAG, "create FastView");
        FastView fastView = mViewEntry.getFastView();
        FastViewInstance fastViewInstance = mViewEntry.getFastViewInstance();
        long msgId = mViewEntry.getMsgId();
        // Stays 0 when no message is bound, so reuse is never chosen in that case.
        long messageId = 0;
        boolean isFastViewAvailable = false;
        if (mMessageItem != null) {
            messageId = mMessageItem.getId();
            if (msgId == messageId && fastView != null) {
                isFastViewAvailable = true;
            }
            LogUtils.info(TAG, "createFastView msgId: " + msgId + ", messageId: " + messageId);
        }
        int lastCardWidth = mViewEntry.getLastCardWidth();
        // Example: the entry was built at width 1000 and the container now measures 1080, so a new
        // instance is built even for the same message.
        int parentWidth = containerView.getWidth();
        if (isFastViewAvailable && fastViewInstance != null && lastCardWidth == parentWidth) {
            LogUtils.info(TAG, "reuse history fast view.");
            if (mProgressBar != null) {
                mProgressBar.setVisibility(View.GONE);
            }
            if (mDownloadFailRef != null) {
                ImageView downloadFailImage = mDownloadFailRef.get();
                if (downloadFailImage != null) {
                    downloadFailImage.setVisibility(View.GONE);
                }
            }
            // On reuse only the new card body is sent to the running instance; no template is
            // loaded again.
            fastViewInstance.sendMessageToCard(jsCardBody);
            // Posted so the view is shown and measured after pending layout on the container.
            containerView.post(() -> {
                fastView.setVisibility(View.VISIBLE);
                updateCardHeight(context, containerView, fastView);
            });
        } else {
            // Stored now, before the view exists, so the next call compares against the width this
            // instance is built for.
            mViewEntry.setLastCardWidth(parentWidth);
            WidgetInfo widgetInfo = new WidgetInfo();
            widgetInfo.setId(context.getPackageName());
            widgetInfo.setName(context.getPackageName());
            if (mProgressBar != null) {
                mProgressBar.setVisibility(View.VISIBLE);
            } else {
                // The spinner does not exist yet, so its creation is queued on the container like
                // in showWithData.
                containerView.post(() -> showProgressBar(containerView));
            }
            // The instance gets the application context and the JsDataLoader carrying the template
            // text, while the FastView itself is created later with the given context in
            // showCardContainer.
            FastViewInstance fastViewInstanceNew =
                    FastViewInstance.builder().setContext(context.getApplicationContext())
                            .setJSBundleLoader(new JsDataLoader("", widgetInfo, jsTemplate))
                            .setRenderListener(new JsViewHolderRenderListener()).registerCardMessage(mCardMessageListener)
                            .setViewWidth(viewWidth).build();
            showCardContainer(context, jsCardBody, containerView, fastViewInstanceNew);
        }
    }

    /**
     * 显示卡片数据
     *
     * @param cardData 卡片数据，并且是MTO或者HAG类型
     * @param containerView 卡片容器，可以是线性布局或约束布局
     * @param viewWidth 卡片宽度
     * @param messageItem 消息对象
     * @param viewType 视图类型，并且是MTO或者HAG类型
     * @return 是否展示成功
     */
    public boolean showWithData(@NonNull JsCardData cardData, ViewGroup containerView, int viewWidth,
        MessageItem messageItem, int viewType) {
        LogUtils.info(TAG, "show card content viewType= " + viewType);
        // Returns false only for a missing context or a null argument; every other path returns
        // true, even for an unknown view type or when a loader exits early.
        if (mContextRef == null || mContextRef.get() == null) {
            return false;
        }
        if (cardData == null || messageItem == null || containerView == null) {
            return false;
        }
        mViewType = viewType;
        if (cardData instanceof JsHagCardTemplateData) {
            mJsHagCardTemplateData = (JsHagCardTemplateData) cardData;
        } else if (cardData instanceof JsMtoCardTemplateData) {
            mJsMtoCardTemplateData = (JsMtoCardTemplateData) cardData;
        } else {
            LogUtils.info(TAG, "cardData is null");
        }
        this.mCardData = cardData;
        mCardWidth = viewWidth;
        mContainerView = containerView;
        mMessageItem = messageItem;
        Context context = mContextRef.get();
        // Queued on the container so the spinner is added on the UI thread after the current pass.
        mContainerView.post(() -> showProgressBar(mContainerView));
        // A cached height is applied only when the message has no ext params, and 0 means none is
        // stored; example: a stored 640 makes the row 640 pixels tall while the template loads.
        if (messageItem.getExtParams() == null) {
            int lastHeight = JsCardUtil.getJsCardHeight(context, messageItem.getGlobalMsgId(), mIsCheckBoxEnable);
            if (lastHeight != 0) {
                LayoutParams layoutParams = mContainerView.getLayoutParams();
                layoutParams.height = lastHeight;
                mContainerView.setLayoutParams(layoutParams);
            }
        }
        // 20002 and 20004 share the guide loader, which gets mCardWidth, equal to viewWidth as set
        // above.
        switch (viewType) {
            case 20001:
                createAndLoadFastView(context, viewWidth, containerView);
                break;
            case 20003:
                createAndLoadMenuFastView(context, viewWidth, containerView);
                break;
            case 20002:
            case 20004:
                createAndLoadGuideFastView(context, mCardWidth, containerView, messageItem);
                break;
            default:
                LogUtils.info(TAG, "viewType:" + viewType);
                break;
        }
        return true;
    }

    /**
     * Builds the template key from the last two URL segments; example: a URL ending in /v2/express
     * gives versionName v2, typeName express and key v2_express.
     */
    private void showCard(@NonNull Context context, int viewWidth, @NonNull ViewGroup containerView,
                          String jsCardBody, String url) {
        String[] urlPathName = url.split("/");
        // A URL with fewer than two segments, such as one with no slash, loads nothing.
        if (urlPathName.length < 2) {
            return;
        }
        String typeName = urlPathName[urlPathName.length - 1];
        String versionName = urlPathName[urlPathName.length - 2];
        String jsCardName = versionName + "_" + typeName;
        // Template lookup runs off the UI thread; a missing template starts a download keyed by
        // URL and name, whose success reruns the caller's loader.
        ThreadExecutor.getInstance().execute(() -> {
            String jsTemplate = JsFileManager.getJsTemplate(jsCardName);
            if (TextUtils.isEmpty(jsTemplate)) {
                LogUtils.info(TAG, "create fast view, but get null jsTemplate");
                mJsTemplateUrlPath = url;
                mJsCardName = jsCardName;
                String accountId = AccountUtils.getAccountId(mContextRef.get());
                HttpsConnectionDownloadMgr.getInstance().getTemplateFiles(mJsTemplateUrlPath,
                        mJsCardName, accountId, mDownloadStatusListener);
            } else if (context instanceof Activity) {
                ((Activity) context).runOnUiThread(() -> createFastView(context, jsCardBody, jsTemplate, viewWidth,
                        containerView));
            }
        });
    }

    /**
     * Adds the child centered in a ConstraintLayout or vertically centered in a LinearLayout; for
     * any other parent the child is not added, so callers that check getParent() will try again
     * next time.
     */
    private void layoutViewToParentCenter(@NonNull View childView, @NonNull ViewGroup parentView) {
        if (parentView instanceof ConstraintLayout) {
            LayoutParams layoutParams = new ConstraintLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            if (childView.getId() == View.NO_ID) {
                // ConstraintSet addresses views by id, so a child without one gets a generated id
                // before the constraints are built.
                childView.setId(View.generateViewId());
            }
            parentView.addView(childView, layoutParams);
            ConstraintSet constraintSet = new ConstraintSet();
            // ConstraintSet uses view ids, so the child needs an id and is centered against the
            // parent for the centering constraints to resolve.
            constraintSet.constrainWidth(childView.getId(), ConstraintSet.WRAP_CONTENT);
            constraintSet.constrainHeight(childView.getId(), ConstraintSet.WRAP_CONTENT);
            constraintSet.centerHorizontally(childView.getId(), ConstraintSet.PARENT_ID);
            constraintSet.centerVertically(childView.getId(), ConstraintSet.PARENT_ID);
            constraintSet.applyTo((ConstraintLayout) parentView);
        } else if (parentView instanceof LinearLayout) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            // Weight 1 lets the child take the remaining space of the linear layout.
            layoutParams.weight = 1;
            parentView.addView(childView, layoutParams);
        } else {
            LogUtils.info(TAG, "unreachable.");
        }
    }

    /**
     * 显示下载失败的图像
     *
     * @param parentView 下载失败的图像父视图
     */
    public void showLoadFailImg(ViewGroup parentView) {
        // Lazily creates the fail icon, adds it once, and brings it in front of the spinner and
        // card; the external retry image becomes visible and clickable.
        if (mLoadFailImg == null) {
            mLoadFailImg = new ImageView(mContextRef.get());
            mLoadFailImg.setScaleType(ScaleType.CENTER);
            mLoadFailImg.setImageResource(R.drawable.ic_im_picture_fail);
        }
        if (mLoadFailImg.getParent() == null) {
            layoutViewToParentCenter(mLoadFailImg, parentView);
        }
        mLoadFailImg.setVisibility(View.VISIBLE);
        mLoadFailImg.bringToFront();
        if (mDownloadFailRef != null) {
            ImageView downloadFailImage = mDownloadFailRef.get();
            if (downloadFailImage != null) {
                downloadFailImage.setVisibility(View.VISIBLE);
                // Each call sets a new listener, which replaces the one set earlier on the same
                // view.
                downloadFailImage.setOnClickListener(new NoDuplicateClickListener() {
                    @Override
                    public void onNormalClick(View view) {
                        // A retry reruns the loader for the last bind and hides both fail images
                        // right away.
                        updateFastView();
                        if (mLoadFailImg != null) {
                            mLoadFailImg.setVisibility(View.GONE);
                        }
                        if (downloadFailImage != null) {
                            downloadFailImage.setVisibility(View.GONE);
                        }
                    }

                    // Clicks that NoDuplicateClickListener reports as duplicates do nothing.
                    @Override
                    public void onDuplicateClick() {
                    }
                });
            }
        }
    }

    /**
     * 显示进度图像
     *
     * @param parentView 容器图像
     */
    public void showProgressBar(ViewGroup parentView) {
        // Same pattern as the fail icon: created once, added only when it has no parent, then
        // shown in front; callers queue it through post on the container.
        if (mProgressBar == null) {
            mProgressBar = new HwProgressBar(mContextRef.get());
        }
        if (mProgressBar.getParent() == null) {
            layoutViewToParentCenter(mProgressBar, parentView);
        }
        mProgressBar.setVisibility(View.VISIBLE);
        mProgressBar.bringToFront();
    }

    // 0: download succeeded, -1: download failed
    private HttpsConnectionDownloadMgr.ResDownloadStatusListener mDownloadStatusListener = status -> {
        // Status 0 reruns the loader for the last bind, which finds the template this time; -1
        // shows the fail state; any other value is only logged.
        if (status == 0) {
            FastViewCard.this.updateFastView();
        } else if (status == -1) {
            LogUtils.info(TAG, "download failed.");
            // The view changes are posted to the container so they run on the UI thread.
            FastViewCard.this.mContainerView.post(() -> {
                if (mProgressBar != null) {
                    mProgressBar.setVisibility(View.GONE);
                }
                showLoadFailImg(FastViewCard.this.mContainerView);
            });
        } else {
            LogUtils.info(TAG, "invalid status: " + status);
        }
    };

    /**
     * Reruns the loader chosen by the stored view type with the stored context, width, container
     * and message.
     */
    private void updateFastView() {
        LogUtils.info(TAG, "download success.");
        switch (mViewType) {
            case 20002:
            case 20004:
                createAndLoadGuideFastView(mContextRef.get(), mCardWidth, mContainerView, mMessageItem);
                break;
            case 20001:
                createAndLoadFastView(mContextRef.get(), mCardWidth, mContainerView);
                break;
            case 20003:
                createAndLoadMenuFastView(mContextRef.get(), mCardWidth, mContainerView);
                break;
            default:
                LogUtils.info(TAG, "no found mViewType.");
                break;
        }
    }

    /**
     * Rebinds the row only for a MessageListAdapter and a message whose official account identity
     * is 1, looking up the row position by message id.
     */
    private void refreshMessageListItem(RecyclerView.Adapter adapter) {
        if (adapter instanceof MessageListAdapter) {
            OfficialAccountData officialAccountData = mMessageItem.getOfficialAccountData();
            if (officialAccountData != null
                    && officialAccountData.getOfficialAccountIentity() == 1) {
                int position = ((MessageListAdapter) adapter).getMessageItemPosition(mMessageItem.getId());
                adapter.notifyItemChanged(position);
            }
        }
    }

    /**
     * Switches the container to wrap content with a minimum height, so it can grow with the card
     * but not shrink below the given value; the spinner is hidden since the card now has a size.
     */
    private void setCardLayoutParams(ViewGroup container, int calculatedHeight) {
        LayoutParams layoutParams = container.getLayoutParams();
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        container.setLayoutParams(layoutParams);
        container.setMinimumHeight(calculatedHeight);
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Sizes the container in up to three steps: apply a cached height above 200, otherwise wait
     * for a layout pass where the view is taller than 200, then check again after 500 ms.
     */
    private void updateCardHeight(@NonNull Context context, ViewGroup cardContainer, FastView newFastView) {
        String msgId = mMessageItem.getGlobalMsgId();
        int oldHeight = JsCardUtil.getJsCardHeight(context, msgId, mIsCheckBoxEnable);
        // Example: a cached 640 is applied at once; a cached 150 or 0 falls through to the layout
        // listener instead.
        if (oldHeight > 200) {
            setCardLayoutParams(cardContainer, oldHeight);
            LogUtils.info(TAG, "oldHeight:" + oldHeight + "cardContainer height:" + cardContainer.getHeight()
                    + " msgId:" + mMessageItem.getId());
        } else {
            // A one-element array lets the inner listener write the measured height, since locals
            // captured by it must be effectively final.
            int[] newHeight = new int[1];
            newFastView.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    newHeight[0] = newFastView.getHeight();
                    // The listener removes itself only once the height exceeds 200; until then it
                    // stays attached and fires on each layout pass.
                    if (newHeight[0] > 200) {
                        newFastView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        setCardLayoutParams(cardContainer, newHeight[0]);
                        // The height is stored only when it differs from the cached one, so an
                        // unchanged height causes no write.
                        if (newHeight[0] != oldHeight) {
                            JsCardUtil.setJsCardHeight(context, msgId, newHeight[0], mIsCheckBoxEnable);
                        }
                    }
                    LogUtils.info(TAG, "oldHeight:" + oldHeight + "newHeight:" + newHeight[0] + " msgId:"
                            + mMessageItem.getId());
                }
            });
        }
        // Catches heights that change after the first layout; example: cached 640, view now 720,
        // so 720 is stored and applied.
        newFastView.postDelayed(() -> {
            int height = newFastView.getHeight();
            int spHeight = JsCardUtil.getJsCardHeight(context, msgId, mIsCheckBoxEnable);
            if (height > 200 && height != spHeight) {
                JsCardUtil.setJsCardHeight(context, msgId, height, mIsCheckBoxEnable);
                setCardLayoutParams(cardContainer, height);
            }
            // A zero height after 500 ms means the card did not lay out, so the list row is asked
            // to rebind.
            if (height == 0 && mAdapterRef != null && mAdapterRef.get() != null) {
                refreshMessageListItem(mAdapterRef.get());
            }
            LogUtils.info(TAG, "height:" + height + " spHeight:" + spHeight + " msgId:" + mMessageItem.getId());
        }, 500);
    }

    /**
     * Everything runs in a post on the container; the old entry is destroyed before the new
     * FastView is created, rendered and recorded for reuse.
     */
    private void showCardContainer(@NonNull Context context, String jsCardBody, ViewGroup containerView,
        FastViewInstance fastViewInstance) {
        containerView.post(() -> {
            mViewEntry.destroy();
            FastView fastViewNew = new FastView(context);
            fastViewNew.render(fastViewInstance, jsCardBody);
            mViewEntry.setFastViewInstance(fastViewInstance);
            mViewEntry.setFastView(fastViewNew);
            // mMessageItem is read when the posted block runs, so it records whichever message is
            // bound at that time.
            mViewEntry.setMsgId(mMessageItem.getId());
            containerView.addView(fastViewNew);
            updateCardHeight(context, containerView, fastViewNew);
        });
    }

    /**
     * Logs render events and drops the cached template when rendering fails.
     */
    public class JsViewHolderRenderListener implements RenderListener {
        @Override
        public void onRenderSuccess(FastViewInstance fastViewInstance) {
            LogUtils.info(TAG, "onRenderSuccess");
        }

        @Override
        public void onException(FastViewInstance fastViewInstance, String errorDesc, String errorDetailDesc) {
            LogUtils.info(TAG, "onException");
            if (mContextRef != null && mContextRef.get() != null) {
                JsFileManager.deleteJsFile(mContextRef.get(), mCardData.getTemplateId());
                // The entry is also dropped so the next createFastView cannot reuse the failed
                // instance and builds a new one.
                mViewEntry.destroy();
            } else {
                LogUtils.warn(TAG, "onException() holder is null");
            }
        }

        @Override
        public void onViewCreated(FastViewInstance fastViewInstance, View view) {
            LogUtils.info(TAG, "onViewCreated, view");
        }

        @Override
        public void onRoute(FastViewInstance fastViewInstance, String routeUrl) {
            LogUtils.info(TAG, "onRoute");
        }

        @Override
        public void onRefreshSuccess(FastViewInstance fastViewInstance) {
            LogUtils.info(TAG, "onRefreshSuccess");
        }
    }

    /**
     * 卡片数据加载状态监听器
     */
    public interface LoadStatusListener {
        /**
         * 卡片加载完成回调
         */
        void onLoadFinished();
    }
}
