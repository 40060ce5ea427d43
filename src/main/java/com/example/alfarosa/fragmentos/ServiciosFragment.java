/*
 * Builds the services tab by pairing the categorias and categorias_descripcion arrays into one
 * element per category, each with the same outline drawable, and shows them through
 * ListAdapter_Categorias in a RecyclerView.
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
import com.example.alfarosa.lista.ListAdapter_Categorias;
import com.example.alfarosa.lista.ListElements_Categoria;

import java.util.ArrayList;
import java.util.List;

/**
 * Services tab: one card per category of the string arrays.
 */
public class ServiciosFragment extends Fragment {
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String[] categorias = getResources().getStringArray(R.array.categorias);
        String[] descripciones = getResources().getStringArray(R.array.categorias_descripcion);
        List<ListElements_Categoria> elementos = new ArrayList<>();
        // Driven by the length of categorias: a shorter descripciones array throws
        // ArrayIndexOutOfBoundsException, a longer one has its extra entries ignored.
        for (int i = 0; i < categorias.length; i++) {
            elementos.add(new ListElements_Categoria(categorias[i], descripciones[i], R.drawable.contorno_categoria));
        }
        RecyclerView lista = (RecyclerView) inflater.inflate(R.layout.fragment_servicios, container, false);
        lista.setAdapter(new ListAdapter_Categorias(getContext(), elementos));
        return lista;
    }
}
