package com.sollelix.android.common.adapter.binder;

import com.sollelix.android.common.adapter.ViewHolderHelper;

/**
 * 每一种Item类型将拥有自己的一个Binder
 *
 * @param <T>
 */
public interface ItemBinder<T> {

    /**
     * 获取到每一个Item对应的Type
     *
     * @param t
     * @return
     */
    int getItemType(T t);

    /**
     * 对每一项数据的绑定操作
     *
     * @param holder
     */
    void bind(ViewHolderHelper holder, T lastMsg, int position);
}
