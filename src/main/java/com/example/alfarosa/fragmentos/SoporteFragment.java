/*
 * Inflates fragment_soporte through the layout constructor and, once the view exists, makes its
 * btnLlamar button dial the number in telefono_soporte directly.
 */
package com.example.alfarosa.fragmentos;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.example.alfarosa.R;

/**
 * Support tab: the support phone number and a button that calls it.
 */
public class SoporteFragment extends Fragment {
    public SoporteFragment() {
        super(R.layout.fragment_soporte);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        view.findViewById(R.id.btnLlamar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_CALL places the call without a dialer step and needs CALL_PHONE granted,
                // else startActivity throws SecurityException.
                startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + getString(R.string.telefono_soporte))));
            }
        });
    }
}
