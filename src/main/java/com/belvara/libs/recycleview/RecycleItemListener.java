package com.belvara.libs.recycleview;

/**
 * @brief 用于处理列表的刷新
 */
public interface RecycleItemListener {
    /**
     * 当recycle item点击的时候触发
     */
    public void onItemClick(int position);

    /**
     * 当recycle item长按的时候触发
     */
    public void onItemLongClick(int position);

    /**
     * 当recycle item勾选状态改变的时候触发
     */
    public void onItemChecked(int position,boolean checked);

    /**
     * @brief 加载更多
     * @param loadMore true:进行加载动画,false：停止加载
     */
    public void onLoadingChanged(boolean loadMore, int position);
}
