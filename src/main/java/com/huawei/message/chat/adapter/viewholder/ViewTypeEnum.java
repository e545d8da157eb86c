/*
 * Maps each integer chat message view type code to an enum constant and builds the matching view
 * holder for that code. A caller turns a stored code into a constant with valueOf(int) and then
 * calls createViewHolder(parent). Most constants override that method to call one private static
 * factory, passing true for the received (left) layout or false for the sent (right) one; the four
 * constants without a body fall back to the centred tip holder. Each factory inflates a layout
 * resource with the parent's context and wraps the view in a specific ChatBaseViewHolder subclass.
 * The only shared mutable state is a counter of location holders, used in a log line.
 */
package com.huawei.message.chat.adapter.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.base.utils.LogUtils;
import com.huawei.message.R;
import com.huawei.message.personification.template.ChatCardFactory;

import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Stream;

/**
 * 聊天消息的视图类型, 每种类型负责创建对应的ChatBaseViewHolder子类;
 * 没有重载createViewHolder的类型使用默认的提示ViewHolder.
 */
public enum ViewTypeEnum {
    /**
     * 未知类型
     */
    UNKNOWN(0) {
        // UNKNOWN builds the same received-side text bubble as TEXT_LEFT. Because valueOf(int)
        // returns UNKNOWN for any code it cannot match, an unknown code such as 27 is still shown
        // as left-aligned text rather than leaving the list without a holder.
        @Override
        public ChatBaseViewHolder createViewHolder(final ViewGroup parent) {
            return createTextViewHolder(parent, true);
        }
    },

    /**
     * 文字消息(左边)
     */
    TEXT_LEFT(1) {
        @Override
        public ChatBaseViewHolder createViewHolder(final ViewGroup parent) {
            // Passing true selects the received (left) layout. Every LEFT/RIGHT pair below follows
            // the same rule: LEFT passes true and RIGHT passes false to the same factory.
            return createTextViewHolder(parent, true);
        }
    },

    /**
     * 文字消息(右边)
     */
    TEXT_RIGHT(2) {
        @Override
        public ChatBaseViewHolder createViewHolder(final ViewGroup parent) {
            // Passing false selects the sent (right) text layout. The same flag also reaches the
            // ChatTextViewHolder constructor, so the holder knows its side without inspecting the
            // layout.
            return createTextViewHolder(parent, false);
        }
    },

    /**
     * 语音消息(左)
     */
    AUDIO_LEFT(3) {
        @Override
        public ChatBaseViewHolder createViewHolder(final ViewGroup parent) {
            return createAudioViewHolder(parent, true);
        }
    },

    /**
     * 语音消息(右)
     */
    AUDIO_RIGHT(4) {
        @Override
        public ChatBaseViewHolder createViewHolder(final ViewGroup parent) {
            return createAudioViewHolder(parent, false);
        }
    },

    /**
     * 视频(左)
     */
    VIDEO_LEFT(5) {
        @Override
        public ChatBaseViewHolder createViewHolder(final ViewGroup parent) {
            // VIDEO_*, IMAGE_* and MULTI_MEDIA_* all route to createMediaViewHolder, so these six
            // constants get identical layouts and the same holder class per side. Only their
            // integer codes differ, and binding must tell them apart from the message data.
            return createMediaViewHolder(parent, true);
        }
    },

    /**
     * 视频(右)
     */
    VIDEO_RIGHT(6) {
        @Override
        public ChatBaseViewHolder createViewHolder(final ViewGroup parent) {
            return createMediaViewHolder(parent, false);
        }
    },

    /**
     * 图片(左)
     */
    IMAGE_LEFT(7) {
        @Override
        public ChatBaseViewHolder createViewHolder(final ViewGroup parent) {
            return createMediaViewHolder(parent, true);
        }
    },

    /**
     * 图片(右)
     */
    IMAGE_RIGHT(8) {
        @Override
        public ChatBaseViewHolder createViewHolder(final ViewGroup parent) {
            return createMediaViewHolder(parent, false);
        }
    },

    /**
     * 文件(左)
     */
    FILE_LEFT(9) {
        @Override
        public ChatBaseViewHolder createViewHolder(final ViewGroup parent) {
            // File messages use ChatFileViewHolder. The P2P_FILE_* constants further down use a
            // separate factory, layout pair and holder class.
            return createFileViewHolder(parent, true);
        }
    },

    /**
     * 文件(右)
     */
    FILE_RIGHT(10) {
        @Override
        public ChatBaseViewHolder createViewHolder(final ViewGroup parent) {
            return createFileViewHolder(parent, false);
        }
    },

    /**
     * 表情(左), 使用默认的提示ViewHolder
     */
    STICKER_LEFT(11),

    /**
     * 表情(右), 使用默认的提示ViewHolder
     */
    STICKER_RIGHT(12),

    /**
     * 位置信息(左)
     */
    LOCATION_LEFT(13) {
        @Override
        public ChatBaseViewHolder createViewHolder(final ViewGroup parent) {
            // Each call to this factory increments the shared location counter before inflating.
            // The log therefore shows a running total across both sides.
            return createLocationViewHolder(parent, true);
        }
    },

    /**
     * 位置信息(右)
     */
    LOCATION_RIGHT(14) {
        @Override
        public ChatBaseViewHolder createViewHolder(final ViewGroup parent) {
            return createLocationViewHolder(parent, false);
        }
    },

    /**
     * 名片(左), 使用默认的提示ViewHolder
     */
    CARD_LEFT(15),

    /**
     * 名片(右), 使用默认的提示ViewHolder
     */
    CARD_RIGHT(16),

    /**
     * 密谈消息(左)
     */
    STEALTH_LEFT(17) {
        @Override
        public ChatBaseViewHolder createViewHolder(final ViewGroup parent) {
            // Stealth messages have their own factory, which logs the chosen side inside each
            // branch instead of logging once up front.
            return createStealthViewHolder(parent, true);
        }
    },

