/*
 * Tests the login screen and the sign-up screen under Robolectric against the local test server:
 * form display, sign-up then login, client-side and server-side rejections, skipping login,
 * password recovery, and the CALL_PHONE permission flow. Accounts are created through Registro's
 * own form by Pruebas.crearCuenta, and Pruebas.ingresar taps "Ingresar" without waiting, so each
 * test polls with esperar for the reply it expects. The login token is checked in the "user"
 * shared preferences under "token".
 */
package com.example.alfarosa;

import static com.example.alfarosa.Pruebas.crearCuenta;
import static com.example.alfarosa.Pruebas.esperar;
import static com.example.alfarosa.Pruebas.ingresar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class IniciarSesionTest {
    @Before
    public void iniciar() throws Exception {
        Pruebas.iniciarServidor();
        // With CALL_PHONE already granted the login screen does not ask for it;
        // pidePermisoDeTelefono revokes it to exercise the request flow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
    }

    private static String token(Context context) {
        return context.getSharedPreferences("user", Context.MODE_PRIVATE).getString("token", null);
    }

    @Test
    public void muestraElFormulario() {
        IniciarSesion login = Robolectric.buildActivity(IniciarSesion.class).setup().get();
        assertTrue(login.cajaCorreo.isShown());
        assertTrue(login.cajaPassword.isShown());
        assertEquals("Ingresar", login.btningresar.getText().toString());
    }

    @Test
    public void creaCuentaEIniciaSesion() throws Exception {
        IniciarSesion login = Robolectric.buildActivity(IniciarSesion.class).setup().get();
        // "Crear cuenta" only opens Registro; the account itself is then made through a separate
        // Registro by crearCuenta.
        login.btnCrearCuenta.performClick();
        assertEquals(Registro.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        crearCuenta("ana@correo.mx", "clave1");
        // The toast is the server's "mensaje" text, shown by Registro just before it finishes.
        assertEquals("Cuenta creada, ya puedes iniciar sesión", ShadowToast.getTextOfLatestToast());

        IniciarSesion otro = ingresar("ana@correo.mx", "clave1");
        esperar(otro::isFinishing);
        // crearCuenta always signs up with the name "Ana", which the welcome message repeats.
        assertEquals("Bienvenido, Ana", ShadowToast.getTextOfLatestToast());
        assertNotNull(token(otro));
        // A successful login stores the token and opens Home before finishing.
        assertEquals(Home.class.getName(), shadowOf(otro).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void registroRechazado() throws Exception {
        // Only name and email are filled in at first, so the tap stops at the empty-field check.
        Registro registro = Robolectric.buildActivity(Registro.class).setup().get();
        registro.cajaNombre.setText("Ana");
        registro.cajaCorreo.setText("repetido@correo.mx");
        registro.findViewById(R.id.btnRegistrar).performClick();
        assertEquals("Debes llenar todos los campos", ShadowToast.getTextOfLatestToast());
        // No progress dialog means the request was never built or sent.
        assertNull(ShadowDialog.getLatestDialog());

        // The email is now taken, so the same screen, with a password added, gets a server
        // refusal.
        crearCuenta("repetido@correo.mx", "clave1");
        registro.cajaPassword.setText("otra");
        registro.findViewById(R.id.btnRegistrar).performClick();
        // showedToast matches any toast shown so far, not only the latest, so the earlier "fill
        // all fields" toast does not get in the way; the text comes from the error body's
        // "message".
        esperar(() -> ShadowToast.showedToast("Ese correo ya está registrado"));
        // A refused sign-up keeps the form open so the user can correct it.
        assertFalse(registro.isFinishing());
    }

    @Test
    public void ingresoRechazado() throws Exception {
        IniciarSesion login = ingresar("nadie@correo.mx", "mala");
        // The unknown account is refused by the server; no Home is started and no token is stored.
        esperar(() -> ShadowToast.showedToast("Correo o contraseña incorrectos"));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(token(login));

        login.cajaPassword.setText("");
        // Clears the progress dialog left by the first login attempt, so the null check below
        // proves that the empty-field tap opened none.
        ShadowDialog.reset();
        login.btningresar.performClick();
        assertEquals("Debes llenar ambos campos", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void entraSinIniciarSesion() {
        IniciarSesion login = Robolectric.buildActivity(IniciarSesion.class).setup().get();
        // Skipping login goes to Home and finishes the login screen without storing any token.
        login.btnSaltarInicioSesion.performClick();
        assertEquals(Home.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertNull(token(login));
    }

    @Test
    public void recuperaClave() throws Exception {
        // The account must exist for the first request to succeed and the second, unknown email to
        // fail.
        crearCuenta("olvido@correo.mx", "clave1");
        IniciarSesion login = Robolectric.buildActivity(IniciarSesion.class).setup().get();
        login.findViewById(R.id.recuperarClave).performClick();
        Dialog dialogo = ShadowDialog.getLatestDialog();
        // The email field belongs to the recovery dialog, not the activity, so it is looked up in
        // the dialog.
        EditText correo = dialogo.findViewById(R.id.cajaCorreoRecuperacion);

        correo.setText("olvido@correo.mx");
        dialogo.findViewById(R.id.entrar_boton).performClick();
        // Checked right after the tap, before any reply: the field is cleared as soon as the
        // request is sent.
        assertEquals("", correo.getText().toString());
        esperar(() -> ShadowToast.showedToast("Te enviamos un correo para recuperar tu contraseña"));

        correo.setText("desconocido@correo.mx");
        dialogo.findViewById(R.id.entrar_boton).performClick();
        // The same dialog stays usable for a second request, which gets the "no account" reply.
        esperar(() -> ShadowToast.showedToast("No hay una cuenta con ese correo"));
    }

    @Test
    public void pidePermisoDeTelefono() {
        // Revoked before the activity is built, so it asks for the permission while starting.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        IniciarSesion login = Robolectric.buildActivity(IniciarSesion.class).setup().get();
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(login).getLastRequestedPermission().requestedPermissions[0]);

        // Robolectric records a permission request as an activity started for a result; this
        // intent carries a denial and is sent back as that result.
        Intent negado = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{Manifest.permission.CALL_PHONE})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivity(), Activity.RESULT_OK, negado);
        // A plain denial toasts a request for the permissions and asks again at once, which shows
        // up as a newly started request.
        assertEquals("Da los permisos necesarios", ShadowToast.getTextOfLatestToast());
        Intent pedido = shadowOf(login).getNextStartedActivity();
        assertNotNull(pedido);

        // Once the system would show a rationale, a denial opens an explanatory dialog instead of
        // asking again straight away.
        shadowOf(login.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE, true);
        shadowOf(login).receiveResult(pedido, Activity.RESULT_OK, negado);
        assertNull(shadowOf(login).getNextStartedActivity());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog's positive button asks again; the idle lets the click run before the new
        // request is looked for.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(login).getNextStartedActivity());
    }
}
