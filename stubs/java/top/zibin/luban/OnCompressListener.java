/*
 * Stand-in for Luban's OnCompressListener (top.zibin.luban.OnCompressListener): callbacks of one
 * compression, on the main thread, in the order onStart, then onSuccess or onError.
 */
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
