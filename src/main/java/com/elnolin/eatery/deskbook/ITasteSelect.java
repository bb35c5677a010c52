package com.elnolin.eatery.deskbook;

/**
 * 口味选择
 *
 */
public interface ITasteSelect {

    /**
     * Called with the chosen taste text.
     */
    void finishSelectTaste(String taste);
}
