/*
 * A response callback that, after the parent's completion handling, tries to delete every given
 * file path; a null or empty list skips deletion, and an exception on one path does not stop the
 * rest.
 */
package com.lanviza.network.client;

import com.lanviza.network.http.ResponseCallback;

import java.io.File;

public class DeleteFilesCallback extends ResponseCallback {

    private String[] pathsToDelete;

    public DeleteFilesCallback (String...pathsToDelete) {
        super();
        this.pathsToDelete = pathsToDelete;
    }

    @Override
    public void onComplete(String response) {
        super.onComplete(response);
        if ( pathsToDelete == null || pathsToDelete.length == 0) {
            return;
        }

        for (final String path : pathsToDelete) {
            try {
                new File(path).delete();
            } catch (Exception e) {
            }
        }
    }
}
