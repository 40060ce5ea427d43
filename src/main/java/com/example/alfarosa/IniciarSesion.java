/*
 * Runs the login screen. Ingresa passes the two text fields to Principal, which POSTs email and
 * password as form fields to the login URL. When the reply holds an access_token, it is saved
 * under "token" in the "user" preferences, the entry Home reads at logout; Home is then opened and
 * this activity finished. recuperarClave opens a dialog whose button POSTs the typed email to the
 * reset URL. The other handlers open registration or go to Home without a token. Each creation
 * checks the CALL_PHONE permission and requests it if missing.
 */
package com.example.alfarosa;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IniciarSesion extends AppCompatActivity {
    //Constantes para menjar las respuestas sobre los permisos

    private static final int Mi_Permiso_Call_Phone = 1;

    /**
     * Last credentials given to Principal. The login request reads the password from p when it
     * builds its body, so it sends the value from the latest call.
     */
    String e,p;
    Button btningresar;
    Button btnCrearCuenta;
    Button btnSaltarInicioSesion;
    TextInputEditText cajaCorreo;
    TextInputEditText cajaPassword;
    TextInputLayout textoCorreo;
    TextInputLayout textoPassword;
    /**
     * Rebound each time the recovery dialog is inflated, so they always point at the newest
     * dialog's views.
     */
    TextInputEditText cajaCorreoRecuperacion;
    Button entrar_boton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_principal);

        getSharedPreferences("user", Context.MODE_PRIVATE);

        textoCorreo =     findViewById(R.id.textoCorreo);
        textoPassword =   findViewById(R.id.textoPassword);
        cajaCorreo =      findViewById(R.id.cajaCorreo);
        cajaPassword =    findViewById(R.id.cajaPassword);
        btningresar =     findViewById(R.id.btningresar);
        btnCrearCuenta = findViewById(R.id.btnCrearCuenta);
        btnSaltarInicioSesion =     findViewById(R.id.btnSaltarInicioSesion);

        // Runs on every creation, so until the permission is granted each opening of this screen
        // asks again.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ComprobacionRacional();
        }
    }

    /**
     * POSTs the email as a form field to the reset URL on a queue made for this call. Both
     * callbacks dismiss the progress dialog and stop the queue before reading the reply.
     */
    public void reset_password(final String correo){


        final String url_reset_password = getString(R.string.cnx_reset_password);

        final RequestQueue reset= Volley.newRequestQueue(this);

        final ProgressDialog progress     = new ProgressDialog(this);
        progress.setMessage("Enviando correo de recuperación");
        progress.show();

        StringRequest cambio = new StringRequest(Request.Method.POST, url_reset_password, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progress.dismiss();
                reset.stop();

                try{

                    Log.e("Response_server",response);
                    // Expects a JSON object with "mensaje". A non-JSON body or a missing key
                    // throws JSONException, which is only printed, so the user then sees no toast.
                    JSONObject correoOK = new JSONObject(response);
                    Toast.makeText(IniciarSesion.this, correoOK.getString("mensaje"), Toast.LENGTH_SHORT).show();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.e("Response_server_error",""+error);
                progress.dismiss();
                reset.stop();

                try{

                    // Same as login: without an HTTP reply, networkResponse is null and the catch
                    // tells the user that the email was not sent.
                    String errorMsg = new String(error.networkResponse.data,"utf-8");
                    // The error body is read as JSON with the same "mensaje" key. A parse failure
                    // or a missing key also lands in the catch below.
                    JSONObject msjes = new JSONObject(errorMsg);
                    Toast.makeText(IniciarSesion.this, msjes.getString("mensaje"), Toast.LENGTH_SHORT).show();

                }catch (Exception jex){
                    Log.e("Error_reset_password",""+jex.getMessage());
                    Toast.makeText(IniciarSesion.this, "No se pudo enviar el correo de recuperación", Toast.LENGTH_SHORT).show();
                }
            }
        })

        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                params.put("Accept", "application/json");

                return params;
            }

            // For a POST, Volley encodes this map as the request body.
            @Override
            protected Map<String, String> getParams(){
                Map<String, String> parametros   = new HashMap<>();
                parametros.put("email",correo);
                return parametros;
            }
        };

        reset.add(cambio);
    }

    /**
     * Like the other public handlers taking a View, this has the signature that layout onClick
     * attributes require.
     */
    public void Registrarte(View view) {
        startActivity(new Intent(IniciarSesion.this, Registro.class));
    }

    /**
     * Reads both fields at click time and converts their Editable contents to String.
     */
    public void Ingresa(View view) {
        Principal(cajaCorreo.getText().toString(), cajaPassword.getText().toString() );
    }

    public void Principal(String e, String p){


        final String url_login = getString(R.string.cnx_login);

        // Created before validation but shown only when both fields are filled, so empty input
        // produces just the toast.
        final ProgressDialog progress = new ProgressDialog(this);
        this.e =e;
        this.p=p;

        // Only zero-length text is rejected; a value of spaces, such as " ", passes and is sent.
        if ( !e.isEmpty() && !this.p.isEmpty()){

            final RequestQueue login = Volley.newRequestQueue(this);
            progress.setMessage("Iniciando Sesión");
            progress.show();

            StringRequest sesion = new StringRequest(Request.Method.POST, url_login, new Response.Listener<String>() {
                @Override
                public void onResponse(String mensaje) {
                    // Dismissed before parsing, so a malformed reply leaves no spinner behind.
                    progress.dismiss();
                    login.stop();
                    try {

                        // "mensaje" is read before "access_token". If either key is missing, the
                        // JSONException skips saving and navigation; if only the token is missing,
                        // the toast has already appeared.
                        JSONObject json   =new JSONObject(mensaje);
                        Toast.makeText(IniciarSesion.this, json.getString("mensaje"), Toast.LENGTH_SHORT).show();

                        /*se entra a la vista home*/

                        guardar(json.getString("access_token"));

                        // Finishing removes the login screen, so back from Home doesn't return to
                        // it.
                        Intent sesion = new Intent(getApplicationContext(),Home.class);
                        startActivity(sesion);
                        finish();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progress.dismiss();
                    login.stop();
                    try{

                        // networkResponse is null when no HTTP reply arrived, for example on a
                        // timeout. The resulting exception falls into the catch, which tells the
                        // user that the login failed.
                        String errorMsg = new String(error.networkResponse.data,"utf-8");
                        JSONObject msjes = new JSONObject(errorMsg);
                        // The error reply is read under the key "message", unlike the success
                        // reply's "mensaje". A body without it falls into the catch.
                        Toast.makeText(IniciarSesion.this, msjes.getString("message"), Toast.LENGTH_SHORT).show();

                    }catch (Exception jex){
                        // Logs the VolleyError rather than the exception caught here.
                        Log.e("Error_login",""+error);
                        Toast.makeText(IniciarSesion.this, "No se pudo iniciar sesión", Toast.LENGTH_SHORT).show();

                    }
                }
            })
            {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Content-Type", "application/x-www-form-urlencoded");
                    params.put("Accept", "application/json");

                    return params;
                }

                // The email comes from the captured parameter e, and the password from the field
                // p. remember_me is always "true".
                @Override
                protected Map<String, String> getParams()
                {
                    Map<String, String> parametros   = new HashMap<>();
                    parametros.put("email",e);
                    parametros.put("password",IniciarSesion.this.p);
                    parametros.put("remember_me","true");

                    return parametros;
                }
            };

            login.add(sesion);
        } else {
            // Reached when either field is empty.
            Toast.makeText(getApplicationContext(), "Debes llenar ambos campos", Toast.LENGTH_LONG).show();
            System.out.println(e);
        }
    }

    public void recuperarClave(View view) {
        primerALerta();
    }
    /**
     * Builds a new dialog on each call. The send button doesn't dismiss it, so several reset
     * emails can go out; the field is cleared after each send, and an empty address is sent as
     * typed.
     */
    public void primerALerta(){
        //Ventanita Para recuperar clave del Usuario
        AlertDialog.Builder nuevo_cuadro           = new AlertDialog.Builder(this);
        View vista_dialogo                         = getLayoutInflater().inflate(R.layout.dialogorecuperarclave,null);
        cajaCorreoRecuperacion                     = vista_dialogo.findViewById(R.id.cajaCorreoRecuperacion);
        entrar_boton                               = vista_dialogo.findViewById(R.id.entrar_boton);



        nuevo_cuadro.setView(vista_dialogo);
        final AlertDialog dialog                   = nuevo_cuadro.create();
        dialog.show();
        entrar_boton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reset_password(cajaCorreoRecuperacion.getText().toString());
                cajaCorreoRecuperacion.setText("");
            }
        });
    }
    /**
     * commit writes synchronously, so the token is stored before Principal starts Home.
     */
    public void guardar(String token){

        SharedPreferences preferences     = getSharedPreferences("user", Context.MODE_PRIVATE);
        SharedPreferences.Editor guardar_token      = preferences.edit();
        guardar_token.putString("token",token);
        guardar_token.commit();

    }

    /**
     * Opens Home without saving a token, so a later logout there finds none stored.
     */
    public void NoInicioSesion(View view) {
        startActivity(new Intent(getApplicationContext(), Home.class));
        finish();
    }
    /*logica para los permisos*/

    public void ComprobacionRacional(){
        // Android reports that an explanation is due after an earlier denial. The dialog's button
        // then asks again; no other choice is offered, and the dialog closes only by cancel or
        // back.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE))
        {
            //Muestra Dialogo porque el usuario rechazo los permisos por primera vez
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Para que funcione correctamente la aplicación, es necesario utilizar la aplicación de telefóno de tu dispositivo." +
                    " Permite que 'Alfarosa' pueda acceder al teléfono.");

            builder.setPositiveButton("Continuar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    //Vuelve a pedir los permisos
                    ActivityCompat.requestPermissions(IniciarSesion.this, new String[]{Manifest.permission.CALL_PHONE}, Mi_Permiso_Call_Phone);
                }
            });

            AlertDialog dialog = builder.create();
            dialog.show();

        }else{
            //Pide permisos porque es la primera vez que se pide el permiso o lo acepta marcando la opcion no volver a preguntar
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE},Mi_Permiso_Call_Phone);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Matches the request code (1) passed to both requestPermissions calls.
        if (requestCode == Mi_Permiso_Call_Phone) {
            // Only one permission is requested, so a grant yields exactly one result. The empty
            // array that Android delivers for a cancelled request takes the else branch.
            if ((grantResults.length == 1) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //Permisos concedidos por el usuario

            } else {
                //Permisos no concedidos por el usuario, se vuelve a pedir el permiso de forma racional
                ComprobacionRacional();
                // Shown after asking again, so it appears alongside the new request or dialog.
                Toast.makeText(getApplicationContext(), "Da los permisos necesarios" , Toast.LENGTH_LONG).show();

            }
        }
    }
}
