// Stand-in for Firebase Storage, which no reachable registry serves. Every bucket is one folder on
// this machine, named by the system property storage.bucket.dir.
package com.google.firebase.storage;

import java.io.File;

public class FirebaseStorage {
    private static final FirebaseStorage instance = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return instance;
    }

    /** A gs://bucket/path URL; the path is read under the bucket folder. */
    public StorageReference getReferenceFromUrl(String url) {
        // The bucket name is ignored and no URL is rejected, unlike Firebase, which throws on bad
        // URLs.
        String path = url.replaceFirst("^gs://[^/]*/?", "");
        return new StorageReference(new File(System.getProperty("storage.bucket.dir", "stubs"), path));
    }
}
