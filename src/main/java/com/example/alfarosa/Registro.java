/*
 * Runs the sign-up screen: onCreate binds three text fields, and Registrar, which takes a View as
 * a click handler does, refuses to go on if any field is empty and otherwise posts the three
 * values as a form to the address in the cnx_registro string through Volley. A progress dialog
 * stays up until a reply comes, and the listener that gets it dismisses the dialog and stops the
 * queue. On success the reply's "mensaje" text is toasted and the screen closes; on failure the
 * error body's "message" text is shown, or a generic text.
 */
package com.example.alfarosa;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.textfield.TextInputEditText;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Registro extends AppCompatActivity {

    /**
     * Bound in onCreate, so Registrar relies on onCreate having run; the tests type into these
     * package-private fields directly.
     */
    TextInputEditText cajaNombre;
    TextInputEditText cajaCorreo;
    TextInputEditText cajaPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registro);

        cajaNombre =      findViewById(R.id.cajaNombre);
        cajaCorreo =      findViewById(R.id.cajaCorreo);
        cajaPassword =    findViewById(R.id.cajaPassword);
    }

    public void Registrar(View view) {
        // Final because getParams below captures them, so the body holds the text as it was at the
        // tap; a value of only spaces is not empty and passes the check.
        final String n = cajaNombre.getText().toString();
        final String e = cajaCorreo.getText().toString();
        final String p = cajaPassword.getText().toString();

        if (n.isEmpty() || e.isEmpty() || p.isEmpty()) {
            Toast.makeText(getApplicationContext(), "Debes llenar todos los campos", Toast.LENGTH_LONG).show();
            return;
        }

        // A new queue for each tap; both listeners stop it once the single request has answered.
        final RequestQueue registro = Volley.newRequestQueue(this);
        final ProgressDialog progress = new ProgressDialog(this);
        progress.setMessage("Creando cuenta");
        progress.show();

        StringRequest cuenta = new StringRequest(Request.Method.POST, getString(R.string.cnx_registro), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progress.dismiss();
                registro.stop();
                try {
                    // finish is reached only if the reply parses and has "mensaje"; otherwise the
                    // exception is printed, nothing is toasted and the form stays open.
                    JSONObject json = new JSONObject(response);
                    Toast.makeText(Registro.this, json.getString("mensaje"), Toast.LENGTH_SHORT).show();
                    /*de vuelta al inicio de sesion*/
                    finish();
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progress.dismiss();
                registro.stop();
                try {
                    // networkResponse is null when no HTTP reply arrived, for example with the
                    // server unreachable, and the NullPointerException then goes to the catch
                    // below like a malformed body. Example: a 422 with {"message":"Ese correo ya
                    // está registrado"} toasts exactly that text.
                    String errorMsg = new String(error.networkResponse.data, "utf-8");
                    JSONObject msjes = new JSONObject(errorMsg);
                    Toast.makeText(Registro.this, msjes.getString("message"), Toast.LENGTH_SHORT).show();
                } catch (Exception jex) {
                    Log.e("Error_registro", "" + error);
                    Toast.makeText(Registro.this, "No se pudo crear la cuenta", Toast.LENGTH_SHORT).show();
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

            // Volley URL-encodes these pairs into the body, e.g.
            // name=Ana&email=ana%40correo.mx&password=clave1, in whatever order the HashMap
            // yields.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> parametros = new HashMap<>();
                parametros.put("name", n);
                parametros.put("email", e);
                parametros.put("password", p);

                return parametros;
            }
        };

        registro.add(cuenta);
    }
}
