/*
 * Shows a five-slide onboarding carousel built on the AppIntro library, all slides on the same
 * dark green background. When the user presses done, it records in the intro table of the local
 * bonsaif.db that the intro was seen, then closes. The skip button is hidden, so the normal way
 * out is to page to the end and press done.
 */
package ds.com.bonsaif;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.github.paolorotolo.appintro.AppIntro;
import com.github.paolorotolo.appintro.AppIntroFragment;

import ds.com.bonsaif.bd.BD;

public class IntroActivity extends AppIntro {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ===== SLIDE 1 =====
        addSlide(AppIntroFragment.newInstance(
                "Bienvenido",
                "Tendrás mejor control de tu tiempo, establecer tu disponibilidad o solicitar vacaciones",
                R.drawable.splash_img,
                ContextCompat.getColor(getApplicationContext(), R.color.primaryDarkColorGreen)
        ));

        // ===== SLIDE 2 =====
        addSlide(AppIntroFragment.newInstance(
                "Cambio de Estatus",
                "En la barra superior podrás visualizar y cambiar tu estatus actual",
                R.drawable.cambio_estatus,
                ContextCompat.getColor(getApplicationContext(), R.color.primaryDarkColorGreen)
        ));

        // ===== SLIDE 3 =====
        addSlide(AppIntroFragment.newInstance(
                "Perfil",
                "Aquí podrás consultar y modificar tus datos personales",
                R.drawable.perfil,
                ContextCompat.getColor(getApplicationContext(), R.color.primaryDarkColorGreen)
        ));

        // ===== SLIDE 4 =====
        addSlide(AppIntroFragment.newInstance(
                "Registros de Checador",
                "Encontrarás tus últimos registros de checador",
                R.drawable.registros_checador,
                ContextCompat.getColor(getApplicationContext(), R.color.primaryDarkColorGreen)
        ));

        // ===== SLIDE 5 =====
        addSlide(AppIntroFragment.newInstance(
                "Vacaciones y Permisos",
                "Solicita o revisa el estatus  de tus vacaciones",
                R.drawable.vacaciones_permisos,
                ContextCompat.getColor(getApplicationContext(), R.color.primaryDarkColorGreen)
        ));

        // With skip hidden, onDonePressed is the shown path that writes the seen flag;
        // onSkipPressed below only closes the screen.
        showSkipButton(false);
        setDoneText("Terminar");
    }

    @Override
    public void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);
        // Skipping closes without touching the intro table, so the seen flag is not stored on this
        // path.
        finish();
    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);
        BD bd = new BD(this, "bonsaif.db", 1);

        // coalesce turns a NULL visto into 0, but the value itself is never read; only whether any
        // row comes back decides between update and insert.
        Cursor cursor_u = bd.cursorSQL("select coalesce(visto,0) as 'visto' from intro");

        // A null cursor skips both writes, so the flag is not saved, but the activity still
        // finishes below.
        if (cursor_u != null) {
            // If a row exists, every row is set to 1 rather than a new one being inserted, so the
            // table keeps its row count; on an empty table the else branch inserts the first row.
            if (cursor_u.moveToFirst() && !cursor_u.isAfterLast()) {
                String rp = "update intro set visto = 1";
                bd.executeSQL(rp);
            } else {
                String rp = "insert into intro (visto) values(1)";
                bd.executeSQL(rp);
            }
            cursor_u.close();
        }

        finish();
    }
}