    /**
     * 密谈消息(右)
     */
    STEALTH_RIGHT(18) {
        @Override
        public ChatBaseViewHolder createViewHolder(final ViewGroup parent) {
            return createStealthViewHolder(parent, false);
        }
    },

    /**
     * 合并转发(左)
     */
    MERGEFORWARD_LEFT(19) {
        @Override
        public ChatBaseViewHolder createViewHolder(final ViewGroup parent) {
            return createMergeForwardViewHolder(parent, true);
        }
    },

    /**
     * 合并转发(右)
     */
    MERGEFORWARD_RIGHT(20) {
        @Override
        public ChatBaseViewHolder createViewHolder(final ViewGroup parent) {
            return createMergeForwardViewHolder(parent, false);
        }
    },

    /**
     * 多个图片或视频对话框(左)
     */
    MULTI_MEDIA_LEFT(21) {
        @Override
        public ChatBaseViewHolder createViewHolder(final ViewGroup parent) {
            return createMediaViewHolder(parent, true);
        }
    },

    /**
     * 多个图片或视频对话框(右)
     */
    MULTI_MEDIA_RIGHT(22) {
        @Override
        public ChatBaseViewHolder createViewHolder(final ViewGroup parent) {
            return createMediaViewHolder(parent, false);
        }
    },

    /**
     * p2p文件传输(左)
     */
    P2P_FILE_LEFT(23) {
        @Override
        public ChatBaseViewHolder createViewHolder(final ViewGroup parent) {
            // Peer-to-peer file transfers go to createP2pFileViewHolder, which passes the side
            // flag on to its holder. The plain FILE_* holder does not receive that flag.
            return createP2pFileViewHolder(parent, true);
        }
    },

    /**
     * p2p文件传输(右)
     */
    P2P_FILE_RIGHT(24) {
        @Override
        public ChatBaseViewHolder createViewHolder(final ViewGroup parent) {
            return createP2pFileViewHolder(parent, false);
        }
    },

    /**
     * p2p视频传输(左)
     */
    P2P_VIDEO_LEFT(25) {
        @Override
        public ChatBaseViewHolder createViewHolder(final ViewGroup parent) {
            // P2P_VIDEO_* uses the peer-to-peer media factory rather than createMediaViewHolder,
            // so these bubbles get different layouts and a holder that is told its side.
            return createP2pMediaViewHolder(parent, true);
        }
    },

    /**
     * p2p视频传输(右)
     */
    P2P_VIDEO_RIGHT(26) {
        @Override
        public ChatBaseViewHolder createViewHolder(final ViewGroup parent) {
            return createP2pMediaViewHolder(parent, false);
        }
    },

    /**
     * 群消息/密谈消息提示
     */
    INFO(31) {
        @Override
        public ChatBaseViewHolder createViewHolder(final ViewGroup parent) {
            // INFO explicitly returns the same tip holder that the default createViewHolder would
            // give. Removing this override would therefore not change what INFO renders.
            return createInfoViewHolder(parent);
        }
    },

    /**
     * 撤回消息
     */
    RECALL(32) {
        @Override
        public ChatBaseViewHolder createViewHolder(final ViewGroup parent) {
            // RECALL inflates the same tip layout as INFO but wraps it in
            // ChatRevokeInfoViewHolder. The two differ only in the holder's binding code.
            return createRevokeInfoViewHolder(parent);
        }
    },

    /**
     * 群公告消息(左)
     */
    ANNOUNCEMENT_LEFT(33) {
        @Override
        public ChatBaseViewHolder createViewHolder(final ViewGroup parent) {
            return createAnnouncementViewHolder(parent, true);
        }
    },

    /**
     * 群公告消息(右)
     */
    ANNOUNCEMENT_RIGHT(34) {
        @Override
        public ChatBaseViewHolder createViewHolder(final ViewGroup parent) {
            return createAnnouncementViewHolder(parent, false);
        }
    },

    /**
     * 点赞/评论动态消息(左)
     */
    STORY_LEFT(35) {
        @Override
        public ChatBaseViewHolder createViewHolder(final ViewGroup parent) {
            return createStoryCommentViewHolder(parent, true);
        }
    },

    /**
     * 点赞/评论动态消息(右)
     */
    STORY_RIGHT(36) {
        @Override
        public ChatBaseViewHolder createViewHolder(final ViewGroup parent) {
            return createStoryCommentViewHolder(parent, false);
        }
    },

    /**
     * http链接(左)
     */
    HTTP_LEFT(37) {
        @Override
        public ChatBaseViewHolder createViewHolder(final ViewGroup parent) {
            return createHttpViewHolder(parent, true);
        }
    },

    /**
     * http链接(右)
     */
    HTTP_RIGHT(38) {
        @Override
        public ChatBaseViewHolder createViewHolder(final ViewGroup parent) {
            return createHttpViewHolder(parent, false);
        }
    },

    /**
     * MeeTime分享
     */
    SHARE_MEETIME(39) {
        @Override
        public ChatBaseViewHolder createViewHolder(final ViewGroup parent) {
            // This share type has no LEFT/RIGHT pair. The factory takes no side flag, so sent and
            // received messages look the same.
            return createShareMeetimeViewHolder(parent);
        }
    },

    /**
     * 共享商品关联信息(左)
     */
    SHARE_PRODUCT_LEFT(40) {
        @Override
        public ChatBaseViewHolder createViewHolder(final ViewGroup parent) {
            return createShareProductViewHolder(parent, true);
        }
    },

    /**
     * 共享商品关联信息(右)
     */
    SHARE_PRODUCT_RIGHT(41) {
        @Override
        public ChatBaseViewHolder createViewHolder(final ViewGroup parent) {
            return createShareProductViewHolder(parent, false);
        }
    },

