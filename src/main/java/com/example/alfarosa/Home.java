/*
 * Runs the main screen: a bottom navigation bar swaps one of five fragments into the container, a
 * button logs the user out, and an image opens an info dialog. Every selection from the bar goes
 * through the listener, which records the item id in integerDeque. That deque is a history whose
 * top is the screen now shown. onBackPressed pops that history and reloads the fragment for the
 * new top through getFragment and loadFragment, and asks to leave once the history is empty.
 * Logout sends a DELETE carrying the token stored in the "user" preferences, then clears that
 * token and returns to IniciarSesion whether the request succeeds or fails.
 */
package com.example.alfarosa;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.alfarosa.fragmentos.InicioFragment;
import com.example.alfarosa.fragmentos.MasFragment;
import com.example.alfarosa.fragmentos.NosotrosFragment;
import com.example.alfarosa.fragmentos.ServiciosFragment;
import com.example.alfarosa.fragmentos.SoporteFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

public class Home extends AppCompatActivity {
    FrameLayout master;
    ImageView Systemkw;

    Button btnCerrarSesion;

    BottomNavigationView mBottomNavigation;
    FragmentTransaction transaction;

    /**
     * History of selected menu item ids, newest first. The 5 is only the initial capacity; the
     * deque grows as needed.
     */
    Deque<Integer> integerDeque = new ArrayDeque<>(5);
    /**
     * Stays true until Inicio is first chosen again while the history holds more than one entry;
     * the listener then adds Inicio at the front once and clears it.
     */
    boolean flag = true;

    /**
     * Seeds the history before the listener exists. The final setSelectedItemId(menu_inicio) then
     * calls the listener, finds Inicio already on top, pushes nothing and loads InicioFragment.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        btnCerrarSesion                 = findViewById(R.id.btnCerrarSesion);
        master                          = findViewById(R.id.container);
        Systemkw                        = findViewById(R.id.Txt_sytem_info);

        integerDeque.push(R.id.menu_inicio);

        mBottomNavigation = findViewById(R.id.menu_navigation);

        mBottomNavigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                int id = item.getItemId();
                // Example: [Servicios, Inicio] with flag true and Inicio tapped gives [Inicio,
                // Servicios, Inicio] and flag false. The top then equals id, so the check below
                // adds nothing more.
                if (integerDeque.contains(id)) {

                    if (id == R.id.menu_inicio) {
                        if (integerDeque.size() != 1){
                            if (flag){
                                integerDeque.addFirst(R.id.menu_inicio);
                                flag = false;
                            }
                        }
                    }

                }
                // getFirst returns an Integer that is unboxed here, so this compares values.
                // Tapping the item already on top leaves the history unchanged, but an item deeper
                // in it is pushed again: [Servicios, Inicio] then Soporte gives [Soporte,
                // Servicios, Inicio].
                if (integerDeque.getFirst() != id){
                    integerDeque.push(id);
                }

                // Each selection builds a new fragment instance; returning true lets the bar show
                // the item as selected.
                loadFragment(getFragment(item.getItemId()));
                return true;
            }
        });

        //Select the first item in my bottom bar
        mBottomNavigation.setSelectedItemId(R.id.menu_inicio);

        /*Seccion de eventos*/

