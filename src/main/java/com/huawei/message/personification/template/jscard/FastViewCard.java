/*
 * Shows a JavaScript template card inside a given container by rendering card parameters with a
 * FastView engine instance. showWithData stores the card data, width and container, sizes the
 * container from the item count, then builds or reuses the view on a background thread through
 * createAndLoadFastView. If mViewEntry already holds a FastView and its instance, the new data is
 * sent to that card as a refresh message. Otherwise the template script is looked up; when it is
 * absent, a progress bar is shown and a download starts. The download listener restarts the load
 * on success or shows a failure image, and view changes are posted to the container so they run on
 * its UI thread.
 */
package com.huawei.message.personification.template.jscard;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.fastengine.fastview.FastView;
import com.huawei.fastengine.fastview.FastViewInstance;
import com.huawei.fastengine.fastview.ICardMessage;
import com.huawei.fastengine.fastview.RenderListener;
import com.huawei.fastengine.fastview.WidgetInfo;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.himsg.model.MessageFileItem;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.utils.FileUtil;
import com.huawei.message.R;
import com.huawei.message.personification.template.download.ResourceDownloadMgr;
import com.huawei.message.personification.utils.JsCardUtil;
import com.huawei.message.personification.utils.PersonificationUtil;
import com.huawei.message.personification.utils.UpdateParameter;
import com.huawei.uikit.hwprogressbar.widget.HwProgressBar;
import com.huawei.utils.CommonUtils;

import java.lang.ref.SoftReference;
import java.util.Optional;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * js card
 *
 */
public class FastViewCard {
    private static final String TAG = "FastViewCard";
    /**
     * Key and value added to the card parameter JSON when an existing FastView is reused, so the
     * message sent to the rendered card carries action=refresh.
     */
    private static final String KEY_ACTION = "action";
    private static final String ACTION_REFRESH = "refresh";

    /**
     * Holds the currently rendered FastView and its instance; createAndLoadFastView reuses them,
     * and createFastView, onException and destroy destroy this entry.
     */
    private JsViewEntry mViewEntry = new JsViewEntry();
    private int mCardWidth;
    private JsCardData mCardData;
    /**
     * Soft reference, so the context may be cleared; it stays null when the constructor gets a
     * null context, and showWithData and onException check it before use.
     */
    private SoftReference<Context> mContextRef;
    private ViewGroup mContainerView;
    private ICardMessage mCardMessageListener;
    private boolean mIsShowVideoPlayIcon;
    private LoadStatusListener mLoadStatusListener;
    private HwProgressBar mProgressBar;
    private ImageView mLoadFailImg;
    private boolean mIsForwardMsg = false;

    /**
     * Receives template download results; a result whose template id differs from the current
     * card's template is ignored.
     */
    private ResourceDownloadMgr.ResDownloadStatusListener mResDownloadStatusListener =
        new ResourceDownloadMgr.ResDownloadStatusListener() {
            @Override
            public void onResDownloadStatus(int status, @NonNull String templateId, @NonNull String filePath) {
                if (!TextUtils.equals(templateId, mCardData.getTemplateId())) {
                    return;
                }

                // 0: download success, -1: download failed
                if (status == 0) {
                    LogUtils.info(TAG, "download success.");
                    // Unregisters on success so later results for this template no longer reach
                    // this card.
                    ResourceDownloadMgr.getInstance().unregisterListener(templateId, mResDownloadStatusListener);

                    // Reading the file and rebuilding run off the calling thread; the template is
                    // cached first, so getJsTemplate inside createAndLoadFastView finds it instead
                    // of starting another download.
                    ThreadExecutor.getInstance().execute(() -> {
                        PersonificationUtil.cacheCardTemplate(templateId, FileUtil.readFile(filePath));
                        createAndLoadFastView(mContextRef.get(), mCardWidth, mContainerView);
                    });

                    // Posted so the progress bar change runs on the container's thread.
                    mContainerView.post(() -> mProgressBar.setVisibility(View.GONE));
                } else if (status == -1) {
                    LogUtils.info(TAG, "download failed.");
                    mContainerView.post(() -> {
                        mProgressBar.setVisibility(View.GONE);
                        showLoadFailImg(mContainerView);
                    });
                } else {
                    LogUtils.info(TAG, "invalid status: " + status);
                }
            }
        };

