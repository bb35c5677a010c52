package com.elnolin.embed;

/**
 * 可比较变化的对象
 */
public interface IChangeObject {

    /**
     * @param newObject 新的对象
     * @return 有变化返回true, 未变化返回false
     */
    boolean isChanged(Object newObject);
}
