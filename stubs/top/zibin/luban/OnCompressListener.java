// Stand-in for Luban (top.zibin.luban), not served: told when an image compression starts and ends.
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
