/*
 * Declares one callback that hands an implementer a value of type T.
 */
package com.fennetra.cn.myapplication.interf;

public interface IAppCommonBeanHolder<T> {

    void  asyncHold( T commonBeanParent);
}