        //Cerrar Sesion
        btnCerrarSesion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences prefs = getSharedPreferences("user", Context.MODE_PRIVATE);
                String token = prefs.getString("token", null);
                salir(token);
            }
        });

        //Ventanita informacion
        Systemkw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder nuevo_cuadro_info = new AlertDialog.Builder(Home.this);
                nuevo_cuadro_info.setView(getLayoutInflater().inflate(R.layout.card_info_extra,null));
                AlertDialog dialog = nuevo_cuadro_info.create();
                // The transparent window lets only the inflated layout's own background show;
                // getWindow is available once create() has run.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();
            }
        });
    }

    //Metodo para cerrar sesión
    private void salir(final String token)
    {

        // Sends a DELETE to the logout URL on a request queue made for this one call. Both
        // callbacks clear the stored token and open IniciarSesion, so the local session ends even
        // when the server cannot be reached.
        final ProgressDialog progress       = new ProgressDialog(this);
        progress.setMessage("Cerrando sesión :(");
        progress.show();

        //se genera la instancia para hacer la peticion
        RequestQueue cerrar=  Volley.newRequestQueue(this);
        String url_cerrar_sesion = getString(R.string.cnx_salir);

        StringRequest mistring = new StringRequest(Request.Method.DELETE, url_cerrar_sesion, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // Stops this call's queue once its only request has finished, so its dispatcher
                // threads don't keep running.
                cerrar.stop();
                Log.e("Respuesta_server", response);
                Toast.makeText(Home.this, "¡Vuelve pronto!", Toast.LENGTH_SHORT).show();
                borrar_datos_locales();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Does the same clearing and navigation as borrar_datos_locales, inline.
                cerrar.stop();
                SharedPreferences          preferences = getSharedPreferences("user", Context.MODE_PRIVATE);
                SharedPreferences.Editor borrar_token  = preferences.edit();
                borrar_token.putString("token", null);
                borrar_token.commit();

                Toast.makeText(Home.this, "!Vuelve pronto¡", Toast.LENGTH_SHORT).show();
                Intent inicio = new Intent(getApplicationContext(),IniciarSesion.class);
                startActivity(inicio);
                finish();

            }
        }){
            //ESTABLECEMOS EL TIPO DE CABECERA QUE VAMOS A ENVIAR
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                params.put("Accept", "application/json");
                // If no token was stored, for example after NoInicioSesion, the concatenation
                // sends the text "Bearer null".
                params.put("Authorization", "Bearer "+token);

                return params;
            }

        };

        cerrar.add(mistring);
    }

    /**
     * Maps a menu id to a new fragment and also checks the bar item at that position. This matters
     * on back navigation, which loads fragments without going through the bar. Positions 0 to 4
     * assume this menu order. An unknown id falls through to item 0 and Inicio.
     */
    private Fragment getFragment(int id){

        switch (id){
            case R.id.menu_inicio:
                mBottomNavigation.getMenu().getItem(0).setChecked(true);
                 return new InicioFragment();
            case R.id.menu_servicios:
                mBottomNavigation.getMenu().getItem(1).setChecked(true);
                return new ServiciosFragment();
            case R.id.menu_conocenos:
                mBottomNavigation.getMenu().getItem(2).setChecked(true);
                return new NosotrosFragment();
            case R.id.menu_soporte:
                mBottomNavigation.getMenu().getItem(3).setChecked(true);
                return new SoporteFragment();

            case R.id.menu_mas:
                mBottomNavigation.getMenu().getItem(4).setChecked(true);
                return new MasFragment();
        }

        mBottomNavigation.getMenu().getItem(0).setChecked(true);
        return new InicioFragment();
    }

    /**
     * Replaces whatever fragment is in the container. Nothing is added to the fragment back stack,
     * so integerDeque alone drives back navigation.
     */
    public void loadFragment(Fragment fragment){
        transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, fragment);
        transaction.commit();
    }

    /**
     * commit writes synchronously before the login screen starts. finish removes Home, so back
     * from that screen doesn't return here.
     */
    private void borrar_datos_locales() {
        SharedPreferences preferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        SharedPreferences.Editor borrar_token = preferences.edit();
        borrar_token.putString("token", null);
        borrar_token.commit();
        startActivity(new Intent(getApplicationContext(),IniciarSesion.class));
        finish();
    }

    @Override
    public boolean moveTaskToBack(boolean nonRoot) {
        Log.e("Stack","STACKE jeje");
        return super.moveTaskToBack(nonRoot);
    }

    /**
     * Never calls super, so back never closes the activity directly. Trace: [Servicios, Inicio]
     * pops to [Inicio] and shows Inicio. The next press empties the history and shows the exit
     * dialog.
     */
    @Override
    public void onBackPressed() {

        Log.e("Back","Precionado");

        if (integerDeque.size() != 0){
            integerDeque.pop();
        }

        if (!integerDeque.isEmpty()){
            loadFragment(getFragment(integerDeque.peek()));
        }else{
            // Re-seeds the history so that after answering No it is [Inicio] again, and the next
            // back press brings the dialog back.
            integerDeque.push(R.id.menu_inicio);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Home.this);
            alertDialogBuilder.setTitle("SystemKW");
            alertDialogBuilder.setIcon(R.drawable.cubo);
            // Not cancelable, so only the two buttons close the dialog.
            alertDialogBuilder.setMessage("¿Deseas salir de la aplicación?")
                    .setCancelable(false)
                    .setPositiveButton("Si", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            finish();
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }


    }

    /**
     * Returns the id of the first checked menu item, or 0 when none is checked.
     */
    private int getSelectedItem(BottomNavigationView navigationView) {
        Menu menu = navigationView.getMenu();
        for (int i = 0; i < navigationView.getMenu().size(); i++) {
            MenuItem menuItem = menu.getItem(i);
            if (menuItem.isChecked()) {
                return menuItem.getItemId();
            }
        }

        return 0;
    }
}