    /**
     * 共享Web关联信息(左)
     */
    SHARE_WEB_LEFT(42) {
        @Override
        public ChatBaseViewHolder createViewHolder(ViewGroup parent) {
            return createWebShareViewHolder(parent, true);
        }
    },

    /**
     * 共享Web关联信息(右)
     */
    SHARE_WEB_RIGHT(43) {
        @Override
        public ChatBaseViewHolder createViewHolder(ViewGroup parent) {
            return createWebShareViewHolder(parent, false);
        }
    },

    /**
     * 共享音乐关联信息(左)
     */
    SHARE_MUSIC_LEFT(44) {
        @Override
        public ChatBaseViewHolder createViewHolder(ViewGroup parent) {
            return createShareMusicViewHolder(parent, true);
        }
    },

    /**
     * 共享音乐关联信息(右)
     */
    SHARE_MUSIC_RIGHT(45) {
        @Override
        public ChatBaseViewHolder createViewHolder(ViewGroup parent) {
            return createShareMusicViewHolder(parent, false);
        }
    },

    /**
     * 共享商品digital预览(左)
     */
    SHARE_PRODUCT_PREVIEW_LEFT(46) {
        @Override
        public ChatBaseViewHolder createViewHolder(final ViewGroup parent) {
            // Preview constants use their own preview layouts but the same
            // ChatSharedProductViewHolder as SHARE_PRODUCT_*. That holder must therefore cope with
            // both layouts.
            return createShareProductPreViewHolder(parent, true);
        }
    },

    /**
     * 共享商品digital预览(右)
     */
    SHARE_PRODUCT_PREVIEW_RIGHT(47) {
        @Override
        public ChatBaseViewHolder createViewHolder(final ViewGroup parent) {
            return createShareProductPreViewHolder(parent, false);
        }
    },

    /**
     * 举报结果
     */
    REPORT_RESULT(48) {
        @Override
        public ChatBaseViewHolder createViewHolder(final ViewGroup parent) {
            // The report result is a single-layout item with no side, like the tip and share items
            // above.
            return createReportResultViewHolder(parent);
        }
    },

    /**
     * 不支持的消息(收)
     */
    NOT_SUPPORTED_LEFT(49) {
        @Override
        public ChatBaseViewHolder createViewHolder(final ViewGroup parent) {
            return createChatNotSupportedViewHolder(parent, true);
        }
    },

    /**
     * 不支持的消息(发)
     */
    NOT_SUPPORTED_RIGHT(50) {
        @Override
        public ChatBaseViewHolder createViewHolder(final ViewGroup parent) {
            return createChatNotSupportedViewHolder(parent, false);
        }
    },

    /**
     * 共享短视频关联信息(左)
     */
    SHARE_SHORT_VIDEO_LEFT(51) {
        @Override
        public ChatBaseViewHolder createViewHolder(ViewGroup parent) {
            return createShareShortVideoViewHolder(parent, true);
        }
    },

    /**
     * 共享短视频关联信息(右)
     */
    SHARE_SHORT_VIDEO_RIGHT(52) {
        @Override
        public ChatBaseViewHolder createViewHolder(ViewGroup parent) {
            return createShareShortVideoViewHolder(parent, false);
        }
    },

    /**
     * JS卡片播放提示
     */
    JS_CARD_PLAY_HINT(55) {
        @Override
        public ChatBaseViewHolder createViewHolder(final ViewGroup parent) {
            // This is the only constant whose holder is built outside this enum. It delegates to
            // ChatCardFactory, which receives the parent and returns the holder.
            return ChatCardFactory.createCardHintViewHolder(parent);
        }
    },

    /**
     * 视频消息(左)
     */
    VIDEO_MESSAGE_LEFT(56) {
        @Override
        public ChatBaseViewHolder createViewHolder(final ViewGroup parent) {
            return createVideoMessageViewHolder(parent, true);
        }
    },

    /**
     * 视频消息(右)
     */
    VIDEO_MESSAGE_RIGHT(57) {
        @Override
        public ChatBaseViewHolder createViewHolder(final ViewGroup parent) {
            return createVideoMessageViewHolder(parent, false);
        }
    },

    /**
     * 特效语音消息(左)
     */
    SOUND_EMOJI_LEFT(58) {
        @Override
        public ChatBaseViewHolder createViewHolder(final ViewGroup parent) {
            return createAudioEmojiViewHolder(parent, true);
        }
    },

    /**
     * 特效语音消息(右)
     */
    SOUND_EMOJI_RIGHT(59) {
        @Override
        public ChatBaseViewHolder createViewHolder(final ViewGroup parent) {
            return createAudioEmojiViewHolder(parent, false);
        }
    },

    /**
     * 群聊邀请(左)
     */
    GROUP_INVITE_LEFT(60) {
        @Override
        public ChatBaseViewHolder createViewHolder(final ViewGroup parent) {
            return createGroupInviteViewHolder(parent, true);
        }
    },

    /**
     * 群聊邀请(右)
     */
    GROUP_INVITE_RIGHT(61) {
        @Override
        public ChatBaseViewHolder createViewHolder(final ViewGroup parent) {
            return createGroupInviteViewHolder(parent, false);
        }
    },

    /**
     * 共享长视频关联信息(左)
     */
    SHARE_LONG_VIDEO_LEFT(62) {
        @Override
        public ChatBaseViewHolder createViewHolder(ViewGroup parent) {
            return createShareLongVideoViewHolder(parent, true);
        }
    },

    /**
     * 共享长视频关联信息(右)
     */
    SHARE_LONG_VIDEO_RIGHT(63) {
        @Override
        public ChatBaseViewHolder createViewHolder(ViewGroup parent) {
            return createShareLongVideoViewHolder(parent, false);
        }
    },

