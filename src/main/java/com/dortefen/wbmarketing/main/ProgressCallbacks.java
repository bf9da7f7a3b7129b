/*
 * Declares one nested listener that reports progress as a current position out of a count.
 */
package com.dortefen.wbmarketing.main;

/**
 * 进度反馈接口
 */
public interface ProgressCallbacks {

    interface OnProgressListener {

        /**
         * 进度提示
         */
        void onProgress(int current, int count);
    }
}
