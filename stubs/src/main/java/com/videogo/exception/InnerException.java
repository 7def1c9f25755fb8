/* Stand-in for the EZOpen (cloud camera) SDK's local failure, e.g. saving a snapshot (not served here). */
package com.videogo.exception;

public class InnerException extends BaseException {

    public InnerException(String message, int errorCode) {
        super(message, errorCode);
    }
}