    /**
     * A null context leaves mContextRef null, which makes showWithData return false.
     */
    public FastViewCard(Context context) {
        if (context != null) {
            mContextRef = new SoftReference<>(context);
        }
    }

    /**
     * js card destroy
     */
    public void destroy() {
        if (mCardData != null) {
            ResourceDownloadMgr.getInstance().unregisterListener(mCardData.getTemplateId(), mResDownloadStatusListener);
        }

        mViewEntry.destroy();
    }

    /**
     * set forward msg
     *
     * @param isForwardMsg forward msg
     */
    public void setIsForwardMsg(boolean isForwardMsg) {
        mIsForwardMsg = isForwardMsg;
    }

    /**
     * set show video play icon
     *
     * @param isShowVideoPlayIcon show video play icon
     */
    public void setIsShowVideoPlayIcon(boolean isShowVideoPlayIcon) {
        mIsShowVideoPlayIcon = isShowVideoPlayIcon;
    }

    /**
     * parse js card data from msg item
     *
     * @param msgItem MessageItem
     * @return Optional<JsCardData>
     */
    public static Optional<JsCardData> getCardDataFromMsgItem(MessageItem msgItem) {
        // Reads the first attached file of the message as JSON and maps it to JsCardData; a null
        // message, missing file item, short content or failed parse each give an empty Optional.
        if (msgItem == null) {
            return Optional.empty();
        }

        MessageFileItem messageFileItem = msgItem.getFirstMessageFileItem();
        if (messageFileItem == null) {
            LogUtils.warn(TAG, "null file info.");
            return Optional.empty();
        }

        String fileContent = FileUtil.readFile(messageFileItem.getFileLocalPath());
        // Content of two characters or fewer, such as "{}", is rejected before parsing.
        if (TextUtils.isEmpty(fileContent) || fileContent.length() <= 2) {
            LogUtils.warn(TAG, "invalid file content.");
            return Optional.empty();
        }

        JsCardData jsCardData = GsonUtils.toBean(fileContent, JsCardData.class);
        if (jsCardData == null) {
            LogUtils.warn(TAG, "invalid file content.");
            return Optional.empty();
        }
        PersonificationUtil.updateTemplateInfo(AppHolder.getInstance().getContext(), jsCardData);
        return Optional.of(jsCardData);
    }

    /**
     * set card message listener
     *
     * @param cardMessageListener cardMessageListener
     */
    public void setCardMessageListener(ICardMessage cardMessageListener) {
        mCardMessageListener = cardMessageListener;
    }

    /**
     * 数据加载完成监听器
     */
    public interface LoadStatusListener {
        /**
         * 模板加载完成
         */
        void onLoadFinished();
    }

    /**
     * set load success status listener.
     *
     * @param listener listener
     */
    public void setLoadStatusListener(@NonNull LoadStatusListener listener) {
        mLoadStatusListener = listener;
    }

    /**
     * Runs on a background thread, called from showWithData or the download listener; builds the
     * card parameter string for the current light or dark theme, then either refreshes the held
     * view or creates a new one.
     */
    private void createAndLoadFastView(@NonNull Context context, int cardWidth, @NonNull ViewGroup container) {
        boolean isDarkMode = CommonUtils.isNightMode(context);
        String data = UpdateParameter.updateUrl(mContextRef.get(), mCardData.getCardParams(), mIsShowVideoPlayIcon,
            isDarkMode);

        // reuse history fast view instance
        FastView historyFastView = mViewEntry.getFastView();
        FastViewInstance historyFastViewInstance = mViewEntry.getFastViewInstance();
        // Only when both the view and its instance are held is the existing card refreshed in
        // place; otherwise a new view is built.
        if (historyFastView != null && historyFastViewInstance != null) {
            LogUtils.info(TAG, "reuse history fast view.");
            String newData;
            try {
                // For example, params {"a":1} become {"a":1,"action":"refresh"}; if the params are
                // not valid JSON the method returns without refreshing or creating a view.
                JSONObject jsonObj = new JSONObject(data);
                jsonObj.put(KEY_ACTION, ACTION_REFRESH);
                newData = jsonObj.toString();
            } catch (JSONException e) {
                LogUtils.error(TAG, "add action param exception");
                return;
            }

            historyFastViewInstance.sendMessageToCard(newData);
            container.post(() -> historyFastView.setVisibility(View.VISIBLE));
            return;
        }

        // create and load new fast view instance
        String jsTemplate = JsFileManager.getJsTemplate(mCardData.getTemplateId());
        if (TextUtils.isEmpty(jsTemplate)) {
            LogUtils.warn(TAG, "create fast view, but get null jsTemplate");
            container.post(() -> showProgressBar(container));
            ResourceDownloadMgr.getInstance().download(mCardData.getTemplateId(), mResDownloadStatusListener);
        } else {
            createFastView(context, data, jsTemplate, cardWidth, container);
            // onLoadFinished fires on this background thread once view creation has been posted,
            // before rendering completes, and not on the reuse or download paths.
            if (mLoadStatusListener != null) {
                mLoadStatusListener.onLoadFinished();
            }
        }
    }

