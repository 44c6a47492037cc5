package com.vivo.push;

/** Stand-in for the Vivo push SDK's action listener (not served in any registry): state 0 is success. */
public interface IPushActionListener {
    void onStateChanged(int state);
}
