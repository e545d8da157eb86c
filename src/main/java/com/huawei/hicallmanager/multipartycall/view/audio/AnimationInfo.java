/*
 * Describes one step of a member-tile animation in the multi-party audio view: which tile, its
 * target rectangle, whether it is added, removed or moved, the entry or exit direction, the avatar
 * size and a fast-speed flag. Every value is set once in the constructor and read through getters,
 * since there are no setters.
 */
package com.huawei.hicallmanager.multipartycall.view.audio;

public class AnimationInfo {
    public enum Direction {
        LEFT,
        RIGHT,
        UP,
        DOWN,
        NONE
    }

    public enum Operation {
        ADD,
        REMOVE,
        MOVE
    }

    /**
     * Target rectangle of a tile in the parent's pixel coordinates; the fields are package-private
     * so same-package code reads them directly, and the constructor takes them in left, top,
     * right, bottom order.
     */
    public static class LayoutInfo {
        int bottom;
        int left;
        int right;
        int top;

        public LayoutInfo(int left, int top, int right, int bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }
    }

    private int avatarSize;
    private Direction direction;
    private MultiPartyAudioViewHolder holder;
    private boolean isFastAnimation;
    /**
     * Null for REMOVE steps, which carry no target slot.
     */
    private LayoutInfo layoutInfo;
    private Operation operation;

    public AnimationInfo(MultiPartyAudioViewHolder holder, LayoutInfo layoutInfo, Operation operation, Direction direction, int avatarSize, boolean isFastAnimation) {
        this.holder = holder;
        this.layoutInfo = layoutInfo;
        this.operation = operation;
        this.direction = direction;
        this.avatarSize = avatarSize;
        this.isFastAnimation = isFastAnimation;
    }

    public int getAvatarSize() {
        return this.avatarSize;
    }

    public Direction getDirection() {
        return this.direction;
    }

    public MultiPartyAudioViewHolder getHolder() {
        return this.holder;
    }

    public boolean getIsFastAnimation() {
        return this.isFastAnimation;
    }

    public LayoutInfo getLayoutInfo() {
        return this.layoutInfo;
    }

    public Operation getOperation() {
        return this.operation;
    }
}
