package com.huawei.message.animation.recyclerviewitem.scheme;

import android.animation.Animator;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.message.animation.recyclerviewitem.BaseItemAnimator;

import java.util.Optional;

/**
 * 动画方案
 */
public interface ItemAnimationScheme {
    /**
     * 新增条目类型动画
     */
    interface Addition {
        /**
         * 动画开始前的操作
         *
         * @param viewHolder 要添加的ViewHolder
         */
        default void beforeAnimate(RecyclerView.ViewHolder viewHolder) {
        }

        /**
         * 播放动画
         *
         * @param viewHolder 要添加的ViewHolder
         * @param animDelay 执行动画延时
         * @return animatorWrapper
         */
        Optional<BaseItemAnimator.AnimatorWrapper> onAnimate(RecyclerView.ViewHolder viewHolder, long animDelay);

        /**
         * 动画结束后的操作
         *
         * @param viewHolder ViewHolder
         * @param ignore 忽略形参
         */
        default void afterAnimate(RecyclerView.ViewHolder viewHolder, Animator ignore) {
        }

        /**
         * 动画开始
         *
         * @param viewHolder ViewHolder
         * @param ignore 忽略形参
         */
        default void onStartAnimate(RecyclerView.ViewHolder viewHolder, Animator ignore) {
        }

        /**
         * 动画被取消触发的操作
         *
         * @param viewHolder ViewHolder
         * @param ignore 忽略形参
         */
        default void onCancelAnimate(RecyclerView.ViewHolder viewHolder, Animator ignore) {
        }
    }

    /**
     * 被移除条目类型的动画
     */
    interface Removal {
        /**
         * 动画开始前的操作
         *
         * @param viewHolder 要移除的ViewHolder
         */
        default void beforeAnimate(RecyclerView.ViewHolder viewHolder) {
        }

        /**
         * 播放动画
         *
         * @param viewHolder 要移除的ViewHolder
         */
        void onAnimate(RecyclerView.ViewHolder viewHolder);

        /**
         * 移除动画结束后的操作
         *
         * @param viewHolder ViewHolder
         */
        default void afterAnimate(RecyclerView.ViewHolder viewHolder) {
        }
    }

    /**
     * 被移动条目的类型动画
     */
    interface Move {
        /**
         * 动画开始前的操作
         *
         * @param moveInfo 移动的相关信息
         */
        default void beforeAnimate(BaseItemAnimator.MoveInfo moveInfo) {
        }

        /**
         * 播放动画
         *
         * @param moveInfo 移动的相关信息
         * @param animatorListener 动画监听
         */
        void onAnimate(BaseItemAnimator.MoveInfo moveInfo, Animator.AnimatorListener animatorListener);

        /**
         * 移动结束后的操作
         *
         * @param moveInfo 移动的相关信息
         */
        default void afterAnimate(BaseItemAnimator.MoveInfo moveInfo) {
        }

        /**
         * 动画开始
         *
         * @param moveInfo 移动的相关信息
         * @param ignore 忽略形参
         */
        default void onStartAnimate(BaseItemAnimator.MoveInfo moveInfo, Animator ignore) {
        }

        /**
         * 动画被取消触发的操作
         *
         * @param moveInfo 移动的相关信息
         * @param ignore 忽略形参
         */
        default void onCancelAnimate(BaseItemAnimator.MoveInfo moveInfo, Animator ignore) {
        }
    }

    /**
     * 在列表中发生改变时条目类型动画
     */
    interface Change {
        /**
         * 动画开始前的操作
         *
         * @param changeInfo 发生改变的相关信息
         */
        default void beforeAnimate(BaseItemAnimator.ChangeInfo changeInfo) {
        }

        /**
         * 播放动画
         *
         * @param changeInfo 发生改变的相关信息
         */
        void onAnimate(BaseItemAnimator.ChangeInfo changeInfo);

        /**
         * 改变动画结束后的操作
         *
         * @param changeInfo 发生改变的相关信息
         */
        default void afterAnimate(BaseItemAnimator.ChangeInfo changeInfo) {
        }
    }
}