    /**
     * 共享分布式能力关联信息(左)
     */
    SHARE_HARMONY_ABILITY_LEFT(64) {
        @Override
        public ChatBaseViewHolder createViewHolder(ViewGroup parent) {
            return createShareHarmonyAbilityViewHolder(parent, true);
        }
    },

    /**
     * 共享分布式能力关联信息(右)
     */
    SHARE_HARMONY_ABILITY_RIGHT(65) {
        @Override
        public ChatBaseViewHolder createViewHolder(ViewGroup parent) {
            return createShareHarmonyAbilityViewHolder(parent, false);
        }
    },

    /**
     * MeeTime转发(左)
     */
    SHARE_MEETIME_FORWARD_LEFT(66) {
        @Override
        public ChatBaseViewHolder createViewHolder(final ViewGroup parent) {
            return createShareMeetimeForwardViewHolder(parent, true);
        }
    },

    /**
     * MeeTime转发(右)
     */
    SHARE_MEETIME_FORWARD_RIGHT(67) {
        @Override
        public ChatBaseViewHolder createViewHolder(final ViewGroup parent) {
            return createShareMeetimeForwardViewHolder(parent, false);
        }
    },

    /**
     * 红包可领(左)
     */
    RED_PACKET_LEFT(68) {
        @Override
        public ChatBaseViewHolder createViewHolder(final ViewGroup parent) {
            return createRedPacketViewHolder(parent, true);
        }
    },

    /**
     * 红包可领(右)
     */
    RED_PACKET_RIGHT(69) {
        @Override
        public ChatBaseViewHolder createViewHolder(final ViewGroup parent) {
            return createRedPacketViewHolder(parent, false);
        }
    },

    /**
     * 红包提示
     */
    RED_PACKET_HINT(70) {
        @Override
        public ChatBaseViewHolder createViewHolder(final ViewGroup parent) {
            // The false argument has no effect. createRedPacketHintViewHolder never reads its flag
            // and always inflates the one hint layout.
            return createRedPacketHintViewHolder(parent, false);
        }
    },

    /**
     * 语音/视频聊天记录(左)
     */
    CALL_LOG_LEFT(71) {
        @Override
        public ChatBaseViewHolder createViewHolder(ViewGroup parent) {
            return createCallLogViewHolder(parent, true);
        }
    },

    /**
     * 语音/视频聊天记录(右)
     */
    CALL_LOG_RIGHT(72) {
        @Override
        public ChatBaseViewHolder createViewHolder(ViewGroup parent) {
            return createCallLogViewHolder(parent, false);
        }
    },

    /**
     * SMC位置消息(左)
     */
    SMC_LOCATION_LEFT(73) {
        @Override
        public ChatBaseViewHolder createViewHolder(final ViewGroup parent) {
            // The left branch of the SMC location factory inflates the same left layout as
            // SMC_REPLY_LEFT, while the right side has its own location layout. Editing that left
            // layout affects both message kinds.
            return createSmcLocationViewHolder(parent, true);
        }
    },

    /**
     * SMC位置消息(右)
     */
    SMC_LOCATION_RIGHT(74) {
        @Override
        public ChatBaseViewHolder createViewHolder(final ViewGroup parent) {
            return createSmcLocationViewHolder(parent, false);
        }
    },

    /**
     * SMC代答消息(左)
     */
    SMC_REPLY_LEFT(75) {
        @Override
        public ChatBaseViewHolder createViewHolder(final ViewGroup parent) {
            return createSmcReplyViewHolder(parent, true);
        }
    },

    /**
     * SMC代答消息(右)
     */
    SMC_REPLY_RIGHT(76) {
        @Override
        public ChatBaseViewHolder createViewHolder(final ViewGroup parent) {
            return createSmcReplyViewHolder(parent, false);
        }
    },

    /**
     * 图文消息(左)
     */
    TELETEXT_CARD_LEFT(77) {
        @Override
        public ChatBaseViewHolder createViewHolder(final ViewGroup parent) {
            return createUniversalCardViewHolder(parent, true);
        }
    },

    /**
     * 图文消息(右)
     */
    TELETEXT_CARD_RIGHT(78) {
        @Override
        public ChatBaseViewHolder createViewHolder(final ViewGroup parent) {
            // The card factory reuses one holder class for both sides. Only the inflated layout
            // carries the direction.
            return createUniversalCardViewHolder(parent, false);
        }
    },;

    /**
     * getSimpleName() yields the enum's own name as the log tag. Only the factories that pass TAG
     * use it; several later factories call LogUtils.info with just a message.
     */
    private static final String TAG = ViewTypeEnum.class.getSimpleName();

    /**
     * 已创建的位置ViewHolder个数, 用于日志
     */
    private static AtomicLong locationHolderCount = new AtomicLong(0);

    /**
     * Holds the integer code of each constant. Codes run 0–26, 31–52 and 55–78, with no
     * duplicates, which is why valueOf(int) can take any match as the answer. Codes 27–30, 53 and
     * 54 have no constant and map to UNKNOWN.
     */
    private int value;

    /**
     * Stores the code given in each constant's declaration. Enum constructors are implicitly
     * private, so the set of codes is fixed when the enum class is initialised.
     */
    ViewTypeEnum(int value) {
        this.value = value;
    }

    /**
     * getValue and valueOf(int) round-trip: for any constant c, valueOf(c.getValue()) returns c,
     * because codes are unique. For example, IMAGE_RIGHT gives 8, and valueOf(8) returns
     * IMAGE_RIGHT.
     */
    public int getValue() {
        return value;
    }

    /**
     * 没有方向选择的ViewHolder的创建, 用来重载;
     *
     * @param parent 父控件
     * @return 创建的ViewHolder
     */
    public ChatBaseViewHolder createViewHolder(ViewGroup parent) {
        // Constants declared without a body (STICKER_LEFT, STICKER_RIGHT, CARD_LEFT and
        // CARD_RIGHT) inherit this version. They render as the centred tip item regardless of
        // their side.
        return createInfoViewHolder(parent);
    }

