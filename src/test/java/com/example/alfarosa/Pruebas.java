package com.example.alfarosa;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.Robolectric;

import java.net.BindException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.ServidorAlfarosa;

/** Test helpers: the server stand-in, started once, and a wait on the main looper. */
final class Pruebas {
    /**
     * Every test class calls this. A second start fails to bind the port and is ignored, so one
     * server and its accounts last for the whole run. That is why each test uses its own email.
     */
    static void iniciarServidor() throws Exception {
        try {
            new ServidorAlfarosa().iniciar();
        } catch (BindException yaIniciado) {
            // another test class (or the README's command) started it
        }
    }

    /** Runs the main looper, as the device would, until the condition holds (5 s at most). */
    static void esperar(BooleanSupplier condicion) throws InterruptedException {
        // Up to 250 rounds. Each round gives the looper 10 ms so callbacks run, and sleeps 10 ms
        // of real time so Volley's network threads can answer.
        for (int i = 0; i < 250 && !condicion.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // Fails the test if the condition still does not hold after the last round.
        assertTrue(condicion.getAsBoolean());
    }

    /** Creates an account through Registro's form. */
    static void crearCuenta(String correo, String clave) throws InterruptedException {
        Registro registro = Robolectric.buildActivity(Registro.class).setup().get();
        registro.cajaNombre.setText("Ana");
        registro.cajaCorreo.setText(correo);
        registro.cajaPassword.setText(clave);
        registro.findViewById(R.id.btnRegistrar).performClick();
        // Registro finishes only when the server accepts the account, so a refusal makes this wait
        // fail.
        esperar(registro::isFinishing);
    }

    /** Fills the login form and taps "Ingresar"; the reply comes while the caller waits. */
    static IniciarSesion ingresar(String correo, String clave) {
        IniciarSesion login = Robolectric.buildActivity(IniciarSesion.class).setup().get();
        login.cajaCorreo.setText(correo);
        login.cajaPassword.setText(clave);
        // This does not wait for the reply. The caller waits for isFinishing or a toast.
        login.btningresar.performClick();
        return login;
    }
}
