/*
 * Callback for keyboard events: a letter being typed and the input being confirmed.
 */
package com.elnolin.eatery.deskbook;

/**
 * 键盘输入接口
 *
 */
public interface IKeyboardInput {
    void letterInput();

    void confirmInput();
}
