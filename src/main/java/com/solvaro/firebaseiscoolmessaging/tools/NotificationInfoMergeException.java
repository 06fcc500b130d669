/*
 * Unchecked, so callers of MergeWith need no throws clause. Its message quotes both getTypeText
 * values, the receiver's type first.
 */
package com.solvaro.firebaseiscoolmessaging.tools;

/**
 * Thrown by NotificationInfo.MergeWith when the two notifications are of different types.
 */
public class NotificationInfoMergeException extends RuntimeException {
    public NotificationInfoMergeException(NotificationInfo info, NotificationInfo otherInfo) {
        super("Cannot merge a notification of type '" + info.getTypeText() + "' with one of type '" + otherInfo.getTypeText() + "'");
    }
}
