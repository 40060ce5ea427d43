/*
 * Builds the home tab as a list that starts with an empty VideoAdapter and has the adapter fetch
 * its first videos, passing "0", before the view is returned.
 */
package com.example.alfarosa.fragmentos;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.alfarosa.R;
import com.example.alfarosa.fragmentos.Videos.VideoAdapter;
import com.example.alfarosa.fragmentos.Videos.VideoItem;

import java.util.ArrayList;

/**
 * Home tab: the videos, paged in by VideoAdapter itself from the first page on.
 */
public class InicioFragment extends Fragment {
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast requires fragment_inicio's root to be a RecyclerView, otherwise it throws
        // ClassCastException.
        RecyclerView lista = (RecyclerView) inflater.inflate(R.layout.fragment_inicio, container, false);
        VideoAdapter adapter = new VideoAdapter(new ArrayList<VideoItem>(), getContext());
        lista.setAdapter(adapter);
        adapter.get_more_data_videos("0");
        return lista;
    }
}
