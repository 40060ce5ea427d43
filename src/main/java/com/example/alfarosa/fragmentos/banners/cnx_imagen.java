/*
 * An AsyncTask whose background step does nothing and returns null.
 */
package com.example.alfarosa.fragmentos.banners;

import android.os.AsyncTask;

public class cnx_imagen extends AsyncTask<String, Integer, String> {
    @Override
    protected String doInBackground(String... strings) {

        return null;
    }
}