    /**
     * 带方向选择的ViewHolder的创建, 用来重载;
     *
     * @param parent 父控件
     * @param isLeft 这个ViewHolder的方向
     * @return 创建的ViewHolder
     */
    public ChatBaseViewHolder createViewHolder(ViewGroup parent, boolean isLeft) {
        // The isLeft argument is not read, and no constant in this enum overrides this overload.
        // Every call therefore returns the tip holder, whatever constant or side is passed.
        return createInfoViewHolder(parent);
    }

    /**
     * Overloads the compiler-generated valueOf(String) with a lookup by integer code. It scans a
     * fresh values() array linearly and returns the constant whose code equals the argument. With
     * no match, it returns UNKNOWN instead of throwing; for example, valueOf(53) gives UNKNOWN and
     * so a left text bubble. Negative or very large codes behave the same way.
     */
    public static ViewTypeEnum valueOf(final int value) {
        return Stream.of(ViewTypeEnum.values())
                .filter(viewType -> viewType.value == value)
                .findAny()
                .orElse(UNKNOWN);
    }

    /**
     * 创建文件信息对话框
     *
     * @param parent 父控件
     * @return ChatFileViewHolder
     */
    private static ChatBaseViewHolder createFileViewHolder(final ViewGroup parent, boolean isReceivedMsg) {
        // Logs at warn level on every creation, so each file holder the list builds shows up in
        // the log.
        LogUtils.warn(TAG, "createFileViewHolder");
        View view;
        // isReceivedMsg true means a received message drawn on the left. The LEFT constants pass
        // true and the RIGHT constants pass false.
        if (isReceivedMsg) {
            // Inflating with the parent but attachToRoot false lets the parent's layout parameters
            // apply to the root view without adding it to the parent. The caller that owns the
            // list remains responsible for attaching it.
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.im_chat_message_item_file_left, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.im_chat_message_item_file_right, parent, false);
        }
        // ChatFileViewHolder gets only the view. Any side-specific behaviour has to come from the
        // layout chosen above.
        return new ChatFileViewHolder(view);
    }


    /**
     * 创建文字信息对话框
     *
     * @param parent 父控件
     * @return ChatTextViewHolder
     */
    private static ChatBaseViewHolder createTextViewHolder(final ViewGroup parent, boolean isReceivedMsg) {
        // Serves TEXT_LEFT, TEXT_RIGHT and UNKNOWN. UNKNOWN always arrives here with true.
        LogUtils.warn(TAG, "createTextViewHolder");
        View view;
        if (isReceivedMsg) {
            //左边消息
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.im_chat_message_item_left, parent, false);
        } else {
            //右边消息
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.im_chat_message_item_right, parent, false);
        }
        // Unlike most factories here, the text holder also receives the side flag for its own use.
        return new ChatTextViewHolder(view, isReceivedMsg);
    }

    /**
     * 创建群公告信息对话框
     *
     * @param parent 父控件
     * @return ChatAnnouncementViewHolder
     */
    private static ChatBaseViewHolder createAnnouncementViewHolder(final ViewGroup parent, boolean isReceivedMsg) {
        // Group announcement bubbles come in left and right layouts but share one holder class,
        // which gets no side flag.
        LogUtils.warn(TAG, "createTextViewHolder");
        View view;
        if (isReceivedMsg) {
            //左边消息
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.im_group_chat_message_item_notice_left, parent, false);
        } else {
            //右边消息
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.im_group_chat_message_item_notice_right, parent, false);
        }
        return new ChatAnnouncementViewHolder(view);
    }

    /**
     * 创建动态评论回复对话框
     *
     * @param parent 父控件
     * @return ChatStoryCommentReplyViewHolder
     */
    private static ChatBaseViewHolder createStoryCommentViewHolder(final ViewGroup parent, boolean isReceivedMsg) {
        LogUtils.info(TAG, "createStoryCommentViewHolder");
        // Reads the context once and reuses it for whichever branch inflates, instead of calling
        // parent.getContext() in each branch.
        Context context = parent.getContext();
        View view;
        if (isReceivedMsg) {
            //左边消息
            view = LayoutInflater.from(context).inflate(R.layout.im_chat_story_message_item_left, parent, false);
        } else {
            //右边消息
            view = LayoutInflater.from(context).inflate(R.layout.im_chat_story_message_item_right, parent, false);
        }
        // The story comment holder is told its side as well as getting the side-specific layout.
        return new ChatStoryCommentReplyViewHolder(view, isReceivedMsg);
    }

    /**
     * 创建聊天室提示对话框
     *
     * @param parent 父控件
     * @return ChatInfoViewHolder
     */
    private static ChatBaseViewHolder createInfoViewHolder(final ViewGroup parent) {
        // Reached from INFO, from both default createViewHolder overloads, and so also from the
        // STICKER and CARD constants. Any change to this layout or holder affects all of them.
        LogUtils.warn(TAG, "createInfoViewHolder");
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.im_group_message_tip, parent, false);
        return new ChatInfoViewHolder(view);
    }

    /**
     * 创建撤回消息提示对话框
     *
     * @param parent 父控件
     * @return ChatRevokeInfoViewHolder
     */
    private static ChatBaseViewHolder createRevokeInfoViewHolder(final ViewGroup parent) {
        LogUtils.warn(TAG, "createRevokeInfoViewHolder");
        // Uses the same tip layout as createInfoViewHolder. Only the holder class differs.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.im_group_message_tip, parent, false);
        return new ChatRevokeInfoViewHolder(view);
    }

    /**
     * 创建语音信息对话框
     *
     * @param parent 父控件
     * @return ChatAudioViewHolder
     */
    private static ChatBaseViewHolder createAudioViewHolder(final ViewGroup parent, boolean isReceivedMsg) {
        // Voice messages pick a side-specific layout, but ChatAudioViewHolder is not told the
        // side.
        LogUtils.warn(TAG, "createAudioViewHolder");
        View view;
        if (isReceivedMsg) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.im_chat_message_audio_left_item, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.im_chat_message_audio_right_item, parent, false);
        }
        return new ChatAudioViewHolder(view);
    }

    /**
     * 创建图片或视频信息对话框
     *
     * @param parent 父控件
     * @return ChatMediaViewHolder
     */
    private static ChatBaseViewHolder createMediaViewHolder(final ViewGroup parent, boolean isReceivedMsg) {
        // Shared by the VIDEO, IMAGE and MULTI_MEDIA constants on both sides.
        LogUtils.warn(TAG, "createMediaViewHolder");
        View view;
        if (isReceivedMsg) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.im_chat_message_media_left_item, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.im_chat_message_media_right_item, parent, false);
        }
        return new ChatMediaViewHolder(view);
    }

    /**
     * 创建视频消息对话框
     *
     * @param parent 父控件
     * @return ChatVideoMessageViewHolder
     */
    private static ChatBaseViewHolder createVideoMessageViewHolder(final ViewGroup parent, boolean isReceivedMsg) {
        // This factory writes no log line, unlike the media factory above, so video message holder
        // creation does not appear in the log.
        View view;
        if (isReceivedMsg) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.im_chat_message_video_left_item, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.im_chat_message_video_right_item, parent, false);
        }
        // The video message holder gets the side flag along with the view.
        return new ChatVideoMessageViewHolder(view, isReceivedMsg);
    }

    /**
     * 创建密谈信息对话框
     *
     * @param parent 父控件
     * @return ChatStealthViewHolder
     */
    private static ChatBaseViewHolder createStealthViewHolder(final ViewGroup parent, boolean isReceivedMsg) {
        // Logs separately in each branch, so the log records which side was built.
        View view;
        if (isReceivedMsg) {
            LogUtils.warn(TAG, "createStealthViewHolder: is left");
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.im_chat_message_item_stealth_left, parent, false);
        } else {
            LogUtils.warn(TAG, "createStealthViewHolder: is right");
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.im_chat_message_item_stealth_right, parent, false);
        }
        return new ChatStealthViewHolder(view);
    }

    /**
     * 创建合并转发对话框
     *
     * @param parent 父控件
     * @return ChatMergeForwardViewHolder
     */
    private static ChatBaseViewHolder createMergeForwardViewHolder(final ViewGroup parent, boolean isReceivedMsg) {
        // Merge-forward bubbles pass the side flag on to their holder after choosing the layout.
        LogUtils.warn(TAG, "createMergeForwardViewHolder");
        View view;
        if (isReceivedMsg) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.im_chat_message_item_merge_forward_left, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.im_chat_message_item_merge_forward_right, parent, false);
        }
        return new ChatMergeForwardViewHolder(view, isReceivedMsg);
    }

    /**
     * 创建位置信息对话框
     *
     * @param parent 父控件
     * @return ChatLocationViewHolder
     */
    private static ChatBaseViewHolder createLocationViewHolder(final ViewGroup parent, boolean isReceivedMsg) {
        // incrementAndGet raises the static AtomicLong and returns the new value in one atomic
        // step. Concurrent calls therefore never log the same number; the first location holder
        // logs 1, the second 2, and so on. The counter is never reset in this enum.
        LogUtils.warn(TAG, "createLocationViewHolder " + locationHolderCount.incrementAndGet());
        View view;
        if (isReceivedMsg) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.im_chat_message_location_left_item, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.im_chat_message_location_right_item, parent, false);
        }
        return new ChatLocationViewHolder(view);
    }

    /**
     * 创建http链接对话框
     *
     * @param parent 父控件
     * @return ChatHttpViewHolder
     */
    private static ChatBaseViewHolder createHttpViewHolder(final ViewGroup parent, boolean isReceivedMsg) {
        // HTTP link bubbles log at info level, unlike the warn-level logs of the earlier
        // factories.
        LogUtils.info(TAG, "createHttpViewHolder");
        View view;
        if (isReceivedMsg) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.im_chat_message_item_http_left, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.im_chat_message_item_http_right, parent, false);
        }
        return new ChatHttpViewHolder(view);
    }

    /**
     * p2p文件传输对话框
     *
     * @param parent 父控件
     * @return ChatFileViewP2pHolder
     */
    private static ChatBaseViewHolder createP2pFileViewHolder(final ViewGroup parent, boolean isReceivedMsg) {
        LogUtils.warn(TAG, "createP2pFileViewHolder");
        // Declared final with no initialiser, so the compiler checks that each branch assigns the
        // layout id exactly once before the single inflate call.
        final int layoutId;
        View view;
        if (isReceivedMsg) {
            layoutId = R.layout.im_chat_message_p2p_item_file_left;
        } else {
            layoutId = R.layout.im_chat_message_p2p_item_file_right;
        }
        // Both sides share this one inflate call; only the resource id differs.
        view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        // The peer-to-peer file holder receives the side flag in addition to the view.
        return new ChatFileViewP2pHolder(view, isReceivedMsg);
    }

    /**
     * p2p视频传输
     *
     * @param parent         父控件
     * @param isReceivedMsg 是不是收到的信息
     * @return ChatMediaViewP2pHolder
     */
    private static ChatBaseViewHolder createP2pMediaViewHolder(final ViewGroup parent, boolean isReceivedMsg) {
        // Same shape as the peer-to-peer file factory: choose the id, inflate once, then pass the
        // side on.
        LogUtils.warn(TAG, "createP2pMediaViewHolder");
        final int layoutId;
        View view;
        if (isReceivedMsg) {
            layoutId = R.layout.im_chat_message_p2p_item_media_left;
        } else {
            layoutId = R.layout.im_chat_message_p2p_item_media_right;
        }
        view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new ChatMediaViewP2pHolder(view, isReceivedMsg);
    }

    /**
     * 创建MeeTime分享信息对话框
     *
     * @param parent 父控件
     * @return ChatShareMeetimeViewHolder
     */
    private static ChatBaseViewHolder createShareMeetimeViewHolder(final ViewGroup parent) {
        // Takes no side flag and always inflates the one share layout.
        LogUtils.info(TAG, "createShareMeetimeViewHolder");
        View view;
        view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.im_chat_message_item_share_meetime, parent, false);
        return new ChatShareMeetimeViewHolder(view);
    }

    /**
     * 创建共享Web关联信息对话框
     *
     * @param parent 父控件
     * @return ChatSharedWebViewHolder
     */
    private static ChatBaseViewHolder createWebShareViewHolder(final ViewGroup parent, boolean isReceivedMsg) {
        // Web share bubbles choose a layout by side; the holder class is the same for both.
        View view;
        if (isReceivedMsg) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.im_chat_share_web_item_left, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.im_chat_share_web_item_right, parent, false);
        }
        return new ChatSharedWebViewHolder(view);
    }

    /**
     * 创建共享商品关联信息对话框
     *
     * @param parent 父控件
     * @return ChatSharedProductViewHolder
     */
    private static ChatBaseViewHolder createShareProductViewHolder(final ViewGroup parent, boolean isReceivedMsg) {
        // The product share factory and the preview factory below differ only in the layout
        // resources they inflate.
        View view;
        if (isReceivedMsg) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.im_chat_share_product_item_left, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.im_chat_share_product_item_right, parent, false);
        }
        return new ChatSharedProductViewHolder(view);
    }

    /**
     * 创建共享商品digital预览对话框
     *
     * @param parent 父控件
     * @return ChatSharedProductViewHolder
     */
    private static ChatBaseViewHolder createShareProductPreViewHolder(final ViewGroup parent, boolean isReceivedMsg) {
        // Builds the same ChatSharedProductViewHolder as createShareProductViewHolder, but from
        // the preview layouts.
        View view;
        if (isReceivedMsg) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.im_chat_share_product_item_preview_left, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.im_chat_share_product_item_preview_right, parent, false);
        }
        return new ChatSharedProductViewHolder(view);
    }

    /**
     * 创建共享音乐关联信息对话框
     *
     * @param parent 父控件
     * @return ChatSharedMusicViewHolder
     */
    private static ChatBaseViewHolder createShareMusicViewHolder(final ViewGroup parent, boolean isReceivedMsg) {
        // Music share bubbles follow the same two-layout, one-holder pattern as the other share
        // factories.
        View view;
        if (isReceivedMsg) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.im_chat_share_music_item_left, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.im_chat_share_music_item_right, parent, false);
        }
        return new ChatSharedMusicViewHolder(view);
    }

    /**
     * 创建举报结果提示对话框
     *
     * @param parent 父控件
     * @return ChatReportResultViewHolder
     */
    private static ChatBaseViewHolder createReportResultViewHolder(final ViewGroup parent) {
        // Has a single layout with no side, like the other tip-style items.
        LogUtils.info(TAG, "createReportResultViewHolder");
        View view;
        view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.im_chat_message_item_report_result, parent, false);
        return new ChatReportResultViewHolder(view);
    }

    /**
     * 创建不支持消息的提示对话框;
     *
     * @param parent         父控件
     * @param isReceivedMsg 是不是收到的消息
     * @return ChatNotSupportedViewHolder
     */
    private static ChatBaseViewHolder createChatNotSupportedViewHolder(final ViewGroup parent, boolean isReceivedMsg) {
        // Used by the NOT_SUPPORTED constants for message types this list cannot render. Each side
        // has its own tip layout.
        View view;
        if (isReceivedMsg) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.im_chat_not_supported_tip_left, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.im_chat_not_supported_tip_right, parent, false);
        }
        return new ChatNotSupportedViewHolder(view);
    }

    /**
     * 创建共享短视频关联信息对话框
     *
     * @param parent 父控件
     * @return ChatSharedShortVideoViewHolder
     */
    private static ChatBaseViewHolder createShareShortVideoViewHolder(final ViewGroup parent, boolean isReceivedMsg) {
        // Short video share bubbles choose the layout by side and use a holder without a side
        // flag.
        View view;
        if (isReceivedMsg) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.im_chat_share_short_video_item_left, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.im_chat_share_short_video_item_right, parent, false);
        }
        return new ChatSharedShortVideoViewHolder(view);
    }

    /**
     * 创建特效声音信息对话框
     *
     * @param parent 父控件
     * @return ChatAudioEmojiViewHolder
     */
    private static ChatBaseViewHolder createAudioEmojiViewHolder(final ViewGroup parent, boolean isReceivedMsg) {
        // The sound emoji holder receives the side flag, unlike the plain ChatAudioViewHolder.
        View view;
        if (isReceivedMsg) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.im_chat_message_item_audio_emoji_left, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.im_chat_message_item_audio_emoji_right, parent, false);
        }
        return new ChatAudioEmojiViewHolder(view, isReceivedMsg);
    }

    /**
     * 创建群聊邀请气泡处理器
     *
     * @param parent 父控件
     * @return GroupInviteViewHolder
     */
    private static ChatBaseViewHolder createGroupInviteViewHolder(final ViewGroup parent, boolean isReceivedMsg) {
        // Group invite bubbles log at info level on each creation and use one holder class for
        // both sides.
        LogUtils.info(TAG, "createGroupInviteViewHolder");
        View view;
        if (isReceivedMsg) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.im_chat_message_item_invite_left, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.im_chat_message_item_invite_right, parent, false);
        }
        return new GroupInviteViewHolder(view);
    }

    /**
     * 创建共享长视频关联信息对话框
     *
     * @param parent 父控件
     * @return ChatSharedLongVideoViewHolder
     */
    private static ChatBaseViewHolder createShareLongVideoViewHolder(final ViewGroup parent, boolean isReceivedMsg) {
        // Long video shares follow the same pattern as the short video factory, with their own
        // layouts and holder class.
        View view;
        if (isReceivedMsg) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.im_chat_share_long_video_item_left, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.im_chat_share_long_video_item_right, parent, false);
        }
        return new ChatSharedLongVideoViewHolder(view);
    }

    /**
     * 创建共享分布式能力关联信息对话框
     *
     * @param parent 父控件
     * @return ChatSharedHarmonyAbilityViewHolder
     */
    private static ChatBaseViewHolder createShareHarmonyAbilityViewHolder(final ViewGroup parent, boolean isReceivedMsg) {
        // Uses one holder class for both sides; only the inflated layout reflects direction.
        View view;
        if (isReceivedMsg) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.im_chat_share_harmony_ability_item_left, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.im_chat_share_harmony_ability_item_right, parent, false);
        }
        return new ChatSharedHarmonyAbilityViewHolder(view);
    }

    /**
     * 创建MeeTime转发信息对话框
     *
     * @param parent 父控件
     * @return ChatShareMeetimeForwardViewHolder
     */
    private static ChatBaseViewHolder createShareMeetimeForwardViewHolder(final ViewGroup parent, boolean isReceivedMsg) {
        // The forward variant of the share item has left and right layouts, unlike the
        // single-layout share factory above.
        LogUtils.info(TAG, "createShareMeetimeForwardViewHolder");
        View view;
        if (isReceivedMsg) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.im_chat_message_item_share_meetime_forward_left, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.im_chat_message_item_share_meetime_forward_right, parent, false);
        }
        return new ChatShareMeetimeForwardViewHolder(view);
    }

    private static ChatBaseViewHolder createRedPacketViewHolder(final ViewGroup parent, boolean isReceivedMsg) {
        // Logs through the one-argument LogUtils.info overload, so TAG is not passed here. The
        // same holds for the later factories that call LogUtils.info with one argument.
        LogUtils.info("createRedPacketViewHolder");
        View view;
        if (isReceivedMsg) {
            //左边消息
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.im_chat_message_red_packet_item_left, parent, false);
        } else {
            //右边消息
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.im_chat_message_red_packet_item_right, parent, false);
        }
        // Both red packet layouts are wrapped in the same holder class, which receives only the
        // view.
        return new ChatRedPacketViewHolder(view);
    }

    private static ChatBaseViewHolder createRedPacketHintViewHolder(final ViewGroup parent, boolean isReceivedMsg) {
        LogUtils.info("createRedPacketHintViewHolder");

        // isReceivedMsg is not consulted. The hint always uses one layout, which matches
        // RED_PACKET_HINT passing a fixed false.
        View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.im_chat_message_red_packet_hint, parent, false);
        return new ChatRedPacketHintViewHolder(view);

    }

    /**
     * 创建音视频通话记录对话框
     *
     * @param parent 父控件
     * @return ChatCallLogViewHolder
     */
    private static ChatBaseViewHolder createCallLogViewHolder(ViewGroup parent, boolean isLeft) {
        LogUtils.info("createCallLogViewHolder");
        // A conditional expression picks the layout: isLeft true inflates the left call log
        // layout, false the right. This is the same choice the other factories make with if/else.
        View view = isLeft
                ? LayoutInflater.from(parent.getContext()).inflate(R.layout.im_chat_call_log_left, parent, false)
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.im_chat_call_log_right, parent, false);
        return new ChatCallLogViewHolder(view);
    }

    /**
     * 创建SMC位置信息对话框
     *
     * @param parent 父控件
     * @return ChatSmcLocationViewHolder
     */
    private static ChatBaseViewHolder createSmcLocationViewHolder(final ViewGroup parent, boolean isReceivedMsg) {
        LogUtils.info("createSmcLocationViewHolder");
        View view;
        // The left layout here is im_chat_message_smc_left_item, which createSmcReplyViewHolder
        // also inflates for its left side. The right side uses a location-specific layout.
        if (isReceivedMsg) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.im_chat_message_smc_left_item, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.im_chat_message_smc_location_right_item, parent, false);
        }
        return new ChatSmcLocationViewHolder(view);
    }

    /**
     * 创建代答消息对话框
     *
     * @param parent 父控件
     * @return ChatSmcReplyViewHolder
     */
    private static ChatBaseViewHolder createSmcReplyViewHolder(final ViewGroup parent, boolean isReceivedMsg) {
        // Appends the side flag to the message, so each log line shows which layout was chosen.
        LogUtils.info("createSmcReplyViewHolder isReceivedMsg:" + isReceivedMsg);
        View view;
        if (isReceivedMsg) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.im_chat_message_smc_left_item, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.im_chat_message_smc_right_item, parent, false);
        }
        return new ChatSmcReplyViewHolder(view);
    }

    /**
     * 创建图文消息对话框
     *
     * @param parent 父控件
     * @return ChatUniversalCardViewHolder
     */
    private static ChatBaseViewHolder createUniversalCardViewHolder(final ViewGroup parent, boolean isReceivedMsg) {
        // Picture-and-text card bubbles inflate a side-specific layout and wrap it in
        // ChatUniversalCardViewHolder, which gets no side flag.
        LogUtils.info("createUniversalCardViewHolder");
        View view;
        if (isReceivedMsg) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.im_chat_message_universal_card_left_item, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.im_chat_message_universal_card_right_item, parent, false);
        }
        return new ChatUniversalCardViewHolder(view);
    }
}
