/*
 * A three-button callback; implementers must handle confirm, middle and cancel.
 */
package com.welsalio.app.api.interfaces;

public interface ButtonClickListener {
    void confirm();
    void middle();
    void cancel();
}
