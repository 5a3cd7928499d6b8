package com.yw56.overseas.driver.adapter.listener;

/**
 * Only the group position reaches the callback, with no view or data object.
 */
public interface OnGroupClickListener {
    /**
     * 点击group中的item时候的回调
     * @param groupPosition: 点击的group所在的位置
     */
    void onGroupClick(int groupPosition);
}
