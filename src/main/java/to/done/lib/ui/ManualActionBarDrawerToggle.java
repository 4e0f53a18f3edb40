/*
 * Drives a DrawerArrowDrawable on the support action bar. enterMenuMode or enterUpArrowMode must
 * run first, because they install the drawable on the bar; until then onDrawerSlide does nothing.
 * Afterwards each drawer slide offset, clamped to the range 0 to 1, sets the drawable's progress.
 */
package to.done.lib.ui;

import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;
import android.view.View;

/**
 * The toolbar's drawer icon, moved by hand between the menu icon and the up arrow. Slide offsets
 * run from 0 (menu) to 1 (up arrow); the activity feeds them from its own animations, and the
 * drawer feeds them while it is dragged.
 */
public class ManualActionBarDrawerToggle implements DrawerLayout.DrawerListener {

    public enum State {
        MENU, UP_ARROW
    }

    /**
     * Length in milliseconds of the activity's animations between the two icons.
     */
    public long animationDuration = 300;

    /**
     * Records the last mode entered; nothing in this class reads it back to change the icon.
     */
    public State state = State.MENU;

    private final AppCompatActivity activity;
    private DrawerArrowDrawable arrowDrawable;

    public ManualActionBarDrawerToggle(AppCompatActivity activity, DrawerLayout drawerLayout) {
        this.activity = activity;
        // Registers itself on the drawer at construction, so drawer slides reach onDrawerSlide
        // with no further call.
        drawerLayout.addDrawerListener(this);
    }

    /**
     * Puts the animated icon on the action bar, which must be set by then.
     */
    private void showIcon() {
        ActionBar actionBar = activity.getSupportActionBar();
        // Created once and reused, so switching modes keeps the same drawable and its current
        // progress.
        if (arrowDrawable == null) {
            arrowDrawable = new DrawerArrowDrawable(actionBar.getThemedContext());
        }
        actionBar.setHomeAsUpIndicator(arrowDrawable);
    }

    public void enterMenuMode() {
        showIcon();
        state = State.MENU;
    }

    public void enterUpArrowMode() {
        showIcon();
        state = State.UP_ARROW;
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        if (arrowDrawable != null) {
            // Offsets outside the range are clamped; for example, 1.2 gives 1 (full up arrow) and
            // -0.1 gives 0.
            arrowDrawable.setProgress(Math.min(1f, Math.max(0f, slideOffset)));
        }
    }

    /**
     * Open, close and state events change nothing, because the icon follows the slide offset
     * alone.
     */
    @Override
    public void onDrawerOpened(View drawerView) {
    }

    @Override
    public void onDrawerClosed(View drawerView) {
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }
}
