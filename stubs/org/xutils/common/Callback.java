package org.xutils.common;

/**
 * Stand-in for the xUtils request callbacks (the library is not served): the common callback and
 * the exception a cancelled request reports.
 */
public interface Callback {

    interface CommonCallback<ResultType> extends Callback {
        void onSuccess(ResultType result);

        /**
         * isOnCallback is true when the error was thrown by onSuccess itself.
         */
        void onError(Throwable ex, boolean isOnCallback);

        void onCancelled(CancelledException cex);

        /**
         * Runs last, after whichever of the others was called.
         */
        void onFinished();
    }

    class CancelledException extends RuntimeException {
    }
}
