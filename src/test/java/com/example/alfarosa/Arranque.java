/*
 * Starts whatever activity the manifest declares as launcher and prints its screen as text,
 * walking the view tree depth-first from the decor view. Invisible or gone views are skipped with
 * their whole subtree; text fields show their hint in brackets, text views their text.
 */
package com.example.alfarosa;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start (mvn test -Dtest=Arranque): Robolectric stands in for the device; this starts the
 * manifest's launcher activity and prints the texts its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Arranque {
    @Test
    public void arrancar() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Null when the manifest declares no launcher activity, which makes the next line throw
        // NullPointerException.
        Intent inicio = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> clase = Class.forName(inicio.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the activity through create, start and resume, so the layout is inflated
        // before the tree is walked.
        mostrar(Robolectric.buildActivity(clase, inicio).setup().get().getWindow().getDecorView());
    }

    static void mostrar(View vista) {
        if (vista.getVisibility() != View.VISIBLE) return;
        // A TextInputLayout is not a TextView, so its hint prints as e.g. "[Correo]" and the walk
        // still descends to the EditText inside, which prints its own text if any.
        if (vista instanceof TextInputLayout) System.out.println("[" + ((TextInputLayout) vista).getHint() + "]");
        if (vista instanceof TextView && ((TextView) vista).length() > 0) System.out.println(((TextView) vista).getText());
        if (vista instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) mostrar(((ViewGroup) vista).getChildAt(i));
        }
    }
}
