/*
 * Drives the Home activity under Robolectric against the local test server: tab switching and its
 * back-press history, the exit and information dialogs, logout with a live and with a revoked
 * token, video paging, and the contents of the services, events, support and about tabs. Each test
 * gets a new Home from iniciar, and fragment lookups go through mostrada, which idles the main
 * looper first so pending fragment transactions have committed. Checks that depend on the network
 * poll through Pruebas.esperar, because Volley delivers replies on the main looper and they arrive
 * only while it is being run.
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
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.alfarosa.fragmentos.InicioFragment;
import com.example.alfarosa.fragmentos.MasFragment;
import com.example.alfarosa.fragmentos.NosotrosFragment;
import com.example.alfarosa.fragmentos.ServiciosFragment;
import com.example.alfarosa.fragmentos.SoporteFragment;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    Home home;

    @Before
    public void iniciar() throws Exception {
        // Must come before building Home: the first tab's view asks for videos as soon as it is
        // created.
        Pruebas.iniciarServidor();
        // Lets the support button's ACTION_CALL start instead of throwing SecurityException.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        home = Robolectric.buildActivity(Home.class).setup().get();
    }

    private Fragment mostrada() {
        // Without idling, a transaction committed by a tab selection or a back press has not run
        // yet and the old fragment would be found.
        shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private Fragment pestaña(int id) {
        home.mBottomNavigation.setSelectedItemId(id);
        return mostrada();
    }

    /**
     * Checks that one back press restores both the fragment and the highlighted bottom item, so
     * content and navigation stay in step.
     */
    private void atrasMuestra(Class<? extends Fragment> clase, int item) {
        home.onBackPressed();
        assertTrue(clase.isInstance(mostrada()));
        assertEquals(item, home.mBottomNavigation.getSelectedItemId());
    }

    @Test
    public void arrancaEnInicio() {
        assertTrue(home.mBottomNavigation.isShown());
        assertTrue(mostrada() instanceof InicioFragment);
        assertEquals(R.id.menu_inicio, home.mBottomNavigation.getSelectedItemId());
    }

    /**
     * Visiting four tabs builds a history that four back presses replay in reverse; the fifth
     * press, already on Inicio, asks to leave instead of going back.
     */
    @Test
    public void pestañasEHistorial() {
        assertTrue(pestaña(R.id.menu_servicios) instanceof ServiciosFragment);
        assertTrue(pestaña(R.id.menu_conocenos) instanceof NosotrosFragment);
        assertTrue(pestaña(R.id.menu_mas) instanceof MasFragment);
        assertTrue(pestaña(R.id.menu_soporte) instanceof SoporteFragment);
        assertEquals(R.id.menu_soporte, home.mBottomNavigation.getSelectedItemId());

        atrasMuestra(MasFragment.class, R.id.menu_mas);
        atrasMuestra(NosotrosFragment.class, R.id.menu_conocenos);
        atrasMuestra(ServiciosFragment.class, R.id.menu_servicios);
        atrasMuestra(InicioFragment.class, R.id.menu_inicio);

        home.onBackPressed();
        AlertDialog salir = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(salir.isShowing());
        // The negative button only closes the dialog; the idle lets its click run before checking
        // that Home is still alive.
        salir.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(home.isFinishing());

        // The positive button finishes Home.
        home.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
    }

    @Test
    public void muestraLaInformacion() {
        // Systemkw's click opens a dialog whose custom-view frame, R.id.custom, must hold a
        // CardView as its first child.
        home.Systemkw.performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        assertTrue(((ViewGroup) info.findViewById(R.id.custom)).getChildAt(0) instanceof CardView);
    }

    @Test
    public void cierraSesion() throws Exception {
        // Creates and logs into a real account on the server, because logout is checked against a
        // token the server issued.
        crearCuenta("sale@correo.mx", "clave1");
        IniciarSesion login = ingresar("sale@correo.mx", "clave1");
        // Login finishes only after storing the token, so waiting for isFinishing makes the read
        // below safe to assert on; Home reads the same "user" preferences file.
        esperar(login::isFinishing);
        SharedPreferences prefs = home.getSharedPreferences("user", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        assertNotNull(token);

        // A live token: the server accepts the logout, the token is removed locally and the login
        // screen is started.
        home.btnCerrarSesion.performClick();
        esperar(home::isFinishing);
        assertEquals("¡Vuelve pronto!", ShadowToast.getTextOfLatestToast());
        assertNull(prefs.getString("token", null));
        assertEquals(IniciarSesion.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // the server revoked it: the same token is refused, and the logout is local
        prefs.edit().putString("token", token).commit();
        // The token restored above was already removed from the server, so this second Home's
        // logout is refused; its toast differs from the first only in the exclamation marks, which
        // is how the test tells the two paths apart, yet the local token is still cleared and
        // login still opens.
        Home otra = Robolectric.buildActivity(Home.class).setup().get();
        otra.btnCerrarSesion.performClick();
        esperar(otra::isFinishing);
        assertEquals("!Vuelve pronto¡", ShadowToast.getTextOfLatestToast());
        assertNull(prefs.getString("token", null));
        assertEquals(IniciarSesion.class.getName(), shadowOf(otra).getNextStartedActivity().getComponent().getClassName());
    }

    private static String texto(View fila, int id) {
        return ((TextView) fila.findViewById(id)).getText().toString();
    }

    /**
     * Checks the first video row's fields, then scrolls until all videos have been paged in and
     * that no extra row appears after the list runs out.
     */
    @Test
    public void paginaLosVideos() throws Exception {
        RecyclerView lista = (RecyclerView) mostrada().getView();
        // Rows appear only after the first page's reply has been delivered and laid out.
        esperar(() -> lista.findViewHolderForAdapterPosition(0) != null);
        View fila = lista.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Bienvenida", texto(fila, R.id.TectVideoTitle));
        assertEquals("1", texto(fila, R.id.textVideodescripcion));
        assertEquals("https://media-server.example/alfarosa/videos/1_Bienvenida.mp4",
                shadowOf((VideoView) fila.findViewById(R.id.videoView)).getVideoPath());

        // scrolling down binds each page's last row, which brings the next page, up to the last video
        esperar(() -> {
            // Each 1000-pixel scroll binds lower rows; binding a page's last row is what asks for
            // the next page, so this loops until position 6, the seventh row, exists.
            lista.scrollBy(0, 1000);
            return lista.findViewHolderForAdapterPosition(6) != null;
        });
        // Waits until an empty video list has been logged under Response_server, meaning a page
        // past the last video was asked for and answered.
        esperar(() -> ShadowLog.getLogsForTag("Response_server").stream().anyMatch(l -> l.msg.equals("{\"videos\":[]}")));
        shadowOf(Looper.getMainLooper()).idle();
        // The empty reply adds nothing, so the count stays at seven.
        assertEquals(7, lista.getAdapter().getItemCount());
    }

    @Test
    public void muestraLasCategorias() throws Exception {
        RecyclerView lista = (RecyclerView) pestaña(R.id.menu_servicios).getView();
        String[] categorias = home.getResources().getStringArray(R.array.categorias);
        String[] descripciones = home.getResources().getStringArray(R.array.categorias_descripcion);
        // Waiting for the child count, not for a row, ensures every category row is laid out and
        // bound before the loop below looks them up.
        esperar(() -> lista.getChildCount() == categorias.length);
        for (int i = 0; i < categorias.length; i++) {
            View fila = lista.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(categorias[i], texto(fila, R.id.Txt_categoria));
            assertEquals(descripciones[i], texto(fila, R.id.Txt_descripcion));
        }

        View fila = lista.findViewHolderForAdapterPosition(0).itemView;
        TextView descripcion = fila.findViewById(R.id.Txt_descripcion);
        // The description toggles between 1 line and 150 on each click, so two clicks return it to
        // one.
        assertEquals(1, descripcion.getMaxLines());
        descripcion.performClick();
        assertEquals(150, descripcion.getMaxLines());
        descripcion.performClick();
        assertEquals(1, descripcion.getMaxLines());

        // Row click and long click each show their own toast, which is checked right after it
        // appears.
        fila.performClick();
        assertEquals("Click", ShadowToast.getTextOfLatestToast());
        fila.performLongClick();
        assertEquals("Long click", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void muestraLosEventos() throws Exception {
        // Sets up Picasso's content provider, from which Picasso takes its context, before any
        // event row loads its preview image.
        Robolectric.setupContentProvider(PicassoProvider.class);
        RecyclerView lista = (RecyclerView) pestaña(R.id.menu_mas).getView();
        String[] eventos = home.getResources().getStringArray(R.array.eventos);
        String[] videos = home.getResources().getStringArray(R.array.eventos_video);
        String[] fechas = home.getResources().getStringArray(R.array.eventos_fecha);
        for (int i = 0; i < eventos.length; i++) {
            final int posicion = i;
            // Scrolling to each position first ensures the row is bound even when it starts off
            // screen.
            lista.scrollToPosition(i);
            esperar(() -> lista.findViewHolderForAdapterPosition(posicion) != null);
            View fila = lista.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(eventos[i], texto(fila, R.id.Txt_evento));
            assertEquals(fechas[i], texto(fila, R.id.Txt_Fecha_creada));
            // Event rows set the video by URI, so getVideoURIString is compared, unlike the video
            // tab's rows, which are read with getVideoPath.
            assertEquals(videos[i], shadowOf((VideoView) fila.findViewById(R.id.videoView)).getVideoURIString());
            ImageView vista_previa = fila.findViewById(R.id.preview_video);
            // The preview image is loaded asynchronously, so it is polled rather than read at
            // once.
            esperar(() -> vista_previa.getDrawable() != null);
        }
    }

    @Test
    public void llamaASoporte() {
        // With CALL_PHONE granted in iniciar, the click starts the call; Robolectric records the
        // intent instead of dialing.
        pestaña(R.id.menu_soporte).getView().findViewById(R.id.btnLlamar).performClick();
        Intent llamada = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, llamada.getAction());
        assertEquals("tel:" + home.getString(R.string.telefono_soporte), llamada.getDataString());
    }

    @Test
    public void muestraNosotros() {
        // The about tab's root view is the TextView itself, so its text is compared with the
        // nosotros string.
        TextView nosotros = (TextView) pestaña(R.id.menu_conocenos).getView();
        assertEquals(home.getString(R.string.nosotros), nosotros.getText().toString());
    }
}
