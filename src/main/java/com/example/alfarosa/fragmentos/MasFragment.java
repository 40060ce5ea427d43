/*
 * Builds the events tab by zipping three string-array resources (name, video, date) into one
 * element per event, all sharing the same background drawable, and shows them through
 * ListAdapter_Eventos in a RecyclerView.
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
import com.example.alfarosa.lista.ListAdapter_Eventos;
import com.example.alfarosa.lista.ListElements_Eventos;

import java.util.ArrayList;
import java.util.List;

/**
 * "Más" tab: one card per event of the string arrays, with its video.
 */
public class MasFragment extends Fragment {
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String[] eventos = getResources().getStringArray(R.array.eventos);
        String[] videos = getResources().getStringArray(R.array.eventos_video);
        String[] fechas = getResources().getStringArray(R.array.eventos_fecha);
        List<ListElements_Eventos> elementos = new ArrayList<>();
        // The count comes from eventos alone: if videos or fechas is shorter it throws
        // ArrayIndexOutOfBoundsException (4 events, 3 dates fails at i = 3); if longer, the extra
        // entries are ignored.
        for (int i = 0; i < eventos.length; i++) {
            elementos.add(new ListElements_Eventos(eventos[i], videos[i], fechas[i], R.drawable.contorno_evento));
        }
        RecyclerView lista = (RecyclerView) inflater.inflate(R.layout.fragment_mas, container, false);
        lista.setAdapter(new ListAdapter_Eventos(getContext(), elementos));
        return lista;
    }
}
