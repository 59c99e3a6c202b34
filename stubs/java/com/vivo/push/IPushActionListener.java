// Stands in for the push SDK's (com.vivo.push) listener of a push action: state 0 is success.
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
