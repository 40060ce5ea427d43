/*
 * An AsyncTask whose background step does nothing and returns null.
 */
package com.example.alfarosa.fragmentos.Videos;

import android.os.AsyncTask;

public class cnx_videos extends AsyncTask<String, Integer, String> {
    @Override
    protected String doInBackground(String... strings) {

        return null;
    }
}
