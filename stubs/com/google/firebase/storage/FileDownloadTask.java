// Stand-in for Firebase Storage's FileDownloadTask: only its snapshot type is used here.
package com.google.firebase.storage;

public class FileDownloadTask {
    /**
     * Unlike Firebase's, this snapshot carries no byte counts.
     */
    public static class TaskSnapshot {
    }
}