    /**
     * The engine instance is built on the calling thread, while the FastView is created, rendered
     * and attached on the container's thread. The old entry is destroyed and the container emptied
     * before the new view is added, which also detaches any progress bar or failure image.
     */
    private void createFastView(@NonNull Context context, String data, String jsTemplate, int cardWidth,
        ViewGroup container) {
        LogUtils.info(TAG, "create and load new fast view. cardWidth = " + cardWidth);
        WidgetInfo info = new WidgetInfo();
        // The package name serves as both widget id and name.
        info.setId(context.getPackageName());
        info.setName(context.getPackageName());
        final FastViewInstance fastViewInstance = FastViewInstance.builder()
            .setContext(context.getApplicationContext())
            .setJSBundleLoader(new JsDataLoader("", info, jsTemplate))
            .setRenderListener(new JsViewHolderRenderListener())
            .registerCardMessage(mCardMessageListener)
            .setViewWidth(cardWidth)
            .build();
        container.post(() -> {
            mViewEntry.destroy();
            final FastView fastView = new FastView(context);
            fastView.render(fastViewInstance, data);
            mViewEntry.setFastViewInstance(fastViewInstance);
            mViewEntry.setFastView(fastView);
            container.removeAllViews();
            container.addView(fastView);
        });
    }

    /**
     * control js card display whether
     *
     * @param visibility the value is one of Visible, Invisible or GONE
     */
    public void setFastViewVisibility(int visibility) {
        // Does nothing until a FastView has been attached.
        View fastView = mViewEntry.getFastView();
        if (fastView != null) {
            fastView.setVisibility(visibility);
        }
    }

    /**
     * show card content
     *
     * @param cardData card data
     * @param container container
     * @param cardWidth card width
     * @return boolean show success or not
     */
    public boolean showWithData(@NonNull JsCardData cardData, ViewGroup container, int cardWidth) {
        // Returns true once the load is queued, not when the card has rendered.
        LogUtils.info(TAG, "show card content");
        // Fails when the context was never given or has been collected.
        if (mContextRef == null || mContextRef.get() == null || cardData == null) {
            return false;
        }

        // These fields are read later by the background load and the download listener, so they
        // are set before the load is queued.
        this.mCardData = cardData;
        this.mCardWidth = cardWidth;
        this.mContainerView = container;
        int cardItemCount = JsCardUtil.getCardItemCount(cardData.getCardParams());
        // Height is applied synchronously on the calling thread, before the card view exists.
        updateCardHeight(mContextRef.get(), container, cardItemCount);

        ThreadExecutor.getInstance()
            .execute(() -> createAndLoadFastView(mContextRef.get(), cardWidth, container));

        return true;
    }

    /**
     * Engine render callbacks; each only logs except onException, which deletes the template's
     * stored script file and destroys the held view entry.
     */
    public class JsViewHolderRenderListener implements RenderListener {
        @Override
        public void onRenderSuccess(FastViewInstance instance) {
            LogUtils.info(TAG, "onRenderSuccess");
        }

        @Override
        public void onRoute(FastViewInstance instance, String url) {
            LogUtils.info(TAG, "onRoute, text = " + url);
        }

        @Override
        public void onException(FastViewInstance instance, String value, String text) {
            LogUtils.error(TAG, "[value]:" + value + "[text]:" + text);
            // Without a context the script file path cannot be resolved, so nothing is deleted or
            // destroyed.
            if (mContextRef == null || mContextRef.get() == null) {
                LogUtils.warn(TAG, "onException() holder is null");
                return;
            }

            JsFileManager.deleteJsFile(mContextRef.get(), mCardData.getTemplateId());
            mViewEntry.destroy();
        }

