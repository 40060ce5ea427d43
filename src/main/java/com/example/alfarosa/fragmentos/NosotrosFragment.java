/*
 * Shows fragment_nosotros through Fragment's layout-id constructor, which inflates it without
 * further code.
 */
package com.example.alfarosa.fragmentos;

import androidx.fragment.app.Fragment;

import com.example.alfarosa.R;

/**
 * "Conócenos" tab: the about text.
 */
public class NosotrosFragment extends Fragment {
    public NosotrosFragment() {
        super(R.layout.fragment_nosotros);
    }
}