        @Override
        public void onViewCreated(FastViewInstance instance, View view) {
            LogUtils.info(TAG, "onViewCreated, view = " + view);
        }

        @Override
        public void onRefreshSuccess(FastViewInstance instance) {
            LogUtils.info(TAG, "onRefreshSuccess");
        }
    }

    /**
     * Adds an overlay view centred in the container: a ConstraintLayout parent gets horizontal and
     * vertical centring constraints, a LinearLayout parent gets vertical centring with weight 1,
     * and any other parent gets nothing added.
     */
    private void layoutViewToParentCenter(@NonNull View view, @NonNull ViewGroup parent) {
        if (parent instanceof ConstraintLayout) {
            ConstraintLayout.LayoutParams lp =
                new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT);
            // ConstraintSet addresses views by id, so a view without one gets a generated id
            // before constraints are applied.
            if (view.getId() == View.NO_ID) {
                view.setId(View.generateViewId());
            }
            parent.addView(view, lp);

            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.centerHorizontally(view.getId(), parent.getId());
            constraintSet.centerVertically(view.getId(), parent.getId());
            constraintSet.applyTo((ConstraintLayout) parent);
        } else if (parent instanceof LinearLayout) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER_VERTICAL;
            lp.weight = 1.0f;
            parent.addView(view, lp);
        } else {
            LogUtils.info(TAG, "unreachable.");
        }
    }

    /**
     * 显示加载模板数据指示图标
     *
     * @param container 父容器
     */
    public void showProgressBar(ViewGroup container) {
        // The bar is created once and attached only when it has no parent, so repeated calls reuse
        // it, and it is re-attached after createFastView empties the container; bringToFront keeps
        // it above the card.
        if (mProgressBar == null) {
            mProgressBar = new HwProgressBar(mContextRef.get());
        }

        if (mProgressBar.getParent() == null) {
            layoutViewToParentCenter(mProgressBar, container);
        }
        mProgressBar.setVisibility(View.VISIBLE);
        mProgressBar.bringToFront();
    }

    /**
     * 显示模板数据加载失败图标
     *
     * @param container 父容器
     */
    public void showLoadFailImg(ViewGroup container) {
        // Created once with the failure drawable centred unscaled; attached and raised like the
        // progress bar.
        if (mLoadFailImg == null) {
            mLoadFailImg = new ImageView(mContextRef.get());
            mLoadFailImg.setScaleType(ImageView.ScaleType.CENTER);
            mLoadFailImg.setImageResource(R.drawable.ic_im_picture_fail);
        }

        if (mLoadFailImg.getParent() == null) {
            layoutViewToParentCenter(mLoadFailImg, container);
        }

        mLoadFailImg.setVisibility(View.VISIBLE);
        mLoadFailImg.bringToFront();
    }

    /**
     * 更新消息卡高度
     *
     * @param container 父容器
     * @param cardItemCount 卡片模板Item个数
     */
    public void updateCardHeight(@NonNull Context context, ViewGroup container, int cardItemCount) {
        // A zero or negative item count leaves the current height unchanged.
        if (cardItemCount <= 0) {
            return;
        }

        // Height = item height × count + head height + bottom padding; for example, with 100px
        // items, a 50px head, 20px padding and 3 items: 100*3+50+20 = 370px.
        int cardHeight = context.getResources().getDimensionPixelOffset(R.dimen.movie_card_item_height) * cardItemCount
            + context.getResources().getDimensionPixelOffset(R.dimen.movie_card_head_height) + context.getResources()
            .getDimensionPixelOffset(R.dimen.movie_card_padding_bottom);
        ViewGroup.LayoutParams lp = container.getLayoutParams();
        LogUtils.info(TAG, "updateCardHeight, lp.height = " + lp.height + ", cardHeight = " + cardHeight);
        // setLayoutParams is called only when the height actually changes.
        if (lp.height != cardHeight) {
            lp.height = cardHeight;
            LogUtils.info(TAG, "updateCardHeight, update height");
            container.setLayoutParams(lp);
        }
    }
}
